package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import unnamed.ListControl;
import unnamed.MenuButton;
import unnamed.MessageScreen;
import unnamed.UiWidget;

/** Job 7: buy by SMS, from a song list and from the song screen. */
public class BuyTest {

    private Function<Map<String, String>, String> catalogue;

    /**
     * Tests that replace the server handler keep the original in catalogue, and it is put back
     * after each test.
     */
    @After
    public void restore() {
        if (catalogue != null) {
            server.handler = catalogue;
        }
    }

    private static List<String> sentDialog() throws Exception {
        // The confirmation is a MessageScreen. The sent dialog is the plain overlay that follows
        // it.
        waitFor("the sent dialog", () -> overlay() != null && !(overlay() instanceof MessageScreen));
        return (List<String>) field(overlay(), "lines");
    }

    private static ListControl confirmation() {
        assertTrue("the confirmation shows", overlay() instanceof MessageScreen);
        return (ListControl) field(overlay(), "menuList");
    }

    /** Job 7: "Tải nhạc" on a song row shows the server's text; "Đồng ý" sends TAI 11 NC01 to 8712. */
    @Test
    public void job7DownloadFromTheSongListSendsTheSms() throws Exception {
        Drive.songList();
        Drive.quiet();
        Drive.menu(3); // Nghe thử, Tặng nhạc, Cài nhạc, Tải nhạc
        ListControl list = confirmation();
        UiWidget message = (UiWidget) list.items.getFirst();
        // The wrapped lines are joined with spaces to compare them against the server's text in
        // one piece.
        assertEquals("Tải bài hát, phí 1000đ", String.join(" ", (List<String>) field(message, "lines")).trim());
        assertEquals("Đồng ý", field(message.getPrevSibling(), "title"));
        // The message is item 0 and the button is item 1, so hitRects[1] is the button's tap area.
        assertEquals("the button's tap area ends where it is drawn", message.getPrevSibling().getOriginX()
                + ((MenuButton) message.getPrevSibling()).getWidth(), list.hitRects[1].getX2());
        // DOWN moves focus from the message to the button, and FIRE presses it.
        key(DOWN);
        key(FIRE);
        Drive.heard("[sms] to 8712: TAI 11 NC01\n");
        assertEquals(Arrays.asList("Gửi tin thành công."), sentDialog());
    }

    /** A tap on the button reaches the confirmation, not the song row beneath it. */
    @Test
    public void tapOnTheButtonSendsTheSmsAndOpensNoSong() throws Exception {
        Drive.songList();
        Drive.quiet();
        Drive.menu(3);
        ListControl list = confirmation();
        // Requests are counted first, so only those made after the tap are checked below.
        int before = server.requests.size();
        paint();
        UiWidget button = ((UiWidget) list.items.getFirst()).getPrevSibling();
        // The y adds the list position to the button's own offset, aiming at its vertical middle.
        tap(120, list.getPosition() + 5 + button.getOriginY() + button.getHeight() / 2);
        Drive.heard("[sms] to 8712: TAI 11 NC01\n");
        assertTrue(screen() instanceof RingtoneMenuScreen);
        assertFalse("no song opened", server.requests.subList(before, server.requests.size()).toString()
                .contains("type=play_music"));
        assertEquals(Arrays.asList("Gửi tin thành công."), sentDialog());
    }

    /** Quotes and backslashes in the server's text show as they are, and the SMS still goes. */
    @Test
    public void quotesInTheServersTextShowInTheConfirmation() throws Exception {
        boot();
        catalogue = server.handler;
        // Escaped quotes and a backslash go into the JSON text. The parser must turn them back
        // into plain characters.
        server.handler = q -> catalogue.apply(q).replace("Tải bài hát,", "Tải \\\"Mưa hồng\\\" \\\\ bài hát,");
        Drive.songList();
        Drive.quiet();
        Drive.menu(3);
        UiWidget message = (UiWidget) confirmation().items.getFirst();
        assertEquals("Tải \"Mưa hồng\" \\ bài hát, phí 1000đ", String.join(" ", (List<String>) field(message, "lines")).trim());
        key(DOWN);
        key(FIRE);
        Drive.heard("[sms] to 8712: TAI 11 NC01\n");
    }

    /** "Đóng" on the confirmation closes it and sends nothing. */
    @Test
    public void closeOnTheConfirmationSendsNothing() throws Exception {
        Drive.songList();
        Drive.menu(3);
        confirmation();
        Drive.quiet();
        // The right soft key carries Đóng, the close action.
        key(RIGHT_SOFT);
        assertNull(overlay());
        // No [sms] line in the printed output means no message was sent.
        assertFalse(printed().contains("[sms]"));
    }

    /** "Cài nhạc" on the song screen names the song shown there (PlayerModel's path). */
    @Test
    public void installFromTheSongScreenSendsThatSongsId() throws Exception {
        Drive.songList();
        key(DOWN);
        key(FIRE); // song 12
        // This waits for the song screen to finish loading before its menu is opened.
        waitFor("the song", () -> screen() instanceof SongMenuScreen && idle()
                && ((SongMenuScreen) screen()).playState == 2);
        Drive.quiet();
        Drive.menu(1); // Tặng nhạc, Cài nhạc
        confirmation();
        key(DOWN);
        key(FIRE);
        // The song screen path uses a different number and command than the list's TAI path, with
        // the song's id 12.
        Drive.heard("[sms] to 8722: CAI 12 NC01\n");
        assertEquals(Arrays.asList("Gửi tin thành công."), sentDialog());
    }
}
