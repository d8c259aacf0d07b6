// Stand-in for the applet's host (a browser's Java plug-in or appletviewer), which runs nowhere here.
// It does the host's part and no more: java AppletHost folder [name=value ...] shows Search in a
// window, with the folder as codebase and the name=value pairs as parameters, and prints each page
// that a browser would load into a frame.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {

	private URL codeBase;
	private Hashtable params = new Hashtable();

	public AppletHost(String folder, String[] args) throws MalformedURLException {
		codeBase = new File(folder).toURI().toURL();
		for(int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if(eq > 0)
				params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
	}

	public static void main(String[] args) throws Exception {
		Search applet = new Search();
		applet.setStub(new AppletHost(args[0], args));
		Frame frame = new Frame("Search");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.setSize(500, 300);
		frame.setVisible(true);
	}

	public void showDocument(URL url, String target) {
		System.out.println(url + " " + target);
	}

	public URL getCodeBase() { return codeBase; }
	public URL getDocumentBase() { return codeBase; }
	public String getParameter(String name) { return (String)params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public boolean isActive() { return true; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return new Vector().elements(); }
	public void showDocument(URL url) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }
}
