package hdclib.controller;

import unnamed.BaseScreen;
import unnamed.BitmapFont;
import unnamed.GraphicsWrapper;
import unnamed.MessageScreen;
import unnamed.Resources;
import unnamed.Screen;

/**
 * Screen size, the two bundled fonts and the drawing and dialog helpers the widgets share.
 */
public final class Controller {

	public static int screenWidth;
	public static int screenHeight;

	private static BitmapFont titleFont;
	private static BitmapFont textFont;

	public static BitmapFont getTitleFont() {
		// Each font is loaded on first use and then kept. Every caller shares the same instance.
		if (titleFont == null) {
			titleFont = new BitmapFont("/title.fnt");
		}
		return titleFont;
	}

	public static BitmapFont getTextFont() {
		if (textFont == null) {
			textFont = new BitmapFont("/text.fnt");
		}
		return textFont;
	}

	/**
	 * A message box over the bottom bar; the soft keys hand their actions to the owner.
	 */
	public static Screen createDialog(String message, BaseScreen owner, String leftLabel,
			String leftAction, String rightLabel, String rightAction, int type) {
		// The title and the argument arrays are passed as null. Only the labels and actions are
		// kept.
		Screen dialog = new Screen(null, owner, leftLabel, leftAction, null, rightLabel,
				rightAction, null);
		dialog.setMessage(message, type);
		return dialog;
	}

	/**
	 * A full-screen message whose content the caller sets up.
	 */
	public static MessageScreen createDialog(String message, BaseScreen owner, String leftLabel,
			String leftAction, String rightLabel, String rightAction) {
		return new MessageScreen(message, owner, leftLabel, leftAction, null, rightLabel,
				rightAction, null);
	}

	/**
	 * The bottom bar: its background, the logo in the middle and a label at each side.
	 */
	public static void drawSoftKeys(GraphicsWrapper g, String left, String right) {
		// The bar sits tabHeight pixels above the bottom, e.g. height 320 and tab 30 give y = 290.
		int y = screenHeight - Resources.tabHeight;
		// Anchor 20 is Graphics.TOP | Graphics.LEFT.
		g.drawImage(Resources.footerTile, 0, y, 20);
		g.drawImage(Resources.logoImage, Resources.logoX, y, 20);
		BitmapFont font = getTextFont();
		// align 2 centres vertically, 8 anchors at the right
		font.drawTextAligned(g, left, 5, y + Resources.tabHeight / 2, 2);
		font.drawTextAligned(g, right, screenWidth - 5, y + Resources.tabHeight / 2, 8 | 2);
	}

	/**
	 * A full-width box at y: colors are the fill, the top line, the bottom line and the sides.
	 */
	public static void drawBox(GraphicsWrapper g, int y, int w, int h, int[] colors) {
		// colors needs at least four entries. The fill comes first so that the lines are drawn
		// over it.
		g.setColor(colors[0]);
		g.fillRect(0, y, w, h);
		g.setColor(colors[1]);
		// w - 1 and y + h - 1 keep every line inside the filled area.
		g.drawLine(0, y, w - 1, y);
		g.setColor(colors[2]);
		g.drawLine(0, y + h - 1, w - 1, y + h - 1);
		g.setColor(colors[3]);
		g.drawLine(0, y, 0, y + h - 1);
		g.drawLine(w - 1, y, w - 1, y + h - 1);
	}
}
