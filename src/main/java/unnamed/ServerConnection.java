/*
 * Keeps one shared socket to the configured host and port. It is reopened when absent, when reset,
 * or after five minutes without use. request sends an HTTP-style request with URL-encoded
 * parameters and an optional gzip header, then reads a 6-byte header holding a 4-byte length and
 * that many body bytes, reporting progress and honouring abort. fetchPage does the same for a
 * plain GET without progress. Both methods are synchronized on the instance, so two
 * request/response exchanges never interleave on the same streams.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import com.zenbetra.AppConfig;
import com.zenbetra.MenuAction;
import com.zenbetra.TrafficStats;

/**
 * Wrapper class around a socket connection
 */
public final class ServerConnection {

	/**
	 * Null until the first acquire or createInstance, and again after resetInstance.
	 */
	private static ServerConnection instance;
	/**
	 * Milliseconds of the last acquire or createInstance; the five-minute idle check compares
	 * against it.
	 */
	private static long lastUsed = -1;
	private SocketConnection socket;
	private DataOutputStream output;
	private DataInputStream input;
	private byte[] buffer;

	public static void resetInstance() {
		instance = null;
	}

	public static ServerConnection getInstance() {
		return instance;
	}
	public static void createInstance() throws IOException {
		instance = new ServerConnection();
		lastUsed = System.currentTimeMillis();
	}
	/**
	 * Each call refreshes lastUsed, so a reopen happens only when more than 300000 ms pass between
	 * calls.
	 */
	public static ServerConnection acquire() throws IOException {
		if(instance == null)
			instance = new ServerConnection();
		else if(System.currentTimeMillis() - lastUsed > 300000) // reopen the connection after five minutes without use
		{
			if(instance != null){
				instance.closeConnection();
				instance = null;
			}
			// If opening throws here, instance stays null and the next acquire tries again.
			instance = new ServerConnection();
		}
		lastUsed = System.currentTimeMillis();
		return instance;
	}

	private ServerConnection() throws IOException {
		//open the socket connection
		System.out.println("Socket: "+"socket://"+AppConfig.socketHost+":"+AppConfig.socketPort);
		socket = (SocketConnection) Connector.open("socket://"+AppConfig.socketHost+":"+AppConfig.socketPort);
		output = socket.openDataOutputStream();
		input = socket.openDataInputStream();
		// 256 bytes caps how much each read in request takes.
		buffer = new byte[256];

	}

	/** Closes the socket and its streams */
	private synchronized void closeConnection() {
		// Each stream is closed in its own try, so one failing close does not stop the others.
		try {
			if(socket!=null) {
				try {
					socket.close();
				} catch(IOException ex){}
			}
			if(input!=null){
				try{
					input.close();
				} catch(IOException ex){}
			}
			if(output!=null){
				try{
					output.close();
				} catch(IOException ex){}
			}
		} catch(Exception ex){}
		try {
			socket = null;
			input = null;
			output = null;
		} catch(Exception ex){}
	}


	/** Sends a request over the socket and reads the length-prefixed response */
	public final synchronized byte[] request(String uri, String method, Hashtable params, boolean gzip, ProgressListener listener, boolean reportProgress, RequestThread requestThread) throws IOException {
		//url-encode the parameters
		StringBuffer param = new StringBuffer("");
		// Pairs are joined as key=value with '&' between, in Hashtable enumeration order, not
		// insertion order.
		if(params!=null && params.size()>0) {
			Enumeration e = params.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				try {
					// If encoding fails, "key=" is already appended, so that pair goes out with an
					// empty value.
					param.append(key).append('=').append(MenuAction.urlEncode(params.get(key).toString()));
				} catch(IOException ex){
					System.out.println("Error encoding URL");
					ex.printStackTrace();
				}
				if(e.hasMoreElements())
					param.append('&');
			}
		}
		//build up the headers
		Hashtable headerSet = new Hashtable();
		// Asks for gzip only when gzip is true, and the same flag decides whether the reply is
		// decompressed below.
		if(gzip) 
			headerSet.put("Accept-Encoding", "gzip");
		HttpRequest request = new HttpRequest(uri, method, 
				param.toString(), headerSet);
		byte[] requestBytes = null;
		try {
			requestBytes = request.toBytes();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// The whole request is flushed before any reading, since the reply is read from the same
		// socket.
		output.write(requestBytes);
		output.flush();

		int numBytesRead;

		if (listener != null&&reportProgress) listener.setStatus(2, 100, 4);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		//read the packet length header
		int packetLength=-1;
		// Bytes 0 and 1 of the header are read but not used.
		byte[] packetHeader = new byte[6];
		// All 6 header bytes are read, even over several reads; the length is taken from bytes 2
		// to 5, big-endian.
		input.readFully(packetHeader);

		// For example, bytes 2 to 5 of 00 00 01 2C give 300. The masks undo sign extension, so a
		// byte 0xFF adds 255, not -1.
		packetLength = (packetHeader[2] << 24) & 0xFF000000 |
		(packetHeader[3] << 16) & 0x00FF0000 |
		(packetHeader[4] << 8) & 0x0000FF00 |
		packetHeader[5] & 0x000000FF;

		// Counts the declared length, even when the body is later skipped.
		TrafficStats.totalBytes += packetLength;
		int bytesRead=0, maxBytes = buffer.length;
		if(listener!=null &&reportProgress) listener.setStatus(2, 100, 6);
		// A zero or negative length skips the loop and yields an empty body.
		if(packetLength>0) {
			while(bytesRead < packetLength) {
				//report progress
				if ( listener != null&&reportProgress ) {
					listener.setStatus(2, packetLength, bytesRead);
				}
				Thread.yield();
				// Skipping consumes the rest of the body, so the next response on the shared
				// socket starts at its header.
				if (requestThread.isAborted()) {
					//skip the rest of the response; nothing skipped means the peer closed
					numBytesRead = (int) input.skip(packetLength-bytesRead);
					if(numBytesRead <= 0)
						throw new EOFException("Connection closed before end of response");
					bytesRead += numBytesRead;
				} else {
					// With length 600 and a 256-byte buffer, reads ask for 256, 256, then 88, so
					// no read takes bytes of a following response. A read may return fewer bytes;
					// the loop simply continues.
					if(bytesRead + maxBytes > packetLength) 
						maxBytes = packetLength - bytesRead;
					numBytesRead = input.read(buffer,0,maxBytes);
					if(numBytesRead < 0)
						throw new EOFException("Connection closed before end of response");
					bytesRead+=numBytesRead;
					bos.write(buffer,0,numBytesRead);
				}
			}
			// An aborted request returns null even when draining finished.
			if (requestThread.isAborted()) return null;
			//report progress
			if ( listener != null&&reportProgress ) {
				// Final full-progress report, then a 30 ms pause before returning.
				listener.setStatus(2, packetLength, packetLength);
				try { Thread.sleep(30); } catch(Exception ex){}
			}
		}
		try { bos.close(); } catch(Exception ex){}
		byte[] returnData = bos.toByteArray();
		//unzip if needed
		if(gzip) {
			try {
				// If decompression throws, the raw bytes are returned unchanged.
				returnData = Gzip.decompress(returnData);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		System.out.println("Resturn data: +++++++++++++++++");
		return returnData;
	}


	/** Fetches a page with a GET request and reads the length-prefixed response */
	public final synchronized byte[] fetchPage(String url, PageListener pageListener, PageLoader pageLoader) throws IOException {
		// Same framing as request, but with no parameters, no gzip and no progress; the request is
		// marked for a quick timeout.
		int numBytesRead;
		HttpRequest request = new HttpRequest(url, "GET", "", new Hashtable());
		request.setQuickTimeout(true);
		byte[] requestBytes = null;
		try {
			requestBytes = request.toBytes();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		output.write(requestBytes);
		output.flush();

		int bytesRead=0; 
		int maxBytes = buffer.length;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		//read the packet length header
		int packetLength=-1;
		byte[] packetHeader = new byte[6];
		// Blocks until all 6 bytes arrive, or throws EOFException if the stream ends first.
		input.readFully(packetHeader);

		packetLength = (packetHeader[2] << 24) & 0xFF000000 |
		(packetHeader[3] << 16) & 0x00FF0000 |
		(packetHeader[4] << 8) & 0x0000FF00 |
		packetHeader[5] & 0x000000FF;

		TrafficStats.totalBytes += packetLength;
		// The body is read into this fresh chunk, while maxBytes still comes from buffer.length.
		byte[] chunk = new byte[256];
		if(packetLength>0) {
			while(bytesRead < packetLength) {
				Thread.yield();
				// On cancel, the rest of the body is skipped so the shared stream stays aligned
				// for the next response.
				if (pageLoader.isCancelled()) {
					//skip the rest of the response
					bytesRead += input.skip(packetLength-bytesRead);
				} else {
					if(bytesRead + maxBytes > packetLength) 
						maxBytes = packetLength - bytesRead;
					numBytesRead = input.read(chunk,0,maxBytes);
					if(numBytesRead < 0)
						throw new EOFException("Connection closed before end of response");
					bytesRead+=numBytesRead;
					bos.write(chunk,0,numBytesRead);
				}
			}
			// On cancel, the listener is told and null is returned instead of the data.
			if (pageLoader.isCancelled()) {
				pageListener.onCancelled();
				return null;
			}
		}
		try { bos.close(); } catch(Exception ex){}
		byte[] returnData = bos.toByteArray();
		return returnData;
	}

}
