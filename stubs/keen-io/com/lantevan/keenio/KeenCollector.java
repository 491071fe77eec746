/*
 * Keen IO stand-in: a small HTTP collector for POST /3.0/projects/<id>/events?api_key=<key> on this
 * machine. It keeps and prints each event it receives and answers each one. Run it with gdx on the
 * class path (see the README): java -cp <gdx jar> stubs/keen-io/com/lantevan/keenio/KeenCollector.java [port]
 */
package com.lantevan.keenio;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeenCollector {
    /** One received event: its project, its collection (the event name) and its values. */
    public static final class Event {
        public final String project;
        public final String name;
        public final Map<String, String> values;

        Event(String project, String name, Map<String, String> values) {
            this.project = project;
            this.name = name;
            this.values = values;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the port of 127.0.0.1; 0 takes a free one. */
    public KeenCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/3.0/projects/", this::collect);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        if (!exchange.getRequestMethod().equals("POST") || path.length != 5 || !path[4].equals("events")) {
            answer(exchange, 404, "{\"message\": \"not found\"}");
            return;
        }
        if (query == null || !query.startsWith("api_key=")) {
            answer(exchange, 401, "{\"message\": \"api_key missing\"}");
            return;
        }
        JsonValue collections;
        try {
            collections = new JsonReader().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"message\": \"invalid JSON\"}");
            return;
        }
        StringBuilder answers = new StringBuilder();
        for (JsonValue collection = collections.child; collection != null; collection = collection.next) {
            StringBuilder results = new StringBuilder();
            for (JsonValue event = collection.child; event != null; event = event.next) {
                Map<String, String> values = new TreeMap<>();
                for (JsonValue value = event.child; value != null; value = value.next) {
                    values.put(value.name, value.asString());
                }
                events.add(new Event(path[3], collection.name, values));
                System.out.println("project " + path[3] + " event " + collection.name + " " + values);
                // Every event is answered with success, whatever its property names. Keen IO
                // rejects property names that contain a period, so this collector would accept
                // uploads that the real service turns down.
                results.append(results.length() > 0 ? ", " : "").append("{\"success\": true}");
            }
            answers.append(answers.length() > 0 ? ", " : "").append('"').append(collection.name.replace("\\", "\\\\").replace("\"", "\\\"")).append('"')
                    .append(": [").append(results).append(']');
        }
        answer(exchange, 201, "{" + answers + "}");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        KeenCollector collector = new KeenCollector(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Keen IO collector on " + collector.getUrl());
    }
}
