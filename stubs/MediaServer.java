/*
 * MediaServer: a stand-in for the key's remote media server (the app's `remote_path_prefix`).
 *
 * It serves the files of one folder over plain HTTP on 127.0.0.1, read-only, with no canned
 * answers: GET or HEAD /<path> answers 200 with the file's bytes (Content-Length = its size),
 * 404 if there is no such file, 403 for a path that leaves the folder, 405 for other methods.
 * The app's DownloadService and Glide fetch `<remote_path_prefix><key>/images/<filename>`, so the
 * folder holds `<key>/images/<filename>`: the sample key's are the stubs/media/ lines of
 * tools/placeholders.txt, which the build writes under target/placeholders/stubs/media.
 *
 * Run (JDK 11 or later, no build step):  java stubs/MediaServer.java <folder> <port>
 * e.g.                                    java stubs/MediaServer.java target/placeholders/stubs/media 8765
 * It uses only the JDK's com.sun.net.httpserver; stop it with Ctrl-C.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class MediaServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/MediaServer.java <folder> <port>");
            System.exit(2);
        }
        final Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        if (!Files.isDirectory(root)) {
            System.err.println("not a folder: " + root);
            System.exit(2);
        }
        int port = Integer.parseInt(args[1]);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(root, exchange));
        // the app downloads with up to 10 parallel requests
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.start();
        System.out.println("MediaServer serving " + root + " on http://127.0.0.1:" + port + "/");
    }

    static void handle(Path root, HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8.name());
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                send(exchange, 405, "method not allowed\n");
                return;
            }
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root)) {
                send(exchange, 403, "forbidden\n");
                return;
            }
            if (!Files.isRegularFile(file)) {
                log(method, rawPath, 404);
                send(exchange, 404, "not found: " + path + "\n");
                return;
            }
            String type = Files.probeContentType(file);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            long size = Files.size(file);
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Long.toString(size));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
            log(method, rawPath, 200);
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String method, String path, int code) {
        System.out.println(method + " " + path + " " + code);
    }
}
