package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hdclib.controller.Phone;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import unnamed.Resources;
import unnamed.SplashScreen;

/** Job 6: the song screen. */
public class SongScreenTest {

    /**
     * The handler that was in place before playMusic wrapped it; restore puts it back.
     */
    private Function<Map<String, String>, String> catalogue;

    @After
    public void restore() {
        // Null when the test never called playMusic, and then the handler was not changed.
        if (catalogue != null) {
            Phone.server.handler = catalogue;
        }
    }

    /** Serves play_music changed by this. */
    private void playMusic(Function<String, String> change) throws Exception {
        Phone.boot();
        catalogue = Phone.server.handler;
        // Only play_music replies are changed; every other query goes straight to the saved
        // handler.
        Phone.server.handler = q -> "play_music".equals(q.get("type")) ? change.apply(catalogue.apply(q)) : catalogue.apply(q);
    }

    /** Fire on the first song of the first category's list, on this page. */
    private static SongMenuScreen openSong(int page) throws Exception {
        Drive.songList();
        Drive.rowsAre(SongListTest.PAGE1);
        // Only pages 1 and 2 exist; any other value opens page 1.
        if (page == 2) {
            Phone.key(Phone.RIGHT);
            Drive.rowsAre(SongListTest.PAGE2);
        }
        Drive.quiet();
        Phone.key(Phone.FIRE);
        return Drive.shown(SongMenuScreen.class);
    }

    /** Whether the song's item holds text containing this, or a line starting with it, to show. */
    private static boolean shows(SplashScreen song, String text) throws Exception {
        // Every String or String[] field of the item is checked, so the title and the lyrics are
        // found wherever they are kept. Array entries match by prefix, as lyrics broken into
        // lines.
        for (Field f : SplashScreen.class.getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(song);
            if (v instanceof String && ((String) v).contains(text) || v instanceof String[] && Arrays.stream((String[]) v).anyMatch(l -> l.startsWith(text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Job 6: fire on a song row loads play_music and shows the title and the lyrics; up/down
     * scroll the lyrics; the song streams over HTTP; fire plays and pauses it; right/left change
     * the volume by 25; "Quay lại" returns to the list on the song's page.
     */
    @Test
    public void songLoadsPlaysAndGoesBackToItsPage() throws Exception {
        // Written as the JSON escape \n, so the lyrics gain twenty lines, enough to scroll.
        String verses = String.join("", Collections.nCopies(20, "\\nlời tiếp"));
        // The quote after "điệp khúc" closes the lyrics string in the reply, so the extra lines
        // land inside it.
        playMusic(reply -> reply.replace("điệp khúc\"", "điệp khúc" + verses + "\""));
        SongMenuScreen screen = openSong(2);
        // Id 16 is "Cát bụi", the first row of page 2.
        assertTrue(Phone.server.last("play_music").endsWith("&id=16"));
        // Here playState 2 means loaded and paused, 1 playing, and -1 failed.
        Phone.waitFor("the song to load", () -> screen.playState == 2);
        assertTrue(Drive.heard("[speaker] loaded").contains("[speaker] createPlayer audio/x-wav"));
        SplashScreen song = ((PlayerModel) screen.playerModel).currentSong;
        assertTrue("title", shows(song, "Cát bụi"));
        assertTrue("lyrics", shows(song, "Lời bài hát Cát bụi") && shows(song, "điệp khúc"));

        Phone.paint();
        // A paint sets the scroll target first; each DOWN lowers it by 20 and each UP raises it by
        // 20.
        int lyricsAt = SplashScreen.scrollTarget;
        Phone.key(Phone.DOWN);
        assertEquals(lyricsAt - 20, SplashScreen.scrollTarget);
        Phone.key(Phone.UP);
        assertEquals(lyricsAt, SplashScreen.scrollTarget);

        Phone.key(Phone.FIRE);
        Drive.heard("[speaker] start at 0 ms");
        assertEquals(1, screen.playState);
        Phone.key(Phone.FIRE);
        Drive.heard("[speaker] stop at");
        assertEquals(2, screen.playState);

        Phone.key(Phone.RIGHT);
        // Each RIGHT or LEFT changes the volume by 25, e.g. 100 less one step gives 75.
        assertEquals(100, screen.volume);
        Phone.key(Phone.LEFT);
        assertEquals(75, screen.volume);
        Drive.heard("[speaker] volume 75");
        Phone.key(Phone.RIGHT);
        assertEquals(100, screen.volume);

        Phone.key(Phone.RIGHT_SOFT); // "Quay lại"
        Drive.shown(RingtoneMenuScreen.class);
        Drive.rowsAre(SongListTest.PAGE2);
        assertTrue(Phone.server.last("get_song").endsWith("&id=1&record=5&p=2"));
    }

    /** A song larger than the free memory shows the memory dialog and is not loaded. */
    @Test
    public void songLargerThanFreeMemoryIsNotLoaded() throws Exception {
        // "filezise" is spelled as in the reply. The size is far above any free memory, so the
        // dialog must show.
        playMusic(reply -> reply.replace("\"filezise\":\"8044\"", "\"filezise\":\"999999999999\""));
        SongMenuScreen screen = openSong(1);
        Drive.says("Bộ nhớ điện thoại không đủ để nghe nhạc");
        // No player thread means the song was never fetched.
        assertNull(Phone.field(screen, "playerThread"));
    }

    /** A song that cannot be fetched says "Lỗi tải dữ liệu", and fire says it again. */
    @Test
    public void failedLoadSaysSo() throws Exception {
        // Port 1 on the loopback is expected to refuse, so the song fetch fails.
        playMusic(reply -> reply.replaceAll("http://127.0.0.1:\\d+/song/", "http://127.0.0.1:1/song/"));
        SongMenuScreen screen = openSong(1);
        Drive.says("Lỗi tải dữ liệu");
        Phone.waitFor("the error state", () -> screen.playState == -1);
        Phone.key(Phone.RIGHT_SOFT); // "Đóng"
        assertNull(Phone.overlay());
        Phone.key(Phone.FIRE);
        Drive.says("Lỗi tải dữ liệu");
    }

    /** The pixels of the title's line, right of the play button. */
    private static int[] titleLine() {
        int[] line = new int[200 * 20];
        // A 200 by 20 strip from x 40, just below the repeat icon's height plus 10.
        Phone.paint().getRGB(line, 0, 200, 40, Resources.repeatIcon.getHeight() + 10, 200, 20);
        return line;
    }

    /** A title wider than the bar scrolls sideways after a pause. */
    @Test
    public void longTitleScrolls() throws Exception {
        playMusic(reply -> reply.replace("\"title\":\"Mưa hồng\"", "\"title\":\"Mưa hồng, bản hòa tấu dài nhất năm\""));
        openSong(1);
        int[] before = titleLine();
        // The title waits 600 ms before it moves; the five 50 ms ticks after that must shift it.
        Phone.tick(600);
        for (int i = 0; i < 5; i++) {
            Phone.tick(50);
        }
        assertFalse("the title moved", Arrays.equals(before, titleLine()));
    }
}
