/*
 * Holds the shared layout metrics, colours and images as static fields that the item classes read
 * directly. loadImages fills the image fields by index from PackedImageLoader and builds
 * screen-wide strips by repeating a tile. It therefore needs Controller.screenWidth set beforehand
 * and has to run before any item renders. Afterwards it appends the screen size to AppState's
 * text. readResourceText returns a whole classpath resource decoded as UTF-8, or null on failure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zenbetra.AppState;

import hdclib.controller.Controller;

public final class Resources
{
	public static int barHeight = 70;
    public static final Padding tabPadding = new Padding(6, 4, 8, 4),
            smallPadding = new Padding(3, 3, 3, 3);
    public static Padding itemPadding = new Padding(3, 5, 3, 5),
            boxPadding = new Padding(10, 10, 10, 10);
    public static int gap = 4, rowHeight = 24, margin = 20;
    public static int tabGap = 10;
    public static int tabHeight = 30;
    /**
     * The header height is computed once at class initialisation, so later changes to rowHeight or
     * tabHeight do not update it.
     */
    public static int headerHeight = rowHeight+tabHeight;

    public static int bgColor = 0xFACC2E, whiteColor = 0xFFFFFF;

    public static Image titleBarTile;
    public static Image tabImage;
    public static Image listIconMask;
    public static Image selectedTabImage;
    public static Image itemTile;
    public static Image footerTile;
    public static Image softKeyLeft;
    public static Image softKeyRight;
    public static Image menuIcon;
    public static Image logoImage;
    public static Image emptyIcon;
    public static Image playIcon;
    public static Image pauseIcon;
    public static Image prevIcon;
    public static Image nextIcon;
    public static Image volumeIcon;
    public static Image repeatIcon;
    public static Image shuffleIcon;
    public static Image searchIcon;
    public static Image backIcon;
    public static Image homeIcon;
    public static Image checkIcon, cursorIcon, focusIcon, errorIcon;
    public static Image extraIcon;
    public static Image leftArrow;
    public static Image rightArrow;
    public static Image promoIcon;
    public static Image statusBar;

    public static String separator = " ";
    public static int logoX;

    public static void loadImages()
    {
        try
        { 
            // Only the first of these loads keeps its result.
            statusBar = PackedImageLoader.loadImage(10);
            PackedImageLoader.loadImage(9);
            PackedImageLoader.loadImage(22);
            PackedImageLoader.loadImage(23);
            softKeyRight = PackedImageLoader.loadImage(33);
            menuIcon = PackedImageLoader.loadImage(17);
            softKeyLeft = PackedImageLoader.loadImage(13);
            // A strip is built for each width the screen needs, so the tiling is done once here
            // rather than on every render.
            titleBarTile = createTiledImage(32, 1, Controller.screenWidth, 25);
            leftArrow = PackedImageLoader.loadImage(5);
            rightArrow = PackedImageLoader.loadImage(4);
            listIconMask = PackedImageLoader.loadImage(42);
            promoIcon = PackedImageLoader.loadImage(8);
            // itemBackground, signinBanner and overlay are locals, so they are built and then
            // dropped when the method returns.
            Image itemBackground = createTiledImage(12, 8, Controller.screenWidth, 24);
            itemTile = createTiledImage(21, 1, Controller.screenWidth, tabHeight);
            footerTile = createTiledImage(26, 1, Controller.screenWidth, tabHeight);
            Image signinBanner = createTiledImage(19, 1, Controller.screenWidth, 66);
            Image overlay = PackedImageLoader.loadImage(14);
            selectedTabImage = PackedImageLoader.loadImage(16);
            tabImage = PackedImageLoader.loadImage(11);
            logoImage = PackedImageLoader.loadImage(35);
            // Centres the logo horizontally; a 240-pixel screen and a 100-pixel logo give 70.
            logoX = (Controller.screenWidth - logoImage.getWidth()) / 2;

            emptyIcon = PackedImageLoader.loadImage(28);
            PackedImageLoader.loadImage(29);
            playIcon = PackedImageLoader.loadImage(7);
            pauseIcon = PackedImageLoader.loadImage(36);
            nextIcon = PackedImageLoader.loadImage(39);
            prevIcon = PackedImageLoader.loadImage(37);
            volumeIcon = PackedImageLoader.loadImage(20);
            repeatIcon = PackedImageLoader.loadImage(40);
            shuffleIcon = PackedImageLoader.loadImage(27);
            searchIcon = PackedImageLoader.loadImage(25);
            homeIcon = PackedImageLoader.loadImage(31);
            backIcon = PackedImageLoader.loadImage(30);

            checkIcon = PackedImageLoader.loadImage(0);
            cursorIcon = PackedImageLoader.loadImage(1);
            focusIcon = PackedImageLoader.loadImage(2);
            errorIcon = PackedImageLoader.loadImage(3);

            extraIcon = PackedImageLoader.loadImage(41);
            
				// Adds text such as "&w=240&h=320" to AppState's stored text.
				AppState.instance.prependText("&w="+Controller.screenWidth+"&h="+Controller.screenHeight);
        }
        catch (Exception ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Draws the tile at every tileWidth step until the full width is covered. A width of 240 with
     * tileWidth 8 takes 30 draws. tileWidth must be positive, or the loop never ends. The tile is
     * drawn only at y 0, so any rows the tile does not reach keep the new mutable image's white
     * fill.
     */
    public static Image createTiledImage(int packedIndex, int tileWidth, int width, int height)
    {
        Image tile = PackedImageLoader.loadImage(packedIndex);
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        for (int i = 0; i < width; i += tileWidth)
        {
            g.drawImage(tile, i, 0, 0);
        }
        return image;
    }

    public static String readResourceText(String name)
    {
        String fileText = null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buffer[] = new byte[512];
            // The name is prefixed with a slash so that it resolves from the classpath root. A
            // missing resource makes the read below throw, and the catch then returns null.
            InputStream is = "".getClass().getResourceAsStream("/" + name);
            boolean done = false;
            while(!done)
            {
                // Reads 512-byte chunks until read returns -1, collecting them in memory.
                int read = is.read(buffer);
                if(read != -1)
                {
                    baos.write(buffer, 0, read);
                    continue;
                }
                done = true;
            }
            buffer = null;
            is.close();
            is = null;
            byte vBytes[] = baos.toByteArray();
            baos = null;
            // Decodes only after every chunk is collected, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            fileText = new String(vBytes, "UTF-8");
            vBytes = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return fileText;
    }
}
