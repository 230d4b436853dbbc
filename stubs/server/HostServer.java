/*
 * Stand-in for the two outside servers that RTXHostConfig asks for its hosts, which can't be had here:
 * the JSON config host (GET on any path answers the JSON object of the given values) and
 * Firebase Remote Config's fetch endpoint
 * (POST /v1/projects/{number}/namespaces/firebase:fetch?key=K answers {"entries":{...},"state":"UPDATE"}).
 * Run: java stubs/server/HostServer.java PORT login_host=URL live_host=URL vod_host=URL
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            values.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        start(Integer.parseInt(args[0]), values);
        System.out.println("serving " + values + " on port " + args[0]);
    }

    /** Serves the given values on localhost:port until the returned server is stopped. */
    public static HttpServer start(int port, Map<String, String> values) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 200, json(values));
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String query = exchange.getRequestURI().getQuery();
                // The project number and key are only required to be present; real Firebase Remote
                // Config also rejects a key or project it doesn't know.
                if (!exchange.getRequestURI().getPath().matches("/v1/projects/[^/]+/namespaces/firebase:fetch")) {
                    reply(exchange, 404, "{\"error\":\"not found\"}");
                } else if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")
                        || !hasField(body, "appId") || !hasField(body, "appInstanceId")) {
                    reply(exchange, 400, "{\"error\":\"key, appId and appInstanceId are required\"}");
                } else {
                    reply(exchange, 200, "{\"entries\":" + json(values) + ",\"state\":\"UPDATE\"}");
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static boolean hasField(String body, String name) {
        return body.matches("(?s).*\"" + name + "\"\\s*:\\s*\"[^\"]+\".*");
    }

    private static String json(Map<String, String> values) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
