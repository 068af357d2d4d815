package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * JSON object parser
 * Supports: construction from text or JsonTokener, typed getters by key, toString
 */
public final class JsonObject {
	/** The single value that stands for JSON null, since a Hashtable cannot hold null */
	static final Object NULL = new NullValue();

	/**
	 * A value is never Java null, because JSON null is stored as NULL. A null from get therefore
	 * means the key is absent.
	 */
	private final Hashtable members = new Hashtable();

	/** Parse a JSON object from text */
	public JsonObject(String source) throws JsonException {
		this(new JsonTokener(source));
	}

	/**
	 * Parse a JSON object from the tokener
	 * Must start with '{', members "key" : value separated by ',' or ';', end with '}'
	 */
	public JsonObject(JsonTokener x) throws JsonException {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		// '{}' returns with no members. Otherwise the character is pushed back so the loop reads
		// it as the first key.
		if (x.nextClean() == '}') {
			return;
		}
		x.back();

		while (true) {
			char c = x.nextClean();
			// 0 means the text ran out before the closing brace.
			if (c == 0) {
				throw x.syntaxError("A JSONObject text must end with '}'");
			}
			if (c != '"') {
				throw x.syntaxError("A JSONObject key must be a string");
			}
			String key = x.nextString(c);

			if (x.nextClean() != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			// A repeated key replaces the earlier value.
			this.members.put(key, x.nextValue());

			// Either ',' or ';' separates members, and a separator directly before '}' is
			// accepted, as in JsonArray.
			switch (x.nextClean()) {
			case ',':
			case ';':
				if (x.nextClean() == '}') {
					return;
				}
				x.back();
				break;
			case '}':
				return;
			default:
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/** True when the key is present, even if its value is null */
	public final boolean has(String key) {
		return this.members.containsKey(key);
	}

	/** Get any value as text: strings as they are, numbers and booleans as text */
	public final String getString(String key) throws JsonException {
		// Nested objects and arrays come back as their JSON text.
		return this.get(key).toString();
	}

	/**
	 * Get a value as an int. The value may be a number or a numeric string; numbers
	 * with a fraction are truncated.
	 */
	public final int getInt(String key) throws JsonException {
		Object number = this.getNumber(key);
		if (number instanceof Integer) {
			return ((Integer) number).intValue();
		}
		// Longs and Doubles are narrowed. For example, 3.9 gives 3, and a long beyond the int
		// range keeps only its low 32 bits.
		return (int) toLong(number);
	}

	/** Get a value as a long. The value may be a number or a numeric string. */
	public final long getLong(String key) throws JsonException {
		return toLong(this.getNumber(key));
	}

	/** Get a nested JsonObject; throws if the value is of another type */
	public final JsonObject getObject(String key) throws JsonException {
		Object value = this.get(key);
		if (value instanceof JsonObject) {
			return (JsonObject) value;
		}
		throw new JsonException((new StringBuffer("JSONObject[")).append(quote(key)).append("] is not a JSONObject.").toString());
	}

	/** Get a nested JsonArray; throws if the value is of another type */
	public final JsonArray getArray(String key) throws JsonException {
		Object value = this.get(key);
		if (value instanceof JsonArray) {
			return (JsonArray) value;
		}
		throw new JsonException((new StringBuffer("JSONObject[")).append(quote(key)).append("] is not a JSONArray.").toString());
	}

	/** Get a value; a missing key throws */
	private Object get(String key) throws JsonException {
		Object value = this.members.get(key);
		// Because NULL stands for JSON null, null here can only mean the key is missing.
		if (value == null) {
			throw new JsonException((new StringBuffer("JSONObject[")).append(quote(key)).append("] not found.").toString());
		}
		return value;
	}

	/** Get a value as Integer, Long or Double; a numeric string is parsed */
	private Object getNumber(String key) throws JsonException {
		Object value = this.get(key);
		if (value instanceof String) {
			// Spaces around the text are ignored, e.g. " 42 " gives Integer 42. Text that is not a
			// number falls through to the throw.
			Object number = JsonTokener.parseNumber(((String) value).trim());
			if (number != null) {
				return number;
			}
		} else if (value instanceof Integer || value instanceof Long || value instanceof Double) {
			return value;
		}
		throw new JsonException((new StringBuffer("JSONObject[")).append(quote(key)).append("] is not a number.").toString());
	}

	/** Convert an Integer, Long or Double to a long */
	private static long toLong(Object number) {
		if (number instanceof Integer) {
			return ((Integer) number).intValue();
		}
		if (number instanceof Long) {
			return ((Long) number).longValue();
		}
		// Only Integer, Long and Double reach here. A Double is truncated toward zero, e.g. -2.7
		// gives -2.
		return (long) ((Double) number).doubleValue();
	}

	/**
	 * Write a value as JSON text: null as "null", strings quoted and escaped, numbers and
	 * booleans as text, JsonObject and JsonArray by their toString
	 */
	public static String valueToString(Object value) throws JsonException {
		// Java null and NULL are both written as null.
		if (value == null || value == NULL) {
			return "null";
		}
		if (value instanceof String) {
			return quote((String) value);
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean
				|| value instanceof JsonObject || value instanceof JsonArray) {
			return value.toString();
		}
		// Any other object is written as a string.
		return quote(value.toString());
	}

	/** Quote a string for JSON, escaping quotes, backslashes and control characters */
	public static String quote(String text) {
		if (text == null) {
			return "null";
		}
		int length = text.length();
		StringBuffer buffer = new StringBuffer(length + 2);
		buffer.append('"');
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				buffer.append("\\\"");
				break;
			case '\\':
				buffer.append("\\\\");
				break;
			case '\b':
				buffer.append("\\b");
				break;
			case '\f':
				buffer.append("\\f");
				break;
			case '\n':
				buffer.append("\\n");
				break;
			case '\r':
				buffer.append("\\r");
				break;
			case '\t':
				buffer.append("\\t");
				break;
			default:
				// Other control characters get a four-digit hex code padded with zeros, e.g. char
				// 0x1F gives 001f.
				if (c < ' ') {
					String hex = Integer.toHexString(c);
					buffer.append("\\u");
					for (int pad = hex.length(); pad < 4; pad++) {
						buffer.append('0');
					}
					buffer.append(hex);
				} else {
					buffer.append(c);
				}
			}
		}
		buffer.append('"');
		return buffer.toString();
	}

	/** Write the object as JSON text; member order is not kept. Returns null on failure. */
	public final String toString() {
		try {
			StringBuffer buffer = new StringBuffer("{");
			Enumeration keys = this.members.keys();
			boolean first = true;
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (!first) {
					buffer.append(',');
				}
				first = false;
				buffer.append(quote(key)).append(':').append(valueToString(this.members.get(key)));
			}
			return buffer.append('}').toString();
		} catch (Exception e) {
			// toString cannot declare JsonException, so a failure yields null instead.
			return null;
		}
	}
}
