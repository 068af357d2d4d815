/*
 * Forwards drawing, clipping, colour and translation calls to one MIDP Graphics held in a single
 * field, so callers draw through this object while the underlying Graphics can be swapped.
 * setGraphics must run before any other method, because every forwarding method dereferences that
 * field and would throw NullPointerException while it is null. getGraphics hands back the current
 * instance for direct use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper {

	/**
	 * Not created or released here; each method reads it at call time, so a Graphics passed to
	 * setGraphics is used from the next call on.
	 */
	private Graphics graphics;

	/**
	 * Graphics.clipRect intersects the given rectangle with the current clip, while setClip below
	 * replaces the clip outright.
	 */
	public final void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x, y, width, height);
	}

	public final void drawImage(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public final void drawRect(int x, int y, int width, int height) {
		graphics.drawRect(x, y, width, height);
	}

	public final void drawRegion(Image image, int x, int y, int width, int height,
		int transform, int dstX, int dstY, int anchor) {
		graphics.drawRegion(image, x, 0, width, height, 0, dstX, dstY, 20);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int height0, int width0) {
		graphics.drawRoundRect(x, y, width, height, 5, 5);
	}

	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int height0, int width0) {
		graphics.fillRoundRect(x, y, width, height, 5, 5);
	}

	public final int getClipHeight() {
		return graphics.getClipHeight();
	}

	public final int getClipWidth() {
		return graphics.getClipWidth();
	}

	public final int getClipX() {
		return graphics.getClipX();
	}

	public final int getClipY() {
		return graphics.getClipY();
	}

	public final int getTranslateX() {
		return graphics.getTranslateX();
	}

	public final int getTranslateY() {
		return graphics.getTranslateY();
	}

	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	/**
	 * Each component goes straight to Graphics.setColor(int, int, int) and is expected in 0 to
	 * 255.
	 */
	public final void setColorRGB(int red, int green, int blue) {
		graphics.setColor(red, green, blue);
	}

	/**
	 * Takes one packed 0xRRGGBB value, as Graphics.setColor(int) does.
	 */
	public final void setColor(int color) {
		graphics.setColor(color);
	}

	public final void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public final Graphics getGraphics() {
		return graphics;
	}

	public final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}
}
