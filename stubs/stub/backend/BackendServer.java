// Stand-in for the driver backend: a plain HTTP server that the launcher or tests start on
// 127.0.0.1. It keeps the state a run puts into it and answers the app's calls from that state.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class BackendServer {
    // HTTP's fixed date form (two-digit day, GMT), which HttpURLConnection.getDate reads.
    private static final DateTimeFormatter HTTP_DATE =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    // Bodies are kept as raw JSON text so the server needs no JSON library and runs outside
    // Robolectric, where org.json is missing.
    private String offers = "[]";
    private String notifications = "[]";
    private String trips = "[]";
    private boolean online;
    private final List<String> locationPosts = new ArrayList<>();
    private final List<String> offerEvents = new ArrayList<>();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 picks any free port, which {@link #port()} then reports. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is given, without a trailing slash, as the app joins paths to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addToken(String token) {
        tokens.add(token);
    }

    public synchronized void setOffers(String jsonArray) {
        offers = jsonArray;
    }

    public synchronized void setNotifications(String jsonArray) {
        notifications = jsonArray;
    }

    public synchronized void setTrips(String jsonArray) {
        trips = jsonArray;
    }

    public synchronized void setOnline(boolean value) {
        online = value;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** Raw bodies of the POST /realtime/location calls, oldest first. */
    public synchronized List<String> locationPosts() {
        return new ArrayList<>(locationPosts);
    }

    /** Raw bodies of the POST /driver/trips/offers/events calls, oldest first. */
    public synchronized List<String> offerEvents() {
        return new ArrayList<>(offerEvents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + path;
            String body = readBody(exchange.getRequestBody());
            synchronized (this) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                    // The app ends its session on 401, so only tokens a run registered pass.
                    send(exchange, 401, "{\"error\":\"unauthorized\"}");
                    return;
                }
            }
            switch (route) {
                case "GET /api/driver/state" -> send(exchange, 200, stateJson());
                case "GET /driver/trips/me" -> send(exchange, 200, currentTrips());
                case "GET /me/notifications" -> send(exchange, 200, "{\"items\":" + currentNotifications() + "}");
                case "GET /driver/trips/offers" -> send(exchange, 200, currentOffers());
                case "POST /driver/trips/offers/events" -> {
                    synchronized (this) {
                        offerEvents.add(body);
                    }
                    send(exchange, 200, "{}");
                }
                case "POST /realtime/location" -> {
                    synchronized (this) {
                        locationPosts.add(body);
                    }
                    // The app compares this with its own state to decide whether to restore presence.
                    send(exchange, 200, presenceJson());
                }
                case "POST /realtime/online" -> {
                    setOnline(true);
                    send(exchange, 200, presenceJson());
                }
                case "POST /realtime/offline", "POST /api/driver/offline" -> {
                    setOnline(false);
                    send(exchange, 200, presenceJson());
                }
                default -> send(exchange, 404, "{\"error\":\"not found\"}");
            }
        }
    }

    private synchronized String currentOffers() {
        return offers;
    }

    private synchronized String currentNotifications() {
        return notifications;
    }

    private synchronized String currentTrips() {
        return trips;
    }

    private synchronized String presenceJson() {
        return "{\"online\":" + online + "}";
    }

    private synchronized String stateJson() {
        return "{\"online\":" + online + ",\"locationPosts\":" + locationPosts.size()
            + ",\"offerEvents\":" + offerEvents.size() + "}";
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The app keeps its server clock from this header, so every answer carries it.
        exchange.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server by hand: the first argument is the port (0 or none picks a free one). */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // The server's threads keep the JVM running after main returns.
        System.out.println("backend stand-in listening on " + backend.baseUrl());
    }
}
