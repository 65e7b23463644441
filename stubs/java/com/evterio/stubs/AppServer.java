/*
 * Stand-in for the app's server (JDK only). Start it with
 *   java stubs/java/com/evterio/stubs/AppServer.java 8080
 * GET  /collection/list?userId=&type=&page=&pageSize=  answers that page of the user's collected
 *      items of that type, from stubs/collections.jsonl (one JSON item a line), as a JSON array.
 * POST /feedback and POST /log/action  append "path body" as one line to stubs/received.jsonl
 *      and print it.
 */
package com.evterio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private final HttpServer server;
    private final Path data;
    private final Path received;

    public AppServer(int port, Path data, Path received) throws IOException {
        this.data = data;
        this.received = received;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/collection/list", this::collections);
        server.createContext("/feedback", this::receive);
        server.createContext("/log/action", this::receive);
    }

    /**
     * Starts serving; answers the port.
     */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void collections(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.contains("\"userId\":\"" + query.get("userId") + "\"")
                    && line.contains("\"type\":\"" + query.get("type") + "\"")) {
                items.add(line.trim());
            }
        }
        int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        int from = Math.min(items.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size);
        answer(exchange, 200, "[" + String.join(",", items.subList(Math.max(0, from), Math.min(items.size(), from + size))) + "]");
    }

    private void receive(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String line = exchange.getRequestURI().getPath() + " " + new String(body.toByteArray(), StandardCharsets.UTF_8).replace('\n', ' ');
        synchronized (this) {
            Files.write(received, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        System.out.println(line);
        answer(exchange, 200, "{\"code\":0}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new AppServer(port, Paths.get("stubs/collections.jsonl"), Paths.get("stubs/received.jsonl")).start();
        System.out.println("AppServer listening on http://localhost:" + port + "/");
    }
}
