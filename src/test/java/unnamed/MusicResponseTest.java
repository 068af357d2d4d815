package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenbetra.SongItem;

import org.junit.Test;

/** How a server reply is read, by its type. */
public class MusicResponseTest {

    private static MusicResponse reply(String json) throws Exception {
        return new MusicResponse(new JsonObject(json));
    }

    /**
     * get_categories: the categories on one page; get_song and search: the items, paging sent as
     * strings (1 when missing) and the SMS options trimmed, in order; play_music: the song and
     * its "filezise"; no type: nothing filled.
     */
    @Test
    public void eachReplyTypeFillsItsFields() throws Exception {
        MusicResponse r = reply("{\"type\":\"get_categories\",\"categories\":[{\"id\":\"1\"},{\"id\":\"2\"}]}");
        assertEquals(2, r.items.length());
        assertEquals(1, r.totalPage);

        String sms = "\"sms\":[{\"message\":\" Tải \",\"syntax\":\" TAI \",\"number\":\" 8712 \"},{\"syntax\":\"CAI\"}]";
        for (String type : new String[] { "get_song", "search" }) {
            r = reply("{\"type\":\"" + type + "\"," + sms
                    + ",\"data\":{\"item\":[{\"id\":\"16\"}],\"totalPage\":\"3\",\"currentPage\":\"2\"}}");
            assertEquals(type, "1 3 2", r.items.length() + " " + r.totalPage + " " + r.currentPage);
            SongItem first = (SongItem) r.getSmsList().elementAt(0);
            assertEquals("Tải TAI 8712", first.getMessage() + " " + first.getSyntax() + " " + first.getNumber());
            assertEquals("CAI", ((SongItem) r.getSmsList().elementAt(1)).getSyntax());
        }
        r = reply("{\"type\":\"search\",\"data\":{\"item\":[]}}");
        assertEquals("0 1 1", r.items.length() + " " + r.totalPage + " " + r.currentPage);

        r = reply("{\"type\":\"play_music\",\"sms\":[{\"syntax\":\"TAI\"}],"
                + "\"song\":{\"title\":\"Cát bụi\",\"filezise\":\"3000000000\"}}");
        assertEquals("Cát bụi", r.data.getString("title"));
        assertEquals(3000000000L, r.fileSize);
        assertEquals(1, r.getSmsList().size());

        r = reply("{\"data\":{\"item\":[{\"id\":\"1\"}],\"totalPage\":\"4\"}}");
        assertNull(r.items);
        assertNull(r.data);
        assertEquals(1, r.totalPage);
    }
}
