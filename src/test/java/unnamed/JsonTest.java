package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The JSON parser the server replies go through. */
public class JsonTest {

    /** An array of several objects keeps them all, in order, and nested values are reachable. */
    @Test
    public void arraysKeepEveryObjectInOrderAndNest() throws Exception {
        JsonObject o = new JsonObject("{ \"data\" : { \"item\" : [ {\"id\":\"11\"}, {\"id\":\"12\", \"tags\":[1,2]},"
                + "\n {\"id\":\"13\",\"song\":{\"title\":\"Mưa hồng\"}} ] , \"n\" : 3 } }");
        JsonArray items = o.getObject("data").getArray("item");
        assertEquals(3, items.length());
        for (int i = 0; i < 3; i++) {
            assertEquals("1" + (i + 1), items.getJsonObject(i).getString("id"));
        }
        assertEquals("[1,2]", items.getJsonObject(1).getArray("tags").toString());
        assertEquals("Mưa hồng", items.getJsonObject(2).getObject("song").getString("title"));
        assertEquals(0, new JsonObject("{\"a\":[]}").getArray("a").length());
    }

    /** Escapes in strings, including \\u, come out as the characters they stand for. */
    @Test
    public void stringEscapesAreDecoded() throws Exception {
        JsonObject o = new JsonObject("{\"s\":\"a\\\"b\\\\c\\/d\\n\\t\\u1EA1\\u0041\"}");
        assertEquals("a\"b\\c/d\n\tạA", o.getString("s"));
    }

    /** Numbers sent as strings read as int and long, as plain numbers do. */
    @Test
    public void numbersReadFromStringsAndNumbers() throws Exception {
        JsonObject o = new JsonObject("{\"page\":\"2\",\"size\":\"8000000000\",\"n\":7,\"big\":8000000000,\"neg\":\" -3 \"}");
        assertEquals(2, o.getInt("page"));
        assertEquals(8000000000L, o.getLong("size"));
        assertEquals(7, o.getInt("n"));
        assertEquals(8000000000L, o.getLong("big"));
        assertEquals(-3, o.getInt("neg"));
        expectFailure(() -> new JsonObject("{\"p\":\"abc\"}").getInt("p"));
        expectFailure(() -> new JsonObject("{\"p\":\"2\"}").getInt("q"));
    }

    /** Malformed text is refused with a JsonException. */
    @Test
    public void malformedTextIsRefused() {
        String[] bad = { "", "[1]", "{\"a\":1", "{\"a\" 1}", "{a:1}", "{\"a\":}", "{\"a\":\"x}", "{\"a\":\"\\q\"}",
            "{\"a\":\"\\u12G4\"}", "{\"a\":[1,2}", "{\"a\":tru}", "{\"a\":1 \"b\":2}" };
        for (String text : bad) {
            expectFailure(() -> new JsonObject(text));
        }
    }

    private interface Parse {
        Object run() throws Exception;
    }

    private static void expectFailure(Parse parse) {
        try {
            Object value = parse.run();
            fail("no JsonException, got " + value);
        } catch (JsonException expected) {
            // refused
        } catch (Exception e) {
            throw new AssertionError("not a JsonException", e);
        }
    }
}
