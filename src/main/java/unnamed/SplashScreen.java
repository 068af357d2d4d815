/*
 * Draws a full-screen view as one item: a header strip with a sliding title, a status bar with an
 * icon and message, a third bar, a vertically scrollable block of wrapped lyrics, and a level
 * indicator image. The constructor wraps the lyrics to the screen width and stores the lowest
 * scroll offset in a static field, so the most recently built instance sets the bound shared by
 * all. render eases the static scrollOffset toward the public static scrollTarget each frame and
 * clamps both into range. Once tick finds the title too wide, update slides it left and right with
 * half-second pauses at each end. setMessage, setIconType and setProgress change what the next
 * render draws.
 */
package unnamed;

import com.zenbetra.MenuAction;
import hdclib.controller.Controller;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseItem {
	private Image icon25;
	private int progress;
	private String[] lines;
	private int pauseTimer;
	private int textWidth;
	private String message;
	private Image iconType;
	private boolean started;
	/**
	 * Horizontal step sign for the title, -1 moving left and 1 moving right; update flips it at
	 * each end.
	 */
	private int scrollDir;
	private TextWrapper renderer = Controller.getTitleFont();
	private boolean scrolling;
	public String songId;
	/**
	 * True while the title is moving; false while update waits out the pause at an end.
	 */
	private boolean reversing;
	private Image barEnd;
	private int left;
	private int scrollPos;
	private TextWrapper textRenderer;
	private String text;
	private Image icon75;
	private Image icon50;
	private static int scrollSpeed;
	private static int scrollMin;
	private Image icon0;
	private Image barMiddle;
	private static int scrollDelta;
	private Image icon100;
	private Image barStart;
	public static int scrollTarget = 0;
	private static int scrollOffset = 0;

	public SplashScreen(String text, String singer, String songId, String lyrics, String songUrl, int type, boolean hasIcon) {
		this.textRenderer = Controller.getTextFont();
		this.scrolling = false;
		this.scrollPos = 0;
		this.scrollDir = -1;
		this.reversing = false;
		this.left = Resources.boxPadding.left;
		this.iconType = Resources.homeIcon;
		this.message = "đang tải nhạc...";
		// Starts at 100, which selects icon100 in render.
		this.progress = 100;
		this.icon0 = Resources.checkIcon;
		this.icon25 = Resources.cursorIcon;
		this.icon50 = Resources.focusIcon;
		this.icon75 = Resources.errorIcon;
		this.icon100 = Resources.volumeIcon;
		this.started = false;
		this.text = text;
		this.songId = songId;
		if (hasIcon) {
			this.barStart = Resources.promoIcon;
		}
		// Lines are drawn from x 10, so the wrap width is the screen width minus that inset.
		this.lines = MenuAction.wrapText(lyrics, Controller.screenWidth - 10, this.textRenderer);
		this.barStart = Resources.statusBar;
		this.barMiddle = Resources.softKeyLeft;
		this.barEnd = Resources.searchIcon;
		// The header height is the y at which render starts drawing, so the constructor's bound
		// measures from the same place.
		int headerH = Resources.repeatIcon.getHeight();
		// Height reserves 20 pixels per line, as render steps lines 20 pixels apart.
		int totalH = this.lines.length * 20;
		int barsH = this.barStart.getHeight() + this.barMiddle.getHeight() + this.barEnd.getHeight() + headerH;
		// lowest scroll offset so the last text line can still be reached
		if (totalH > Controller.screenHeight - barsH) {
			// Negative lower bound, e.g. screen 320, bars 120, 12 lines (240) gives -40.
			scrollMin = Controller.screenHeight - barsH - totalH;
			return;
		}
		// Lyrics that fit leave the bound at 0, so render's two clamps pin the offset to 0.
		scrollMin = 0;
	}

	public final void tick() {
		this.height = Resources.barHeight;
		this.textWidth = this.renderer.stringWidth(this.text);
		// Too wide means wider than the screen less the left inset, the status bar image's width
		// and twice the right padding.
		if (this.textWidth > Controller.screenWidth - this.left - (this.barStart == null ? 0 : this.barStart.getWidth()) - (Resources.boxPadding.right << 1)) {
			this.scrolling = true;
		}
	}

	public final void render(GraphicsWrapper graphics, boolean selected) {
		// ease the scroll offset toward the target, keeping the remainder in scrollSpeed
		if (scrollOffset != scrollTarget) {
			// scrollSpeed carries a fixed-point remainder in sixteenths. Example: offset 0, target
			// -40, speed 0 gives delta -80, a step of -5 and remainder 0. Next frame delta -70,
			// step -5 with arithmetic shift, remainder 10. So each frame covers about an eighth of
			// the gap, and the mask keeps the remainder non-negative.
			scrollDelta = scrollTarget - scrollOffset << 1;
			scrollSpeed += scrollDelta;
			scrollOffset += scrollSpeed >> 4;
			scrollSpeed &= 0xF;
		}
		// Both offset and target are forced into scrollMin..0, so a target set out of range snaps
		// to the nearest bound.
		if (scrollOffset < scrollMin) {
			scrollOffset = scrollTarget = scrollMin;
		}
		if (scrollOffset > 0) {
			scrollOffset = scrollTarget = 0;
		}
		// Translating by minus the current translation zeroes it, so drawing starts from the
		// screen origin whatever the caller set.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, Controller.screenWidth, Controller.screenHeight);
		this.barStart = Resources.statusBar;
		this.barMiddle = Resources.softKeyLeft;
		this.barEnd = Resources.searchIcon;
		int y = Resources.repeatIcon.getHeight();
		graphics.drawRegion(this.barMiddle, 0, 0, this.barMiddle.getWidth() / 7, this.barMiddle.getHeight(), 0, 0, y, 20);
		// The title is shifted by scrollPos, clipped to the bar right of the button.
		graphics.clipRect(this.barMiddle.getWidth() / 7, y, Controller.screenWidth, this.barMiddle.getHeight());
		this.textRenderer.drawTextAligned(graphics, this.text, this.barMiddle.getWidth() / 7 + this.scrollPos, y + 10, 0);
		graphics.setClip(0, 0, Controller.screenWidth, Controller.screenHeight);
		// The status bar is built from three slices of its image: the left fifth, a 5-pixel strip
		// tiled across, and the right fifth drawn last at the screen's right edge.
		graphics.drawRegion(this.barStart, 0, 0, this.barStart.getWidth() / 5, this.barStart.getHeight(), 0, 0, this.barStart.getHeight() + y, 20);
		for (int x = 0; x < Controller.screenWidth; ++x) {
			graphics.drawRegion(this.barStart, this.barStart.getWidth() / 5 + 5, 0, 5, this.barStart.getHeight(), 0, this.barStart.getWidth() / 5 + x * 5, this.barStart.getHeight() + y, 20);
		}
		graphics.drawRegion(this.barStart, 4 * this.barStart.getWidth() / 5, 0, this.barStart.getWidth() / 5, this.barStart.getHeight(), 0, Controller.screenWidth - this.barStart.getWidth() / 5, this.barStart.getHeight() + y, 20);
		// Icon and message sit a quarter of the bar's height below its top.
		graphics.drawImage(this.iconType, 5, this.barStart.getHeight() + this.barStart.getHeight() / 2 / 2 + y, 20);
		this.textRenderer.drawTextAligned(graphics, this.message, this.barStart.getWidth() / 4, this.barStart.getHeight() + this.barStart.getHeight() / 2 / 2 + y, 0);
		// Third bar; when the screen is wider than its image, part of its right half is drawn
		// again to extend it.
		graphics.drawRegion(this.barEnd, 0, 0, this.barEnd.getWidth(), this.barEnd.getHeight(), 0, 0, this.barStart.getHeight() + this.barMiddle.getHeight() + y, 20);
		if (Controller.screenWidth > this.barEnd.getWidth()) {
			graphics.drawRegion(this.barEnd, this.barEnd.getWidth() / 2 + 5, 0, this.barEnd.getWidth() / 2 - 5, this.barEnd.getHeight(), 0, this.barEnd.getWidth() - 5, this.barStart.getHeight() + this.barMiddle.getHeight() + y, 20);
		}
		// Lyrics are clipped to the area below the bars and shifted by scrollOffset, so negative
		// offsets move them up. Lines are spaced 20 pixels apart, starting 5 pixels below the
		// bars.
		if (this.lines != null) {
			int topY = this.barStart.getHeight() + this.barMiddle.getHeight() + this.barEnd.getHeight() + y;
			graphics.setClip(0, topY, Controller.screenWidth, Controller.screenHeight - topY);
			graphics.translate(0, scrollOffset);
			for (int j = 0; j < this.lines.length; ++j) {
				this.textRenderer.drawTextAligned(graphics, this.lines[j], 10, this.barStart.getHeight() + this.barMiddle.getHeight() + this.barEnd.getHeight() + 5 + j * 20 + y, 0);
			}
		}
		// The translation and clip are reset again so the indicator is neither scrolled nor
		// clipped to the lyrics area.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, Controller.screenWidth, Controller.screenHeight);
		// pick the indicator image for the current level
		Image indicator = this.icon100;
		// Values other than 0, 25, 50, 75 and 100 keep the icon100 default.
		if (this.progress == 100) {
			indicator = this.icon100;
		} else if (this.progress == 75) {
			indicator = this.icon75;
		} else if (this.progress == 50) {
			indicator = this.icon50;
		} else if (this.progress == 25) {
			indicator = this.icon25;
		} else if (this.progress == 0) {
			indicator = this.icon0;
		}
		// Placed in the status bar row, 8 pixels down and offset from the right edge by the bar's
		// height less 8.
		graphics.drawRegion(indicator, 0, 0, indicator.getWidth(), indicator.getHeight(), 0, Controller.screenWidth - this.barStart.getHeight() + 8, this.barStart.getHeight() + y + 8, 20);
	}

	public final String getTitle() {
		return null;
	}

	public final void update(int deltaTime) {
		if (this.scrolling) {
			if (this.reversing) {
				this.scrollPos += this.scrollDir * 3;
				// The direction flips when the title's right end fits on screen or when it has
				// slid right past the left padding. scrollDir is flipped, the pause restarts, and
				// the next move goes the other way.
				if (this.scrollPos + this.textWidth + this.left + (Resources.boxPadding.right << 1) + (this.barStart == null ? 0 : this.barStart.getWidth()) < Controller.screenWidth || this.scrollPos > Resources.boxPadding.left) {
					this.scrollDir = -this.scrollDir;
					this.reversing = false;
					this.pauseTimer = 0;
				}
			} else {
				this.pauseTimer += deltaTime;
				// The pause must exceed 500 ms before the title moves again.
				if (this.pauseTimer > 500) {
					this.reversing = true;
				}
			}
		}
	}

	public final void activate() {
	}

	/**
	 * Restores the starting state: leftward motion, zero position and a fresh pause; scrolling
	 * stays as tick set it.
	 */
	public final void deactivate() {
		this.reversing = false;
		this.pauseTimer = 0;
		this.started = false;
		this.scrollPos = 0;
		this.scrollDir = -1;
	}

	public final void setMessage(String msg) {
		this.message = msg;
	}

	/**
	 * Type 1 selects the back icon and 2 the home icon; any other value keeps the current icon.
	 */
	public final void setIconType(int type) {
		if (type == 1) {
			this.iconType = Resources.backIcon;
		} else if (type == 2) {
			this.iconType = Resources.homeIcon;
		}
	}

	/**
	 * render has a distinct image only for 0, 25, 50, 75 and 100.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void onTick(long deltaMs) {
	}
}
