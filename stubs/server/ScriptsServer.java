/*
 * Stand-in replacement for the app's outside PHP "scripts server"
 * (http://<fixed address>/myscripts/<script>.php).
 *
 * It keeps, in memory only: the set of active users, the reported positions
 * (with their thumbs up/down) and the app announcements given at start.
 * The app reaches it through the JVM proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>); requests are routed by path.
 *
 * Run: java stubs/server/ScriptsServer.java <port> [appName=tag&&times&&text ...]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ScriptsServer {

    /** A reported position. */
    public static class Position {
        public double lat, lon;
        public String userId, scope, type, text, address;
        public int up, down;
    }

    /** Thrown for a missing field or a bad number; answered with 400. */
    private static class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private interface Script {
        String run(Map<String, String> p) throws BadRequest;
    }

    private static final double EARTH_RADIUS_M = 6371000;
    private static final double PUBLIC_RADIUS_M = 50000;
    private static final int PUBLIC_LIMIT = 50;

    private final HttpServer server;
    private final Map<String, String> announcements = new HashMap<>();
    private final Map<String, Script> scripts = new HashMap<>();
    private final List<Position> positions = new ArrayList<>();
    private final Set<String> activeUsers = new LinkedHashSet<>();

    private ScriptsServer(HttpServer server, String... announcementArgs) {
        this.server = server;
        for (String a : announcementArgs) {
            int eq = a.indexOf('=');
            if (eq > 0) {
                announcements.put(a.substring(0, eq), a.substring(eq + 1));
            }
        }
        scripts.put("users.php", this::users);
        scripts.put("locationsAdd.php", this::add);
        scripts.put("locationsPublic.php", this::listPublic);
        scripts.put("locationsFriendsV2.php", this::listFriends);
        scripts.put("locationsDelete.php", this::delete);
        scripts.put("locationsUpdateThumb.php", this::thumb);
        scripts.put("appAnnouncement.php", this::announcement);
    }

    public static ScriptsServer start(int port, String... announcements) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ScriptsServer s = new ScriptsServer(http, announcements);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ScriptsServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Position> positions() {
        return new ArrayList<>(positions);
    }

    public synchronized Set<String> activeUsers() {
        return new HashSet<>(activeUsers);
    }

    public static void main(String[] args) throws IOException {
        ScriptsServer s = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("ScriptsServer on port " + s.port());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Script script = scripts.get(path.substring(path.lastIndexOf('/') + 1));
            if (script == null) {
                reply(ex, 404, "");
                return;
            }
            Map<String, String> params = new HashMap<>();
            try {
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                reply(ex, 200, script.run(params));
            } catch (BadRequest | IllegalArgumentException e) {
                reply(ex, 400, e.getMessage());
            }
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String need(Map<String, String> p, String name) throws BadRequest {
        String v = p.get(name);
        if (v == null) {
            throw new BadRequest("missing " + name);
        }
        return v;
    }

    private static double number(Map<String, String> p, String name) throws BadRequest {
        try {
            return Double.parseDouble(need(p, name).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad number " + name);
        }
    }

    // ---- scripts ----

    private synchronized String users(Map<String, String> p) throws BadRequest {
        String user = need(p, "user_id");
        switch (need(p, "active")) {
            case "1": activeUsers.add(user); break;
            case "0": activeUsers.remove(user); break;
            default: throw new BadRequest("bad active");
        }
        return "Users online: " + activeUsers.size();
    }

    private synchronized String add(Map<String, String> p) throws BadRequest {
        Position pos = new Position();
        pos.lat = number(p, "orig_lat");
        pos.lon = number(p, "orig_lon");
        pos.userId = need(p, "user_id");
        pos.scope = need(p, "scope");
        if (!pos.scope.equals("p") && !pos.scope.equals("f")) {
            throw new BadRequest("bad scope");
        }
        pos.type = p.getOrDefault("type", "");
        String text = p.getOrDefault("text_to_speak", "");
        pos.text = text.startsWith("_random_") ? pos.type : text;
        pos.address = p.getOrDefault("address", "");
        if (find(pos.lat, pos.lon, null) != null) {
            return "duplicate: position already reported";
        }
        positions.add(pos);
        return "Position added";
    }

    private synchronized String listPublic(Map<String, String> p) throws BadRequest {
        double lat = number(p, "orig_lat"), lon = number(p, "orig_lon");
        String user = need(p, "user_id"), scope = need(p, "scope");
        return positions.stream()
                .filter(x -> x.scope.equals(scope) && (scope.equals("p") || x.userId.equals(user)))
                .filter(x -> distance(lat, lon, x) <= PUBLIC_RADIUS_M)
                .sorted(Comparator.comparingDouble(x -> distance(lat, lon, x)))
                .limit(PUBLIC_LIMIT)
                .map(x -> x.lat + "|" + x.lon + "|" + x.text + "|" + x.type + "|" + x.address)
                .collect(Collectors.joining("&&"));
    }

    private synchronized String listFriends(Map<String, String> p) throws BadRequest {
        double lat = number(p, "orig_lat"), lon = number(p, "orig_lon");
        String friends = need(p, "friends").trim();
        Set<String> codes = friends.isEmpty() ? Set.of() : Set.of(friends.split(" +"));
        return positions.stream()
                .filter(x -> x.scope.equals("f") && codes.contains(x.userId))
                .sorted(Comparator.comparingDouble(x -> distance(lat, lon, x)))
                .map(x -> x.type + "|" + x.lat + "|" + x.lon + "|" + x.address)
                .collect(Collectors.joining("&&"));
    }

    private synchronized String delete(Map<String, String> p) throws BadRequest {
        if (!"delete".equals(need(p, "action"))) {
            throw new BadRequest("bad action");
        }
        Position pos = find(number(p, "orig_lat"), number(p, "orig_lon"), need(p, "user_id"));
        if (pos == null) {
            return "No such position found";
        }
        positions.remove(pos);
        return "Position deleted";
    }

    private synchronized String thumb(Map<String, String> p) throws BadRequest {
        String thumb = need(p, "thumb");
        if (!thumb.equals("up") && !thumb.equals("down")) {
            throw new BadRequest("bad thumb");
        }
        double lat = number(p, "orig_lat"), lon = number(p, "orig_lon");
        need(p, "user_id");
        Position pos = find(lat, lon, null);
        if (pos == null) {
            return "No such position found";
        }
        if (thumb.equals("up")) {
            pos.up++;
        } else {
            pos.down++;
        }
        return "Thanks";
    }

    private String announcement(Map<String, String> p) throws BadRequest {
        return announcements.getOrDefault(need(p, "appName"), "");
    }

    /** The position at exactly lat/lon, reported by userId (any user when null). */
    private Position find(double lat, double lon, String userId) {
        for (Position x : positions) {
            if (x.lat == lat && x.lon == lon && (userId == null || x.userId.equals(userId))) {
                return x;
            }
        }
        return null;
    }

    private static double distance(double lat, double lon, Position x) {
        double dLat = Math.toRadians(x.lat - lat), dLon = Math.toRadians(x.lon - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(x.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
