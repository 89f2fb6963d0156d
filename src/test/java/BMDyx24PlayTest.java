/*
 * Exercises BMDyx24Play end to end. Each test opens applet windows through BMDyx24PlayFrame.start,
 * sends keys, clicks, drags and checkbox changes with dispatchEvent on the event thread, and
 * judges the result from the F-key text box, captured status output, private fields read by
 * reflection, and pixel comparisons of off-screen paints. Click points are found by testing the
 * applet's own face outlines, and button presses wait for playback to finish. The rules tests call
 * the code checks, parsers and turn methods on a bare instance, with no window. Every applet
 * opened through start is kept in started and disposed after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the applet as a user does (BMDyx24PlayFrame.start with name=value parameters), drives it
 * through its own listeners on the event thread and reads what the user sees: the text box after
 * the F-keys, the status line and the drawn puzzle.
 */
class BMDyx24PlayTest {
	/**
	 * The 24-letter code that F10 is expected to end with for the uncut puzzle (Order=0).
	 */
	private static final String UNCUT = "llllllllllllllllllllllll";
	private static final String SHAPE1 = "rellidgjttromfgttltllfdf"; // chushibianma[1]
	/**
	 * Windows opened by start; dispose closes them after each test.
	 */
	private final List<BMDyx24Play> started = new ArrayList<>();

	@AfterEach
	void dispose() throws Exception {
		// dispose fires windowClosed, not windowClosing, so the System.exit listener in
		// BMDyx24PlayFrame is not triggered.
		for (BMDyx24Play a : started)
			onEdt(() -> ((Window) a.getParent()).dispose());
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void startOpensAWholePuzzleForOrderRandomShapeAndBianma() throws Exception {
		BMDyx24Play a = start("Order=0");
		assertTrue(text(a, KeyEvent.VK_F10).endsWith(UNCUT));
		assertTrue(drawnShare(a) > 0.4);

		a = start("Order=11");
		String code = text(a, KeyEvent.VK_F10);
		// Only the last 24 characters of the F10 text are the shape code.
		code = code.substring(code.length() - 24);
		assertTrue(a.IsGouzao(code) && a.IsMove(code), code);
		assertTrue(drawnShare(a) > 0.4);

		a = start("bianma=" + SHAPE1);
		assertTrue(text(a, KeyEvent.VK_F10).endsWith(SHAPE1));
		assertTrue(drawnShare(a) > 0.4);

		a = start("bianma=abcdefghijklmnopqrstuvwx"); // letters past v: the uncut shape
		assertTrue(text(a, KeyEvent.VK_F10).endsWith(UNCUT));
		assertTrue(drawnShare(a) > 0.4);
	}

	@Test
	void clickOnACentrePieceTurnsItsFaceAndRecordsMergedMoves() throws Exception {
		BMDyx24Play a = start("Order=0");
		String[] names = get(null, "JKname");
		int[][] neighbours = get(null, "mianguanxi");
		int f = -1, n = -1;
		// The break only leaves the inner loop; the n < 0 test stops the outer one once a pair is
		// found.
		for (int i = 0; i < 24 && n < 0; i++)
			for (int m : neighbours[i])
				if (centre(a, i) != null && centre(a, m) != null) {
					f = i;
					n = m;
					break;
				}
		assertTrue(n >= 0, "two neighbouring faces in view");
		BufferedImage before = picture(a);

		// A left click on face f is expected to record f's name with a prime; right clicks then
		// cancel it and record the plain turn.
		click(a, centre(a, f), MouseEvent.BUTTON1);
		assertEquals(names[f] + "';", text(a, KeyEvent.VK_F3));
		assertTrue(diff(before, picture(a)) > 0.02, "the face turned");
		click(a, centre(a, f), MouseEvent.BUTTON3); // UF'; then UF removes it
		assertEquals("", text(a, KeyEvent.VK_F3));
		click(a, centre(a, f), MouseEvent.BUTTON3);
		assertEquals(names[f] + ";", text(a, KeyEvent.VK_F3));

		// one step off, face f blocks its neighbour n
		BufferedImage turned = picture(a);
		// With f turned one step, a click on the neighbour n must change neither the record nor
		// the picture.
		click(a, centre(a, n), MouseEvent.BUTTON3);
		assertEquals(names[f] + ";", text(a, KeyEvent.VK_F3));
		assertLooksLike(turned, picture(a)); // a blocked face does not turn

		click(a, centre(a, f), MouseEvent.BUTTON3); // UF; then UF gives UF2;
		assertEquals(names[f] + "2;", text(a, KeyEvent.VK_F3));
	}

	@Test
	void altClickTurnsTheWholePuzzleAndRenamesTheFaces() throws Exception {
		BMDyx24Play a = start("Order=0");
		String[] names = get(null, "JKname");
		Point p = null;
		Piece block = get(a, "zhengtikuai");
		// Passing f = -1 to inside skips the check for covering centre pieces, so any visible face
		// of the whole block will do.
		for (int k : (int[]) get(a, "zhengtimian"))
			if ((p = inside(a, block, k, -1)) != null)
				break;
		assertNotNull(p, "a face of the whole block in view");
		key(a, KeyEvent.VK_ALT);
		try {
			click(a, p, MouseEvent.BUTTON3);
		} finally {
			// Released in finally so a failed click does not leave Alt held for the rest of the
			// test.
			keyUp(a, KeyEvent.VK_ALT);
		}
		String spin = text(a, KeyEvent.VK_F3);
		// A whole-puzzle turn is recorded as one lowercase letter and ';'.
		assertTrue(spin.matches("[flurdb];"), spin);

		int f = firstVisible(a);
		click(a, centre(a, f), MouseEvent.BUTTON1);
		// Drops the whole-turn entry so only the face move is left to check.
		String move = text(a, KeyEvent.VK_F3).substring(spin.length());
		assertTrue(move.matches("[A-Z]{2}';"), move);
		assertNotEquals(names[f] + "';", move, "the face letters follow the whole turn");
	}

	@Test
	void dragTurnsTheViewAndRecordsNoMove() throws Exception {
		BMDyx24Play a = start("Order=0");
		int top = get(a, "top");
		BufferedImage before = picture(a);
		// The press, drag and release points lie inside the drawing area, which starts at top.
		mouse(a, MouseEvent.MOUSE_PRESSED, 250, top + 200, MouseEvent.BUTTON1);
		mouse(a, MouseEvent.MOUSE_DRAGGED, 280, top + 240, MouseEvent.BUTTON1);
		mouse(a, MouseEvent.MOUSE_RELEASED, 280, top + 240, MouseEvent.BUTTON1);
		assertTrue(diff(before, picture(a)) > 0.05);
		assertEquals("", text(a, KeyEvent.VK_F3));
	}

	@Test
	void buttonsPlayTheScriptWithItsRepeatAndFormula() throws Exception {
		// net effect of the script: UF twice, then formula 1 = UB and UF', so UF and UB once each
		BMDyx24Play expected = start("Order=0", "Formula=UB;", "initScript=UF;UB;"); // the same layout
		BufferedImage end = picture(expected);
		BMDyx24Play a = start("Order=0", "Formula={甲}UB;UF';", "script={乙}(UF;)2;[1];");
		BufferedImage begin = picture(a);
		// The two applets must start in different states, otherwise the end-state comparisons
		// below would prove nothing.
		assertTrue(diff(begin, end) > 0.02);

		// Button indices follow the bar from left to right, in the order listed in the status-line
		// test.
		press(a, 5); // 1步前进
		BufferedImage one = picture(a);
		assertTrue(diff(begin, one) > 0.02, "one step");
		press(a, 1); // 1步倒退
		assertLooksLike(begin, picture(a));
		press(a, 4); // 前进
		assertLooksLike(end, picture(a));
		press(a, 2); // 倒退
		assertLooksLike(begin, picture(a));
		press(a, 6); // 前进到尾
		assertLooksLike(end, picture(a));
		press(a, 0); // 倒退到头
		assertLooksLike(begin, picture(a));

		// stepped to a formula's end, [n] or [n]', then back: the formula is played back too
		for (String script : new String[] { "script=UF;[1];UL;", "script=UF;[1]';UL;" }) {
			// Each pass starts a fresh applet, so the counts below start from an all-zero
			// CubeTurn.
			a = start("Order=0", "Formula=UB;UB;", script);
			boolean reversed = script.contains("'");
			// The press counts differ by script, stopping forward stepping at the end of the
			// formula entry in each case.
			for (int i = reversed ? 5 : 4; i > 0; i--)
				press(a, 5); // 1步前进
			// Turns are counted modulo 11: 9 is 11 - 2 for [1] played forward and 2 is +2 for
			// [1]', so the directions differ only in sign.
			assertEquals(reversed ? 2 : 9, ((int[]) get(a, "CubeTurn"))[2], script); // UB twice, modulo 11
			for (int i = reversed ? 4 : 5; i > 0; i--)
				press(a, 1); // 1步倒退
			assertArrayEquals(new int[24], get(a, "CubeTurn"), script);
		}
		// The same applet serves all three button sequences; each pass must leave CubeTurn all
		// zero, which is where the next one starts.
		a = start("Order=0", "Formula=UB;UB;", "script=[1];"); // the formula is entry 0
		// 倒退; 倒退 with the formula half played back; 1步倒退 once 倒退 has reached the start
		for (int[] backs : new int[][] { { 2 }, { 1, 1, 2 }, { 1, 1, 1, 1 } }) {
			for (int i = 0; i < 3; i++)
				press(a, 5);
			for (int back : backs)
				press(a, back);
			assertArrayEquals(new int[24], get(a, "CubeTurn"), "buttons " + Arrays.toString(backs));
		}
	}

	@Test
	void formulaListAppliesAndRecordsFormulas() throws Exception {
		BMDyx24Play a = start("Order=0", "Formula={甲}UF;UB;");
		// Two clicks on the record mark with no turn in between must not add a formula; the
		// following row numbers would shift if they did.
		clickRow(a, 0, MouseEvent.BUTTON1); // [◇] then [■] with nothing turned: no formula
		clickRow(a, 0, MouseEvent.BUTTON1);
		BufferedImage before = picture(a);
		clickRow(a, 3, MouseEvent.BUTTON3); // [1], forward
		assertEquals("[1];", text(a, KeyEvent.VK_F3));
		assertTrue(diff(before, picture(a)) > 0.02);
		// A reversed [1] right after a forward [1] is expected to remove both entries instead of
		// recording a second one.
		clickRow(a, 3, MouseEvent.BUTTON1); // [1], reversed: cancels the forward one
		assertEquals("", text(a, KeyEvent.VK_F3));
		assertLooksLike(before, picture(a));
		clickRow(a, 3, MouseEvent.BUTTON1);
		assertEquals("[1]';", text(a, KeyEvent.VK_F3));

		clickRow(a, 0, MouseEvent.BUTTON1); // start recording
		click(a, centre(a, firstVisible(a)), MouseEvent.BUTTON1);
		// substring(5) skips "[1]';", which is five characters long, leaving only the recorded
		// face turn.
		String turn = text(a, KeyEvent.VK_F3).substring(5);
		clickRow(a, 0, MouseEvent.BUTTON1); // end recording: formula 2
		// A new formula is appended to the Formula parameter after '&', without a description.
		assertTrue(text(a, KeyEvent.VK_F6).contains("<param name=\"Formula\" VALUE=\"{甲}UF;UB;&" + turn + "\" />"));
		clickRow(a, 4, MouseEvent.BUTTON3);
		assertEquals("[1]';" + turn + "[2];", text(a, KeyEvent.VK_F3));
	}

	@Test
	void initScriptIsAppliedAndBecomesAScriptThatUndoesIt() throws Exception {
		// A script is given only so that this applet has the same layout as the one with
		// initScript; its picture is the untouched puzzle.
		BufferedImage uncut = picture(start("Order=0", "script=UF;")); // the same layout
		BMDyx24Play a = start("Order=0", "initScript=UF;(UB;)2;");
		assertEquals("UF;(UB;)2;", text(a, KeyEvent.VK_F4));
		assertTrue(diff(uncut, picture(a)) > 0.02);
		// Playing the generated script to its end must undo the initial moves.
		press(a, 6); // 前进到尾
		assertLooksLike(uncut, picture(a));
	}

	@Test
	void randomScramblesAndF4GivesTheMovesThatDidIt() throws Exception {
		BMDyx24Play a = start("Order=0", "Random=Y");
		String moves = text(a, KeyEvent.VK_F4);
		// Each random move is two capitals, an optional prime, an optional count from 2 to 5, and
		// ';'.
		assertTrue(moves.matches("([A-Z]{2}'?[2-5]?;)+"), moves);
		BufferedImage scrambled = picture(a);
		assertTrue(diff(picture(start("Order=0")), scrambled) > 0.1);
		// replayed as initScript (whose script line changes the layout) the moves give the same pieces
		BMDyx24Play replay = start("Order=0", "initScript=" + moves);
		// Comparing CubeX and CubeTurn rather than pictures avoids the layout difference caused by
		// the script line.
		assertArrayEquals((int[]) get(a, "CubeX"), get(replay, "CubeX"));
		assertArrayEquals((int[]) get(a, "CubeTurn"), get(replay, "CubeTurn"));
	}

	@Test
	void functionKeysShowHelpExportParametersAndReset() throws Exception {
		BMDyx24Play a = start("Order=0", "bgcolor=ffffff", "Speed=4", "Face3=123", "Formula=UF;");
		assertTrue(text(a, KeyEvent.VK_F1).contains("F10"));
		String discuz = text(a, KeyEvent.VK_F5);
		assertTrue(discuz.contains("[param=bgcolor]ffffff[/param]") && discuz.contains("[param=Speed]4[/param]")
				&& discuz.contains("[param=Face3]123[/param]") && discuz.contains("[param=Formula]UF;[/param]"), discuz);
		String html = text(a, KeyEvent.VK_F6);
		assertTrue(html.contains("code=\"BMDyx24Play.class\"") && html.contains("<param name=\"bgcolor\" VALUE=\"ffffff\" />")
				&& html.contains("<param name=\"Face3\" VALUE=\"123\" />"), html);
		// F7 lists only bgcolor and the Face entries, one "name=value;" line each, even though
		// Speed and Formula were also given.
		assertEquals("bgcolor=ffffff;\nFace3=123;\n", text(a, KeyEvent.VK_F7));

		BufferedImage before = picture(a);
		click(a, centre(a, firstVisible(a)), MouseEvent.BUTTON3);
		assertFalse(text(a, KeyEvent.VK_F3).isEmpty());
		// F8 is expected to empty the record and return the picture to its starting state.
		key(a, KeyEvent.VK_F8);
		assertEquals("", text(a, KeyEvent.VK_F3));
		assertLooksLike(before, picture(a));
	}

	@Test
	void colourEditingPaintsOneStickerAFaceOrAll() throws Exception {
		BMDyx24Play a = start("Order=0", "coloredit=Y");
		key(a, KeyEvent.VK_F9);
		// Boxes 0 to 2 choose the mode and colour c is box 3 + c, so 3 + 5 is colour 5.
		List<Checkbox> boxes = checkboxes(a);
		assertTrue(boxes.get(0).getParent().isVisible() && boxes.get(3).getParent().isVisible());
		Map<String, String> faces = faceColours(a);
		Point p = centre(a, firstVisible(a));

		choose(boxes.get(3 + 5)); // colour 5, 单块
		click(a, p, MouseEvent.BUTTON1);
		Map<String, String> one = faceColours(a);
		int changed = 0;
		String face = null;
		// Compares every sticker digit before and after the click; exactly one may change, and
		// only to '5'.
		for (String k : faces.keySet())
			for (int i = 0; i < faces.get(k).length(); i++)
				if (faces.get(k).charAt(i) != one.get(k).charAt(i)) {
					changed++;
					face = k;
					assertEquals('5', one.get(k).charAt(i));
				}
		assertEquals(1, changed);

		choose(boxes.get(3 + 7));
		choose(boxes.get(1)); // 整面
		click(a, p, MouseEvent.BUTTON1);
		Map<String, String> whole = faceColours(a);
		assertTrue(whole.get(face).matches("7+"));
		assertEquals(one.size(), whole.size());

		choose(boxes.get(3 + 9));
		choose(boxes.get(2)); // 全部
		click(a, p, MouseEvent.BUTTON1);
		for (String v : faceColours(a).values())
			assertTrue(v.matches("9*"), v);

		BMDyx24Play plain = start("Order=0");
		key(plain, KeyEvent.VK_F9);
		// Without coloredit=Y, F9 must leave the checkbox panel hidden and F7 must show no Face
		// lines.
		assertFalse(checkboxes(plain).get(0).getParent().isVisible());
		assertFalse(text(plain, KeyEvent.VK_F7).contains("Face"));
	}

	@Test
	void appearanceParametersTakeEffect() throws Exception {
		BMDyx24Play a = start("Order=0", "bgcolor=ffffff", "colors=" + "ff0000".repeat(36), "buttonbar=0", "Speed=3");
		BufferedImage p = picture(a);
		// The pixel at (2, 2) of the drawing area is expected to show the bgcolor value.
		assertEquals(0xffffff, p.getRGB(2, 2) & 0xffffff);
		assertTrue(share(p, 0xffffff, 0xff0000) > 0.3, "stickers in the given palette");
		assertEquals(3, (int) get(a, "m_speedC"));
		BufferedImage window = painted(a);
		// Rows 567 to 579 are the bottom 13 pixels of the 580-high applet, and x 0 to 12 is the
		// first button's corner; with buttonbar=0 they must show only background.
		for (int y = 567; y < 580; y++) // where the button would be, the background
			for (int x = 0; x < 13; x++)
				assertEquals(0xffffff, window.getRGB(x, y) & 0xffffff, "no button bar");

		BMDyx24Play b = start(faceParams("111111111111"));
		// 0xf0dcff is the default background and 0x000080 navy; share counts non-background pixels
		// within 70 per channel of navy.
		assertTrue(share(picture(b), 0xf0dcff, 0x000080) > 0.3, "every sticker colour 1 (navy)");
	}

	@Test
	void buttonDescriptionsReachTheStatusLine() throws Exception {
		BMDyx24Play a = start("Order=0", "script=UF;UB;");
		String[] expected = { "倒退到头", "1步倒退", "倒退", "随机打乱", "前进", "1步前进", "前进到尾" };
		PrintStream out = System.out;
		ByteArrayOutputStream status = new ByteArrayOutputStream();
		// showStatus prints with System.out.println, so swapping System.out captures every status
		// message; UTF-8 keeps the Chinese button names intact.
		System.setOut(new PrintStream(status, true, "UTF-8"));
		try {
			for (int i = 0; i < 7; i++) {
				Point b = button(a, i);
				mouse(a, MouseEvent.MOUSE_MOVED, b.x, b.y, MouseEvent.NOBUTTON);
			}
			mouse(a, MouseEvent.MOUSE_MOVED, 250, 250, MouseEvent.NOBUTTON);
		} finally {
			// Restored in finally so that later output is not lost if dispatching throws.
			System.setOut(out);
		}
		assertEquals(String.join("\n", expected) + "\nDrag the cube with a mouse",
				status.toString("UTF-8").trim().replace("\r", ""));
	}

	// ---------------------------------------------------------------- rules

	@Test
	void codeChecksAcceptAndReject() throws Exception {
		// Built on the event thread but never started: no window, parameters or stub are needed
		// for these calls.
		BMDyx24Play a = onEdt(BMDyx24Play::new);
		assertTrue(a.IsGouzao(UNCUT) && a.IsMove(UNCUT));
		String pastV = "w" + UNCUT.substring(1);
		assertFalse(a.IsGouzao(pastV) || a.IsMove(pastV));
		String b = "b" + UNCUT.substring(1); // face 0 bit 0 only
		assertTrue(a.IsGouzao(b));
		String clash = "b" + UNCUT.substring(1, 3) + "c" + UNCUT.substring(4); // face 0 bit 0 and face 3 bit 6: one group
		assertFalse(a.IsGouzao(clash));
		// 300 random codes from sjbianma must all pass both checks.
		for (int i = 0; i < 300; i++) {
			String code = a.sjbianma();
			assertTrue(a.IsGouzao(code) && a.IsMove(code), code);
		}
	}

	@Test
	void parsersReadDescriptionsBlocksBracketsAndDropBadMoves() throws Exception {
		BMDyx24Play a = onEdt(BMDyx24Play::new);
		a.getFormula("{甲}UF;(UL;(UB;)2;)3;X;UF'7;&{乙}f';");
		assertEquals(2, (int) get(a, "FormulaNum"));
		String[] formula = get(a, "Formula");
		// X; and UF'7; are expected to be dropped, leaving four entries across the two formulas.
		assertArrayEquals(new String[] { "UF;", "UL;", "UB;", "f';" }, Arrays.copyOf(formula, 4));
		assertArrayEquals(new String[] { "甲", "乙" }, Arrays.copyOf((String[]) get(a, "Fshuoming"), 2));
		int[][] bs = get(a, "FormulaBS");
		// These pairs match running totals of entries and bracket groups at the end of each
		// formula: 3 and 2 after the first, 4 and still 2 after the second.
		assertArrayEquals(new int[] { 3, 2 }, bs[1]);
		assertArrayEquals(new int[] { 4, 2 }, bs[2]);
		int[][] kh = get(a, "FormulaKH");
		// Each triple reads as first entry, entry past the last, and repeat count: (UL;(UB;)2;)3
		// covers entries 1 and 2 three times, and (UB;)2 covers entry 2 twice.
		assertArrayEquals(new int[] { 1, 3, 3 }, Arrays.copyOf(kh[0], 3)); // outer
		assertArrayEquals(new int[] { 2, 3, 2 }, Arrays.copyOf(kh[1], 3)); // inner

		a.getMoves("{乙}UF;[1]';[9];(UB;)2;&UL;");
		assertEquals(4, (int) get(a, "MoveNum"));
		// [9] is expected to be dropped, while [1]' is kept as an entry.
		assertArrayEquals(new String[] { "UF;", "[1]';", "UB;", "UL;" }, Arrays.copyOf((String[]) get(a, "Moves"), 4));
		assertArrayEquals(new int[] { 2, 3, 2 }, Arrays.copyOf(((int[][]) get(a, "MoveKH"))[0], 3));
		// After the first part: 3 entries (UF;, [1]';, UB;) and 1 bracket group.
		assertArrayEquals(new int[] { 3, 1 }, ((int[][]) get(a, "MoveBS"))[1]);

		a.getInitMoves("{丙}(UF;(UB2;)3;)2;[2];UX;&DB';");
		assertEquals(4, (int) get(a, "InitMoveNum"));
		assertArrayEquals(new String[] { "UF;", "UB2;", "[2];", "DB';" }, Arrays.copyOf((String[]) get(a, "InitMoves"), 4));
		int[][] ikh = get(a, "InitMoveKH");
		// The outer group covers entries 0 and 1 twice, and the inner group covers entry 1 (UB2;)
		// three times; UX; is dropped.
		assertArrayEquals(new int[] { 0, 2, 2 }, Arrays.copyOf(ikh[0], 3));
		assertArrayEquals(new int[] { 1, 2, 3 }, Arrays.copyOf(ikh[1], 3));
		// Two parts, split at '&'.
		assertEquals(2, (int) get(a, "InitMoveDNum"));

		// only spaces after the last ';' or '&'
		for (String f : new String[] { "UF;UB;  ", "UF;UB;&  " }) {
			a.getFormula(f);
			assertEquals(1, (int) get(a, "FormulaNum"), f);
		}
		a.getMoves("UF;UB;  ");
		assertEquals(2, (int) get(a, "MoveNum"));
		a.getInitMoves("UF;UB;  ");
		assertEquals(2, (int) get(a, "InitMoveNum"));
	}

	@Test
	void movesAreInvertedByFanXiangAndFmove() throws Exception {
		BMDyx24Play a = onEdt(BMDyx24Play::new);
		assertEquals("UF';", a.FanXiang("UF;"));
		assertEquals("UF3;", a.FanXiang("UF'3;"));
		assertEquals("f';", a.FanXiang("f;"));
		// Fmove is private, so it is reached by reflection; it takes the array and the index of
		// the entry to invert.
		Method fmove = BMDyx24Play.class.getDeclaredMethod("Fmove", String[].class, int.class);
		fmove.setAccessible(true);
		assertEquals("DB'2;", fmove.invoke(a, new String[] { "DB2;" }, 0));
		assertEquals("DB;", fmove.invoke(a, new String[] { "DB';" }, 0));
	}

	@Test
	void aTurnAndItsInverseRestoreTheRing() throws Exception {
		BMDyx24Play a = start("Order=0");
		int[] x = ((int[]) get(a, "CubeX")).clone();
		int[] turn = ((int[]) get(a, "CubeTurn")).clone();
		// lunhuancz adds 1 to a face's turn count; lunhuanczf takes 1 away, so a second lunhuanczf
		// from zero wraps round to 10, which is -1 modulo 11.
		a.lunhuancz(5);
		assertFalse(Arrays.equals(x, get(a, "CubeX")));
		assertEquals(1, ((int[]) get(a, "CubeTurn"))[5]);
		a.lunhuanczf(5);
		assertArrayEquals(x, get(a, "CubeX"));
		assertArrayEquals(turn, get(a, "CubeTurn"));
		a.lunhuanczf(5);
		assertEquals(10, ((int[]) get(a, "CubeTurn"))[5]);
	}

	@Test
	void aFormulaForwardThenReversedRestoresThePuzzle() throws Exception {
		BMDyx24Play a = start("Order=0", "Formula=(UF;(UB;)2;)3;UF'2;");
		int[] x = ((int[]) get(a, "CubeX")).clone();
		// zuogongshi runs on the event thread like the applet's own handlers; the second argument
		// is 1 for forward and 0 for reversed, as the restore below shows.
		onEdt(() -> a.zuogongshi(1, 1));
		// Modulo 11: -1 + 11 gives 10, and -6 + 11 gives 5 for the UB count below.
		assertEquals(10, ((int[]) get(a, "CubeTurn"))[0]); // UF turns back one step: -3 + 2
		assertEquals(5, ((int[]) get(a, "CubeTurn"))[2]); // -2 * 3
		onEdt(() -> a.zuogongshi(1, 0));
		assertArrayEquals(x, get(a, "CubeX"));
		assertArrayEquals(new int[24], get(a, "CubeTurn"));
	}

	// ---------------------------------------------------------------- helpers

	private BMDyx24Play start(String... params) throws Exception {
		BMDyx24Play a = BMDyx24PlayFrame.start(params);
		started.add(a);
		// An empty job on the event thread returns only after the events queued while the window
		// opened have been handled.
		onEdt(() -> null);
		return a;
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		// The lambda cannot assign locals, so the result and any exception go through one-element
		// arrays and are rethrown on the calling thread. An Error such as a failed assertion is
		// not caught here, so invokeAndWait reports it wrapped in an InvocationTargetException.
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception x) {
				e[0] = x;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	private static void onEdt(Runnable r) throws Exception {
		// Chosen for void lambdas; a lambda that returns a value, such as () -> null, goes to the
		// Callable overload.
		EventQueue.invokeAndWait(r);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) throws Exception {
		// Looks up fields of BMDyx24Play only; pass null as o for static fields such as JKname. A
		// wrong target type fails at the caller's cast, not here.
		Field f = BMDyx24Play.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static void key(BMDyx24Play a, int code) throws Exception {
		// dispatchEvent runs the applet's key listeners at once on the event thread, with no
		// modifiers set.
		onEdt(() -> a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private static void keyUp(BMDyx24Play a, int code) throws Exception {
		onEdt(() -> a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Presses an F-key and returns what the text box then shows. */
	private static String text(BMDyx24Play a, int fkey) throws Exception {
		key(a, fkey);
		// Takes the first TextArea among the applet's direct children.
		for (Component c : a.getComponents())
			if (c instanceof TextArea)
				return ((TextArea) c).getText();
		throw new AssertionError("no text box");
	}

	private static void mouse(BMDyx24Play a, int id, int x, int y, int button) throws Exception {
		// A click count of 1 and no popup trigger; modifiers are 0, so held keys reach the applet
		// only through its own key handling.
		onEdt(() -> a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), 0, x, y, 1, false, button)));
	}

	private static void click(BMDyx24Play a, Point p, int button) throws Exception {
		mouse(a, MouseEvent.MOUSE_CLICKED, p.x, p.y, button);
	}

	/** Clicks row r of the right-hand column: 0 the record mark, 3 and on the formula numbers. */
	private static void clickRow(BMDyx24Play a, int r, int button) throws Exception {
		int top = get(a, "top"), h = get(a, "textHeight");
		// x is 15 pixels from the right edge and y the middle of row r; for example, with
		// textHeight 20, row 3 is at top + 70.
		click(a, new Point(a.getWidth() - 15, top + r * h + h / 2), button);
	}

	/** Presses and releases button i of the bar, then waits until playback has stopped and repainted. */
	private static void press(BMDyx24Play a, int i) throws Exception {
		Point b = button(a, i);
		mouse(a, MouseEvent.MOUSE_PRESSED, b.x, b.y, MouseEvent.BUTTON1);
		mouse(a, MouseEvent.MOUSE_RELEASED, b.x, b.y, MouseEvent.BUTTON1);
		// Read before waiting, so the lock below is taken on the thread that ran this playback.
		Thread player = get(a, "animThread");
		long end = System.currentTimeMillis() + 60000;
		// Polls every 50 ms until both flags are false, failing after 60 seconds.
		while ((boolean) get(a, "moveAnimated") || (boolean) get(a, "animating")) {
			assertTrue(System.currentTimeMillis() < end, "playback ends");
			Thread.sleep(50);
		}
		synchronized (player) {} // held by the playback thread until it waits for the next start
		// Lets the repaint queued by playback run before the caller takes a picture.
		onEdt(() -> null);
	}

	private static Point button(BMDyx24Play a, int i) throws Exception {
		// The bar starts just below the drawing area (top + height); y is its middle.
		int y = (int) get(a, "height") + (int) get(a, "top") + (int) get(a, "buttonHeight") / 2;
		int left = 0, w = 0;
		// Each button gets an equal share of the width still left. For a width of 500: buttons 0
		// to 3 are 71 wide, and buttons 4 to 6 are 72 wide, starting at 284, 356 and 428, so the
		// last buttons take up the remainder.
		for (int k = 0; k <= i; k++) {
			left += w;
			w = (a.getWidth() - left) / (7 - k);
		}
		return new Point(left + w / 2, y);
	}

	/** A point on face f's centre piece that no lower-numbered centre piece covers, or null. */
	private static Point centre(BMDyx24Play a, int f) throws Exception {
		Piece[] cube = get(a, "Cube");
		// Only faces with mian > 0 are tried; the first one with a free point wins.
		for (int fn = 0; fn < cube[f].ms; fn++)
			if (cube[f].face[fn].mian > 0) {
				Point p = inside(a, cube[f], fn, f);
				if (p != null)
					return p;
			}
		return null;
	}

	private static int firstVisible(BMDyx24Play a) throws Exception {
		int f = 0;
		// Searches faces in order from 0 until one has a visible centre point.
		while (centre(a, f) == null)
			f++;
		return f;
	}

	/** The point of face fn of b nearest its middle, in applet coordinates; for f >= 0 not on centre pieces below f. */
	private static Point inside(BMDyx24Play a, Piece b, int fn, int f) throws Exception {
		// Runs on the event thread because it reads the applet's pieces and paths while the applet
		// may also be using them.
		return onEdt(() -> {
			Piece[] cube = get(a, "Cube");
			int top = get(a, "top");
			Path2D path = a.gettiansepath(b, fn);
			List<Path2D> lower = new ArrayList<>();
			// Outlines of visible faces of centre pieces 0 to f - 1; with f = -1 the list stays
			// empty.
			for (int g = 0; g < f; g++)
				for (int k = 0; k < cube[g].ms; k++)
					if (cube[g].face[k].mian > 0)
						lower.add(a.gettiansepath(cube[g], k));
			Rectangle r = path.getBounds();
			Point best = null;
			double bestd = Double.MAX_VALUE;
			// Scans every second pixel of the bounding box and keeps the point nearest its middle
			// that is inside the face and under no lower face.
			for (int y = r.y; y < r.y + r.height; y += 2)
				for (int x = r.x; x < r.x + r.width; x += 2) {
					double d = Math.hypot(x - r.getCenterX(), y - r.getCenterY());
					// Skipping points no closer than the best so far avoids most of the covering
					// tests.
					if (d >= bestd || !path.contains(x, y))
						continue;
					boolean covered = false;
					for (Path2D q : lower)
						covered |= q.contains(x, y);
					if (!covered) {
						// The paths are in drawing-area coordinates, so top is added to reach
						// applet coordinates.
						best = new Point(x, y + top);
						bestd = d;
					}
				}
			return best;
		});
	}

	/** What the applet paints of the puzzle (the drawing area without the formula column). */
	private static BufferedImage picture(BMDyx24Play a) throws Exception {
		int top = get(a, "top"), height = get(a, "height");
		// Cuts away the rows above top, the button bar below height, and the right-hand 30-pixel
		// column.
		return painted(a).getSubimage(0, top, a.getWidth() - 30, height);
	}

	private static BufferedImage painted(BMDyx24Play a) throws Exception {
		BufferedImage img = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Calls paint directly into an off-screen RGB image, so the result does not depend on the
		// window being visible on screen.
		onEdt(() -> a.paint(img.getGraphics()));
		return img;
	}

	/** The two pictures differ in under 1% of their pixels (edges of rebuilt pieces may move a little). */
	private static void assertLooksLike(BufferedImage expected, BufferedImage actual) {
		double d = diff(expected, actual);
		// Allows up to 1% of pixels to differ.
		assertTrue(d < 0.01, "pixels differ: " + d);
	}

	/**
	 * Fraction of pixels whose RGB values differ; both images are the same size here because both
	 * come from picture on one applet.
	 */
	private static double diff(BufferedImage p, BufferedImage q) {
		int n = 0;
		for (int y = 0; y < p.getHeight(); y++)
			for (int x = 0; x < p.getWidth(); x++)
				if (p.getRGB(x, y) != q.getRGB(x, y))
					n++;
		return n / (double) (p.getWidth() * p.getHeight());
	}

	/** Share of the drawing area not in the default background colour. */
	private static double drawnShare(BMDyx24Play a) throws Exception {
		BufferedImage p = picture(a);
		// Passing the background as rgb switches share to counting exact background pixels, so
		// this is 1 minus the background fraction.
		return 1 - share(p, 0xf0dcff, 0xf0dcff);
	}

	/** Share of the pixels that are not background and lie near the given colour (per channel). */
	private static double share(BufferedImage p, int background, int rgb) {
		int n = 0;
		for (int y = 0; y < p.getHeight(); y++)
			for (int x = 0; x < p.getWidth(); x++) {
				int c = p.getRGB(x, y) & 0xffffff;
				boolean near = true;
				for (int s = 0; s < 24; s += 8)
					near &= Math.abs((c >> s & 255) - (rgb >> s & 255)) < 70;
				// When background equals rgb, only exact matches count; otherwise near pixels
				// count unless they are exactly the background.
				if (background == rgb ? c == rgb : near && c != background)
					n++;
			}
		return n / (double) (p.getWidth() * p.getHeight());
	}

	private static String[] faceParams(String value) {
		// Order=0 followed by Face0 to Face41, all set to the same value.
		String[] p = new String[43];
		p[0] = "Order=0";
		for (int i = 0; i < 42; i++)
			p[i + 1] = "Face" + i + "=" + value;
		return p;
	}

	/** The mode boxes (单块, 整面, 全部) and then the 36 colour boxes. */
	private static List<Checkbox> checkboxes(Container c) {
		List<Checkbox> l = new ArrayList<>();
		// Depth-first in component order, descending into Panels, so the mode boxes come before
		// the colour boxes.
		for (Component k : c.getComponents())
			if (k instanceof Checkbox)
				l.add((Checkbox) k);
			else if (k instanceof Panel)
				l.addAll(checkboxes((Panel) k));
		return l;
	}

	private static void choose(Checkbox box) throws Exception {
		onEdt(() -> {
			box.setState(true);
			// setState does not notify item listeners in AWT, so the selection event is sent by
			// hand.
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
		});
	}

	/** F7's FaceN=...; lines. */
	private static Map<String, String> faceColours(BMDyx24Play a) throws Exception {
		Map<String, String> m = new HashMap<>();
		for (String line : text(a, KeyEvent.VK_F7).split("\n"))
			if (line.startsWith("Face"))
				m.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1, line.length() - 1));
		return m;
	}
}
