/*
 * Builds one search database from three example pages for the whole class, then has each test
 * create a Search inside a Frame with an AppletHost as its stub. open() must run before search(),
 * since it finds the button, the two text fields and the list and sends System.out into a buffer.
 * That buffer captures the lines showDocument prints, and restore() puts System.out back after
 * every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.java.help.search.Indexer;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the real Search through the stand-in host, on the example pages indexed by JavaHelp's indexer.
public class SearchTest {

	/**
	 * As a class rule the folder lives across all tests, so the index built once in index() is
	 * shared by each of them.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File help;

	private Button button;
	private TextField criteria;
	private TextField message;
	private List list;
	private PrintStream out = System.out;
	private ByteArrayOutputStream shown = new ByteArrayOutputStream();

	@BeforeClass
	public static void index() throws Exception {
		// the database goes to help/JavaHelpSearch, with the pages named as they stand in example/
		help = tmp.newFolder("help");
		// The empty sub folder serves as a codebase one level below help for the goback test.
		new File(help, "sub").mkdir();
		File example = new File("example").getAbsoluteFile();
		File config = tmp.newFile("config");
		FileWriter w = new FileWriter(config);
		// IndexRemove strips the example folder prefix, so pages are recorded as bare names such
		// as searching.html, which page() then resolves under help.
		w.write("IndexRemove " + example + File.separator + "\n");
		String[] pages = {"welcome.html", "searching.html", "printing.html"};
		for(int i = 0; i < pages.length; i++)
			w.write("File " + new File(example, pages[i]) + "\n");
		w.close();
		new Indexer().compile(new String[] {"-c", config.getPath(), "-db", new File(help, "JavaHelpSearch").getPath()});
	}

	@After
	public void restore() {
		// Without this, output from later tests would keep going into this test's buffer.
		System.setOut(out);
	}

	private Search open(String folder, String... params) throws Exception {
		Search applet = new Search();
		applet.setStub(new AppletHost(folder, params));
		new Frame().add(applet);
		applet.init();
		applet.start();
		Vector all = new Vector();
		collect(applet, all);
		// These casts rely on collect finding Search's components in the order button, criteria,
		// message, list.
		button = (Button)all.get(0);
		criteria = (TextField)all.get(1);
		message = (TextField)all.get(2);
		list = (List)all.get(3);
		// Output is redirected only after start, so anything printed during set-up is not
		// captured.
		System.setOut(new PrintStream(shown, true));
		return applet;
	}

	private static void collect(Container c, Vector all) {
		Component[] cs = c.getComponents();
		for(int i = 0; i < cs.length; i++) {
			// The recursion descends into nested containers, so leaf components are gathered
			// depth-first in layout order.
			if(cs[i] instanceof Container && !(cs[i] instanceof List))
				collect((Container)cs[i], all);
			else
				all.add(cs[i]);
		}
	}

	// Types the words, presses the button and waits for the message line to say the expected end.
	private void search(String words, String expected) throws Exception {
		message.setText("");
		criteria.setText(words);
		// The buffer is cleared so only documents opened by this query are compared.
		shown.reset();
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
		// 100 waits of 100 ms give about ten seconds; the assert still runs on a timeout and
		// reports the actual message.
		for(int i = 0; i < 100 && !message.getText().equals(expected); i++)
			Thread.sleep(100);
		assertEquals(expected, message.getText());
	}

	private String page(String name) throws Exception {
		// Appending "" turns the URL into the same text showDocument prints.
		return new File(help, name).toURI().toURL() + "";
	}

	@Test
	public void startReadsParametersAndKeepsDefaults() throws Exception {
		Search applet = open(help.getPath(), "buttontext=find", "bkColor=FFFFCC");
		assertEquals("find", button.getLabel());
		assertEquals(new Color(0xFFFFCC), applet.getBackground());

		// Here the colour cannot be parsed and buttontext is missing, so the label falls back to
		// "search" and getBackground returns null.
		applet = open(help.getPath(), "bkColor=no");
		assertEquals("search", button.getLabel());
		assertEquals(null, applet.getBackground());
	}

	@Test
	public void searchListsPagesRankedAndOpensTheTop() throws Exception {
		// the database is the default JavaHelpSearch in the codebase, the frame the default main
		open(help.getPath(), "searchended=done", "nothingfound=none");
		search("search", "done");
		assertArrayEquals(new String[] {"(*****3) Searching the help", "(*****2) Printing a page", "(*****1) Welcome"},
			list.getItems());
		// Only the top line is opened, into main since no name parameter was given.
		assertEquals(page("searching.html") + " main", shown.toString().trim());

		search("zzzq", "none");
		assertEquals(0, list.getItemCount());
		// Empty criteria end the same way as an unknown word: the nothingfound message and an
		// empty list.
		search("", "none");
		assertEquals(0, list.getItemCount());
	}

	@Test
	public void lowerConfidenceRanksFirstThenMoreHits() throws Exception {
		open(help.getPath());
		search("print help", "search ended");
		assertArrayEquals(new String[] {"(*****1) Welcome", "(***  2) Printing a page", "(***  1) Searching the help"},
			list.getItems());
	}

	@Test
	public void choosingALineOpensItsPageBackedUpGoBackFolders() throws Exception {
		String sub = new File(help, "sub").getPath();
		open(sub, "searchdbdir=../JavaHelpSearch", "goback=1", "name=content");
		search("search", "search ended");
		shown.reset();
		list.select(1);
		// List.select fires no ItemEvent, so the event is dispatched by hand.
		list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
		// With goback=1 the page resolves one folder up from sub, in help, and opens in the frame
		// given by name.
		assertEquals(page("printing.html") + " content", shown.toString().trim());

		// an unparsable goback resolves against the codebase itself
		open(sub, "searchdbdir=../JavaHelpSearch", "goback=x");
		search("search", "search ended");
		assertEquals(page("sub/searching.html") + " main", shown.toString().trim());
	}
}
