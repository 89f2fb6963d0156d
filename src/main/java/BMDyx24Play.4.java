import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet
	implements Runnable, MouseListener, MouseMotionListener, KeyListener,
			   ItemListener 
{
	private String Mtext;

	/**
	 * True only for a face with negative sx (center point -sx-1) where xianshizhi is positive for
	 * some but not all edge start points. Zero or all n positives give false.
	 */
	boolean Isaobf(Piece pc,int index)
{
	double  dis;
	boolean flg; 
	int     i,n,s,k;
	flg=false;
	n=pc.face[index].bs;
	if(pc.face[index].sx<0)
	{
		k=0;
		s=-pc.face[index].sx-1;
		for(i=0;i<n;i++)
		{
			// A negative edge code runs from leng[..][1] and a positive one from leng[..][0], so
			// each test uses the edge's start point.
			if(pc.face[index].edge[i]<0)
			{
				dis=xianshizhi(pc.p[pc.leng[-pc.face[index].edge[i]-1][1]],pc.p[s]);
			}
			else
			{
				dis=xianshizhi(pc.p[pc.leng[pc.face[index].edge[i]-1][0]],pc.p[s]);
			}
			if(dis>0) k=k+1;
		}
		if(k<n && k>0) flg=true;
	}
	return flg;
}



/**
 * For a plane (sx==0) this is a*x+b*y+c*z-d, a true signed distance once getSurface has made the
 * normal unit length. Otherwise (a,b,c) is a sphere center and d a signed radius.
 */
double  distance(Surface sfe,Point3d poi)
{
	double  dis;
	double  r;
	int s;
	
	s=sfe.sx;
	if(s==0)
	{
		dis=(sfe.a*poi.x)+(sfe.b*poi.y)+(sfe.c*poi.z)-sfe.d;
	}
	else
	{
		r=Math.sqrt((poi.x-sfe.a)*(poi.x-sfe.a)+
				    (poi.y-sfe.b)*(poi.y-sfe.b)+
				    (poi.z-sfe.c)*(poi.z-sfe.c));
		// A negative radius flips the sign. With the point at r=3, d=2 gives 1 and d=-2 gives -1.
		if(sfe.d>0)
		{
			dis=r-sfe.d;
		}
		else
		{
			dis=-r-sfe.d;
		}
	}
	return dis;
}

double  distance(Point3d poi1,Point3d poi2)
{
	double   r;
	
	r=Math.sqrt((poi1.x-poi2.x)*(poi1.x-poi2.x)+
			    (poi1.y-poi2.y)*(poi1.y-poi2.y)+
			    (poi1.z-poi2.z)*(poi1.z-poi2.z));
	return r;
}

/**
 * The arrays are sized exactly ds, ls and ms, so the copy has no spare slots for addpoint, addedge
 * or addface.
 */
Piece  CopyPiece(Piece pc1)
{
	int    i,j;
	Piece  pc2;
	pc2=new Piece();
	pc2.sx=pc1.sx;
	pc2.ms=pc1.ms;
	pc2.yc=pc1.yc;
	pc2.ds=pc1.ds;
	pc2.ls=pc1.ls;
	pc2.p=new Point3d[pc1.ds];
	pc2.leng=new int[pc1.ls][3];
	pc2.face=new Face[pc1.ms];
	for(i=0;i<pc2.ms;i++)
	{
		pc2.face[i]=new Face();
		pc2.face[i].bs=pc1.face[i].bs;
		pc2.face[i].c=pc1.face[i].c;
		pc2.face[i].mian=pc1.face[i].mian;
		pc2.face[i].sx=pc1.face[i].sx;
		pc2.face[i].ld=pc1.face[i].ld;
		pc2.face[i].edge=new int[pc1.face[i].bs];
		for(j=0;j<pc1.face[i].bs;j++)
		{
			pc2.face[i].edge[j]=pc1.face[i].edge[j];
		}
	}
	for(i=0;i<pc1.ds;i++)
	{
		pc2.p[i]=new Point3d();
		pc2.p[i].x=pc1.p[i].x;
		pc2.p[i].y=pc1.p[i].y;
		pc2.p[i].z=pc1.p[i].z;
	}
	for(i=0;i<pc1.ls;i++)
	{
		pc2.leng[i][0]=pc1.leng[i][0];
		pc2.leng[i][1]=pc1.leng[i][1];
		pc2.leng[i][2]=pc1.leng[i][2];
	}
	return pc2;
}

/**
 * Returns the index of a point within 0.00001 of poi, or else appends poi at ds. pc.p[ds] must
 * already hold a Point3d, since only its fields are written.
 */
int addpoint(Piece pc,Point3d poi)
{
	int    s;
	int    i;
	
	s=pc.ds;

	for(i=0;i<pc.ds;i++)
	{
		if(distance(pc.p[i],poi)<0.00001)
		{
			s=i;
			break;
		}
	}
	if(s==pc.ds)
	{
		pc.p[s].x=poi.x;
		pc.p[s].y=poi.y;
		pc.p[s].z=poi.z;
		pc.ds=pc.ds+1;
	}
	return s;
}

/**
 * Edge codes are 1-based and signed. A stored edge running poi1 to poi2 gives i+1, one running
 * poi2 to poi1 gives -i-1, and a new edge gives ls+1. A match needs the two endpoint distances to
 * sum below 0.00002, and arc edges can match too.
 */
int addedge(Piece pc,Point3d poi1,Point3d poi2)
{
    int    s;
    int    t;
    int    i;
    double d1,d2;
    
	s=0;
	t=pc.ls;
	for(i=0;i<pc.ls;i++)
	{
		d1=distance(pc.p[pc.leng[i][0]],poi1)+distance(pc.p[pc.leng[i][1]],poi2);
		d2=distance(pc.p[pc.leng[i][1]],poi1)+distance(pc.p[pc.leng[i][0]],poi2);
		if(d1<0.00002)
		{
			t=i;
			s=i+1;
			break;
		}
		else if(d2<0.00002)
		{
			t=i;
			s=-i-1;
			break;
		}
	}
	if(t==pc.ls)
	{
		s=t+1;
		t=pc.ds;
		for(i=0;i<pc.ds;i++)
		{
			if(distance(pc.p[i],poi1)<0.00001)
			{
				t=i;
				break;
			}
		}
		if(t==pc.ds)
		{
			pc.p[t].x=poi1.x;
			pc.p[t].y=poi1.y;
			pc.p[t].z=poi1.z;
			pc.ds=pc.ds+1;
		}
		
		// d1 holds a point index from here on and is cast back to int when stored.
		d1=pc.ds;
		for(i=0;i<pc.ds;i++)
		{
			if(distance(pc.p[i],poi2)<0.00001)
			{
				d1=i;
				break;
			}
		}
		if(d1==pc.ds)
		{
			pc.p[(int)d1].x=poi2.x;
			pc.p[(int)d1].y=poi2.y;
			pc.p[(int)d1].z=poi2.z;
			pc.ds=pc.ds+1;
		}

		pc.leng[pc.ls][0]=t;
		pc.leng[pc.ls][1]=(int)d1;
		// -1 in column 2 marks a straight edge; an arc stores its center point index there.
		pc.leng[pc.ls][2]=-1;
		pc.ls++;
	}
	return s;
}

/**
 * Only arc edges (column 2 > -1) are matched, and only by their endpoints. poi3 is not compared,
 * so a matched arc keeps its stored center.
 */
int addedge(Piece pc,Point3d poi1,Point3d poi2,Point3d poi3)
{
    int    s;
    int    t;
    int    i,j,k;
    double d1,d2;
    
	s=0;
	t=pc.ls;
	for(i=0;i<pc.ls;i++)
	{
		if(pc.leng[i][2]>-1)
		{
			d1=distance(pc.p[pc.leng[i][0]],poi1)+distance(pc.p[pc.leng[i][1]],poi2);
			d2=distance(pc.p[pc.leng[i][1]],poi1)+distance(pc.p[pc.leng[i][0]],poi2);
			if(d1<0.00002)
			{
				t=i;
				s=i+1;
				break;
			}
			else if(d2<0.00002)
			{
				t=i;
				s=-i-1;
				break;
			}
		}
	}

	if(t==pc.ls)
	{
		t=pc.ds;
		s=pc.ls+1;
		for(i=0;i<pc.ds;i++)
		{
			if(distance(pc.p[i],poi1)<0.00001)
			{
				t=i;
				break;
			}
		}
		if(t==pc.ds)
		{
			pc.p[t].x=poi1.x;
			pc.p[t].y=poi1.y;
			pc.p[t].z=poi1.z;
			pc.ds=pc.ds+1;
		}
		
		j=pc.ds;
		for(i=0;i<pc.ds;i++)
		{
			if(distance(pc.p[i],poi2)<0.00001)
			{
				j=i;
				break;
			}
		}
		if(j==pc.ds)
		{
			pc.p[j].x=poi2.x;
			pc.p[j].y=poi2.y;
			pc.p[j].z=poi2.z;
			pc.ds=pc.ds+1;
		}

		k=pc.ds;
		for(i=0;i<pc.ds;i++)
		{
			if(distance(pc.p[i],poi3)<0.00001)
			{
				k=i;
				break;
			}
		}
		if(k==pc.ds)
		{
			pc.p[k].x=poi3.x;
			pc.p[k].y=poi3.y;
			pc.p[k].z=poi3.z;
			pc.ds=pc.ds+1;
		}

			pc.leng[pc.ls][0]=t;
			pc.leng[pc.ls][1]=j;
			pc.leng[pc.ls][2]=k;
			pc.ls++;
	}
	
	return s;
}

/**
 * Faces with fewer than three boundary points are dropped, and nothing is added once ms exceeds
 * 50, so face needs at least 51 preallocated entries.
 */
void addface(Piece pc,FC lfc)
{
	int     i,j;
	int     s,t;
	int     e;
	if(lfc.bs>2)
	{
		i=pc.ms;
		if(i>50) return;
		pc.face[i].bs=lfc.bs;
		pc.face[i].c=lfc.c;
		pc.face[i].mian=lfc.mian;
		pc.face[i].sx=lfc.sx;
		pc.face[i].ld=lfc.ld;
		pc.face[i].edge=new int[lfc.bs];
		// sx becomes ±(center point index + 1) with the sign of lfc.sx; 0 stays a plane.
		if(lfc.sx!=0)
		{
			j=addpoint(pc,lfc.qzhongxin);
			j++;
			if(lfc.sx<0) j=-j;
			pc.face[i].sx=j;
		}
		j=0;
		for(s=0;s<lfc.bs;s++)
		{
			t=(s+1)%lfc.bs;
			// degenerate edges (coinciding end points) are skipped
			if(distance(lfc.duandian[s],lfc.duandian[t])>0.00001)
			{
				if(lfc.msx[s]==0)
				{
					e=addedge(pc,lfc.duandian[s],lfc.duandian[t]);
				}
				else
				{
					e=addedge(pc,lfc.duandian[s],
							lfc.duandian[t],
							lfc.zhongxin[s]);
				}
				pc.face[i].edge[j]=e;
				j++;
			}
		}
		// bs shrinks by the number of degenerate edges skipped.
		pc.face[i].bs=j;
		pc.ms++;
	}
}

/**
 * Rebuilds start points, arc centers and flags from the signed edge codes. For wh >= ms only the
 * FC defaults are returned.
 */
FC getFC(Piece pc,int wh)
{  
	int s,t,u,v,w;
	FC  lfc;
	
	lfc=new FC();
	if(wh<pc.ms)
	{
		lfc.bs=pc.face[wh].bs;
		lfc.c=pc.face[wh].c;
		lfc.mian=pc.face[wh].mian;
		lfc.ld=pc.face[wh].ld;
		lfc.qzhongxin=new Point3d();
		if(pc.face[wh].sx==0) lfc.sx=0;
		else if(pc.face[wh].sx<0)
		{
			lfc.sx=-1;
			s=-pc.face[wh].sx-1;
			lfc.qzhongxin.x=pc.p[s].x;
			lfc.qzhongxin.y=pc.p[s].y;
			lfc.qzhongxin.z=pc.p[s].z;
		}
		else
		{
			lfc.sx=1;
			s=pc.face[wh].sx-1;
			lfc.qzhongxin.x=pc.p[s].x;
			lfc.qzhongxin.y=pc.p[s].y;
			lfc.qzhongxin.z=pc.p[s].z;
		}
		lfc.duandian=new Point3d[pc.face[wh].bs];
		lfc.zhongxin=new Point3d[pc.face[wh].bs];
		lfc.msx=new int[pc.face[wh].bs];
		for(s=0;s<pc.face[wh].bs;s++)
		{
			if(pc.face[wh].edge[s]>0)
			{
				t=pc.face[wh].edge[s]-1;
				u=0;
			}
			else
			{
				t=-pc.face[wh].edge[s]-1;
				u=1;
			}
			v=pc.leng[t][u];
			w=pc.leng[t][2];
			lfc.duandian[s]=new Point3d();
			lfc.duandian[s].x=pc.p[v].x;
			lfc.duandian[s].y=pc.p[v].y;
			lfc.duandian[s].z=pc.p[v].z;
			if(w>=0)
			{
				lfc.zhongxin[s]=new Point3d();
				lfc.zhongxin[s].x=pc.p[w].x;
				lfc.zhongxin[s].y=pc.p[w].y;
				lfc.zhongxin[s].z=pc.p[w].z;
				lfc.msx[s]=1;
			}
			else
			{
				lfc.msx[s]=0;
			}
		}
	}
	return lfc;
}

/**
 * Builds into lfc1 the part of face wh cut by sfe and appends the cut's start point and arc flag
 * to lfc. On failure a message is appended to Mtext and the partial lfc1 is returned.
 */
FC getFC(Piece pc,int wh,Surface sfe,FC lfc)
{  
	int     i,n;
	int     s,t,u,v,w;
	int     b;
	double  m;
	FC      lfc1;
	
	lfc1=new FC();
	lfc1.bs=0;
	lfc1.c=pc.face[wh].c;
	lfc1.mian=pc.face[wh].mian;
	lfc1.ld=pc.face[wh].ld;
	lfc1.qzhongxin=new Point3d();
	if(pc.face[wh].sx==0) lfc1.sx=0;
	else if(pc.face[wh].sx<0)
	{
		lfc1.sx=-1;
		s=-pc.face[wh].sx-1;
		lfc1.qzhongxin.x=pc.p[s].x;
		lfc1.qzhongxin.y=pc.p[s].y;
		lfc1.qzhongxin.z=pc.p[s].z;
	}
	else
	{
		lfc1.sx=1;
		s=pc.face[wh].sx-1;
		lfc1.qzhongxin.x=pc.p[s].x;
		lfc1.qzhongxin.y=pc.p[s].y;
		lfc1.qzhongxin.z=pc.p[s].z;
	}
	lfc1.duandian=new Point3d[pc.face[wh].bs+2];
	lfc1.zhongxin=new Point3d[pc.face[wh].bs+2];
	lfc1.msx=new int[pc.face[wh].bs+2];

	i=0;
	n=pc.face[wh].bs;
	s=0;
	b=0;
	// find the first edge classified as 3 or 5 by LengPanDuan
	if(n>0)
	{
		b=LengPanDuan(pc,sfe,wh,i);
	}
	while(b!=5 && b!=3)
	{
		i++;
		if(i<n)
		{
			b=LengPanDuan(pc,sfe,wh,i);
		}
		else
		{
			break;
		}
	}
	if(b==3 || b==5)
	{
		s=i;
	}
	else 
	{
		Mtext=Mtext+"没有找到起点在曲面上或起点在曲面外，终点在曲面内的棱\n";
		return lfc1;
	}
	
	if(b==3)
	{
			lfc1.duandian[lfc1.bs]=getqidian(pc,wh,i);
	}
	else
	{
			u=pc.face[wh].edge[i];
			if(u<0)
			{
				u=-u;
			}
			u=u-1;
			lfc1.duandian[lfc1.bs]=getjiaodian(pc,sfe,u);
	}
	v=pc.face[wh].edge[i];
	if(v<0)
	{
		v=-v;
	}
	v=v-1;
	w=pc.leng[v][2];
	if(w<0)
	{
		lfc1.msx[lfc1.bs]=0;
	}
	else
	{
		lfc1.msx[lfc1.bs]=1;
		lfc1.zhongxin[lfc1.bs]=new Point3d();
		lfc1.zhongxin[lfc1.bs].x=pc.p[w].x;
		lfc1.zhongxin[lfc1.bs].y=pc.p[w].y;
		lfc1.zhongxin[lfc1.bs].z=pc.p[w].z;
	}
	lfc.duandian[lfc.bs]=new Point3d();
	lfc.duandian[lfc.bs].x=lfc1.duandian[lfc1.bs].x;
	lfc.duandian[lfc.bs].y=lfc1.duandian[lfc1.bs].y;
	lfc.duandian[lfc.bs].z=lfc1.duandian[lfc1.bs].z;
	lfc1.bs++;
	// If both are planes the cut is straight; otherwise it is an arc centered by gethuyuanxin.
	if(pc.face[wh].sx==0 && sfe.sx==0)
	{
		lfc.msx[lfc.bs]=0;
	}
	else
	{
		lfc.msx[lfc.bs]=1;
		lfc.zhongxin[lfc.bs]=gethuyuanxin(sfe,getSurface(pc,wh));
	}
	// lfc.bs advances only when the new point lies more than 0.00001 from the previous one.
	// Otherwise the next call overwrites it.
	if(lfc.bs>0)
	{
		m=distance(lfc.duandian[lfc.bs-1],lfc.duandian[lfc.bs]);
		if(Math.abs(m)>0.00001)
		{
			lfc.bs++;
		}
	}
	else
	{
		lfc.bs++;
	}
	
	// walk the remaining edges until one classified as 1 or 7 is found
	for(t=1;t<n;t++)
	{ 
		b=LengPanDuan(pc,sfe,wh,(t+s)%n);
		if(b==4)
		{
				lfc1.duandian[lfc1.bs]=getqidian(pc,wh,(t+s)%n);
				u=pc.face[wh].edge[(t+s)%n];
				if(u<0)
				{
					u=-u;
				}
				u=u-1;
				w=pc.leng[u][2];
				if(w<0)
				{
					lfc1.msx[lfc1.bs]=0;
				}
				else
				{
					lfc1.msx[lfc1.bs]=1;
					lfc1.zhongxin[lfc1.bs]=new Point3d();
					lfc1.zhongxin[lfc1.bs].x=pc.p[w].x;
					lfc1.zhongxin[lfc1.bs].y=pc.p[w].y;
					lfc1.zhongxin[lfc1.bs].z=pc.p[w].z;
				}
				lfc1.bs++;
				b=-1;
		}
		else if(b==7 || b==1)
		{
			// s now indexes the edge classified 1 or 7.
			s=(t+s)%n;
			break;
		}
		else
		{
			b=-1;
		}
	}
	if(b==-1)
	{
		Mtext=Mtext+"没有找到起点在内，终点在面上或在外的棱\n";
		return lfc1;
	}
	
	lfc1.duandian[lfc1.bs]=getqidian(pc,wh,s);
	v=pc.face[wh].edge[s];
	if(v<0)
	{
		v=-v;
	}
	v=v-1;
	w=pc.leng[v][2];
	if(w<0)
	{
		lfc1.msx[lfc1.bs]=0;
	}
	else
	{
		lfc1.msx[lfc1.bs]=1;
		lfc1.zhongxin[lfc1.bs]=new Point3d();
		lfc1.zhongxin[lfc1.bs].x=pc.p[w].x;
		lfc1.zhongxin[lfc1.bs].y=pc.p[w].y;
		lfc1.zhongxin[lfc1.bs].z=pc.p[w].z;
	}
	lfc1.bs++;
	
	if(b==1)
	{
		lfc1.duandian[lfc1.bs]=getmedian(pc,wh,s);
	}
	else if(b==7)
	{
		u=pc.face[wh].edge[s];
		if(u<0)
		{
			u=-u;
		}
		u=u-1;
		lfc1.duandian[lfc1.bs]=getjiaodian(pc,sfe,u);
	}
	if(pc.face[wh].sx==0 && sfe.sx==0)
	{
		lfc1.msx[lfc1.bs]=0;
	}
	else
	{
		lfc1.msx[lfc1.bs]=1;
		lfc1.zhongxin[lfc1.bs]=gethuyuanxin(sfe,getSurface(pc,wh));
	}
	lfc1.bs++;
	return lfc1;
}

/**
 * The plane normal is (h-k)×(u-k), where h and u are the start and end of edge 0 and k is the end
 * of edge 1; it is then scaled to unit length. For example h=(1,0,0), u=(0,1,0), k=0 gives (0,0,1)
 * with d=0. Collinear points give sn=0 and fall back to the plane x=1.
 */
Surface getSurface(Piece pc,int wh)
{
	Surface sfe;
	int     s,t,u;
	int     h,k;
	double  x1,y1,z1;
	double  x2,y2,z2;
	double  x3,y3,z3;
	double aa,bb,cc;
	double sn;
	
	sfe=new Surface();
	s=pc.face[wh].sx;
	if(s==0)
	{
		sfe.sx=0;
		if(pc.face[wh].edge[0]>0)
		{
			t=pc.face[wh].edge[0]-1;
			u=pc.leng[t][1];
			h=pc.leng[t][0];
		}
		else
		{
			t=-pc.face[wh].edge[0];
			t=t-1;
			u=pc.leng[t][0];
			h=pc.leng[t][1];
		}
		if(pc.face[wh].edge[1]>0)
		{   
			t=pc.face[wh].edge[1]-1;
			k=pc.leng[t][1];
		}
		else
		{
			t=-pc.face[wh].edge[1];
			t=t-1;
			k=pc.leng[t][0];
		}
		x1=pc.p[h].x;
		y1=pc.p[h].y;
		z1=pc.p[h].z;
		x2=pc.p[u].x;
		y2=pc.p[u].y;
		z2=pc.p[u].z;
		x3=pc.p[k].x;
		y3=pc.p[k].y;
		z3=pc.p[k].z;
		x1=x1-x3;
		x2=x2-x3;
		y1=y1-y3;
		y2=y2-y3;
		z1=z1-z3;
		z2=z2-z3;
		aa=y1*z2-z1*y2;
		bb=x2*z1-x1*z2;
		cc=x1*y2-y1*x2;
		sfe.a=aa;
		sfe.b=bb;
		sfe.c=cc;
		sfe.d=sfe.a*x3+sfe.b*y3+sfe.c*z3;
		sn=Math.sqrt(sfe.a*sfe.a+sfe.b*sfe.b+sfe.c*sfe.c);
		if(sn>0)
		{
			sfe.a=sfe.a/sn;
			sfe.b=sfe.b/sn;
			sfe.c=sfe.c/sn;
			sfe.d=sfe.d/sn;
		}
		else
		{
			sfe.a=1;
			sfe.b=0;
			sfe.c=0;
			sfe.d=1;
		}
	}
	else
	{
		// The center is point |sx|-1. The radius is its distance to edge 0's leng[..][0] point,
		// negated when sx<0.
		sfe.sx=1;
		h=s;
		if(h<0) h=-h;
		h=h-1;
		sfe.a=pc.p[h].x;
		sfe.b=pc.p[h].y;
		sfe.c=pc.p[h].z;
		t=pc.face[wh].edge[0];
		if(t<0) t=-t;
		t=t-1;
		k=pc.leng[t][0];
		sfe.d=distance(pc.p[h],pc.p[k]);
		if(s<0) sfe.d=-sfe.d;
	}
	
	return sfe;
}






}
