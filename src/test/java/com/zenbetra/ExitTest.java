package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Job 9: exit. "Có" would end the one MIDlet every test shares, so the test stops where the
 * question hands "exit" to the main screen (whose onError("exit") calls AppController.exit).
 */
public class ExitTest {

    /** Job 9: "Thoát" asks before exiting; "Có" hands "exit" to the screen; "Không" closes the question. */
    @Test
    public void job9ExitAsksAndNoClosesTheQuestion() throws Exception {
        home();
        key(RIGHT_SOFT);
        assertTrue(screen() instanceof MainMenuScreen);
        String question = String.join(" ", (List<String>) field(overlay(), "lines")).replaceAll("\\s+", " ");
        assertEquals("Bạn có muốn thoát khỏi ứng dụng không?", question);
        assertEquals("Có", field(overlay(), "leftLabel"));
        assertEquals("exit", field(overlay(), "leftAction"));
        assertEquals("Không", field(overlay(), "rightLabel"));
        key(RIGHT_SOFT);
        assertNull(overlay());
        assertTrue(screen() instanceof MainMenuScreen);
        key(FIRE); // the list takes keys again
        waitFor("the song list", () -> screen() instanceof RingtoneMenuScreen && idle());
    }
}
