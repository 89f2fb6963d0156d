import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * 百慕大鸢形24面体魔方演示小程序。
 */
public final class BMDyx24Play extends Applet implements Runnable, MouseListener,
		MouseMotionListener, KeyListener, ItemListener {
	private TextArea tf;
	private Label lb;
	private Panel pl;
	private Checkbox tcdk = new Checkbox("单块", cbg, true);
	private Checkbox tczm = new Checkbox("整面", cbg, false);
	private Checkbox tcqb = new Checkbox("全部", cbg, false);
	private Panel colorpl;
	private CheckboxGroup colorbg = new CheckboxGroup();
	private Checkbox[] colorbox = new Checkbox[36];
	private Panel dangqiancolorpl;
	private Canvas dqc = new Canvas();
	private int tczhuangtai = 0;	// 涂色状态标志，0为涂色功能关闭
	private int coloredit = 0;	// 该参数为1时才允许编辑颜色
	/**
	 * 1 only after init has finished. repaint and update check it.
	 */
	private int kxflag = 0;
	private int width;
	private int height;
	private int top;
	private int texttop;
	private double da11;
	private double da12;
	private double da13;
	private double da21;
	private double da22;
	private double da23;
	private double da31;
	private double da32;
	private double da33;
	private double m_a11;
	private double m_a12;
	private double m_a13;
	private double m_a21;
	private double m_a22;
	private double m_a23;
	private double m_a31;
	private double m_a32;
	private double m_a33;
	private double factor_x;
	private double factor_y;
	private double xx0;
	private double yy0;
	private String bianma;
	private Point3d[] dd = new Point3d[30];
	private Piece[] Cube = new Piece[152];
	private Piece[] CopyCube = new Piece[152];
	private int[] CubeTurn = new int[24];
	private int[] CCubeTurn = new int[24];
	private int[] CubeX = new int[152];
	private int[] CCubeX = new int[152];
	private int order;
	private boolean painted;
	private int[] mianzhishi = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 };
	private int[] m_mianzhishi = new int[30];
	private int m_speedC = 8;
	private int buttonBar;
	private int buttonHeight;
	private boolean drawButtons = true;
	private int textHeight;
	private int tishiHeight;
	private boolean outlined = false;
	private int lines;
	private int gongshiye;
	private Color bgColor;
	private Color bgColor2;
	private Color hlColor;
	private Color buttonBgColor;
	private int[] hex = new int[6];
	private boolean hlflag;
	private int MoveNum = 0;
	private int MoveDNum = 0;
	private int MkuohaoNum = 0;
	private String[] Moves;
	private String[] Mshuoming;
	private int[][] MoveBS;
	private int[][] MoveKH;
	private int Mtop;
	private int InitMoveNum = 0;
	private int InitMoveDNum = 0;
	private int IMkuohaoNum = 0;
	private String[] InitMoves;
	private int[][] InitMoveBS;
	private int[][] InitMoveKH;
	private int FormulaNum = 0;
	private int Ftop;
	private int MoveIndex;
	private String gongshi;
	private int DYgongshi;
	private int moweiweizhi;
	private int chshiweizhi;
	private Thread animThread = null;
	private int moveDir;
	private boolean interrupted;
	private boolean doFormula;
	private boolean edited;
	private boolean Formulaend;
	private int olddir;
	private String Mtext;
	private String initScript;
	/**
	 * Static, so it is shared by every instance loaded by the same class loader.
	 */
	static int controlkey;	// 当前按键

	public void init() {
		kxflag = 0;
		order = 0;

		String pbianma;
		pbianma = getParameter("Order");
		if (pbianma != null) {
			int t = 0;
			// Non-digit characters are skipped, so "1x0" reads as 10. Only 0 to 11 replaces the
			// default order 0.
			for (int i = 0; i < pbianma.length(); i++)
				if (pbianma.charAt(i) >= '0' && pbianma.charAt(i) <= '9')
					t = t * 10 + pbianma.charAt(i) - '0';
			if (t >= 0 && t < 12)
				order = t;
		}

		pbianma = getParameter("bianma");
		if (pbianma != null) {
			bianma = "aaaaaaaaaaaaaaaaaaaaaaaa";
			// A supplied encoding that fails either check falls back to the fixed 24-character
			// default.
			if (IsGouzao(pbianma) && (IsMove(pbianma)) == true)
				bianma = getParameter("bianma");
		} else { // 没有提供bianma参数，则按order选择
			if (order >= 11) {
				int OK = 1;
				// For order 11 a random encoding is drawn until IsMove accepts one. OK reaches 2
				// on the first accepted draw. After 100000 rejections the last draw is kept
				// anyway.
				for (int k = 0; k < 100000; k++) {
					bianma = sjbianma();
					if (IsMove(bianma) == true)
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

		pbianma = getParameter("Formula");
		if (pbianma != null) {
			gongshi = pbianma + "";
			getFormula(pbianma);
		} else
			gongshi = "";
		DYgongshi = 0;

		// add script file
		pbianma = getParameter("script");
		if (pbianma != null)
			getMoves(pbianma);
		// add bitmap font type
		pbianma = getParameter("fonttype");
		if (pbianma != null && !"0".equals(pbianma))
			outlined = true;
		else
			outlined = false;

		// add bgColor
		pbianma = getParameter("bgcolor");
		// Each of the six characters is matched against the hex digits, so "ff8000" gives (255,
		// 128, 0). Any length other than 6 uses the default.
		if (pbianma != null && pbianma.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(pbianma.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			bgColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3], hex[4]
					* 16 + hex[5]);
		} else
			bgColor = new Color(240, 220, 255);
		// add butbgColor
		pbianma = getParameter("butbgcolor");
		if (pbianma != null && pbianma.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(pbianma.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			buttonBgColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3],
					hex[4] * 16 + hex[5]);
		} else
			buttonBgColor = bgColor;

		// add hlColor
		pbianma = getParameter("hlcolor");
		if (pbianma != null && pbianma.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(pbianma.charAt(i)) == ("0123456789abcdef")
							.charAt(j)) {
						hex[i] = j;
						break;
					}
			hlColor = new Color(hex[0] * 16 + hex[1], hex[2] * 16 + hex[3], hex[4]
					* 16 + hex[5]);
		} else
			hlColor = Color.red;
		// add bgColor2
		pbianma = getParameter("bgColor2");
		if (pbianma != null && pbianma.length() == 6) {
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 16; j++)
					if (Character.toLowerCase(pbianma.charAt(i)) == ("0123456789abcdef")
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
		pbianma = getParameter("colors");
		if (pbianma != null) {
			// Six hex characters per color, at most 36 colors. A trailing partial group is
			// ignored: 20 characters set 3 colors.
			for (int j = 0; j < 36 && j < pbianma.length() / 6; j++) {
				for (int i = 0; i < 6; i++)
					for (int k = 0; k < 16; k++)
						if (Character.toLowerCase(pbianma.charAt(j * 6 + i)) == ("0123456789abcdef")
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
		pbianma = getParameter("Speed");
		if (pbianma != null) {
			t = 0;
			for (int i = 0; i < pbianma.length(); i++)
				if (pbianma.charAt(i) >= '0' && pbianma.charAt(i) <= '9')
					t = t * 10 + pbianma.charAt(i) - '0';
			// Only speeds 2 to 19 are taken. Anything else keeps the default 8.
			if (t > 1 && t < 20)
				m_speedC = t;
		}
		// 编辑与混色属性
		coloredit = 0;
		pbianma = getParameter("coloredit");
		if (pbianma != null && "Y".equalsIgnoreCase(pbianma))
			coloredit = 1;
		int j, i, k;
		// Face parameters are Face0 to Face41 and match face number j+1. They assign up to 12
		// stickers in piece order, then face order. Each character indexes the 36 colors. An
		// unknown character leaves that sticker unchanged but still uses up its position.
		for (j = 0; j < 6 * 7; j++) {
			pbianma = getParameter("Face" + j); // 获取各面颜色排列
			if (pbianma != null) {
				int m = Math.min(12, pbianma.length());
				i = 0;
				for (k = 0; k < 152; k++) {
					for (int n = 0; n < Cube[k].ms; n++) {
						if (Cube[k].face[n].mian == j + 1 && i < m) {
							int t0 = "0123456789abcdefghijklmnopqrstuvwxyz"
									.indexOf(pbianma.charAt(i));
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
		pbianma = getParameter("initScript");
		if (pbianma != null) {
			initScript = pbianma;
			getInitMoves(pbianma);
			doInitMove();
		}
		// The initial view is set after initScript is applied, so the rotation is not part of the
		// move state.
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
			// Unused bracket slots keep -1 in both bounds.
			for (k = 0; k < MkuohaoNum + 2; k++) {
				MoveKH[k][0] = -1;
				MoveKH[k][1] = -1;
			}
			// Reverses initScript into a playable script: step j plays initial move MoveNum-1-j,
			// so the script undoes the initial moves from last to first. Bracketed moves get the
			// opposite of their trailing prime, and other moves go through Fmove.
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
						// Bracket ranges are mirrored. With MoveNum 10, an initial range 2..5
						// becomes 5..8. Scanning p downward stores them ordered by their new
						// start.
						MoveKH[k][0] = MoveNum - InitMoveKH[n][1];
						MoveKH[k][1] = MoveNum - InitMoveKH[n][0];
						MoveKH[k][2] = InitMoveKH[n][2];
						MoveKH[k][3] = 0;
						k++;
					}
			MoveBS[0][0] = 0;
			MoveBS[0][1] = 0;
			// Segment boundaries are mirrored the same way, counted from the end. Slot 0 is the
			// start of the script at 0,0.
			for (k = 1; k < MoveDNum + 1; k++) {
				MoveBS[k][0] = MoveNum - InitMoveBS[MoveDNum - k][0];
				MoveBS[k][1] = MkuohaoNum - InitMoveBS[MoveDNum - k][1];
			}
		}
		// buttonbar参数
		buttonBar = 1;
		buttonHeight = 13;
		pbianma = getParameter("buttonbar");
		// An explicit "1" keeps bar style 1 even without a script. Unknown values fall back to 2
		// only when there is no script.
		if ("0".equals(pbianma)) {
			buttonBar = 0;
			buttonHeight = 0;
		} else if ("1".equals(pbianma))
			buttonBar = 1;
		else if (("2".equals(pbianma)) || Moves == null)
			buttonBar = 2;
		// 大小协调
		new Dimension();
		Dimension d = getSize();
		width = d.width;
		height = d.height;
		texttop = d.height;
		// The rightmost 30 px are kept for the formula index column drawn by xianshigongshiye.
		int w = width - 30;
		textHeight = getGraphics().getFontMetrics().getHeight();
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
		// The drawing area excludes the title lines, the optional caption lines and the button
		// bar. Example: 400x400 applet, 15 px text, script with formula. Then top 45, tishiHeight
		// 32, height 310, xx0 185, yy0 155, lines 16, factor 155.
		height = height - top - buttonHeight - tishiHeight;
		xx0 = w / 2;
		yy0 = height / 2;
		// Four rows are reserved above the formula index list, which starts at row 4.
		lines = height / textHeight - 4;
		gongshiye = 0;
		if (height < w)
			w = height;
		factor_y = factor_x = w / 2;

		// dis-turber
		if (MoveNum == 0) {
			initScript = null;
			pbianma = getParameter("Random");
			if (pbianma != null && "Y".equalsIgnoreCase(pbianma))
				disturb();
		}

		// Snapshot of the starting state after scrambling and initial moves: pieces, view matrix
		// and face map.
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
		// The text area and label sit at the full applet height, below the drawn area.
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

		// Set last so that repaint and update draw nothing while init is still building state.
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
		// Shown only when another page follows.
		if ((gongshiye + 1) * lines < FormulaNum)
			drawString(g, " ▼ ", width - 30, (lines + 4) * textHeight);
	}

	public void repaint() {
		// Paints immediately through getGraphics instead of queuing a repaint.
		if (kxflag == 1)
			paint(getGraphics());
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
		// Waits on the thread object so a notify on it can end the pause early. wait requires
		// holding that monitor. Interruption is recorded in a flag instead of being thrown.
		synchronized (animThread) {
			try {
				animThread.wait(ms);
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
	}
}
