import java.net.URL;

// One result line of Search: a help page with its best confidence and the number of hits in it.
// The base is not kept: Search resolves the page against its own codebase.
public class LineItem {

	private String filename;
	private String title;
	private double confidence;
	private int hits = 1; // a new item stands for the page's first hit

	public LineItem(URL base, String filename, String title, double confidence) {
		this.filename = filename;
		this.title = title;
		this.confidence = confidence;
	}

	public String getFilename() {
		return filename;
	}

	public String getTitle() {
		return title;
	}

	public double getConfidence() {
		return confidence;
	}

	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}
}
