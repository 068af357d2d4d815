package unnamed;

/**
 * Page sizes the settings choose by index: text categories and media categories.
 */
public final class PageSizes {
	/**
	 * Indexes chosen into these arrays must stay below 6 here and 3 below.
	 */
	public static String[] textSizes = { "5", "10", "15", "20", "25", "30" };
	public static String[] mediaSizes = { "5", "10", "15" };
}
