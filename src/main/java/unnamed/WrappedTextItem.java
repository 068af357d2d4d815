/*
 * Draws a block of text split into lines. The constructor wraps the text with the title font for
 * the screen width minus the horizontal padding. tick sums the line heights to set the item
 * height, and render draws the lines either from the left padding or centred on the screen, over
 * an optional highlight fill.
 */
package unnamed;

import hdclib.controller.Controller;

import java.util.Vector;

public final class WrappedTextItem extends UiWidget
{
	private TextWrapper font = Controller.getTitleFont();
	private int lineHeight;
	private Vector lines = new Vector();
	private int textX;
	private int extraGap = 0;
	private int highlightColor = -1;
	private int alignment = 0;

    public WrappedTextItem(String text)
    {
    	width = Controller.screenWidth;
    	if(text!=null)
    	{
        // Empty text becomes a single space so that at least one line is drawn. With null text,
        // lines stays an empty Vector and tick gives only the fixed 9 pixels plus padding.
        if("".equals(text)) text = " ";
        lines = font.wrapAtNewlines(
                text,
                width - (Resources.itemPadding.right + Resources.itemPadding.left));
    	}
        lineHeight = font.getHeight();
    }

    /**
     * Leaves lineHeight at 0 until setFont is called, so the item's lines add no height in tick.
     */
    public WrappedTextItem()
    {
    	
    }

    public void setFont(TextWrapper f)
    {
        font = f;
        // Only the line height changes; the existing lines are not re-wrapped for the new font.
        lineHeight = font.getHeight();
    }

    public void setAlignment(int align)
    {
        // 0 draws the lines from the left; any other value draws them centred on the screen
        alignment = align;
    }

    public void render(GraphicsWrapper g, boolean selected)
    {
        int drawY = originY + 4;

        // The fill runs from textX across the item's full width and height whenever a highlight
        // colour other than -1 is set.
        if (highlightColor!=-1)
        {
            g.setColor(highlightColor);
            g.fillRect( textX, originY , width , height);
        }
        g.setColor(0);
        if(alignment==0)
        {
        	font.drawLines(g, lines, Resources.itemPadding.left, drawY + Resources.itemPadding.top, lineHeight, alignment);
        }else{
        font.drawLines(g, lines, Controller.screenWidth/2, drawY + Resources.itemPadding.top, lineHeight, alignment);
        }



    }

	public void tick()
	{
		int textHeight = 0;
		// Blank lines count half a line height. With a line height of 20, the lines "a", "" and
		// "b" sum to 50, and padding of 3 above and below gives a height of 65.
		for(int i = 0; i<lines.size(); i++)
		{
			if("".equals((String)lines.elementAt(i)))
			{
				textHeight += lineHeight/2;
			}
			else
			{
				textHeight += lineHeight;
			}
		}
		height = 9 + textHeight + Resources.itemPadding.top + Resources.itemPadding.bottom;
		// Centres the item's width on the screen; with width equal to screenWidth the result is 0.
		textX = (Controller.screenWidth - width) / 2; 
	}
	
	
	
	/**
	 * The time argument is unused; the call only turns the highlight off.
	 */
	public void clearHighlight(int time)
	{

        highlightColor = -1; 
	}




}
