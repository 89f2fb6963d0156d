import java.applet.Applet;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

public final class BMDyx24Play extends Applet
    implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener {
	private int dqcolor=1;
	private int tcfangshi=1;
	private int tczhuangtai=0;
	private int width, height, top;

	private Piece Cube[]=new Piece[152];
	private Piece zhengtikuai;
	private int prevx, prevy;
	private int lastX, lastY;
	private int lastDragX, lastDragY;	
	private boolean painted;

	private int mianzhishi[]={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};
	private boolean drawButtons=true, pushed;
	private int buttonPressed=-1;
	private int textHeight, lines;
	private int gongshiye;

	private int moveFlag=0;
	private boolean hlflag;

	private int MoveNum=0;
	private int MkuohaoNum=0;
	private String[] Moves;
	/**
	 * Each row describes one bracket of the move list: [0] index of its first move, [1] index just
	 * past its last move, [2] repeat count, [3] repeats still pending, which is 0 while the
	 * bracket is not running.
	 */
	private int MoveKH[][];
	/**
	 * Stack of MoveKH rows for the brackets now repeating, top at Mtop, -1 when empty; nesting
	 * deeper than 15 runs past the array.
	 */
	private int Mkuohaozhan[]=new int[15];
	private int Mtop;

	private int FormulaNum=0;
	private int FkuohaoNum=0;
	private String[] Formula;
	/**
	 * Row f holds formula f's first index in Formula and its first row in FormulaKH; row f+1 marks
	 * where it ends, so the table needs FormulaNum+1 rows.
	 */
	private int FormulaBS[][];
	private int FormulaKH[][];
	private int Fkuohaozhan[]=new int[15];
	private int Ftop;
	
	private int MoveIndex;
	private int FormulaIndex, Fkhindex, Mkhindex, Fhao;
	
	private String gongshi;
	private int DYgongshi;
	private int GSoffset;
	private int shuru;
	private int moweiweizhi;	
	private int chshiweizhi;
	private boolean animating;
	private Thread animThread=null;
	private int moveDir;
	private boolean moveOne;
	private boolean moveAnimated;
	private boolean dragging;
	private boolean mirrored;
	private boolean interrupted;
	private boolean restarted;
	private boolean doFormula;
	private boolean endflag;
	private boolean FormulaDir;
	private int xianshi;
	private boolean Formulaend;
	private int olddir;
	private String Mtext;
	private int zhengtimian[]={21, 24, 29, 14, 5, 0};

	public void run() {
		synchronized (animThread) {
			interrupted=false;
			for (;;) {
				// On a restart, wake the side waiting on animThread before waiting for the next
				// start.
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
						// Single step: the loop body runs once.
						if (moveOne) {
							moveAnimated=false;
						}
						
						if (doFormula) {
							// Marks that the current move-list entry was a formula, so the forward
							// branch does not play that entry again once the formula finishes.
							Formulaend=true;
							if (moveDir==1) {
								// Entering a bracket arms its counter only once; an armed bracket
								// is skipped so jumping back to its start does not reset the
								// count.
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
									// A nonzero moveFlag plays without redrawing or the 33 ms
									// pause.
									sleep(33);
								}
								FormulaIndex++;
								
								// At a bracket end, use up one repeat and jump back to its start,
								// or pop it and test the enclosing bracket, which may end at the
								// same index.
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
									// A reversed formula flipped moveDir when it started; flip it
									// back so the move list keeps its own direction.
									if (!FormulaDir) 
										moveDir=-moveDir;
								}							
							}
							else {		
								// Going backwards the counter climbs back toward the repeat count;
								// when it gets there the bracket is reset to 0 and popped.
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
									// Brackets ending at the current index are pushed before
									// stepping back, scanning only this formula's rows from the
									// innermost open bracket.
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
							// Stepping back past move 0 clamps there and ends playback.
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
							// Just after a formula ends, its entry has already been played; only
							// advance past it.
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
								
								// An entry "[n]" or "[n]'" calls formula n, counted from 1; the
								// character after the digits is skipped as the closing bracket and
								// a following prime plays it reversed. For "[12]'" j is 12 and
								// FormulaDir is false.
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
						
									// A formula number outside 1 to FormulaNum leaves the entry
									// doing nothing.
									if ((j>0)&&(j<=FormulaNum)) {
										Ftop=-1;
										Fhao=j-1;
										doFormula=true;											
										if (FormulaDir) {
											Fkhindex=FormulaBS[Fhao][1];
											FormulaIndex=FormulaBS[Fhao][0];
										}
										else {
											// Reversed playback starts at the formula's end and
											// runs through the backward branch.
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
							
							// While a formula runs, the move list stays on its "[n]" entry.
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

							// The highlight is cleared only when the list ran to its end, not when
							// playback stopped early.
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
			// Only buttons 0 and 7 set xianshi, so other buttons stay pressed until playback
			// resets buttonPressed.
			if (xianshi==1) buttonPressed=-1;
			drawButtons(getGraphics());
		}
		e.consume();
	}

	/**
	 * Maps a button index to the startAnimation argument; -1 marks buttons 0, 3 and 7, which
	 * mousePressed handles itself.
	 */
	private final static int[] buttonAction={-1, 3, 1, -1, 0, 2, 4, -1};    
	static int shiftkey, controlkey, altkey;
		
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
		
		// Rotate only when the press began over the cube area and the previous drag frame finished
		// drawing. 100 px down on a 400 px wide applet spins 90 degrees.
		if (dragging&&(prevy>top)&&(prevy<(height+top))&&painted) {
			painted=false;
			ydis = (y-prevy)*(360.0/getSize().width);
			xdis = (prevx-x)*(360.0/getSize().height);
		        SpinX(ydis);			        
		        SpinY(xdis);
			Graphics g=getGraphics();			
		        xianshimq(g);
		        drawButtons(g);
		        painted=true;
		}
		prevx=x; prevy=y;
		e.consume();
	}
	
	/**
	 * Position of m in mianzhishi, or 0 if it is absent.
	 */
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
		
	/**
	 * Appends a move, but if the last entry equals its inverse the two cancel and that entry is
	 * dropped. Entries end with ';', so the search starts before the final one; with a single
	 * entry k is -1 and Mtext becomes empty.
	 */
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
	
	/**
	 * Records a formula call as "[n];" when cs is 1, else "[n]';", cancelling against the opposite
	 * form if that is the last entry.
	 */
	void MoveToText(int bmdir, int cs) {
		String s="["+bmdir+"]";
		String ss="["+bmdir+"]";
		String s2, s3;
		if (cs==1) {
			s2=s+";"; 
			s3=ss+"';"; 
		}
		else {
			s2=s+"';"; 
			s3=ss+";";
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
			// The right 30 px hold the text rows; pick paths use cube coordinates, hence y minus
			// top.
			if (e.getX()<=width-30) {
				bt=0;
				if (tczhuangtai==0) {
					// With alt held, a click on one of six faces of the whole block turns the
					// entire cube; the left button adds 24. painted is true only while the turn
					// draws.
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
							if ((e.getButton()==java.awt.event.MouseEvent.BUTTON1))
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
						// The first piece from 1 to 24 with a hit visible face is taken.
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
							if ((e.getButton()==java.awt.event.MouseEvent.BUTTON1))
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
						// 1 paints the clicked sticker, 2 every face with the same mian, anything
						// else every visible face.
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
					// The first click marks where recording starts; the second appends everything
					// recorded since to gongshi, joined with '&', and parses it again.
					if (DYgongshi==0) {
						DYgongshi=1;
						GSoffset=(Mtext==null)?0:Mtext.length();
					}
					else {
						if (Mtext.length()>GSoffset) {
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
					// Applies the inverse of the entry just before moweiweizhi and records it;
					// only entries after chshiweizhi are reached.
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
						// The left button passes dir 0, which is recorded with a prime.
						if ((e.getButton()==java.awt.event.MouseEvent.BUTTON1))
							dir=0;
						// Formula number counted from 1: with 10 lines, page 1, row 5 gives 13.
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
}
