package unnamed;

/**
 * Listener to PageLoader events
 */
public interface PageListener {
	/**
	 * Called on the loader thread, not the caller's thread.
	 */
	public void onPageLoaded(String uri, byte[] data);
	/**
	 * Only fetchPage calls this, when the loader reports itself cancelled.
	 */
	public void onCancelled();
}
