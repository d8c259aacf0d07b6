import com.sun.java.help.search.DefaultSearchEngine;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.help.search.SearchEngine;
import javax.help.search.SearchEvent;
import javax.help.search.SearchItem;
import javax.help.search.SearchListener;
import javax.help.search.SearchQuery;

public class Search extends Applet
	implements ActionListener, SearchListener, ItemListener {
	
	// UI fields
	private Button searchButton;
	private TextField criteria = new TextField(); 
	private TextField message = new TextField();
	private List list = new List();
	
	// data
	private SearchEngine searchEngine;
	private SearchQuery searchQuery; 
	private Vector finalVector;
	
	// params
	private String buttonText;
	private String searchStarted;
	private String searchEnded;
	private String nothingFound;
	private String name;
	private String bkColor;
	private String searchDBDir;
	private int goBack;

	
	public void init() {

 		buttonText = getParameter("buttontext");
		if(buttonText == null)
			buttonText = "search";
	
		searchButton = new Button(buttonText);
		
		searchStarted = getParameter("searchstarted");
		if(searchStarted == null) searchStarted = "search started";
		searchEnded = getParameter("searchended");
		if(searchEnded == null) searchEnded = "search ended";
		nothingFound = getParameter("nothingfound");
		if(nothingFound == null) nothingFound = "nothing found";
		name = getParameter("name");
		if(name == null) name = "main";
		bkColor = getParameter("bkColor");
		searchDBDir = getParameter("searchdbdir");
		if(searchDBDir == null) searchDBDir = "JavaHelpSearch";
		String gb = getParameter("goback");
		int parsedGoBack;
		try {
			parsedGoBack = Integer.parseInt(gb);
		} catch(Exception ex) {
			parsedGoBack = 0;
		} 
		// A missing, unparsable or negative goback becomes 0, so the codebase is used as it is.
		goBack = Math.max(0, parsedGoBack);

			
		if(bkColor != null) {
			try {
				// bkColor is hex RGB, so "FFFFFF" gives white. An unparsable value keeps the
				// default background.
				setBackground(new Color(Integer.parseInt(bkColor, 16)));	
			} catch (Exception e) {}			
		}

		// Create the UI
		setLayout(new BorderLayout());

		Container c = new Panel(new BorderLayout());
		c.add(searchButton, BorderLayout.WEST);
		c.add(criteria, BorderLayout.CENTER);

		Container d = new Panel(new GridLayout(1,1));
		d.add(message); // un-editable but with cursor (copy/paste)
		message.setEditable(false);
		
		Container pnlTop = new Panel(new BorderLayout());
		pnlTop.add(c, BorderLayout.NORTH);
		pnlTop.add(d, BorderLayout.SOUTH);
		
		add(pnlTop, BorderLayout.NORTH);
		add(list, BorderLayout.CENTER);

		// Set up the search
	 	Hashtable h = new Hashtable();
		
		URL codeBase = null;
		try {
			codeBase = getCodeBase();			
		} catch(Exception ex) {
			System.out.println("Problem getting codebase: " + ex);
		}
		h.put("engine", "com.sun.java.help.search.DefaultSearchEngine");
		h.put("data", searchDBDir);
		searchEngine = new DefaultSearchEngine(codeBase, h);
		searchQuery = searchEngine.createQuery();
		searchQuery.addSearchListener(this);

		searchButton.addActionListener(this);
		list.addItemListener(this);
		criteria.addActionListener(this); // text field button action
	}

	public void start() {
		criteria.requestFocus();
	}

        public void itemsFound(SearchEvent ev) {

		// When the engine finds items for us, we add them (sorted) to the Vector.
		// Also we go through the Enumeration and aggregate hits into the LineItem, based on the
		// filename. This assumes that the filename is going to be unique enough.

		if(list.getItemCount() > 0) // reset
			list.select(0);

 		Enumeration items = ev.getSearchItems();
	
		Hashtable htmlHits = new Hashtable();
		
		while(items.hasMoreElements()) {

			SearchItem si = (SearchItem)items.nextElement();
				
			// Hits are grouped by filename only. A file found again keeps the lower of the two
			// confidences, since lower means a better match, and its hit count goes up by one.
			if( htmlHits.get(si.getFilename()) != null ) {
				// A hit is being recorded for the 2nd time or more. Change the confidence
				// to the min of the two, and count the hit
				LineItem li = (LineItem)htmlHits.get(si.getFilename());
				li.setHits(li.getHits() + 1);
				li.setConfidence(Math.min(li.getConfidence(), si.getConfidence()));
			}
			else {
				// 1st time. Put it in the hashtable
				htmlHits.put(si.getFilename(), 
						new LineItem(si.getBase(), 
							     si.getFilename(), 
							     si.getTitle(), 
							     si.getConfidence()
						)
				);
			}
		}
		
		// Sort the items by confidence and by the number of hits (filename occurences)
		finalVector = new Vector();
		Enumeration lineItems = htmlHits.elements();

		while(lineItems.hasMoreElements()) {
			
			LineItem li = (LineItem)lineItems.nextElement();
			if(finalVector.isEmpty()) {
				finalVector.addElement(li);
			}
			else {
				// the vector is not empty, so we must go through it searching
				// for the slot where the element must be inserted
				boolean inserted = false;
				int i = 0;
				int sz = finalVector.size();
				// This is an insertion sort: ascending confidence, and on equal confidence more
				// hits come first. An item that beats no entry goes at the end. sz is read once,
				// which holds because the loop stops after the single insert.
				while(!inserted && i < sz) {
					if(li.getConfidence() < ((LineItem)finalVector.elementAt(i)).getConfidence()) {
						finalVector.insertElementAt(li, i);
						inserted = true;
					}
					else {
						// If confidences are equal, we take into account the number of hits
						// in each file
					
						if(li.getConfidence() ==((LineItem)finalVector.elementAt(i)).getConfidence()) {
							if(li.getHits() > ((LineItem)finalVector.elementAt(i)).getHits()) {
								finalVector.insertElementAt(li, i);
								inserted = true;
							} else { 
								if(i == sz - 1) {
									finalVector.addElement(li);
									inserted = true;
								}
							}
						}	
						else {
							if(i == sz - 1) {
								finalVector.addElement(li);
								inserted = true;
							}
						}
					}	
					i++;			
				}
			}
		}
		
		// Display the results
		list.removeAll();
		
		items = finalVector.elements();
		
		while(items.hasMoreElements()) {
			LineItem li = (LineItem)items.nextElement(); 
			// A line reads like "(***  2) Title". The stars are padded to five characters so the
			// counts line up.
			list.add("(" + getHML(li.getConfidence()) + li.getHits() + ") " + li.getTitle());
		}
		if(list.getItemCount() > 0)  {
			list.select(0);
			// List.select does not fire item events, so the top hit's document is opened by
			// calling the handler directly.
			itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, new Integer(0), ItemEvent.SELECTED));
		}
	}

	public void searchStarted(SearchEvent ev) {
 		message.setText(searchStarted);
	}

	public void searchFinished(SearchEvent ev) {
		if(finalVector.isEmpty()) {
			message.setText(nothingFound);
			return;
		}
		message.setText(searchEnded);
	}

	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == searchButton || evt.getSource() == criteria) {
			// Results arrive through the searchStarted, itemsFound and searchFinished callbacks
			// registered in init.
			searchQuery.start(criteria.getText(), getLocale());
		}
	}
	
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			int index = list.getSelectedIndex();
			// here we show the document and load it in the frame named name
			URL url;
			try {
				// The selected index matches finalVector because the list was filled from
				// finalVector in the same order. The file is resolved against the codebase after
				// backing up goBack segments.
				url = new URL( backupUrl(getCodeBase(), goBack) + ((LineItem)finalVector.elementAt(index)).getFilename());
				// name is the target frame, "main" unless the parameter is given.
				getAppletContext().showDocument(url, name);					
			} catch(Exception ex) {
				System.out.println("Error attempting to display HTML: " + ex);
				return;
			}
		}		
	}
	
	// Maps a confidence value to a star rating; lower confidence means a better match
	private String getHML(double confidence) {
        	// A confidence of 3.0 gives "**** ". Each bound is exclusive, so 5.0 falls into the
        	// next band.
        	if(confidence < 1.0)
			return ("*****");
		if(confidence < 5.0)
			return ("**** ");
		if(confidence < 12.5)
			return ("***  ");
		if(confidence < 25.0)
			return ("**   "); 
		return ("*    "); 
	}
	
	// Strips the given number of trailing path segments from the URL
	private URL backupUrl(URL url, int times) throws MalformedURLException {
		String s = url.toString();
		for(int i = 0; i < times; i++) {
			int lastSlash = s.lastIndexOf('/', Math.max(0, s.length() - 2));
			if (lastSlash > 0) {				
				s = s.substring(0, lastSlash + 1);
			}
		}
		return new URL(s);
	}

}
