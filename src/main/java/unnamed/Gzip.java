package unnamed;

/**
 * Stand-in for the gzip decoder: CLDC has no inflater, and no request of this program asks for
 * gzip (RequestThread's gzip flag is always false). It returns the data as it is.
 */
public final class Gzip {

	public static byte[] decompress(byte[] data) {
		// This returns the same array, not a copy.
		return data;
	}
}
