/*
 * Runs one menu action by type: aSMS sends a text message through SmsSender, aURL loads the url
 * plus AppState.buildQuery on the callback screen, and aWAP hands the url to the platform and then
 * exits. Any other type does nothing. Static helpers build a JSON message dialog (showMessage),
 * percent-encode text (urlEncode) and split text into lines that fit a pixel width (wrapText).
 */
package com.zenbetra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import hdclib.controller.AppController;
import unnamed.BaseScreen;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.MessageScreen;
import unnamed.PageInfo;
import unnamed.Strings;
import unnamed.TextWrapper;

public class MenuAction {

	public String type, url;
	/**
	 * Set only by the four-argument constructor; when it is non-null, an aSMS action stores it in
	 * AppState.extraByUrl under its url.
	 */
	private String extra;
	private BaseScreen callback;

	public MenuAction(String type, String url, BaseScreen callback) {
		this.type = type;
		this.url = url;
		this.callback = callback;
	}

	public MenuAction(String type, String url, BaseScreen callback, String extra) {
		this(type, url, callback);
		this.extra = extra;
	}

	public final void execute() {
		if ("aSMS".equals(type)) {
			// The url for aSMS is "message number", split at the last space, so the number is a
			// single word. With no space, lastIndexOf gives -1 and substring throws.
			int space = url.lastIndexOf(' ');
			// Example: "HELLO_WORLD 8112" splits at index 11, giving the text "HELLO_WORLD" and
			// the number "8112", and the sent message becomes "HELLO WORLD".
			String text = url.substring(0, space).trim();
			String number = url.substring(space).trim();
			if (extra != null) {
				AppState.instance.extraByUrl.put(url, extra);
			}
			// Underscores in the message become spaces, so a word with spaces can sit in the
			// space-split url.
			SmsSender sender = new SmsSender(replaceAll(text, "_", " "), number,
					callback);
			sender.start();
		} else if ("aURL".equals(type)) {
			// The "load_download" tag comes back to the callback screen with the completed
			// download.
			callback.loadPage(url + AppState.buildQuery(), "GET", null, false, "load_download");
		} else if ("aWAP".equals(type)) {
			try {
				AppController.instance.getMidlet().platformRequest(url);
				// The application exits straight after the platform request is made.
				AppController.instance.exit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void showMessage(BaseScreen parent, String message,
			String code) {
		// An empty or null message shows no dialog and reports "SUCCESS" to the parent through
		// onError.
		if (message == null || message.equals("")) {
			parent.onError("SUCCESS");
			return;
		}
		// Message and code are quoted as JSON strings, so a quote or backslash in them stays text.
		String page = "{\"message\":" + JsonObject.quote(message) + ","
				+ "\"code\":\"111\",\"menu\":[{\"title\":\""
				+ Strings.get("COMMON_AGREE") + "\",\"action\":{\"type\":\"aSMS\","
				+ "\"url\":" + JsonObject.quote(code) + ",\"exType\":\"aURL\","
				+ "\"exUrl\":\"\"}}],\"action\":{\"type\":\"aSMS\","
				+ "\"url\":\"XSI 8112\"}}";
		System.out.println(page);
		MessageScreen messageScreen = hdclib.controller.Controller.createDialog(
				"", parent, Strings.get("COMMON_SELECT"), "agree", 
				Strings.get("COMMON_CLOSE"), "close");
		try {
			messageScreen.setupContent(new PageInfo(new JsonObject(page)));
			parent.setOverlay(messageScreen);
		} catch (JsonException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Repeatedly cuts the text at the first match, so "a_b_c" with "_" to " " gives "a b c". from
	 * must be non-empty, because indexOf("") is 0 and the text never shrinks.
	 */
	private static String replaceAll(String text, String from, String to) {
		String result = "";
		int fromLength = from.length();
		int indstart;
		while ((indstart = text.indexOf(from)) >= 0) {
			result += text.substring(0, indstart);
			result += to;
			text = text.substring(indstart + fromLength);
		}
		result += text;
		return result;
	}

	
	/**
	 * writeUTF puts a two-byte length first, which the two reads skip; it also throws for
	 * encodings longer than 65535 bytes. ASCII letters and digits plus ".", "-", "*" and "_" are
	 * kept, a space becomes "+", and every other byte is percent-encoded. The lead byte decides
	 * how many bytes follow: below 224 gives two bytes and below 240 gives three, which covers all
	 * of writeUTF's output. For example, "a b/" becomes "a+b%2f", in lowercase hex.
	 */
	public static  String urlEncode(String text) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		StringBuffer result = new StringBuffer();
		dos.writeUTF(text);
		ByteArrayInputStream dis = new ByteArrayInputStream(
				bos.toByteArray());
		dis.read();
		dis.read();
		for (int c = 0; (c = dis.read()) >= 0;) {
			if (c >= 97 && c <= 122 || c >= 65 && c <= 90
					|| c >= 48 && c <= 57 || c == 46 || c == 45 || c == 42
					|| c == 95) {
				result.append((char) c);
			} else if (c == 32) {
				result.append('+');
			} else if (c < 128) {
				appendHex(c, result);
			} else if (c < 224) {
				appendHex(c, result);
				appendHex(dis.read(), result);
			} else if (c < 240) {
				appendHex(c, result);
				appendHex(dis.read(), result);
				appendHex(dis.read(), result);
			}
		}
		return result.toString();
	}

	/**
	 * Pads to two hex digits, so 10 becomes "%0a".
	 */
	private static void appendHex(int value, StringBuffer out) {
		out.append('%');
		if (value < 16) {
			out.append('0');
		}
		out.append(Integer.toHexString(value));
	}

	/**
	 * Breaks greedily. Character widths add up until the total passes maxWidth, and then the line
	 * ends at the last space in it, or just before the overflowing character if it has no space.
	 * The space at a break is dropped. A newline ends the line and is kept in it. Example with all
	 * widths 1 and maxWidth 3: "ab cd" overflows at "c", breaks at the space at index 2, and gives
	 * ["ab", "cd"].
	 */
	public static String[] wrapText(String text, int maxWidth, TextWrapper rich) {
		Vector elements = new Vector();
		int start = 0, end = 0, width = 0, lastSpace = -1;
		while (end < text.length()) {
			char ch = text.charAt(end);
			if (ch == ' ') {
				lastSpace = end;
			}
			width += rich.charWidth(ch);
			if (width > maxWidth || ch == '\n') {
				if (ch != '\n' && lastSpace != -1) {
					end = lastSpace;
				}
				elements
						.addElement(text.substring(start, ch == '\n' ? (end + 1)
								: end));
				if (text.charAt(end) == ' ' || ch == '\n') {
					end++;
				}
				start = end;
				width = 0;
				lastSpace = -1;
			} else {
				end++;
			}
		}
		if (end > start) {
			elements.addElement(text.substring(start, end));
		}
		String[] result = new String[elements.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) elements.elementAt(i);
		}
		return result;
	}
}
