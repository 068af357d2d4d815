/*
 * Tests what the app does when the server refuses connections or a load is cancelled, and how the
 * loading bar's percent grows with time. Tests swap the shared server handler, the socket port and
 * the thumbnail mode, and restore() puts back whichever was changed after each test.
 * holdSongReplies blocks every get_song reply on a latch, so a load stays in progress while keys
 * are pressed. The refused-connection test binds a free port and closes it, then resets
 * ServerConnection after pointing AppConfig at that port.
 */
package com.zenbetra;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import unnamed.ListControl;
import unnamed.PageLoader;
import unnamed.ServerConnection;
import unnamed.Strings;

/** Job 10: a server that does not answer, and cancelling a load; the loading bar's time. */
public class NetworkTest {

    /**
     * Counted down mid-test or in restore(), so a held handler thread never waits past its test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Set on the server handler's thread once a get_song request arrives.
     */
    private final AtomicBoolean held = new AtomicBoolean();
    private Function<Map<String, String>, String> catalogue;
    private String port;
    private Integer thumbMode;

    @After
    public void restore() {
        // Releases any still-held reply before the handler is swapped back.
        release.countDown();
        if (catalogue != null) {
            server.handler = catalogue;
        }
        if (thumbMode != null) {
            AppConfig.thumbMode = thumbMode;
        }
        if (port != null) {
            AppConfig.socketPort = port;
            ServerConnection.resetInstance();
        }
    }

    /** Holds every get_song reply back until the test ends. */
    private void holdSongReplies() {
        catalogue = server.handler;
        // Only get_song waits; every request still gets the saved handler's reply.
        server.handler = q -> {
            if ("get_song".equals(q.get("type"))) {
                held.set(true);
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag for the caller; the reply is then returned anyway.
                    Thread.currentThread().interrupt();
                }
            }
            return catalogue.apply(q);
        };
    }

    /** No thumbnail loader left that could try the closed port too. */
    private static boolean thumbnailsDone() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PageLoader && t.isAlive()) {
                return false;
            }
        }
        return true;
    }

    private static int count(String text, String part) {
        int n = 0;
        // Searching again from at + 1 counts overlapping matches: "aaa" holds "aa" twice.
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    /** Job 10: a server that refuses the connection is tried twice, then the loading bar shows the error. */
    @Test
    public void job10UnansweredLoadIsRetriedOnceThenShowsTheError() throws Exception {
        thumbMode = AppConfig.thumbMode;
        // With thumbnails off, no thumbnail load can reach the closed port and add to the attempt
        // count.
        AppConfig.thumbMode = 0;
        home();
        waitFor("the thumbnails", NetworkTest::thumbnailsDone);
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port
        // nothing listens on.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        port = AppConfig.socketPort;
        AppConfig.socketPort = String.valueOf(closed);
        ServerConnection.resetInstance();
        // Drains earlier output so the count below sees only this load's attempts.
        printed();
        key(FIRE);
        waitFor("the error", () -> overlay() != null && field(overlay(), "lines") != null);
        // The first try plus one retry.
        assertEquals("connection attempts", 2, count(printed(), "Socket: socket://127.0.0.1:" + closed + "\n"));
        String text = String.join(" ", (List<String>) field(overlay(), "lines")).replaceAll("\\s+", " ");
        assertEquals(Strings.get("NETWORK_ERROR"), text);
        assertTrue(screen() instanceof RingtoneMenuScreen);
        key(RIGHT_SOFT);
        assertNull(overlay());
        assertTrue(idle());
    }

    /** The right soft key cancels a load in progress; its late reply changes nothing. */
    @Test
    public void rightSoftKeyCancelsALoadInProgress() throws Exception {
        home();
        holdSongReplies();
        key(FIRE);
        waitFor("the song request", held::get);
        // Taken before cancelling, so it can be joined once released and the late reply handled
        // before the checks.
        Thread request = (Thread) field(overlay(), "connection");
        key(RIGHT_SOFT);
        assertNull(overlay());
        assertTrue(idle());
        release.countDown();
        request.join(5000);
        assertTrue(screen() instanceof RingtoneMenuScreen);
        assertNull(overlay());
        Object songs = field(((Object[]) field(screen(), "sections"))[0], "listControl");
        assertEquals(0, ((ListControl) songs).items.size());
    }

    /** The loading bar gains one percent each time more than 300 ms pass, and stops at 100. */
    @Test
    public void loadingBarAdvancesWithTimeUpTo100() throws Exception {
        home();
        holdSongReplies();
        key(FIRE);
        waitFor("the request sent", () -> Integer.valueOf(4).equals(field(overlay(), "percent")));
        paint();
        // Advancing needs more than 300 ms: 300 leaves 4, one more (301 in all) gives 5, and each
        // 301 adds one.
        tick(300);
        assertEquals(4, field(overlay(), "percent"));
        tick(1);
        assertEquals(5, field(overlay(), "percent"));
        tick(301);
        assertEquals(6, field(overlay(), "percent"));
        // A hundred more steps would pass 100, so this checks the cap.
        for (int i = 0; i < 100; i++) {
            tick(301);
        }
        assertEquals(100, field(overlay(), "percent"));
        // Cancels the held load so the test ends with no load in progress.
        key(RIGHT_SOFT);
    }
}
