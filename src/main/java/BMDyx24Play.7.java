import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

/**
 * Applet that builds six solid piece shapes by cutting a cube with planes, rotates them with
 * matrices and projects them in perspective onto the screen.
 */
public final class BMDyx24Play extends Applet implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener
{
	private double sa11,sa12,sa13;
	private double sa21,sa22,sa23;
	private double sa31,sa32,sa33;

    private double da11,da12,da13,da21,da22,da23,da31,da32,da33; // 观察点坐标系转换矩阵

	private double factor_x,factor_y;
	private double xx0,yy0,zz0,xx1,yy1,zz1;

	private Point3d[] dd = new Point3d[30];

	private Point3d[] Mxz = new Point3d[32];
	private int[] CubeTurn = new int[24];
	private int[] CubeX = new int[152];


	private Piece jikuai;
	private Piece[] Gouzaokuai = new Piece[7];
	private double jianxi = 0.006;
	private String Mtext;


	// 判断面是否朝向观察者
	boolean Isxianshi(Piece k,int i) 
	{
		Point3d p1 = new Point3d(),p2=new Point3d(),p3=new Point3d(),p4=new Point3d();
		boolean b=false;
		int m,n,m1,m2,n1,n2;
		// Edge numbers are 1-based and signed. A negative number means the edge is walked from
		// leng[..][1] to leng[..][0].
		if((k.face[i].sx==0)||(k.sx>2))
		{
			if(k.face[i].edge[0]<0)
			{
				m = -k.face[i].edge[0]-1;
				m1 = k.leng[m][1];
				m2 = k.leng[m][0];
			}
			else
			{
				m=k.face[i].edge[0]-1;
				m1 = k.leng[m][0];
				m2 = k.leng[m][1];
			}
			if(k.face[i].edge[1]<0)
			{
				n = -k.face[i].edge[1]-1;
				n1 = k.leng[n][0];
			}
			else
			{
				n=k.face[i].edge[1]-1;
				n1 = k.leng[n][1];
			}

			dbh3(p1,k.p[m1]);
			dbh3(p2,k.p[m2]);
			dbh3(p3,k.p[n1]);

			double x1=dbh5xx(p1);
			double y1=dbh5yy(p1);
			double x2=dbh5xx(p2);
			double y2=dbh5yy(p2);
			double x3=dbh5xx(p3);
			double y3=dbh5yy(p3);

	 		// Twice the signed area of the projected triangle. Screen y grows downward, so a
	 		// negative value means the face points toward the viewer.
	 		double s = x1*y2+y1*x3+x2*y3-y2*x3-x1*y3-y1*x2;
			
			if(s<0)
				b=true;
			else
				b=false;
		}
		else
		{
			if(k.face[i].edge[0]<0)
			{
				m = -k.face[i].edge[0]-1;
				m1 = k.leng[m][1];
				m2 = k.leng[m][0];
			}
			else
			{
				m=k.face[i].edge[0]-1;
				m1 = k.leng[m][1];
				m2 = k.leng[m][0];
			}

			if(k.face[i].edge[2]<0)
			{
				n = -k.face[i].edge[2]-1;
				n1 = k.leng[n][1];
				n2 = k.leng[n][0];
			}
			else
			{
				n=k.face[i].edge[2]-1;
				n1 = k.leng[n][0];
				n2 = k.leng[n][1];
			}

			Point3d p = zhongdian(k.p[m1],k.p[m2],0.5);

			// This branch handles faces with a nonzero sx on pieces with sx 0–2. It tests a point
			// inside the face against vertex |sx|-1 instead of using winding order.
			p = zhongdian(p,huzhongdian(k.p[Math.abs(k.face[i].sx)-1],k.p[m1],k.p[m2]),0.5);
			
			Point3d p0 = zhongdian(k.p[n1],k.p[n2],0.5);

			p0 = zhongdian(p0,huzhongdian(k.p[Math.abs(k.face[i].sx)-1],k.p[n1],k.p[n2]),0.5);

			p0 = zhongdian(p,p0,0.5);

			double s =0;
			if((s = xianshizhi(p0,k.p[Math.abs(k.face[i].sx)-1])) >0)
			{
				b=true;
			}
			else
				b=false;
		}

		return b;
	}

	/**
	 * Plane i counts as visible when xianshizhi between its normal point Mxz[i] and the origin is
	 * positive.
	 */
	boolean Isxianshi(int i)
	{
		boolean b=false;
		Point3d p0 = new Point3d();
		p0.x=0;p0.y=0;p0.z=0;
		double s =0;
		if((s = xianshizhi(Mxz[i],p0)) >0)
		{
			b=true;
		}
		else
			b=false;
		return b;
	}

	void makepice()
	{
		Surface surface = new Surface(),surface0,surface1,surface2;
 
		for(int i=0;i<30;i++)
		{
			dd[i] = new Point3d();
		}
		
		// 构造原始立方体块形
		jikuai = Gouzaocube(2.5);

		// 用24个切面切割基块
		for(int i=0;i<32;i++)
		{
			Mxz[i] = new Point3d();
		}

		double dingjiao=31.751331069877203,fudingjiao=28.532601797756534;

		Mxz[0].x = Math.sin(dingjiao * Math.PI/180) * Math.cos(fudingjiao * Math.PI/180);
		Mxz[0].y = Math.sin(dingjiao * Math.PI/180) * Math.sin(fudingjiao * Math.PI/180);
		Mxz[0].z = -Math.cos(dingjiao * Math.PI/180); 

		Mxz[30].x =0;Mxz[30].y =0;Mxz[30].z =1;
		Mxz[31].x =0;Mxz[31].y =1;Mxz[31].z =0; // 定义形体的旋转轴

		// Mxz[1..3] are Mxz[0] turned about Mxz[30] by 90, 180 and 270 degrees. The loops below
		// fill Mxz[4..23], giving the 24 plane normals.
		for(int i=1;i<4;i++)
		{
			MTurn(30,90*i);

			Mxz[i] = DianZhuanDong(Mxz[0]);

		}
		for(int i=0;i<4;i++)
		{
			MTurn(31,90.0);
			Mxz[4+i] = DianZhuanDong(Mxz[i]); 
		}
		for(int i=1;i<4;i++)
			for(int j=0;j<4;j++)
			{
				MTurn(30,i*90);
				Mxz[4*(i+1)+j] = DianZhuanDong(Mxz[4+j]); 
			}
		for(int i=0;i<4;i++)
		{
			MTurn(31,180.0);
			Mxz[20+i] = DianZhuanDong(Mxz[i]); 
		}

		for(int i=0;i<24;i++)
		{
			surface.a=Mxz[i].x;
			surface.b=Mxz[i].y;
			surface.c=Mxz[i].z;
			surface.d=1;
			jikuai = qiege(jikuai,surface);
		}

		// 为各面设定颜色号和面号
		for(int i=0;i<jikuai.ms;i++)
		{
			// Colour numbers run from 1 to 35 and repeat once there are more than 35 faces.
			jikuai.face[i].c = (i)%35+1;
			jikuai.face[i].mian = i+1;

		}
		
		Mxz[24].x =0;Mxz[24].y =0;Mxz[24].z =0;
		Mxz[29] = zhongdian(Mxz[24],Mxz[0],2.3066710668631227);
 
		// 形成list[0]
		surface.sx = 1;
		surface.a=Mxz[29].x;
		surface.b=Mxz[29].y;
		surface.c=Mxz[29].z;
		surface.d=1.516;
		MTurn(0,0);
		surface0= Sfzhuandong(surface);
		// Moving each cut plane by half of jianxi leaves a gap of jianxi (0.006) between
		// neighbouring pieces.
		surface0.d -= jianxi/2;
		Gouzaokuai[0] = qiege(jikuai,surface0);

		// 形成list[1]
		Gouzaokuai[1] = CopyPiece(Gouzaokuai[0]);	

		MTurn(30,90);
		surface1= Sfzhuandong(surface);
		// The sign is flipped so that this cut keeps the opposite side of the plane, again offset
		// by half the gap.
		surface1.d =-surface1.d -jianxi/2;
		Gouzaokuai[0] = qiege(Gouzaokuai[0],surface1);
		
		// 65.4545… is 720/11. The 32.73, 98.18 and 130.91 angles here are 360/11, 1080/11 and
		// 1440/11, the same 11-fold step as the CubeX cycles.
		MTurn(0,65.45454545454545);
		for(int i=0;i<4;i++)
		{
			surface2 = Sfzhuandong(surface1);
 
			Gouzaokuai[0] = qiege(Gouzaokuai[0],surface2);
			surface1 =surface2;	
		}
 
		// 形成list[2]	
		Gouzaokuai[2] = CopyPiece(Gouzaokuai[1]);	

		MTurn(30,90);
		surface1= Sfzhuandong(surface);
		surface1.d =-surface1.d -jianxi/2;
 
		Gouzaokuai[1] = qiege(Gouzaokuai[1],surface1);

		MTurn(0,98.18181818181819);
		surface2= Sfzhuandong(surface1);

		Gouzaokuai[1] = qiege(Gouzaokuai[1],surface2);

		MTurn(0,65.45454545454545);
		surface1= Sfzhuandong(surface2);

		Gouzaokuai[1] = qiege(Gouzaokuai[1],surface1);

		MTurn(0,98.18181818181819);
		surface2= Sfzhuandong(surface1);

		Gouzaokuai[1] = qiege(Gouzaokuai[1],surface2);

		// 形成list[3]	
		Gouzaokuai[3] = CopyPiece(Gouzaokuai[2]);	

		MTurn(30,90);
		surface0= Sfzhuandong(surface);
		surface0.d -= jianxi/2;
		Gouzaokuai[2] = qiege(Gouzaokuai[2],surface0);

		MTurn(0,65.45454545454545); 
		surface1= Sfzhuandong(surface0);
		Gouzaokuai[2] = qiege(Gouzaokuai[2],surface1);

		MTurn(0,-65.45454545454545);
		zhuandong(Gouzaokuai[2]);
 
		// 形成list[4]	
		Gouzaokuai[4] = CopyPiece(Gouzaokuai[3]);	

		MTurn(30,90);
		surface0= Sfzhuandong(surface);
		surface0.d -= jianxi/2;
		Gouzaokuai[3] = qiege(Gouzaokuai[3],surface0);

		MTurn(0,-65.45454545454545); 
		surface1= Sfzhuandong(surface0);
		surface1.d =-surface1.d -jianxi;
		Gouzaokuai[3] = qiege(Gouzaokuai[3],surface1);

		MTurn(0,130.9090909090909);
		surface2= Sfzhuandong(surface1);
		Gouzaokuai[3] = qiege(Gouzaokuai[3],surface2);

		MTurn(0,-32.72727272727273);
		zhuandong(Gouzaokuai[3]);
		
		// 形成list[5]	
		Gouzaokuai[5] = CopyPiece(Gouzaokuai[4]);	

		MTurn(30,90); 
		surface0= Sfzhuandong(surface);
		surface0.d -= jianxi/2; 

		MTurn(0,32.72727272727273);

		surface1= Sfzhuandong(surface0);
		Gouzaokuai[4] = qiege(Gouzaokuai[4],surface1);

		MTurn(0,65.45454545454545); 

		surface2= Sfzhuandong(surface1);
		Gouzaokuai[4] = qiege(Gouzaokuai[4],surface2);

		MTurn(0,-98.18181818181819);
		zhuandong(Gouzaokuai[4]);

		MTurn(30,90); 
		surface0= Sfzhuandong(surface);
		surface0.d -= jianxi/2;
 
		MTurn(0,32.72727272727273);

		surface1= Sfzhuandong(surface0);
		Gouzaokuai[5] = qiege(Gouzaokuai[5],surface1);

		MTurn(0,-65.45454545454545);

		surface1.d =-surface1.d -jianxi;

		surface2 = Sfzhuandong(surface1);
		Gouzaokuai[5] = qiege(Gouzaokuai[5],surface2);

		MTurn(0,130.9090909090909);
 
		surface1= Sfzhuandong(surface2);
		Gouzaokuai[5] = qiege(Gouzaokuai[5],surface1);

		MTurn(0,-65.45454545454545);
		zhuandong(Gouzaokuai[5]);

		// 用同一切面切割各块并设定块属性
		surface.sx = 1;
		surface.a=0;
		surface.b=0;
		surface.c=0;
		surface.d=-1.01;

		for(int i=0;i<6;i++)
		{		
			Gouzaokuai[i] = qiege(Gouzaokuai[i],surface);
			// Pieces 0 and 1 get sx 0 and 1, and the rest get 3–6. Pieces with sx > 2 always use
			// the area test in Isxianshi.
			if(i<2)
				Gouzaokuai[i].sx = i;
			else
				Gouzaokuai[i].sx = i+1;
		}
 
		MTurn(30,fudingjiao); 

		for(int i=0;i<6;i++)
		{ 
			zhuandong(Gouzaokuai[i]);
		}

		// 微调角度
		Mxz[0] = DianZhuanDong(Mxz[0]);
		MTurn(31,-1.5);
		for(int i=0;i<6;i++)
		{ 
			zhuandong(Gouzaokuai[i]);
		}

		Mxz[0] = DianZhuanDong(Mxz[0]);
		MTurn(30,45);
		for(int i=0;i<6;i++)
		{ 
			zhuandong(Gouzaokuai[i]);
		}

		Mxz[0] = DianZhuanDong(Mxz[0]);
		// Normalises the rotated Mxz[0] so that every piece moves exactly k0 = 0.04 along it.
		double l = Math.sqrt(Mxz[0].x*Mxz[0].x + Mxz[0].y*Mxz[0].y +Mxz[0].z*Mxz[0].z);
		double x0 = Mxz[0].x/l;
		double y0 = Mxz[0].y/l;
		double z0 = Mxz[0].z/l;
		double k0=0.04;

		for(int i=0;i<6;i++)
		{   
			Yidong(Gouzaokuai[i],x0*k0,y0*k0,z0*k0);
		}

		Gouzaokuai[0].face[7].mian=-1;
		Gouzaokuai[0].face[5].mian=-1;
		Gouzaokuai[1].face[0].mian=-1;
		Gouzaokuai[1].face[3].mian=-1;

		// 初始化坐标系转换参数
 		xx0=0; yy0=0; zz0=4;
 		
 		// Screen scale: with zz0 = 4 and zz1 = 1, a point at z = 0 and x = 1 projects to 1·4/5·20
 		// = 16 pixels from xx0.
 		factor_x=20;
 		factor_y=20;

 		xx1=0; yy1=0; zz1=1;
 		da11=1; da12=0; da13=0;
 		da21=0; da22=1; da23=0;
 		da31=0; da32=0; da33=1;
	}

	void OutPiece(Piece p)
	{
		DecimalFormat fmt = new DecimalFormat("#0.00000");

		Mtext = Mtext + "属性： sx="+p.sx+"\n";
		Mtext = Mtext + "piece.ds="+p.ds+"\n";

		for(int i=0;i<p.ds;i++)
		{
			Mtext = Mtext + "第"+i+"点  ";
			Mtext = Mtext + "x="+fmt.format(p.p[i].x).toString()+"   y="+fmt.format(p.p[i].y).toString()+"   z="+fmt.format(p.p[i].z).toString()+"\n";
		}

		Mtext = Mtext + "piece.ls="+p.ls+"\n";

		for(int i=0;i<p.ls;i++)
		{
			Mtext = Mtext + "第"+i+"棱  "+p.leng[i][0]+","+p.leng[i][1]+","+p.leng[i][2]+"\n";
		}

		Mtext = Mtext + "piece.ms="+p.ms+"\n";

		for(int i=0;i<p.ms;i++)
		{
			Mtext = Mtext + "第"+i+"面   边数="+p.face[i].bs+"   颜色号="+p.face[i].c+"   属性="+p.face[i].sx+"\n";
			for(int j=0;j<p.face[i].bs;j++)
			{
				Mtext = Mtext + ""+p.face[i].edge[j] +",";
			}
			Mtext = Mtext + "\n";
		}
	}

	/**
	 * Turns the view matrix about its x axis by a degrees. Row 1 stays the same, and rows 2 and 3
	 * are built from their old values before any are stored.
	 */
	void x_xuanzhuan(double a)
	{
		double n11,n12,n13,n21,n22,n23,n31,n32,n33;

		n21 = Math.cos(a*Math.PI/180)*da21+Math.sin(a*Math.PI/180)*da31;
		n22 = Math.cos(a*Math.PI/180)*da22+Math.sin(a*Math.PI/180)*da32;
		n23 = Math.cos(a*Math.PI/180)*da23+Math.sin(a*Math.PI/180)*da33;

		n31 = -Math.sin(a*Math.PI/180)*da21+Math.cos(a*Math.PI/180)*da31;
		n32 = -Math.sin(a*Math.PI/180)*da22+Math.cos(a*Math.PI/180)*da32;
		n33 = -Math.sin(a*Math.PI/180)*da23+Math.cos(a*Math.PI/180)*da33;

		n11 = da11 ;
		n12 = da12 ;
		n13 = da13 ;

		da11 = n11; da12 = n12;  da13 = n13;  da21 = n21; 
		da22 = n22;  da23 = n23; da31 = n31;da32 = n32; 
		da33 = n33;
	}

	void y_xuanzhuan(double a)
	{
		double n11,n12,n13,n21,n22,n23,n31,n32,n33;

		n11 = Math.cos(a*Math.PI/180)*da11+Math.sin(a*Math.PI/180)*da31;
		n12 = Math.cos(a*Math.PI/180)*da12+Math.sin(a*Math.PI/180)*da32;
		n13 = Math.cos(a*Math.PI/180)*da13+Math.sin(a*Math.PI/180)*da33;

		n31 = -Math.sin(a*Math.PI/180)*da11+Math.cos(a*Math.PI/180)*da31;
		n32 = -Math.sin(a*Math.PI/180)*da12+Math.cos(a*Math.PI/180)*da32;
		n33 = -Math.sin(a*Math.PI/180)*da13+Math.cos(a*Math.PI/180)*da33;

		n21 = da21 ;
		n22 = da22 ;
		n23 = da23 ;

		da11 = n11; da12 = n12;  da13 = n13;  da21 = n21; 
		da22 = n22;  da23 = n23; da31 = n31;da32 = n32; 
		da33 = n33;
	}

	void z_xuanzhuan(double a)
	{
		double n11,n12,n13,n21,n22,n23,n31,n32,n33;

		n11 = da11*Math.cos(a*Math.PI/180)+da21*Math.sin(a*Math.PI/180);
		n12 = da12*Math.cos(a*Math.PI/180)+da22*Math.sin(a*Math.PI/180);
		n13 = da13*Math.cos(a*Math.PI/180)+da23*Math.sin(a*Math.PI/180);

		n21 = -da11*Math.sin(a*Math.PI/180)+da21*Math.cos(a*Math.PI/180);
		n22 = -da12*Math.sin(a*Math.PI/180)+da22*Math.cos(a*Math.PI/180);
		n23 = -da13*Math.sin(a*Math.PI/180)+da23*Math.cos(a*Math.PI/180);

		n31 = da31 ;
		n32 = da32 ;
		n33 = da33 ;

		da11 = n11; da12 = n12;  da13 = n13;  da21 = n21; 
		da22 = n22;  da23 = n23; da31 = n31;da32 = n32; 
		da33 = n33;
	}

	void dbh3(Point3d p,Point3d p0)
	{
		p.x = p0.x * da11 + p0.y * da12 + p0.z * da13;
 		p.y = p0.x * da21 + p0.y * da22 + p0.z * da23;
 		p.z = p0.x * da31 + p0.y * da32 + p0.z * da33;
	}

	int dbh5x(Point3d p)
	{
		double x=p.x+xx1;
		double z=p.z+zz1;

		// Perspective divide. It is undefined when p.z + zz1 equals -zz0.
		x = x*zz0/(zz0+z);
		x = xx0+factor_x*x;
		return (int)x;
	}

	int dbh5y(Point3d p)
	{
		double y=p.y+yy1;
		double z=p.z+zz1;

		y = y*zz0/(zz0+z);
		// Subtracting flips y so that up in space is up on screen.
		y = yy0-factor_y*y;

		return (int)y;
		
	}

	/**
	 * Same as dbh5y but keeps the fraction, which the area test in Isxianshi needs.
	 */
	double dbh5yy(Point3d p)
	{
		double y=p.y+yy1;
		double z=p.z+zz1;

		y = y*zz0/(zz0+z);
		y = yy0-factor_y*y;

		return y;
		
	}

	double dbh5xx(Point3d p)
	{
		double x=p.x+xx1;
		double z=p.z+zz1;

		x = x*zz0/(zz0+z);
		x = xx0+factor_x*x;

	    return x;
	}

	void dbh7(Point3d p,Point3d p0)
	{
		double xx,yy,zz;

		// Results go into temporaries first, so p and p0 may be the same object.
		xx = p0.x * sa11 + p0.y * sa12 + p0.z * sa13;
 		yy = p0.x * sa21 + p0.y * sa22 + p0.z * sa23;
 		zz = p0.x * sa31 + p0.y * sa32 + p0.z * sa33;

 		p.x = xx;
 		p.y = yy;
 		p.z = zz;

	}

	/**
	 * Rotates the 11 CubeX slots listed in row n of PiceLunHuan by one step: each slot takes the
	 * next slot's value and slot 10 gets the old slot 0. CubeTurn[n] counts the turns modulo 11.
	 */
	void lunhuancz(int n)
	{
		int temp = CubeX[PiceLunHuan[n][0]];
		for(int i=1;i<11;i++)
		{
			CubeX[PiceLunHuan[n][i-1]] = CubeX[PiceLunHuan[n][i]];
		}
		CubeX[PiceLunHuan[n][10]] = temp;
		CubeTurn[n]= (CubeTurn[n]+1)%11;
	}

	void lunhuanczf(int n)
	{
		int temp = CubeX[PiceLunHuan[n][10]];
		for(int i=10;i>0;i--)
		{
			CubeX[PiceLunHuan[n][i]] = CubeX[PiceLunHuan[n][i-1]];
		}
		CubeX[PiceLunHuan[n][0]] = temp;
		// Adding 10 modulo 11 undoes one step without going negative, e.g. 0 becomes 10.
		CubeTurn[n]= (CubeTurn[n]+10)%11;
	}
}
