// Replacement for the two web hosts the app reads, which cannot be reached here: the config host
// (GET /wallpaperApp.json -> {"apiKey": ...}) and the mLab Data API
// (GET /api/1/databases/{db}/collections/{collection}?apiKey=..&q=..&l=..&sk=..), plus the pictures
// that the data points at. Collections are the JSON files in stubs/server/data; "{base}" in them
// becomes this server's address. Runs on 127.0.0.1 with the JDK's HTTP server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves three contexts on a loopback port picked freely at creation: the key document, collection
 * queries and generated pictures. The key is a fresh random UUID for each instance, and a
 * collection request must send it back as apiKey. baseUrl gives the address to put into the app's
 * host settings, and stop ends the server at once.
 */
public class ApiServer {
    public static final String KEY_PATH = "/wallpaperApp.json";
    public static final String API_PATH = "/api/1/databases/";

    private final HttpServer server;
    private final String apiKey = UUID.randomUUID().toString();

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(KEY_PATH, exchange -> {
            JsonObject body = new JsonObject();
            body.addProperty("apiKey", apiKey);
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(API_PATH, this::collection);
        server.createContext("/pics/", this::picture);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** /api/1/databases/{db}/collections/{collection}: the matching documents, skipped and limited. */
    private void collection(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!apiKey.equals(query.get("apiKey"))) {
            error(exchange, 400, "Please provide a valid API key.");
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring(API_PATH.length()).split("/");
        InputStream data = parts.length == 3 && parts[1].equals("collections")
                ? ApiServer.class.getResourceAsStream("/stubs/" + parts[0] + "/" + parts[2] + ".json") : null;
        if (data == null) {
            error(exchange, 404, "Collection not found.");
            return;
        }
        String text;
        try (Scanner scanner = new Scanner(data, "UTF-8").useDelimiter("\\A")) {
            text = scanner.next().replace("{base}", baseUrl());
        }
        JsonObject filter;
        try {
            filter = query.containsKey("q") ? JsonParser.parseString(query.get("q")).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            error(exchange, 400, "Invalid query: " + query.get("q"));
            return;
        }
        int skip = query.containsKey("sk") ? Integer.parseInt(query.get("sk")) : 0;
        int limit = query.containsKey("l") ? Integer.parseInt(query.get("l")) : Integer.MAX_VALUE;
        JsonArray result = new JsonArray();
        int matched = 0;
        for (JsonElement document : JsonParser.parseString(text).getAsJsonArray()) {
            if (matches(document.getAsJsonObject(), filter) && matched++ >= skip && result.size() < limit) {
                result.add(document);
            }
        }
        send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Each field of the filter is {"$in": [values]}, or a value that the field must equal. */
    private static boolean matches(JsonObject document, JsonObject filter) {
        for (Map.Entry<String, JsonElement> condition : filter.entrySet()) {
            JsonElement value = document.get(condition.getKey());
            JsonElement wanted = condition.getValue();
            boolean found = false;
            // Only $in is read as an operator, unlike MongoDB's query language. A filter value
            // such as {"$gt": 3} is compared to the field by plain equality, so it matches almost
            // nothing, and keys beside $in are ignored.
            if (wanted.isJsonObject() && wanted.getAsJsonObject().has("$in")) {
                for (JsonElement option : wanted.getAsJsonObject().getAsJsonArray("$in")) {
                    found |= same(value, option);
                }
            } else {
                found = same(value, wanted);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a != null && a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsDouble() == b.getAsDouble();
        }
        return b.equals(a);
    }

    /** /pics/{name}.png: a small plain picture whose colour comes from its name. */
    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pics/".length());
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
