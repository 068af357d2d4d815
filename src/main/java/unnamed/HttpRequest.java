/*
 * Turns a request description into a framed byte packet. The payload is a UTF-8 text block of
 * "key:value" lines: url, method, req, an optional timeout line, then "par:" and one line per
 * parameter. A six-byte header precedes it. The constructor stores the fields, and toBytes
 * rebuilds the packet on each call, so setQuickTimeout must be called before toBytes for the
 * timeout line to appear.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpRequest {

	private String url;
	private String method;
	private String body;
	private Hashtable params;
	private boolean quickTimeout = false;

	public HttpRequest(String url, String method, String body, Hashtable params) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.params = params;
	}

	public final void setQuickTimeout(boolean quickTimeout) {
		this.quickTimeout = true;
	}

	public final byte[] toBytes() throws IOException {
		StringBuffer paramsBuffer;
		(paramsBuffer = new StringBuffer()).append("url:").append(url).append("\n");
		paramsBuffer.append("method:").append(method).append("\n");
		paramsBuffer.append("req:").append(body).append("\n");
		if (quickTimeout) {
			paramsBuffer.append("timeout:quick").append("\n");
		}

		if (params != null && params.size() > 0) {
			StringBuffer paramBuffer = new StringBuffer();
			for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
				String key = (String) e.nextElement();
				// Hashtable enumeration order is unspecified, so parameter lines come in no fixed
				// order. Keys must be Strings or the cast fails, and values are appended through
				// their toString.
				paramBuffer.append(key).append(':').append(params.get(key)).append('\n');
			}

			// The first parameter line follows "par:" directly, e.g. "par:id:5\n".
			paramsBuffer.append("par:").append(paramBuffer.toString());
		}

		paramsBuffer.toString();

		// The length counts UTF-8 bytes, not characters, so a non-ASCII character adds two or
		// more.
		byte[] byteData = paramsBuffer.toString().getBytes("UTF-8");
		int dataLength = byteData.length;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] packetData;
		(packetData = new byte[6])[0] = 16;
		packetData[1] = 1;
		packetData[2] = (byte) (dataLength >>> 24);
		packetData[3] = (byte) (dataLength >> 16);
		packetData[4] = (byte) (dataLength >> 8);
		packetData[5] = (byte) dataLength;
		bos.write(packetData);
		bos.write(byteData);
		return bos.toByteArray();
	}
}
