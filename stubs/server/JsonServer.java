/*
 * Base of the stand-in servers: a small JSON-over-HTTP server on this machine (JDK HttpServer and
 * Gson). A handler's null answer is a refusal (401).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class JsonServer {
    protected final Gson gson = new Gson();
    private final HttpServer server;

    /** Starts on the given port of 127.0.0.1; port 0 takes a free one. */
    protected JsonServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract Object handle(String path, JsonObject body);

    private void exchange(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            answer = handle(exchange.getRequestURI().getPath(), body == null ? new JsonObject() : body);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes = gson.toJson(answer == null ? java.util.Collections.singletonMap("error", "refused") : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 401 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
