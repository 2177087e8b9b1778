/*
 * Stand-in for the app's API server, which these machines can't reach: a small HTTP server that
 * answers the app's requests from the data files of stubs/server/data. It issues password-grant
 * tokens and wants one back (Authorization: Bearer) on every API request; lesson code, image,
 * audio and video go out encrypted as the app's AES256Cipher reads them.
 *
 * Run: java stubs/server/apiserver/ApiServer.java [port] (from the project folder; the port
 * defaults to the one of settings.properties).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    private final Path data;
    private final Properties settings = new Properties();
    /** issued token -> the time it expires, in ms */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private ApiServer(Path data) throws IOException {
        this.data = data;
        try (Reader reader = Files.newBufferedReader(data.resolve("settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get("stubs/server/data");
        ApiServer api = new ApiServer(data);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(api.settings.getProperty("port"));
        HttpServer server = api.serve(port);
        System.out.println("API stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts a server on 127.0.0.1 (port 0: any free port) over the data folder.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        return new ApiServer(data).serve(port);
    }

    private HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/oauth/v2/token")) {
            token(exchange);
        } else if (path.startsWith("/media/")) {
            media(exchange, path);
        } else if (!authorized(exchange)) {
            json(exchange, 401, "{\"code\":0,\"message\":\"invalid token\"}");
        } else if (path.equals("/api/learning/english/level/three/version")) {
            send(exchange, 200, "text/plain; charset=utf-8", version(query.get("app_version")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/learning/english/level/post")) {
            json(exchange, 200, lessons(Integer.parseInt(query.get("last_id")), query.get("level")));
        } else if (path.equals("/api/dictionaries/english/english/content")) {
            json(exchange, 200, content(find("words.tsv", query.get("lang"), query.get("mpa")), 2, exchange));
        } else if (path.equals("/api/dictionaries/english3000/word/picture/content")) {
            json(exchange, 200, content(find("pictures.tsv", query.get("id")), 1, exchange));
        } else if (path.equals("/api/moreapp/list")) {
            json(exchange, 200, moreApps(query.get("type"), exchange));
        } else {
            json(exchange, 404, "{\"code\":0,\"message\":\"no such path\"}");
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean ok = exchange.getRequestMethod().equals("POST") && "password".equals(form.get("grant_type"));
        for (String key : new String[]{"client_id", "client_secret", "username", "password"}) {
            ok &= settings.getProperty(key).equals(form.get(key));
        }
        if (!ok) {
            json(exchange, 200, "{\"code\":0,\"message\":\"invalid client or user\"}");
            return;
        }
        int expires = Integer.parseInt(settings.getProperty("expires_in"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + expires * 1000L);
        SimpleDateFormat wallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        wallTime.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        json(exchange, 200, "{\"code\":1,\"data\":{\"access_token\":\"" + token + "\",\"expires_in\":" + expires
                + ",\"created_at\":\"" + wallTime.format(new Date()) + "\"}}");
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return false;
        }
        Long expires = tokens.get(header.substring(7));
        return expires != null && expires > System.currentTimeMillis();
    }

    /**
     * Empty when the app's version is the current one or newer.
     */
    private String version(String appVersion) {
        String current = settings.getProperty("current_version");
        String[] app = (appVersion == null ? "0" : appVersion).split("\\.");
        String[] now = current.split("\\.");
        for (int i = 0; i < Math.max(app.length, now.length); i++) {
            int a = i < app.length ? parse(app[i]) : 0;
            int n = i < now.length ? parse(now[i]) : 0;
            if (a != n) {
                return a < n ? String.format(settings.getProperty("new_version_message"), current) : "";
            }
        }
        return "";
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The lessons of that level with an id above last_id, oldest first.
     */
    private String lessons(int lastId, String level) throws IOException, GeneralSecurityException {
        String key = settings.getProperty("cipher_key");
        StringBuilder out = new StringBuilder("{\"code\":1,\"data\":[");
        String[] names = {"id", "level", "title", "description", "code", "image", "audio", "video", "words", "content", "published_at", "duration"};
        boolean first = true;
        for (String[] row : rows("lessons.tsv")) {
            if (Integer.parseInt(row[0]) <= lastId || !row[1].equals(level)) {
                continue;
            }
            out.append(first ? "{" : ",{");
            first = false;
            for (int i = 0; i < names.length; i++) {
                String value = i >= 4 && i <= 7 ? encode(row[i], key) : row[i];
                out.append(i == 0 ? "" : ",").append(quote(names[i])).append(':').append(quote(value));
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    private String content(String[] row, int column, HttpExchange exchange) {
        if (row == null) {
            return "{\"code\":0,\"message\":\"not found\"}";
        }
        return "{\"code\":1,\"data\":{\"content\":" + quote(withHost(row[column], exchange)) + "}}";
    }

    private String moreApps(String type, HttpExchange exchange) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String[] row : rows("moreapps.tsv")) {
            if (row[0].equals(type)) {
                out.append(out.length() == 0 ? "" : ",").append(String.format("{\"id\":%s,\"name\":%s,\"pack\":%s,\"img\":%s,\"rate\":%s}",
                        quote(row[1]), quote(row[2]), quote(row[3]), quote(withHost(row[4], exchange)), quote(row[5])));
            }
        }
        return out.length() == 0 ? "{\"code\":0,\"message\":\"no apps of that type\"}" : "{\"code\":1,\"data\":[" + out + "]}";
    }

    /**
     * Pictures are files of data/media; the audio of a lesson is made on request: silent MPEG
     * audio as long as the lesson's duration.
     */
    private void media(HttpExchange exchange, String path) throws IOException {
        for (String[] row : rows("lessons.tsv")) {
            if (row[6].equals(path)) {
                send(exchange, 200, "audio/mpeg", silence(Integer.parseInt(row[11])));
                return;
            }
        }
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data.resolve("media").normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
    }

    /**
     * MPEG-1 layer III frames, 32 kbit/s, 44.1 kHz, mono, all zero after the header: 104 bytes and
     * 1152 samples each.
     */
    private static byte[] silence(int seconds) {
        int frames = (int) Math.ceil(seconds * 44100 / 1152.0);
        byte[] audio = new byte[frames * 104];
        for (int i = 0; i < frames; i++) {
            audio[i * 104] = (byte) 0xFF;
            audio[i * 104 + 1] = (byte) 0xFB;
            audio[i * 104 + 2] = (byte) 0x10;
            audio[i * 104 + 3] = (byte) 0xC0;
        }
        return audio;
    }

    private String withHost(String text, HttpExchange exchange) {
        return text.replace("{host}", "http://" + exchange.getRequestHeaders().getFirst("Host"));
    }

    /**
     * The first row whose first columns hold these values.
     */
    private String[] find(String file, String... key) throws IOException {
        for (String[] row : rows(file)) {
            if (Arrays.asList(row).subList(0, key.length).equals(Arrays.asList(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The tab-separated rows of a data file, its header line left out.
     */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String encode(String text, String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
