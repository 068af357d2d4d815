package unnamed;

import static org.junit.Assert.assertEquals;

import hdclib.controller.Controller;
import hdclib.controller.Phone;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** TextWrapper.wrap, which lays out every dialog's message (Screen.setMessage). */
public class TextWrapTest {

    private TextWrapper font;

    @Before
    public void font() throws Exception {
        Phone.boot();
        font = Controller.getTextFont();
    }

    /** A line breaks before the word that does not fit; the space at the break is dropped. */
    @Test
    public void wrapBreaksBetweenWordsAndDropsTheSpace() {
        assertEquals(Arrays.asList("aaa", "bbb"), font.wrap("aaa bbb", font.stringWidth("aaa b")));
        assertEquals(Arrays.asList("a b c"), font.wrap("a b c", 1000));
    }

    /** A word wider than the line is cut; a newline ends a line; wrapAtNewlines marks the paragraph. */
    @Test
    public void wrapCutsLongWordsAndEndsLinesAtNewlines() {
        assertEquals(Arrays.asList("abc", "def"), font.wrap("abcdef", font.stringWidth("abc")));
        assertEquals(Arrays.asList("ab", "cd"), font.wrap("ab\ncd", 1000));
        assertEquals(Arrays.asList("ab", "", "cd"), font.wrapAtNewlines("ab\ncd", 1000));
    }

    /** A character wider than the line still takes a line of its own, so wrapping ends. */
    @Test(timeout = 10000)
    public void characterWiderThanTheLineTakesALineOfItsOwn() {
        int narrow = font.stringWidth("W") - 1;
        assertEquals(Arrays.asList("W", "W"), font.wrap("WW", narrow));
        assertEquals(Arrays.asList("W", "W"), font.wrapAtNewlines("WW", narrow));
    }
}
