package unnamed;

import static hdclib.controller.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbetra.MainMenuScreen;
import com.zenbetra.SearchScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 11: the bottom option menu's keys. */
public class OptionMenuTest {

    private final List<Object> chosen = new ArrayList<>();

    /** A menu A, B, C with the header "Back", reporting what it hands on. */
    private OptionMenu menu(MenuPage page) throws Exception {
        boot();
        OptionMenu menu = new OptionMenu();
        for (String label : new String[] { "A", "B", "C" }) {
            page.addItem(new MenuItem(label.charAt(0), label));
        }
        menu.setRoot(page);
        menu.setHeader(new MenuHeader(0, "Back"));
        menu.addListener(v -> chosen.add(v.getValue()));
        return menu;
    }

    private String lastChosen() {
        Object last = chosen.get(chosen.size() - 1);
        return last instanceof MenuItem ? ((MenuItem) last).getLabel() : ((MenuHeader) last).getText();
    }

    /** Job 11: the left soft key opens the menu, up wraps to its last item, the left soft key chooses it; the right soft key sends the header. */
    @Test
    public void job11LeftSoftKeyOpensUpWrapsAndTheHeaderGoesBack() throws Exception {
        home();
        key(LEFT_SOFT);
        assertTrue(((OptionMenu) field(screen(), "optionMenu")).isOpen());
        key(UP); // from the first item to the last, "Tra cứu"
        key(LEFT_SOFT);
        assertTrue(screen() instanceof SearchScreen);
        key(RIGHT_SOFT); // "Quay lại"
        assertTrue(screen() instanceof MainMenuScreen);
        waitFor("the categories", hdclib.controller.Phone::idle);
    }

    /** Up and down wrap both ways; fire and the left soft key choose and close; the right soft key only closes. */
    @Test
    public void openMenuKeysWrapChooseAndClose() throws Exception {
        MenuPage page = new MenuPage();
        OptionMenu menu = menu(page);
        menu.handleKey(LEFT_SOFT);
        menu.handleKey(UP);
        assertEquals(2, page.getIndex());
        menu.handleKey(DOWN);
        assertEquals(0, page.getIndex());
        menu.handleKey(DOWN);
        menu.handleKey(FIRE);
        assertEquals("B", lastChosen());
        assertFalse(menu.isOpen());

        menu.handleKey(LEFT_SOFT);
        assertEquals("reopens on the first item", 0, page.getIndex());
        menu.handleKey(LEFT_SOFT);
        assertEquals("A", lastChosen());

        menu.handleKey(LEFT_SOFT);
        menu.handleKey(DOWN);
        menu.handleKey(RIGHT_SOFT);
        assertFalse(menu.isOpen());
        assertEquals(2, chosen.size());
    }

    /** While closed: the right soft key sends the header, other keys pass to the screen, an empty menu stays shut. */
    @Test
    public void closedMenuKeys() throws Exception {
        OptionMenu menu = menu(new MenuPage());
        assertTrue(menu.handleKey(RIGHT_SOFT));
        assertEquals("Back", lastChosen());
        for (int key : new int[] { UP, DOWN, LEFT, RIGHT, FIRE }) {
            assertFalse("key " + key, menu.handleKey(key));
        }
        assertFalse(menu.isOpen());
        assertEquals(1, chosen.size());

        OptionMenu empty = new OptionMenu();
        empty.setRoot(new MenuPage());
        assertTrue(empty.handleKey(LEFT_SOFT));
        assertFalse(empty.isOpen());
    }
}
