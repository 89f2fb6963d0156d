/*
 * Shows a twisty puzzle of 24 turnable faces and 152 pieces as an applet. init builds six template
 * shapes by cutting a cube with planes and spheres, places every piece for a 24-letter shape code,
 * parses the formulas and the script, silently plays any initial script or scramble, saves that
 * state for clear() and starts the animator thread. A face turn rotates its slot pieces frame by
 * frame, then cycles CubeX and CubeTurn and re-seats the pieces from the templates; a whole-puzzle
 * spin changes only the view matrix and the labels in mianzhishi. Playback runs on the animator
 * thread, which shares indices, bracket stacks and flags with the event handlers and trades
 * control with them through wait and notify.
 */
import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;
import java.text.DecimalFormat;

/**
 * 百慕大鸢形24面体魔方演示小程序。
 * <p>
 * The shape is a 24-letter code: each letter picks an 11-bit row from bianmacanshu for one of 24
 * faces, and the tables below say which face bits must be tested together. The six piece shapes
 * are built by cutting a cube with planes and spheres, turned with matrices and projected in
 * perspective onto the screen.
 */
public final class BMDyx24Play extends Applet // 小程序类, 主类
         implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener {
   //面关系
   private static final int[][] picemian={
      {3,0,0,24,0,3,6},
      {3,0,1,3,5,25,0},
      {3,0,2,25,1,4,4},
      {3,0,3,4,3,8,3},
      {3,0,4,8,2,26,0},
      {3,0,5,26,1,1,1},
      {3,0,6,1,0,24,1},
      {3,1,2,26,2,5,4},
      {3,1,3,5,3,9,3},
      {3,1,4,9,2,27,0},
      {3,1,5,27,1,2,1},
      {3,1,6,2,0,24,2},
      {3,2,2,27,2,6,4},
      {3,2,3,6,3,10,3},
      {3,2,4,10,2,28,0},
      {3,2,5,28,1,3,1},
      {3,2,6,3,0,24,3},
      {3,3,2,28,2,7,4},
      {3,3,3,7,3,11,3},
      {3,3,4,11,2,25,2},
      {3,4,0,29,0,12,6},
      {3,4,1,12,5,33,0},
      {3,4,2,33,1,8,4},
      {3,4,5,25,3,11,1},
      {3,4,6,11,0,29,1},
      {3,5,0,30,0,13,6},
      {3,5,1,13,5,34,0},
      {3,5,2,34,1,9,4},
      {3,5,5,26,3,8,1},
      {3,5,6,8,0,30,1},
      {3,6,0,31,0,14,6},
      {3,6,1,14,5,35,0},
      {3,6,2,35,1,10,4},
      {3,6,5,27,3,9,1},
      {3,6,6,9,0,31,1},
      {3,7,0,32,0,15,6},
      {3,7,1,15,5,36,0},
      {3,7,2,36,1,11,4},
      {3,7,5,28,3,10,1},
      {3,7,6,10,0,32,1},
      {3,8,5,33,0,16,1},
      {3,8,6,16,0,30,2},
      {3,9,5,34,1,17,1},
      {3,9,6,17,0,31,2},
      {3,10,5,35,1,18,1},
      {3,10,6,18,0,32,2},
      {3,11,5,36,2,19,1},
      {3,11,6,19,0,29,3},
      {3,12,0,29,2,19,6},
      {3,12,1,19,5,37,0},
      {3,12,2,37,1,20,4},
      {3,12,3,20,3,16,3},
      {3,12,4,16,2,33,1},
      {3,13,0,30,1,16,6},
      {3,13,1,16,5,38,0},
      {3,13,2,38,1,21,4},
      {3,13,3,21,3,17,3},
      {3,13,4,17,2,34,1},
      {3,14,0,31,2,17,6},
      {3,14,1,17,5,39,3},
      {3,14,2,39,2,22,4},
      {3,14,3,22,3,18,3},
      {3,14,4,18,2,35,2},
      {3,15,0,32,2,18,6},
      {3,15,1,18,5,40,0},
      {3,15,2,40,1,23,4},
      {3,15,3,23,3,19,3},
      {3,15,4,19,2,36,2},
      {3,16,4,20,2,38,2},
      {3,17,4,21,2,39,2},
      {3,18,4,22,2,40,2},
      {3,19,4,23,2,37,3},
      {3,20,0,41,0,21,6},
      {3,20,1,21,5,38,3},
      {3,20,5,37,3,23,1},
      {3,20,6,23,0,41,1},
      {3,21,0,41,2,22,6},
      {3,21,1,22,5,39,3},
      {3,22,0,41,3,23,6},
      {3,22,1,23,5,40,3},
      {2,0,7,3,10},
      {2,0,8,4,9},
      {2,0,9,8,8},
      {2,0,10,1,7},
      {2,1,8,5,9},
      {2,1,9,9,8},
      {2,1,10,2,7},
      {2,2,8,6,9},
      {2,2,9,10,8},
      {2,2,10,3,7},
      {2,3,8,7,9},
      {2,3,9,11,8},
      {2,4,7,12,10},
      {2,4,8,8,9},
      {2,4,10,11,7},
      {2,5,7,13,10},
      {2,5,8,9,9},
      {2,5,10,8,7},
      {2,6,7,14,10},
      {2,6,8,10,9},
      {2,6,10,9,7},
      {2,7,7,15,10},
      {2,7,8,11,9},
      {2,7,10,10,7},
      {2,8,10,16,7},
      {2,9,10,17,7},
      {2,10,10,18,7},
      {2,11,10,19,7},
      {2,12,7,19,10},
      {2,12,8,20,9},
      {2,12,9,16,8},
      {2,13,7,16,10},
      {2,13,8,21,9},
      {2,13,9,17,8},
      {2,14,7,17,10},
      {2,14,8,22,9},
      {2,14,9,18,8},
      {2,15,7,18,10},
      {2,15,8,23,9},
      {2,15,9,19,8},
      {2,16,9,20,8},
      {2,17,9,21,8},
      {2,18,9,22,8},
      {2,19,9,23,8},
      {2,20,7,21,10},
      {2,20,10,23,7},
      {2,21,7,22,10},
      {2,22,7,23,10}
   };
   //块轮换表：第f面转动的11块，picemian第r行中的(f,b)对给出PiceLunHuan[f][mianweizhi[b]]=r+24
   private static final int[][] PiceLunHuan={
      {24,104,25,26,105,27,106,28,29,107,30},
      {30,107,29,31,108,32,109,33,34,110,35},
      {35,110,34,36,111,37,112,38,39,113,40},
      {40,113,39,41,114,42,115,43,25,104,24},
      {44,116,45,46,117,27,105,26,47,118,48},
      {49,119,50,51,120,32,108,31,52,121,53},
      {54,122,55,56,123,37,111,36,57,124,58},
      {59,125,60,61,126,42,114,41,62,127,63},
      {53,121,52,28,106,27,117,46,64,128,65},
      {58,124,57,33,109,32,120,51,66,129,67},
      {63,127,62,38,112,37,123,56,68,130,69},
      {48,118,47,43,115,42,126,61,70,131,71},
      {72,132,73,74,133,75,134,76,45,116,44},
      {77,135,78,79,136,80,137,81,50,119,49},
      {82,138,83,84,139,85,140,86,55,122,54},
      {87,141,88,89,142,90,143,91,60,125,59},
      {65,128,64,76,134,75,144,92,78,135,77},
      {67,129,66,81,137,80,145,93,83,138,82},
      {69,130,68,86,140,85,146,94,88,141,87},
      {71,131,70,91,143,90,147,95,73,132,72},
      {96,148,97,92,144,75,133,74,98,149,99},
      {100,150,101,93,145,80,136,79,97,148,96},
      {102,151,103,94,146,85,139,84,101,150,100},
      {99,149,98,95,147,90,142,89,103,151,102}
   };
   //编码参数表
   private static final String[] bianmacanshu={
      "00111000110",
      "11000101001",
      "00111010111",
      "11000001000",
      "00110110111",
      "11001001010",
      "00100110101",
      "11011001110",
      "00000110001",
      "10111001110",
      "01000111001",
      "00000000000",
      "10110101111",
      "01001011011",
      "00100000100",
      "11010101111",
      "00001010011",
      "10100001100",
      "01010111111",
      "00001000010",
      "10100101101",
      "01011011111"
   };
   //初始编码：参数Order为0到10时的魔方编码，0为未切割的形状
   private static final String[] chushibianma={
      "llllllllllllllllllllllll",
      "rellidgjttromfgttltllfdf",
      "mldlkdhkndillodrqlldtktg",
      "qtlblsmoqirugtlsgtjtlltl",
      "kojagrrurblivlllltnlibfl",
      "jiqtdeldlditdagjlfotdlbl",
      "gioaiaiojlglrhknrttlklkl",
      "siodrgogiulrtedutljdldfd",
      "tfulqgovlllorjajltldikog",
      "tkljpeakldlqabvdldfllbla",
      "loiaalbioliilbfdltlodflt"
   };
   //面关系
   private static final int[][] mianguanxi={
      {3,4,8,1},
      {0,5,9,2},
      {1,6,10,3},
      {2,7,11,0},
      {12,8,0,11},
      {13,9,1,8},
      {14,10,2,9},
      {15,11,3,10},
      {5,0,4,16},
      {6,1,5,17},
      {7,2,6,18},
      {4,3,7,19},
      {19,20,16,4},
      {16,21,17,5},
      {17,22,18,6},
      {18,23,19,7},
      {8,12,20,13},
      {9,13,21,14},
      {10,14,22,15},
      {11,15,23,12},
      {21,16,12,23},
      {22,17,13,20},
      {23,18,14,21},
      {20,19,15,22}
   };
   //边关系
   private static final int[][] bianguanxi={
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0},
      {3,6,8,0},{3,6,8,0}
   };
   //面关系(彩图板块)
   private static final int[][] mianguanxiq={
      {3,6,10,5,4,4,9,3,8,3,8,2,1,1,7,0},
      {0,6,10,5,5,4,9,3,9,3,8,2,2,1,7,0},
      {1,6,10,5,6,4,9,3,10,3,8,2,3,1,7,0},
      {2,6,10,5,7,4,9,3,11,3,8,2,0,1,7,0},
      {12,6,10,5,8,4,9,3,0,3,8,2,11,1,7,0},
      {13,6,10,5,9,4,9,3,1,3,8,2,8,1,7,0},
      {14,6,10,5,10,4,9,3,2,3,8,2,9,1,7,0},
      {15,6,10,5,11,4,9,3,3,3,8,2,10,1,7,0},
      {5,6,10,5,0,4,9,3,4,3,8,2,16,1,7,0},
      {6,6,10,5,1,4,9,3,5,3,8,2,17,1,7,0},
      {7,6,10,5,2,4,9,3,6,3,8,2,18,1,7,0},
      {4,6,10,5,3,4,9,3,7,3,8,2,19,1,7,0},
      {19,6,10,5,20,4,9,3,16,3,8,2,4,1,7,0},
      {16,6,10,5,21,4,9,3,17,3,8,2,5,1,7,0},
      {17,6,10,5,22,4,9,3,18,3,8,2,6,1,7,0},
      {18,6,10,5,23,4,9,3,19,3,8,2,7,1,7,0},
      {8,6,10,5,12,4,9,3,20,3,8,2,13,1,7,0},
      {9,6,10,5,13,4,9,3,21,3,8,2,14,1,7,0},
      {10,6,10,5,14,4,9,3,22,3,8,2,15,1,7,0},
      {11,6,10,5,15,4,9,3,23,3,8,2,12,1,7,0},
      {21,6,10,5,16,4,9,3,12,3,8,2,23,1,7,0},
      {22,6,10,5,17,4,9,3,13,3,8,2,20,1,7,0},
      {23,6,10,5,18,4,9,3,14,3,8,2,21,1,7,0},
      {20,6,10,5,19,4,9,3,15,3,8,2,22,1,7,0}
   };
   /**
    * A permutation of 0 to 10 mapping a bit position of a face row to a PiceLunHuan column.
    */
   private int[] mianweizhi={0,2,3,5,7,8,10,1,4,6,9};
   //正多体轴代码
   private static final int[][] zddata={
      {0,0,0},{1,0,0},{2,0,0},{3,0,0},
      {1,1,0},{1,1,1},{1,1,2},{1,1,3},{2,1,1},{2,1,2},{2,1,3},{2,1,0},
      {0,1,0},{0,1,1},{0,1,2},{0,1,3},{3,1,1},{3,1,2},{3,1,3},{3,1,0},
      {1,2,0},
      {0,2,0},
      {3,2,0},
      {2,2,0}
   };
   //正多体三个轴的正常夹角α
   private static final double[] jiaodu0=new double[]{0,90,-90};
   private static final double[] jiaodu1=new double[]{0,35.26438968,90,144.73561032};
   private static final double[] jiaodu2=new double[]{0,120,-120,30,150,-90,-30,90,210};
   //颜色
   private int[][] colors={
      {0,0,0},
      {0,0,128},
      {0,0,255},
      {0,85,0},
      {0,85,128},
      {0,85,255},
      {0,170,0},
      {0,170,128},
      {0,170,255},
      {0,255,0},
      {0,255,128},
      {0,255,255},
      {128,0,0},
      {128,0,128},
      {128,0,255},
      {128,85,0},
      {128,85,128},
      {128,85,255},
      {128,170,0},
      {128,170,128},
      {128,170,255},
      {128,255,0},
      {128,255,128},
      {128,255,255},
      {255,0,0},
      {255,0,128},
      {255,0,255},
      {255,85,0},
      {255,85,128},
      {255,85,255},
      {255,170,0},
      {255,170,128},
      {255,170,255},
      {255,255,0},
      {255,255,128},
      {255,255,255},
      {140,140,140}
   };
   //配色表
   private static final int[][] peise={
      {
      /*0*/ 0,23,26,17,
      /*1*/ 30,6,2,5,
      /*2*/ 34,24,16,21,
      /*3*/ 13,4,33,3,
      /*4*/ 1,9,12,25,
      /*5*/ 15,14,27,11,
      /*6*/ 32,13,5,33,
      /*7*/ 25,15,1,26,
      /*8*/ 2,29,30,14,
      /*9*/ 27,20,24,16,
      /*10*/8,34,17,21},
       {
      /*0*/ 0,2,6,27,
      /*1*/ 11,33,13,21,
      /*2*/ 3,26,35,12,
      /*3*/ 27,2,21,24,
      /*4*/ 3,12,13,11,
      /*5*/ 24,26,35,6,
      /*6*/ 33,13,9,7,
      /*7*/ 14,18,21},
       {
      /*0*/0,
      /*1*/1,3,2,
      /*2*/3,4,2,
      /*3*/1,4,1,
      /*4*/3,4,2,
      /*5*/8,10,5,
      /*6*/11,5,11,
      /*7*/6,8,10,
      /*8*/8,10,5,
      /*9*/11,6,11,
      /*10*/6,8,10,
      /*11*/5,21},
       {
      /*0*/0,1,2,
      /*1*/6,5,4,
      /*2*/3,7,11,
      /*3*/10,9,8,
      /*4*/12,3,10,
      /*5*/11,2,6,
      /*6*/14,4,13,
      /*7*/5,1,13,
      /*8*/5,1,14,
      /*9*/4,11,2,
      /*10*/6,3,10,
      /*11*/21}
   };

   private int[] zhengtizhuan={0,0,0,1,4,2,1,4,2,5,5,5};
   //面顶点与染色法的对立数据表
   private int[][] mianlh={
      {
      /*0*/ 16,13,5,8,
      /*1*/ 20,17,1,4,
      /*2*/ 21,9,0,12,
      /*3*/ 22,6,3,19,
      /*4*/ 23,14,2,11,
      /*5*/ 15,18,10,7,
      /*6*/ 28,25,26,27
      },
       {
      /*0*/ 17,14,6,9,
      /*1*/ 21,18,2,5,
      /*2*/ 22,10,1,13,
      /*3*/ 23,7,0,16,
      /*4*/ 20,15,3,8,
      /*5*/ 12,19,11,4,
      /*6*/ 28,29,26,24
},
       {
      /*0*/ 0,1,2,3,
      /*1*/ 8,9,10,11,
      /*2*/ 5,6,7,4,
      /*3*/ 13,14,15,12,
      /*4*/ 16,17,18,19,
      /*5*/ 20,21,22,23,
      /*6*/ 24,25,29,27
},
       {
      /*0*/19,12,4,11,
      /*1*/23,16,0,7,
      /*2*/20,8,3,15,
      /*3*/21,5,2,18,
      /*4*/22,13,1,10,
      /*5*/14,17,9,6,
      /*6*/28,24,26,29
},
       {
      /*0*/23,22,21,20,
      /*1*/15,14,13,12,
      /*2*/18,17,16,19,
      /*3*/10,9,8,11,
      /*4*/7,6,5,4,
      /*5*/3,2,1,0,
      /*6*/29,25,24,27
},
       {
      /*0*/18,15,7,10,
      /*1*/22,19,3,6,
      /*2*/23,11,2,14,
      /*3*/20,4,1,17,
      /*4*/21,12,0,9,
      /*5*/13,16,8,5,
      /*6*/28,27,26,25}
   };
   private int[] mianxuhao={3,5,4,11,20,23,22,7,21,8,15,12,19,16,17,6,0,10,13,2,18,9,1,14};
   /**
    * Six face indices of zhengtikuai, the cube that MakeCube trims with the 24 face planes. Under
    * Alt, mouseClicked hit-tests these faces to choose a whole-puzzle spin, and entry k stands for
    * spin k.
    */
   private int[] zhengtimian={21,24,29,14,5,0};
   //构造
   boolean IsGouzao(String code){
      // Validates a 24-letter shape code. Each letter from 'a' to 'v' selects one of the 22 rows
      // of bianmacanshu as the 11 bits of that face, and rows 24 to 41 stay zero. Each of the 128
      // picemian rows is then checked: a row gives its pair count (3 or 2) followed by that many
      // (face, bit) pairs, and row r describes piece r+24. The code is rejected when a letter is
      // out of range or when two pairs of one piece are both set, so each piece can be claimed by
      // at most one face bit.
      int i,j,k,n,m;
      boolean g=true;
      int[][] zhedata=new int[42][11];
      int a;
      //设定码与顶点的对应关系
      for(i=0;i<24;i++)
      {
         a=code.charAt(i);
         // A character outside 'a'..'v' makes g false. The break leaves the later rows at zero,
         // and the result stays false whatever the piece check below finds.
         if(a<'a'||a>'v'){g=false;break;}
         else
         {
            a=a-'a';
            for(j=0;j<11;j++)
            zhedata[i][j]=bianmacanshu[a].charAt(j)-'0';
         }
      }
      for(i=24;i<42;i++)
      for(j=0;j<11;j++)zhedata[i][j]=0;
      //修改顶点数组并判断一个顶点朝外的有多个面的情况
      for(i=0;i<128;i++)
      {
         m=picemian[i][0];k=0;
         // For a three-pair row the pairs sit in columns 1-2, 3-4 and 5-6, hence n*2+1 and n*2+2.
         // k counts how many of the piece's pairs are set.
         for(n=0;n<m;n++) if(zhedata[picemian[i][n*2+1]][picemian[i][n*2+2]]==1) k=k+1;
         if(k>1){g=false;break;}
      }
      return(g);
   }
   //动
   boolean IsMove(String code){
      // Checks that a shape code can be peeled apart completely. After loading the face bits as
      // IsGouzao does, it repeatedly looks for a face not yet removed whose four mianguanxiq
      // groups all read zero; each group is a face index followed by three bit positions of that
      // face, twelve bits in all. Such a face has its own row cleared and is marked, which can
      // free further faces. The code passes only if every one of the 24 faces is eventually
      // removed.
      int i,j,k;
      boolean g=true;
      int[][] zhedata=new int[42][11];
      int[] fa=new int[24];
      int a,d;
      int jstag=1;
      //设定码与顶点的对应关系
      for(i=0;i<24;i++)
      {
         a=code.charAt(i);
         if(a<'a'||a>'v'){g=false;break;}
         else
         {
            a=a-'a';
            for(j=0;j<11;j++)
            zhedata[i][j]=bianmacanshu[a].charAt(j)-'0';
         }
      }
      for(i=24;i<42;i++)
      for(j=0;j<11;j++)zhedata[i][j]=0;
      for(i=0;i<24;i++) fa[i]=0; //初始化面
      // jstag is set again after each removal so the whole scan repeats. The break restarts the
      // scan from face 0, because clearing one row can make a lower-numbered face removable.
      while(jstag==1){
         jstag=0;
         for(i=0;i<24;i++)
         {
            if(fa[i]==0)
            {
               d=0;
               for(j=0;j<4;j++) //顶点1
               {
                  if(zhedata[mianguanxiq[i][j*4]][mianguanxiq[i][j*4+1]]==1)d=d+1;
               }
               for(j=0;j<4;j++) //顶点2
               {
                  if(zhedata[mianguanxiq[i][j*4]][mianguanxiq[i][j*4+2]]==1)d=d+1;
               }
               for(j=0;j<4;j++) //顶点3
               {
                  if(zhedata[mianguanxiq[i][j*4]][mianguanxiq[i][j*4+3]]==1)d=d+1;
               }
               if(d==0) //该面未参加构成
               {
                  for(j=0;j<11;j++)zhedata[i][j]=0;//将该片面对应的顶点值归零
                  fa[i]=1; //标上已经用过
                  jstag=1;
                  break;
               }
            }
         }
      }
      // k counts the faces that were never removed; any leftover face means the peel stalled, and
      // the code is refused.
      k=0;
      for(i=0;i<24;i++)if(fa[i]==0) k=k+1;
      if(k>0)g=false;
      return(g);
   }

  private Point3d[] Mxz = new Point3d[32];
  private Piece[] Cube = new Piece[152]; // 各块 //魔方元数据 //小块.
  private int[] CubeTurn = new int[24]; //魔方各面的旋转状态
  private int[] CubeX = new int[152];
  private Piece[] Gouzaokuai =new Piece[7];
  private Piece zhengtikuai;
  private  int peisezhi = 0;
  /**
   * Builds a random shape code in two stages. First, faces 0 to 23 are taken in order, and each
   * picks at random among the bianmacanshu rows whose set bits all fall on positions still
   * undecided (2) for that face. Choosing a row fixes its set bits to 1 and sets the other faces'
   * pairs on each claimed piece to 0, so later faces cannot claim the same piece. Second, the peel
   * of IsMove is run, and while faces stay blocked, one blocking neighbour at a time is switched
   * to row 11 and cleared.
   */
  String sjbianma() {
    int[][] peicemas = new int[42][11];
    int[] sj = new int[24];
    int[] sj1 = new int[24];
    int[] Q11 = new int[11];
    int[] faPeice = new int[24];
    for (int i = 0; i < 24; i++) {
       for (int ii = 0; ii < 11; ii++) {
         // 2 marks a bit not yet decided. Rows 24 to 41 start at 0 because they belong to no code
         // letter; this method only ever sets them to 0.
         peicemas[i][ii] = 2;
       }
     }
     for (int i = 24; i < 42; i++) {
       for (int ii = 0; ii < 11; ii++) {
         peicemas[i][ii] = 0;
       }
     }
     for (int i = 0; i < 24; i++) {
       int n = 0;
       for (int j = 0; j < 22; j++) {
         for (int ii = 0; ii < 11; ii++) {
           Q11[ii] = bianmacanshu[j].charAt(ii) - '0';
         }
         int TS = 0;
         for (int ii = 0; ii < 11; ii++) {
           // A row is eligible only if none of its 1-bits hits a position already fixed as 0 or 1
           // for this face, that is, only if TS stays 0.
           if (Q11[ii] == 1 && peicemas[i][ii] < 2) {
             TS++;
           }
         }
        if (TS == 0) {
           sj1[n] = j;
           n++;
         }
       }
       // ds is in 0..199 and ds % n picks a candidate; for example ds=137 with n=5 picks sj1[2].
       // If no row qualified, row 0 is used.
       int ds = (int) Math.floor(Math.random() * 200f);
       int Peicezhi = 0;
       if (n > 0)  {
         Peicezhi = sj1[ds % n];
       }
       sj[i] = Peicezhi;
       for (int ii = 0; ii < 11; ii++) {
             Q11[ii] = bianmacanshu[Peicezhi].charAt(ii) - '0';
           }

   for (int ii = 0; ii < 11; ii++) {
     if (Q11[ii] == 1) {
       peicemas[i][ii] = 1;
       // mianweizhi turns the bit position into a PiceLunHuan column, and subtracting 24 gives the
       // picemian row of the piece this bit claims.
       int pi = PiceLunHuan[i][mianweizhi[ii]] - 24;
       for (int k = 0; k < picemian[pi][0]; k++) {
         // The claiming face's own pair is skipped, so the bit just set to 1 is not overwritten;
         // every other face's pair on this piece becomes 0.
         if (picemian[pi][k * 2 + 1] != i) {
           peicemas[picemian[pi][k * 2 + 1]][picemian[pi][k * 2 + 2]] = 0;
         }
       }
     }
   }
 }
 // Positions that no row claimed become 0, so the peel below sees only the bits that were really
 // chosen.
 for (int i = 0; i < 24; i++) {
   for (int ii = 0; ii < 11; ii++) {
     if (peicemas[i][ii] == 2) {
       peicemas[i][ii] = 0;
     }
   }
 }
 for (int i = 0; i < 24; i++) {
   faPeice[i] = 0;
 }
 boolean FF = true;
 // Outer loop: peel as far as possible, then force one blocking neighbour to row 11 and try again.
 // The loop ends when no face is left, or when a remaining face has no set bit to blame.
 while (FF) {
   boolean FF1 = true;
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
         // A face with no set bit among its 12 neighbour checks is peeled: its row is cleared, it
         // is marked, and the inner scan restarts from face 0.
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
   FF = false;
   if (PeiceN > 0) {
     int ds = (int) Math.floor(Math.random() * 200f);
     int Peicezhi = 0;
     if (PeiceN > 1)  {
       Peicezhi = sj1[ds % PeiceN];
     } else {
       Peicezhi = sj1[0];
     }
     // Pp becomes the face index of the first of the four groups with any checked bit set; that
     // face is the one rewritten below.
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
       // The code for face Pp becomes index 11, its bits are cleared at the same time and it is
       // marked as peeled, so the next pass sees the state that the new letter describes.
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
 // Index 0..21 maps to the letter at the same position, 0 to 'a' and 21 to 'v', the inverse of the
 // code - 'a' decoding in IsGouzao and MakeCube.
 for (int ii = 0; ii < 24; ii++) {
   Str += bmzf.charAt(sj[ii]);
 }
 return Str;
}
/**
 * Places all 152 pieces for a shape code. Slots 0 to 23 take one of two face templates spun about
 * Mxz[0] in steps of 360/11 degrees: letters 'a' to 'k' use Gouzaokuai[0] with step cs, and later
 * letters use Gouzaokuai[1] with step cs-11, stored in CubeTurn. Each slot is then moved into
 * place by zddata's quarter turns about the z and y axes. Slots 24 to 151 are built from the bits
 * of the faces that can claim them. makepice must have run first, since its templates and axes are
 * used here.
 */
void MakeCube(String bianma) {
  int[] ms = new int[3];
  int[] qp = new int[128];
  int[][] peicemas = new int[42][11];
  for (int i = 0; i < 24; i++) {
    int cs = bianma.charAt(i) - 'a';
    for (int j = 0; j < 11; j++) {
      peicemas[i][j] = bianmacanshu[cs].charAt(j) - '0';
    }
  }
  for (int i = 24; i < 42; i++) {
    for (int j = 0; j < 11; j++) {
      peicemas[i][j] = 0;
    }
  }
  for (int i = 0; i < 24; i++) {
    int cs = bianma.charAt(i) - 'a';
   if (cs < 11) {
      Cube[i] = CopyPiece(Gouzaokuai[0]);
        // For example the letter 'd' gives cs=3 and a turn of 3*360/11, about 98.18 degrees, about
        // Mxz[0]. MTurn only fills the sa matrix and zhuandong applies it, so each MTurn has to be
        // followed by the zhuandong it is meant for.
        MTurn(0, 360.0 / 11.0 * cs);
        zhuandong(Cube[i]);
        CubeTurn[i] = cs;
        // Only the outer face (face 0 here, face 5 on the other template) takes the slot's colour,
        // from scheme peisezhi at index slot+1. mian keeps the face number that the Face
        // parameters and sticker painting look for.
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
   // Row i of zddata holds three quarter-turn counts: about z (Mxz[30]), then about y (Mxz[31]),
   // then about z again. A zero count skips that turn.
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
  // Spin axes for the templates, taken before those templates are moved: Mxz[24] runs through
  // vertex 1 of template 5 for the 120 degree turns, and Mxz[25] through the midpoint of vertices
  // 3 and 5 of template 4 for the half turn.
  Mxz[24].x = Gouzaokuai[5].p[1].x;
  Mxz[24].y = Gouzaokuai[5].p[1].y;
  Mxz[24].z = Gouzaokuai[5].p[1].z;
  Mxz[25] = zhongdian(Gouzaokuai[4].p[3],Gouzaokuai[4].p[5],0.5);
  for (int i = 0; i < 128; i++) {
   qp[i] = 0;
  }
  // Each shared piece appears under several faces in PiceLunHuan. qp makes sure each is built only
  // once, by the first face i and column j that list it, and that face and column fix its
  // placement below.
  for (int i = 0; i < 24; i++) {
   for (int j = 0; j < 11; j++) {
      int pi = PiceLunHuan[i][j]-24;
      if (qp[pi] == 0) {
        qp[pi] = 1;
        int n = picemian[pi][0];
        int ms1 = 0;
        for (int k = 0; k < n; k++) {
          int p1 = picemian[pi][k * 2 + 1];
          int p2 = picemian[pi][k * 2 + 2];
          // ms1 reads the piece's pair bits as a binary number with the first pair as the high
          // bit: with three pairs, only the third set gives 1, only the second gives 2, only the
          // first gives 4 and none gives 0. ms keeps each pair's face number plus one, which is
          // used as the colour index and as mian.
          ms1 = ms1 * 2 + peicemas[p1][p2];
          ms[k] = p1+1;
        }
        // Three-pair pieces: with no claim the three-sided template 2 is used. With one claim,
        // template 5 is spun by 0, +120 or -120 degrees about Mxz[24] depending on which pair is
        // set, and the three colours rotate with it. Values with two or more bits set build
        // nothing, and the null check below skips them.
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
          // Two-pair pieces: no claim gives template 3. A claim on the second pair gives template
          // 4 turned 180 degrees about Mxz[25]; a claim on the first gives template 4 unturned,
          // with the two colours swapped.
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
        // The piece is turned to column j of face i, by (10-j) steps of 32.59 degrees about
        // Mxz[0], and then carried by face i's zddata turns. Chongzhuangkuai repeats this same
        // chain when it re-seats pieces after a turn.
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
  // Once the pieces are placed, Mxz[0..23] are replaced by face marker points. Mxz[26] is 0.7 of
  // the way from the origin to the current Mxz[0], and each face gets a copy carried by its own
  // zddata turns. PaiXupiece and Isxianshi(int) test these points, and xianshimqb turns faces
  // about them.
  Mxz[24].x = 0.0;
  Mxz[24].y = 0.0;
  Mxz[24].z = 0.0;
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
  // zhengtikuai is a cube 2.3 wide, cut below by the 24 planes whose normals are the marker points
  // (length 0.7) with d = 0.8, so each plane lies 0.8/0.7, about 1.14, from the centre.
  zhengtikuai = Gouzaocube(2.3);
  // Mxz[26] to Mxz[29] become spin axes: the y axis turned 180 degrees about z, then the z axis
  // turned by 90, 180 and 270 degrees about y. Together with Mxz[30] and Mxz[31] they are the six
  // axes SpinM turns about through MTurn(26+mian).
  MTurn(30, 180.0);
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
  // CubeX starts as the identity, so slot s holds piece s. Turns permute CubeX, and Cube[] itself
  // keeps each piece at its own index.
  for (int i = 0; i < 152; i++) {
   CubeX[i] = i;
  }
}
/**
 * Re-seats the 11 pieces of face Z after a turn. For each column k, the piece now in that slot
 * (found through CubeX) has its vertices reset from its template (index sx-1, so sx 3..6 map to
 * templates 2..5). It is then turned to column k of face Z exactly as MakeCube placed it, while
 * kuai keeps the animated coordinates. A piece can fit its template in several spins, so it is
 * finally spun about its own axis until a reference vertex lies within 0.03 of where the animation
 * left it.
 */
void Chongzhuangkuai(int Z) {
 for (int k = 0; k < 11; k++) {
   int ms = CubeX[PiceLunHuan[Z][k]];
   int t = Cube[ms].sx - 1;
   Piece kuai = CopyPiece(Cube[ms]);
   for (int j = 0; j < Cube[ms].ds - 1; j++) {
      Cube[ms].p[j].x = Gouzaokuai[t].p[j].x;
      Cube[ms].p[j].y = Gouzaokuai[t].p[j].y;
      Cube[ms].p[j].z = Gouzaokuai[t].p[j].z;
   }
   MTurn(0, (10-k) * 32.59);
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

   // Template 2 pieces get up to three 120 degree spins about the axis through vertex 1, stopping
   // once vertex 0 is back within 0.03 of its old place.
   if(kuai.sx == 3) {
     Mxz[24].x = Cube[ms].p[1].x;
     Mxz[24].y = Cube[ms].p[1].y;
     Mxz[24].z = Cube[ms].p[1].z;
     MTurn(24,120.0);
     int kk = 0;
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
     // Template 4 pieces spin about the axis through the centroid of vertices 0, 1 and 7 (the
     // midpoint of 0 and 1, then a third of the way to 7), and vertex 7 is the one matched.
     Mxz[24] = zhongdian(Cube[ms].p[0], Cube[ms].p[1],0.5);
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
     // Template 3 and template 5 pieces have a half-turn axis, so a single 180 degree turn is
     // applied only when the reference vertex is more than 0.03 away.
     Mxz[24] = zhongdian(Cube[ms].p[3], Cube[ms].p[5], 0.5);
     MTurn(24,180.0);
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
/**
 * Returns p1 + n*(p2 - p1). n outside 0..1 extrapolates; for example, from the origin with n = 2
 * the vector doubles, which is how makepice scales Mxz[0].
 */
Point3d zhongdian(Point3d p1, Point3d p2, double n) {
 Point3d dd1 = new Point3d();
  dd1.x = p1.x + (p2.x - p1.x) * n;
  dd1.y = p1.y + (p2.y - p1.y) * n;
  dd1.z = p1.z + (p2.z - p1.z) * n;
  return dd1;
}
/**
 * Returns the Bezier control point next to pd1 for the arc from pd1 to pd2 around centre pd0. dd2
 * is where the tangents at pd1 and pd2 meet: the chord midpoint pushed out from the centre by the
 * factor b1/b2 (radius squared over its squared distance). v is half the arc angle, and the
 * control point lies tan(2v/3)/tan(v) of the way from pd1 to dd2; for a quarter arc v = 45 degrees
 * and the fraction is tan 30, about 0.577. Degenerate input returns the chord midpoint.
 */
Point3d kongzhidian(Point3d pd0, Point3d pd1, Point3d pd2) {
  Point3d dd1,dd2;
  double b,b1,b2,n,v;
  dd1 = zhongdian(pd1,pd2,0.5);
  b1 = (pd1.x-pd0.x)*(pd1.x-pd0.x)+(pd1.y-pd0.y)*(pd1.y-pd0.y)+(pd1.z-pd0.z)*(pd1.z-pd0.z);
  b2 = (dd1.x-pd0.x)*(dd1.x-pd0.x)+(dd1.y-pd0.y)*(dd1.y-pd0.y)+(dd1.z-pd0.z)*(dd1.z-pd0.z);
  if (b1 > 1E-10 && b2 > 1E-10 && b2 < b1) {
    dd2 = zhongdian(pd0,dd1,b1/b2);
    n = Math.sqrt(b1);
    v = Math.acos(Math.sqrt(b2)/n);
    b =  Math.tan(2*v/3)/ Math.tan(v);
    dd1 = zhongdian(pd1,dd2,b);
  }
  return dd1;
}
/**
 * Midpoint of the arc from pd1 to pd2 around pd: the chord midpoint is scaled from pd out to the
 * radius |pd1 - pd|. A radius below about 3e-5 (b1 under 1e-9) returns the chord midpoint
 * unchanged.
 */
Point3d huzhongdian(Point3d pd,Point3d pd1,Point3d pd2) {
 Point3d p;
  p = zhongdian(pd1,pd2,0.5);
  double b1 = (pd1.x-pd.x)*(pd1.x-pd.x)+(pd1.y-pd.y)*(pd1.y-pd.y)+(pd1.z-pd.z)*(pd1.z-pd.z);
  if (b1 > 1E-9) {
    double b2 = (p.x-pd.x)*(p.x-pd.x)+(p.y-pd.y)*(p.y-pd.y)+(p.z-pd.z)*(p.z-pd.z);
    p = zhongdian(pd,p,Math.sqrt(b1)/Math.sqrt(b2));
  }
  return p;
}
/**
 * Finds where the arc from pd1 to pd2 around pd0 crosses the outline of the sphere around Zpd as
 * seen from the eye, that is, where xianshizhi changes sign. The ends are ordered so that pd11
 * lies on the negative side. Up to 30 bisection steps then take the arc midpoint and replace the
 * end that has the same sign, stopping once the value is within 5e-6. If the ends do not have
 * opposite signs, the arc midpoint is returned.
 */
Point3d hulingjiedian(Point3d Zpd,Point3d pd0,Point3d pd1,Point3d pd2) {
  Point3d pd11 = new Point3d();
  Point3d pd22 = new Point3d();
  Point3d pd00 = new Point3d();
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
  double v0;
  for (int i = 0; i < 30; i++) {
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
/**
 * Returns the cosine of the angle at pp1, in view coordinates, between the directions to pp2 and
 * to the eye at (0,0,-(zz0+zz1)), the point dbh5x projects from; it is computed by the law of
 * cosines. For a point on a sphere around pp2, the value is 0 where the line of sight grazes the
 * sphere, negative on the half the eye sees, and positive behind it.
 */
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
  return (d*d+d0*d0-d1*d1)/(2.0*d*d0);
}


    /**
     * Scratch points shared by every gettiansepath call, holding the view-space copies of a face's
     * path points.
     */
    private Point3d[] dd=new Point3d[30];
    
    /**
     * Builds the screen outline of face k of piece b, or an empty path when the face is hidden or
     * turned away. Edge codes are signed and 1-based: e > 0 walks leng[e-1] from its [0] vertex to
     * its [1] vertex, and e < 0 walks leng[-e-1] backwards. leng[..][2] is the arc centre vertex,
     * or -1 for a straight edge. Flat faces are culled by the winding of their first three
     * projected corners. Sphere faces, whose centre vertex is |sx|-1, are clipped against that
     * sphere's outline instead.
     */
    Path2D gettiansepath(Piece b, int k) {
        Point3d[] pp;
        Point3d p1 = new Point3d();
        Point3d p2 = new Point3d();
        Point3d p3 = new Point3d();
        Point3d nn = new Point3d();
        int nbs, ti, iii, i, j, h, tc, tt, t1, i4, i5, i6;
        double dd1, dd2, dx1, dx2, dy1, dy2;
        Path2D p = new Path2D.Double();

        nbs = b.face[k].bs;
        // Faces with mian below 0, such as the template faces makepice sets to -1, give an empty
        // path, so they are neither drawn nor hit by clicks.
        if (b.face[k].mian >= 0) {
            if (b.face[k].sx == 0) {
                if (b.face[k].edge[0] < 0) {
                    ti = -b.face[k].edge[0];
                    ti--;
                    i = b.leng[ti][1];
                    j = b.leng[ti][0];
                } else {
                    ti = b.face[k].edge[0] - 1;
                    i = b.leng[ti][0];
                    j = b.leng[ti][1];
                }

                if (b.face[k].edge[1] < 0) {
                    ti = -b.face[k].edge[1];
                    ti--;
                    h = b.leng[ti][0];
                } else {
                    ti = b.face[k].edge[1] - 1;
                    h = b.leng[ti][1];
                }

                dbh3(p1, b.p[i]);
                dbh3(p2, b.p[j]);
                dbh3(p3, b.p[h]);
                dd1 = dbh5xx(p1);
                dd2 = dbh5yy(p1);
                dx1 = dbh5xx(p2);
                dx2 = dbh5yy(p2);
                dy1 = dbh5xx(p3);
                dy2 = dbh5yy(p3);

                // This is twice the signed screen area of the first three projected corners. Only
                // a negative value, the winding that Isxianshi also treats as front-facing, gets
                // an outline.
                if ((dd1 * dx2 + dd2 * dy1 + dx1 * dy2 - dx2 * dy1 - dd1 * dy2 - dd2 * dx1) < 0) {
                    // Path point layout: index 3i is the start of edge i, 3i+1 and 3i+2 are its
                    // control points, and 3(i+1) is its end.
                    pp = new Point3d[nbs*3+1];
                    for (i = 0; i < nbs*3+1; i++) {
                        pp[i] = new Point3d();
                    }

                    if (b.face[k].edge[0] < 0) {
                        ti = -b.face[k].edge[0];
                        ti--;
                        iii = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[0] - 1;
                        iii = b.leng[ti][0];
                    }
                    pp[0].x = b.p[iii].x;
                    pp[0].y = b.p[iii].y;
                    pp[0].z = b.p[iii].z;
                    dbh3(dd[0], pp[0]);

                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti = -b.face[k].edge[i];
                            ti--;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][0];
                        } else {
                            ti = b.face[k].edge[i] - 1;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][1];
                        }

                        pp[(i + 1)*3].x = b.p[i5].x;
                        pp[(i + 1)*3].y = b.p[i5].y;
                        pp[(i + 1)*3].z = b.p[i5].z;
                        dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);

                        // An edge with a centre vertex (i4 >= 0) is an arc drawn as one cubic.
                        // kongzhidian is called twice with the ends swapped, to get the control
                        // point next to each end.
                        if (i4 >= 0) {
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            p.lineTo(dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        }
                    }
                }
            } else if (b.face[k].sx > 0) { // 内多边形 去掉与多边切点在外一边的部份
                // Convex sphere face with centre vertex tt: tc counts the corners on the eye's
                // side of that sphere's outline (xianshizhi < 0). All of them means the face is
                // drawn whole, none means an empty path.
                tc = 0;
                tt = b.face[k].sx - 1;

                for (j = 0; j < nbs; j++) {
                    if (b.face[k].edge[j] < 0) {
                        ti = -b.face[k].edge[j];
                        ti--;
                        h = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[j] - 1;
                        h = b.leng[ti][0];
                    }
                    dd1 = xianshizhi(b.p[h], b.p[tt]);
                    if (dd1 < 0) {
                        tc++;
                    }
                }

                if (tc == nbs) { // 多边形全在里面
                    pp = new Point3d[nbs*3+1];
                    for (i = 0; i < nbs*3+1; i++) {
                        pp[i] = new Point3d();
                    }

                    if (b.face[k].edge[0] < 0) {
                        ti = -b.face[k].edge[0];
                        ti--;
                        iii = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[0] - 1;
                        iii = b.leng[ti][0];
                    }
                    pp[0].x = b.p[iii].x;
                    pp[0].y = b.p[iii].y;
                    pp[0].z = b.p[iii].z;
                    dbh3(dd[0], pp[0]);

                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti = -b.face[k].edge[i];
                            ti--;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][0];
                        } else {
                            ti = b.face[k].edge[i] - 1;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][1];
                        }

                        pp[(i + 1)*3].x = b.p[i5].x;
                        pp[(i + 1)*3].y = b.p[i5].y;
                        pp[(i + 1)*3].z = b.p[i5].z;
                        dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);

                        if (i4 >= 0) {
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            p.lineTo(dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        }
                    }
                } else if (tc > 0) { // 多边形一部份在里一部份在外
                    pp=new Point3d[nbs*3+7];
                    for (i=0; i<nbs*3+7; i++) {
                        pp[i]=new Point3d();
                    }

                    // Partly visible face: t1 first finds a corner beyond the outline, then moves
                    // on to the next corner in front of it, so the walk starts where the outline
                    // enters the face. The path starts at the outline crossing on the edge before
                    // t1 and follows edges while their end corner is visible. The crossing edge
                    // ends at its outline point, and an arc around the sphere centre closes the
                    // shape.
                    t1 = -1;
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti=-b.face[k].edge[i]; ti--;
                            h=b.leng[ti][1];
                        }
                        else {
                            ti=b.face[k].edge[i]-1;
                            h=b.leng[ti][0];
                        }
                        dd1=xianshizhi(b.p[h], b.p[tt]);
                        if (dd1>=0) {
                            t1=i;
                            break;
                        }
                    }

                    for (i = 0; i < nbs; i++) {
                        ti=b.face[k].edge[(i+t1+nbs)%nbs];
                        if (ti < 0) {
                            ti = -ti;
                            ti--;
                            h = b.leng[ti][1];
                        } else {
                            ti--;
                            h = b.leng[ti][0];
                        }
                        dd1 = xianshizhi(b.p[h], b.p[tt]);
                        if (dd1 < 0) {
                            t1 = (i + t1 + nbs) % nbs;
                            break;
                        }
                    }

                    tc=0;

                    ti=b.face[k].edge[(t1+nbs-1)%nbs];
                    if (ti < 0) {
                        ti = -ti;
                        ti--;
                        i5 = b.leng[ti][0];
                        i4 = b.leng[ti][2];
                        i6 = b.leng[ti][1];
                    } else {
                        ti--;
                        i5 = b.leng[ti][1];
                        i4 = b.leng[ti][2];
                        i6 = b.leng[ti][0];
                    }

                    // The start point is where the edge leading into corner t1 crosses the
                    // outline.
                    pp[0] = hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                    dbh3(dd[0], pp[0]);
                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));

                    for (i = 0; i < nbs; i++) {
                        ti=b.face[k].edge[(t1+i+nbs-1)%nbs];
                        if (ti < 0) {
                            ti = -ti;
                            ti--;
                            i5 = b.leng[ti][0];
                            i4 = b.leng[ti][2];
                            i6 = b.leng[ti][1];
                        } else {
                            ti--;
                            i5 = b.leng[ti][1];
                            i4 = b.leng[ti][2];
                            i6 = b.leng[ti][0];
                        }

                        // Each edge whose end corner is visible is kept whole. The first end
                        // beyond the outline is replaced by the crossing point, and the outline
                        // then closes the shape.
                        dd1 = xianshizhi(b.p[i5], b.p[tt]);
                        if (dd1 < 0) {
                            pp[(i + 1)*3].x = b.p[i5].x;
                            pp[(i + 1)*3].y = b.p[i5].y;
                            pp[(i + 1)*3].z = b.p[i5].z;
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);

                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            pp[(i + 1)*3] = hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));

                            // The closing segment runs from the last crossing back to pp[0] around
                            // the sphere centre tt itself, and the loop ends there since the rest
                            // of the face is hidden.
                            i++;
                            pp[(i + 1)*3].x = pp[0].x;
                            pp[(i + 1)*3].y = pp[0].y;
                            pp[(i + 1)*3].z = pp[0].z;
                            pp[i*3 + 1] = kongzhidian(b.p[tt], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[tt], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                            break;
                        }
                    }
                }
            } else { //面网 去掉与多边切点在里一边的部份
            tc=0;
            tt=-b.face[k].sx-1;

            for (j=0; j<nbs; j++) {
                if (b.face[k].edge[j]<0) {
                    ti=-b.face[k].edge[j]; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[j]-1;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                if (dd1>=0) {
                    tc++;
                }
            }

            if (tc==nbs) { //多边形全在外面
                pp=new Point3d[nbs*3+1];
                for (i=0; i<nbs*3+1; i++) {
                    pp[i]=new Point3d();
                }

                if (b.face[k].edge[0]<0) {
                    ti=-b.face[k].edge[0]; ti--;
                    i=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[0]-1;
                    i=b.leng[ti][0];
                }
                pp[0].x=b.p[i].x;
                pp[0].y=b.p[i].y;
                pp[0].z=b.p[i].z;
                dbh3(dd[0], pp[0]);


                p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                for (i=0; i<nbs; i++) {
                    if (b.face[k].edge[i]<0) {
                        ti=-b.face[k].edge[i]; ti--;
                        i4=b.leng[ti][2];
                        i5=b.leng[ti][0];
                    }
                    else {
                        ti=b.face[k].edge[i]-1;
                        i4=b.leng[ti][2];
                        i5=b.leng[ti][1];
                    }

                    pp[(i+1)*3].x=b.p[i5].x;
                    pp[(i+1)*3].y=b.p[i5].y;
                    pp[(i+1)*3].z=b.p[i5].z;
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    if (i4>=0) {
                        pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                        pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);
                        dbh3(dd[i*3+1], pp[i*3+1]);
                        dbh3(dd[i*3+2], pp[i*3+2]);
                        p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                                dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                                dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                    }
                    else {
                        p.lineTo(dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                    }
                }
            }
            else if (tc>0) { // 多边形一部份在里一部份在外
            pp=new Point3d[nbs*3+7];
            for (i=0; i<nbs*3+7; i++) {
                pp[i]=new Point3d();
            }

            t1=-1;
            for (i=0; i<nbs; i++) {
                if (b.face[k].edge[i]<0) {
                    ti=-b.face[k].edge[i]; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[i]-1;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                if (dd1<0) {
                    t1=i;
                    break;
                }
            }

            for (i=0; i<nbs; i++) {
                ti=b.face[k].edge[(i+t1+nbs)%nbs];
                if (ti<0) {
                    ti=-ti; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti--;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                if (dd1>=0) {
                    t1=(i+t1+nbs)%nbs;
                    break;
                }
            }

            tc=0;
            ti=b.face[k].edge[(t1+nbs-1)%nbs];
            if (ti<0) {
                ti=-ti; ti--;
                i5=b.leng[ti][0];
                i4=b.leng[ti][2];
                i6=b.leng[ti][1];
            }
            else {
                ti--;
                i5=b.leng[ti][1];
                i4=b.leng[ti][2];
                i6=b.leng[ti][0];
            }

            pp[0]=hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
            dbh3(dd[0], pp[0]);
            p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));

            for (i=0; i<nbs; i++) {
                ti=b.face[k].edge[(t1+i+nbs-1)%nbs];
                if (ti<0) {
                    ti=-ti; ti--;
                    i5=b.leng[ti][0];
                    i4=b.leng[ti][2];
                    i6=b.leng[ti][1];
                }
                else {
                    ti--;
                    i5=b.leng[ti][1];
                    i4=b.leng[ti][2];
                    i6=b.leng[ti][0];
                }

                dd1=xianshizhi(b.p[i5], b.p[tt]);
                if (dd1>=0) {
                    pp[(i+1)*3].x=b.p[i5].x;
                    pp[(i+1)*3].y=b.p[i5].y;
                    pp[(i+1)*3].z=b.p[i5].z;
                    pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);

                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                }
                else {
                    pp[(i+1)*3]=hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                    pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));

                    i++;
                    pp[(i+1)*3].x=pp[0].x;
                    pp[(i+1)*3].y=pp[0].y;
                    pp[(i+1)*3].z=pp[0].z;
                    pp[i*3+1]=kongzhidian(b.p[tt], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[tt], pp[(i+1)*3], pp[i*3]);
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));

                    break;
                }
            }
        }
        }
        }
    return p;
	}

	// The animation sequence
	private String Mtext;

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

int addedge(Piece pc,Point3d poi1,Point3d poi2)
{
    int    s;
    int    t;
    int    i,j;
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

		pc.leng[pc.ls][0]=t;
		pc.leng[pc.ls][1]=j;
		pc.leng[pc.ls][2]=-1;
		pc.ls++;
	}
	return s;
}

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
		pc.face[i].bs=j;
		pc.ms++;
	}
}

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
	if(pc.face[wh].sx==0 && sfe.sx==0)
	{
		lfc.msx[lfc.bs]=0;
	}
	else
	{
		lfc.msx[lfc.bs]=1;
		lfc.zhongxin[lfc.bs]=gethuyuanxin(sfe,getSurface(pc,wh));
	}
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

	Point3d DianZhuanDong(Point3d d0)//点的转动
	{
		Point3d x=new Point3d();
		x.x=d0.x*sa11+d0.y*sa12+d0.z*sa13;
		x.y=d0.x*sa21+d0.y*sa22+d0.z*sa23;
		x.z=d0.x*sa31+d0.y*sa32+d0.z*sa33;
		return x;
	}
	void zhuandong(Piece pc)//物体的转动计算,所有更改全部作用于物体
	{
		for(int i=0;i<pc.ds;i++)
			dbh7(pc.p[i],pc.p[i]);
	}
	void Yidong(Piece pc,double xp,double yp,double zp)//物体平移
	{
		for(int i=0;i<pc.ds;i++)
		{
			pc.p[i].x=pc.p[i].x+xp;
			pc.p[i].y=pc.p[i].y+yp;
			pc.p[i].z=pc.p[i].z+zp;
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
		m3.d=m2.d;
		return m3;
	}
	int KuaiPanDuan(Piece pc,Surface sf)//物体判断，判断与平面的位置关系
	{
		int z1=0,z2=0,z3=0;double r1;
		int []xj;xj=new int [pc.ds];
		for(int i=0;i<pc.ds;i++)xj[i]=0;
		for(int i=0,j=0;i<pc.ls;i++)
		{
			j=pc.leng[i][0];
			if(xj[j]==0)
			{
				xj[j]=1;
				r1=distance(sf,pc.p[j]);
				if(Math.abs(r1)>0.00001)
					if(r1>0)z1++;
					else z2++;
				z3++;
			}
			j=pc.leng[i][1];
			if(xj[j]==0)
			{
				xj[j]=1;
				r1=distance(sf,pc.p[j]);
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
	int MianPanDuan(Piece pc,Surface sf,int mn)//面判断，判断与平面的位置关系
	{
		int z1=0,z2=0,d1;
		double r1;
		for(int i=0,j=0;i<pc.face[mn].bs;i++)
		{
			j=pc.face[mn].edge[i];
			if(j<0)j=pc.leng[-j-1][1];
			else j=pc.leng[j-1][0];
			r1=distance(sf,pc.p[j]);
			if(Math.abs(r1)>0.00001)
				if(r1>0)z1++;
				else z2++;
		}
		d1=0;
		if(z2==pc.face[mn].bs)d1=-1;
		else if(z1==pc.face[mn].bs)d1=1;
		return d1;
	}
	int LengPanDuan(Piece pc,Surface sf,int mn,int ln)//棱判断，判断与平面的位置关系
	{
		int z1,z2,z3;double r1,r2;
		z3=pc.face[mn].edge[ln];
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
		z1=pc.leng[z3][z1];
		z2=pc.leng[z3][z2];
		r1=distance(sf,pc.p[z1]);
		r2=distance(sf,pc.p[z2]);
		z1=0;
		if(r1<-0.00001)z1=1;
		else if(r1>0.00001)z1=2;
		z2=0;
		if(r2<-0.00001)z2=1;
		else if(r2>0.00001)z2=2;
		return z1+3*z2;
	}
	Point3d getqidian(Piece pc,int m1,int ln)//面中第ln条棱的起点
	{
		Point3d d1=new Point3d();
		int z3;
		z3=pc.face[m1].edge[ln];
		if(z3<0)
		{
			z3=-z3;
			z3--;
			z3=pc.leng[z3][1];
		}
		else
		{
			z3--;
			z3=pc.leng[z3][0];
		}
		d1.x=pc.p[z3].x;
		d1.y=pc.p[z3].y;
		d1.z=pc.p[z3].z;
		return d1;
	}
	Point3d getmedian(Piece pc,int m1,int ln)//面中第ln条棱的终点
	{
		Point3d d1=new Point3d();
		int z3;
		z3=pc.face[m1].edge[ln];
		if(z3<0)
		{
			z3=-z3;
			z3--;
			z3=pc.leng[z3][0];
		}
		else
		{
			z3--;
			z3=pc.leng[z3][1];
		}
		d1.x=pc.p[z3].x;
		d1.y=pc.p[z3].y;
		d1.z=pc.p[z3].z;
		return d1;
	}
	Point3d getjiaodian(Piece pc,Surface sf,int ln)//求面与棱的交点
	{
		Point3d d1,d2,d3,d4;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		int z3;
		double r1;
		z3=pc.leng[ln][0];
		r1=distance(sf,pc.p[z3]);
		if(Math.abs(r1)<0.0000001)
		{
			d1.x=pc.p[z3].x;
			d1.y=pc.p[z3].y;
			d1.z=pc.p[z3].z;
			return d1;
		}
		else
		{
			if(r1<0)
			{
				d1.x=pc.p[z3].x;
				d1.y=pc.p[z3].y;
				d1.z=pc.p[z3].z;
				z3=pc.leng[ln][1];
				d2.x=pc.p[z3].x;
				d2.y=pc.p[z3].y;
				d2.z=pc.p[z3].z;
			}
			else
			{
				d2.x=pc.p[z3].x;
				d2.y=pc.p[z3].y;
				d2.z=pc.p[z3].z;
				z3=pc.leng[ln][1];
				d1.x=pc.p[z3].x;
				d1.y=pc.p[z3].y;
				d1.z=pc.p[z3].z;
			}
			z3=pc.leng[ln][2];
			if(z3>=0)
			{	
				d3.x=pc.p[z3].x;
				d3.y=pc.p[z3].y;
				d3.z=pc.p[z3].z;
			}
			r1=distance(sf,d1);
			if(Math.abs(r1)<0.0000001)return d1;
			if(Math.abs(distance(sf,d2))<0.0000001)return d2;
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
	Point3d getdajudian(Piece pc,Surface sf,int ln)//求面与棱距离最大的点
	{
		Point3d d1,d2,d3,d4,d5;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		d5=new Point3d();
		int z3,z4;
		double r1=1,r2,r3;
		z3=pc.leng[ln][0];
		d1.x=pc.p[z3].x;
		d1.y=pc.p[z3].y;
		d1.z=pc.p[z3].z;
		z3=pc.leng[ln][1];
		d2.x=pc.p[z3].x;
		d2.y=pc.p[z3].y;
		d2.z=pc.p[z3].z;
		z3=pc.leng[ln][2];
		if(z3>=0)
		{	
			d5.x=pc.p[z3].x;
			d5.y=pc.p[z3].y;
			d5.z=pc.p[z3].z;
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
				d3=zhongdian(d5,d3,r1/distance(d3,d5));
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
	Point3d getxiaojudian(Piece pc,Surface sf,int ln)//求面与棱距离小的点
	{
		Point3d d1,d2,d3,d4,d5;
		d1=new Point3d();
		d2=new Point3d();
		d3=new Point3d();
		d4=new Point3d();
		d5=new Point3d();
		int z3,z4;
		double r1=1,r2,r3;
		z3=pc.leng[ln][0];
		d1.x=pc.p[z3].x;
		d1.y=pc.p[z3].y;
		d1.z=pc.p[z3].z;
		z3=pc.leng[ln][1];
		d2.x=pc.p[z3].x;
		d2.y=pc.p[z3].y;
		d2.z=pc.p[z3].z;
		z3=pc.leng[ln][2];
		if(z3>=0)
		{	
			d5.x=pc.p[z3].x;
			d5.y=pc.p[z3].y;
			d5.z=pc.p[z3].z;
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
			d3=zhongdian(d5,d3,r1/distance(d3,d5));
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
	int getnextface(Piece pc,int mn,Surface sf)//按平面求下一个要判断的面
	{
		int z1,z3index=-1;
		int i,j=0,c,ln;
		c=pc.face[mn].bs;
		for(i=0;i<c;i++)
		{
			z3index=LengPanDuan(pc,sf,mn,i);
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
			z3index=LengPanDuan(pc,sf,mn,z1);
			if((z3index==1)||(z3index==7))
			{
				j=z1;
				break;
			}
			else
				z3index=-1;
		}
		if(z3index==-1){Mtext=Mtext+"2850 返回-1\n";return -1;}
		ln=pc.face[mn].edge[j];
		if(ln<0)ln=-ln;
		j=-1;
		for(i=0;i<pc.ms;i++)
		{
			if(i!=mn)
				for(z3index=0;z3index<pc.face[i].bs;z3index++)
					if(Math.abs(pc.face[i].edge[z3index])==ln)
					{
						j=i;
						break;
					}
			if(j>=0)break;
		}
		if(j==-1)Mtext=Mtext+"2871 返回-1\n";
		return j;
	}
	Point3d gethuyuanxin(Surface sf1,Surface sf2)//两个平面时,平面交线的圆心
	{
		Point3d z,y,v;
		double r0,r1,r2,r3;
		z=new Point3d();
		y=new Point3d();
		v=new Point3d();
		if((sf1.sx==0)&&(sf2.sx==0))
			return z;
		if((sf1.sx==1)&&(sf2.sx==1))
		{
			y.x=sf1.a;
			y.y=sf1.b;
			y.z=sf1.c;
			v.x=sf2.a;
			v.y=sf2.b;
			v.z=sf2.c;
			r0=distance(y,v);
			r1=Math.abs(sf1.d);
			r2=Math.abs(sf2.d);
			v=zhongdian(y,v,(r1*r1+r0*r0-r2*r2)/r0/2/r0);
		}
		else
		{
			if(sf1.sx==0)
			{
				y.x=sf2.a;
				y.y=sf2.b;
				y.z=sf2.c;
				r0=distance(sf1,y);
				r1=sf1.a;
				r2=sf1.b;
				r3=sf1.c;
			}
			else
			{
				y.x=sf1.a;
				y.y=sf1.b;
				y.z=sf1.c;
				r0=distance(sf2,y);
				r1=sf2.a;
				r2=sf2.b;
				r3=sf2.c;
			}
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
	Point3d kuaizhongxin(Piece pc)//求任意标准物体的中心
	{
		Point3d d0=new Point3d();
		d0.x=0;
		d0.y=0;
		d0.z=0;
		Point3d z;
		if(pc.sx==5)
			z=zhongdian(d0,zhongdian(zhongdian(pc.p[0],pc.p[1],1.0/2),pc.p[7],0.33333333333),0.99);
		else if(pc.sx==4)
			z=zhongdian(d0,zhongdian(pc.p[qd[pc.sx][0]],pc.p[qd[pc.sx][1]],1.0/2),0.99);
			else
			z=zhongdian(pc.p[qd[pc.sx][0]],pc.p[qd[pc.sx][1]],1.0/2);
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
		if(pc==0)
		{
			p2=new Piece();
			p2.yc=p.yc;
			p2.sx=0;
			p2.ms=0;
			p2.ds=0;
			p2.ls=0;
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
	private double sa11,sa12,sa13;
	private double sa21,sa22,sa23;
	private double sa31,sa32,sa33;

	// Spacing parameters (in pixels)
	private int width, height, top;// 窗口宽度，窗口高度，画面顶部偏移
	private int[] PaixuCube = new int[152];// 绘制顺序
	private int[] CubeFlag = new int[152];// 已排入绘制顺序的块
	private Image ogg;// 重绘用
	private Color bgColor;// 背景色
	private int moveFlag = 0; //运动标志 //动画演示时的标志，为0时不演示

	// 构造一个边长为len的立方体Piece：初始化8个顶点、12条边和6个面，每个面的颜色号为面序号加1
	Piece Gouzaocube(double len) {
		Piece piece = new Piece(); // 创建新对象
		piece.yc = 0; // 移出码
		piece.sx = 0; // 属性
		piece.ms = 6; // 面数
		piece.ds = 8; // 顶数
		piece.ls = 12; // 边数
		piece.p = new Point3d[8]; // 顶角数组
		piece.leng = new int[12][3]; // 边数组，3个属性 顶角序号一和二，属性
		piece.face = new Face[6]; // 面数组
		for (int i = 0; i < 8; i++) {
			piece.p[i] = new Point3d();
		}
		// 初始化面
		for (int i = 0; i < 6; i++) {
			piece.face[i] = new Face();
		}
		len /= 2.0; // 半边长
		piece.p[0].x = len;	piece.p[0].y =  len;	piece.p[0].z = -len;
		piece.p[1].x =-len;	piece.p[1].y =  len;	piece.p[1].z = -len;
		piece.p[2].x =-len;	piece.p[2].y =  len;	piece.p[2].z =  len;
		piece.p[3].x = len;	piece.p[3].y =  len;	piece.p[3].z =  len;
		piece.p[4].x = len;	piece.p[4].y = -len;	piece.p[4].z = -len;
		piece.p[5].x =-len;	piece.p[5].y = -len;	piece.p[5].z = -len;
		piece.p[6].x =-len;	piece.p[6].y = -len;	piece.p[6].z =  len;
		piece.p[7].x = len;	piece.p[7].y = -len;	piece.p[7].z =  len;//顶角
		piece.leng[0][0] = 0; piece.leng[0][1] = 1;	piece.leng[0][2] = -1;
		piece.leng[1][0] = 1; piece.leng[1][1] = 2; piece.leng[1][2] = -1;
		piece.leng[2][0] = 2; piece.leng[2][1] = 3; piece.leng[2][2] = -1;
		piece.leng[3][0] = 3; piece.leng[3][1] = 0; piece.leng[3][2] = -1;
		piece.leng[4][0] = 0; piece.leng[4][1] = 4; piece.leng[4][2] = -1;
		piece.leng[5][0] = 1; piece.leng[5][1] = 5; piece.leng[5][2] = -1;
		piece.leng[6][0] = 2; piece.leng[6][1] = 6; piece.leng[6][2] = -1;
		piece.leng[7][0] = 3; piece.leng[7][1] = 7; piece.leng[7][2] = -1;
		piece.leng[8][0] = 4; piece.leng[8][1] = 5; piece.leng[8][2] = -1;
		piece.leng[9][0] = 5; piece.leng[9][1] = 6; piece.leng[9][2] = -1;
		piece.leng[10][0] = 6; piece.leng[10][1] = 7; piece.leng[10][2] = -1;
		piece.leng[11][0] = 7; piece.leng[11][1] = 4; piece.leng[11][2] = -1;

		for (int i = 0; i < 6; i++) {
			piece.face[i].bs = 4;
			piece.face[i].c = i + 1;
			piece.face[i].mian = i + 1;
			piece.face[i].sx = 0;
			piece.face[i].ld = 1.0;

			piece.face[i].edge = new int[4];
		}
		piece.face[0].edge[0] = -4;piece.face[0].edge[1] = -3;piece.face[0].edge[2] = -2;piece.face[0].edge[3] = -1;// edge从正负1开始，顶点序号从0开始
		piece.face[1].edge[0] = -12;piece.face[1].edge[1] = -8;piece.face[1].edge[2] = 4;piece.face[1].edge[3] = 5;
		piece.face[2].edge[0] = 10;piece.face[2].edge[1] = 11;piece.face[2].edge[2] = 12;piece.face[2].edge[3] = 9;
		piece.face[3].edge[0] = 2;piece.face[3].edge[1] = 7;piece.face[3].edge[2] = -10;piece.face[3].edge[3] = -6;
		piece.face[4].edge[0] = 8;piece.face[4].edge[1] = -11;piece.face[4].edge[2] = -7;piece.face[4].edge[3] = 3;
		piece.face[5].edge[0] = -5;piece.face[5].edge[1] = 1;piece.face[5].edge[2] = 6;piece.face[5].edge[3] = -9;
		return piece;
	}
	boolean IsZhuandong(int ii) {
		int m, n;
		boolean value = true;
		for (int i = 0; i < 4; ++i) {
			m = mianguanxi[ii][i];
			n = (11 + CubeTurn[m] - bianguanxi[ii][i]) % 11;
			if (Cube[m].sx == 0) {
				if (n == 0 || n == 2 || n == 4 || n == 6 || n == 8) {
				} else {
					return false;
				}
			} else if (Cube[m].sx == 1) {
				if (n == 0 || n == 3 || n == 5 || n == 8) {
				} else {
					return false;
				}
			}
		}
		return value;
	}
	boolean IsZhuandong(int ii, int p[]) {// p[m]不为0的邻面不计
		int m, n;
		boolean value = true;
		for (int i = 0; i < 4; ++i) {
			m = mianguanxi[ii][i];
			if (p[m] == 0) {
				n = (11 + CubeTurn[m] - bianguanxi[ii][i]) % 11;
				if (Cube[m].sx == 0) {
					if (n == 0 || n == 2 || n == 4 || n == 6 || n == 8) {
					} else {
						return false;
					}
				} else if (Cube[m].sx == 1) {
					if (n == 0 || n == 3 || n == 5 || n == 8) {
					} else {
						return false;
					}
				}
			}
		}
		return value;
	}
	
	// 方块的侧面标号
	private static final int zklm[][] = { { 1, 2, 3, 4, 6 }, { 1, 2, 4, 7 }, { 5, 4, 3, 1 } };
	/*
	 * 排出各块的绘制顺序：逐个处理面，按面是否朝向观察者把面和它周围的块
	 * 排在前段或后段，结果存入PaixuCube，CubeFlag标记已排入的块。
	 */
	void PaiXupiece(int ll) { // ll为初始面标号
		int mb[] = new int[11], ym[] = new int[24], k, n, te, hi, lo, lls, left, t = 0, fb = 152;
		Point3d sm = new Point3d();

		sm.x = 0.0;	sm.y = 0.0;	sm.z = 0.0;
		for (int i = 0; i < 152; i++) {
			CubeFlag[i] = 0;
			PaixuCube[i] = -1;
		}
		for (int j = 0; j < 24; j++) {
			ym[j] = 0;
		}
		left = 152;
		while (left > 0) {
			if (ll > 23) {// 找一个未处理且可转动的面
				for (int j = 0; j < 24; j++) {
					if (ym[j] == 0 && IsZhuandong(j, ym)) {
						ll = j;
						break;
					}
				}
			}
			if (ll > 23) {// 没找到则返回
				return;
			}
			te = 1; // 该面及其未排入的块的数量
			for (int j = 0; j < 11; j++) {
				if (CubeFlag[CubeX[PiceLunHuan[ll][j]]] == 0) {
					te++;
				}
			}
			if (xianshizhi(Mxz[ll], sm) < 0.0002) {
				hi = fb;
				lo = fb - te;
				fb = fb - te;
			} else {
				lo = t;
				hi = t + te;
				t = t + te;
			}
			if (Cube[ll].sx == 0) {
				n = 5;
			} else {
				n = 4;
			}
			for (int j = 0; j < n; j++) {
				k = zklm[Cube[ll].sx][j];
				Surface pm1 = getSurface(Cube[ll], k);
				pm1.d = -1.516;
				te = 0;
				for (int q = 0; q < 11; q++) {
					int c = CubeX[PiceLunHuan[ll][q]];
					if (distance(pm1, kuaizhongxin(Cube[c])) > 0.0002 && CubeFlag[c] == 0) {
						mb[te] = c;
						te++;
					}
				}
				if (te > 0) {
					if (Isxianshi(Cube[ll], k)) {
						lls = hi - te;
						hi = hi - te;
					} else {
						lls = lo;
						lo = lo + te;
					}

					if (te > 2) {
						k = mb[0];
						int aw1 = 2;
						int aw2 = 4;
						int q;
						for (q = 0; q < te; q++) {
							if (Cube[mb[q]].sx == 4 || Cube[mb[q]].sx == 6) { // 找到方向块，换到mb[0]位置
								k = mb[q];
								break;
							}
						}
						if (mb[0] != k) {
							int w = mb[0]; // 交换
							mb[0] = k;
							mb[q] = w;
						}
						if (Cube[mb[0]].sx == 4) {
							aw1 = 3;
							aw2 = 5;
						}
						Surface pm2 = getSurface(Cube[mb[0]], aw1);
						pm2.d = -1.516;
						if (distance(pm2, kuaizhongxin(Cube[mb[1]])) > 0.0) {
							if (Isxianshi(Cube[mb[0]], aw1)) {// 是显示面
								if (Isxianshi(Cube[mb[0]], aw2)) {
								} else {
									k = mb[1];mb[1] = mb[0];mb[0] = mb[2];mb[2] = k;
								}
							} else {
								if (Isxianshi(Cube[mb[0]], aw2)) {
									k = mb[1];mb[1] = mb[0];mb[0] = k;
								} else {
									k = mb[2];mb[2] = mb[0];mb[0] = k;
								}
							}
						} else {
							if (Isxianshi(Cube[mb[0]], aw2)) {
								if (Isxianshi(Cube[mb[0]], aw1)) {
								} else {
									k = mb[1];mb[1] = mb[0];mb[0] = mb[2];mb[2] = k;
								}
							} else {
								if (Isxianshi(Cube[mb[0]], aw1)) {
									k = mb[1];mb[1] = mb[0];mb[0] = k;
								} else {
									k = mb[2];mb[2] = mb[0];mb[0] = k;
								}
							}
						}
					} else if (te > 1) {
						if (Cube[mb[1]].sx == 4 || Cube[mb[1]].sx == 6) {
							k = mb[1];
							mb[1] = mb[0];
							mb[0] = k;
						}
						if (Cube[mb[0]].sx == 4 || Cube[mb[0]].sx == 6) {
							int aw1 = 2;
							int aw2 = 4;
							if (Cube[mb[0]].sx == 4) {
								aw1 = 3;
								aw2 = 5;
							}
							Surface pm2 = getSurface(Cube[mb[0]], aw1);
							if (distance(pm2, kuaizhongxin(Cube[mb[1]])) > 0.0) {
								if (Isxianshi(Cube[mb[0]], aw1)) {
								} else {
									k = mb[1];
									mb[1] = mb[0];
									mb[0] = k;
								}
							} else {
								if (Isxianshi(Cube[mb[0]], aw2)) {
								} else {
									k = mb[1];
									mb[1] = mb[0];
									mb[0] = k;
								}
							}
						}
					}
					for (int q = 0; q < te; q++) {
						PaixuCube[lls + q] = mb[q];
						CubeFlag[mb[q]] = 1;
					}
				}
			}
			PaixuCube[lo] = ll;
			CubeFlag[ll] = 1;
			left = 0;
			ym[ll] = 1;
			ll = 25;
			for (int j = 0; j < 24; j++) {
				if (ym[j] == 0) {
					left++;
				}
			}
			if (left == 1) {// 只剩一个面时直接排入
				for (k = 0; k < 24 && ym[k] != 0; k++) {
				}
				PaixuCube[t] = k;
				CubeFlag[k] = 1;
				ym[k] = 1;
				left = 0;
			}
		}
	}

	void outzhuandong() {
		Mtext = "各个面的可转动状态\n";
		for (int xlei = 0; xlei < 24; xlei++) {
			Mtext += ("第" + xlei + "面");
			if (IsZhuandong(xlei)) {
				Mtext += ("可转动\n");
			} else {
				Mtext += ("不可转动\n");
			}
			Mtext += ("邻面状态:\n");
			for (int i = 0; i < 4; ++i) {
				int m = mianguanxi[xlei][i];
				int n = (11 + CubeTurn[m] - bianguanxi[xlei][i]) % 11;
				Mtext += ("k=" + m + "  面属性：" + Cube[m].sx + "  n=" + n + "   CubeTurn[" + m + "]=" + CubeTurn[m]
						+ "   bianguanxi[" + xlei + "][" + i + "]=" + bianguanxi[xlei][i] + "\n");
			}
		}
	}
	void xianshimq(Graphics g) {
		if (ogg == null) {
			ogg = createImage(width, height); // 创建画布
		}
		Graphics og = ogg.getGraphics();
		og.setClip(0, 0, width, height);
		og.setColor(bgColor);
		og.fillRect(0, 0, width, height);// 画布画成背景色
		Graphics2D og2 = (Graphics2D) og;
		og2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		PaiXupiece(25);
		XianShiCube(og2); // 把魔方画到画布上
		xianshigongshiye(og); // 显示公式页
		og.dispose();
		g.setClip(0, top, width, height);// 显示
		g.drawImage(ogg, 0, top, null);// 画出图片
	}

	void xianshimqb(Graphics g, int i, double yx) {
		MTurn(i, yx); // 转动第i面
		for (int xlei = 0; xlei < 11; xlei++) {
			zhuandong(Cube[CubeX[PiceLunHuan[i][xlei]]]);
		}
		zhuandong(Cube[i]);
		if (moveFlag == 0) {
			if (ogg == null) {
				ogg = createImage(width, height); // 创建画布
			}
			Graphics og = ogg.getGraphics();
			og.setClip(0, 0, width, height);
			og.setColor(bgColor);
			og.fillRect(0, 0, width, height);// 画布画成背景色
			Graphics2D og2 = (Graphics2D) og;
			og2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			PaiXupiece(i);
			XianShiCube(og2);
			xianshigongshiye(og);
			og.dispose();
			g.setClip(0, top, width, height);
			g.drawImage(ogg, 0, top, null);// 画出图片
		}
	}

/*
 * XianShiCube: 先画一个边长为1.0的立方体，
 * 再按PaixuCube中的顺序画出各块。
 */

	void XianShiCube(Graphics2D og) {
		int i;
		XianShiPic(Gouzaocube(1.0), og);// 边长1.0
		for (i = 0; i < 152; i++) {
			if (PaixuCube[i] != -1) {
				XianShiPic(Cube[PaixuCube[i]], og);
			}
		}
	}
	/*
	 * showmian(Graphics2D og, Piece ss, int m): 画出块ss的第m个面。
	 * 准备顶点：取该面前两条边上的三个顶点，经dbh3变换。
	 * 计算法线：由两条边向量的叉积得到面的法线。
	 * 光照计算：按法线方向调整面的颜色。
	 * 渲染：填充面的轮廓并用黑色描边。
	 */
	void showmian(Graphics2D og, Piece ss, int m) {
		int nn = ss.face[m].bs; // 面的边数
		Point3d aps2 = new Point3d();
		Point3d bps2 = new Point3d();
		Point3d cps2 = new Point3d();
		Point3d dps2 = new Point3d();
		int mV1 = ss.face[m].edge[0], mV2, mV3;
		double A, B, C, D, x2, y2, z2, FLen;
		if (mV1 < 0) {
			mV1 = -mV1;
			mV1--;
			mV2 = ss.leng[mV1][1];
			mV3 = ss.leng[mV1][0];
		} else {
			mV1--;
			mV2 = ss.leng[mV1][0];
			mV3 = ss.leng[mV1][1];
		}
		mV1 = ss.face[m].edge[1];
		if (mV1 < 0) {
			mV1 = -mV1;
			mV1--;
			mV1 = ss.leng[mV1][0];
		} else {
			mV1--;
			mV1 = ss.leng[mV1][1];
		}
		dbh3(aps2, ss.p[mV2]);
		dbh3(bps2, ss.p[mV3]);
		dbh3(cps2, ss.p[mV1]);
		x2 = bps2.x - aps2.x;y2 = bps2.y - aps2.y;z2 = bps2.z - aps2.z;
		dps2.x = cps2.x - bps2.x;dps2.y = cps2.y - bps2.y;dps2.z = cps2.z - bps2.z;
		A = y2 * dps2.z - dps2.y * z2;
		B = z2 * dps2.x - x2 * dps2.z;
		C = x2 * dps2.y - y2 * dps2.x;
		FLen = Math.sqrt(A * A + B * B + C * C);
		D = (A / FLen + B / FLen - C / FLen);
		Path2D path1 = gettiansepath(ss, m);
		if (path1 != null) {
			int r, g, b;
			r = (int) (20 + 0.8 * colors[ss.face[m].c][0] - 20 * D * 0.6);
			g = (int) (20 + 0.8 * colors[ss.face[m].c][1] - 20 * D * 0.6);
			b = (int) (20 + 0.8 * colors[ss.face[m].c][2] - 20 * D * 0.6);
			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}
			og.setPaint(new Color((b + 256 * (g + 256 * r))));// 设置填充色
			og.fill(path1);// 填充面的轮廓
			og.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));// 线宽2.0，圆头，圆角连接
			og.setPaint(Color.BLACK);
			og.draw(path1);
		}
	}
	// 先画Isaobf为真的面，再画其余的面
	void XianShiPic(Piece ss, Graphics2D og) {
		int aa[] = new int[ss.ms];
		for (int i = 0; i < ss.ms; i++) {
			aa[i] = 0;
		}
		for (int i = 0; i < ss.ms; i++) {
			if (Isaobf(ss, i)) {
				showmian(og, ss, i);
				aa[i] = 1;

			}
		}
		for (int i = 0; i < ss.ms; i++) {
			if (aa[i] == 0) {
				showmian(og, ss, i);
			}
		}
	}


    private double da11,da12,da13,da21,da22,da23,da31,da32,da33; // 观察点坐标系转换矩阵

	private double factor_x,factor_y;
	private double xx0,yy0,zz0,xx1,yy1,zz1;




	private Piece jikuai;
	private double jianxi = 0.006;


	// 判断面是否朝向观察者
	boolean Isxianshi(Piece k,int i) 
	{
		Point3d p1 = new Point3d(),p2=new Point3d(),p3=new Point3d(),p4=new Point3d();
		boolean b=false;
		int m,n,m1,m2,n1,n2;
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

			p = zhongdian(p,huzhongdian(k.p[Math.abs(k.face[i].sx)-1],k.p[m1],k.p[m2]),0.5);
			
			Point3d p0 = zhongdian(k.p[n1],k.p[n2],0.5);

			p0 = zhongdian(p0,huzhongdian(k.p[Math.abs(k.face[i].sx)-1],k.p[n1],k.p[n2]),0.5);

			p0 = zhongdian(p,p0,0.5);

			if(xianshizhi(p0,k.p[Math.abs(k.face[i].sx)-1]) >0)
			{
				b=true;
			}
			else
				b=false;
		}

		return b;
	}

	boolean Isxianshi(int i)
	{
		boolean b=false;
		Point3d p0 = new Point3d();
		p0.x=0;p0.y=0;p0.z=0;
		if(xianshizhi(Mxz[i],p0) >0)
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
		surface0.d -= jianxi/2;
		Gouzaokuai[0] = qiege(jikuai,surface0);

		// 形成list[1]
		Gouzaokuai[1] = CopyPiece(Gouzaokuai[0]);	

		MTurn(30,90);
		surface1= Sfzhuandong(surface);
		surface1.d =-surface1.d -jianxi/2;
		Gouzaokuai[0] = qiege(Gouzaokuai[0],surface1);
		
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
			Mtext = Mtext + "x="+fmt.format(p.p[i].x)+"   y="+fmt.format(p.p[i].y)+"   z="+fmt.format(p.p[i].z)+"\n";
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
				Mtext = Mtext + p.face[i].edge[j] +",";
			}
			Mtext = Mtext + "\n";
		}
	}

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

		x = x*zz0/(zz0+z);
		x = xx0+factor_x*x;
		return (int)x;
	}

	int dbh5y(Point3d p)
	{
		double y=p.y+yy1;
		double z=p.z+zz1;

		y = y*zz0/(zz0+z);
		y = yy0-factor_y*y;

		return (int)y;
		
	}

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

		xx = p0.x * sa11 + p0.y * sa12 + p0.z * sa13;
 		yy = p0.x * sa21 + p0.y * sa22 + p0.z * sa23;
 		zz = p0.x * sa31 + p0.y * sa32 + p0.z * sa33;

 		p.x = xx;
 		p.y = yy;
 		p.z = zz;

	}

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
		CubeTurn[n]= (CubeTurn[n]+10)%11;
	}

	private boolean painted;
	private static final String[] JKname = {"UF","UL","UB","UR","RU","FU","LU","BU","FR","LF","BL","RB","RF","FL","LB","BR","FD","LD","BD","RD","DR","DF","DL","DB"};
	private int[] mianzhishi = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};
	private int m_speedC = 8;
	//记录游戏状态的数据
	private int MoveNum=0,MoveDNum=0,MkuohaoNum=0; //打乱转层个数 //打乱括号个数 //当前层次数 //当前括号个数
	private String[] Moves,Mshuoming; //当前走步列表 //当前走步说明列表
	private int[][] MoveBS,MoveKH; //打乱括号 //当前走步层次关系 //当前括号关系：从，到，次，从头做起几次
	private int FormulaNum=0,FormulaMoves=0,FkuohaoNum=0; //公式个数 //公式括号个数 //当前公式个数 //当前公式括号个数
	private String[] Formula,Fshuoming; //公式正向转层序列 //当前公式列表 //当前公式说明列表
	private int[][] FormulaBS,FormulaKH; //公式标识 //公式括号 //当前公式层次关系 //当前公式括号关系：从，到，次，从头做起几次
	private int moveDir; //运动方向 //走步时的方向标志

	void MTurn(int a,double b) { //绕原点到Mxz[a]的轴旋转b度，结果存入sa矩阵
	if (b>360) b=b-360;
	if (b<0) b=b+360;
	//第三行为a点方向的正交矩阵T
	double yz2=Mxz[a].y*Mxz[a].y+Mxz[a].z*Mxz[a].z;
	double ryz=Math.sqrt(yz2);
	double r=Math.sqrt(yz2+Mxz[a].x*Mxz[a].x);
	double T11,T12,T13,T21,T22,T23,T31,T32,T33;
	T11=ryz/r;
	T12=-Mxz[a].x*Mxz[a].y/ryz/r;
	T13=-Mxz[a].x*Mxz[a].z/ryz/r;
	T21=0;
	T22=Mxz[a].z/ryz;
	T23=-Mxz[a].y/ryz;
	T31=Mxz[a].x/r;
	T32=Mxz[a].y/r;
	T33=Mxz[a].z/r;
	//绕第三轴旋转b度
	sa11=Math.cos(b*Math.PI/180);
	sa12=Math.sin(b*Math.PI/180);
	sa21=-Math.sin(b*Math.PI/180);
	sa22=Math.cos(b*Math.PI/180);
	//R=旋转.T
	double R11,R12,R13,R21,R22,R23,R31,R32,R33; //暂时存储中间结果
	R11=sa11*T11+sa12*T21;
	R12=sa11*T12+sa12*T22;
	R13=sa11*T13+sa12*T23;
	R21=sa21*T11+sa22*T21;
	R22=sa21*T12+sa22*T22;
	R23=sa21*T13+sa22*T23;
	R31=T31;
	R32=T32;
	R33=T33;
	//sa=T的转置.R
	sa11=T11*R11+T21*R21+T31*R31;
	sa12=T11*R12+T21*R22+T31*R32;
	sa13=T11*R13+T21*R23+T31*R33;
	sa21=T12*R11+T22*R21+T32*R31;
	sa22=T12*R12+T22*R22+T32*R32;
	sa23=T12*R13+T22*R23+T32*R33;
	sa31=T13*R11+T23*R21+T33*R31;
	sa32=T13*R12+T23*R22+T33*R32;
	sa33=T13*R13+T23*R23+T33*R33;
	}

	void MatrixM() { //与da矩阵相乘
	double da11_s,da12_s,da13_s;
	double da21_s,da22_s,da23_s;
	double da31_s,da32_s,da33_s;
	da11_s=da11*sa11+da12*sa21+da13*sa31;
	da12_s=da11*sa12+da12*sa22+da13*sa32;
	da13_s=da11*sa13+da12*sa23+da13*sa33;
	da21_s=da21*sa11+da22*sa21+da23*sa31;
	da22_s=da21*sa12+da22*sa22+da23*sa32;
	da23_s=da21*sa13+da22*sa23+da23*sa33;
	da31_s=da31*sa11+da32*sa21+da33*sa31;
	da32_s=da31*sa12+da32*sa22+da33*sa32;
	da33_s=da31*sa13+da32*sa23+da33*sa33;
	da11=da11_s;
	da12=da12_s;
	da13=da13_s;
	da21=da21_s;
	da22=da22_s;
	da23=da23_s;
	da31=da31_s;
	da32=da32_s;
	da33=da33_s;
	}

	void SpinX(double angle) { //绕Ox轴旋转angle度
	x_xuanzhuan(angle);
	}

	void SpinY(double angle) { //绕Oy轴旋转angle度
	y_xuanzhuan(angle);
	}

	void SpinZ(double angle) { //绕Oz轴旋转angle度
	z_xuanzhuan(angle);
	}

	void SpinM(int nKuai,int nMian) { //整体转动，nMian为面状态轮换的索引
	int i,leftRight,mian;
	double angle;
	Graphics gg = getGraphics();
	if (nKuai>47) return; //错误输入
	if (nKuai>23) {
		leftRight = 1; //顺时针转
		mian = nKuai - 24;
		} else {
		leftRight = 0; //逆时针转
		mian = nKuai;
	}
	angle = 90.0/m_speedC;
	if (leftRight == 0) angle = -angle;
	if (mian<0 || mian>5) return; //错误输入
	MTurn(26+mian,angle);
	for (i=1; i<=m_speedC; i++ ) {
		MatrixM();
		if (moveFlag == 0) {
			if (painted) {
				painted = false;
				xianshimq(gg);
				painted = true;
				}
			try {
				Thread.sleep(20);
			} catch(InterruptedException e) {
			}
		}
	}
	if (leftRight == 1) qlunhuancz(nMian); else qlunhuanczf(nMian);
	gg.dispose();
	return;
	}

	void qlunhuancz(int mian) { //顺时针轮换
	int i,t;
	for (i=0; i < 7; i++ ) {
		t=mianzhishi[mianlh[mian][i*4]];
		mianzhishi[mianlh[mian][i*4]] = mianzhishi[mianlh[mian][i*4+1]];
		mianzhishi[mianlh[mian][i*4+1]] = mianzhishi[mianlh[mian][i*4+2]];
		mianzhishi[mianlh[mian][i*4+2]] = mianzhishi[mianlh[mian][i*4+3]];
		mianzhishi[mianlh[mian][i*4+3]] = t;
		}
	}

	void qlunhuanczf(int mian) { //逆时针轮换
	int i,t;
	for (i=0; i < 7; i++ ) {
		t=mianzhishi[mianlh[mian][i*4]];
		mianzhishi[mianlh[mian][i*4]] = mianzhishi[mianlh[mian][i*4+3]];
		mianzhishi[mianlh[mian][i*4+3]] = mianzhishi[mianlh[mian][i*4+2]];
		mianzhishi[mianlh[mian][i*4+2]] = mianzhishi[mianlh[mian][i*4+1]];
		mianzhishi[mianlh[mian][i*4+1]] = t;
		}
	}

	//转动24块中的第mian块，逐帧显示后调整面状态
	void Turn(int Direction) {
	double x;
	int i,leftRight,mian;
	Graphics gg = getGraphics();
	if (Direction>47) return; //错误输入
	if (Direction>23) {
		leftRight = 1; //顺时针转
		mian = Direction - 24;
		} else {
		leftRight = 0; //逆时针转
		mian = Direction;
	}
	x = 32.72727272727273/m_speedC;
	if (leftRight == 0) x = -x;
	for (i=1; i<=m_speedC; i++ ) {
		xianshimqb(gg,mian,x);
		if (moveFlag == 0) {
			try {
				Thread.sleep(20);
			} catch(InterruptedException e) {
			}
		}
	}
	//调整面状态
	if (leftRight == 1) lunhuancz(mian); else lunhuanczf(mian);
	Chongzhuangkuai(mian);
	gg.dispose();
	return;
	}

	void doMove(String command) { //处理转动
		int w,q,fMu,fai,mian,Direction;
		q = 1;
		mian = 0;
		w = minglingtoxuhao(command);
		if (w < 0) w = 18+"FLURDBflurdb".indexOf(command.charAt(q-1));
		if (w>23) {
			fai = 1;
			mian = w-24;
			fMu = mianzhishi[w]-24;
		} else {
			fai = 0;
			fMu = mianzhishi[w];
			q++;
		}
		q++;
		if (q-1<command.length() && command.charAt(q-1) == '\'') {
			fMu = fMu+24;
			q++;
		}
		w = fMu;
		if (moveDir == -1) { if (w>23) w=w-24; else w=w+24; } //转动方向相反
		fMu = -1;
		if (q-1<command.length() && command.charAt(q-1)>='2' && command.charAt(q-1)<='5') {
		       fMu = command.charAt(q-1)-'0';
		       q++;
		}
		if (fMu < 0) fMu = 1;
		for (Direction=0; Direction<fMu; Direction++) {
			if (fai == 0) {
				if (IsZhuandong(w%24)) Turn(w);
			}
			else SpinM(w,mian);
		}
	}

	int zifugeshu(String s,int c) { //统计字符 c 在字符串 s 中的个数
		int n,si;
		si = s.indexOf(c);
		n = 0;
		while (si!=-1) { n++; si = s.indexOf(c, si+1); }
		return(n);
	}

	int minglingtoxuhao(String command) {
		int k,p,i=0;
		while ("FLURDBflurdb".indexOf(command.charAt(i))>=0) i++;
		String S1 = command.substring(0, i);
		p = -1;
		for (k=0; k<24; k++) {
		  if (JKname[k].equals(S1)) { p = k; break; }
		}
		return(p);
	}

	boolean hefa(String s) { //判断合法的指令
	int i;
	boolean FR;
	i = 0;
	FR = false;
	if (minglingtoxuhao(s)<0) {
		if ("FLURDBflurdb".indexOf(s.charAt(i))<6) return(false);
		else FR = true; //是转面命令
		}
	if (! FR) {
		i++;
		i++;
		if (s.charAt(i)=='\'') i++;
		if (s.charAt(i)=='2' || s.charAt(i)=='3' || s.charAt(i)=='4' || s.charAt(i)=='5') i++;
		if (s.charAt(i)==';') return(true); else return(false);
		} else {
		i++;
		if (s.charAt(i)=='\'') i++;
		if (s.charAt(i)=='2') i++;
		if (s.charAt(i)==';') return(true); else return(false);
	}
	}

	//公式形式: {说明}指令1;(指令2;指令3;)n&{说明}...
	//{说明 }部分不一定有
	void getFormula(String s) { //分析公式
	int i,j,p,r1,r3;
	boolean newFm;
	r1 = zifugeshu(s, ';');
	if (r1 != 0) Formula = new String[r1+1];
	r1 = zifugeshu(s, '&');
	FormulaBS = new int[r1+1+1][2];
	Fshuoming = new String[r1+1+1]; //存放公式说明
	r1 = zifugeshu(s, '(');
	FormulaKH = new int[r1+1+1][4];
	for(p=0; p<(r1+1+1); p++) { FormulaKH[p][0]=-1; FormulaKH[p][1]=-1; }
	FormulaNum = 0;
	FormulaMoves = 0; //公式块边界标记
	FkuohaoNum = 0;
	p = 0; i = 0; newFm = false;
	FormulaBS[FormulaNum][0] = 0;
	FormulaBS[FormulaNum][1] = 0; //第一块公式开始位置(块中第一条公式的序号)
	while (p < s.length()) {
		j = p;
		if (newFm == false) {
			//获取说明
			while(p < s.length() && s.charAt(p)==' ') p++;
			if (p < s.length() && s.charAt(p)=='{') {
				p++;
				i = s.indexOf('}',p);
				if (i != -1) {
					Fshuoming[FormulaNum] = s.substring(p, i);
					p = i+1;
					} else {
					Fshuoming[FormulaNum] = "";
				}
				} else {
				Fshuoming[FormulaNum] = "";
			}
			newFm = true;
		}
		//分析并存储公式括号
		while(p < s.length() && s.charAt(p)==' ') p++;
		while(p < s.length() && s.charAt(p)=='(') {
			FormulaKH[FkuohaoNum][0] = FormulaMoves; //第一条公式
			FormulaKH[FkuohaoNum][1] = -1; //最后一条公式
			FkuohaoNum++;
			p++;
		}
		while(p < s.length() && s.charAt(p)==' ') p++;
		if (p < s.length() && s.charAt(p)==')') {
			p++;
			if (p < s.length()) {
				r3 = 0;
				while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
				j = FkuohaoNum-1;
				while (j >= 0) {
					if (FormulaKH[j][1]==-1) {
						//找到相匹配的左括号
						FormulaKH[j][1] = FormulaMoves; //最后一条公式
						FormulaKH[j][2] = r3; //圈次数
						break;
						}
					j--;
				}
				p++;
			}
			} else {
			//分析此块是否结束
			while(p < s.length() && s.charAt(p)==' ') p++;
			if (p < s.length() && s.charAt(p)=='&') {
				FormulaNum++;
				FormulaBS[FormulaNum][0] = FormulaMoves;
				FormulaBS[FormulaNum][1] = FkuohaoNum; //下一块公式开始位置
				newFm = false;
				p++;
				} else {
				while(p < s.length() && s.charAt(p)==' ') p++;
				r1 = s.indexOf(';',p);
				if (r1 != -1) {
					String sms = s.substring(p, r1+1);
					p = r1+1;
					//终于得到了一条指令表，将其存在公式指令表中
					if (hefa(sms)) {
						Formula[FormulaMoves] = sms;
						FormulaMoves++;

					}
				}
				if (j == p) p++;
			}
		}
	}
	if (FormulaMoves > FormulaBS[FormulaNum][0]) { //最后一块未结束时结束本块
		FormulaNum++;
		FormulaBS[FormulaNum][0] = FormulaMoves;
		FormulaBS[FormulaNum][1] = FkuohaoNum; //下一块公式开始位置
		}
	}

	void getMoves(String s) {
	// 指令形式: 指令; 或 [n]; 或 [n]';
	int i,j,p,r1,r3;
	boolean newMove;
	r1 = zifugeshu(s, ';');
	if (r1 != 0) Moves = new String[r1+1+1];
	r1 = zifugeshu(s, '&');
	if (r1 != 0) {
		MoveBS = new int[r1+2][2];
		Mshuoming = new String[r1+1]; //存放公式说明
		MoveBS[0][0] = 0;
		MoveBS[0][1] = 0; //第一块公式开始位置(块中第一条公式的序号)
		} else {
		MoveBS = new int[1+1][2];
		Mshuoming = new String[1+1];
		MoveBS[0][0] = 0;
		MoveBS[0][1] = 0;
	}
	r1 = zifugeshu(s, '(');
	if (r1 != 0) MoveKH = new int[r1+1+1][4];
	else MoveKH = new int[1+1][4];
	for(p=0; p<(r1+1+1); p++) { MoveKH[p][0]=-1; MoveKH[p][1]=-1; }
	MoveNum = 0;
	MoveDNum = 0; //公式块边界标记
	MkuohaoNum = 0;
	p = 0; i = 0; newMove = false;
	while (p < s.length()) {
		j = p;
		if (newMove == false) {
			//获取说明
			while(p < s.length() && s.charAt(p)==' ') p++;
			if (p < s.length() && s.charAt(p)=='{') {
				p++;
				i = s.indexOf('}',p);
				if (i != -1) {
					Mshuoming[MoveDNum] = s.substring(p, i);
					p = i+1;
					} else {
					Mshuoming[MoveDNum] = "";
				}
				} else {
				Mshuoming[MoveDNum] = "";
			}
			newMove = true;
		}
		//分析并存储公式括号
		while(p < s.length() && s.charAt(p)==' ') p++;
		while(p < s.length() && s.charAt(p)=='(') {
			MoveKH[MkuohaoNum][0] = MoveNum; //第一条公式
			MoveKH[MkuohaoNum][1] = -1; //最后一条公式
			MkuohaoNum++;
			p++;
		}
		while(p < s.length() && s.charAt(p)==' ') p++;
		if (p < s.length() && s.charAt(p)==')') {
			p++; r3 = 0;
			if (p < s.length()) {
				while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
			}
			if (r3 > 0) { //记录圈次数
				j = MkuohaoNum-1;
				while (j >= 0) {
					if (MoveKH[j][1]==-1) {
						//找到相匹配的左括号
						MoveKH[j][1] = MoveNum; //最后一条公式
						MoveKH[j][2] = r3; //圈次数
						break;
						}
					j--;
				}
				}
			if (p < s.length() && s.charAt(p)==';') p++;
			} else {
			while(p < s.length() && s.charAt(p)==' ') p++;
			if (p < s.length() && s.charAt(p)=='&') {
				MoveDNum++;
				MoveBS[MoveDNum][0] = MoveNum;
				MoveBS[MoveDNum][1] = MkuohaoNum; //下一块公式开始位置
				newMove = false;
				p++;
				} else {
				while(p < s.length() && s.charAt(p)==' ') p++;
				if (p < s.length() && s.charAt(p)=='[') {
					p++;
					r3 = 0;
					if (p < s.length()) {
						while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
					}
					if (p < s.length() && s.charAt(p)==']') p++;
					if (p < s.length()) {
						if (s.charAt(p)=='\'') {
							p++;
							if (r3 > 0 && r3 <= FormulaNum) { //If in right range
								Moves[MoveNum] = "["+r3+"]';";
								MoveNum++;
								}
							} else {
							if (r3 > 0 && r3 <= FormulaNum) { //If in right range
								Moves[MoveNum] = "["+r3+"];";
								MoveNum++;
							}
						}
					}
					if (p < s.length() && s.charAt(p)==';') p++;
					} else {
					while(p < s.length() && s.charAt(p)==' ') p++;
					r1 = s.indexOf(';',p);
					if (r1 != -1) {
						String sms = s.substring(p, r1+1);
						p = r1+1;
						//终于得到了一条指令表，将其存在公式指令表中
						if (hefa(sms)) {
							Moves[MoveNum] = sms;
							MoveNum++;
						}
				      }
					if (j == p) p++;
				}
			}
		}
	}
	if (MoveNum > MoveBS[MoveDNum][0]) { //最后一块未结束时结束本块
		MoveDNum++;
		MoveBS[MoveDNum][0] = MoveNum;
		MoveBS[MoveDNum][1] = MkuohaoNum; //下一块公式开始位置
		}
	}

	private double m_a11,m_a12,m_a13,m_a21,
	              m_a22,m_a23,m_a31,m_a32,m_a33; 
	private Piece[] CopyCube=new Piece[152];
	private int[] CCubeTurn=new int[24];
	private int[] CCubeX=new int[152];
	private int[] m_mianzhishi=new int[30];
	private int buttonBar; // 0=无
	/**
	 * **************************************************************************
	 * Mouse input parameters
	 ***************************************************************************
	 */
	private int buttonHeight; // Height of the buttons row
	private int buttonWidth;
	private int buttonPressed=-1; // Saves button under cursor
	private boolean outlined=false;
	private Color buttonBgColor;
	private Color textColor;
	private boolean hlflag; //高亮标记位 //当前走步变色
	private int[] Mkuohaozhan=new int[15]; //打乱括号入栈，最多15个
	private int Mtop; //打乱括号栈顶
	private int InitMoveNum=0; //初始转层个数
	private int InitMoveDNum=0; //初始转层段落个数
	private int IMkuohaoNum=0; //初始转层括号个数
	private String[] InitMoves; //初始转层，包括起始转层序列，转层序列，公式，段落
	private int[][] InitMoveBS; //初始转层段落标识
	private int[][] InitMoveKH; //初始转层括号
	private int[] IMkuohaozhan=new int[15]; //初始转层括号入栈，最多15个
	private int IMtop; //初始转层括号栈顶
	private int[] Fkuohaozhan=new int[15]; //公式括号入栈，最多15个 //当前展开中的公式括号栈
	private int Ftop; //公式括号栈顶 //括号栈顶
	private int MoveIndex; //正在转动的转层索引,用于动画
	private int FormulaIndex; //正在转动的公式转层索引，用于动画
	private int Fkhindex; //正在做的公式转层的公式括号索引
	private int Mkhindex; //正在转动的转层所在的转层括号最外层索引
	private int Fhao; //正在转动的公式号
	private int Mhao;
	private boolean animating;
	private Thread animThread=null;
	private boolean moveOne,moveAnimated,interrupted,restarted,
	                  doFormula,endflag,edited,FormulaDir,Formulaend; //做公式或走步，作用：区别公式与走法的说明！ //做正公式或反公式
	private int xianshi,olddir;
	
	/**
	 * Parses the initial move string into InitMoves, paragraph marks (InitMoveBS) and repeat
	 * brackets (InitMoveKH). Formula references are checked against FormulaNum, so formulas must
	 * be read first.
	 */
	void getInitMoves(String str){
		int p,k,c,zd=0,kh,zh,j;
		
		c=zifugeshu(str,';');
		if (c!=0) InitMoves=new String[c+2]; //首尾各加一个
		c=zifugeshu(str,'&');
		if (c!=0) InitMoveBS=new int[c+2][2];//首尾段落各加一个段落
		else {
			InitMoveBS=new int[2][2];//首尾段落各加一个段落
			InitMoveBS[0][0]=0; //第一段初始转层
			InitMoveBS[0][1]=0; //第一段初始括号
		}
		kh=zifugeshu(str,'(');
		if (kh!=0) InitMoveKH=new int[kh+2][4];
		else InitMoveKH=new int[2][4];
		for (p=0;p<kh+2;p++) {
			InitMoveKH[p][0]=-1; //左括号
			InitMoveKH[p][1]=-1; //右括号
		}
		InitMoveNum=0;
		InitMoveDNum=0;
		IMkuohaoNum=0;
		c=0;
		p=0;
		while (p<str.length()) {
			zh=p;
			if (c==0) {
			//跳过空格和大括号注释
				while (p<str.length() && str.charAt(p)==' ') p++;
				if (p<str.length() && str.charAt(p)=='{') { //查找注释
					p++;
					zd=str.indexOf('}',p);
					if (zd!=-1) p=zd+1;
				}
				c=1;
			}
			while (p<str.length() && str.charAt(p)==' ') p++;
			while (p<str.length() && str.charAt(p)=='(') {
				InitMoveKH[IMkuohaoNum][0]=InitMoveNum; //起始转层索引
				InitMoveKH[IMkuohaoNum][1]=-1;
				IMkuohaoNum++;
				p++;
			}
			while (p<str.length() && str.charAt(p)==' ') p++;
			if (p<str.length() && str.charAt(p)==')') { //更新最后一个InitMoveKH[][1]==-1的括号
				p++;
				k=0;
				if (p<str.length())
				while (p<str.length() && str.charAt(p)>='0' && str.charAt(p)<='9') {
					k=k*10+str.charAt(p)-'0';
					p++;
				}
				if (k>0) 
					for (j=IMkuohaoNum-1;j>=0;j--)
						if (InitMoveKH[j][1]==-1) {
							InitMoveKH[j][1]=InitMoveNum; //末尾转层索引
							InitMoveKH[j][2]=k; //循环次数
							break;
					}
				if (p<str.length() && str.charAt(p)==';') p++;
				continue;
			} 
			while (p<str.length() && str.charAt(p)==' ') p++;
			if (p<str.length() && str.charAt(p)=='&') { //段落，从1开始
				InitMoveDNum++;
				InitMoveBS[InitMoveDNum][0]=InitMoveNum;
				InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
				c=0; //转入跳过大括号和空格的程序
				p++;
				continue;
			}
				
			while (p<str.length() && str.charAt(p)==' ') p++;
			if (p<str.length() && str.charAt(p)=='[') {
                //公式
				p++;
				k=0;
				if (p<str.length())
				while (p<str.length() && str.charAt(p)>='0' && str.charAt(p)<='9') {
					k=k*10+str.charAt(p)-'0';
					p++;
				}
				if (p<str.length() && str.charAt(p)==']') p++;
				if (p<str.length()) {
					if (str.charAt(p)=='\'') {
						p++;
						if (k>0 && k<=FormulaNum) {
							InitMoves[InitMoveNum]="["+k+"]'"+";"; //撇号表示倒置公式
		  					InitMoveNum++;
						}
					}
					else 
						if (k>0 && k<=FormulaNum) {
							InitMoves[InitMoveNum]="["+k+"];";
			  				InitMoveNum++;
					}
				}
				if (p<str.length() && str.charAt(p)==';') p++;
				continue;
			}
			
			while (p<str.length() && str.charAt(p)==' ') p++;
			k=str.indexOf(';',p);
			if (k!=-1) {
				String move=str.substring(p,k+1);
				p=k+1;
				if (hefa(move)) {
					InitMoves[InitMoveNum]=move;
					InitMoveNum++;
				}
			}
			if (zh==p) p++;
		}
		if (InitMoveNum>InitMoveBS[InitMoveDNum][0]) {
            //末尾还有转层，补一个段落
			InitMoveDNum++;
			InitMoveBS[InitMoveDNum][0]=InitMoveNum;
			InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
		}
	}
	
	private void doInitMove() {
		int p,k;
		boolean judge=true;
	
		moveFlag=1;
		moveDir=1;
		doFormula=false;
		IMtop=-1;
		Ftop=-1;
		while (judge) {
			if (doFormula) {
				if (moveDir==1) {
					while (Ftop>=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1]) { //结束索引
						FormulaKH[Fkuohaozhan[Ftop]][3]--;
						if (FormulaKH[Fkuohaozhan[Ftop]][3]>0) {
							FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0]; //开始索引
							Fkhindex=Fkuohaozhan[Ftop];
							break;
						}
						else Ftop--;
					}
					if (FormulaIndex>=FormulaBS[Fhao+1][0] ) {
					    //到达公式末尾，结束公式
				  		doFormula=false;
						if (!FormulaDir) moveDir=-moveDir;
					}
					if (doFormula) {
						while (FormulaIndex==FormulaKH[Fkhindex][0]) {
							if (FormulaKH[Fkhindex][3]==0) {
								FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];
								Ftop++;
								Fkuohaozhan[Ftop]=Fkhindex;//括号入栈
							}
							Fkhindex++;
						}
						doMove(Formula[FormulaIndex]);
						FormulaIndex++;
					}
				}
				else {
					while (Ftop>=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0]) { //开始索引
						FormulaKH[Fkuohaozhan[Ftop]][3]++;
						if (FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2]) {
							Fkhindex=Fkuohaozhan[Ftop];
							FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];
							break;
						}
						else { //括号结束
							FormulaKH[Fkuohaozhan[Ftop]][3]=0;
							Fkhindex=Fkuohaozhan[Ftop];
							Ftop--;
						}
					}
					if (FormulaIndex<=FormulaBS[Fhao][0]) {
                        //到达公式开头，结束公式
						doFormula=false;
						if (!FormulaDir) moveDir=-moveDir;
					}
					if (doFormula) {
						if (Ftop<0) 
							k=FormulaBS[Fhao][1];
						else 
							k=Fkuohaozhan[Ftop];
						for (;k<FormulaBS[Fhao+1][1];k++) {
							if (FormulaIndex==FormulaKH[k][1])
								if (FormulaKH[k][3]==0) {
									Ftop++;
									Fkuohaozhan[Ftop]=k; //括号入栈
								}
						}
						FormulaIndex--;
						if (FormulaIndex>=0)  
							doMove(Formula[FormulaIndex]);
					}
				}
			} else {
				while (IMtop>=0 && MoveIndex==InitMoveKH[IMkuohaozhan[IMtop]][1]) { //结束索引
					InitMoveKH[IMkuohaozhan[IMtop]][3]--;
					if (InitMoveKH[IMkuohaozhan[IMtop]][3]>0) {
						MoveIndex=InitMoveKH[IMkuohaozhan[IMtop]][0]; //开始索引
						Mkhindex=IMkuohaozhan[IMtop];
						break;
					}
					else IMtop--;
				}
				endflag=false;
				if (MoveIndex>=InitMoveNum) {
					judge=false;
					endflag=true;
				}
				if (!endflag) {
					while (MoveIndex==InitMoveKH[Mkhindex][0]) {
						if (InitMoveKH[Mkhindex][3]==0) {
							InitMoveKH[Mkhindex][3]=InitMoveKH[Mkhindex][2];
							IMtop++;
							IMkuohaozhan[IMtop]=Mkhindex; //括号入栈
						}
						Mkhindex++;
					}
					if (InitMoves[MoveIndex].charAt(0)=='[') { //公式
						p=1;
						k=0;
						while (p<InitMoves[MoveIndex].length() && InitMoves[MoveIndex].charAt(p)>='0'
						 && InitMoves[MoveIndex].charAt(p)<='9') {
							k=k*10+InitMoves[MoveIndex].charAt(p)-'0';
							p++;
						}
						if (p<InitMoves[MoveIndex].length()) p++;
						if (p<InitMoves[MoveIndex].length()) {
							FormulaDir=true;
							if (InitMoves[MoveIndex].charAt(p)=='\'') FormulaDir=false;
						}
						if (k>0 && k<=FormulaNum) {
							Ftop=-1;
							Fhao=k-1;
							doFormula=true;
							if (FormulaDir) {
								Fkhindex=FormulaBS[Fhao][1];
								FormulaIndex=FormulaBS[Fhao][0];
							}
							else {
								moveDir=-moveDir;
								Fkhindex=FormulaBS[Fhao+1][1];
								FormulaIndex=FormulaBS[Fhao+1][0];
							}
							for (k=0;k<FkuohaoNum;k++) {
								FormulaKH[k][3]=0;
						  }
						}
					}
					else doMove(InitMoves[MoveIndex]);
					MoveIndex++;
				}
			}
		}
		moveFlag=0;
		MoveIndex=0;
		Mkhindex=0;
		Mhao=0;
		Mtop=-1;
	}
	
	private void drawButtons(Graphics clearG) {
		if (buttonBar == 2) {
			clearG.setColor(buttonBgColor);
			clearG.fill3DRect(0,height + top,buttonHeight,buttonHeight,(buttonPressed != 0));
			drawButton(clearG,0,buttonHeight/2,height + top + (buttonHeight+1)/2);
		}		
		else if (buttonBar == 1) {
			int x = 0;
			clearG.setClip(0,height + top,width,buttonHeight);
			for (int i = 0;i < 7;i++) {
				buttonWidth = (width - x)/(7 - i);
				clearG.setColor(buttonBgColor);
				clearG.fill3DRect(x,height + top,buttonWidth,buttonHeight,(buttonPressed != i));
				drawButton(clearG,i,x + buttonWidth/2,height + top + buttonHeight/2);
				x += buttonWidth;
			}
		}
		else drawButtons = false;		
	}
	
	private void clear() {
		MoveIndex=0;
		Mkhindex=0;
		Mhao=0;
		Mtop=-1;
		moveDir=1;
		Formulaend=false;
		FormulaDir=true;
		endflag=false;
		doFormula=false;
		Ftop=-1;
		edited=false;
		olddir=1;
		
	    Mtext=null;
		for (int i=0;i<152;i++)
			Cube[i]=CopyPiece(CopyCube[i]); //复制
		for (int i=0;i<152;i++)
			CubeX[i]=CCubeX[i];
		for (int i=0;i<24;i++)
			CubeTurn[i]=CCubeTurn[i];
		for (int i=0;i<FkuohaoNum;i++)
			FormulaKH[i][3]=0; //公式括号
		for (int i=0;i<MkuohaoNum;i++)
			MoveKH[i][3]=0; //打乱括号
		for (int i=0;i<30;i++) //恢复为初始面指示
			mianzhishi[i]=m_mianzhishi[i];
		da11=m_a11; //恢复角度
		da12=m_a12;
		da13=m_a13;
		da21=m_a21;
		da22=m_a22;
		da23=m_a23;
		da31=m_a31;
		da32=m_a32;
		da33=m_a33;
	}
	
	private void ZXtiaozhengzhan() { 
		for (int i=Mtop;i>=0;i--)
			MoveKH[Mkuohaozhan[i]][3]++; //修改括号栈
		if (doFormula)
			if (moveDir==1) 
				for (int i=Ftop;i>=0;i--)
					FormulaKH[Fkuohaozhan[i]][3]++; //修改正转公式栈
			else 
				for (int i=Ftop;i>=0;i--)
					FormulaKH[Fkuohaozhan[i]][3]--; //修改倒转动栈
	}
	
	private void FXtiaozhengzhan() {
		for (int i=Mtop;i>=0;i--)
			MoveKH[Mkuohaozhan[i]][3]--; //修改括号栈
		if (doFormula)
			if (moveDir==1) 
				for (int i=Ftop;i>=0;i--)
					FormulaKH[Fkuohaozhan[i]][3]++; //修改倒转公式栈
			else 
				for (int i=Ftop;i>=0;i--)
					FormulaKH[Fkuohaozhan[i]][3]--; //修改正转栈
	}
	
	private void startAnimation(int actionFlag) { //启动动画
		synchronized (animThread) {	
			stopAnimation();
			moveOne=false;
			moveAnimated=true;
			moveFlag=0;
			if (edited) {
				clear();
				edited=false;
			}
			switch (actionFlag) {
			 case 0:
				if (MoveIndex>=MoveNum) { 
					clear(); //恢复初态
					olddir=1;
				}
				if (olddir==-1) { //调整转动栈
					moveDir=-moveDir;
					ZXtiaozhengzhan();
				} 
				olddir=1;
				hlflag=true;
    		    break;
			  case 1: 
			    if (olddir==1) { //调整转动栈
						moveDir=-moveDir;
						FXtiaozhengzhan();
					} 
				olddir=-1;
		        if (MoveIndex==0&&!Formulaend&&!doFormula) {
					xianshi=1;
					moveAnimated=false;
					return;}
				hlflag=true;
				break; 
			 case 2:
				if (olddir==-1) { //调整转动栈
					moveDir=-moveDir;
					ZXtiaozhengzhan();
				} 
				olddir=1;
				if (endflag && MoveIndex>=MoveNum) {
					xianshi=1;
					moveAnimated=false;
					return; }
				hlflag=true;
				moveOne=true;
				break;
				case 3: 
				if (olddir==1) { //调整转动栈
					moveDir=-moveDir;
					FXtiaozhengzhan();
				} 
				olddir=-1;
				if (endflag && MoveIndex<=0 && !Formulaend) {
				  xianshi=1;
				  moveAnimated=false;
				  return; }
				hlflag=true;
				moveOne=true;
				break; 
			 case 4: 
				if (olddir==-1) { //调整转动栈
					moveDir=-moveDir;
					ZXtiaozhengzhan();
				} 
				olddir=1;
				if (endflag && MoveIndex>=MoveNum) {
					xianshi=1;
					moveAnimated=false;
					return;
				}
				moveFlag=1; //演示
				xianshi=1;
			}
			animThread.notify();
		}
	}	
	
	public void stopAnimation() {
		synchronized (animThread) {
			restarted=true;
			moveAnimated=false;
			animThread.notify();
			try {
				animThread.wait();
			} catch (InterruptedException e) {
				interrupted=true;
			}
			restarted=false;
		}
	}
	
	void drawButton(Graphics g,int i,int x,int y) {
		g.setColor(Color.white);
		switch (i) {
		case 0: // 倒退到头
			drawRect(g,x - 4,y - 3,3,7);
			drawArrow(g,x + 3,y,-1);
			break;
		case 1: // 1步倒退
			drawRect(g,x + 2,y - 3,3,7);
			drawArrow(g,x,y,-1);
			break;
		case 2: // 倒退
			drawArrow(g,x + 2,y,-1);
			break;
		case 3: // 暂停
			if (animating) drawRect(g,x - 3,y - 3,7,7);
			else {
				drawRect(g,x - 3,y - 2,7,5);
				drawRect(g,x - 1,y - 4,3,9);
			}
			break;
		case 4: // 前进
			drawArrow(g,x - 2,y,1);
			break;
		case 5: // 1步前进
			drawRect(g,x - 4,y - 3,3,7);
			drawArrow(g,x,y,1);
			break;
		case 6: // 前进到尾
			drawRect(g,x + 1,y - 3,3,7);
			drawArrow(g,x - 4,y,1);
			break;
		case 7:
			drawArrow(g,x - 2,y,1);
		}
	}
	
	void drawArrow(Graphics g,int x,int y,int dir) {
		g.setColor(Color.black);
		g.drawLine(x,y - 3,x,y + 3);
		int half,x2 = x + dir;
		for (int i = 0;i >= -3 && i <= 3;i += dir) {
			half = 3 - i*dir;
			g.drawLine(x2 + i,y + half,x2 + i,y - half);
		}
		g.setColor(Color.white);
		for (int i = 0;i >= -1 && i <= 1;i += dir) {
			half = 1 - i*dir;
			g.drawLine(x2 + i,y + half,x2 + i,y - half);
		}
	}
			
	private static void drawRect(Graphics g,int x,int y,int width,int height) {
		g.setColor(Color.black);
		g.drawRect(x,y,width-1,height-1);
		g.setColor(Color.white);
		g.fillRect(x + 1,y + 1,width-2,height-2);
	}
	
	private static final int[] textOffset = {1,1, -1, -1, -1, 1, 1, -1, -1, 0, 1, 0, 0, 1,
			0, -1};
	
	private void drawString(Graphics g,String text,int x,int y) {
		if (outlined) {
			g.setColor(Color.black);
			for (int i = 0;i < textOffset.length;i += 2) {
				g.drawString(text,x + textOffset[i],y - 6 + textOffset[i + 1]);	
			}
			g.setColor(Color.white);
		} else g.setColor(textColor);
		g.drawString(text,x,y - 6);
	}

    

    
    private int textHeight;
    private Color bgColor2;
    private Color hlColor;
    

    
    
    
    private String initScript; //初始转动代码
    
    //--------------------------------------------------------------------//
    private String zuoKH(int[][] KH, int midx, int KHnum)
    {
	String s="";
	for (int i=0; i<KHnum; i++)
	    if (KH[i][0] == midx) s += "(";
	return s;
    }

    private String youKH(int[][] KH, int midx, int KHnum)
    {
	String s="";
	for (int i=KHnum; i>=0; i--)
	    if (KH[i][1] == midx+1)
	    {
		if (KH[i][3] == 0) s += ")" + KH[i][2] + ";";
		else s += ")" + KH[i][3] + ";";
	    }
	return s;
    }

    private String moveText(String[] MoveA, int[][] MoveKH, int idxStart,
				int idxFin, int KHnum)
    {
	if (idxStart >= MoveA.length) return "";
	String s="";
	for (int i=idxStart; i<idxFin; i++)
	    s += zuoKH(MoveKH, i, KHnum) + MoveA[i] + youKH(MoveKH, i, KHnum);
	return s;
    }
    
    private void drawMoveText(String[] MoveA, int[][] MoveKH, int idx,
			int idxStart, int idxFin, int KHnum, Graphics g, int idxY)
    {
	g.setClip(0, idxY, width, 2*textHeight);
	g.setColor(bgColor2);
	g.fillRect(0, idxY, width, 2*textHeight);
	String ls="", cs="", rs="";
	ls = moveText(MoveA, MoveKH, idxStart, idx, KHnum);
	if (idx >= idxFin)
	    cs = "";
	else
	{
	    cs = MoveA[idx];
	    ls+=zuoKH(MoveKH, idx, KHnum);
	}
	if (idx+1 < idxFin)
	    rs = youKH(MoveKH, idx, KHnum) + moveText(MoveA, MoveKH, idx+1, idxFin, KHnum);
	else if (idx+1 == idxFin)
	    rs = youKH(MoveKH, idx, KHnum);
	
	int x, lj, cj, rj;
	lj = ls.length() == 0 ? 0 : g.getFontMetrics().stringWidth(ls);
	cj = cs.length() == 0 ? 0 : g.getFontMetrics().stringWidth(cs);
	rj = rs.length() == 0 ? 0 : g.getFontMetrics().stringWidth(rs);
	x = 1;
	if (x+lj+cj+rj > width)
	    x = Math.max(Math.min(1, width/2-lj-cj/2), width-lj-cj-rj-2);
	
	if (hlflag && cj > 0)
	{
	    g.setColor(hlColor);
	    g.fillRect(x+lj-1, idxY, cj+2, textHeight);
	}
	g.setColor(Color.black);
	if (lj > 0) drawString(g, ls, x, idxY+textHeight);
	if (cj > 0) drawString(g, cs, x+lj, idxY+textHeight);
	if (rj > 0) drawString(g, rs, x+lj+cj, idxY+textHeight);
    }

    //--------------------------------------------------------------------//
    //画公式
    private String FzuoKH(int[][] KH, int midx, int KHnum)
    {
	String s="";
	for (int i=0; i<KHnum; i++)
	    if (KH[i][1] == midx+1) s += "(";
	return s;
    }

    private String FyouKH(int[][] KH, int midx, int KHnum)
    {
	String s="";
	for (int i=KHnum; i>=0; i--)
	    if (KH[i][0] == midx)
	    {
		if (KH[i][3] == 0) s += ")" + KH[i][2] + ";";
		else s += ")" + (KH[i][2]-KH[i][3]) + ";";
	    }
	return s;
    }

    private String Fmove(String[] MoveA, int midx)
    {
	int i=0, n;
	String s1, s2="";
	while (i < MoveA[midx].length())
	{
	    n="FLURDBflurdb".indexOf(MoveA[midx].charAt(i));
	    if (n < 0) i++;
	    else
	    {
		n="FLURDBflurdb".indexOf(MoveA[midx].charAt(i+1));
		while (n >= 0)
		{
		    i++;
		    n="FLURDBflurdb".indexOf(MoveA[midx].charAt(i+1));
		}
		break;
	    }
	}
	if (MoveA[midx].charAt(i+1) == '\'')
	{
	    s1 = MoveA[midx].substring(0, i+1);
	    i++;
	}
	else s1 = MoveA[midx].substring(0, i+1)+"'";
	return (s1+MoveA[midx].substring(i+1));
    }

    private String moveFText(String[] MoveA, int[][] MoveKH, int idxStart, int idxFin, int KHnum)
    {
	if (idxStart >= MoveA.length) return "";
	String s="";
	for (int i=idxFin-1; i>=idxStart; i--)
	    s += FzuoKH(MoveKH, i, KHnum) + Fmove(MoveA, i) + FyouKH(MoveKH, i, KHnum);
	return s;
    }
    private void drawMoveFText(String[] MoveA, int[][] MoveKH, int idx,
			int idxStart, int idxFin, int KHnum, Graphics g, int idxY)
    {
	g.setClip(0, idxY, width, 2*textHeight);
	g.setColor(bgColor2);
	g.fillRect(0, idxY, width, 2*textHeight);
	String ls="", cs="", rs="";
	if (idx >= idxFin)
	    rs = moveFText(MoveA, MoveKH, idxStart, idxFin, KHnum);
	else
	{
	    cs = Fmove(MoveA, idx);
	    if (idx+1 < idxFin)
		ls = moveFText(MoveA, MoveKH, idx+1, idxFin, KHnum) + FzuoKH(MoveKH, idx, KHnum);
	    else
		ls = FzuoKH(MoveKH, idx, KHnum);
	    if (idx > idxStart)
		rs = FyouKH(MoveKH, idx, KHnum) + moveFText(MoveA, MoveKH, idxStart, idx, KHnum);
	    else
		rs = FyouKH(MoveKH, idx, KHnum);
	}
	
	int x, lj, cj, rj;
	lj = ls.length() == 0 ? 0 : g.getFontMetrics().stringWidth(ls);
	cj = cs.length() == 0 ? 0 : g.getFontMetrics().stringWidth(cs);
	rj = rs.length() == 0 ? 0 : g.getFontMetrics().stringWidth(rs);
	x = 1;
	if (x+lj+cj+rj > width)
	    x = Math.max(Math.min(1, width/2-lj-cj/2), width-lj-cj-rj-2);
	
	if (hlflag && cj > 0)
	{
	    g.setColor(hlColor);
	    g.fillRect(x+lj-1, idxY, cj+2, textHeight);
	}
	g.setColor(Color.black);
	if (lj > 0) drawString(g, ls, x, idxY+textHeight);
	if (cj > 0) drawString(g, cs, x+lj, idxY+textHeight);
	if (rj > 0) drawString(g, rs, x+lj+cj, idxY+textHeight);
    }
    
    //--------------------------------------------------------------------//
    //显示当前走法列表Moves中的走步
    //先显示文本区，然后选中当前走步
    private void drawMove()
    {
	Graphics g = getGraphics();
	Mhao = 0;
	boolean flag = false;
	for (int i=0; i<MoveDNum; i++)
	    if (MoveBS[i][0] <= MoveIndex && MoveIndex < MoveBS[i+1][0])
	    {
		Mhao = i;
		flag = true;
		break;
	    }
	if (!flag) Mhao = MoveDNum - 1;
	drawMoveText(Moves, MoveKH, MoveIndex, MoveBS[Mhao][0], MoveBS[Mhao+1][0],
			MkuohaoNum, g, height+top+textHeight-5);
	g.dispose();
    }

    //显示当前公式列表Formula中的公式步
    private void drawFormula()
    {
	Graphics g = getGraphics();
	if (FormulaDir)
	    drawMoveText(Formula, FormulaKH, FormulaIndex, FormulaBS[Fhao][0], FormulaBS[Fhao+1][0],
			FkuohaoNum, g, height+top+2*textHeight-5);
	else
	    drawMoveFText(Formula, FormulaKH, FormulaIndex, FormulaBS[Fhao][0], FormulaBS[Fhao+1][0],
			FkuohaoNum, g, height+top+2*textHeight-5);
	g.dispose();
    }

    //显示当前公式列表Formula中的公式说明
    private void drawShuoming()
    {
	Graphics g = getGraphics();
	g.setClip(0, 2*textHeight, width, 2*textHeight);
	g.setColor(bgColor2);
	g.fillRect(0, 2*textHeight, width, textHeight);
	g.setColor(hlColor);
	String bs;
	int bs_x;

	Mhao = MoveDNum - 1; // past every layer: the last one, as in drawMove
	for (int i=0; i<MoveDNum; i++)
	    if (MoveBS[i][0] <= MoveIndex && MoveIndex < MoveBS[i+1][0])
	    {
		Mhao = i;
		break;
	    }
	bs = Mshuoming[Mhao];
	if (doFormula && Fshuoming[Fhao].length() > 0)
	    bs = Fshuoming[Fhao];
	if (bs != null)
	{
	    bs_x = (width - g.getFontMetrics().stringWidth(bs))/2;
	    if (bs_x < 0) bs_x = 0;
	    drawString(g, bs, bs_x, 3*textHeight);
	}
	g.dispose();
    }

    //选择按钮
    private int selectButton(int x, int y)
    {
	if (buttonBar == 0) return -1;
	if (buttonBar == 2) {
	    if (x >= 0 && x < buttonHeight &&
		y >= height+top && y < height+top+buttonHeight)
		return 0;
	    else
		return -1;
	}
	
	if (y < height+top) return -1;
	int left = 0;
	for (int i = 0; i < 7; i++) {
	    int w = (width - left)/(7-i);
	    if (x >= left && x < left + w &&
	        y >= height+top && y < height+top+buttonHeight)
		return i;
	    left += w;
	}
	return -1;
    }
    
    //--------------------------------------------------------------------//
    String FanXiang(String fx)
    {
	String fy = "";
	int j=-1;

	for (j=fx.length()-1; j>0; j--)
	{
	    if ("FLURDBflurdb".indexOf(fx.charAt(j)) >= 0) break;
	}
	if (fx.charAt(j+1)=='\'')
	{ fy = fx.substring(0, j+1); j++; }
	else
	    fy = fx.substring(0, j+1) + "\'";
	fy = fy + fx.substring(j+1);
	return fy;
    }
    
    //--------------------------------------------------------------------//
    //执行公式第idx个公式，方向dir=0/1反公式/正公式
    void zuogongshi(int idx, int dir)
    {
	moveDir = 1;
	moveFlag = 1;
	FormulaDir = true;
	if (dir == 0) FormulaDir = false;
	
	boolean flag = true;
	if (idx <= 0 || idx > FormulaNum) flag = false;
	if (flag)
	{
	    int i;
	    int gong;

	    flag = true;
	    Fhao = idx-1;
	    Ftop = -1;
	    if (FormulaDir)
	    {
		Fkhindex = FormulaBS[Fhao][1];
		FormulaIndex = FormulaBS[Fhao][0];
	    }
	    else
	    {
		moveDir = -moveDir;
		Fkhindex = FormulaBS[Fhao+1][1];
		FormulaIndex = FormulaBS[Fhao+1][0];
	    }

	    for (i=0; i<FkuohaoNum; i++) FormulaKH[i][3] = 0;
	    while (flag)
	    {
		if (moveDir == 1)
		{
		    while (FormulaIndex == FormulaKH[Fkhindex][0])
		    {
			if (FormulaKH[Fkhindex][3] == 0)
			{
			    FormulaKH[Fkhindex][3] = FormulaKH[Fkhindex][2];
			    Ftop = Ftop+1;
			    Fkuohaozhan[Ftop] = Fkhindex;
			}
			Fkhindex = Fkhindex+1;
		    }
		    
		    if (moveFlag == 0)
		    { drawShuoming(); drawFormula(); }
		    doMove(Formula[FormulaIndex]);
		    if (moveFlag == 0) sleep(33);
		    
		    FormulaIndex = FormulaIndex+1;
		    while (Ftop >= 0 && FormulaIndex == FormulaKH[Fkuohaozhan[Ftop]][1])
		    {
			FormulaKH[Fkuohaozhan[Ftop]][3] = FormulaKH[Fkuohaozhan[Ftop]][3]-1;
			if (FormulaKH[Fkuohaozhan[Ftop]][3] > 0)
			{
			    FormulaIndex = FormulaKH[Fkuohaozhan[Ftop]][0];
			    Fkhindex = Fkuohaozhan[Ftop];
			    break;
			}
			Ftop = Ftop-1;
		    }
		    
		    if (FormulaIndex >= FormulaBS[Fhao+1][0])
		    {
			flag = false;
			if (!FormulaDir) moveDir = -moveDir;
		    }
		}
		else
		{
		    while (Ftop >= 0 && FormulaIndex == FormulaKH[Fkuohaozhan[Ftop]][0])
		    {
			FormulaKH[Fkuohaozhan[Ftop]][3] = FormulaKH[Fkuohaozhan[Ftop]][3]+1;
			if (FormulaKH[Fkuohaozhan[Ftop]][3] < FormulaKH[Fkuohaozhan[Ftop]][2])
			{
			    Fkhindex = Fkuohaozhan[Ftop];
			    FormulaIndex = FormulaKH[Fkuohaozhan[Ftop]][1];
			    break;
			}
			FormulaKH[Fkuohaozhan[Ftop]][3] = 0;
			Fkhindex = Fkuohaozhan[Ftop];
			Ftop = Ftop-1;
		    }
		    
		    if (FormulaIndex <= FormulaBS[Fhao][0])
		    {
			flag = false;
			if (!FormulaDir) moveDir = -moveDir;
		    }
		    if (flag)
		    {
			if (Ftop < 0) gong = FormulaBS[Fhao][1];
			else gong = Fkuohaozhan[Ftop];
			for (i=gong; i<FormulaBS[Fhao+1][1]; i++)
			{
			    if (FormulaIndex == FormulaKH[i][1])
				if (FormulaKH[i][3] == 0)
				{
				    Ftop = Ftop+1;
				    Fkuohaozhan[Ftop] = i;
				}
			}
			
			FormulaIndex = FormulaIndex-1;
			if (FormulaIndex >= 0)
			{
			    if (moveFlag == 0)
			    { drawShuoming(); drawFormula(); }
			    doMove(Formula[FormulaIndex]);
			    if (moveFlag == 0) sleep(33);
			}
		    }
		}
	    }
	}
	moveFlag = 0;
	repaint();
    }
    
    //-- 随机处理一次 -----------------------------------------------------//
    void disturb()
    {
	int i, j, i2, j2, flag, get, k;
	int fmnum, last, face, save;
	int[] fm = new int[24];
	int[] mainturn = new int[11];

	moveFlag = 1;
	last = -1;
	initScript="";
	for (i=0; i<24; i++)
	{
	    if (Cube[i].sx == 1 && CubeTurn[i]%11 == 1)
	    { initScript += JKname[i] + ";"; Turn(i); last = i; }
	    else if (Cube[i].sx == 1 && CubeTurn[i]%11 == 10)
	    { initScript += JKname[i] + "\';"; Turn(i+24); last = i; }
	}
	for (i=0; i<220; i++)
	{
	    //可转动且不是上一次转过的面
	    fmnum = 0;
	    for (j=0; j<24; j++)
		if (IsZhuandong(j) && j != last)
		{ fm[fmnum] = j; fmnum++; }
	    
	    get = (int)Math.floor(Math.random()*200);
	    if (fmnum <= 1) k = 0;
	    else k = get%fmnum;
	    face = fm[k];
	    last = face;
	    
	    //找出转动后能使相邻面可转动的转动次数
	    save = CubeTurn[face];
	    get = 0;
	    for (j2=1; j2<11; j2++)
	    {
		CubeTurn[face] = (CubeTurn[face]+10)%11;
		for (i2=0; i2<4; i2++)
		    if (IsZhuandong(mianguanxi[face][i2]))
		    { mainturn[get] = j2; get++; break; }
	    }
	    CubeTurn[face] = save;
	    
	    k = (int)Math.floor(Math.random()*200);
	    if (get <= 1) k = 0;
	    else k = k%get;
	    flag = mainturn[k];

	    String sy = "";
	    if (flag > 5)
	    {
		if (flag == 6)
		    sy += JKname[face] + "\'5;";
		if (flag == 7)
		    sy += JKname[face] + "\'4;";
		else if (flag == 8)
		    sy += JKname[face] + "\'3;";
		else if (flag == 9)
		    sy += JKname[face] + "\'2;";
		else if (flag == 10)
		    sy += JKname[face] + "\';";
		
		j2 = 0;
		while (j2 < 11-flag)
		{
		    Turn(face+24);
		    j2++;
		}
	    }
	    else
	    {
		if (flag == 5)
		    sy += JKname[face] + "5;";
		if (flag == 4)
		    sy += JKname[face] + "4;";
		else if (flag == 3)
		    sy += JKname[face] + "3;";
		else if (flag == 2)
		    sy += JKname[face] + "2;";
		else if (flag == 1)
		    sy += JKname[face] + ";";
		
		j2 = 0;
		while (j2 < flag)
		{
		    Turn(face);
		    j2++;
		}
	    }
	    initScript += sy;
	}
        moveFlag = 0;
    }

	private TextArea tf; //文本框
	private Label lb; //文本描述
	private Panel pl; //非普通状态的状态行
	private CheckboxGroup cbg = new CheckboxGroup(); // 涂色方式（单块、整面、全部）只能选一种
	private Checkbox tcdk = new Checkbox("单块", cbg, true); //转层选项.
	private Checkbox tczm = new Checkbox("整面", cbg, false);
	private Checkbox tcqb = new Checkbox("全部", cbg, false);
	private Panel colorpl; //配色选择行
	private CheckboxGroup colorbg = new CheckboxGroup();
	private Checkbox[] colorbox = new Checkbox[36];
	private Panel dangqiancolorpl; //当前颜色所在行
	private Canvas dqc = new Canvas(); //这个控件将显示当前所选的颜色.
	private int tczhuangtai = 0;	// 涂色状态标志，0为涂色功能关闭 //0无额外状态行 1颜色编辑状态行被调出
	private int coloredit = 0;	// 该参数为1时才允许编辑颜色 //为1时可按F9进入颜色编辑状态
	private int kxflag = 0;
	private int texttop;
	private String bianma; //本魔方的12位的记录字符串
	private int order;
	private int tishiHeight;
	private int lines;
	private int gongshiye;
	private int[] hex = new int[6];
	private String gongshi; //记录当前公式，用于转换成格式
	private int DYgongshi;
	private int moweiweizhi;
	private int chshiweizhi;
	static int controlkey;	// 当前按键 //control键按下时为1

	public void init() {
		kxflag = 0;
		order = 0;

		String param;
		param = getParameter("Order");
		if (param != null) {
			int t = 0;
			for (int i = 0; i < param.length(); i++)
				if (param.charAt(i) >= '0' && param.charAt(i) <= '9')
					t = t * 10 + param.charAt(i) - '0';
			if (t >= 0 && t < 12)
				order = t;
		}

		param = getParameter("bianma");
		if (param != null) {
			bianma = "llllllllllllllllllllllll";
			// A supplied encoding that fails either check falls back to the fixed 24-character
			// default, the uncut shape that Order=0 also gives.
			if (IsGouzao(param) && IsMove(param))
				bianma = param;
		} else { // 没有提供bianma参数，则按order选择
			if (order >= 11) {
				int OK = 1;
				for (int k = 0; k < 100000; k++) {
					bianma = sjbianma();
					if (IsMove(bianma))
						OK++;
					if (OK == 2)
						break;
				}
			} else
				bianma = chushibianma[order];

		}
		// 初始化数组
		makepice();
		MakeCube(bianma);
		for (int k = 0; k < 30; k++)
			dd[k] = new Point3d();

		Mtop = -1;
		Ftop = -1;
		// add formula

		param = getParameter("Formula");
		if (param != null) {
			gongshi = param;
			getFormula(param);
		} else
			gongshi = "";
		DYgongshi = 0;

		// add script file
		param = getParameter("script");
		if (param != null)
			getMoves(param);
		// add bitmap font type
		param = getParameter("fonttype");
		if (param != null && !"0".equals(param))
			outlined = true;
		else
			outlined = false;

		// add bgColor
		param = getParameter("bgcolor");
		if (param != null && param.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(param.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			bgColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3], hex[4]
					* 16 + hex[5]);
		} else
			bgColor = new Color(240, 220, 255);
		// add butbgColor
		param = getParameter("butbgcolor");
		if (param != null && param.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(param.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			buttonBgColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3],
					hex[4] * 16 + hex[5]);
		} else
			buttonBgColor = bgColor;

		// add hlColor
		param = getParameter("hlcolor");
		if (param != null && param.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(param.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			hlColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3], hex[4]
					* 16 + hex[5]);
		} else
			hlColor = Color.red;
		// add bgColor2
		param = getParameter("bgColor2");
		if (param != null && param.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(param.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			bgColor2 = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3], hex[4]
					* 16 + hex[5]);
		} else
			bgColor2 = bgColor;
		// 颜色属性
		int m_colix;
		param = getParameter("colors");
		if (param != null) {
			for (int j = 0; j < 36 && j < param.length() / 6; j++) {
				for (int i = 0; i < 6; i++)
					for (int k = 0; k < 16; k++)
						if (Character.toLowerCase(param.charAt(j * 6 + i)) == ("0123456789abcdef")
								.charAt(k)) {
							hex[i] = k;
							break;
						}
				colors[j][0] = hex[0] * 16 + hex[1];
				colors[j][1] = hex[2] * 16 + hex[3];
				colors[j][2] = hex[4] * 16 + hex[5];
			}
		}

		m_colix = 0;
		// 播放速度
		int t;
		param = getParameter("Speed");
		if (param != null) {
			t = 0;
			for (int i = 0; i < param.length(); i++)
				if (param.charAt(i) >= '0' && param.charAt(i) <= '9')
					t = t * 10 + param.charAt(i) - '0';
			if (t > 1 && t < 20)
				m_speedC = t;
		}
		// 编辑与混色属性
		coloredit = 0;
		param = getParameter("coloredit");
		if (param != null && "Y".equalsIgnoreCase(param))
			coloredit = 1;
		int j, i, k;
		for (j = 0; j < 6 * 7; j++) {
			param = getParameter("Face" + j); // 获取各面颜色排列
			if (param != null) {
				int m = Math.min(12, param.length());
				i = 0;
				for (k = 0; k < 152; k++) {
					for (int n = 0; n < Cube[k].ms; n++) {
						if (Cube[k].face[n].mian == j + 1 && i < m) {
							int t0 = "0123456789abcdefghijklmnopqrstuvwxyz"
									.indexOf(param.charAt(i));
							if (t0 >= 0) {
								Cube[k].face[n].c = t0;
							}
							i++;
						}
					}
				}
			}
		}

		// add initial moves
		param = getParameter("initScript");
		if (param != null) {
			initScript = param;
			getInitMoves(param);
			doInitMove();
		}
		SpinZ(10.);
		SpinX(-75.); // 初始视角
		if (MoveNum == 0 && InitMoveNum != 0) {
			// 处理initScript,将其转换为Script
			MoveNum = InitMoveNum;
			MoveDNum = InitMoveDNum;
			MkuohaoNum = IMkuohaoNum;
			Moves = new String[MoveNum + 2];
			Mshuoming = new String[MoveDNum + 2];
			MoveBS = new int[MoveDNum + 2][2];
			MoveKH = new int[MkuohaoNum + 2][4];
			for (k = 0; k < MkuohaoNum + 2; k++) {
				MoveKH[k][0] = -1;
				MoveKH[k][1] = -1;
			}
			for (j = 0; j < MoveNum; j++)
				if (InitMoves[MoveNum - j - 1].charAt(0) == '[') {
					i = InitMoves[MoveNum - j - 1].indexOf(']');
					Moves[j] = InitMoves[MoveNum - j - 1].substring(0, i + 1);
					if (InitMoves[MoveNum - j - 1].charAt(i + 1) == '\'')
						Moves[j] += ";";
					else
						Moves[j] += "';";
				} else
					Moves[j] = Fmove(InitMoves, MoveNum - j - 1);
			for (j = 0; j < MoveDNum + 2; j++)
				Mshuoming[j] = "";
			k = 0;
			for (int p = MoveNum; p > 0; p--)
				for (int n = 0; n < MkuohaoNum; n++)
					if (InitMoveKH[n][1] == p) {
						MoveKH[k][0] = MoveNum - InitMoveKH[n][1];
						MoveKH[k][1] = MoveNum - InitMoveKH[n][0];
						MoveKH[k][2] = InitMoveKH[n][2];
						MoveKH[k][3] = 0;
						k++;
					}
			MoveBS[0][0] = 0;
			MoveBS[0][1] = 0;
			for (k = 1; k < MoveDNum + 1; k++) {
				MoveBS[k][0] = MoveNum - InitMoveBS[MoveDNum - k][0];
				MoveBS[k][1] = MkuohaoNum - InitMoveBS[MoveDNum - k][1];
			}
		}
		// buttonbar参数
		buttonBar = 1;
		buttonHeight = 13;
		param = getParameter("buttonbar");
		if ("0".equals(param)) {
			buttonBar = 0;
			buttonHeight = 0;
		} else if ("1".equals(param))
			buttonBar = 1;
		else if (("2".equals(param)) || Moves == null)
			buttonBar = 2;
		// 大小协调
		Dimension d = getSize();
		width = d.width;
		height = d.height;
		texttop = d.height;
		int w = width - 30;
		Graphics fg = getGraphics();
		textHeight = fg.getFontMetrics().getHeight();
		fg.dispose();
		top = 2 * textHeight;
		tishiHeight = 0;
		if (MoveNum > 0) {
			tishiHeight = textHeight; // 说明文字高度框
			top += textHeight;
			if (FormulaNum > 0)
				tishiHeight += textHeight;
		}
		if (tishiHeight != 0)
			tishiHeight += 2;
		height = height - top - buttonHeight - tishiHeight;
		xx0 = w / 2;
		yy0 = height / 2;
		lines = height / textHeight - 4;
		gongshiye = 0;
		if (height < w)
			w = height;
		factor_y = factor_x = w / 2;

		// dis-turber
		if (MoveNum == 0) {
			initScript = null;
			param = getParameter("Random");
			if (param != null && "Y".equalsIgnoreCase(param))
				disturb();
		}

		for (k = 0; k < 152; k++)
			CopyCube[k] = CopyPiece(Cube[k]);
		for (k = 0; k < 152; k++)
			CCubeX[k] = CubeX[k];
		for (k = 0; k < 24; k++)
			CCubeTurn[k] = CubeTurn[k];
		m_a11 = da11;
		m_a12 = da12;
		m_a13 = da13;
		m_a21 = da21;
		m_a22 = da22;
		m_a23 = da23;
		m_a31 = da31;
		m_a32 = da32;
		m_a33 = da33;
		for (k = 0; k < 30; k++)
			m_mianzhishi[k] = mianzhishi[k];
		Mtext = null;
		lb = new Label("dd", Label.CENTER);
		lb.setSize(width, 20);
		tf = new TextArea("", 12, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
		tf.setSize(width, d.height - top - 20);
		edited = false;
		animThread = new Thread(this, "Animator");
		animThread.start();
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		tf.addKeyListener(this);
		painted = true;
		hlflag = false;
		Formulaend = false;
		olddir = 1;
		moveDir = 1;
		MoveIndex = 0;
		controlkey = 0;

		// 说明文件
		setLayout(null);
		add(tf, "Center");
		add(lb, "Center");
		tf.setLocation(0, texttop);

		tf.setVisible(true);
		lb.setVisible(true);

		lb.setLocation(0, texttop);
		pl = new Panel();
		pl.setLayout(new GridLayout(3, 1));
		pl.add(tcdk);
		pl.add(tczm);
		pl.add(tcqb);
		tcdk.addKeyListener(this);
		tczm.addKeyListener(this);
		tcqb.addKeyListener(this);
		tcdk.addItemListener(this);
		tczm.addItemListener(this);
		tcqb.addItemListener(this);
		add(pl, "Center");
		pl.setSize(60, 60);
		pl.setVisible(false);
		pl.setLocation(5, texttop - 100);

		colorpl = new Panel();
		colorpl.setLayout(new GridLayout(1, 36));
		for (i = 0; i < 36; i++) {
			colorbox[i] = new Checkbox("", colorbg, i == 1);
			colorbox[i].setBackground(new Color(colors[i][0], colors[i][1],
					colors[i][2]));
			colorpl.add(colorbox[i]);
			colorbox[i].addItemListener(this);
			colorbox[i].addKeyListener(this);
		}
		add(colorpl, "Center");
		colorpl.setSize(width - 20, 20);
		colorpl.setVisible(false);
		colorpl.setLocation(10, top);

		dangqiancolorpl = new Panel();
		dqc.setSize(60, 60);
		dangqiancolorpl.setSize(60, 80);
		dangqiancolorpl.add(new Label("填充色"));
		dangqiancolorpl.add(dqc);
		add(dangqiancolorpl, "Center");
		dangqiancolorpl.setLocation(10, top + 20);
		dangqiancolorpl.setVisible(false);
		tczhuangtai = 0;

		kxflag = 1;
	}

	public void destroy() {
		removeMouseListener(this);
		removeMouseMotionListener(this);
		tf.removeKeyListener(this);
		removeKeyListener(this);
	}

	public void paint(Graphics g) {
		int x;

		x = (width - g.getFontMetrics().stringWidth("百慕大鸢形24面体魔方演示  版本 1.2")) / 2;
		if (x < 0)
			x = 0;
		drawString(g, "百慕大鸢形24面体魔方演示  版本 1.2", x, textHeight);
		x = (width - g.getFontMetrics().stringWidth("示例研究所  张三")) / 2;
		if (x < 0)
			x = 0;
		drawString(g, "示例研究所  张三", x, 2 * textHeight);
		if (MoveNum > 0) {
			drawMove();
			if (doFormula)
				drawFormula();
			drawShuoming();
		}
		xianshimq(g);
		drawButtons(g);
	}

	public void xianshigongshiye(Graphics g) {
		if (DYgongshi == 0)
			drawString(g, "[◇]", width - 30, textHeight);
		else
			drawString(g, "[■]", width - 30, textHeight);
		if (moweiweizhi > chshiweizhi)
			drawString(g, " ← ", width - 30, 2 * textHeight);
		if (gongshiye > 0)
			drawString(g, " ▲ ", width - 30, 3 * textHeight);
		if (FormulaNum > 0) {
			int x = lines;
			// 最后一页只显示剩余的公式编号
			if ((gongshiye + 1) * lines >= FormulaNum)
				x = FormulaNum - gongshiye * lines;
			for (int j = 0; j < x; j++)
				drawString(g, "[" + (gongshiye * lines + j + 1) + "]", width - 30,
						(j + 4) * textHeight);
		}
		if ((gongshiye + 1) * lines < FormulaNum)
			drawString(g, " ▼ ", width - 30, (lines + 4) * textHeight);
	}

	public void repaint() {
		if (kxflag == 1) {
			Graphics g = getGraphics();
			paint(g);
			g.dispose();
		}
	}

	public void update(Graphics g) {
		if (kxflag == 1)
			paint(g);
	}

	public void start() {
	}

	public void stop() {
	}

	private void sleep(int ms) {
		synchronized (animThread) {
			try {
				animThread.wait(ms);
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
	}

	private int dqcolor=1;
	private int tcfangshi=1; //转层方法.

	private int prevx, prevy;
	private int lastX, lastY;
	private int lastDragX, lastDragY;	

	private boolean drawButtons=true, pushed;



	
	
	private int GSoffset;
	private int shuru;
	private boolean dragging;
	private boolean mirrored;

	public void run() {
		synchronized (animThread) {
			interrupted=false;
			for (;;) {
				if (restarted) {
					animThread.notify();
				}
				try {
					animThread.wait();
				}
				catch (InterruptedException e) {
					return;
				}
				
				if (!restarted) {	
					int j,kk,k2;
					animating = true;
					drawButtons = true;
					// 开始播放
					while(moveAnimated) {
						if (moveOne) {
							moveAnimated=false;
						}
						
						if (doFormula) {
							// Marks that the current move-list entry was a formula played with the
							// script running forward (a reversed formula flipped moveDir), so once
							// it finishes the forward branch does not play that entry again and the
							// backward branch plays it back.
							Formulaend=(moveDir==1)==FormulaDir;
							if (moveDir==1) {
								while (FormulaIndex==FormulaKH[Fkhindex][0]) {
									if (FormulaKH[Fkhindex][3]==0) {
										FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];
										Ftop++;
										Fkuohaozhan[Ftop]=Fkhindex;
									}
									Fkhindex++;
								}
								
								if (moveFlag==0) {
									drawShuoming();
									drawFormula();
								}
								
								doMove(Formula[FormulaIndex]);
								
								if (moveFlag==0) {
									sleep(33);
								}
								FormulaIndex++;
								
								while((Ftop>=0)&&FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1]) {
									FormulaKH[Fkuohaozhan[Ftop]][3]--;
									if (FormulaKH[Fkuohaozhan[Ftop]][3]>0) {
										FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0];
										Fkhindex=Fkuohaozhan[Ftop];
										break;
									}
									else {
										Ftop--;
									}
								}
								if (FormulaIndex>=FormulaBS[Fhao+1][0]) {
									doFormula=false;
									if (!FormulaDir) 
										moveDir=-moveDir;
								}							
							}
							else {		
								while((Ftop>=0)&&(FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0])) {
									FormulaKH[Fkuohaozhan[Ftop]][3]++;
									if (FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2]) {
										Fkhindex=Fkuohaozhan[Ftop];
										FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];
										break;
									}
									else {
										FormulaKH[Fkuohaozhan[Ftop]][3]=0;
										Fkhindex=Fkuohaozhan[Ftop];
										Ftop--;
									}
								}
						
								if (FormulaIndex<=FormulaBS[Fhao][0]) {
									doFormula=false;
									if (!FormulaDir)
										moveDir=-moveDir;
								}
								
								if (doFormula) {
									kk=(Ftop<0)?FormulaBS[Fhao][1]:Fkuohaozhan[Ftop];
									for(k2=kk;k2<FormulaBS[Fhao+1][1];k2++) {
										if ((FormulaIndex==FormulaKH[k2][1])&&(FormulaKH[k2][3]==0)) {
											Ftop++;
											Fkuohaozhan[Ftop]=k2;
										}
									}
										
									FormulaIndex--;
									
									if (FormulaIndex>=0) {										
										if (moveFlag==0) {
											drawShuoming();
											drawFormula();
										}
									
										doMove(Formula[FormulaIndex]);
																		
										if (moveFlag==0) {
											sleep(33);
										}
									}
								}
							}
						}	
						else if (moveDir!=1) {
							// A formula that ended going forward left MoveIndex on its entry: step
							// back from after it, so that entry is played back first.
							if (Formulaend) MoveIndex++;
							Formulaend=false;
							while((Mtop>=0)&&(MoveIndex==MoveKH[Mkuohaozhan[Mtop]][0])) {
								MoveKH[Mkuohaozhan[Mtop]][3]++;
								if (MoveKH[Mkuohaozhan[Mtop]][3]<MoveKH[Mkuohaozhan[Mtop]][2]) {
									MoveIndex=MoveKH[Mkuohaozhan[Mtop]][1];
									Mkhindex=Mkuohaozhan[Mtop];
									break;
								}
								else {
									MoveKH[Mkuohaozhan[Mtop]][3]=0;
									Mkhindex=Mkuohaozhan[Mtop];
									Mtop--;
								}
							}
								
							endflag=false;
							if (MoveIndex<=0) {
								MoveIndex=0;
								moveAnimated=false;
								endflag=true;
							}
									
							if (!endflag) {
								kk=(Mtop<0)?0:Mkuohaozhan[Mtop]+1;
								for(k2=kk;k2<=MkuohaoNum;k2++) {
									if (MoveIndex==MoveKH[k2][1]) {
										Mtop++;
										Mkuohaozhan[Mtop]=k2;										
									}
								}
									
								MoveIndex--;
									
								if (MoveIndex>=0) {								
									if (moveFlag==0) {
										drawShuoming();
										drawMove();
									}
										
									if (Moves[MoveIndex].charAt(0)=='[') {
										k2=1;
										j=0;
										while ((k2<Moves[MoveIndex].length())&&(Moves[MoveIndex].charAt(k2)>='0')&&(Moves[MoveIndex].charAt(k2)<='9')) {
											j=j*10+Moves[MoveIndex].charAt(k2)-'0';
											k2++;
										}
										if (k2<Moves[MoveIndex].length())
											k2++;
														
										if (k2<Moves[MoveIndex].length()) {
											FormulaDir=true;
											if (Moves[MoveIndex].charAt(k2)=='\'') {
												FormulaDir=false;
											}
										}
															
										if ((j>0)&&(j<=FormulaNum)) {
											Fhao=j-1;
											doFormula=true;
											Ftop=-1;
										
											if (FormulaDir) {
												Fkhindex=FormulaBS[Fhao+1][1];
												FormulaIndex=FormulaBS[Fhao+1][0];
											}
											else {
												Fkhindex=FormulaBS[Fhao][1];
												FormulaIndex=FormulaBS[Fhao][0];
												moveDir=-moveDir;
											}
											for(k2=0;k2<FkuohaoNum;k2++) FormulaKH[k2][3]=0;													
										}
									}
									else {
										if (moveFlag==0) {
											sleep(33);
										}

										doMove(Moves[MoveIndex]);										
									}
								}
							}
						} 
						else { // moveDir==1								
							if (!Formulaend) {
								while (MoveIndex==MoveKH[Mkhindex][0]) {
									if (MoveKH[Mkhindex][3]==0) {
										MoveKH[Mkhindex][3]=MoveKH[Mkhindex][2];
										Mtop++;
										Mkuohaozhan[Mtop]=Mkhindex;
									}
									Mkhindex++;
								}
								if (moveFlag==0) {
									drawShuoming();
									drawMove();
								}
								
								if (Moves[MoveIndex].charAt(0)=='[') {
									k2=1;
									j=0;
									while ((k2<Moves[MoveIndex].length())&&(Moves[MoveIndex].charAt(k2)>='0')&&(Moves[MoveIndex].charAt(k2)<='9')) {
										j=j*10+Moves[MoveIndex].charAt(k2)-'0';
										k2++;
									}
									if (k2<Moves[MoveIndex].length())
										k2++;

									if (k2<Moves[MoveIndex].length()) {
										FormulaDir=true;
										if (Moves[MoveIndex].charAt(k2)=='\'') {
											FormulaDir=false;
										}
									}
						
									if ((j>0)&&(j<=FormulaNum)) {
										Ftop=-1;
										Fhao=j-1;
										doFormula=true;											
										if (FormulaDir) {
											Fkhindex=FormulaBS[Fhao][1];
											FormulaIndex=FormulaBS[Fhao][0];
										}
										else {
											moveDir=-moveDir;
											Fkhindex=FormulaBS[Fhao+1][1];
											FormulaIndex=FormulaBS[Fhao+1][0];
										}

										for(k2=0;k2<FkuohaoNum;k2++) FormulaKH[k2][3]=0;
									}
								}
								else {
									if (moveFlag==0) {
										sleep(33);
									}
									doMove(Moves[MoveIndex]);
								}
							}
							Formulaend=false;
							
							if (!doFormula) {
								MoveIndex++;
								
								while((Mtop>=0)&&(MoveIndex==MoveKH[Mkuohaozhan[Mtop]][1])) {
									MoveKH[Mkuohaozhan[Mtop]][3]--;
									if (MoveKH[Mkuohaozhan[Mtop]][3]>0) {
										MoveIndex=MoveKH[Mkuohaozhan[Mtop]][0];
										Mkhindex=Mkuohaozhan[Mtop];
										break;
									}
									else {
										Mtop--;
									}
								}
									
								endflag=false;	
								if (MoveIndex>=MoveNum) {
									moveAnimated=false;
									endflag=true;
								}

							}
						}
						if (!moveAnimated) {
							moveFlag=0;
							animating = false;
							buttonPressed=-1;

							if (endflag) hlflag=false;
							repaint();
						}			
					}
				}
				
				if (interrupted) {
					break;
				}
			}
		}
	}
	
	public void mouseExited(MouseEvent e) {
		e.consume();
	}
		
	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		dragging = false;
		if (pushed) {
			pushed = false;
			drawButtons=true;
			if (xianshi==1) buttonPressed=-1;
			drawButtons(getGraphics());
		}
		e.consume();
	}

	private final static int[] buttonAction={-1, 3, 1, -1, 0, 2, 4, -1};    
	static int shiftkey, altkey; //shift键按下时为1 //alt键按下时为1
		
	public void mousePressed(MouseEvent e) {
		prevx=e.getX(); prevy=e.getY();		
		dragging = true;
		lastX = lastDragX = e.getX();
		lastY = lastDragY = e.getY();
		buttonPressed = selectButton(lastX, lastY);
		xianshi=0;
		if (buttonPressed >= 0) {
			pushed = true;
			dragging = false;
			if (buttonPressed == 3) {
				if (!animating) {
					mirrored = !mirrored;				
				}
				else {
					stopAnimation();
				}
				drawButtons=true;
				drawButtons(getGraphics());
			}
			else if (buttonPressed == 0) {
				stopAnimation();
				clear();
				olddir=1;
				drawButtons=true;
				repaint();
				xianshi=1;											
			}
			else if (buttonPressed == 7) {
				stopAnimation();
				clear();
				drawButtons=true;
				drawButtons(getGraphics());									
				xianshi=1;
			}
			else {
				drawButtons=true;
				drawButtons(getGraphics());
				startAnimation(buttonAction[buttonPressed]);
			}
		}
		e.consume();
	}
	
	public void mouseDragged(MouseEvent e) {
		final int x=e.getX();
		final int y=e.getY();
		double ydis, xdis;
		
		if (pushed)
			return;
		
		if (dragging&&(prevy>top)&&(prevy<(height+top))&&painted) {
			painted=false;
			ydis = (y-prevy)*(360.0/getSize().width);
			xdis = (prevx-x)*(360.0/getSize().height);
		        SpinX(ydis);			        
		        SpinY(xdis);
			Graphics g=getGraphics();			
		        xianshimq(g);
		        drawButtons(g);
		        g.dispose();
		        painted=true;
		}
		prevx=x; prevy=y;
		e.consume();
	}
	
	int mianzhuanhuan(int m) {
		int s=0;
		
		for (int j=0;j<30;j++) {
			if (mianzhishi[j]==m) {
				s=j;
				break;
			}
		}
		
		return s;
	}
		
	void MoveToText(String s) {
		String s2=FanXiang(s);
		if (Mtext!=null) {
			if (Mtext.length()>1) {
				int k=Mtext.lastIndexOf(';',(Mtext.length()-2));
				if (s2.equals(Mtext.substring(k+1))) {
					Mtext=Mtext.substring(0,k+1);
				}
				else {
					Mtext=Mtext+s;
				}
			}
			else {
				Mtext=s;
			}
		}
		else {
			Mtext=s;
		}
	}
	
	void MoveToText(int bmdir, int cs) {
		String s="["+bmdir+"]";
		String s2, s3;
		if (cs==1) {
			s2=s+";"; 
			s3=s+"';"; 
		}
		else {
			s2=s+"';"; 
			s3=s+";";
		}
		
		if (Mtext!=null) {
			if (Mtext.length()>1) {
				int k=Mtext.lastIndexOf(';',(Mtext.length()-2));
				if (s3.equals(Mtext.substring(k+1))) {
					Mtext=Mtext.substring(0,k+1);
				}
				else {
					Mtext=Mtext+s2;
				}
			}
			else {
				Mtext=s2;
			}
		}
		else {
			Mtext=s2;
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		int bt;
		if (painted) {
			painted=false;
			if (e.getX()<=width-30) {
				bt=0;
				if (tczhuangtai==0) {
					if (altkey==1) {
						for(int k=0;k<6;k++) {
							Path2D path=gettiansepath(zhengtikuai, zhengtimian[k]);
							if ((path!=null)&&path.contains(e.getX(),e.getY()-top)) {
								bt=k+1;
								break;
							}
						}
						if (bt>0) {
							bt--;
							if ((e.getButton()==MouseEvent.BUTTON1))
								bt=bt+24;
							painted=true;
							if (shuru==1) {
								shuru=0;
								chshiweizhi=(Mtext==null)?0:Mtext.length();								
							}
							MoveToText(bt+48);
							SpinM(bt, mianzhuanhuan((bt % 24)+24)-24);
							painted=false;
						}										
					}
					else {
						for(int cu=1;cu<25;cu++) {
							int ms=Cube[cu-1].ms;
							for(int fn=0;fn<ms;fn++) {
								if (Cube[cu-1].face[fn].mian>0) {
									Path2D path=gettiansepath(Cube[cu-1], fn);
									if ((path!=null)&&path.contains(e.getX(),e.getY()-top)) {
										bt=cu;
									}
								}
							}
							if (bt!=0) break;
						}
						
						if (bt!=0) {
							bt--;
							if ((e.getButton()==MouseEvent.BUTTON1))
								bt=bt+24;
							if (IsZhuandong(bt % 24)) {
								if (shuru==1) {
									shuru=0;
									chshiweizhi=(Mtext==null)?0:Mtext.length();								
								}
								MoveToText(bt);
								Turn(bt);
							}
						}
					}
				}
				else { // 贴纸
					int pc=-1;
					int fn=-1;
					int s=-1;
					outer:
					for(int cu=0;cu<152;cu++) {
						int ms=Cube[cu].ms;
						for(int cs=0;cs<ms;cs++) {
							if (Cube[cu].face[cs].mian>0) {
								Path2D path=gettiansepath(Cube[cu], cs);
								if ((path!=null)&&path.contains(e.getX(),e.getY()-top)) {
									pc=cu; fn=cs; s=0; 
									break;
								}
							}
						}					
						if (s==0) break outer;
					}
					
					if (pc>=0) {
						if (tcfangshi==1) {
							Cube[pc].face[fn].c=dqcolor;
						}
						else if (tcfangshi==2) {
							for(int tc=0;tc<152;tc++) {
								for(int tcs=0;tcs<Cube[tc].ms;tcs++) {
									if (Cube[tc].face[tcs].mian==Cube[pc].face[fn].mian)
										Cube[tc].face[tcs].c=dqcolor;
								}
							}
						}
						else {
							for(int tc=0;tc<152;tc++) {
								for(int tcs=0;tcs<Cube[tc].ms;tcs++) {
									if (Cube[tc].face[tcs].mian>0) Cube[tc].face[tcs].c=dqcolor;
								}
							}		
						}
						repaint();		
					}
				}
			}
			else {
				bt=(e.getY()-top)/textHeight;
				if (bt==0) {
					if (DYgongshi==0) {
						DYgongshi=1;
						GSoffset=(Mtext==null)?0:Mtext.length();
					}
					else {
						if (Mtext!=null&&Mtext.length()>GSoffset) {
							if (gongshi.length()>1) {
								gongshi=gongshi+"&"+Mtext.substring(GSoffset);
							}
							else {
								gongshi=Mtext.substring(GSoffset);
							}
							getFormula(gongshi);							
						}
						DYgongshi=0;
					}
					repaint();
				}
				else if (bt==1) {
					if (moweiweizhi>chshiweizhi) {
						int k=Mtext.lastIndexOf(';',(moweiweizhi-2));
						String h=FanXiang(Mtext.substring(k+1,moweiweizhi));
						moweiweizhi=k+1;
						painted=true;
						doMove(h);
						painted=false;
						MoveToText(h);
					}
				}
				else if (bt==2) {
					if (gongshiye>0) gongshiye--;
					repaint();
				}
				else if (bt==(lines+3)) {
					if ((gongshiye+1)*lines<FormulaNum) gongshiye++;
					repaint();
				}
				else if ((bt>2)&&((bt-3)<lines)) {
					int lsh=lines;
					// formulas shown on the last page
					if ((gongshiye+1)*lines>=FormulaNum) lsh=FormulaNum-gongshiye*lines;
					if ((bt-3)<lsh) {
						int dir=1;
						if ((e.getButton()==MouseEvent.BUTTON1))
							dir=0;
						int gs=gongshiye*lines+bt-2;
						if (shuru==0) {
							shuru=1;
							moweiweizhi=(Mtext==null)?0:Mtext.length();
						}				
						zuogongshi(gs, dir);
						MoveToText(gs,dir);
						DYgongshi=0;
					}
				}
			}
		}
		painted=true;
		e.consume();
	}	

    

    private int tsflag = 0;//初始化后用户是否改变了颜色

    private String buttonDescription = "";
    private static final String[] buttonDescriptions = {"倒退到头", "1步倒退", "倒退", "暂停", "前进", "1步前进", "前进到尾"}; // 各按钮的说明



    /**
     * **************************************************************************
     * Customizing the applet
     ***************************************************************************
     */
    private String Discuz //论坛代码
            ,html;//网页代码
    private String qtcs;//其他参数

    // Defines the applet parameters that can be set in the HTML file
    private static final String paramsname[] = {"Order", "Formula", "fonttype", "bgcolor", "butbgcolor", "hlcolor", "bgColor2", "bianma", "colors", "Speed", "buttonbar"};





    /**
     * **************************************************************************
     * Move to text operation
     ***************************************************************************
     */
    void MoveToText(int i) {//此次转动转换为文本
        String Mt = "";
        int ii = i;

        if (ii < 48) {
            Mt += JKname[mianzhuanhuan(ii % 24)];
        } else {
            ii -= 48;
            Mt = "" + Character.toLowerCase("FLURDBflurdb".charAt(mianzhuanhuan(ii%24+24)-24));
        }

        if (Mtext == null) {
            if (ii >= 24) {
                Mtext = Mt + "';";
            } else {
                Mtext = Mt + ";";
            }

        } else {
            if (Mtext.length() > 1) {
                int lastj = Mtext.lastIndexOf(';', Mtext.length() - 2);
                if ((lastj + Mt.length() + 1) < Mtext.length()) {
                    // 与上一步转同一面时合并为一步
                    if (Mt.equals(Mtext.substring(lastj + 1, lastj + Mt.length() + 1))) {
                        
						
						if (i < 48) {
							if (ii>=24){//正逆为逆转
                                 if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'2;";
								} else if ("'2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'3;";
								} else if ("'3;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'4;";
								} else if ("'4;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'5;";
								} else if ("'5;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "5;";
								} else if ("5;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "4;";
								} else if ("4;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "3;";
								} else if ("3;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + ";";
								} else if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								}
							}else{//正逆为正转
                                if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "3;";
								} else if ("3;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "4;";
								} else if ("4;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "5;";
								} else if ("5;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'5;";
								} else if ("'5;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'4;";
								} else if ("'4;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'3;";
								} else if ("'3;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "'2;";
								} else if ("'2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "';";
								} else if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								}
							}
						}else{
							if (ii>=24){//正逆为逆转
                                 if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + ";";
								} else if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								} 

							}else{//正逆为正转
                                if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "';";
								} else if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								}
							

							}
						}

                        
                        
                        Mtext = Mtext.substring(0, lastj + 1) + Mt;
                    } else {
                        String Mts = "";
                        if (ii >= 24) {
                            Mts = Mt + "';";
                        } else {
                            Mts = Mt + ";";
                        }

                        Mtext = Mtext + Mts;
                    }
                } else {
                    String Mts = "";
                    if (ii >= 24) {
                        Mts = Mt + "';";
                    } else {
                        Mts = Mt + ";";
                    }

                    Mtext = Mtext + Mts;
                }
            } else {
                String Mts = "";
                if (ii >= 24) {
                    Mts = Mt + "';";
                } else {
                    Mts = Mt + ";";
                }
                Mtext = Mts;
            }
        }



    }

    /**
     * *********************************************************
     * mouseMoved:当鼠着鼠标移动时触发此事件
     * 功能是当鼠标移动时，鼠标所指如果是按扭，则显示按钮说明，没有则显示默认提示	 
     * ********************************************************
     */
    public void mouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        String name = "Drag the cube with a mouse";
        // Check if the mouse cursor is over the buttons
        if (x >= 0 && x < width && y >= height + top && y < height + top + buttonHeight) {
            buttonPressed = selectButton(x, y);
            if (buttonPressed >= 0) {
                name = buttonDescriptions[buttonPressed];
            }
            if (buttonPressed == 3 && !animating) {
                name = "随机打乱";
            }
        }
        // Update the status if needed
        if (name != buttonDescription) {
            buttonDescription = name;
            showStatus(name);
        }
        e.consume();
    }

    public void keyPressed(KeyEvent e) {
        int ii = e.getKeyCode();//获取按键代码
        // The modifier flags are static, so all instances share them.
        if (ii == KeyEvent.VK_SHIFT) {//shift被按
            shiftkey = 1;

        } else if (ii == KeyEvent.VK_CONTROL) {//control被按
            controlkey = 1;
        } else if (ii == KeyEvent.VK_ALT) {//alt被按
            altkey = 1;
        } else if (ii == KeyEvent.VK_F3) {//F3
            lb.setText("操作过程序列");
            lb.setLocation(0, top);
            tf.setText(Mtext);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F2) {//F2
            lb.setLocation(0, texttop);
            tf.setLocation(0, texttop);
            dangqiancolorpl.setVisible(false); pl.setVisible(false);colorpl.setVisible(false);
            tczhuangtai=0;
        } else if (ii == KeyEvent.VK_F4) {//F4
            lb.setText("初始化序列");
            lb.setLocation(0, top);
            tf.setText(initScript);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F5) {//F5            
            shengchengdiscuz();
            lb.setText("魔方吧Discuz代码");
            lb.setLocation(0, top);
            tf.setText(Discuz);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F6) {//F6
            lb.setText("网页html代码");
            lb.setLocation(0, top);
            shengchenghtml();
            tf.setText(html);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F7) {//F7
            lb.setText("其他参数");
            lb.setLocation(0, top);
            shengchengqtcs();
            tf.setText(qtcs);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F8) {//F8
            clear();
            lb.setLocation(0, texttop);
            tf.setLocation(0, texttop);
            dangqiancolorpl.setVisible(false); pl.setVisible(false);colorpl.setVisible(false);
            tczhuangtai=0;
            repaint();
        } else if (ii == KeyEvent.VK_F9) {//F9
            if (coloredit == 1) {
                lb.setLocation(0, texttop);
                tf.setLocation(0, texttop);
                dangqiancolorpl.setVisible(true); pl.setVisible(true);colorpl.setVisible(true);
                Mtext = null;
                initScript = null;
                tsflag = 1;
                tczhuangtai=1;
            }
        } else if (ii == KeyEvent.VK_F10) {//F10
            lb.setText("魔方编码");
            lb.setLocation(0, top);
            tf.setText("本魔方的12为编码:\n" + bianma);
            tf.setLocation(0, top + 20);
        } else if (ii == KeyEvent.VK_F1) {//F1
            lb.setText("帮助文件");
            lb.setLocation(0, top);
            tf.setText("          百慕大鸢形24面体魔方演示  版本 1.2\n"
                    + "      示例研究所  张三\n"
                    + "操作方法：\n"
                    + "    将鼠标指到要转动面上的中心块上，单击鼠标：\n"
                    + "    鼠标左键：逆时针转36度\n"
                    + "    鼠标右键：顺时针转36度\n"
                    + "    鼠标拖动整体转 ，不改变各面字母符号\n"
                    + "    Alt+鼠标右键整体顺时针转 改变各面字母符号\n"
                    + "    Alt+鼠标右键整体逆时针转 改变各面字母符号\n"
                    + "\n"
                    + "功能键：F1---调出本帮助菜单\n"
                    + "        F2---隐藏文本框，显示魔方,在颜色编辑状态下退回到魔方转动状态。\n"
                    + "        F3---显示文本框，文本框里面输出你此前转动步骤的操作序列。这些转动步骤是经过简化的。\n"
                    + "        F4---显示文本框，文本框里面输出初始化序列。如果是随机生成的，也将生成这个魔方的步骤序列输出，输出的序列没有约简。\n"
                    + "        F5---显示文本框，文本框里面输出魔方吧论坛的Dizus代码，你可以将这个代码复制下来，直接发到魔方吧论坛上，在论坛上直接显示你这次整个操作的java动画过程。\n"
                    + "        F6---显示文本框，文本框里面输出html文件代码，你可以将这个代码复制下来存成扩展名为html的文件，并且把这个文件和软件带的jar文件放到同一目录，双击这个文件，用浏览器打开，就可以看到你整个操作过程的java动画。\n"
                    + "        F7---显示文本框，文本框里面输出其他参数，这个可以复制到工具软件的可选参数栏，来设置魔方初始状态。\n"
                    + "        F8---作废你的操作，从头来。此时魔方回到初始化状态，并且记录的操作清空。\n"
                    + "        F9---进入颜色编辑状态。按这键后系统将把魔方当前状态的颜色作为此后的初始颜色，并清除初始序列和之前的        F10--输出魔方的12位编码操作序列，此后你可以修改魔方各个块的颜色。这个功能只在工具下才能使用，发到贴子里的java动画没有这个功能。\n"
                    + "\n");
            tf.setLocation(0, top + 20);
        }
    }

    void shengchengdiscuz() {//生成魔方吧论坛的Discuz代码
        Discuz = "[BMDyx24java=450,400]\n";
        for (int i = 0; i < 11; i++) {
            if (i != 1) {
                String v = getParameter(paramsname[i]);
                if (v != null) {
                    Discuz = Discuz + "[param=" + paramsname[i] + "]" + v + "[/param]\n";
                }
            }
        }
        for (int i = 0; i < 42; i++) {
            String v;
            if (tsflag == 0) {
                v = getParameter("Face" + i);
                if (v != null) {
                    Discuz = Discuz + "[param=Face" + i + "]" + v + "[/param]\n";
                }
            } else {
                Discuz = Discuz + "[param=Face" + i + "]";
                v = "";

                for (int j = 0; j < 152; j++) {
                    for (int jj = 0; jj < Cube[j].ms; jj++) {
                        if (Cube[j].face[jj].mian == i + 1) {
                            v = v + "0123456789abcdefghijklmnopqrstuvwxyz".charAt(Cube[j].face[jj].c);
                        }
                    }
                }

                Discuz = Discuz + v + "[/param]\n";
            }
        }
        if (gongshi.length() > 2) {
            Discuz = Discuz + "[param=Formula]" + gongshi + "[/param]\n";
        }
        if (initScript != null) {
            Discuz = Discuz + "[param=initScript]" + initScript + "[/param]\n";
        }
        if (Mtext != null) {
            Discuz = Discuz + "[param=script]" + Mtext + "[/param]\n";
        }
        Discuz = Discuz + "[/BMDyx24java]\n";
    }

    void shengchenghtml() {//生成网页的html文件的applet部分
        String v;
        html = "<p align=\"center\"><APPLET code=\"BMDyx24Play.class\" archive=\"BMDyx24Play.jar\" codebase=\".\" height=580 width=500 />";
        for (int i = 0; i < 11; i++) {
            if (i != 1) {
                v = getParameter(paramsname[i]);
                if (v != null) {
                    html = html + "<param name=\"" + paramsname[i] + "\" VALUE=\"" + v + "\" />\n";
                }
            }
        }
        for (int i = 0; i < 42; i++) {
            if (tsflag == 0) {
                v = getParameter("Face" + i);
                if (v != null) {
                    html = html + "<param name=\"Face" + i + "\" VALUE=\"" + v + "\" />\n";
                }
            } else {
                html = html + "<param name=\"Face" + i + "\" VALUE=\"";
                v = "";

                for (int j = 0; j < 152; j++) {
                    for (int jj = 0; jj < Cube[j].ms; jj++) {
                        if (Cube[j].face[jj].mian == i + 1) {
                            v = v + "0123456789abcdefghijklmnopqrstuvwxyz".charAt(Cube[j].face[jj].c);
                        }
                    }
                }

                html = html + v + "\" />\n";
            }
        }
        if (gongshi.length() > 2) {
            html = html + "<param name=\"Formula\" VALUE=\"" + gongshi + "\" />\n";
        }
        if (initScript != null) {
            html = html + "<param name=\"initScript\" VALUE=\"" + initScript + "\" />\n";
        }
        if (Mtext != null) {
            html = html + "<param name=\"script\" VALUE=\"" + Mtext + "\" />\n";
        }
        html = html + "</APPLET></p>\n";

    }



    //处理其她参数、多余的参数将被忽略.
    void shengchengqtcs(){//生成其她的参数.
    	qtcs="";
    	int i,j;
    	String tmp;
    	for(i=0;i<11;i++){//添加其它控制参数.
    		if(i!=0&&i!=1&&i!=7&&i!=9){
    			tmp=getParameter(paramsname[i]);
    			if(tmp!=null)
    				qtcs+=paramsname[i]+"="+tmp+";\n";
    		}
    	}
    	for(i=0;i<42;i++){//添加平面.
    		if(tsflag==0){
    			tmp=getParameter("Face"+i);
    			if(tmp!=null)
    				qtcs+="Face"+i+"="+tmp+";\n";
    		}else{
    			qtcs+="Face"+i+"=";
    			for(j=0;j<152;j++){//逐块添加属于该平面的颜色.
    				for(int k=0;k<Cube[j].ms;k++){
    					if(Cube[j].face[k].mian==i+1){
    						qtcs+="0123456789abcdefghijklmnopqrstuvwxyz".charAt(Cube[j].face[k].c);
    					}
    				}
    			}
    			qtcs+=";\n";
            }
    	}
    }

    public void keyTyped(KeyEvent e){
    	
    }

    public void keyReleased(KeyEvent e){
    	if(e.getKeyCode()==KeyEvent.VK_SHIFT)
    		shiftkey=0;
    	else if(e.getKeyCode()==KeyEvent.VK_CONTROL)
    		controlkey=0;
    	else if(e.getKeyCode()==KeyEvent.VK_ALT)
    		altkey=0;
    }
    
    public void itemStateChanged(ItemEvent e){
    	int i;
    	int sel=-1;//未选中任何颜色时为-1.
    	for(i=0;i<36;i++)
    		if(this.colorbox[i].getState()){
    			sel=i;
    			break;
    		}
    	Color t=new Color(this.colors[i][0],this.colors[i][1],this.colors[i][2]);
    	this.dqc.setBackground(t);
    	this.dqcolor=sel;
    	if(this.tcdk.getState())
    		this.tcfangshi=1;
    	if(this.tczm.getState())
    		this.tcfangshi=2;
    	if(this.tcqb.getState())
    		this.tcfangshi=3;
    }
}
