/*
 * Stand-in for the developer's contact-form web server: the page at the app's
 * R.string.website_contact_form (http://127.0.0.1:8643/contact/), which activity_contact shows in a
 * WebView. It serves, on 127.0.0.1 only:
 *   GET  /contact/             the form: name, email and message, posted back to /contact/, and a
 *                              link to /contact/defaultApp for writing with the mail app instead
 *   POST /contact/             parses the url-encoded fields; when one is missing or blank it
 *                              redirects (303) to /contact/error?missing=<field>, else it prints the
 *                              message and redirects (303) to /contact/sent#success
 *   GET  /contact/sent         the thank-you page (the app closes the screen on "#success")
 *   GET  /contact/error        the error page, status 400, naming the missing field
 *   GET  /contact/defaultApp   a page telling to use the mail app (the app opens it on "defaultApp")
 * Run it from the repository root: java stubs/server/ContactFormServer.java [port] (default 8643).
 * Tests start it with ContactFormServer.start(port).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ContactFormServer {
    private static final String PREFIX = "/contact/";
    private static final String[] FIELDS = {"name", "email", "message"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8643;
        start(port);
        System.out.println("contact form on http://127.0.0.1:" + port + PREFIX);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, ContactFormServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals(PREFIX) && method.equals("POST")) {
                post(exchange);
            } else if (!method.equals("GET")) {
                send(exchange, 405, page("Not allowed", "<p>Use GET or POST.</p>"));
            } else if (path.equals(PREFIX) || path.equals(PREFIX + "index.html")) {
                send(exchange, 200, page("Contact us",
                        "<form method=\"post\" action=\"" + PREFIX + "\">"
                                + "<p><label>Name <input name=\"name\"></label></p>"
                                + "<p><label>E-mail <input name=\"email\" type=\"email\"></label></p>"
                                + "<p><label>Message <textarea name=\"message\"></textarea></label></p>"
                                + "<p><button type=\"submit\">Send</button></p></form>"
                                + "<p><a href=\"" + PREFIX + "defaultApp\">Write with your mail app</a></p>"));
            } else if (path.equals(PREFIX + "sent")) {
                send(exchange, 200, page("Thank you", "<p id=\"success\">Your message was sent.</p>"));
            } else if (path.equals(PREFIX + "error")) {
                String missing = query(exchange.getRequestURI().getRawQuery()).getOrDefault("missing", "a field");
                send(exchange, 400, page("Not sent", "<p>Please fill in " + escape(missing) + ".</p>"
                        + "<p><a href=\"" + PREFIX + "\">Back to the form</a></p>"));
            } else if (path.equals(PREFIX + "defaultApp")) {
                send(exchange, 200, page("Mail app", "<p>Write to us with your mail app.</p>"));
            } else {
                send(exchange, 404, page("Not found", "<p>" + escape(path) + "</p>"));
            }
        }
    }

    private static void post(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = query(body);
        for (String field : FIELDS) {
            if (fields.getOrDefault(field, "").isBlank()) {
                redirect(exchange, PREFIX + "error?missing=" + field);
                return;
            }
        }
        System.out.println("contact form: message from " + fields.get("name") + " <" + fields.get("email") + ">: "
                + fields.get("message"));
        redirect(exchange, PREFIX + "sent#success");
    }

    /** Parses "a=1&b=x+y" (url-encoded form fields or a query string). */
    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(key, value);
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(303, -1);
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
