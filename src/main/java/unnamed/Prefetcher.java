/*
 * Thread that RequestThread.restartConnection starts after the shared connection has been reset.
 */
package unnamed;

final class Prefetcher extends Thread {
	Prefetcher(RequestThread requestThread){
	}
	public final void run() {
	}
}
