/*
 * The constructor takes data and a tag but stores neither, so instances carry no state.
 */
package unnamed;

public final class RecordBuffer {
	public RecordBuffer(byte[] data, String tag) {
	}
}
