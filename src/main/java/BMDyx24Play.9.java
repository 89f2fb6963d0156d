import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable,
        MouseListener,MouseMotionListener,KeyListener,ItemListener{	
	private int width,height,top;
	private double da11,da12,da13,da21,da22,da23,da31,da32,da33,m_a11,m_a12,m_a13,m_a21,
	              m_a22,m_a23,m_a31,m_a32,m_a33; 
	private Piece[] Cube=new Piece[152];
	private Piece[] CopyCube=new Piece[152];
	private int[] CubeTurn=new int[24];
	private int[] CCubeTurn=new int[24];
	private int[] CubeX=new int[152];
	private int[] CCubeX=new int[152];
	private int[] mianzhishi={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,
	                          24,25,26,27,28,29};
	private int[] m_mianzhishi=new int[30];
	private int buttonBar;
	private int buttonHeight;
	private int buttonWidth;
	private boolean drawButtons=true;
	private int buttonPressed=-1;
	private boolean outlined=false;
	private Color buttonBgColor;
	private Color textColor;
	private int moveFlag=0; //运动标志
	private boolean hlflag; //高亮标记位
	private int MoveNum=0; //打乱转层个数
	private int MkuohaoNum=0; //打乱括号个数
	private int[][] MoveKH; //打乱括号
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
	private int FormulaNum=0; //公式个数
	private int FkuohaoNum=0; //公式括号个数
	private String[] Formula; //公式正向转层序列
	private int[][] FormulaBS; //公式标识
	private int[][] FormulaKH; //公式括号
	private int[] Fkuohaozhan=new int[15]; //公式括号入栈，最多15个
	private int Ftop; //公式括号栈顶
	private int MoveIndex; //正在转动的转层索引,用于动画
	private int FormulaIndex; //正在转动的公式转层索引，用于动画
	private int Fkhindex; //正在做的公式转层的公式括号索引
	private int Mkhindex; //正在转动的转层所在的转层括号最外层索引
	private int Fhao; //正在转动的公式号
	private int Mhao;
	private boolean animating;
	private Thread animThread=null;
	private int moveDir; //运动方向
	private boolean moveOne,moveAnimated,interrupted,restarted,
	                  doFormula,endflag,edited,FormulaDir,Formulaend;
	private int xianshi,olddir;
	private String Mtext;
	
	/**
	 * Parses the initial move string into InitMoves, paragraph marks (InitMoveBS) and repeat
	 * brackets (InitMoveKH). The numbers passed to zifugeshu are the character codes of ';', '&',
	 * '(' and ')'. Formula references are checked against FormulaNum, so formulas must be read
	 * first.
	 */
	void getInitMoves(String str){
		int p,k,c,zd=0,kh,zh,j;
		
		c=zifugeshu(str,59);
		// Two spare slots; with no ';' the array is left as it was.
		if (c!=0) InitMoves=new String[c+2]; //首尾各加一个
		c=zifugeshu(str,38);
		if (c!=0) InitMoveBS=new int[c+2][2];//首尾段落各加一个段落
		else {
			InitMoveBS=new int[2][2];//首尾段落各加一个段落
			InitMoveBS[0][0]=0; //第一段初始转层
			InitMoveBS[0][1]=0; //第一段初始括号
		}
		kh=zifugeshu(str,40);
		zh=zifugeshu(str,41);
		// Bracket columns: [0] first move index, [1] index just past the last move (-1 while
		// open), [2] repeat count, [3] run-time counter.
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
				if (str.charAt(p)=='{') { //查找注释
					p++;
					zd=str.indexOf('}',p);
					if (zd!=-1) p=zd+1;
				}
				c=1;
			}
			while (p<str.length() && str.charAt(p)==' ') p++;
			while (str.charAt(p)=='(') {
				InitMoveKH[IMkuohaoNum][0]=InitMoveNum; //起始转层索引
				InitMoveKH[IMkuohaoNum][1]=-1;
				IMkuohaoNum++;
				p++;
			}
			while (p<str.length() && str.charAt(p)==' ') p++;
			// A ')' closes the innermost bracket still open. With no digits after it, k stays 0
			// and no bracket is closed.
			if (str.charAt(p)==')') { //更新最后一个InitMoveKH[][1]==-1的括号
				p++;
				k=0;
				if (p<str.length())
				while (p<str.length() && str.charAt(p)>='0' && str.charAt(p)<='9') {
					k=k*10+str.charAt(p)-48;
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
			if (str.charAt(p)=='&') { //段落，从1开始
				InitMoveDNum++;
				InitMoveBS[InitMoveDNum][0]=InitMoveNum;
				InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
				c=0; //转入跳过大括号和空格的程序
				p++;
				continue;
			}
				
			while (p<str.length() && str.charAt(p)==' ') p++;
			if (str.charAt(p)=='[') {
                //公式
				p++;
				k=0;
				if (p<str.length())
				while (p<str.length() && str.charAt(p)>='0' && str.charAt(p)<='9') {
					k=k*10+str.charAt(p)-48;
					p++;
				}
				if (p<str.length() && str.charAt(p)==']') p++;
				if (p<str.length()) {
					if (str.charAt(p)=='\'') {
						p++;
						if (k>0 && k<=FormulaNum) {
							// References are stored in one form, "[k];" or "[k]';", with the
							// apostrophe marking an inverted formula. Out-of-range numbers are
							// dropped.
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
			// Forces progress when nothing was consumed, so the loop cannot stall.
			if (zh==p) p++;
		}
		// Moves after the last '&' still get a closing paragraph entry.
		if (InitMoveNum>InitMoveBS[InitMoveDNum][0]) {
            //末尾还有转层，补一个段落
			InitMoveDNum++;
			InitMoveBS[InitMoveDNum][0]=InitMoveNum;
			InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
		}
	}
	
	/**
	 * Plays the whole initial sequence at once, expanding brackets and formulas. Afterwards the
	 * move and bracket cursors are reset for playback.
	 */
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
					// Forward: at a bracket's end index, count down; while the count is still
					// above zero, jump back to its start, otherwise pop it.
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
						// An inverted formula negated moveDir when it started, so this restores
						// it.
						if (!FormulaDir) moveDir=-moveDir;
					}
					if (doFormula) {
						// Several brackets may open at the same index, and each is pushed. The
						// counter is armed only when it is 0, so a bracket re-entered by its own
						// repeat is not pushed twice.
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
					// Backward: counters count up from 0 toward the repeat count, the mirror of
					// the forward pass.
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
						// Going backward, brackets are entered at their end index, so this scans
						// the formula's bracket range for ones ending here.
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
							k=k*10+InitMoves[MoveIndex].charAt(p)-48;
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
								// Inverted formula: start past its last move and walk backward
								// with the direction flipped.
								moveDir=-moveDir;
								Fkhindex=FormulaBS[Fhao+1][1];
								FormulaIndex=FormulaBS[Fhao+1][0];
							}
							// Every formula bracket starts idle for each formula call.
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
				// Spreads the leftover pixels over the last buttons. For width 100 the widths are
				// 14,14,14,14,14,15,15.
				buttonWidth = (width - x)/(7 - i);
				clearG.setColor(buttonBgColor);
				clearG.fill3DRect(x,height + top,buttonWidth,buttonHeight,(buttonPressed != i));
				drawButton(clearG,i,x + buttonWidth/2,height + top + buttonHeight/2);
				x += buttonWidth;
			}
		}
		else drawButtons = false;		
	}
	
	/**
	 * Restores the cube, face indicators and view angles saved in the C-prefixed and m_ fields,
	 * and rewinds all cursors and bracket counters.
	 */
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
	
	/**
	 * Called only when playback switches from backward to forward. It shifts every open bracket
	 * counter by one so that the repeat count stays right after the turn-around.
	 */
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
	
	/**
	 * The mirror of ZXtiaozhengzhan, used when switching from forward to backward.
	 */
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
		// stopAnimation takes the same monitor again; Java locks are reentrant.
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
				// Playing forward from the end restarts from the initial state.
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
		        if (MoveIndex==0) {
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
				// moveOne limits the run to a single move.
				moveOne=true;
				break;
				case 3: 
				if (olddir==1) { //调整转动栈
					moveDir=-moveDir;
					FXtiaozhengzhan();
				} 
				olddir=-1;
				if (endflag && MoveIndex<=0) {
				  xianshi=1;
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
				// moveFlag=1 selects demo mode.
				moveFlag=1; //演示
				xianshi=1;
			}
			animThread.notify();
		}
	}	
	
	public void stopAnimation() {
		synchronized (animThread) {
			// Tells the animation thread to abandon its current move, then waits until it signals
			// back. wait() releases the monitor so that thread can run.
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
		// The loop condition works for both dir values. With dir=1, i runs 0..3 and half shrinks
		// 3,2,1,0, giving a tip on the right. With dir=-1 the triangle points left.
		for (int i = 0;i >= -3 && i <= 3;i += dir) {
			half = 3 - i*dir;
			g.drawLine(x2 + i,y + half,x2 + i,y - half);
		}
		g.setColor(Color.white);
		// A smaller white triangle inside the black one.
		for (int i = 0;i >= -1 && i <= 1;i += dir) {
			half = 1 - i*dir;
			g.drawLine(x2 + i,y + half,x2 + i,y - half);
		}
	}
			
	/**
	 * width and height are outer sizes including the 1-pixel black border.
	 */
	private static void drawRect(Graphics g,int x,int y,int width,int height) {
		g.setColor(Color.black);
		g.drawRect(x,y,width-1,height-1);
		g.setColor(Color.white);
		g.fillRect(x + 1,y + 1,width-2,height-2);
	}
	
	/**
	 * Eight (dx,dy) pairs; the text is drawn in black at each offset, then in white on top, to
	 * give an outline.
	 */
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
}
