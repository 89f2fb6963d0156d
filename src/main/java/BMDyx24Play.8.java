import java.applet.Applet;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener
{
	private double da11,da12,da13,da21,da22,da23,da31,da32,da33;
	private double sa11,sa12,sa13,sa21,sa22,sa23,sa31,sa32,sa33;
	private Point3d Mxz[] = new Point3d[32];
	private boolean painted;
	private static final String[] JKname = {"UF","UL","UB","UR","RU","FU","LU","BU","FR","LF","BL","RB","RF","FL","LB","BR","FD","LD","BD","RD","DR","DF","DL","DB"};
	private int[] mianzhishi = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};
	private int m_speedC = 8;
	private int moveFlag = 0;
	//记录游戏状态的数据
	private int MoveNum=0,MoveDNum=0,MkuohaoNum=0;
	private String[] Moves,Mshuoming;
	private int[][] MoveBS,MoveKH;
	private int FormulaNum=0,FormulaMoves=0,FkuohaoNum=0;
	private String[] Formula,Fshuoming;
	private int[][] FormulaBS,FormulaKH;
	private int moveDir;

	/**
	 * Builds sa = Tᵀ·Rz(b)·T, a rotation by b degrees about the axis from the origin through
	 * Mxz[a]. The axis needs a nonzero y or z, or ryz is 0 and the entries become NaN or infinite.
	 */
	void MTurn(int a,double b) { //绕原点到Mxz[a]的轴旋转b度，结果存入sa矩阵
	if (b>360) b=b-360;
	if (b<0) b=b+360;
	//第三行为a点方向的正交矩阵T
	double yz2=Mxz[a].y*Mxz[a].y+Mxz[a].z*Mxz[a].z;
	double ryz=Math.sqrt(yz2);
	double r=Math.sqrt(yz2+Mxz[a].x*Mxz[a].x);
	double T11,T12,T13,T21,T22,T23,T31,T32,T33;
	// The rows of T are orthonormal and the third row is the unit axis, so the transpose of T is
	// its inverse.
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
	// Results go to temporaries because every new entry reads old entries of the same row.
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
	// With m_speedC at 8 each frame turns 11.25 degrees, 90 in total. The matrix is built once and
	// applied m_speedC times.
	angle = 90.0/m_speedC;
	if (leftRight == 0) angle = -angle;
	// Only nKuai 0..5 and 24..29 get past here, so the axis is one of Mxz[26..31].
	if (mian<0 || mian>5) return; //错误输入
	MTurn(26+mian,angle);
	for (i=1; i<=m_speedC; i++ ) {
		MatrixM();
		// When moveFlag is not 0 the matrix steps still run; only drawing and the pause are
		// skipped.
		if (moveFlag == 0) {
			if (painted) {
				painted = false;
				xianshimq(gg);
				painted = true;
				}
			try {
				Thread.currentThread().sleep(20);
			} catch(InterruptedException e) {
			}
		}
	}
	if (leftRight == 1) qlunhuancz(nMian); else qlunhuanczf(nMian);
	return;
	}

	void qlunhuancz(int mian) { //顺时针轮换
	int i,t;
	// Seven 4-cycles from mianlh[mian][0..27]; each slot takes the value of the next slot in its
	// group. qlunhuanczf undoes this exactly.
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
	// With m_speedC at 8 each frame steps 4.0909..., 32.72727272727273 in total.
	x = 32.72727272727273/m_speedC;
	if (leftRight == 0) x = -x;
	for (i=1; i<=m_speedC; i++ ) {
		xianshimqb(gg,mian,x);
		if (moveFlag == 0) {
			try {
				Thread.currentThread().sleep(20);
			} catch(InterruptedException e) {
			}
		}
	}
	//调整面状态
	if (leftRight == 1) lunhuancz(mian); else lunhuanczf(mian);
	Chongzhuangkuai(mian);
	return;
	}

	void doMove(String command) { //处理转动
		int w,q,fMu,fai,mian,Direction;
		q = 1;
		mian = 0;
		// Two-letter names give 0..23. Otherwise the first letter gives 18 plus its index, so a
		// lowercase letter maps to 24..29.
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
		// An apostrophe adds 24, which Turn and SpinM read as the opposite direction.
		if (q-1<command.length() && command.charAt(q-1) == '\'') {
			fMu = fMu+24;
			q++;
		}
		w = fMu;
		// When moveDir is -1 every move is inverted, e.g. 3 becomes 27 and 27 becomes 3.
		if (moveDir == -1) { if (w>23) w=w-24; else w=w+24; } //转动方向相反
		fMu = -1;
		// A digit from 2 to 5 repeats the move. Any other character leaves the count at 1.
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
		// An index below 6 covers uppercase letters and characters outside the set, so a single
		// letter is accepted only in lowercase.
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
		// A single letter allows an optional apostrophe and only the count 2.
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
	// Block k holds moves FormulaBS[k][0] through FormulaBS[k+1][0]-1, and its brackets start at
	// FormulaBS[k][1]. The extra row holds the closing bound.
	FormulaBS = new int[r1+1+1][2];
	Fshuoming = new String[r1+1+1]; //存放公式说明
	r1 = zifugeshu(s, '(');
	// Columns hold the first move, last move and repeat count of each bracket pair. A -1 in column
	// 1 marks a pair that is still open.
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
			if (s.charAt(p)=='{') {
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
		while(s.charAt(p)=='(') {
			FormulaKH[FkuohaoNum][0] = FormulaMoves; //第一条公式
			FormulaKH[FkuohaoNum][1] = -1; //最后一条公式
			FkuohaoNum++;
			p++;
		}
		while(p < s.length() && s.charAt(p)==' ') p++;
		// A ')' as the last character closes nothing. Otherwise the digits give the repeat count
		// and one more character, normally ';', is skipped.
		if (s.charAt(p)==')') {
			p++;
			if (p < s.length()) {
				r3 = 0;
				while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
				j = FkuohaoNum-1;
				// Closes the innermost open '(' so nested brackets pair correctly.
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
			if (s.charAt(p)=='&') {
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
				// Moves on when this pass consumed nothing.
				if (j == p) p++;
			}
		}
	}
	// Counts the last block, so FormulaNum ends as the number of blocks. A trailing '&' adds no
	// empty block.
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
	zifugeshu(s, ')');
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
			if (s.charAt(p)=='{') {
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
		while(s.charAt(p)=='(') {
			MoveKH[MkuohaoNum][0] = MoveNum; //第一条公式
			MoveKH[MkuohaoNum][1] = -1; //最后一条公式
			MkuohaoNum++;
			p++;
		}
		while(p < s.length() && s.charAt(p)==' ') p++;
		if (s.charAt(p)==')') {
			p++; r3 = 0;
			if (p < s.length()) {
				while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
			}
			// A ')' without a positive count leaves its '(' open.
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
			if (s.charAt(p)=='&') {
				MoveDNum++;
				MoveBS[MoveDNum][0] = MoveNum;
				MoveBS[MoveDNum][1] = MkuohaoNum; //下一块公式开始位置
				newMove = false;
				p++;
				} else {
				while(p < s.length() && s.charAt(p)==' ') p++;
				if (s.charAt(p)=='[') {
					p++;
					r3 = 0;
					if (p < s.length()) {
						while (p < s.length() && s.charAt(p)>='0' && s.charAt(p)<='9') { r3 = r3*10+s.charAt(p)-'0'; p++; }
					}
					if (p < s.length() && s.charAt(p)==']') p++;
					if (p < s.length()) {
						if (s.charAt(p)=='\'') {
							p++;
							// References must lie in 1..FormulaNum, so getFormula has to run
							// first. Others are dropped.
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

}
