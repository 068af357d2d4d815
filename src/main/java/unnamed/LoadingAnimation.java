/*
 * Shows a loading spinner by swapping numbered PNG frames. update adds the elapsed milliseconds
 * and loads the next frame file every 200 ms, and draw places the current frame relative to the
 * screen centre.
 */
package unnamed;

import hdclib.controller.Controller;

import javax.microedition.lcdui.Image;

public final class LoadingAnimation
{
	private Image frame;
	private int frameCount = 12;
	private int frameIndex = 0;
	
	private int elapsed = 0;
	
	public LoadingAnimation()
	{
		try
		{
			frame = Image.createImage("/loading1.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void draw(GraphicsWrapper g)
	{
		// The frame's top-left corner is 50 pixels left of and above the screen centre.
		g.drawImage(frame, (Controller.screenWidth/2)-50, (Controller.screenHeight/2)-50, 0);
	}
	
	public void update(int delta)
	{
		elapsed += delta;
		if(elapsed >= 200)
		{
			elapsed = 0;
			try
			{
				frameIndex++;
				// The index runs 1 to 11 and wraps from 12 back to 1, so the files read are
				// /loading1.png through /loading11.png.
				if(frameIndex >= frameCount)
				{
					frameIndex = 1;
				}
				frame = Image.createImage("/loading"+frameIndex+".png");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
