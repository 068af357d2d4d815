/*
 * Holds mutable four-sided spacing in the order top, right, bottom, left; the no-argument
 * constructor sets all four sides to zero.
 */
package unnamed;

public final class Padding {
	public int top;
	public int right;
	public int bottom;
	public int left;
	public Padding(int top, int right, int bottom, int left)
	{
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
	public Padding()
	{
		this(0,0,0,0);
	}
}
