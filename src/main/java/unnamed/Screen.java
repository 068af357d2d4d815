package unnamed;

import java.util.Vector;

import hdclib.controller.Controller;

/**
 * Overlay drawn over a screen: a message box above the bottom bar with two soft-key labels. The
 * soft keys hand their actions to the owner's onError.
 */
public class Screen {

	/** Box colours by message type: 0 information, 1 question, 2 error. */
	private static final int[] BOX_COLORS = { 0xE0F0FF, 0xFFF4D0, 0xFFE0E0 };

	protected BaseScreen owner;
	protected String leftLabel;
	protected String leftAction;
	protected String rightLabel;
	protected String rightAction;
	/** Set once the overlay has been painted. */
	protected boolean visible;
	private Vector lines;
	private int type;

	public Screen() {
	}

	public Screen(String title, BaseScreen owner, String leftLabel, String leftAction,
			Object[] leftArgs, String rightLabel, String rightAction, Object[] rightArgs) {
		this.owner = owner;
		this.leftLabel = leftLabel;
		this.leftAction = leftAction;
		this.rightLabel = rightLabel;
		this.rightAction = rightAction;
	}

	public boolean isOpen() {
		return visible;
	}

	public void onKey(int key) {
		// Codes -6 and -5 both take the left action, and -7 takes the right. A null action leaves
		// the key unused.
		if ((key == -6 || key == -5) && leftAction != null) {
			owner.onError(leftAction);
		} else if (key == -7 && rightAction != null) {
			owner.onError(rightAction);
		}
	}

	/**
	 * The two halves of the bottom bar act as the two soft keys.
	 */
	public void onPointer(int x, int y) {
		if (y >= Controller.screenHeight - Resources.tabHeight) {
			// The bar splits at half the screen width, e.g. x 120 on a 240-pixel screen.
			onKey(x < Controller.screenWidth / 2 ? -6 : -7);
		}
	}

	public void onScrollKey(int elapsed) {
	}

	public void setMessage(String message, int type) {
		this.type = type;
		// The message is wrapped once here, to the screen width less the padding on both sides.
		lines = Controller.getTextFont().wrap(message,
				Controller.screenWidth - 2 * Resources.boxPadding.left);
	}

	public void paintOverlay(GraphicsWrapper g) {
		// Nothing here sets visible back to false, so isOpen stays true after the first paint.
		visible = true;
		paint(g);
	}

	public void paint(GraphicsWrapper g) {
		paintBackground(g);
		paintHeader(g);
		paintContent(g);
	}

	/**
	 * The bottom bar's background, so the labels beneath do not show through.
	 */
	protected void paintBackground(GraphicsWrapper g) {
		g.drawImage(Resources.footerTile, 0, Controller.screenHeight - Resources.tabHeight, 20);
	}

	/**
	 * The message box, standing on the bottom bar.
	 */
	protected void paintHeader(GraphicsWrapper g) {
		// Without setMessage there are no lines and no box.
		if (lines == null) {
			return;
		}
		// The box's bottom meets the bar. For example, height 320, bar 30 and box 50 put the top
		// at 240.
		int top = Controller.screenHeight - Resources.tabHeight - getBoxHeight();
		// type must be 0, 1 or 2 to index BOX_COLORS.
		int color = BOX_COLORS[type];
		Controller.drawBox(g, top, Controller.screenWidth, getBoxHeight(),
				new int[] { color, 0x5882FA, 0x5882FA, 0x5882FA });
		Controller.getTextFont().drawLines(g, lines, Controller.screenWidth / 2,
				top + Resources.boxPadding.top, Controller.getTextFont().getHeight() + 2, 1);
	}

	/**
	 * The soft-key labels.
	 */
	protected void paintContent(GraphicsWrapper g) {
		Controller.drawSoftKeys(g, leftLabel, rightLabel);
	}

	public int getBoxHeight() {
		// Each line takes the font height plus 2. For example, 3 lines of a 12-pixel font with
		// padding 4 and 4 give 50.
		int lineCount = lines == null ? 0 : lines.size();
		return lineCount * (Controller.getTextFont().getHeight() + 2) + Resources.boxPadding.top
				+ Resources.boxPadding.bottom;
	}
}
