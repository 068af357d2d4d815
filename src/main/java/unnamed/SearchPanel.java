/*
 * Draws a search form whose rows are placed at fractions of the screen height: a song field, a
 * singer field and a button. Each is an outer coloured rectangle with an inner fill drawn 2 pixels
 * inside it. setSongQuery and setSingerQuery supply the text, and render shows only the first line
 * of each query. setColor changes the outer colour of one of the three boxes. The panel keeps no
 * focus state, so activate and deactivate do nothing.
 */
package unnamed;

import com.zenbetra.MenuAction;

public final class SearchPanel extends BaseItem
{
	private TextWrapper titleFont;
	private TextWrapper fieldFont;
	private String songQuery;
	private String singerQuery;
	private int borderR, borderG, borderB;
	private int fieldR, fieldG, fieldB;
	private int buttonR, buttonG, buttonB;
	
	public SearchPanel()
	{
		titleFont = hdclib.controller.Controller.getTitleFont();
		fieldFont = hdclib.controller.Controller.getTextFont();
		// Both queries start as a single space, so the wrapping branch in render runs from the
		// first frame.
		songQuery = " ";
		singerQuery = " ";
		borderR = 0;
		borderG = 128;
		borderB = 255;
		fieldR = 238;
		fieldG = 233;
		fieldB = 233;
		buttonR = 204;
		buttonG = 229;
		buttonB = 255;

	}
	
	public void tick()
	{
		// Reports a row 20 pixels shorter than the shared bar height. render itself draws at fixed
		// screen fractions and ignores originY.
		height = Resources.barHeight - 20;
	}
	
	public void render(GraphicsWrapper g, boolean selected)
	{	
		// Draw search field for song name
		g.drawImage(Resources.rightArrow,5,(hdclib.controller.Controller.screenHeight)/10+3,20);
		titleFont.drawTextAligned(g, "Tìm theo tên bài hát",Resources.rightArrow.getWidth()+5+3,(hdclib.controller.Controller.screenHeight)/10, 0);
		g.setColorRGB(borderR, borderG, borderB);
		// The outer box is 8 pixels in from each side and 32 pixels high. The white inner box at
		// 10 pixels and 28 pixels high leaves a 2-pixel coloured border.
		g.fillRect(8, (hdclib.controller.Controller.screenHeight)/5-2, hdclib.controller.Controller.screenWidth-16, 32);
		g.setColorRGB(255, 255, 255);
		g.fillRect(10, (hdclib.controller.Controller.screenHeight)/5, hdclib.controller.Controller.screenWidth-20, 28);
		String queryStr = "";
		// Only non-empty text goes through wrapText, and just the first element of its result is
		// drawn. An empty query is drawn as the empty string.
		if(!songQuery.equals(""))
		{
			String temp = MenuAction.wrapText(songQuery, hdclib.controller.Controller.screenWidth-20, fieldFont)[0];
			queryStr = temp;
		}
		else
		{
			queryStr = songQuery;
		}
		fieldFont.drawTextAligned(g, queryStr, 15, (hdclib.controller.Controller.screenHeight)/5+7, 0);
		// Draw search field for singer
		g.drawImage(Resources.rightArrow,5,(hdclib.controller.Controller.screenHeight)/3+3,20);
		titleFont.drawTextAligned(g, "Tìm theo tên ca sĩ",Resources.rightArrow.getWidth()+5+3,(hdclib.controller.Controller.screenHeight)/3, 0);
		g.setColorRGB(fieldR, fieldG, fieldB);
		g.fillRect(8, (hdclib.controller.Controller.screenHeight)/3+28, hdclib.controller.Controller.screenWidth-16, 32);
		g.setColorRGB(255, 255, 255);
		g.fillRect(10, (hdclib.controller.Controller.screenHeight)/3+30, hdclib.controller.Controller.screenWidth-20, 28);
		String singerStr = "";
		if(!singerQuery.equals(""))
		{
			String temp = MenuAction.wrapText(singerQuery, hdclib.controller.Controller.screenWidth-20, fieldFont)[0];
			singerStr = temp;
		}
		else
		{
			singerStr = singerQuery;
		}
		fieldFont.drawTextAligned(g, singerStr, 15, (hdclib.controller.Controller.screenHeight)/3+5+28, 0);
		// Draw button
		g.setColorRGB(buttonR, buttonG, buttonB);
		// Outer button box: on a 240-pixel screen the inner width is 240/3 + 20 = 100 at x 60, and
		// the outer box is 104 wide at x 58.
		g.fillRect((hdclib.controller.Controller.screenWidth)/4-2, (hdclib.controller.Controller.screenHeight)/3+68+2, (hdclib.controller.Controller.screenWidth)/3+20+4, 35+4);
		g.setColorRGB(192, 192, 192);
		g.fillRect((hdclib.controller.Controller.screenWidth)/4, (hdclib.controller.Controller.screenHeight)/3+70+2, (hdclib.controller.Controller.screenWidth)/3+20, 35);
		// Starts the label a sixth of the inner width in; 100/6 is 16, so the label starts at x 76
		// on a 240-pixel screen.
		titleFont.drawTextAligned(g, "Tra cứu", (hdclib.controller.Controller.screenWidth)/4+((hdclib.controller.Controller.screenWidth)/3+20)/6, (hdclib.controller.Controller.screenHeight)/3+75+2, 0);
		
	}

	public String getTitle()
	{
		return null;
	}

	public void activate()
	{
	}

	public void deactivate()
	{
	}
	
	public void setSongQuery(String s)
	{
		songQuery = s;
	}
	
	public void setSingerQuery(String s)
	{
		singerQuery = s;
	}
	
	public void setColor(int field, int r, int g, int b)
	{
		// Each number picks one outer box, and the inner fills keep their fixed colours. Any other
		// field value changes nothing.
		if(field == 0) // Search song field
		{
			borderR = r;
			borderG = g;
			borderB = b;
		}
		else if(field == 1) // Search singer field
		{
			fieldR= r;
			fieldG = g;
			fieldB = b;
		}
		else if(field == 2) // Search button
		{
			buttonR = r;
			buttonG = g;
			buttonB = b;
		}
	}
}
