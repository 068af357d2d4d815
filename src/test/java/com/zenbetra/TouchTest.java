package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hdclib.controller.AppController;
import hdclib.controller.Controller;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import unnamed.HitRect;
import unnamed.ListControl;
import unnamed.MenuPage;
import unnamed.Resources;

/** Job 11: taps do what their keys do. */
public class TouchTest {

    /** The middle of the bottom bar's height. */
    private static int bar() {
        // The bottom bar is tabHeight tall at the screen's foot.
        return Controller.screenHeight - Resources.tabHeight / 2;
    }

    private static void tapCentre(HitRect r) {
        tap((r.getX1() + r.getX2()) / 2, (r.getY1() + r.getY2()) / 2);
    }

    /** The bar's left third opens the menu, a tap on an item chooses it, the right third sends the header. */
    @Test
    public void tapsOpenTheMenuChooseAnItemAndSendTheHeader() throws Exception {
        home();
        // x 10 lies in the bar's left third.
        tap(10, bar());
        MenuPage root = (MenuPage) field(field(screen(), "optionMenu"), "root");
        // The root menu's last item is "Tra cứu".
        tapCentre((HitRect) root.getItemRects().lastElement()); // "Tra cứu"
        assertTrue(screen() instanceof SearchScreen);
        tap(Controller.screenWidth - 10, bar()); // "Quay lại"
        assertTrue(screen() instanceof MainMenuScreen);
        // Going back starts a category load; waiting for it keeps it from running into the next
        // test.
        waitFor("the categories", hdclib.controller.Phone::idle);
    }

    /** A tap on a song row opens that song. */
    @Test
    public void tapOnARowOpensThatSong() throws Exception {
        Drive.songList();
        ListControl list = (ListControl) field(((Object[]) field(screen(), "sections"))[0], "listControl");
        // The third row of page 1 is "Hà Nội mùa thu", id 13.
        tapCentre(list.hitRects[2]);
        assertTrue(screen() instanceof SongMenuScreen);
        waitFor("the song", () -> idle() && server.last("play_music").endsWith("&id=13"));
    }

    /** A tap on the song field opens its text box; a tap on the button searches. */
    @Test
    public void tapsOnTheSearchFieldAndButtonSearch() throws Exception {
        home();
        key(LEFT_SOFT);
        key(UP);
        key(FIRE); // "Tra cứu"
        SearchScreen form = (SearchScreen) screen();
        // On 240 by 320 this is y 64 + 29 + 14 = 107, the song field's row.
        tap(Controller.screenWidth / 2, Controller.screenHeight / 5 + 29 + 14);
        TextBox box = (TextBox) field(form, "searchSongBox");
        waitFor("the song box", () -> AppController.instance.getDisplay().getCurrent() == box);
        box.setString("mưa");
        // Acts as if the box's select command were chosen, which hands the text back to the form.
        form.commandAction((Command) field(form, "selectCommand"), box);
        // Taps only reach the form once the canvas is shown again.
        waitFor("the canvas", () -> AppController.instance.getDisplay().getCurrent() == canvas());
        // On 320 high this is y 106 + 108 + 20 = 234, the search button.
        tap(Controller.screenWidth / 2, Controller.screenHeight / 3 + 108 + 20);
        assertTrue(screen() instanceof SongSearchScreen);
        waitFor("the results", () -> idle() && server.last("search").contains("&song_name=mưa&"));
    }

    /** The play button plays a loaded song, then pauses it, as fire does. */
    @Test
    public void tapOnThePlayButtonPlaysThenPauses() throws Exception {
        Drive.songList();
        key(FIRE);
        waitFor("the song", () -> screen() instanceof SongMenuScreen && idle()
                && ((SongMenuScreen) screen()).playState == 2);
        SongMenuScreen song = (SongMenuScreen) screen();
        int h = Resources.softKeyLeft.getHeight();
        // Drops earlier output so the checks below see only what these taps print.
        printed();
        // The play button sits at a fourteenth of the soft key's width across, 30 plus one and a
        // half soft key heights down.
        tap(Resources.softKeyLeft.getWidth() / 14, 30 + h + h / 2);
        assertEquals(1, song.playState);
        assertTrue(printed().contains("[speaker] start"));
        tap(Resources.softKeyLeft.getWidth() / 14, 30 + h + h / 2);
        assertEquals(2, song.playState);
        assertTrue(printed().contains("[speaker] stop"));
    }
}
