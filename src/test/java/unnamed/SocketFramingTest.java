package unnamed;

import static org.junit.Assert.assertArrayEquals;

import com.zenbetra.AppConfig;

import hdclib.controller.Phone;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Test;

/** The socket framing: a header of 16, 1 and the body's length (4 bytes, big-endian), then the body. */
public class SocketFramingTest {

    /** A request's body is its url, method, req and par lines in UTF-8, its length counted in bytes. */
    @Test
    public void requestPacketLayout() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Accept-Encoding", "gzip");
        String url = "http://app.example/api?data=" + String.join("", Collections.nCopies(60, "Mưa"));
        HttpRequest request = new HttpRequest(url, "GET", "", params);
        request.setQuickTimeout(true);
        byte[] body = ("url:" + url + "\nmethod:GET\nreq:\ntimeout:quick\npar:Accept-Encoding:gzip\n").getBytes("UTF-8");
        byte[] header = { 16, 1, 0, 0, (byte) (body.length >> 8), (byte) body.length };
        byte[] packet = request.toBytes();
        assertArrayEquals(header, Arrays.copyOf(packet, 6));
        assertArrayEquals(body, Arrays.copyOfRange(packet, 6, packet.length));
    }

    /** A reply whose body arrives in several TCP writes is read whole. */
    @Test
    public void replyBodySplitAcrossWritesIsReadWhole() throws Exception {
        Phone.boot();
        byte[] reply = new byte[300];
        Arrays.fill(reply, (byte) 'x');
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readShort();
                    in.readFully(new byte[in.readInt()]);
                    OutputStream out = s.getOutputStream();
                    // the header in one write, as the client reads it in one read; the body in pieces
                    for (byte[] piece : new byte[][] { { 16, 1, 0, 0, 1, 44 }, Arrays.copyOf(reply, 100),
                        Arrays.copyOfRange(reply, 100, 300) }) {
                        out.write(piece);
                        out.flush();
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // the assertion reports what was read
                }
            });
            peer.setDaemon(true);
            peer.start();

            String port = AppConfig.socketPort;
            AppConfig.socketPort = String.valueOf(server.getLocalPort());
            ServerConnection connection;
            try { // a connection of its own: the program's shared one is left alone
                Constructor<ServerConnection> open = ServerConnection.class.getDeclaredConstructor();
                open.setAccessible(true);
                connection = open.newInstance();
            } finally {
                AppConfig.socketPort = port;
            }
            assertArrayEquals(reply, connection.request("http://app.example/api?data=eA==", "GET", null, false,
                    null, false, new RequestThread(null)));
        }
    }
}
