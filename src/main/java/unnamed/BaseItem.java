/*
 * Abstract list item widget holding a kind code and requiring a title accessor.
 */
package unnamed;

public abstract class BaseItem extends UiWidget {
	public char kind;

	public abstract String getTitle();
}
