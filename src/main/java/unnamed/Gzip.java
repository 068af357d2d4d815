package unnamed;

import java.io.IOException;

/**
 * Stand-in for the gzip decoder: CLDC has no inflater, and no request of this program asks for
 * gzip (RequestThread's running flag, the gzip switch, is always false). Data that is not gzip is
 * returned as it is; gzip data is refused, and ServerConnection then keeps the raw bytes.
 */
public final class Gzip {

	public static byte[] decompress(byte[] data) throws IOException {
		if (data.length > 1 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
			throw new IOException("gzip data is not supported");
		}
		return data;
	}
}
