/*
 * Draws text from a single strip image that holds every glyph side by side. loadFont reads one
 * resource in a fixed order: a boolean, a UTF character map, one width byte per mapped character,
 * then the image data. charWidths and charOffsets are indexed by a character's position in
 * charset. Drawing clips to one glyph's slice and draws the whole strip shifted so that the slice
 * lands at the pen. The measuring methods reload the font when the image is missing and return -1
 * if loading still fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextWrapper
{

    private Image fontImage;
    private byte charWidths[];
    private short charOffsets[];
    private int wideCharIndex;

    private String charset;
    private int lineHeight;
    /**
     * Appended to charset at index charcount, whose charWidths entry is never assigned and so is
     * 0; drawing skips it and stringWidth adds nothing for it.
     */
    private static final char separatorChar = 1;
    private String resourcePath;

    public BitmapFont(String file)
    {

        resourcePath = file;
        loadFont();
    }

    private void loadFont()
    {
 
            int i;
            InputStream is = null;
            try
            {
                is = this.getClass().getResourceAsStream(resourcePath);
                DataInputStream dis = new DataInputStream(is);
                // The leading boolean is read only to advance the stream and is not kept.
                dis.readBoolean();
				String map = dis.readUTF();
				System.out.println(resourcePath+"  map ="+map);
                charset = map + separatorChar;
                // The glyph at this index gets a 2-pixel clip pad instead of 1 when drawn; the
                // index is -1 when the map lacks that character.
                wideCharIndex = map.indexOf(297);
                int charcount = map.length();
                charWidths = new byte[charcount 
                                      + 1];
                charOffsets = new short[charcount+1];
                short charOffset = 0;
                for (i = 0; i < charcount; i++)
                {
                    // Offsets advance by the raw byte, but the stored advance is one less. Raw
                    // widths 6 and 5 give widths 5 and 4, offsets 0 and 6, and a total of 11.
                    byte rawWidth = dis.readByte();
                    charWidths[i] = rawWidth;
                    charWidths[i]--;
                    charOffsets[i] = charOffset;
                    charOffset += rawWidth;
                }
                System.out.println(resourcePath);

                charOffsets[charcount] = charOffset;
                // The image bytes follow the width table in the same stream, so the reads above
                // must consume exactly the header and one byte per character.
                fontImage = Image.createImage(is);
                lineHeight = fontImage.getHeight();
                // The path is cleared only on success; after a failure it remains, so the lazy
                // reloads in charWidth, getHeight and stringWidth can retry.
                resourcePath=null;
            }
            catch (IOException ioe)
            {
                System.out.println("Unable to load bitmap-font [" + resourcePath + "]" + ioe);
            }
            finally
            {
                if(is!=null)
                    try{is.close();}catch(IOException ex){}
            }
       

    }



    public void drawText(GraphicsWrapper g, String str, int x, int y)
    {

        // The value 20 sets none of the bits drawTextAligned tests (1, 2, 8 and 0x20), so the text
        // starts exactly at x and y.
        drawTextAligned(g, str, x, y, 20);
      
    }

    public void drawTextAligned(GraphicsWrapper g, String str, int x, int y, int align)
    {

            int cx, cy, cw, ch, cRight;
            int wc;
            char myChar;
            byte charWidth;

            cx = g.getClipX();
            cy = g.getClipY();
            cw = g.getClipWidth();
            ch = g.getClipHeight();
            cRight = cx + cw;
            // align bits: 1 = horizontal centre, 8 = right, 0x20 = bottom, 2 = vertical centre
            boolean alignRight = (align & 8) > 0;
            if((align & 1) > 0)
            {
                x -= stringWidth(str) / 2;
            }
            else if(alignRight)
            {
                x -= stringWidth(str);
            }
            if((align & 0x20) > 0)
            {
                y -= getHeight();
            }
            else if((align & 2) > 0)
            {
                y -= getHeight() / 2;
            }

            // Characters missing from charset are skipped without moving the pen.
            for (wc = 0; wc < str.length(); wc++)
            {
                myChar = str.charAt(wc);
                int index = charset.indexOf(myChar);
                if (index!=-1)
                {
                    charWidth = charWidths[index];
                    // Glyphs with a width of zero or less are skipped. Every glyph is also skipped
                    // once the pen reaches the clip's right edge, which saves draw calls on long
                    // strings.
                    if (charWidth == 0 || charWidth < 0 || x >= cRight)
                    {
                        continue;
                    }
                    int lettersPad=1;
                    if (index == wideCharIndex)
                    {
                        lettersPad = 2;
                    }
                    // The glyph cell starts one pixel left of the pen and is intersected with the
                    // current clip. The setClip below must restore the clip before the next glyph,
                    // or later cells would intersect to nothing.
                    g.clipRect(x - 1, y, charWidth+lettersPad, lineHeight);
                    // Shifting the strip left by the glyph's offset puts its slice at the pen. An
                    // offset of 6 with x at 10 draws the image at 4.
                    int drawX = x - charOffsets[index];
                    g.drawImage(fontImage, drawX, y, 20);
                    x += charWidth;
                    g.setClip(cx, cy, cw, ch);
                }
            }


    }


    public int charWidth(char ch)
    {
        int i;
        char fch;
        if (fontImage == null)
        {
            loadFont();
            if (fontImage == null)
            {
                return -1;
            }
        }
        // A linear scan returns the first match's stored width, which is raw minus one, or -1 for
        // an unknown character.
        for (i = 0; i < charset.length(); i++)
        {
            fch = charset.charAt(i);
            if (fch == ch)
            {
                return charWidths[i];
            }
        }
        return -1;
    }

    public int getHeight()
    {

            if (fontImage == null)
            {
                loadFont();
                if (fontImage == null)
                {
                    return -1;
                }
            }

            return lineHeight;

    }

    public int stringWidth(String str)
    {
        if (fontImage == null)
        {
            loadFont();
            if (fontImage == null)
            {
                return -1;
            }
        }
        int wc;
        char myChar;
        int targetLen = 0;

        for (wc = 0; wc < str.length(); wc++)
        {
            myChar = str.charAt(wc);
            int index = charset.indexOf(myChar);
            if (index!=-1)
            {
                // Sums the same stored advances that drawTextAligned uses, so centring and right
                // alignment line up with drawing. Unknown characters add 0, and an empty string
                // gives 0.
                targetLen += charWidths[index];
            }
        }
        return targetLen;
    }


}
