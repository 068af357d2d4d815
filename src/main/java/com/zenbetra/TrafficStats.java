package com.zenbetra;

/**
 * Bytes received from the server.
 */
public final class TrafficStats {
	/**
	 * This is an int, so the count wraps after Integer.MAX_VALUE bytes.
	 */
	public static int totalBytes;
}
