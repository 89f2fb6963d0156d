/*
 * Runs BMDyx24Play as a desktop program. Command-line name=value pairs become applet parameters,
 * and the applet is placed in an AWT window. This one class acts as both the applet's stub and its
 * context. Status text is printed to standard output, while image, audio, stream and document
 * requests get null or nothing. start returns the running applet so callers such as tests can
 * drive it directly.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 小程序容器的替身（stand-in for a browser's applet container, which cannot run here）：
 * 它只做容器的事——打开窗口，把每个 name=value 参数交给小程序，调用 init 和 start，
 * 并把 showStatus 的文字打印出来。
 */
public final class BMDyx24PlayFrame implements AppletStub, AppletContext {
	private final Map<String, String> params = new HashMap<>();
	private Applet applet;

	public static void main(String[] args) {
		start(args);
	}

	/**
	 * 按容器的顺序启动小程序：500×580（F6导出的html所写的大小），放进窗口并pack，
	 * 使init里的getGraphics()可用；init和start之后才显示窗口。
	 */
	static BMDyx24Play start(String... args) {
		BMDyx24PlayFrame host = new BMDyx24PlayFrame();
		for (String a : args) {
			// Splits at the first '=', so "a=b=c" gives name a and value "b=c". Arguments with no
			// '=' or starting with '=' are skipped, and a repeated name keeps its last value.
			int i = a.indexOf('=');
			if (i > 0)
				host.params.put(a.substring(0, i), a.substring(i + 1));
		}
		BMDyx24Play applet = new BMDyx24Play();
		host.applet = applet;
		// The stub has to be in place before init, because the applet's getParameter calls are
		// answered from the params map through it.
		applet.setStub(host);
		applet.setPreferredSize(new Dimension(500, 580));
		Frame frame = new Frame("BMDyx24Play");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM, not just this applet.
				System.exit(0);
			}
		});
		frame.add(applet);
		frame.pack();
		applet.init();
		applet.start();
		frame.setVisible(true);
		return applet;
	}

	// AppletStub
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext
	public void showStatus(String status) {
		// Each status message becomes one line on standard output; the status-line test captures
		// it there.
		System.out.println(status);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		// The only applet this context knows is the one start created.
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
