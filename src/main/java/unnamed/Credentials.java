/*
 * Holds an entry's title, URL, type, reference code, update link and version. Most other
 * constructor arguments are ignored; only the two colour strings are checked.
 */
package unnamed;

public final class Credentials {

	public String title;
	public String url;
	public String type;
	public String refCode;
	public String linkUpdate;
	public String version;


	public Credentials(String refCode, String linkUpdate, 
			String title, String url,
			int id, String type, String iconUrl, String iconSmallUrl,
			String version, boolean active,
			String heading, String featureUrl, String backColor,
			String forceColor) {
		this.refCode = refCode;
		this.linkUpdate = linkUpdate;
		// both colours must be numeric
		Integer.parseInt(backColor);
		Integer.parseInt(forceColor);
		this.title = title;
		this.url = url;
		this.type = type;
		this.version = version;
	}
}
