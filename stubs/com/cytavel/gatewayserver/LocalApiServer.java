package com.cytavel.gatewayserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API gateway server (not had here). A small HTTP server on this machine
 * (127.0.0.1, a free port) that answers each gateway call -- a POST of a JSON body naming its
 * "action" -- in the gateway's reply shape {"code":0,"msg":...,"data":...}, the data being the
 * request's own fields less the envelope that every call carries. A body with no action is not a
 * gateway call and gets HTTP 400. A GET (the app's IP lookup) is answered with the caller's address.
 * The web container's offline package check (a POST to .../realm/offline/check) is answered with no packages.
 * It does no business: it lets the app's calls complete. The start command starts it and points
 * the environment at it ({@code EnvironmentManger}'s "cytavel.api.host" setting).
 */
public final class LocalApiServer {
    /** What the client adds to every call; the rest of the body is the call's own. */
    private static final String[] ENVELOPE = {"action", "token", "systemCode", "version", "sid", "riskControlData"};

    private final HttpServer server;
    private final ExecutorService executor;

    private LocalApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static LocalApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-api-server");
            thread.setDaemon(true);
            return thread;
        });
        server.createContext("/", LocalApiServer::handle);
        server.setExecutor(executor);
        server.start();
        return new LocalApiServer(server, executor);
    }

    /** Scheme, host and port, with a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            String reply;
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                JsonObject request = parse(read(exchange.getRequestBody()));
                if (exchange.getRequestURI().getPath().endsWith("/realm/offline/check")) {
                    reply = reply(0, "no offline packages", null);
                } else if (request == null || !request.has("action") || !request.get("action").isJsonPrimitive()) {
                    status = 400;
                    reply = reply(400, "not a gateway call: the body names no action", null);
                } else {
                    JsonObject data = request.deepCopy();
                    for (String key : ENVELOPE) {
                        data.remove(key);
                    }
                    reply = reply(0, request.get("action").getAsString(), data);
                }
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                reply = reply(0, "ok", data);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
