package unnamed;

/**
 * The widgets of a list, linked so that getPrevSibling() of an item is the item below it.
 */
public final class NodeList {
	private UiWidget first;
	private UiWidget last;
	private int count;

	public final void add(UiWidget item) {
		// The newest item is last, and its next sibling is the item added before it.
		item.setNextSibling(last);
		item.setPrevSibling(null);
		if (last == null) {
			first = item;
		} else {
			last.setPrevSibling(item);
		}
		last = item;
		count++;
	}

	public final UiWidget getFirst() {
		return first;
	}

	public final void clear() {
		first = null;
		last = null;
		count = 0;
	}

	public final int size() {
		return count;
	}
}
