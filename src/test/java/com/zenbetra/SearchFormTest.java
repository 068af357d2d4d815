package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hdclib.controller.Phone;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Job 4: the search form. */
public class SearchFormTest {

    /**
     * Job 4: "Tra cứu" opens the form; up/down move between the fields and the button; fire on a
     * field opens its text box, "Chọn" keeps the text and "Hủy" drops it; the button searches,
     * and with both fields empty it says "Chưa điền thông tin tra cứu".
     */
    @Test
    public void searchFormFillsItsFieldsAndSearches() throws Exception {
        Phone.home();
        Drive.menu(1); // "Tra cứu"
        SearchScreen form = Drive.shown(SearchScreen.class);
        Phone.key(Phone.UP); // from the song field up to the button
        Phone.key(Phone.FIRE);
        // With both fields empty, the search is refused.
        Drive.says("Chưa điền thông tin tra cứu");
        Phone.key(Phone.RIGHT_SOFT); // "Đóng"
        assertNull(Phone.overlay());

        Phone.key(Phone.DOWN); // the song field
        Phone.key(Phone.FIRE);
        assertSame(Phone.field(form, "searchSongBox"), Drive.shows(TextBox.class));
        // "Chọn" keeps "mưa" in the song field.
        Drive.answer("mưa", true);
        Phone.key(Phone.DOWN); // the singer field
        Phone.key(Phone.FIRE);
        assertSame(Phone.field(form, "searchSingerBox"), Drive.shows(TextBox.class));
        // "Hủy" drops the text, so singer_name goes out empty.
        Drive.answer("Khánh Ly", false);

        Phone.key(Phone.DOWN); // the button
        Phone.key(Phone.FIRE);
        Drive.shown(SongSearchScreen.class);
        // The failure message shows the whole query.
        assertTrue(Phone.server.last("search"), Phone.server.last("search").contains("&song_name=mưa&singer_name=&"));
        Drive.rowsAre("Mưa hồng");
    }

    /** The query carries both fields, trimmed, and either field alone is enough to search. */
    @Test
    public void queryIsBuiltFromBothFields() throws Exception {
        Drive.search("  Biển ", " Khánh Ly ");
        Drive.shown(SongSearchScreen.class);
        assertTrue(Phone.server.last("search"),
                Phone.server.last("search").contains("&song_name=Biển&singer_name=Khánh Ly&record=5&p=1"));
        Drive.rowsAre("Biển nhớ");

        // Only the singer is given, and that alone is enough to search.
        Drive.search(null, "Hồng Nhung");
        Drive.shown(SongSearchScreen.class);
        assertTrue(Phone.server.last("search").contains("&song_name=&singer_name=Hồng Nhung&"));
        Drive.rowsAre("Cát bụi", "Như cánh vạc bay");
    }

    /** "Quay lại" on the form returns where it was opened from: the main screen, or a list page. */
    @Test
    public void backReturnsWhereTheFormWasOpened() throws Exception {
        Phone.home();
        Drive.menu(1);
        Drive.shown(SearchScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Drive.shown(MainMenuScreen.class);

        Phone.key(Phone.FIRE);
        Drive.shown(RingtoneMenuScreen.class);
        Drive.rowsAre(SongListTest.PAGE1);
        Phone.key(Phone.RIGHT);
        Drive.rowsAre(SongListTest.PAGE2);
        // On a list page, "Tra cứu" is the menu's fifth item, not its second as on the main
        // screen.
        Drive.menu(4); // "Tra cứu"
        Drive.shown(SearchScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Drive.shown(RingtoneMenuScreen.class);
        // Back on page 2, not page 1, and on the same category.
        Drive.rowsAre(SongListTest.PAGE2);
        assertEquals("1", Drive.shown(RingtoneMenuScreen.class).categoryId);
    }
}
