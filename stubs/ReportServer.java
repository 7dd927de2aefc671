/*
 * ReportServer: the stand-in for the app's report and feedback server (jobs J60, J62, J63).
 *
 * Run:   java stubs/ReportServer.java <storage-folder> <port>
 * Listens on 127.0.0.1:<port> (the JDK's com.sun.net.httpserver) and stores what it receives:
 *
 *   POST /reports   multipart/form-data, as SubmitReportTask sends it: part "report" is the
 *                   ReportDTO as JSON, parts "image_1".."image_3" are the photos (JPEG).
 *                   Stored as <storage-folder>/reports/<uid>/report.json plus image_N.jpg.
 *                   Answers 201 {"status":"stored","uid":"<uid>"}; the app keeps the uid.
 *   POST /feedback  application/json {"name","email","appName","message"}, as FeedbackPresenter sends
 *                   it. Stored as <storage-folder>/feedback/<id>.json.
 *                   Answers 201 {"status":"stored","id":"<id>"}.
 *
 * A request that lacks what it needs answers 400, another method 405, another path 404, each
 * with {"status":"..."}. The app's addresses are R.string.report_server_url and
 * R.string.feedback_url (res/values/part_h.xml), http://127.0.0.1:8081/... by default.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportServer {

    static Path storage;
    static final AtomicInteger counter = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/ReportServer.java <storage-folder> <port>");
            System.exit(2);
        }
        storage = Paths.get(args[0]).toAbsolutePath();
        Files.createDirectories(storage.resolve("reports"));
        Files.createDirectories(storage.resolve("feedback"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
        System.out.println("ReportServer on http://127.0.0.1:" + args[1] + "/ storing in " + storage);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (!path.equals("/reports") && !path.equals("/feedback")) {
                answer(ex, 404, "{\"status\":\"not found\"}");
            } else if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, "{\"status\":\"method not allowed\"}");
            } else if (path.equals("/reports")) {
                report(ex);
            } else {
                feedback(ex);
            }
        } catch (RuntimeException e) {
            answer(ex, 500, "{\"status\":\"" + escape(String.valueOf(e.getMessage())) + "\"}");
        } finally {
            ex.close();
        }
    }

    static void report(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            answer(ex, 400, "{\"status\":\"expected multipart/form-data\"}");
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), boundary);
        byte[] json = parts.get("report");
        Map<String, String> report = json == null ? null : Json.object(new String(json, StandardCharsets.UTF_8));
        if (report == null) {
            answer(ex, 400, "{\"status\":\"missing or invalid report part\"}");
            return;
        }
        String uid = report.get("uid") != null && !report.get("uid").isEmpty() ? report.get("uid") : UUID.randomUUID().toString();
        Path dir = storage.resolve("reports").resolve(uid.replaceAll("[^A-Za-z0-9_-]", "_"));
        Files.createDirectories(dir);
        Files.write(dir.resolve("report.json"), json);
        int images = 0;
        for (int i = 1; i <= 3; i++) {
            byte[] image = parts.get("image_" + i);
            if (image != null) {
                Files.write(dir.resolve("image_" + i + ".jpg"), image);
                images++;
            }
        }
        System.out.println("report " + uid + " stored (" + images + " photos): problem=" + report.get("problem"));
        answer(ex, 201, "{\"status\":\"stored\",\"uid\":\"" + escape(uid) + "\"}");
    }

    static void feedback(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> form = Json.object(new String(body, StandardCharsets.UTF_8));
        if (form == null) {
            answer(ex, 400, "{\"status\":\"expected a JSON object\"}");
            return;
        }
        for (String field : new String[]{"name", "email", "appName", "message"}) {
            if (form.get(field) == null || form.get(field).trim().isEmpty()) {
                answer(ex, 400, "{\"status\":\"missing " + field + "\"}");
                return;
            }
        }
        String id = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + counter.incrementAndGet();
        Files.write(storage.resolve("feedback").resolve(id + ".json"), body);
        System.out.println("feedback " + id + " stored from " + form.get("email"));
        answer(ex, 201, "{\"status\":\"stored\",\"id\":\"" + id + "\"}");
    }

    /** The named parts of a multipart/form-data body (name -> content). */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break; // closing delimiter
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find() && contentEnd >= headersEnd + 4) {
                byte[] content = new byte[contentEnd - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(m.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Just enough JSON: a top-level object, its values kept as text (strings unquoted). */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        /** The object's members, or null when the text is not one JSON object. */
        static Map<String, String> object(String text) {
            try {
                Json p = new Json(text);
                p.ws();
                Map<String, String> members = new LinkedHashMap<>();
                p.expect('{');
                p.ws();
                if (p.peek() != '}') {
                    do {
                        p.ws();
                        String key = p.string();
                        p.ws();
                        p.expect(':');
                        p.ws();
                        int from = p.i;
                        boolean isString = p.peek() == '"';
                        String value = isString ? p.string() : null;
                        if (!isString) { p.value(); value = p.s.substring(from, p.i).trim(); }
                        members.put(key, "null".equals(value) && !isString ? null : value);
                        p.ws();
                    } while (p.take() == ',');
                    p.i--;
                }
                p.expect('}');
                p.ws();
                return p.i == p.s.length() ? members : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        char peek() { return s.charAt(i); }
        char take() { return s.charAt(i++); }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        void expect(char c) { if (take() != c) throw new IllegalArgumentException("expected " + c); }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = take(); c != '"'; c = take()) {
                if (c == '\\') {
                    char e = take();
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        void value() {
            ws();
            char c = peek();
            if (c == '"') { string(); return; }
            if (c == '{' || c == '[') {
                char close = c == '{' ? '}' : ']';
                take();
                ws();
                if (peek() == close) { take(); return; }
                do {
                    ws();
                    if (close == '}') { string(); ws(); expect(':'); }
                    value();
                    ws();
                } while (take() == ',');
                i--;
                expect(close);
                return;
            }
            int from = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String literal = s.substring(from, i);
            if (!literal.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                throw new IllegalArgumentException("bad literal " + literal);
            }
        }
    }
}
