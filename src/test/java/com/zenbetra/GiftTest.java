package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hdclib.controller.AppController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;

import unnamed.MessageScreen;

/** Job 8: gift a song by SMS to a phone number. */
public class GiftTest {

    /**
     * The server's own handler, kept only by the test that replaces it.
     */
    private Function<Map<String, String>, String> catalogue;

    @After
    public void restore() {
        if (catalogue != null) {
            server.handler = catalogue;
        }
    }

    /** Chooses "Tặng nhạc" (that many rows down the bottom menu) and waits for the number box. */
    private static TextBox giftBox(int row) throws Exception {
        // The menu row depends on the screen: 1 on the song list, 0 on the song screen, 3 on
        // search results.
        Drive.menu(row);
        TextBox box = (TextBox) field(screen(), "phoneBox");
        // The box is shown as a result of the key, so this waits until the display holds it.
        waitFor("the phone-number box", () -> AppController.instance.getDisplay().getCurrent() == box);
        return box;
    }

    /** Types the number and presses the box's "Chọn", as the phone's TextBox does. */
    private static void enter(TextBox box, String number) {
        box.setString(number);
        ((CommandListener) screen()).commandAction((Command) field(screen(), "selectCommand"), box);
    }

    private static void confirm() {
        assertTrue("the confirmation shows", overlay() instanceof MessageScreen);
        // Moves to the confirmation's option and fires it, which sends the SMS.
        key(DOWN);
        key(FIRE);
    }

    /** Job 8: "Tặng nhạc" asks for a number; a valid one goes into the SMS for the focused song. */
    @Test
    public void job8GiftSendsTheNumberInTheSms() throws Exception {
        Drive.songList();
        key(DOWN); // song 12
        Drive.quiet();
        // The spaces around the number are trimmed, so the SMS carries "0912345678".
        enter(giftBox(1), " 0912345678 ");
        confirm();
        // The SMS reads TANG, the song id, NC01, then the number.
        Drive.heard("[sms] to 8732: TANG 12 NC01 0912345678\n");
        // The sent dialog is the overlay that replaces the confirmation.
        waitFor("the sent dialog", () -> overlay() != null && !(overlay() instanceof MessageScreen));
        assertEquals(Arrays.asList("Gửi tin thành công."), field(overlay(), "lines"));
    }

    /** An invalid number shows the error dialog, back on the canvas, and offers no SMS. */
    @Test
    public void invalidNumberShowsTheErrorAndSendsNothing() throws Exception {
        Drive.songList();
        TextBox box = giftBox(1);
        enter(box, "09a");
        // The error dialog shows on the canvas once the box is left.
        waitFor("the canvas", () -> AppController.instance.getDisplay().getCurrent() == canvas());
        assertFalse(overlay() instanceof MessageScreen);
        assertEquals(Arrays.asList("Số điện thoại không hợp lệ"), field(overlay(), "lines"));
        assertEquals("the text stays in the box", "09a", box.getString());
    }

    /** The gift from the song screen (SongMenuScreen and PlayerModel's own path). */
    @Test
    public void giftFromTheSongScreenSendsThatSong() throws Exception {
        Drive.songList();
        key(FIRE); // song 11
        waitFor("the song", () -> screen() instanceof SongMenuScreen && idle()
                && ((SongMenuScreen) screen()).playState == 2);
        Drive.quiet();
        // Eleven digits, the longest number the rule accepts.
        enter(giftBox(0), "84912345678");
        confirm();
        Drive.heard("[sms] to 8732: TANG 11 NC01 84912345678\n");
    }

    /** On search results, the gift works again on a page with results after an empty page. */
    @Test
    public void giftOnResultsAfterAnEmptyPage() throws Exception {
        boot();
        catalogue = server.handler;
        // Page 2 comes back with its item array emptied. Every other request is answered as usual.
        server.handler = q -> "2".equals(q.get("p")) ? catalogue.apply(q).replaceAll("\"item\":\\[[^\\]]*\\]", "\"item\":[]")
                : catalogue.apply(q);
        Drive.search("n", null);
        Drive.shown(SongSearchScreen.class);
        key(RIGHT);
        Drive.says("Không tìm thấy kết quả tra cứu");
        key(RIGHT_SOFT); // "Đóng"
        // Back to page 1, whose rows come from the catalogue.
        key(LEFT);
        Drive.rowsAre("Mưa hồng", "Hà Nội mùa thu", "Biển nhớ", "Nối vòng tay lớn", "Như cánh vạc bay");
        // the rows show just before the loader sets hasResults
        waitFor("the results flag", () -> (Boolean) field(screen(), "hasResults"));
        Drive.quiet();
        enter(giftBox(3), "0912345678");
        confirm();
        Drive.heard("[sms] to 8732: TANG 11 NC01 0912345678\n");
    }

    /** The phone-number rule the three song screens share: 1 to 11 characters, digits only. */
    @Test
    public void phoneNumberRuleIsTheSameOnTheThreeScreens() throws Exception {
        for (Class<?> screen : new Class<?>[] { RingtoneMenuScreen.class, SongSearchScreen.class,
                SongMenuScreen.class }) {
            // A private static method on each screen, so it is made accessible and invoked with no
            // instance.
            Method valid = screen.getDeclaredMethod("isValidPhoneNumber", String.class);
            valid.setAccessible(true);
            // The two bounds that pass: 1 character and 11 characters.
            for (String number : new String[] { "0", "12345678901" }) {
                assertEquals(screen.getSimpleName() + " " + number, true, valid.invoke(null, number));
            }
            // Rejected: empty, 12 digits, a letter, a plus sign, a minus sign and a space.
            for (String number : new String[] { "", "123456789012", "09a", "+8491", "-1", "09 12" }) {
                assertEquals(screen.getSimpleName() + " '" + number + "'", false, valid.invoke(null, number));
            }
        }
    }

    /** "Hủy" on the number box returns to the list and sends nothing. */
    @Test
    public void cancelOnTheNumberBoxSendsNothing() throws Exception {
        Drive.songList();
        TextBox box = giftBox(1);
        box.setString("0912345678");
        ((CommandListener) screen()).commandAction((Command) field(screen(), "cancelCommand"), box);
        waitFor("the canvas", () -> AppController.instance.getDisplay().getCurrent() == canvas());
        // No overlay means no confirmation and no dialog was opened.
        assertNull(overlay());
    }
}
