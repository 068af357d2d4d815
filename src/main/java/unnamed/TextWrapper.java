/*
 * Breaks text into lines that fit a pixel width, using the subclass's stringWidth, and draws those
 * lines; subclasses supply font measurement and drawing. wrap and wrapAtNewlines share one greedy
 * pass per line. Each pass takes a word, then keeps adding space-separated words until the next
 * word would exceed maxWidth, a newline appears, or the text ends, and it emits the substring up
 * to the last word that fit. wrapAtNewlines also adds an empty entry after each explicit newline,
 * and drawLines turns that entry into half a line of vertical space.
 */
package unnamed;

import java.util.Vector;

public abstract class TextWrapper {

	public abstract int charWidth(char charAt);

	public abstract int stringWidth(String text);

	public abstract int getHeight();

	public abstract void drawText(GraphicsWrapper g, String text, int x, int y);

	public abstract void drawTextAligned(GraphicsWrapper g, String text, int x, int y, int anchor);

	/**
	 * Only space and '\n' separate words; tabs and every other character count as part of a word.
	 */
	private static boolean isWhitespace(char c) {
		return ((c == ' ') || (c == '\n'));
	}

	public final Vector wrap(String sourceText, int maxWidth) {
 		Vector result = new Vector();

		int currIn = 0;
		while (currIn < sourceText.length()) {
			// iIn2 marks where the current line starts, iOut1 the end of the last word that fit,
			// and iOut2 the end of the emitted line.
			int iIn2 = currIn;

			int iOut1 = currIn;
			int iOut2 = currIn;

			while (currIn < sourceText.length() && !isWhitespace(sourceText.charAt(currIn))) {
				++currIn;
			}

			int wordWidth, totalWidth;

			// A single word wider than the line is cut character by character from its end until
			// the rest fits; its first character always stays, even when it alone is wider than
			// maxWidth, so every line consumes input.
			if ((totalWidth = stringWidth(sourceText.substring(iIn2, currIn))) > maxWidth) {
				while (totalWidth > maxWidth && currIn > iIn2 + 1) {
					wordWidth = stringWidth(String.valueOf(sourceText.charAt(--currIn)));
					totalWidth -= wordWidth;
				}

				// The shortened word forms the line by itself, and its remaining characters begin
				// the next pass.
				iOut2 = currIn;
			} else {
				boolean finished = false;

				do {
					iOut1 = currIn;

					// Spaces after a word are skipped but left out of the line, because iOut1 was
					// saved before them, so the next line never starts with them.
					while (currIn < sourceText.length() && sourceText.charAt(currIn) == ' ') {
						++currIn;
					}

					if (currIn == sourceText.length()) {
						iOut2 = iOut1;
						finished = true;
					} else {
						switch (sourceText.charAt(currIn)) {
							case '\n':
								iOut2 = iOut1;
								++currIn;
								finished = true;
								break;

							default:
								// The width includes the skipped spaces, so trailing spaces alone
								// can end the line.
								if (stringWidth(sourceText.substring(iIn2, currIn)) > maxWidth) {
									finished = true;
									iOut2 = iOut1;
								}
								break;
						}
					}

					if (!finished) {
						int wordStart = currIn;

						do {
							++currIn;
						} while (currIn < sourceText.length() && !isWhitespace(sourceText.charAt(currIn)));

						// the next word does not fit; it starts the following line
						if (stringWidth(sourceText.substring(iIn2, currIn)) > maxWidth) {
							iOut2 = iOut1;
							currIn = wordStart;
							finished = true;
						}
					}
				} while (!finished);
			}

			// Example with one unit per character and maxWidth 5: "ab cd ef" gives "ab cd" (adding
			// the space before "ef" makes 6), then the next pass starts at "ef". An empty input
			// yields an empty Vector, and a line starting at '\n' yields "".
			result.addElement(sourceText.substring(iIn2, iOut2));
		}
		return result;
	}

	public final Vector wrapAtNewlines(String sourceText, int maxWidth) {
 		Vector result = new Vector();

		int currIn = 0;
		while (currIn < sourceText.length()) {
			boolean isNewLine = false;
			int iIn2 = currIn;

			int iOut1 = currIn;
			int iOut2 = currIn;

			while (currIn < sourceText.length() && !isWhitespace(sourceText.charAt(currIn))) {
				++currIn;
			}

			int wordWidth, totalWidth;

			if ((totalWidth = stringWidth(sourceText.substring(iIn2, currIn))) > maxWidth) {
				while (totalWidth > maxWidth && currIn > iIn2 + 1) {
					wordWidth = stringWidth(String.valueOf(sourceText.charAt(--currIn)));
					totalWidth -= wordWidth;
				}

				iOut2 = currIn;
			} else {
				boolean finished = false;

				do {
					iOut1 = currIn;

					while (currIn < sourceText.length() && sourceText.charAt(currIn) == ' ') {
						++currIn;
					}

					if (currIn == sourceText.length()) {
						iOut2 = iOut1;
						finished = true;
					} else {
						switch (sourceText.charAt(currIn)) {
							case '\n':
								iOut2 = iOut1;
								++currIn;
								finished = true;
								isNewLine = true;
								break;

							default:
								if (stringWidth(sourceText.substring(iIn2, currIn)) > maxWidth) {
									finished = true;
									iOut2 = iOut1;
								}
								break;
						}
					}

					if (!finished) {
						int wordStart = currIn;

						do {
							++currIn;
						} while (currIn < sourceText.length() && !isWhitespace(sourceText.charAt(currIn)));

						// the next word does not fit; it starts the following line
						if (stringWidth(sourceText.substring(iIn2, currIn)) > maxWidth) {
							iOut2 = iOut1;
							currIn = wordStart;
							finished = true;
						}
					}
				} while (!finished);
			}

			result.addElement(sourceText.substring(iIn2, iOut2));

			if (isNewLine) {
				// Marks the paragraph break, so an input ending in '\n' ends with an empty entry.
				result.addElement(new String(""));
			}
		}
		return result;
	}

	public final void drawLines(GraphicsWrapper gh, Vector v, int x, int y, int lineHeight, int alignment) {
		int currY = y;
		Object currentLine = null;

		for (int i = 0; i < v.size(); ++i) {
			String line = (String) v.elementAt(i);
			// An empty entry, whether from wrapAtNewlines or a blank line in wrap, draws nothing
			// and advances by half of lineHeight using integer division (15 gives 7).
			if ("".equals(line)) {
				currY += lineHeight / 2;
			} else {
				drawTextAligned(gh, line, x, currY, alignment);
				currY += lineHeight;
			}
		}
	}

}
