/**
 * Stand-in for the courier site's server (no real site here): a small loopback HTTP server that
 * serves the app config and the language texts from the data files beside it (appConfig.json,
 * lang.json), answers order statistics from orders.json and keeps the courier locations it is sent.
 * "${PORT}" in the data files is replaced by the port it listens on; the "_about" key of each
 * file is its description and is not served.
 */
package courierserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CourierServer {

    private static final String DEFAULT_REGION = "zh-CN";
    private static final int APK_SIZE = 64 * 1024;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject appConfig;
    private final JsonObject lang;
    private final JsonObject orders;
    private final byte[] apk;
    private final List<String> locations = new ArrayList<>();

    private CourierServer(HttpServer server, File dataDir) throws IOException {
        this.server = server;
        appConfig = readData(new File(dataDir, "appConfig.json"));
        lang = readData(new File(dataDir, "lang.json"));
        orders = readData(new File(dataDir, "orders.json"));
        // Not a real apk: fixed pseudo-random bytes, enough for a download with progress.
        apk = new byte[APK_SIZE];
        new Random(APK_SIZE).nextBytes(apk);
        server.createContext("/", this::handle);
    }

    /**
     * Starts on 127.0.0.1:port (0 picks a free port) with the data files of dataDir.
     */
    public static CourierServer start(int port, File dataDir) {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            CourierServer courierServer = new CourierServer(httpServer, dataDir);
            httpServer.start();
            return courierServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The locations sent so far, oldest first, each as "uid=..&lng=..&lat=..&rotation=..".
     */
    public List<String> locations() {
        synchronized (locations) {
            return new ArrayList<>(locations);
        }
    }

    /**
     * Runs on port 18080 (the app's hn_domain setting) with the data files in stubs/courierserver
     * (run from the project root) until killed.
     */
    public static void main(String[] args) {
        CourierServer courierServer = start(18080, new File("stubs/courierserver"));
        System.out.println("Courier stand-in server on http://127.0.0.1:" + courierServer.port());
    }

    private JsonObject readData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("${PORT}", String.valueOf(port()))).getAsJsonObject();
        data.remove("_about");
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("GET".equals(method) && "/api/appConfig.json".equals(path)) {
                sendJson(exchange, appConfig);
            } else if ("GET".equals(method) && "/include/json.php".equals(path) && "lang".equals(query.get("action"))) {
                sendJson(exchange, langTexts(query.get("region")));
            } else if ("POST".equals(method) && "/include/ajax.php".equals(path) && "waimai".equals(query.get("service"))
                    && "courierOrderStatistics".equals(query.get("action"))) {
                sendJson(exchange, orderStatistics(query.get("did")));
            } else if ("POST".equals(method) && "/include/ajax.php".equals(path) && "waimai".equals(query.get("service"))
                    && "updateCourierLocation".equals(query.get("action"))) {
                sendJson(exchange, updateLocation(query));
            } else if ("GET".equals(method) && "/app/courier.apk".equals(path)) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * {"siteConfig":{..texts..}} for the region, zh-CN when the region is unknown.
     */
    private JsonObject langTexts(String region) {
        JsonElement texts = region == null ? null : lang.get(region);
        if (texts == null) {
            texts = lang.get(DEFAULT_REGION);
        }
        JsonObject body = new JsonObject();
        body.add("siteConfig", texts.deepCopy());
        return body;
    }

    /**
     * The courier's order statistics; a courier the site does not know gets state 101.
     */
    private JsonObject orderStatistics(String did) {
        JsonElement order = did == null ? null : orders.get(did);
        JsonObject body = new JsonObject();
        if (order == null) {
            body.addProperty("state", 101);
            body.addProperty("info", "error");
        } else {
            body.addProperty("state", 100);
            body.add("info", order.deepCopy());
        }
        return body;
    }

    private JsonObject updateLocation(Map<String, String> query) {
        String location = "uid=" + query.get("uid") + "&lng=" + query.get("lng") + "&lat=" + query.get("lat")
                + "&rotation=" + query.get("rotation");
        synchronized (locations) {
            locations.add(location);
        }
        JsonObject body = new JsonObject();
        body.addProperty("state", 100);
        body.addProperty("info", "ok");
        return body;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
