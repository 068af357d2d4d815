package unnamed;

/**
 * A rectangle for hit tests, from (x1, y1) to (x2, y2).
 */
public final class HitRect {
	/**
	 * The corners are stored as given. Nothing orders them or checks that x1 <= x2.
	 */
	private int x1, y1, x2, y2;

	public HitRect(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public final int getX1() {
		return x1;
	}

	public final int getY1() {
		return y1;
	}

	public final int getX2() {
		return x2;
	}

	public final int getY2() {
		return y2;
	}
}
