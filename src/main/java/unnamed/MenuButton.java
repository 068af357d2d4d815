/*
 * A rounded button row with a centred title. setFont fixes its width from the title, and render
 * fills the box in the background colour and outlines it in blue when it is selected.
 */
package unnamed;

/**
 * A button row in a message's list; its action is kept as user data.
 */
public final class MenuButton extends UiWidget {
	private String title;
	private TextWrapper font;
	private int textColor;

	public MenuButton(String title) {
		this.title = title;
	}

	public final void setFont(TextWrapper font) {
		this.font = font;
		// The width is the title's width plus the left padding on both sides, so getWidth is only
		// meaningful after setFont.
		width = font.stringWidth(title) + 2 * Resources.boxPadding.left;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * The action is kept as the widget's user data for whatever handles the press.
	 */
	public final void setAction(Object action) {
		setUserData(action);
	}

	public final void setX(int x) {
		setOriginX(x);
	}

	public final int getWidth() {
		return width;
	}

	public final void tick() {
	}

	public final void render(GraphicsWrapper g, boolean selected) {
		g.setColor(Resources.bgColor);
		g.fillRoundRect(originX, originY, width, height, 5, 5);
		if (selected) {
			g.setColor(0x5882FA);
			g.drawRoundRect(originX, originY, width - 1, height - 1, 5, 5);
		}
		g.setColor(textColor);
		// The title is drawn at the button's middle point; align bit 2 centres it vertically.
		font.drawTextAligned(g, title, originX + width / 2, originY + height / 2, 1 | 2);
	}
}
