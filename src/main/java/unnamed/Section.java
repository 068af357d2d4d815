package unnamed;

/**
 * One list section of a screen: input, focus and painting go to its list.
 */
public abstract class Section {

	/**
	 * Every method below uses this list, so a subclass must set it before any input or painting.
	 */
	protected ListControl listControl;

	public boolean onKey(int keyCode) {
		return listControl.onKeyDown(keyCode);
	}

	public boolean handlePointer(int x, int y) {
		return listControl.onPointerDown(x, y);
	}

	/**
	 * A drag of dy pixels scrolls the list.
	 */
	public boolean handlePointer(int x, int y, int dy) {
		// x and y are ignored here. Only the drag distance reaches the list.
		return listControl.onDrag(dy);
	}

	public void activate() {
		listControl.press();
	}

	public void deactivate() {
		listControl.release();
	}

	public void paint(GraphicsWrapper g) {
		listControl.paint(g);
	}

	/**
	 * A command from the screen, such as "list_select" or an SMS action.
	 */
	public void handleCommand(String command) {
	}

	/**
	 * The time or scroll step the screen passes on each tick.
	 */
	public void setPosition(int position) {
	}

	/**
	 * Fills the section from a server reply.
	 */
	public void onResult(MusicResponse response) {
	}
}
