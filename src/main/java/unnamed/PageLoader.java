package unnamed;

import java.util.Vector;

/**
 * Downloads a queue of pages on a background thread and hands
 * each result to the listener.
 */ 
public final class PageLoader extends Thread {
	private volatile boolean stopped = false;
	private volatile boolean finished = false;
	private PageListener listener;

	private Vector queue;

	public PageLoader(PageListener pageListener) {
		this.listener = pageListener;
	}

	public final void setQueue(Vector pageMap) {
		this.queue = pageMap;
	}


	public final boolean isCancelled() {
		// Always false, so fetchPage never skips a response or calls onCancelled.
		return false;
	}

	public final void run() {
		if(queue == null)
			return;
		try {
			for(int itemIdx = 0; itemIdx<queue.size();itemIdx++) {
				KeyValue item = (KeyValue)queue.elementAt(itemIdx);
				String key = item.key;
				String url = item.value;
				// download the page for this entry
				try {
					// One shared connection serves every page; an exception fails only this entry
					// and the loop moves on to the next.
					byte[] data = ServerConnection.acquire().fetchPage(url, listener, this);
					if(listener != null)
						listener.onPageLoaded(key, data);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				Thread.yield();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Set on every exit path, including an early failure in the loop.
			finished = true;
		}
	}

}
