/*
 * Stand-in for the app's server (the real one can't be had here). Run: java stubs/StubServer.java PORT
 * It serves what the app calls and prints a line for each request:
 *   POST /app/login          accounts from stubs/accounts.txt; a new token, or 401 with a message
 *   POST /app/logout         drops the Bearer token it is sent
 *   GET  /api/session        a new session id
 *   GET  /api/channels       the channel list from stubs/channels.json
 *   GET  /img/NAME.png       a small solid PNG, its colour taken from NAME
 *   GET  /proxy/ID/video.m3u8?session=S   an HLS playlist of silent AAC segments, for an issued
 *                            session and a listed channel id only
 *   POST /api/report         prints the report it got
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    static final Path DIR = Path.of(System.getProperty("stub.dir", "stubs"));
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    static final int SEGMENTS = 6;
    static final double SEGMENT_SECONDS = 4.0;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("stub server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String referer = ex.getRequestHeaders().getFirst("Referer");
            log(method + " " + path + (query == null ? "" : "?" + query)
                    + (referer == null ? "" : " referer=" + referer)
                    + (path.equals("/api/report") ? " body=" + body : ""));
            Matcher proxy = Pattern.compile("/proxy/([^/]+)/(video\\.m3u8|seg(\\d+)\\.aac)").matcher(path);
            if (method.equals("POST") && path.equals("/app/login")) login(ex, body);
            else if (method.equals("POST") && path.equals("/app/logout")) logout(ex);
            else if (method.equals("GET") && path.equals("/api/session")) session(ex);
            else if (method.equals("GET") && path.equals("/api/channels"))
                send(ex, 200, "application/json", Files.readAllBytes(DIR.resolve("channels.json")));
            else if (method.equals("GET") && path.matches("/img/[^/]+\\.png")) send(ex, 200, "image/png", png(path));
            else if (method.equals("GET") && proxy.matches()) proxy(ex, proxy, query);
            else if (method.equals("POST") && path.equals("/api/report")) json(ex, 200, "{\"status\":\"ok\"}");
            else json(ex, 404, "{\"message\":\"Not found\"}");
        }
    }

    static void login(HttpExchange ex, String body) throws IOException {
        String user = field(body, "username");
        String pass = field(body, "password");
        if (user == null || pass == null) {
            json(ex, 400, "{\"message\":\"Username and password are required.\"}");
            return;
        }
        for (String line : Files.readAllLines(DIR.resolve("accounts.txt"))) {
            String[] account = line.trim().split("\\s+", 2);
            if (account.length == 2 && !line.startsWith("#") && account[0].equals(user) && account[1].equals(pass)) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                json(ex, 200, "{\"status\":\"ok\",\"token\":\"" + token + "\"}");
                return;
            }
        }
        json(ex, 401, "{\"message\":\"Wrong username or password.\"}");
    }

    static void logout(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean known = auth != null && tokens.remove(auth.replaceFirst("^Bearer ", ""));
        log("logout " + (known ? "dropped token" : "unknown token"));
        json(ex, known ? 200 : 401, known ? "{\"status\":\"ok\"}" : "{\"message\":\"Not signed in.\"}");
    }

    static void session(HttpExchange ex) throws IOException {
        String id = UUID.randomUUID().toString();
        sessions.add(id);
        json(ex, 200, "{\"session\":\"" + id + "\"}");
    }

    static void proxy(HttpExchange ex, Matcher m, String query) throws IOException {
        String session = query == null ? "" : query.replaceFirst("^.*\\bsession=([^&]*).*$", "$1");
        if (!sessions.contains(session)) {
            json(ex, 403, "{\"message\":\"Unknown session.\"}");
        } else if (!new String(Files.readAllBytes(DIR.resolve("channels.json")), StandardCharsets.UTF_8)
                .contains("\"id\": \"" + m.group(1) + "\"")) {
            json(ex, 404, "{\"message\":\"Unknown channel.\"}");
        } else if (m.group(3) == null) {
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) {
                list.append("#EXTINF:").append(SEGMENT_SECONDS).append(",\nseg").append(i).append(".aac?session=").append(session).append('\n');
            }
            send(ex, 200, "application/vnd.apple.mpegurl", list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "audio/aac", silentAac(SEGMENT_SECONDS));
        }
    }

    /** Silent ADTS AAC-LC frames, 44.1 kHz stereo, 1024 samples each. */
    static byte[] silentAac(double seconds) {
        byte[] payload = {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
        int len = 7 + payload.length;
        byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (len >> 11)), (byte) (len >> 3),
                (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0, frames = (int) Math.ceil(seconds * 44100 / 1024); i < frames; i++) {
            out.writeBytes(header);
            out.writeBytes(payload);
        }
        return out.toByteArray();
    }

    static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A string field of a flat JSON object, with \" and \\ unescaped; null when absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
