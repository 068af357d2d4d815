package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.zenbetra.AppConfig;

import hdclib.controller.Phone;

import java.io.DataInputStream;
import java.io.EOFException;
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

    /** Opens a connection of its own to this server: the program's shared one is left alone. */
    private static ServerConnection connect(ServerSocket server) throws Exception {
        String port = AppConfig.socketPort;
        AppConfig.socketPort = String.valueOf(server.getLocalPort());
        try {
            Constructor<ServerConnection> open = ServerConnection.class.getDeclaredConstructor();
            open.setAccessible(true);
            return open.newInstance();
        } finally {
            AppConfig.socketPort = port;
        }
    }

    /** Answers each request it reads with these pieces, one write each, then closes. */
    private static void serve(ServerSocket server, int requests, byte[]... pieces) {
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                for (int i = 0; i < requests; i++) {
                    in.readShort();
                    in.readFully(new byte[in.readInt()]);
                    for (byte[] piece : pieces) {
                        out.write(piece);
                        out.flush();
                        Thread.sleep(100);
                    }
                }
            } catch (Exception e) {
                // the assertion reports what was read
            }
        });
        peer.setDaemon(true);
        peer.start();
    }

    /** A reply whose header and body arrive in several TCP writes is read whole, by request and fetchPage. */
    @Test
    public void replySplitAcrossWritesIsReadWhole() throws Exception {
        Phone.boot();
        byte[] reply = new byte[300];
        Arrays.fill(reply, (byte) 'x');
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            serve(server, 2, new byte[] { 16, 1, 0 }, new byte[] { 0, 1, 44 }, Arrays.copyOf(reply, 100),
                    Arrays.copyOfRange(reply, 100, 300));
            ServerConnection connection = connect(server);
            assertArrayEquals(reply, connection.request("http://app.example/api?data=eA==", "GET", null, false,
                    null, false, new RequestThread(null)));
            assertArrayEquals(reply, connection.fetchPage("http://app.example/t/1.png", null, new PageLoader(null)));
        }
    }

    /** A cancelled request whose peer closes before the body ends fails instead of skipping forever. */
    @Test(timeout = 10000)
    public void cancelledRequestEndsWhenThePeerCloses() throws Exception {
        Phone.boot();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            serve(server, 1, new byte[] { 16, 1, 0, 0, 1, 44 }, new byte[100]);
            RequestThread cancelled = new RequestThread(null);
            cancelled.cancel();
            try {
                connect(server).request("http://app.example/api?data=eA==", "GET", null, false, null, false, cancelled);
                fail("the reply was cut short");
            } catch (EOFException expected) {
                // the connection closed before the end of the reply
            }
        }
    }
}
