/*
 * Draws a download list row with an icon, a title, an info line and a download count. tick sets
 * the row height and decides whether the title is wider than the space beside the icon. After
 * that, update moves the title back and forth with a pause at each end. render uses the same
 * layout in both states; the selected state adds a frame and a title clip that reaches the screen
 * edge. deactivate returns the scroll to its starting state, and activate changes nothing.
 */
package unnamed;

import hdclib.controller.Controller;

import javax.microedition.lcdui.Image;

public final class DownloadItem extends BaseItem {
	private String title;
	private String info;
	private int downloads = 0;
	public String url;
	private TextWrapper titleFont = Controller.getTitleFont();
	private TextWrapper infoFont = Controller.getTextFont();
	private int lineHeight;
	private boolean overflows = false;
	private boolean scrollingBack = false;
	private int scrollX = 0;
	private int scrollStep = -1;
	private int pauseTicks;
	private int textWidth;
	private int iconX = Resources.boxPadding.left;
	private Image icon;
	private boolean loaded = false;

	public DownloadItem(String itemTitle, String itemInfo, int itemDownloads,
			String downloadUrl, int maxScroll, boolean showIcon) {
		title = itemTitle;
		info = itemInfo;
		this.downloads = itemDownloads;
		this.url = downloadUrl;
		if (showIcon)
			icon = Resources.promoIcon;

	}

	public void tick() {
		// The info line height is the text font plus a gap above and below.
		lineHeight = infoFont.getHeight() + (Resources.gap << 1);
		height = Resources.barHeight;
		textWidth = titleFont.stringWidth(title);
		// The space for the title is the screen width minus the icon's x, the icon's width and
		// twice the right padding. A 240-pixel screen with iconX 10, a 40-pixel icon and padding
		// 10 leaves 170.
		if (textWidth > Controller.screenWidth - iconX - (icon==null?0:icon.getWidth()) - (Resources.boxPadding.right << 1))
			overflows = true;
	}

	public void render(GraphicsWrapper g, boolean selected) {
		int textX;
		int textY;
		icon = Resources.emptyIcon;
		if (selected) {
			infoFont = Controller.getTextFont();
			drawFrame(g, Resources.barHeight);
			int offset = iconX + icon.getWidth() + Resources.boxPadding.right;
			textX = offset + Resources.itemPadding.left;
			g.drawImage(icon, iconX, originY + (height - icon.getHeight()) / 2, 20);
			// Saves the clip so that the title clip can be undone before the info and count lines
			// are drawn.
			int ox = g.getClipX();
			int oy = g.getClipY();
			int ow = g.getClipWidth();
			int ohe = g.getClipHeight();
			// The selected title clip runs to the screen edge. The unselected clip at the matching
			// step stops twice the right padding short of it.
			g.clipRect(iconX + icon.getWidth() + Resources.boxPadding.right, originY, Controller.screenWidth,45);
			titleFont.drawTextAligned(g, title, scrollX + iconX + icon.getWidth() + Resources.boxPadding.right, originY+Resources.boxPadding.top, 0);
			g.setClip(ox, oy, ow, ohe);
			// Places the info line about one line below the title's top. The count line goes 20
			// pixels lower, in a blue colour.
			textY = originY + Resources.boxPadding.top + lineHeight-5;
			infoFont.drawTextAligned(g, info, textX , textY+3,0|0);
		 
			textY = originY + Resources.boxPadding.top +lineHeight+15;
			g.setColor(0x2e9afe);
			infoFont.drawTextAligned(g, "Lượt tải :  "+downloads, textX , textY,0|0);			
		} else {
			infoFont = Controller.getTextFont();			
			textX = iconX + icon.getWidth() + Resources.boxPadding.right + Resources.itemPadding.left;		
			textY = originY + Resources.boxPadding.top +lineHeight-5;

			g.drawImage( icon, iconX, originY + (height - icon.getHeight()) / 2,20);
			int ox = g.getClipX();
			int oy = g.getClipY();
			int ow = g.getClipWidth();
			int ohe = g.getClipHeight();
			g.clipRect(iconX + icon.getWidth() + Resources.boxPadding.right, originY,Controller.screenWidth - iconX - icon.getWidth() - (Resources.boxPadding.right << 1),45);
			titleFont.drawTextAligned(g, title, scrollX + iconX + icon.getWidth() + Resources.boxPadding.right, originY+Resources.boxPadding.top, 0);
			g.setClip(ox, oy, ow, ohe);
			textY = originY + Resources.boxPadding.top +lineHeight-5;
			infoFont.drawTextAligned(g, info, textX , textY+3,0|0);
		 
			textY = originY + Resources.boxPadding.top +lineHeight+15;
			g.setColor(0x2e9afe);
			infoFont.drawTextAligned(g, "Lượt tải :  "+downloads, textX , textY,0|0);
		}
		// Draws a 3-pixel grey separator under the row.
		g.setColorRGB(0xc0, 0xc0, 0xc0);
		g.fillRect(0, originY + height, Controller.screenWidth, 3);
	}

	public String getTitle() {
		return null;
	}

	/**
	 * Waits until more than 500 accumulated ms have passed, then moves scrollX 3 pixels per call,
	 * reversing at either end and pausing again.
	 */
	public void update(int elapsed) {
		if (!overflows)
			return;
		// scrollStep starts at -1, so the first run moves the title left; each reversal flips the
		// sign and resets the pause.
		if (scrollingBack) {
			scrollX += scrollStep * 3;
			// A run ends when the title's end fits or when scrollX passes the left padding. With a
			// 240-pixel screen, textWidth 250, iconX 10, padding 10 and a 40-pixel icon, the test
			// is scrollX < -80, so the leftward run stops at -81 after 27 steps. The return run
			// stops at 12, the first value above 10.
			if((scrollX + textWidth + iconX + (Resources.boxPadding.right << 1) + (icon==null?0:icon.getWidth())) < Controller.screenWidth || scrollX > Resources.boxPadding.left)
			{
				scrollStep *= -1;
				scrollingBack = false;
				pauseTicks = 0;
			}
			
		} else {
			pauseTicks += elapsed;
			if (pauseTicks > 500)
				scrollingBack = true;
		}
	}

	public void activate() {
	}

	/**
	 * This is the only reset of the scroll state, because activate is empty.
	 */
	public void deactivate() {
		scrollingBack = false;
		pauseTicks = 0;
		loaded = false;
		scrollX = 0;
		scrollStep = -1;
	}
	
	
	/**
	 * Null or empty data is ignored. If the bytes do not decode, the exception is printed and the
	 * current icon stays.
	 */
	public void setIcon(byte[] content)
	{
		if(content == null)
			return;
		if(content!=null&&content.length!=0)
		{
		try {
			icon = Image.createImage(content, 0, content.length);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		}
	}

}
