import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable,//主类
	MouseListener,MouseMotionListener,KeyListener,ItemListener
{
	Point3d DianZhuanDong(Point3d d0)//点的转动
	{
		Point3d x=new Point3d();
		x.x=d0.x*sa11+d0.y*sa12+d0.z*sa13;
		x.y=d0.x*sa21+d0.y*sa22+d0.z*sa23;
		x.z=d0.x*sa31+d0.y*sa32+d0.z*sa33;
		return x;
	}
	void zhuandong(Piece v79)//物体的转动计算,所有更改全部作用于物体
	{
		for(int i=0;i<v79.ds;i++)
			dbh7(v79.p[i],v79.p[i]);
	}
	void Yidong(Piece v79,double xp,double yp,double zp)//物体平移
	{
		for(int i=0;i<v79.ds;i++)
		{
			v79.p[i].x=v79.p[i].x+xp;
			v79.p[i].y=v79.p[i].y+yp;
			v79.p[i].z=v79.p[i].z+zp;
		}
	}
	Surface Sfzhuandong(Surface m2)//平面的转动
	{
		Surface m3=new Surface();
		Point3d l1=new Point3d();
		m3.sx=m2.sx;
		l1.x=m2.a;
		l1.y=m2.b;
		l1.z=m2.c;
		l1=DianZhuanDong(l1);
		m3.a=l1.x;
		m3.b=l1.y;
		m3.c=l1.z;
		// Only the direction (a,b,c) is rotated; d is kept as it is.
		m3.d=m2.d;
		return m3;
	}
	int KuaiPanDuan(Piece v79,Surface sf)//物体判断，判断与平面的位置关系
	{
		int z1=0,z2=0,z3=0;double r1;
		int []xj;xj=new int [v79.ds];
		for(int i=0;i<v79.ds;i++)xj[i]=0;
		for(int i=0,j=0;i<v79.ls;i++)
		{
			j=v79.leng[i][0];
			// Vertices are reached through edges, so xj keeps a shared vertex from being counted
			// more than once.
			if(xj[j]==0)
			{
				xj[j]=1;
				r1=BMDyx24Play.this.distance(sf,v79.p[j]);
				// A vertex within 1e-5 of the surface counts in z3 but on neither side, so any
				// touching vertex makes the result 0.
				if(Math.abs(r1)>0.00001)
					if(r1>0)z1++;
					else z2++;
				z3++;
			}
			j=v79.leng[i][1];
			if(xj[j]==0)
			{
				xj[j]=1;
				r1=BMDyx24Play.this.distance(sf,v79.p[j]);
				if(Math.abs(r1)>0.00001)
					if(r1>0)z1++;
					else z2++;			
				z3++;
			}
		}
		int xs=0;
		if(z2==z3)xs=-1;
		else if(z1==z3)xs=1;
		return xs;
	}
	int MianPanDuan(Piece v79,Surface sf,int mn)//面判断，判断与平面的位置关系
	{
		int z1=0,z2=0,d1;
		double r1;
		for(int i=0,j=0;i<v79.face[mn].bs;i++)
		{
			j=v79.face[mn].edge[i];
			if(j<0)j=v79.leng[-j-1][1];
			else j=v79.leng[j-1][0];
			r1=BMDyx24Play.this.distance(sf,v79.p[j]);
			if(Math.abs(r1)>0.00001)
				if(r1>0)z1++;
				else z2++;
		}
		d1=0;
		if(z2==v79.face[mn].bs)d1=-1;
		else if(z1==v79.face[mn].bs)d1=1;
		return d1;
	}
	int LengPanDuan(Piece v79,Surface sf,int mn,int ln)//棱判断，判断与平面的位置关系
	{
		int z1,z2,z3;double r1,r2;
		// Edge entries are signed 1-based indices into leng; a negative entry walks the edge
		// reversed, so its start is leng[..][1].
		z3=v79.face[mn].edge[ln];
		if(z3<0)
		{
			z3=-z3;
			z3--;
			z2=0;z1=1;
		}
		else
		{
			z3--;
			z1=0;z2=1;
		}
		z1=v79.leng[z3][z1];
		z2=v79.leng[z3][z2];
		r1=BMDyx24Play.this.distance(sf,v79.p[z1]);
		r2=BMDyx24Play.this.distance(sf,v79.p[z2]);
		z1=0;
		if(r1<-0.00001)z1=1;
		else if(r1>0.00001)z1=2;
		z2=0;
		if(r2<-0.00001)z2=1;
		else if(r2>0.00001)z2=2;
		// Encodes both ends as start + 3*end, each 0 on the plane, 1 negative, 2 positive; e.g.
		// start positive, end negative gives 2+3*1 = 5.
		return z1+3*z2;
	}
	Point3d getqidian(Piece v79,int m1,int ln)//面中第ln条棱的起点
	{
		Point3d d1=new Point3d();
		int z3;
		z3=v79.face[m1].edge[ln];
		if(z3<0)
		{
			z3=-z3;
			z3--;
			z3=v79.leng[z3][1];
		}
		else
		{
			z3--;
			z3=v79.leng[z3][0];
		}
		d1.x=v79.p[z3].x;
		d1.y=v79.p[z3].y;
		d1.z=v79.p[z3].z;
		return d1;
	}
	Point3d getmedian(Piece v79,int m1,int ln)//面中第ln条棱的终点
	{
		Point3d d1=new Point3d();
		int z3;
		z3=v79.face[m1].edge[ln];
		if(z3<0)
		{
			z3=-z3;
			z3--;
			z3=v79.leng[z3][0];
		}
		else
		{
			z3--;
			z3=v79.leng[z3][1];
		}
		d1.x=v79.p[z3].x;
		d1.y=v79.p[z3].y;
		d1.z=v79.p[z3].z;
		return d1;
	}
	Point3d getjiaodian(Piece v79,Surface sf,int ln)//求面与棱的交点
	{
		Point3d d1,d2,d3,d4;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		int z3;
		double r1;
		z3=v79.leng[ln][0];
		r1=distance(sf,v79.p[z3]);
		if(Math.abs(r1)<0.0000001)
		{
			d1.x=v79.p[z3].x;
			d1.y=v79.p[z3].y;
			d1.z=v79.p[z3].z;
			return d1;
		}
		else
		{
			if(r1<0)
			{
				d1.x=v79.p[z3].x;
				d1.y=v79.p[z3].y;
				d1.z=v79.p[z3].z;
				z3=v79.leng[ln][1];
				d2.x=v79.p[z3].x;
				d2.y=v79.p[z3].y;
				d2.z=v79.p[z3].z;
			}
			else
			{
				d2.x=v79.p[z3].x;
				d2.y=v79.p[z3].y;
				d2.z=v79.p[z3].z;
				z3=v79.leng[ln][1];
				d1.x=v79.p[z3].x;
				d1.y=v79.p[z3].y;
				d1.z=v79.p[z3].z;
			}
			z3=v79.leng[ln][2];
			if(z3>=0)
			{	
				d3.x=v79.p[z3].x;
				d3.y=v79.p[z3].y;
				d3.z=v79.p[z3].z;
			}
			r1=distance(sf,d1);
			if(Math.abs(r1)<0.0000001)return d1;
			if(Math.abs(distance(sf,d2))<0.0000001)return d2;
			// Bisection keeps d1 on the negative side and d2 on the positive side; an arc edge
			// (leng[..][2] >= 0) splits through its centre d3 instead of at the midpoint.
			while(Math.abs(r1)>5e-8)
			{
				if(z3<0)
				{
					d4=zhongdian(d1,d2,0.5);
				}
				else	
					d4=huzhongdian(d3,d1,d2);
				r1=distance(sf,d4);
				if(r1<0)	
					d1=d4;
				else	
					d2=d4;
			}
			return d4;
		}
	}
	Point3d getdajudian(Piece v79,Surface sf,int ln)//求面与棱距离最大的点
	{
		Point3d d1,d2,d3,d4,d5;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		d5=new Point3d();
		int z3,z4;
		double r1=1,r2,r3;
		z3=v79.leng[ln][0];
		d1.x=v79.p[z3].x;
		d1.y=v79.p[z3].y;
		d1.z=v79.p[z3].z;
		z3=v79.leng[ln][1];
		d2.x=v79.p[z3].x;
		d2.y=v79.p[z3].y;
		d2.z=v79.p[z3].z;
		z3=v79.leng[ln][2];
		if(z3>=0)
		{	
			d5.x=v79.p[z3].x;
			d5.y=v79.p[z3].y;
			d5.z=v79.p[z3].z;
			r1=distance(d1,d5);
		}
		r3=distance(d1,d2);
		// Golden-section search with 0.382/0.618; on an arc edge both probes are pushed back to
		// radius r1 from the centre d5.
		while(r3>5e-8)
		{
			d4=zhongdian(d1,d2,0.382);
			if(z3>=0)
				d4=zhongdian(d5,d4,r1/distance(d4,d5));
			d3=zhongdian(d1,d2,0.618);
			if(z3>=0)
				d3=zhongdian(d5,d3,r1/distance(d4,d5));
			z4=0;
			r2=distance(sf,d4);
			if(r2>distance(sf,d3))z4=1;
			if(z4==0)
				d1=d4;
			else
				d2=d3;
			r3=distance(d1,d2);
		}
		return d4;
	}
	Point3d getxiaojudian(Piece v79,Surface sf,int ln)//求面与棱距离小的点
	{
		Point3d d1,d2,d3,d4,d5;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		d5=new Point3d();
		int z3,z4;
		double r1=1,r2,r3;
		z3=v79.leng[ln][0];
		d1.x=v79.p[z3].x;
		d1.y=v79.p[z3].y;
		d1.z=v79.p[z3].z;
		z3=v79.leng[ln][1];
		d2.x=v79.p[z3].x;
		d2.y=v79.p[z3].y;
		d2.z=v79.p[z3].z;
		z3=v79.leng[ln][2];
		if(z3>=0)
		{	
			d5.x=v79.p[z3].x;
			d5.y=v79.p[z3].y;
			d5.z=v79.p[z3].z;
			r1=distance(d1,d5);
		}
		r3=distance(d1,d2);
		while(r3>5e-8)
		{
			d4=zhongdian(d1,d2,0.382);
			if(z3>=0)
				d4=zhongdian(d5,d4,r1/distance(d4,d5));
			d3=zhongdian(d1,d2,0.618);
			if(z3>=0)
			d3=zhongdian(d5,d3,r1/distance(d4,d5));
			z4=0;
			r2=distance(sf,d4);
			if(r2>distance(sf,d3))z4=1;
			if(z4==1)
				d1=d4;
			else
				d2=d3;
			r3=distance(d1,d2);
		}
		return d4;
	}
	int getnextface(Piece v79,int mn,Surface sf)//按平面求下一个要判断的面
	{
		int z1,z3index=-1;
		int i,j=0,c,ln;
		c=v79.face[mn].bs;
		for(i=0;i<c;i++)
		{
			z3index=LengPanDuan(v79,sf,mn,i);
			// Code 5 or 3 is an edge leaving toward the negative side; the next loop then looks
			// for one returning (1 or 7).
			if((z3index==5)||(z3index==3))
			{
				j=i;
				break;
			}
		}
		if(z3index==-1){Mtext=Mtext+"2836 返回-1\n";return -1;}
		for(i=1;i<c;i++)
		{
			z1=(i+j)%c;
			z3index=LengPanDuan(v79,sf,mn,z1);
			if((z3index==1)||(z3index==7))
			{
				j=z1;
				break;
			}
			else
				z3index=-1;
		}
		if(z3index==-1){Mtext=Mtext+"2850 返回-1\n";return -1;}
		ln=v79.face[mn].edge[j];
		if(ln<0)ln=-ln;
		j=-1;
		// Finds the other face that shares the crossing edge, matched by absolute index.
		for(i=0;i<v79.ms;i++)
		{
			if(i!=mn)
				for(z3index=0;z3index<v79.face[i].bs;z3index++)
					if(Math.abs(v79.face[i].edge[z3index])==ln)
					{
						j=i;
						break;
					}
			if(j>=0)break;
		}
		if(j==-1)Mtext=Mtext+"2871 返回-1\n";
		return j;
	}
	Point3d gethuyuanxin(Surface v80,Surface v81)//两个平面时,平面交线的圆心
	{
		Point3d z,y,v;
		double r0,r1,r2,r3;
		z=new Point3d();
		y=new Point3d();
		v=new Point3d();
		if((v80.sx==0)&&(v81.sx==0))
			return z;
		if((v80.sx==1)&&(v81.sx==1))
		{
			y.x=v80.a;
			y.y=v80.b;
			y.z=v80.c;
			v.x=v81.a;
			v.y=v81.b;
			v.z=v81.c;
			r0=distance(y,v);
			r1=Math.abs(v80.d);
			r2=Math.abs(v81.d);
			// The intersection circle's centre lies on the line between centres at
			// (r1²+r0²-r2²)/(2·r0²); centres 10 apart with radii 6 and 8 give 0.36, i.e. 3.6 from
			// the first.
			v=zhongdian(y,v,(r1*r1+r0*r0-r2*r2)/r0/2/r0);
		}
		else
		{
			if(v80.sx==0)
			{
				y.x=v81.a;
				y.y=v81.b;
				y.z=v81.c;
				r0=distance(v80,y);
				r1=v80.a;
				r2=v80.b;
				r3=v80.c;
			}
			else
			{
				y.x=v80.a;
				y.y=v80.b;
				y.z=v80.c;
				r0=distance(v81,y);
				r1=v81.a;
				r2=v81.b;
				r3=v81.c;
			}
			// Steps back along (a,b,c) by the signed distance, which lands on the foot of the
			// perpendicular when (a,b,c) is a unit normal.
			v.x=y.x-r1*r0;
			v.y=y.y-r2*r0;
			v.z=y.z-r3*r0;
		}
		return v;
	}
	private static final int qd[][]={
	{1,7},{0,9},{0,9},
	{1,1},{3,5},{7,13},{1,1}
	};
	Point3d kuaizhongxin(Piece v79)//求任意标准物体的中心
	{
		Point3d d0=new Point3d();
		d0.x=0;
		d0.y=0;
		d0.z=0;
		Point3d z;
		if(v79.sx==5)
			z=zhongdian(d0,zhongdian(zhongdian(v79.p[0],v79.p[1],1.0/2),v79.p[7],0.33333333333),0.99);
		else if(v79.sx==4)
			z=zhongdian(d0,zhongdian(v79.p[qd[v79.sx][0]],v79.p[qd[v79.sx][0]],1.0/2),0.99);
			else
			z=zhongdian(v79.p[qd[v79.sx][0]],v79.p[qd[v79.sx][0]],1.0/2);
		return z;
	}
	
	Piece qiege(Piece p,Surface sf)//用平面切割物体
	{
		int i,j,k,z1,m,n;
		Piece p2;
		int pc;
		int []xj;
		FC t;
		pc=KuaiPanDuan(p,sf);
		// Only a piece that straddles the surface is cut; one wholly on the negative side is
		// copied, and one wholly on the positive side gives null.
		if(pc==0)
		{
			p2=new Piece();
			p2.yc=p.yc;
			p2.sx=0;
			p2.ms=0;
			p2.ds=0;
			p2.ls=0;
			// Capacities of 4x points, 3x edges and 3x faces leave room for the new cut geometry.
			p2.p=new Point3d[4*p.ds];
			for(i=0;i<p.ds*4;i++)
				p2.p[i]=new Point3d();
			p2.leng=new int[p.ls*3][3];
			p2.face=new Face[p.ms*3];
			for(i=0;i<p.ms*3;i++)
				p2.face[i]=new Face();
			n=p.ms;
			xj=new int[n];
			for(i=0;i<n;i++)xj[i]=0;
			for(j=0;j<n;j++)
			{
				if(xj[j]==0)//当前面未判断过
				{
					z1=MianPanDuan(p,sf,j);
					if(z1==-1)//整个面在平面的负方向出
					{
						addface(p2,getFC(p,j));
						xj[j]=1;
					}
					if(z1==0)	//与平面相交
					{
						k=j;
						t=new FC();//新平面
						t.bs=0;
						t.c=0;
						t.sx=sf.sx;
						t.ld=0;
						if(sf.sx==1)
						{	
							t.qzhongxin=new Point3d();
							t.qzhongxin.x=sf.a;
							t.qzhongxin.y=sf.b;
							t.qzhongxin.z=sf.c;
							// Marks the cap with -1 when the surface's d is negative.
							if(sf.d<0)t.sx=-1;
						}
						t.duandian=new Point3d[n+20];
						t.zhongxin=new Point3d[n+20];
						t.msx=new int[n+20];
						for(m=0;m<n;m++)
						{
							if(xj[k]==0)//该面未切割过
							{
								addface(p2,getFC(p,k,sf,t));
								xj[k]=1;
								k=getnextface(p,k,sf);//求下一个要判断的面
								// Stops once the walk returns to the first cut face or cannot
								// continue; the cap face t is added afterwards.
								if((j==k)||(k==-1))
									break;
							}
							else break;
						}
						addface(p2,t);
					}
				}
			}
			p2=CopyPiece(p2);
			return	p2;
		}
		else if(pc==-1)
		{
			p2=CopyPiece(p);
			return	p2;
		}
		else return null;
	}
	private String Mtext;
	private double sa11,sa12,sa13;
	private double sa21,sa22,sa23;
	private double sa31,sa32,sa33;
}
