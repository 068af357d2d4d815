/*
 * Draws one list row: an optional icon centred vertically at the left, the title clipped to the
 * space right of it, and a 2-pixel grey separator under the row. tick sets the row height, so it
 * should run before render, which uses that height to centre the icon and place the separator.
 * setImageData swaps in a decoded image as the icon and marks the row loaded.
 */
package unnamed;

import hdclib.controller.Controller;
import javax.microedition.lcdui.Image;

public final class ImageTextItem extends BaseItem {
	private String title;
	private String url;
	private TextWrapper renderer = Controller.getTitleFont();
	private Image icon;
	private int indent;
	private boolean loaded;
	public String id;

	public ImageTextItem(String title, String url, String id, int index, boolean hasIcon) {
		this.indent = Resources.boxPadding.left;
		this.loaded = false;
		this.id = id;
		this.title = title;
		this.url = url;
		if (hasIcon) {
			this.icon = Resources.promoIcon;
		}
	}

	public final void tick() {
		// E.g. barHeight 65 gives a 45-pixel row, the same height the title clip uses.
		this.height = Resources.barHeight - 20;
	}

	public final void render(GraphicsWrapper graphics, boolean selected) {
		try {
			// Without a promo icon or loaded image, icon is null: it takes no room and is not drawn.
			int iconWidth = this.icon == null ? 0 : this.icon.getWidth();
			if (selected) {
				drawFrame(graphics, Resources.barHeight - 20);
				// Anchor 20 is TOP|LEFT; the icon is centred vertically in the row.
				if (this.icon != null) {
					graphics.drawImage(this.icon, this.indent, this.originY + (this.height - this.icon.getHeight()) / 2, 20);
				}
				// The clip is saved first because clipRect only narrows it; restoring it
				// afterwards lets the separator and later rows draw outside the title box.
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipW = graphics.getClipWidth();
				int clipH = graphics.getClipHeight();
				// Selected rows clip from the title start out to the full screen width.
				graphics.clipRect(this.indent + iconWidth + Resources.boxPadding.right, this.originY, Controller.screenWidth, 45);
				this.renderer.drawTextAligned(graphics, this.title, 0 + this.indent + iconWidth + Resources.boxPadding.right, this.originY + Resources.boxPadding.top + 5, 0);
				graphics.setClip(clipX, clipY, clipW, clipH);
			} else {
				if (this.icon != null) {
					graphics.drawImage(this.icon, this.indent, this.originY + (this.height - this.icon.getHeight()) / 2, 20);
				}
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipW = graphics.getClipWidth();
				int clipH = graphics.getClipHeight();
				// Unselected rows also leave a right margin: screen 240, indent 4, icon 20 and
				// padding 4 give a 208-pixel box from x 28 to 236.
				graphics.clipRect(this.indent + iconWidth + Resources.boxPadding.right, this.originY, Controller.screenWidth - this.indent - iconWidth - 2 * Resources.boxPadding.right, 45);
				this.renderer.drawTextAligned(graphics, this.title, 0 + this.indent + iconWidth + Resources.boxPadding.right, this.originY + Resources.boxPadding.top + 5, 0);
				graphics.setClip(clipX, clipY, clipW, clipH);
			}
			graphics.setColorRGB(192, 192, 192);
			graphics.fillRect(0, this.originY + this.height, Controller.screenWidth, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getTitle() {
		return this.title;
	}

	public final void activate() {
	}

	public final void deactivate() {
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Null or empty data returns early, keeping the previous icon and loaded flag; if decoding
	 * throws, both also stay unchanged.
	 */
	public final void setImageData(byte[] imageData) {
		if (imageData == null) {
			return;
		}
		if ((imageData == null) || (imageData.length == 0)) {
			return;
		}
		try {
			this.icon = Image.createImage(imageData, 0, imageData.length);
			this.loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
