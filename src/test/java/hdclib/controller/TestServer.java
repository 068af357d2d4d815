/*
 * Serves the program under test from loopback. A ServerSocket accepts framed requests, and each
 * client connection gets its own daemon thread that loops reading a frame and writing a framed
 * reply. A JDK HttpServer serves one generated WAV for every path under /song. A url carrying
 * "data=" is Base64-decoded into a query, recorded in requests, parsed into a map and answered by
 * handler; any other url is recorded as is and answered with a PNG. handler and delay are volatile
 * so tests can swap them while serving threads run; start must be called before anything is
 * accepted.
 */
package hdclib.controller;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The tests' content server on 127.0.0.1: the program's socket framing, a small catalogue, and
 * a short WAV over HTTP. Tests may replace the handler, delay replies, and read the requests.
 */
public final class TestServer extends Thread {

    public final ServerSocket socket;
    public final HttpServer http;
    /** Decoded queries ("type=...&...") and thumbnail urls, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Answers a decoded query with a JSON reply; the default is the catalogue below. */
    public volatile Function<Map<String, String>, String> handler = this::catalogue;
    /** Milliseconds to hold each reply back. */
    public volatile long delay;

    public TestServer() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        socket = new ServerSocket(0, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        // 8000 one-byte samples plus the 44-byte header make 8044 bytes, the same figure the
        // play_music reply gives as "filezise".
        byte[] wav = wav(8000);
        http.createContext("/song", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/x-wav");
            exchange.sendResponseHeaders(200, wav.length);
            exchange.getResponseBody().write(wav);
            exchange.close();
        });
        http.start();
        // A daemon thread, so the endless accept loop does not keep the JVM alive once the tests
        // finish.
        setDaemon(true);
    }

    public void run() {
        while (true) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // A frame is a 2-byte short that is read and ignored, a 4-byte big-endian length, then
            // that many body bytes; the loop runs until any exception, such as EOF when the client
            // closes, ends the thread.
            while (true) {
                in.readShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                // Only the body's first line is used, with its first four characters dropped.
                String url = new String(body, StandardCharsets.UTF_8).split("\n")[0].substring(4);
                byte[] reply;
                int at = url.indexOf("data=");
                if (at < 0) {
                    requests.add(url);
                    reply = png();
                } else {
                    // Everything after the five characters of "data=" is taken as Base64.
                    String query = new String(Base64.getDecoder().decode(url.substring(at + 5)),
                            StandardCharsets.UTF_8);
                    requests.add(query);
                    reply = handler.apply(parse(query)).getBytes(StandardCharsets.UTF_8);
                }
                // With delay at 0 no time is held back; the delay applies to image and JSON
                // replies alike.
                Thread.sleep(delay);
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                // The reply header is the fixed bytes 16 and 1, then the length big-endian; a
                // 300-byte reply gives 0, 0, 1, 44.
                packet.write(new byte[] { 16, 1, (byte) (reply.length >>> 24), (byte) (reply.length >> 16),
                        (byte) (reply.length >> 8), (byte) reply.length });
                packet.write(reply);
                out.write(packet.toByteArray());
                out.flush();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /**
     * Each pair is split at its first '=', values are not URL-decoded, a repeated key keeps its
     * last value, and a pair with no '=' makes substring throw.
     */
    public static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** The last request whose query has this type, or null. */
    public String last(String type) {
        // Iterating a synchronizedList needs its lock held by hand; the trailing "&" keeps
        // "search" from matching a longer type name.
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith("type=" + type + "&")) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    // --- the catalogue: three categories, seven songs in the first, two in the second ---

    static final String[][] SONGS = {
        { "11", "1", "Mưa hồng", "Trịnh Công Sơn", "120" },
        { "12", "1", "Diễm xưa", "Khánh Ly", "98" },
        { "13", "1", "Hà Nội mùa thu", "Mỹ Linh", "76" },
        { "14", "1", "Biển nhớ", "Khánh Ly", "54" },
        { "15", "1", "Nối vòng tay lớn", "Trịnh Công Sơn", "33" },
        { "16", "1", "Cát bụi", "Hồng Nhung", "21" },
        { "17", "1", "Như cánh vạc bay", "Hồng Nhung", "10" },
        { "21", "2", "Quê hương", "Mỹ Tâm", "8" },
        { "22", "2", "Mẹ yêu", "Mỹ Linh", "5" },
    };

    static final String SMS = "\"sms\":[{\"message\":\"Tải bài hát, phí 1000đ\",\"syntax\":\"TAI\",\"number\":\"8712\"},"
            + "{\"message\":\"Cài nhạc chờ, phí 2000đ\",\"syntax\":\"CAI\",\"number\":\"8722\"},"
            + "{\"message\":\"Tặng bài hát, phí 3000đ\",\"syntax\":\"TANG\",\"number\":\"8732\"}]";

    /**
     * get_categories is a fixed reply; otherwise one pass over SONGS collects get_song matches by
     * category id, or search matches by case-insensitive substring on both title and singer, where
     * an empty singer matches every song.
     */
    private String catalogue(Map<String, String> q) {
        String type = q.get("type");
        if ("get_categories".equals(type)) {
            return "{\"type\":\"get_categories\",\"categories\":["
                    + "{\"id\":\"1\",\"name\":\"Nhạc trẻ\",\"icon_url\":\"http://app.example/t/1.png\"},"
                    + "{\"id\":\"2\",\"name\":\"Nhạc quê hương\",\"icon_url\":\"http://app.example/t/2.png\"},"
                    + "{\"id\":\"3\",\"name\":\"Thiếu nhi\",\"icon_url\":\"http://app.example/t/3.png\"}]}";
        }
        List<String[]> found = new ArrayList<>();
        for (String[] song : SONGS) {
            if ("get_song".equals(type) ? song[1].equals(q.get("id"))
                    : "search".equals(type) && song[2].toLowerCase().contains(q.get("song_name").toLowerCase())
                            && song[3].toLowerCase().contains(q.get("singer_name").toLowerCase())) {
                found.add(song);
            }
            // play_music returns from inside the loop; an unknown id falls through to an empty
            // page.
            if ("play_music".equals(type) && song[0].equals(q.get("id"))) {
                return "{\"type\":\"play_music\"," + SMS + ",\"song\":{\"id\":\"" + song[0] + "\",\"title\":\""
                        + song[2] + "\",\"singer_name\":\"" + song[3] + "\",\"lyrics\":\"Lời bài hát " + song[2]
                        + "\\nđiệp khúc\",\"url\":\"http://127.0.0.1:" + http.getAddress().getPort()
                        + "/song/" + song[0] + ".wav\",\"filezise\":\"8044\"}}";
            }
        }
        int record = Integer.parseInt(q.getOrDefault("record", "5"));
        int page = Integer.parseInt(q.getOrDefault("p", "1"));
        StringBuilder items = new StringBuilder();
        // Page p covers indices (p-1)*record up to min(size, p*record); category 1 with p=2 gives
        // indices 5 and 6.
        for (int i = (page - 1) * record; i < Math.min(found.size(), page * record); i++) {
            String[] s = found.get(i);
            items.append(items.length() == 0 ? "" : ",").append("{\"id\":\"").append(s[0])
                    .append("\",\"song_name\":\"").append(s[2]).append("\",\"singer_name\":\"").append(s[3])
                    .append("\",\"download\":\"").append(s[4]).append("\"}");
        }
        // Ceiling division with a floor of one: seven songs at five a page give (7+4)/5 = 2, and
        // no matches still give 1.
        int pages = Math.max(1, (found.size() + record - 1) / record);
        return "{\"type\":\"" + type + "\"," + SMS + ",\"data\":{\"item\":[" + items + "],\"totalPage\":\""
                + pages + "\",\"currentPage\":\"" + page + "\"}}";
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A WAV of silence, PCM 8 kHz 8-bit mono. */
    private static byte[] wav(int samples) {
        // Little-endian WAV header: RIFF size 36+samples, a 16-byte fmt chunk, format 1, one
        // channel, 8000 Hz, byte rate 8000, block align 1, 8 bits, then the data size.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            // In unsigned 8-bit PCM, 128 is the midpoint, so every sample is silence.
            b.put((byte) 128);
        }
        return b.array();
    }
}
