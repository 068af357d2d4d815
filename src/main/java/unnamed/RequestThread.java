/*
 * Runs one request on its own thread. setRequest must be called before start. run calls load,
 * which sends through the shared ServerConnection and keeps the reply for getData. An IOException
 * not caused by cancel leads to one retry on a fresh connection; any other failure reports status
 * 4 to the listener.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Request in background
 */
public final class RequestThread extends Thread {

	private String url, method;
	private Hashtable params;
	private byte[] data;
	private ProgressListener listener;
	private boolean reportProgress = true;

	public boolean gzip = true;

	/**
	 * Volatile so that a cancel from another thread is seen by ServerConnection.request, which
	 * polls isAborted between reads.
	 */
	private volatile boolean aborted;

	public RequestThread(ProgressListener pl) {
		this.listener = pl;
		aborted = false;
	}

	public final void cancel() {
		aborted = true;
	}

	public final boolean isAborted() {
		return aborted;
	}

	private void load() throws IOException {
		// data stays null when the request was aborted, because request then returns null.
		data = ServerConnection.acquire().request(url, method, params, gzip, listener, reportProgress, this);
		if(listener != null && !aborted)
			listener.setStatus(3, -1, -1);
	}

	public final void restartConnection(){
		ServerConnection.getInstance();
		ServerConnection.resetInstance();
		new Prefetcher(this).start();
	}

	/**
	 * Status 3 is reported only after a load completes without an exception, and status 4 only
	 * while not aborted.
	 */
	public final void run() {
		try {	
			load();
		} catch (IOException ex) {
			// A failure after cancel is expected, so there is no retry and no status.
			if(aborted)
				return;
			else {
				ex.printStackTrace();
				// reopen the connection and try once more
				try {
					restartConnection();
					// restartConnection has just cleared the shared instance. This opens a new one
					// and sets lastUsed, so acquire inside load returns it.
					ServerConnection.createInstance();
					load();
					return;
				} catch(Exception ex1) {
					if(listener != null && !aborted)
						listener.setStatus(4, -1, -1);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			if(listener != null && !aborted)
				listener.setStatus(4, -1, -1);
		}
	}

	public final void setRequest(String url, String method, Hashtable params) {
		this.url = url;
		this.method = method;
		this.params = params;
	}

	public final byte[] getData() {
		return data;
	}

}
