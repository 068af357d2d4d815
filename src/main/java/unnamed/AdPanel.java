/*
 * Holds a one-line banner that measures its text in tick, draws it over the tiled title bar in
 * render and scrolls it left in update when it is too wide. update does nothing until tick has set
 * overflows, so tick must run first. When the item is selected, the text is drawn shifted by
 * scrollX inside a strip that keeps clear of the arrow at the right edge. activate and deactivate
 * both call resetState, so each focus change starts from the left edge with a fresh pause.
 */
package unnamed;

/**
 * Single-line scrolling banner item; its text is assigned again on each render.
 */
public final class AdPanel extends BaseItem {
	private String text = "Thông tin quảng cáo nếu có";
	private TextWrapper font = hdclib.controller.Controller.getTextFont();
	private int textWidth;
	private boolean overflows;
	private int scrollX;
	private int pauseTicks;
	private boolean pauseDone;
	private boolean scrollDone;

	public final void tick() {
		// The row is one font line plus a gap above and below; for example, a 20-pixel font with
		// gap 4 gives 28.
		height = (font.getHeight()+(Resources.gap << 1));
		textWidth = font.stringWidth(text);
		// The limit is the screen width minus twice the left padding and 15 pixels for the arrow;
		// a 240-pixel screen with padding 5 gives 215. Once set, overflows stays true, because
		// resetState does not clear it.
		if (textWidth > hdclib.controller.Controller.screenWidth - (Resources.itemPadding.left << 1)-15)
			overflows = true;
	}

	public final void render(GraphicsWrapper g, boolean sel) {
				text = "Thông tin quảng cáo nếu có";
				g.drawImage(Resources.titleBarTile, 0,originY, 0);
				g.drawImage(Resources.leftArrow, hdclib.controller.Controller.screenWidth - 13, originY+6, 0);
				// Saves the clip so that the narrower clipRect below can be undone at the end of
				// render.
				int ox = g.getClipX();
				int oy = g.getClipY();
				int ow = g.getClipWidth();
				int ohe = g.getClipHeight();
				if(sel) {
					g.setColor(Resources.bgColor);
					g.drawRect(originX, originY, hdclib.controller.Controller.screenWidth - 1,
							height - 1);
					g.setColor(Resources.whiteColor);
					// clipRect intersects with the current clip, giving a 21-pixel-high strip that
					// stops 15 pixels short of the right edge, where the arrow was drawn.
					g.clipRect(0, originY+1, hdclib.controller.Controller.screenWidth-15,
							21);
					font.drawTextAligned(g, text, scrollX + Resources.itemPadding.left,
							originY + Resources.itemPadding.top, 0);
				}
				else
				{
					g.setColor(Resources.whiteColor);
					font.drawTextAligned(g, text, Resources.itemPadding.left, originY + Resources.itemPadding.top, 0);
					g.clipRect(0, originY+1, hdclib.controller.Controller.screenWidth-15, 21);
				}
				// Restores the saved clip so that the separator line and later items are not cut
				// to the text strip.
				g.setClip(ox, oy, ow, ohe);
				g.setColor(Integer.parseInt("c0c0c0", 16));
				g.drawLine(0, originY + height, hdclib.controller.Controller.screenWidth, originY + height);

	}

	public final String getTitle() {
		return text;
	}

	/**
	 * elapsed is added to pauseTicks, and once the total passes 500 the scroll stage moves scrollX 3
	 * pixels left per call until the text's end fits.
	 */
	public final void update(int elapsed) {
	    // scrollX stays at its last offset after scrollDone until resetState runs.
	    if(!overflows || scrollDone) return;
	    if(pauseDone){
	        scrollX -= 3;
	        // Stops when the text's end plus padding and the arrow reserve fits the screen. With a
	        // 240-pixel screen, textWidth 300 and padding 5, the test is scrollX + 325 < 240, so
	        // scrolling stops at -87 after 29 steps.
	        if((scrollX + textWidth + (Resources.itemPadding.left << 1)+15) < hdclib.controller.Controller.screenWidth)
	        {
	        	 scrollDone = true;
	        }
	    } else {
	        pauseTicks += elapsed;
	        if(pauseTicks > 500) pauseDone = true;
	    }
	}
	private void resetState() {
        scrollX = 0;
        pauseTicks = 0;
        pauseDone = false;
        scrollDone = false;
    }
	public final void activate() 
	{
		System.out.println("onfocus promotion");
		resetState();
	}

	public final void deactivate() 
	{
		System.out.println("lost focus promotion");

		resetState();
	}
}
