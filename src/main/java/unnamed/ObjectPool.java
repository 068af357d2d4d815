/*
 * Keeps a fixed ring of three RecordBuffer objects in a static singleton. next() advances before
 * reading, so successive calls return slots 1, 2, 0, 1 and so on.
 */
package unnamed;

public final class ObjectPool {
	private RecordBuffer[] pool = new RecordBuffer[3];
	private int index = 0;

	public static ObjectPool instance;

	static {
		instance = new ObjectPool();
	}

	private ObjectPool() {
		for (int i = 0; i < pool.length; ++i) {
			RecordBuffer tile = new RecordBuffer(null, "");
			pool[i] = tile;
		}
	}

	public final RecordBuffer next() {
		if (++index >= pool.length) {
			index = 0;
		}

		return pool[index];
	}
}
