import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener  {
  private double zz0, zz1;
  private Point3d[] Mxz = new Point3d[32];
  private Piece[] Cube = new Piece[152];
  private int[] CubeTurn = new int[24];
  private int[] CubeX = new int[152];
  private Piece[] Gouzaokuai =new Piece[7];
  private Piece zhengtikuai;
  private  int peisezhi = 0;
  /**
   * Permutation of 0..10 mapping a pattern digit to a PiceLunHuan column.
   */
  private int[] mianweizhi = {0,2,3,5,7,8,10,1,4,6,9};
  String sjbianma() {
    // Rows 0..23 hold an 11-digit mask per position, 2 meaning undecided; rows 24..41 stay zero.
    int[][] peicemas = new int[42][11];
    int[] sj = new int[24];
    int[] sj1 = new int[24];
    int[] Q11 = new int[11];
    int[] faPeice = new int[24];
    for (int I = 0; I < 24; I++) {
       for (int II = 0; II < 11; II++) {
         peicemas[I][II] = 2;
       }
     }
     for (int II = 24; II < 42; II++) {
       for (int I = 0; I < 11; I++) {
         peicemas[II][I] = 0;
       }
     }
     for (int III = 0; III < 24; III++) {
       int II1 = 0;
       // Collects patterns whose set digits hit only undecided entries; TS counts clashes.
       for (int II = 0; II < 22; II++) {
         for (int I = 0; I < 11; I++) {
           Q11[I] = (int) bianmacanshu[II].charAt(I) - 48;
         }
         int TS = 0;
         for (int I1 = 0; I1 < 11; I1++) {
           if (Q11[I1] == 1 && peicemas[III][I1] < 2) {
             TS++;
           }
         }
        if (TS == 0) {
           sj1[II1] = II;
           II1++;
         }
       }
       int ds = (int) Math.floor(Math.random() * 200f);
       int Peicezhi = 0;
       if (II1 > 1)  {
         Peicezhi = sj1[ds % II1];
       }
       sj[III] = Peicezhi;
       for (int I1 = 0; I1 < 11; I1++) {
             Q11[I1] = (int) bianmacanshu[Peicezhi].charAt(I1) - 48;
           }

   // Each set digit claims its entry and zeroes the same piece's entry on every other position, so
   // no later position claims it.
   for (int I1 = 0; I1 < 11; I1++) {
     if (Q11[I1] == 1) {
       peicemas[III][I1] = 1;
       int I2 = mianweizhi[I1];
       int II2 = PiceLunHuan[III][I2] - 24;
       for (int I3 = 0; I3 < picemian[II2][0]; I3++) {
         if (picemian[II2][I3 * 2 + 1] != III) {
           peicemas[picemian[II2][I3 * 2 + 1]][picemian[II2][I3 * 2 + 2]] = 0;
         }
       }
     }
   }
 }
 // Unclaimed entries become 0, leaving a strict 0/1 mask.
 for (int i = 0; i < 24; i++) {
   for (int ii = 0; ii < 11; ii++) {
     if (peicemas[i][ii] == 2) {
       peicemas[i][ii] = 0;
     }
   }
 }
 for (int II1 = 0; II1 < 24; II1++) {
   faPeice[II1] = 0;
 }
 boolean FF = true;
 while (FF) {
   boolean FF1 = true;
   // Positions referencing no 1 are cleared and marked done; the scan restarts after each until
   // none remain.
   while (FF1) {
     FF1 = false;
     for (int i = 0; i < 24; i++) {
       if (faPeice[i] == 0) {
          int Q = 0;
         for (int ii = 0; ii < 4; ii++) {
           if (peicemas[mianguanxiq[i][ii * 4]][mianguanxiq[i][ii * 4 + 1]] == 1) {
             Q++;
           }
           if (peicemas[mianguanxiq[i][ii * 4]][mianguanxiq[i][ii * 4 + 2]] == 1) {
             Q++;
           }
           if (peicemas[mianguanxiq[i][ii * 4]][mianguanxiq[i][ii * 4 + 3]] == 1) {
             Q++;
           }
         }
         if (Q == 0) {
           for (int ii = 0; ii < 11; ii++) {
             peicemas[i][ii] = 0;
           }
           faPeice[i] = 1;
           FF1 = true;
           break;
         }
       }
     }
   }
   int PeiceN = 0;
   for (int i = 0; i < 24; i++) {
     if (faPeice[i] == 0) {
       sj1[PeiceN] = i;
       PeiceN++;
     }
   }
   // A random unfinished position names the first referenced position holding a 1, which gets code
   // 11 and a cleared mask. Repeats until all are done or none is found.
   FF = false;
   if (PeiceN > 0) {
     int ds = (int) Math.floor(Math.random() * 200f);
     int Peicezhi = 0;
     if (PeiceN > 1)  {
       Peicezhi = sj1[ds % PeiceN];
     } else {
       Peicezhi = sj1[0];
     }
     int Pp = -1;
     for (int ii = 0; ii < 4; ii++) {
       if (peicemas[mianguanxiq[Peicezhi][ii * 4]][mianguanxiq[Peicezhi][ii * 4 + 1]] == 1) {
         Pp = mianguanxiq[Peicezhi][ii * 4];
         break;
       } else if (peicemas[mianguanxiq[Peicezhi][ii * 4]][mianguanxiq[Peicezhi][ii * 4 + 2]] == 1) {
         Pp = mianguanxiq[Peicezhi][ii * 4];
         break;
       } else if (peicemas[mianguanxiq[Peicezhi][ii * 4]][mianguanxiq[Peicezhi][ii * 4 + 3]] == 1) {
         Pp = mianguanxiq[Peicezhi][ii * 4];
         break;
       }
     }
     if (Pp >= 0) {
       sj[Pp] = 11;
       for (int ii = 0; ii < 11; ii++) {
         peicemas[Pp][ii] = 0;
       }
       faPeice[Pp] = 1;
       FF = true;
     }
   }
 }
 String Str = "";
 String bmzf = "abcdefghijklmnopqrstuv";
 for (int ii = 0; ii < 24; ii++) {
   // Value k becomes the k-th letter, 0..21 mapping to 'a'..'v'.
   Str += bmzf.charAt(sj[ii]);
 }
 return Str;
}
/**
 * bianma needs at least 24 letters 'a'..'v'. Shared pieces go to Cube[pi+24], so pi stays below
 * 128.
 */
void MakeCube(String bianma) {
  int[] ms = new int[3];
  int[] qp = new int[128];
  int[][] peicemas = new int[42][11];
  for (int i = 0; i < 24; i++) {
    int cs = (int) bianma.charAt(i) - 97;
    for (int j = 0; j < 11; j++) {
      peicemas[i][j] = (int) bianmacanshu[cs].charAt(j) - 48;
    }
  }
  for (int i = 24; i < 42; i++) {
    for (int j = 0; j < 11; j++) {
      peicemas[i][j] = 0;
    }
  }
  for (int i = 0; i < 24; i++) {
    int cs = (int) bianma.charAt(i) - 97;
   // Codes 0..10 use template 0 turned cs elevenths of a turn, 11..21 template 1 turned cs-11; sx
   // records which. Example: cs=14 turns 3*360/11, about 98.2 degrees.
   if (cs < 11) {
      Cube[i] = CopyPiece(Gouzaokuai[0]);
        MTurn(0, 360.0 / 11.0 * cs);
        zhuandong(Cube[i]);
        CubeTurn[i] = cs;
        Cube[i].face[0].c = peise[peisezhi][i + 1];
        Cube[i].face[0].mian = i + 1;
        Cube[i].sx = 0;
    }
    else {
      Cube[i] = CopyPiece(Gouzaokuai[1]);
        int j1 = cs - 11;
        MTurn(0, 360.0 / 11.0 * j1);
        zhuandong(Cube[i]);
        Cube[i].face[5].c = peise[peisezhi][i + 1];
        Cube[i].face[5].mian = i + 1;
        Cube[i].sx = 1;
        CubeTurn[i] = j1;
    }
   // Turns about axis 30, 31, then 30 in multiples of 90 degrees, in this order; zero skips one.
   if (zddata[i][0] > 0) {
    MTurn(30, zddata[i][0] * 90);
    zhuandong(Cube[i]);
   }
   if (zddata[i][1] > 0) {
    MTurn(31, zddata[i][1] * 90);
    zhuandong(Cube[i]);
   }
   if (zddata[i][2] > 0) {
    MTurn(30, zddata[i][2] * 90);
    zhuandong(Cube[i]);
   }
  }
  Mxz[24].x = Gouzaokuai[5].p[1].x;
  Mxz[24].y = Gouzaokuai[5].p[1].y;
  Mxz[24].z = Gouzaokuai[5].p[1].z;
  Mxz[25] = zhongdian(Gouzaokuai[4].p[3],Gouzaokuai[4].p[5],0.5);
  for (int i = 0; i < 128; i++) {
   qp[i] = 0;
  }
  for (int i = 0; i < 24; i++) {
   for (int j = 0; j < 11; j++) {
      int pi = PiceLunHuan[i][j]-24;
      // Each shared piece is built once, by the first position and slot reaching it.
      if (qp[pi] == 0) {
        qp[pi] = 1;
        int n = picemian[pi][0];
        int ms1 = 0;
        for (int k = 0; k < n; k++) {
          int p1 = picemian[pi][k * 2 + 1];
          int p2 = picemian[pi][k * 2 + 2];
          // Packs the mask entries, first entry highest: 1,0,0 gives 4. Only 0 and a single set
          // bit pick a template below; other values leave Cube[pi+24] as it was. ms holds at most
          // three faces.
          ms1 = ms1 * 2 + peicemas[p1][p2];
          ms[k] = p1+1;
        }
        if (n == 3) {
         if (ms1 == 0) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[2]);
           Cube[pi+24].face[0].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[0].mian = ms[0];
           Cube[pi+24].face[6].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[6].mian = ms[1];
           Cube[pi+24].face[5].c = peise[peisezhi][ms[2]];
           Cube[pi+24].face[5].mian = ms[2];
         }
         else if (ms1 == 1) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[5]);
           MTurn(24,120.0);
           zhuandong(Cube[pi+24]);
           Cube[pi+24].face[7].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[7].mian = ms[1];
           Cube[pi+24].face[6].c = peise[peisezhi][ms[2]];
           Cube[pi+24].face[6].mian = ms[2];
           Cube[pi+24].face[0].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[0].mian = ms[0];
         }
         else if (ms1 == 2) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[5]);
           MTurn(24,-120.0);
           zhuandong(Cube[pi+24]);
           Cube[pi+24].face[7].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[7].mian = ms[0];
           Cube[pi+24].face[6].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[6].mian = ms[1];
           Cube[pi+24].face[0].c = peise[peisezhi][ms[2]];
           Cube[pi+24].face[0].mian = ms[2];
         }
         else if (ms1 == 4) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[5]);
           Cube[pi+24].face[7].c = peise[peisezhi][ms[2]];
           Cube[pi+24].face[7].mian = ms[2];
           Cube[pi+24].face[6].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[6].mian = ms[0];
           Cube[pi+24].face[0].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[0].mian = ms[1];
         }
        }
        else if (n == 2) {
          if (ms1 == 0) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[3]);
           Cube[pi+24].face[0].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[0].mian = ms[0];
           Cube[pi+24].face[1].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[1].mian = ms[1];
          }
          else if (ms1 == 1) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[4]);
           MTurn(25,180.0);
           zhuandong(Cube[pi+24]);
           Cube[pi+24].face[0].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[0].mian = ms[0];
           Cube[pi+24].face[1].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[1].mian = ms[1];
          }
          else if (ms1 == 2) {
           Cube[pi+24] = CopyPiece(Gouzaokuai[4]);
           Cube[pi+24].face[0].c = peise[peisezhi][ms[1]];
           Cube[pi+24].face[0].mian = ms[1];
           Cube[pi+24].face[1].c = peise[peisezhi][ms[0]];
           Cube[pi+24].face[1].mian = ms[0];
          }
        }
        // j=0 gives 325.9 degrees, j=10 none.
        MTurn(0, (10-j) * 32.59);
        if (Cube[pi+24] != null) {
        zhuandong(Cube[pi+24]);
        if (zddata[i][0] > 0) {
         MTurn(30, zddata[i][0]*90);
         zhuandong(Cube[pi+24]);
        }
        if (zddata[i][1] > 0) {
         MTurn(31, zddata[i][1]*90);
         zhuandong(Cube[pi+24]);
        }
        if (zddata[i][2] > 0) {
         MTurn(30, zddata[i][2]*90);
         zhuandong(Cube[pi+24]);
        }
        }
      }
    }
  }
  Mxz[24].x = 0.0;
  Mxz[24].y = 0.0;
  Mxz[24].z = 0.0;
  // Mxz[26] is taken from Mxz[0] before the loop overwrites Mxz[0..23].
  Mxz[26] = zhongdian(Mxz[24],Mxz[0],0.7);
  for (int i = 0; i < 24; i++) {
    MTurn(30, zddata[i][0] * 90);
    Mxz[i] = DianZhuanDong(Mxz[26]);
    if (zddata[i][1] > 0) {
      MTurn(31, zddata[i][1] * 90);
      Mxz[i] = DianZhuanDong(Mxz[i]);
    }
    if (zddata[i][2] > 0) {
      MTurn(30, zddata[i][2] * 90);
      Mxz[i] = DianZhuanDong(Mxz[i]);
    }
  }
  zhengtikuai = Gouzaocube(2.3);
  MTurn(30, 180.0);
  // Mxz[26..29] are reused; 27, 28, 29 are Mxz[30] after one, two, three quarter turns about axis
  // 31.
  Mxz[26] = DianZhuanDong(Mxz[31]);
  MTurn(31, 90f);
  Mxz[27] = DianZhuanDong(Mxz[30]);
  Mxz[28] = DianZhuanDong(Mxz[27]);
  Mxz[29] = DianZhuanDong(Mxz[28]);
  Surface sf = new Surface();
  for (int i = 0; i < 24; i++) {
   sf.a = Mxz[i].x;
   sf.b = Mxz[i].y;
   sf.c = Mxz[i].z;
   sf.d = 0.8;
   zhengtikuai = qiege(zhengtikuai,sf);
  }
  for (int i = 0; i < 152; i++) {
   CubeX[i] = i;
  }
}
/**
 * Rebuilds the 11 pieces around Z from templates, then turns each until it matches its prior
 * orientation within 0.03. sx must be 1..7, since Gouzaokuai[sx-1] is read.
 */
void Chongzhuangkuai(int Z) {
 for (int I = 0; I < 11; I++) {
   int ms = CubeX[PiceLunHuan[Z][I]];
   int II = Cube[ms].sx - 1;
   Piece kuai = CopyPiece(Cube[ms]);
   for (int j = 0; j < Cube[ms].ds - 1; j++) {
      Cube[ms].p[j].x = Gouzaokuai[II].p[j].x;
      Cube[ms].p[j].y = Gouzaokuai[II].p[j].y;
      Cube[ms].p[j].z = Gouzaokuai[II].p[j].z;
   }
   MTurn(0, (10-I) * 32.59);
   zhuandong(Cube[ms]);
   if (zddata[Z][0] > 0) {
    MTurn(30, zddata[Z][0]*90f);
    zhuandong(Cube[ms]);
   }
   if (zddata[Z][1] > 0) {
    MTurn(31, zddata[Z][1]*90f);
    zhuandong(Cube[ms]);
   }
   if (zddata[Z][2] > 0) {
    MTurn(30, zddata[Z][2]*90f);
    zhuandong(Cube[ms]);
   }

   if(kuai.sx == 3) {
     Mxz[24].x = Cube[ms].p[1].x;
     Mxz[24].y = Cube[ms].p[1].y;
     Mxz[24].z = Cube[ms].p[1].z;
     MTurn(24,120.0);
     int kk = 0;
     // After three 120-degree turns the piece is back where the template put it.
     while (kk < 3) {
       if (distance(kuai.p[0],Cube[ms].p[0]) < 0.03) {
         break;
       }
       else {
         zhuandong(Cube[ms]);
         kk ++;
       }
     }
   }
   else if(kuai.sx == 5) {
     Mxz[24] = zhongdian(Cube[ms].p[0], Cube[ms].p[1],0.5);
     // Gives the centroid (p0+p1+p7)/3.
     Mxz[24] = zhongdian(Mxz[24], Cube[ms].p[7], 0.33333333333);
     MTurn(24,120.0);
     int kk = 0;
     while (kk < 3) {
       if (distance(kuai.p[7],Cube[ms].p[7]) < 0.03) {
         break;
       }
       else {
         zhuandong(Cube[ms]);
         kk ++;
       }
     }
   }
   else if (kuai.sx == 4) {
     Mxz[24] = zhongdian(Cube[ms].p[3], Cube[ms].p[5], 0.5);
     MTurn(24,180.0);
     // Two orientations, so at most one half turn.
     if (distance(kuai.p[1],Cube[ms].p[1]) > 0.03) {
       zhuandong(Cube[ms]);
     }
   }
   else if (kuai.sx == 6) {
     Mxz[24] = zhongdian(Cube[ms].p[0], Cube[ms].p[15], 0.5);
     MTurn(24,180.0);
     if (distance(kuai.p[2],Cube[ms].p[2]) > 0.03) {
       zhuandong(Cube[ms]);
     }
   }
 }
}
Point3d zhongdian(Point3d p1, Point3d p2, double n) {
 Point3d dd1 = new Point3d();
  dd1.x = p1.x + (p2.x - p1.x) * n;
  dd1.y = p1.y + (p2.y - p1.y) * n;
  dd1.z = p1.z + (p2.z - p1.z) * n;
  return dd1;
}
Point3d kongzhidian(Point3d pd0, Point3d pd1, Point3d pd2) {
  Point3d dd1,dd2;
  double b,b1,b2,n,v;
  dd1 = zhongdian(pd1,pd2,0.5);
  b1 = (pd1.x-pd0.x)*(pd1.x-pd0.x)+(pd1.y-pd0.y)*(pd1.y-pd0.y)+(pd1.z-pd0.z)*(pd1.z-pd0.z);
  b2 = (dd1.x-pd0.x)*(dd1.x-pd0.x)+(dd1.y-pd0.y)*(dd1.y-pd0.y)+(dd1.z-pd0.z)*(dd1.z-pd0.z);
  // Builds a point on the tangent at pd1. With pd1 and pd2 both r from pd0, dd2 is where their
  // tangents meet, r/cos v from pd0, v being half the angle at pd0. Example: r=1, v=60 degrees
  // gives b2=0.25, dd2 at distance 2, b=tan40/tan60, about 0.484. The guard keeps acos and tan(v)
  // finite; otherwise the midpoint is returned.
  if (b1 > 1E-10 && b2 > 1E-10 && b2 < b1) {
    dd2 = zhongdian(pd0,dd1,b1/b2);
    n = Math.sqrt(b1);
    v = Math.acos(Math.sqrt(b2)/n);
    b =  Math.tan(2*v/3)/ Math.tan(v);
    dd1 = zhongdian(pd1,dd2,b);
  }
  return dd1;
}
Point3d huzhongdian(Point3d pd,Point3d pd1,Point3d pd2) {
 Point3d p;
  p = zhongdian(pd1,pd2,0.5);
  // Pushes the chord midpoint out from pd to pd1's distance. Example: pd at origin, pd1=(1,0,0),
  // pd2=(0,1,0): midpoint (0.5,0.5,0) scaled by 1.414 gives (0.707,0.707,0).
  double b1 = (pd1.x-pd.x)*(pd1.x-pd.x)+(pd1.y-pd.y)*(pd1.y-pd.y)+(pd1.z-pd.z)*(pd1.z-pd.z);
  if (b1 > 1E-9) {
    double b2 = (p.x-pd.x)*(p.x-pd.x)+(p.y-pd.y)*(p.y-pd.y)+(p.z-pd.z)*(p.z-pd.z);
    p = zhongdian(pd,p,Math.sqrt(b1)/Math.sqrt(b2));
  }
  return p;
}
Point3d hulingjiedian(Point3d Zpd,Point3d pd0,Point3d pd1,Point3d pd2) {
  Point3d pd11 = new Point3d();
  Point3d pd22 = new Point3d();
  Point3d pd00 = new Point3d();
  // Bisection needs opposite signs; pd11 stays on the negative side, pd22 on the positive. A zero
  // or shared sign returns the arc midpoint unsearched.
  if (xianshizhi(pd1,Zpd) < 0 && xianshizhi(pd2,Zpd) > 0) {
    pd11.x = pd1.x;
    pd11.y = pd1.y;
    pd11.z = pd1.z;
    pd22.x = pd2.x;
    pd22.y = pd2.y;
    pd22.z = pd2.z;
  }
  else if (xianshizhi(pd1,Zpd) > 0 && xianshizhi(pd2,Zpd) < 0) {
    pd11.x = pd2.x;
    pd11.y = pd2.y;
    pd11.z = pd2.z;
    pd22.x = pd1.x;
    pd22.y = pd1.y;
    pd22.z = pd1.z;
  }
  else {
    return  huzhongdian(pd0,pd1,pd2);
  }
  double v0,v1 = 1.0;
  // At most 30 halvings, each midpoint pushed back onto the arc about pd0; stops once within
  // 0.000005 of zero.
  for (int I = 0; I < 30; I++) {
    pd00 = huzhongdian(pd0,pd11,pd22);
    v0 = xianshizhi(pd00,Zpd);
    if (v0 < 0) {
      pd11 = pd00;
    } else if (v0 > 0) {
      pd22 = pd00;
    }
   if (Math.abs(v0) < 0.000005) break;
  }
  return pd00;
}
double xianshizhi(Point3d pp1,Point3d pp2) {
  Point3d pp1a = new Point3d();
  Point3d pp2a = new Point3d();
  Point3d zx = new Point3d();
  dbh3(pp1a,pp1);
  dbh3(pp2a,pp2);
  zx.x = 0.0;
  zx.y = 0.0;
  zx.z = 0.0 - (zz0+zz1);
  double d = distance(pp1a,pp2a);
  double d0 = distance(pp1a,zx);
  double d1 = distance(pp2a,zx);
  // Law of cosines: cosine of the angle at the transformed pp1 between the transformed pp2 and
  // (0,0,-(zz0+zz1)). Example: pp1a at origin, pp2a=(1,0,0), zx=(0,0,-1) gives (1+1-2)/2 = 0.
  return (d*d+d0*d0-d1*d1)/(2.0*d*d0);
}
}
