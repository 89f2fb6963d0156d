import java.applet.Applet;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable,MouseListener, MouseMotionListener,KeyListener,ItemListener {
    
    private TextArea tf;//文本框
    private Label lb;//文本描述
    private Panel pl; //非普通状态的状态行
    private Panel colorpl;//配色选择行
    private Panel dangqiancolorpl;//当前颜色所在行
    private int tczhuangtai=0;//0无额外状态行 1颜色编辑状态行被调出

    private int tsflag = 0;//初始化后用户是否改变了颜色
    private int coloredit = 0;//为1时可按F9进入颜色编辑状态
    private int width, height;
    // Spacing parameters (in pixels)
    private int top, texttop ;
    private String bianma;//本魔方的12位的记录字符串
    /**
     * The 152 pieces are also hard-coded in the Face export loops, so the two must change
     * together.
     */
    private Piece Cube[] = new Piece[152];
    /**
     * This table needs exactly 24 entries because MoveToText indexes it with mianzhuanhuan(ii %
     * 24).
     */
    final private static String JKname[]
            = {"UF", "UL", "UB", "UR", "RU", "FU", "LU", "BU", "FR", "LF", "BL", "RB", "RF", "FL", "LB", "BR", "FD", "LD", "BD", "RD", "DR", "DF", "DL", "DB",};
    /**
     * **************************************************************************
     * Mouse input parameters
     ***************************************************************************
     */
    private int buttonHeight;       // Height of the buttons row
    /**
     * -1 means the cursor is not over any button.
     */
    private int buttonPressed = -1;  // Saves button under cursor

    private String buttonDescription = "";

    private String gongshi;//记录当前公式，用于转换成格式
    private boolean animating;

    // The animation sequence
    private String Mtext;

    /**
     * **************************************************************************
     * Customizing the applet
     ***************************************************************************
     */
    private String initScript//初始转动代码
            ,Discuz //论坛代码
            ,html;//网页代码
    private String qtcs;//其他参数

    // Defines the applet parameters that can be set in the HTML file
    private static final String paramsname[] = {"Order", "Formula", "fonttype", "bgcolor", "butbgcolor", "hlcolor", "bgColor2", "bianma", "colors", "Speed", "buttonbar"};



    static int shiftkey;//shift键按下时为1
    static int controlkey;//control键按下时为1
    static int altkey;//alt键按下时为1


    /**
     * **************************************************************************
     * Move to text operation
     ***************************************************************************
     */
    void MoveToText(int i) {//此次转动转换为文本
        String Mt = "";
        int ii = i;

        // Codes 0–47 are face turns and 48 and up are slice turns. Within each group, a reduced
        // value of 24 or more is a reverse turn and gets a "'" suffix.
        if (ii < 48) {
            // mianzhuanhuan must return 0–23 here to index JKname.
            Mt += JKname[mianzhuanhuan(ii % 24)];
        } else {
            ii -= 48;
            // A slice name is one lowercase letter. mianzhuanhuan of the value plus 24, minus 24,
            // must fall in 0–11 to index "FLURDBflurdb".
            Mt = "" + Character.toLowerCase("FLURDBflurdb".charAt(mianzhuanhuan(ii%24+24)-24));
        }

        if (Mtext == null) {
            if (ii >= 24) {
                Mtext = Mt + "';";
            } else {
                Mtext = Mt + ";";
            }

        } else {
            // A Mtext of zero or one character has no complete step to merge with, so the branch
            // at the end just replaces it. Mtext can become "" when a merge cancels its only step.
            if (Mtext.length() > 1) {
                // Searching from length-2 skips the trailing ';', so lastj+1 is where the last
                // step starts. With one step, as in "UF;", lastj is -1 and the step starts at 0.
                int lastj = Mtext.lastIndexOf(';', Mtext.length() - 2);
                // This requires the last step to be longer than Mt, so a count suffix always
                // follows the name. Example: Mtext "RU;UF;" gives lastj 2, and 2+2+1=5 < 6.
                if ((lastj + Mt.length() + 1) < Mtext.length()) {
                    // 与上一步转同一面时合并为一步
                    if (Mt.equals(Mtext.substring(lastj + 1, lastj + Mt.length() + 1))) {
                        
						
						// i, not ii, picks the chain here, because ii was already reduced by 48
						// for slice turns. Face turns use the ten-label chain and slice turns the
						// three-label one.
						if (i < 48) {
							if (ii>=24){//正逆为逆转
                                 // The suffixes form a ring with nothing between "'" and ";":
                                 // nothing, ;, 2, 3, 4, 5, '5, '4, '3, '2, '. A reverse turn moves
                                 // one label left, so "2;" becomes ";" and ";" drops the step.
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
                                // A forward turn moves one label right on the same ring. Example:
                                // "RU;UF;" plus UF gives "RU;UF2;", and "UF';" plus UF removes UF.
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
							// The slice ring has only nothing, ;, 2 and '. A reverse turn walks '
							// to 2 to ; to nothing.
							if (ii>=24){//正逆为逆转
                                 if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + ";";
								} else if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								} 

							}else{//正逆为正转
                                // Forward walks ; to 2 to ' to nothing.
                                if (";".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "2;";
								} else if ("2;".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = Mt + "';";
								} else if ("';".equals(Mtext.substring(lastj + Mt.length() + 1))) {
                                Mt = "";
								}
							

							}
						}

                        
                        
                        // When Mt is "" the last step is cut off, and that can leave Mtext as "".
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
            // While nothing is animating, button 3 gets its own description in place of the table
            // entry.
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
        // 16, 17 and 18 are KeyEvent.VK_SHIFT, VK_CONTROL and VK_ALT, and 112–121 are VK_F1 to
        // VK_F10. The modifier flags are static, so all instances share them.
        if (ii == 16) {//ii == 16 shift被按
            shiftkey = 1;

        } else if (ii == 17) {//ii == 17 control被按
            controlkey = 1;
        } else if (ii == 18) {//ii == 18 alt被按
            altkey = 1;
        } else if (ii == 114) {//F3
            lb.setText("操作过程序列");
            // Showing text puts the label at top with the text area 20 pixels below it. Hiding
            // moves both back to texttop.
            lb.setLocation(0, top);
            tf.setText(Mtext);
            tf.setLocation(0, top + 20);
        } else if (ii == 113) {//F2
            lb.setLocation(0, texttop);
            tf.setLocation(0, texttop);
            dangqiancolorpl.setVisible(false); pl.setVisible(false);colorpl.setVisible(false);
            tczhuangtai=0;
        } else if (ii == 115) {////F4
            lb.setText("初始化序列");
            lb.setLocation(0, top);
            tf.setText(initScript);
            tf.setLocation(0, top + 20);
        } else if (ii == 116) {////F5            
            // The Discuz code is rebuilt on every key press, so it reflects the current Mtext and
            // colours.
            shengchengdiscuz();
            lb.setText("魔方吧Discuz代码");
            lb.setLocation(0, top);
            tf.setText(Discuz);
            tf.setLocation(0, top + 20);
        } else if (ii == 117) {////F6
            lb.setText("网页html代码");
            lb.setLocation(0, top);
            shengchenghtml();
            tf.setText(html);
            tf.setLocation(0, top + 20);
        } else if (ii == 118) {////F7
            lb.setText("其他参数");
            lb.setLocation(0, top);
            shengchengqtcs();
            tf.setText(qtcs);
            tf.setLocation(0, top + 20);
        } else if (ii == 119) {////F8
            clear();
            lb.setLocation(0, texttop);
            tf.setLocation(0, texttop);
            dangqiancolorpl.setVisible(false); pl.setVisible(false);colorpl.setVisible(false);
            tczhuangtai=0;
            repaint();
        } else if (ii == 120) {////F9
            // Colour editing is only available when coloredit is 1.
            if (coloredit == 1) {
                lb.setLocation(0, texttop);
                tf.setLocation(0, texttop);
                dangqiancolorpl.setVisible(true); pl.setVisible(true);colorpl.setVisible(true);
                // The current colours become the new start state. Both recorded sequences are
                // cleared, and tsflag makes the exports write Face colours from Cube.
                Mtext = null;
                initScript = null;
                tsflag = 1;
                tczhuangtai=1;
            }
        } else if (ii == 121) {////F10
            lb.setText("魔方编码");
            lb.setLocation(0, top);
            tf.setText("本魔方的12为编码:\n" + bianma);
            tf.setLocation(0, top + 20);
        } else if (ii == 112) {//F1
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
            // Index 1 is "Formula", which is written separately from gongshi below.
            if (i != 1) {
                String v = getParameter(paramsname[i]);
                if (v != null) {
                    Discuz = Discuz + "[param=" + paramsname[i] + "]" + v + "[/param]\n";
                }
            }
        }
        for (int i = 0; i < 42; i++) {
            String v;
            // Before F9 (tsflag 0) the colours are copied from the page's Face parameters. After
            // F9 they are rebuilt from the current cube.
            if (tsflag == 0) {
                v = getParameter("Face" + i);
                if (v != null) {
                    Discuz = Discuz + "[param=Face" + i + "]" + v + "[/param]\n";
                }
            } else {
                Discuz = Discuz + "[param=Face" + i + "]";
                v = "";

                for (int j = 0; j < 152; j++) {
                    // The order of characters in v follows the Cube index and then the face index,
                    // so reordering Cube changes the exported string.
                    for (int jj = 0; jj < Cube[j].ms; jj++) {
                        // mian is 1-based, so FaceN collects the stickers whose mian is N+1.
                        if (Cube[j].face[jj].mian == i + 1) {
                            // Colour indexes become one base-36 digit each, so c must be 0–35.
                            v = v + "0123456789abcdefghijklmnopqrstuvwxyz".charAt(Cube[j].face[jj].c);
                        }
                    }
                }

                Discuz = Discuz + v + "[/param]\n";
            }
        }
        // gongshi must not be null here. Two characters or fewer means there is no formula to
        // write.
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
            // This follows the same rules as the Discuz export: page parameters before F9, current
            // sticker colours after.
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

}
