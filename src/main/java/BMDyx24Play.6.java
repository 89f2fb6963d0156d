import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

public final class BMDyx24Play extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener,ItemListener {// 小程序类
	private int width, height, top;// 窗口宽度，窗口高度，画面顶部偏移
	private Point3d[] Mxz = new Point3d[32];
	private Piece[] Cube = new Piece[152];// 各块
	private int[] CubeTurn = new int[24];
	/**
	 * Indexed by PiceLunHuan entries; each value is an index into Cube.
	 */
	private int[] CubeX = new int[152];
	private int[] PaixuCube = new int[152];// 绘制顺序
	private int[] CubeFlag = new int[152];// 已排入绘制顺序的块
	private Image ogg;// 重绘用
	private Color bgColor;// 背景色
	private int moveFlag = 0;
	private String Mtext;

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
			// Adding 11 before % 11 keeps n in 0..10 when CubeTurn[m] is at most 11 below
			// bianguanxi. For example, CubeTurn 2 and bianguanxi 5 give (11+2-5)%11 = 8, which is
			// allowed for both sx 0 and sx 1. A neighbour with any other sx never blocks the turn.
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
		// The starting value only enters the loop. After each face, left counts the faces not yet
		// processed.
		left = 152;
		while (left > 0) {
			// An ll above 23 requests a search. xianshimq passes 25 for a full search, and
			// xianshimqb passes the turning face so ordering starts from it.
			if (ll > 23) {// 找一个未处理且可转动的面
				for (int j = 0; j < 24; j++) {
					// Faces already processed are ignored as neighbours here, so they no longer
					// block later faces.
					if (ym[j] == 0 && IsZhuandong(j, ym)) {
						ll = j;
						break;
					}
				}
			}
			// When no remaining face can turn, the rest of PaixuCube stays -1, and XianShiCube
			// skips those slots.
			if (ll > 23) {// 没找到则返回
				return;
			}
			// Reserves one slot for the face piece and one for each ring piece not yet ordered.
			te = 1; // 该面及其未排入的块的数量
			for (int j = 0; j < 11; j++) {
				if (CubeFlag[CubeX[PiceLunHuan[ll][j]]] == 0) {
					te++;
				}
			}
			// A face turned away takes a block at the back, filled downward from fb; any other
			// face takes the next block at the front from t. The block spans [lo, hi).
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
				// Pieces beyond a visible side go to the top of the block and pieces beyond a
				// hidden side go to the bottom, so the visible ones are drawn later and end up on
				// top.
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
						// If no piece with sx 4 or 6 was found, k is still mb[0] and the swap is
						// skipped, so mb[te] is never written.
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
									n = mb[1];
									mb[1] = mb[0];
									mb[0] = n;
								}
							} else {
								if (Isxianshi(Cube[mb[0]], aw2)) {
								} else {
									n = mb[1];
									mb[1] = mb[0];
									mb[0] = n;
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
			// Once every side has taken its pieces from either end, lo is the slot left for the
			// face piece itself.
			PaixuCube[lo] = ll;
			CubeFlag[ll] = 1;
			left = 0;
			ym[ll] = 1;
			// Forces a search for the next face on the following pass.
			ll = 25;
			for (int j = 0; j < 24; j++) {
				if (ym[j] == 0) {
					left++;
				}
			}
			if (left == 1) {// 只剩一个面时直接排入
				// The last face goes to position t without ordering its ring pieces.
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
		Mtext = new String("各个面的可转动状态\n");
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
			// The off-screen image is created once, at the size current then, and reused. Each
			// frame is drawn there and copied to the screen in one call.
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
		// The buffer is drawn shifted down by top, and the clip limits drawing to that band.
		g.setClip(0, top, width, height);// 显示
		g.drawImage(ogg, 0, top, null);// 画出图片
	}

	void xianshimqb(Graphics g, int i, double yx) {
		MTurn(i, yx); // 转动第i面
		for (int xlei = 0; xlei < 11; xlei++) {
			zhuandong(Cube[CubeX[PiceLunHuan[i][xlei]]]);
		}
		zhuandong(Cube[i]);
		// Pieces are rotated on every call, but the picture is redrawn only when moveFlag is 0.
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
		// Drawn first so that every piece in PaixuCube paints over it.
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
		new Path2D.Double();
		int nn = ss.face[m].bs; // 面的边数
		int aSide = m;
		Point3d aps2 = new Point3d();
		Point3d bps2 = new Point3d();
		Point3d cps2 = new Point3d();
		Point3d dps2 = new Point3d();
		// A negative edge number walks the edge backwards. For example, -4 selects row 3 and gives
		// vertex leng[3][1]=0, then leng[3][0]=3. A positive number walks from column 0 to column
		// 1.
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
		// Only the end vertex of the second edge is needed. With the two vertices of the first
		// edge it gives the three corners used for the normal.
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
		// D is the unit normal dotted with (1, 1, -1), so it stays within ±√3 and shades each face
		// by its direction.
		D = (A / FLen + B / FLen - C / FLen);
		Path2D path1 = gettiansepath(ss, aSide);
		if (path1 != null) {
			int r, g, b;
			// Each channel is 20 + 0.8·base − 12·D, so a base of 200 with D = 1 gives 168. Only
			// values above 255 are capped.
			r = (int) ((20 + 0.8 * colors[ss.face[aSide].c][0] - 20 * D * 0.6));
			g = (int) ((20 + 0.8 * colors[ss.face[aSide].c][1] - 20 * D * 0.6));
			b = (int) ((20 + 0.8 * colors[ss.face[aSide].c][2] - 20 * D * 0.6));
			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}
			// Packs the channels as 0xRRGGBB; r=1, g=2, b=3 gives 66051, which is 0x010203.
			og.setPaint(new Color((b + 256 * (g + 256 * r))));// 设置填充色
			og.fill(path1);// 填充面的轮廓
			og.setStroke(new BasicStroke(2.0f, 1, 1));// 线宽2.0，圆头，圆角连接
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
		// Faces for which Isaobf holds are painted first so the remaining faces cover them. aa
		// ensures each face is painted only once.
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
}
