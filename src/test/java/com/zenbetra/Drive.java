package com.zenbetra;

import static org.junit.Assert.assertEquals;

import hdclib.controller.AppController;
import hdclib.controller.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import unnamed.BaseScreen;
import unnamed.ListControl;
import unnamed.Section;
import unnamed.UiWidget;

/** Steps the screen tests share, and what a screen shows. */
final class Drive {

    /**
     * Collects printed text across the polls of heard(). A match is still found when it arrived in
     * an earlier read.
     */
    private static final StringBuilder heard = new StringBuilder();

    private Drive() {
    }

    /** Opens the bottom menu and chooses the item at this index. */
    static void menu(int index) {
        // The left soft key opens the menu. Each DOWN moves one item from the first.
        Phone.key(Phone.LEFT_SOFT);
        for (int i = 0; i < index; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    /** From a fresh main screen, fire opens category 1's song list, its first song (id 11) focused. */
    static RingtoneMenuScreen songList() throws Exception {
        Phone.home();
        Phone.key(Phone.FIRE);
        return shown(RingtoneMenuScreen.class);
    }

    /** Waits until a screen of this type shows with no load in progress. */
    static <T extends BaseScreen> T shown(Class<T> type) throws InterruptedException {
        Phone.waitFor(type.getSimpleName(), () -> type.isInstance(Phone.screen()) && Phone.idle());
        return type.cast(Phone.screen());
    }

    static ListControl list() {
        // The list control of the current screen's first section, read by reflection.
        return (ListControl) Phone.field(((Section[]) Phone.field(Phone.screen(), "sections"))[0], "listControl");
    }

    /** The rows of the screen's list, top down. */
    static List<UiWidget> rows() {
        List<UiWidget> rows = new ArrayList<>();
        // From the first item, getPrevSibling leads to the next row down, so the rows come out top
        // down.
        for (UiWidget w = list().items.getFirst(); w != null; w = w.getPrevSibling()) {
            rows.add(w);
        }
        return rows;
    }

    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        rows().forEach(w -> titles.add((String) Phone.field(w, "title")));
        return titles;
    }

    /** Waits until the rows show these titles. */
    static void rowsAre(String... titles) throws InterruptedException {
        List<String> expected = Arrays.asList(titles);
        try {
            Phone.waitFor("the rows " + expected, () -> expected.equals(titles()));
        } catch (AssertionError timedOut) {
            // On timeout this asserts again, so the failure shows the expected and the actual
            // titles side by side.
            assertEquals(expected, titles());
        }
    }

    /** The text of the dialog over the screen, or null. */
    static String message() {
        Object overlay = Phone.overlay();
        // No overlay, or an overlay whose "lines" is null, gives null.
        Vector<?> lines = overlay == null ? null : (Vector<?>) Phone.field(overlay, "lines");
        if (lines == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // Each line is trimmed and joined with one space. The first line gets no leading space.
        lines.forEach(l -> text.append(text.length() == 0 ? "" : " ").append(l.toString().trim()));
        return text.toString();
    }

    /** Waits until the dialog over the screen says this. */
    static void says(String text) throws InterruptedException {
        try {
            Phone.waitFor("the dialog " + text, () -> text.equals(message()));
        } catch (AssertionError timedOut) {
            assertEquals(text, message());
        }
    }

    static int count(String type) {
        // Streams the request list under its own lock.
        synchronized (Phone.server.requests) {
            // The trailing "&" keeps one type from matching a longer type that starts with the
            // same name.
            return (int) Phone.server.requests.stream().filter(r -> r.startsWith("type=" + type + "&")).count();
        }
    }

    /** Forgets what was printed so far. */
    static void quiet() throws Exception {
        // Reading the printed output here drops it, so heard() sees only what comes after.
        Phone.printed();
        heard.setLength(0);
    }

    /** Waits until this was printed since {@link #quiet()}; returns all printed since. */
    static String heard(String what) throws InterruptedException {
        Phone.waitFor(what, () -> {
            try {
                heard.append(Phone.printed());
            } catch (Exception e) {
                // printed() throws a checked exception, which the wait condition cannot, so it is
                // rethrown as a failure.
                throw new AssertionError(e);
            }
            return heard.indexOf(what) >= 0;
        });
        return heard.toString();
    }

    /** What the display shows, once it is of this type. */
    static Object shows(Class<?> type) throws InterruptedException {
        Phone.waitFor("a " + type.getSimpleName(), () -> type.isInstance(AppController.instance.getDisplay().getCurrent()));
        return AppController.instance.getDisplay().getCurrent();
    }

    /** Types into the text box shown, leaves it with "Chọn" (keep) or "Hủy", and waits for the canvas. */
    static void answer(String text, boolean keep) throws InterruptedException {
        TextBox box = (TextBox) shows(TextBox.class);
        box.setString(text);
        Command command = (Command) Phone.field(Phone.screen(), keep ? "selectCommand" : "cancelCommand");
        ((CommandListener) Phone.screen()).commandAction(command, box);
        // Waits for the canvas before any further key, since keys go to the canvas.
        shows(hdclib.controller.MainCanvas.class);
    }

    /** From the main screen's "Tra cứu", fills the fields given (null: left empty) and searches. */
    static void search(String song, String singer) throws Exception {
        Phone.home();
        menu(1);
        shown(SearchScreen.class);
        // The song field comes first, then the singer field. DOWN follows each one, filled or not,
        // so the final FIRE lands on the button.
        for (String field : new String[] { song, singer }) {
            if (field != null) {
                Phone.key(Phone.FIRE);
                answer(field, true);
            }
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }
}
