package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hdclib.controller.AppController;

import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: exit. It ends the MIDlet, so it runs in a JVM of its own (pom.xml). */
public class ExitTest {

    /** Job 9: "Thoát" asks before exiting; "Không" closes the question; "Có" ends the program. */
    @Test
    public void job9ExitAsksThenExits() throws Exception {
        home();
        key(RIGHT_SOFT);
        // The question's wrapped lines, joined with single spaces.
        String question = String.join(" ", (List<String>) field(overlay(), "lines"));
        assertEquals("Bạn có muốn thoát khỏi ứng dụng không?", question);
        key(RIGHT_SOFT); // "Không"
        assertNull(overlay());
        assertTrue(screen() instanceof MainMenuScreen);
        // Opens the question again, this time to answer "Có".
        key(RIGHT_SOFT);
        key(LEFT_SOFT); // "Có"
        // Captured first, so the wait can see the running MIDlet change.
        Object midlet = AppController.instance.getMidlet();
        waitFor("the program to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
