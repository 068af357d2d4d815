package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hdclib.controller.Controller;

import java.util.Arrays;

import org.junit.Test;

import unnamed.BaseScreen;
import unnamed.JsonObject;
import unnamed.MessageScreen;
import unnamed.PageInfo;
import unnamed.Strings;
import unnamed.TextWrapper;

/** Job 12: menu actions from a server page (aWAP, which exits, in ExitByWapTest). */
public class MenuActionTest {

    /**
     * The aSMS url "MUA_VIP 11 8799" splits at its last space. "MUA_VIP 11" goes to 8799 and
     * arrives as "MUA VIP 11".
     */
    private static final String PAGE = "{\"message\":\"Gói VIP\",\"menu\":["
            + "{\"title\":\"Nhắn tin\",\"action\":{\"type\":\"aSMS\",\"url\":\"MUA_VIP 11 8799\"}},"
            + "{\"title\":\"Xem\",\"action\":{\"type\":\"aURL\",\"url\":\"http://127.0.0.1/vip?x=1\"}}]}";

    /** Shows a server page over the current screen, as MenuAction.showMessage does. */
    private static void showPage() throws Exception {
        BaseScreen owner = screen();
        MessageScreen page = Controller.createDialog("", owner, Strings.get("COMMON_SELECT"), "agree",
                Strings.get("COMMON_CLOSE"), "close");
        page.setupContent(new PageInfo(new JsonObject(PAGE)));
        owner.setOverlay(page);
    }

    /** Job 12: aSMS sends the text before the url's last space to the number after it; aURL loads the url with the category query. */
    @Test
    public void job12PageActionsSendTheSmsAndLoadTheUrl() throws Exception {
        Drive.songList();
        Drive.quiet();
        showPage();
        // One DOWN focuses "Nhắn tin", the first menu row.
        key(DOWN);
        key(FIRE);
        Drive.heard("[sms] to 8799: MUA VIP 11\n");
        waitFor("the sent dialog", () -> overlay() != null && !(overlay() instanceof MessageScreen));
        assertEquals(Arrays.asList("Gửi tin thành công."), field(overlay(), "lines"));
        key(RIGHT_SOFT);

        showPage();
        // Two DOWNs focus "Xem", the second menu row.
        key(DOWN);
        key(DOWN);
        key(FIRE);
        // The url already has a query, so app and refCode follow with "&".
        String url = "http://127.0.0.1/vip?x=1&app=" + AppConfig.appCode + "&refCode=NC01";
        waitFor(url, () -> server.requests.contains(url));
        waitFor("the load to end", hdclib.controller.Phone::idle);
    }

    /** wrapText breaks at the last space that fits, mid-word when there is none, and keeps a newline. */
    @Test
    public void wrapTextBreaksAtSpacesMidWordAndNewlines() throws Exception {
        boot();
        TextWrapper font = Controller.getTextFont();
        // "aaa b" fits but "aaa bbb" does not, so the line breaks at the space.
        assertArrayEquals(new String[] { "aaa", "bbb" }, MenuAction.wrapText("aaa bbb", width(font, "aaa b"), font));
        // With no space at all, the text breaks mid-word at the width of "abc".
        assertArrayEquals(new String[] { "abc", "def" }, MenuAction.wrapText("abcdef", width(font, "abc"), font));
        // The newline stays at the end of its line.
        assertArrayEquals(new String[] { "ab\n", "cd" }, MenuAction.wrapText("ab\ncd", 1000, font));
        assertArrayEquals(new String[] { "a b c" }, MenuAction.wrapText("a b c", 1000, font));
        // Empty text gives no lines at all.
        assertArrayEquals(new String[0], MenuAction.wrapText("", 1000, font));
    }

    /**
     * The sum of the font's character widths for the text.
     */
    private static int width(TextWrapper font, String text) {
        int w = 0;
        for (char c : text.toCharArray()) {
            w += font.charWidth(c);
        }
        return w;
    }
}
