package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hdclib.controller.Phone;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import unnamed.DownloadScreen;
import unnamed.ImageTextItem;
import unnamed.UiWidget;

/** Job 2: the categories on the main screen. */
public class CategoriesTest {

    /**
     * Holds the server's own handler while a test swaps in another, so restore() can put it back.
     */
    private Function<Map<String, String>, String> catalogue;

    @After
    public void restore() {
        // Null when the test never replaced the handler, as in the thumbnail-off test, so there is
        // nothing to put back.
        if (catalogue != null) {
            Phone.server.handler = catalogue;
        }
        // The delay, thumbnail mode and handler are static and shared, so each test resets them
        // before the next one starts.
        Phone.server.delay = 0;
        AppConfig.thumbMode = 1;
    }

    /** Serves six categories, "Mục 1" to "Mục 6", each with its own thumbnail. */
    private void sixCategories() throws Exception {
        Phone.boot();
        // Captured before the swap, because the new handler passes every other request on to it.
        catalogue = Phone.server.handler;
        StringBuilder six = new StringBuilder("{\"type\":\"get_categories\",\"categories\":[");
        for (int i = 1; i <= 6; i++) {
            six.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"Mục ").append(i)
                    .append("\",\"icon_url\":\"http://app.example/t/c").append(i).append(".png\"}");
        }
        String reply = six.append("]}").toString();
        // Only get_categories gets the six-row reply. Thumbnails and the rest are still served as
        // before.
        Phone.server.handler = q -> "get_categories".equals(q.get("type")) ? reply : catalogue.apply(q);
    }

    /**
     * Job 2: the main screen loads get_categories behind the loading bar, lists the names, fetches
     * every category's thumbnail in the background, and moves the focus down, scrolling to it.
     */
    @Test
    public void categoriesLoadWithThumbnailsAndScrollToTheFocus() throws Exception {
        sixCategories();
        // Slows the reply so the loading bar is still up when the check below runs.
        Phone.server.delay = 300;

        AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
        assertTrue("the loading bar shows", Phone.overlay() instanceof DownloadScreen);
        // Back to no delay, so the thumbnail fetches are not slowed too.
        Phone.server.delay = 0;
        Drive.shown(MainMenuScreen.class);
        Drive.rowsAre("Mục 1", "Mục 2", "Mục 3", "Mục 4", "Mục 5", "Mục 6");
        assertNull(Phone.overlay());

        List<UiWidget> rows = Drive.rows();
        // Thumbnails arrive in the background after the names show, so this waits rather than
        // asserts at once.
        Phone.waitFor("every thumbnail", () -> rows.stream().allMatch(r -> ((ImageTextItem) r).isLoaded()));
        for (int i = 1; i <= 6; i++) {
            assertTrue(Phone.server.requests.contains("http://app.example/t/c" + i + ".png"));
        }

        Phone.key(Phone.DOWN);
        assertSame(rows.get(1), Drive.list().getCurrent());
        Phone.key(Phone.UP);
        assertSame(rows.get(0), Drive.list().getCurrent());
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.DOWN);
        }
        assertSame(rows.get(5), Drive.list().getCurrent());
        for (int i = 0; i < 6; i++) { // each tick scrolls half the distance left
            Phone.tick(50);
        }
        int offset = (Integer) Phone.field(Drive.list(), "scrollOffset");
        int view = (Integer) Phone.field(Drive.list(), "viewHeight");
        // The offset must be positive, and 5 * 51 + 50 = 305 must not exceed offset + view.
        assertTrue("scrolled to the focused row: " + offset, offset > 0 && 5 * 51 + 50 <= offset + view);
    }

    /** A drag scrolls the list by as much, from its top and never past its end. */
    @Test
    public void dragScrollsWithinTheList() throws Exception {
        sixCategories();
        Phone.home();
        Drive.rowsAre("Mục 1", "Mục 2", "Mục 3", "Mục 4", "Mục 5", "Mục 6");
        Phone.drag(120, 100, 115);
        int offset = (Integer) Phone.field(Drive.list(), "scrollOffset");
        assertTrue("a short drag at the top scrolls: " + offset, offset > 0);
        Phone.drag(120, 100, 130);
        // The second drag goes past the end, so the offset stays where the first drag left it.
        assertEquals("a drag past the end is dropped", offset, Phone.field(Drive.list(), "scrollOffset"));
    }

    /** With thumbnails turned off, the rows have no icon and still show the names. */
    @Test
    public void rowsWithoutThumbnailsShowTheirNames() throws Exception {
        Phone.boot();
        AppConfig.thumbMode = 0;
        Phone.home();
        UiWidget second = Drive.rows().get(1);
        int top = Drive.list().getPosition() + 5 + second.getOriginY();
        // One 240-pixel-wide band exactly as tall as the second row.
        int[] row = new int[240 * second.getHeight()];
        Phone.paint().getRGB(row, 0, 240, 0, top, 240, second.getHeight());
        // A pixel counts as dark when its red, green and blue add up to under 200, e.g. 0x404040
        // gives 192. Any dark pixel means the name was drawn.
        assertTrue("the name is drawn", Arrays.stream(row).anyMatch(p -> (p & 0xff) + (p >> 8 & 0xff) + (p >> 16 & 0xff) < 200));
    }
}
