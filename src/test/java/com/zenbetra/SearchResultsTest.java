package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hdclib.controller.Phone;

import org.junit.Test;

/** Job 5: the search results. */
public class SearchResultsTest {

    /**
     * Job 5: the results of a search page with right/left, and "Quay lại" reopens the form filled
     * in with what was searched.
     */
    @Test
    public void resultsPageAndBackReopensTheFilledForm() throws Exception {
        Drive.search("n", null);
        Drive.shown(SongSearchScreen.class);
        Drive.rowsAre("Mưa hồng", "Hà Nội mùa thu", "Biển nhớ", "Nối vòng tay lớn", "Như cánh vạc bay");
        Phone.key(Phone.RIGHT);
        Drive.rowsAre("Quê hương");
        // Six titles contain "n" and the empty singer name matches every singer, so five songs
        // fill page 1 and "Quê hương" is alone on page 2.
        assertTrue(Phone.server.last("search").endsWith("&song_name=n&singer_name=&record=5&p=2"));
        Phone.key(Phone.LEFT);
        Drive.rowsAre("Mưa hồng", "Hà Nội mùa thu", "Biển nhớ", "Nối vòng tay lớn", "Như cánh vạc bay");

        Phone.key(Phone.RIGHT_SOFT); // "Quay lại"
        SearchScreen form = Drive.shown(SearchScreen.class);
        // Going back keeps both searched values: the keyword "n" and the empty singer name.
        assertEquals("n", Phone.field(form, "defaultKeyword"));
        assertEquals("", Phone.field(form, "singerName"));
        // The song field is the form's first row and is filled with the keyword.
        assertEquals("n", Phone.field(Drive.rows().get(0), "songQuery")); // the form's song field
    }

    /** A search that finds nothing says "Không tìm thấy kết quả tra cứu". */
    @Test
    public void searchWithNoResultsSaysSo() throws Exception {
        Drive.search("không có bài này", null);
        Drive.shown(SongSearchScreen.class);
        Drive.says("Không tìm thấy kết quả tra cứu");
    }
}
