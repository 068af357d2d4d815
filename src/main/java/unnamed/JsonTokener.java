package unnamed;

/**
 * Reads JSON text one character at a time for JsonObject and JsonArray.
 * Values are read by a small recursive-descent parser in nextValue.
 */
public final class JsonTokener {
	private final String source;
	private int index;

	/** Create a tokener over the given text */
	public JsonTokener(String s) {
		this.source = s;
		this.index = 0;
	}

	/**
	 * Return the next character, or 0 at the end of the text.
	 * The position still advances at the end, so back() after a 0 undoes only that read.
	 */
	public final char next() {
		char c = 0;
		if (this.index < this.source.length()) {
			c = this.source.charAt(this.index);
		}
		// index may pass the length at the end. syntaxError caps the position it reports.
		this.index++;
		return c;
	}

	/** Step back one character so it is read again */
	public final void back() {
		// back at position 0 does nothing.
		if (this.index > 0) {
			this.index--;
		}
	}

	/** Skip spaces, tabs, CR and LF and return the next character, or 0 at the end */
	public final char nextClean() {
		while (true) {
			char c = this.next();
			// Only these four count as space. A form feed, for instance, is returned as a
			// character.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return c;
			}
		}
	}

	/**
	 * Read the next value: a string, a number, true, false, null (JsonObject.NULL),
	 * a JsonObject or a JsonArray
	 */
	public final Object nextValue() throws JsonException {
		char c = this.nextClean();
		if (c == '"') {
			return this.nextString(c);
		}
		if (c == '{') {
			// Pushed back because the JsonObject and JsonArray constructors read the opening
			// bracket themselves.
			this.back();
			return new JsonObject(this);
		}
		if (c == '[') {
			this.back();
			return new JsonArray(this);
		}
		if (c == 0) {
			throw this.syntaxError("Unexpected end of text");
		}

		// Anything else is a bare word: a number or one of the three literals.
		StringBuffer word = new StringBuffer();
		// c was already read by nextClean, so it is the word's first character.
		while (isWordChar(c)) {
			word.append(c);
			c = this.next();
		}
		// The character that ended the word goes back to the caller, e.g. the ',' after 12.
		this.back();

		String text = word.toString();
		if (text.length() == 0) {
			// An empty word means c can start no value, e.g. a stray ':'.
			throw this.syntaxError((new StringBuffer("Unexpected character '")).append(c).append('\'').toString());
		}
		if (text.equals("true")) {
			return Boolean.TRUE;
		}
		if (text.equals("false")) {
			return Boolean.FALSE;
		}
		if (text.equals("null")) {
			return JsonObject.NULL;
		}

		Object number = parseNumber(text);
		// Words such as yes or 1-2 reach here and are rejected.
		if (number == null) {
			throw this.syntaxError((new StringBuffer("Bad value '")).append(text).append('\'').toString());
		}
		return number;
	}

	/**
	 * Read a string up to the closing quote; the opening quote has already been read.
	 * Handles the escapes \" \\ \/ \b \f \n \r \t and \\uXXXX.
	 */
	final String nextString(char quote) throws JsonException {
		StringBuffer buffer = new StringBuffer();
		while (true) {
			char c = this.next();
			if (c == quote) {
				return buffer.toString();
			}

			switch (c) {
			// A raw line break, or the 0 that marks the end of text, before the closing quote is
			// an error.
			case 0:
			case '\n':
			case '\r':
				throw this.syntaxError("Unterminated string");
			case '\\':
				c = this.next();
				switch (c) {
				case '"':
				case '\\':
				case '/':
					buffer.append(c);
					break;
				case 'b':
					buffer.append('\b');
					break;
				case 'f':
					buffer.append('\f');
					break;
				case 'n':
					buffer.append('\n');
					break;
				case 'r':
					buffer.append('\r');
					break;
				case 't':
					buffer.append('\t');
					break;
				case 'u':
					buffer.append(this.nextHexChar());
					break;
				default:
					throw this.syntaxError("Illegal escape");
				}
				break;
			default:
				buffer.append(c);
			}
		}
	}

	/** Read the four hex digits of a \\uXXXX escape */
	private char nextHexChar() throws JsonException {
		int code = 0;
		for (int i = 0; i < 4; i++) {
			// Character.digit gives -1 for any non-hex character, including the 0 at the end of
			// text.
			int digit = Character.digit(this.next(), 16);
			if (digit < 0) {
				throw this.syntaxError("Illegal \\u escape");
			}
			// For example, the digits 0, 0, 4, 1 give 0x41.
			code = (code << 4) | digit;
		}
		return (char) code;
	}

	/** Characters that may appear in a number or a literal word */
	private static boolean isWordChar(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| c == '-' || c == '+' || c == '.';
	}

	/**
	 * Parse a number: Integer or Long for whole numbers (by size), Double when the text has
	 * '.', 'e' or 'E'. Returns null when the text is not a number.
	 */
	static Object parseNumber(String text) {
		int length = text.length();
		if (length == 0) {
			return null;
		}
		char first = text.charAt(0);
		// A leading '+' or '.' is refused, e.g. .5 gives null.
		if (first != '-' && (first < '0' || first > '9')) {
			return null;
		}

		boolean decimal = false;
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			// This marks a decimal only by presence. Whether the mark is well placed is left to
			// Double.parseDouble.
			if (c == '.' || c == 'e' || c == 'E') {
				decimal = true;
			} else if ((c < '0' || c > '9') && c != '-' && c != '+') {
				return null;
			}
		}

		try {
			if (!decimal) {
				try {
					long value = Long.parseLong(text);
					// For example, 3000000000 is outside the int range, so it becomes a Long.
					if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
						return new Integer((int) value);
					}
					return new Long(value);
				} catch (NumberFormatException e) {
					// Too large for a long: fall through to Double.
				}
			}
			// Whole numbers beyond the long range, e.g. 9223372036854775808, become a Double.
			return new Double(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Return a JsonException with the message and the current position */
	public final JsonException syntaxError(String message) {
		// Reads at the end move index past the text, so the position is capped at the length.
		int position = (this.index < this.source.length()) ? this.index : this.source.length();
		return new JsonException((new StringBuffer(message)).append(" at character ").append(position).toString());
	}
}
