/*
 * Draws a two-line list row: an optional icon, a title that scrolls left when too wide, and an
 * info line beneath, closed by a grey separator. tick measures the title and turns scrolling on
 * once the title no longer fits beside the icon and padding. update then waits half a second and
 * moves offset left until the title's end is in view, and render applies that offset only to
 * selected rows. deactivate rewinds the pause, offset and finished flag so the scroll replays next
 * time, but leaves scrolling on. setImageData installs a decoded icon, which narrows the width
 * that later tick and update calls allow for the title.
 */
package unnamed;

import hdclib.controller.Controller;
import javax.microedition.lcdui.Image;

public final class ScrollingItem extends BaseItem {
    /**
     * Once set by tick this flag is never cleared in this class.
     */
    private boolean scrolling;
    /**
     * Set when the scroll has brought the title's end into view; update does nothing further until
     * deactivate clears it.
     */
    private boolean wrapped;
    private boolean pauseOver;
    private int elapsed;
    private int offset;
    private int textWidth;
    private Image icon;
    private int textHeight;
    private boolean loaded;
    private String title;
    private String info;
    public String url;
    private TextWrapper titleFont = Controller.getTitleFont();
    private TextWrapper infoFont = Controller.getTextFont();

    public ScrollingItem(String title, String info, String url) {
        this.title = title;
        this.info = info;
        this.url = url;
    }

    public final void tick() {
        // Vertical distance from the title baseline area to the info line: info font height plus
        // two gaps.
        this.textHeight = this.infoFont.getHeight() + (Resources.gap << 1);
        this.height = 45;
        this.textWidth = this.titleFont.stringWidth(this.title);
        // Width budget example: screen 240, left padding 4, icon 32, right padding 4 doubled to 8,
        // and 4 more leave 192, so a 200-pixel title scrolls.
        if (this.textWidth > Controller.screenWidth - Resources.boxPadding.left - (this.icon == null ? 0 : this.icon.getWidth()) - (Resources.boxPadding.right << 1) - 4) {
            this.scrolling = true;
        }
    }

    public final void render(GraphicsWrapper graphics, boolean selected) {
        System.out.println("---------------------------------------");
        if (selected) {
            // Only selected rows get the frame and the scroll offset; unselected rows draw the
            // title at rest.
            drawFrame(graphics, 45);
            graphics.setColor(Resources.whiteColor);
            if (this.icon != null) {
                graphics.drawImage(this.icon, Resources.boxPadding.left, this.originY + (this.height - this.icon.getHeight()) / 2, 20);
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipW = graphics.getClipWidth();
                int clipH = graphics.getClipHeight();
                // With an icon, the shifted title is clipped so it cannot slide over the icon; the
                // clip is saved before and restored after.
                graphics.clipRect(Resources.boxPadding.left + this.icon.getWidth() + Resources.boxPadding.right, this.originY, Controller.screenWidth, 45);
                this.titleFont.drawTextAligned(graphics, this.title, this.offset + Resources.boxPadding.left + this.icon.getWidth() + Resources.boxPadding.right, this.originY + Resources.boxPadding.top, 0);
                graphics.setClip(clipX, clipY, clipW, clipH);
                // The info line sits 5 pixels higher with an icon and 3 pixels higher without.
                this.infoFont.drawTextAligned(graphics, this.info, Resources.boxPadding.left + this.icon.getWidth() + Resources.boxPadding.right, this.originY + Resources.boxPadding.top + this.textHeight - 5, 0);
            } else {
                this.titleFont.drawTextAligned(graphics, this.title, this.offset + Resources.boxPadding.left, this.originY + Resources.boxPadding.top, 0);
                this.infoFont.drawTextAligned(graphics, this.info, Resources.boxPadding.left, this.originY + Resources.boxPadding.top + this.textHeight - 3, 0);
            }
        } else {
            graphics.setColor(Resources.whiteColor);
            if (this.icon != null) {
                graphics.drawImage(this.icon, Resources.boxPadding.left, this.originY + (this.height - this.icon.getHeight()) / 2, 20);
                this.titleFont.drawTextAligned(graphics, this.title, Resources.boxPadding.left + this.icon.getWidth() + Resources.boxPadding.right, this.originY + Resources.boxPadding.top, 0);
                this.infoFont.drawTextAligned(graphics, this.info, Resources.boxPadding.left + this.icon.getWidth() + Resources.boxPadding.right, this.originY + Resources.boxPadding.top + this.textHeight - 5, 0);
            } else {
                this.titleFont.drawTextAligned(graphics, this.title, Resources.boxPadding.left, this.originY + Resources.boxPadding.top, 0);
                this.infoFont.drawTextAligned(graphics, this.info, Resources.boxPadding.left, this.originY + Resources.boxPadding.top + this.textHeight - 3, 0);
            }
        }
        graphics.setColor(12632256);
        graphics.drawLine(0, this.originY + this.height, Controller.screenWidth, this.originY + this.height);
    }

    public final String getTitle() {
        return null;
    }

    /**
     * Advances the scroll state by deltaTime milliseconds.
     */
    public final void update(int deltaTime) {
        if (!this.scrolling || this.wrapped) {
            return;
        }
        // Moves the text 3 pixels left per call until its end fits.
        if (this.pauseOver) {
            this.offset -= 3;
            // Same budget as tick, tested against the shifted text. With screen 240, title 200,
            // left 4, right 8, icon 32 and 4, it stops once offset is below -8: after -3, -6, -9,
            // three calls.
            if (this.offset + this.textWidth + Resources.boxPadding.left + (Resources.boxPadding.right << 1) + (this.icon == null ? 0 : this.icon.getWidth()) + 4 < Controller.screenWidth) {
                this.wrapped = true;
                return;
            }
        } else {
            // wait half a second before scrolling starts
            this.elapsed += deltaTime;
            // elapsed must exceed 500, so exactly 500 ms still waits one more call.
            if (this.elapsed > 500) {
                this.pauseOver = true;
            }
        }
    }

    public final void activate() {
    }

    /**
     * scrolling and textWidth are kept; the next tick recomputes textWidth.
     */
    public final void deactivate() {
        this.pauseOver = false;
        this.elapsed = 0;
        this.wrapped = false;
        this.offset = 0;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Null or empty data returns early and a decode failure is only printed, leaving the previous
     * icon and loaded flag in place.
     */
    public final void setImageData(byte[] imageData) {
        if (imageData == null) {
            return;
        }
        if (imageData == null || imageData.length == 0) {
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
