import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet
	implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener
{
    private int width, height, top;
    
    private Piece[] Cube = new Piece[152];	//魔方元数据
    private int[] CubeTurn = new int[24];	//魔方各面的旋转状态

    private static final String[] JKname =
	{"UF","UL","UB","UR","RU","FU","LU","BU","FR","LF","BL","RB",
	 "RF","FL","LB","BR","FD","LD","BD","RD","DR","DF","DL","DB"};
    
    private int buttonBar;	// 0=无
    private int buttonHeight;
    private int textHeight;
    private Color bgColor2;
    private Color hlColor;
    
    private int moveFlag = 0;	//动画演示时的标志，为0时不演示
    private boolean hlflag;	//当前走步变色

    private int MoveDNum = 0;	//当前层次数
    private int MkuohaoNum = 0;	//当前括号个数
    private String[] Moves;	//当前走步列表
    private String[] Mshuoming;	//当前走步说明列表
    private int[][] MoveBS;	//当前走步层次关系
    private int[][] MoveKH;	//当前括号关系：从，到，次，从头做起几次
    
    private int FormulaNum = 0;	//当前公式个数
    private int FkuohaoNum = 0;	//当前公式括号个数
    private String[] Formula;	//当前公式列表
    private String[] Fshuoming;	//当前公式说明列表
    private int[][] FormulaBS;	//当前公式层次关系
    private int[][] FormulaKH;	//当前公式括号关系：从，到，次，从头做起几次
    private int[] Fkuohaozhan = new int[15];//当前展开中的公式括号栈
    private int Ftop;		//括号栈顶
    
    private int MoveIndex, FormulaIndex;
    private int Fkhindex, Fhao, Mhao;
    private int moveDir;		//走步时的方向标志
    private boolean doFormula;	//做公式或走步，作用：区别公式与走法的说明！
    private boolean FormulaDir;	//做正公式或反公式
    
    private String initScript;
    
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
	// Starts at row KHnum, so KH needs KHnum+1 rows. A bracket closes after step midx when its
	// exclusive end is midx+1. While it is repeating, the remaining count is shown instead of the
	// total.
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
	// In reversed text a bracket closes after its first step. The number shown is passes done,
	// because reverse runs count upward.
	for (int i=KHnum; i>=0; i--)
	    if (KH[i][0] == midx)
	    {
		if (KH[i][3] == 0) s += ")" + KH[i][2] + ";";
		else s += ")" + (KH[i][2]-KH[i][3]) + ";";
	    }
	return s;
    }

    /**
     * Toggles the prime after the first run of face letters: "R2" becomes "R'2" and "R'" becomes
     * "R". A character must follow the letters, or charAt throws.
     */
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
	// When MoveIndex lies past every layer, the last layer is shown. MoveBS needs MoveDNum+1 rows.
	if (!flag) Mhao = MoveDNum - 1;
	drawMoveText(Moves, MoveKH, MoveIndex, MoveBS[Mhao][0], MoveBS[Mhao+1][0],
			MkuohaoNum, g, height+top+textHeight-5);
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

	Mhao = 0;
	for (int i=0; i<MoveDNum; i++)
	    if (MoveBS[i][0] <= MoveIndex && MoveIndex < MoveBS[i+1][0])
	    {
		Mhao = i;
		break;
	    }
	bs = Mshuoming[Mhao];
	// While a formula runs, its description replaces the move description unless it is empty.
	if (doFormula && Fshuoming[Fhao].length() > 0)
	    bs = Fshuoming[Fhao];
	if (bs != null)
	{
	    bs_x = (width - g.getFontMetrics().stringWidth(bs))/2;
	    if (bs_x < 0) bs_x = 0;
	    drawString(g, bs, bs_x, 3*textHeight);
	}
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
	    // Each button takes an equal share of the width still unused, so leftover pixels go to the
	    // last buttons. Width 100 gives six widths of 14 and then 15, 15.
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

	// Finds the last face letter; index 0 is used when no later one exists.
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
	    // idx is 1-based. Row Fhao+1 of FormulaBS marks where the next formula starts, so
	    // FormulaBS needs FormulaNum+1 rows.
	    Fhao = idx-1;
	    Ftop = -1;
	    if (FormulaDir)
	    {
		Fkhindex = FormulaBS[Fhao][1];
		FormulaIndex = FormulaBS[Fhao][0];
	    }
	    else
	    {
		// A reverse formula walks the steps backwards with the turn direction flipped. The
		// direction is restored when the walk ends.
		moveDir = -moveDir;
		Fkhindex = FormulaBS[Fhao+1][1];
		FormulaIndex = FormulaBS[Fhao+1][0];
	    }

	    // Column 3 holds the passes still to run for each bracket. Zero means the bracket has not
	    // been entered, so every run must start from all zeros.
	    for (i=0; i<FkuohaoNum; i++) FormulaKH[i][3] = 0;
	    while (flag)
	    {
		if (moveDir == 1)
		{
		    // Several brackets can open on one step. A bracket already being repeated has a
		    // nonzero count, so it is not pushed again.
		    while (FormulaIndex == FormulaKH[Fkhindex][0])
		    {
			if (FormulaKH[Fkhindex][3] == 0)
			{
			    FormulaKH[Fkhindex][3] = FormulaKH[Fkhindex][2];
			    Ftop = Ftop+1;
			    // The bracket stack holds 15 entries, which limits nesting to 15 levels.
			    Fkuohaozhan[Ftop] = Fkhindex;
			}
			Fkhindex = Fkhindex+1;
		    }
		    
		    if (moveFlag == 0)
		    { drawShuoming(); drawFormula(); }
		    doMove(Formula[FormulaIndex]);
		    if (moveFlag == 0) sleep(33);
		    
		    FormulaIndex = FormulaIndex+1;
		    // Several nested brackets can end at the same step. While the remaining count stays
		    // above zero, jump back to the bracket start and stop popping. Otherwise pop and test
		    // the next outer bracket.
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
		    // In reverse, column 3 counts passes upward from 0. Below the repeat count, jump back
		    // to the bracket end. At the count, reset it to 0 so the next entry starts fresh.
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
			// Push every unentered bracket that ends at the current index, searching from the
			// innermost open bracket up to the first bracket of the next formula.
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
	    // Turn states are taken mod 11. A face sitting one step off zero gets a single forward or
	    // inverse turn, which is recorded in initScript. Index i+24 is the inverse turn.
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
		// Steps the state back by one with wraparound, e.g. 0 becomes 10. Each trial count that
		// makes some neighbouring face turnable is recorded. The state is restored afterwards.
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
	    // Counts 6 to 10 are done as 11-flag inverse turns. For example, 7 gives "'4" and four
	    // inverse turns.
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
}
