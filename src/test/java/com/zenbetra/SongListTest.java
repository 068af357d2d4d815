package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hdclib.controller.Phone;

import org.junit.After;
import org.junit.Test;

import unnamed.Resources;

/** Job 3: a category's songs, page by page; and the paging they rest on. */
public class SongListTest {

    /**
     * Category 1 holds seven songs in the test catalogue, so it gives five on page 1 and two on
     * page 2.
     */
    static final String[] PAGE1 = { "Mưa hồng", "Diễm xưa", "Hà Nội mùa thu", "Biển nhớ", "Nối vòng tay lớn" };
    static final String[] PAGE2 = { "Cát bụi", "Như cánh vạc bay" };

    @After
    public void restore() {
        // The server is shared by every test, so a delay left set here would slow the tests that
        // follow.
        Phone.server.delay = 0;
    }

    /**
     * Job 3: fire on a category opens its songs five a page; right/left and the bottom-bar arrows
     * page; "Quay lại" goes back; the menu's "Chọn" opens a category and "Danh mục" goes back.
     */
    @Test
    public void categoryOpensItsSongsAndPages() throws Exception {
        Drive.songList();
        Drive.rowsAre(PAGE1);
        assertTrue(Phone.server.last("get_song").endsWith("&id=1&record=5&p=1"));

        Phone.key(Phone.RIGHT);
        Drive.rowsAre(PAGE2);
        assertTrue(Phone.server.last("get_song").endsWith("&id=1&record=5&p=2"));
        Phone.key(Phone.LEFT);
        Drive.rowsAre(PAGE1);

        // The screen is 240 by 320, so the bar's middle is at 320 less half the tab height, and
        // its centre is at x 120. The arrows are tapped a quarter of the logo's width either side
        // of the centre.
        int y = 320 - Resources.tabHeight / 2;
        int quarter = Resources.logoImage.getWidth() / 4;
        Phone.tap(120 + quarter, y);
        Drive.rowsAre(PAGE2);
        Phone.tap(120 - quarter, y);
        Drive.rowsAre(PAGE1);
        assertTrue(Phone.server.last("get_song").endsWith("&id=1&record=5&p=1"));

        Phone.key(Phone.RIGHT_SOFT); // "Quay lại"
        Drive.shown(MainMenuScreen.class);
        Drive.rowsAre("Nhạc trẻ", "Nhạc quê hương", "Thiếu nhi");
        Phone.key(Phone.DOWN);
        Drive.menu(0); // "Chọn"
        Drive.shown(RingtoneMenuScreen.class);
        Drive.rowsAre("Quê hương", "Mẹ yêu");
        assertTrue(Phone.server.last("get_song").endsWith("&id=2&record=5&p=1"));
        Drive.menu(5); // "Danh mục"
        Drive.shown(MainMenuScreen.class);
    }

    /** No page before 1 or past the last, and no paging while a page is loading. */
    @Test
    public void pagingStaysWithinThePagesAndWaitsForTheLoad() throws Exception {
        Phone.home();
        Phone.key(Phone.FIRE);
        RingtoneMenuScreen list = Drive.shown(RingtoneMenuScreen.class);
        Drive.rowsAre(PAGE1);
        int asked = Drive.count("get_song");
        Phone.key(Phone.LEFT);
        // A LEFT on page 1 must send no request.
        assertEquals("no page before 1", asked, Drive.count("get_song"));

        Phone.key(Phone.RIGHT);
        Drive.rowsAre(PAGE2);
        Phone.key(Phone.RIGHT);
        // Only page 2 was fetched; the RIGHT on the last page added no request.
        assertEquals("no page past the last", asked + 1, Drive.count("get_song"));

        // A 300 ms delay keeps page 1 loading, so the next RIGHT arrives mid-load and must be
        // ignored.
        Phone.server.delay = 300;
        Phone.key(Phone.LEFT);
        Phone.key(Phone.RIGHT); // while page 1 loads
        Phone.server.delay = 0;
        Drive.rowsAre(PAGE1);
        Drive.shown(RingtoneMenuScreen.class);
        // Two requests, for page 2 and page 1; the ignored RIGHT added none.
        assertEquals("one page at a time", asked + 2, Drive.count("get_song"));
        // The ignored RIGHT also left the page counter alone.
        assertEquals(1, Phone.field(list, "currentPage"));
    }
}
