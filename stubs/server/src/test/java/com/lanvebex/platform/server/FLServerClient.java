/*
 * Starts FLServer once per JVM on a port taken from a briefly opened ServerSocket, and builds the
 * base URL from it. All requests then go through one HTTP/1.1 client whose cookie manager keeps
 * one session, and each answer comes back as a status and body that can be parsed as JSON.
 */
package com.lanvebex.platform.server;

import jakarta.json.Json;
import jakarta.json.JsonStructure;

import java.io.StringReader;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Starts the server once per test JVM on a free port; HTTP calls share one cookie jar (one HTTP session). */
final class FLServerClient {

    private static String base;
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .cookieHandler(new CookieManager()).build();

    record Answer(int status, String body) {
        JsonStructure json() {
            return Json.createReader(new StringReader(body)).read();
        }
    }

    private FLServerClient() {
    }

    static synchronized String base() throws Exception {
        if (base == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            FLServer.start(port);
            base = "http://127.0.0.1:" + port + FLServer.CONTEXT_PATH
                    + FLServer.APPLICATION_PATH;
        }
        return base;
    }

    static Answer get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(base() + path)).GET());
    }

    static Answer post(String path, String body) throws Exception {
        return send("POST", path, body);
    }

    static Answer patch(String path, String body) throws Exception {
        return send("PATCH", path, body);
    }

    /** A request with a JSON body, and headers given as name, value, ... */
    static Answer send(String method, String path, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base() + path))
                .header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(body));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return send(request);
    }

    private static Answer send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return new Answer(response.statusCode(), response.body());
    }
}
