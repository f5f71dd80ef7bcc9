/*
 * Stand-in for the theme store's web server: the page at the app's R.string.theme_manager_url
 * (http://127.0.0.1:8642/themes/, the theme store's "download" tab) and the theme zips it links to.
 * It serves, on 127.0.0.1 only, from a folder of themes (one sub-folder per theme, named like
 * theme_<name>, holding _config.json, thumbnails/ and files/):
 *   /themes/ or /themes/index.html  the listing page: one entry per theme folder, with the title and
 *                                   author read from its _config.json and a link
 *                                   revolution://theme/http://127.0.0.1:<port>/themes/<folder>.zip
 *   /themes/<folder>.zip            a zip built from that folder, every entry under <folder>/, sent
 *                                   with Content-Length
 *   /themes/<folder>/<path>         a file of that folder (the listing's thumbnails)
 * Run it from the repository root: java stubs/server/ThemeStoreServer.java [port [themes folder]]
 * (defaults 8642 and stubs/server/themes). Tests start it with ThemeStoreServer.start(port, folder).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeStoreServer {
    private static final String PREFIX = "/themes/";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/themes");
        HttpServer server = start(port, root);
        System.out.println("theme store stand-in: http://127.0.0.1:" + server.getAddress().getPort() + PREFIX
                + " serving " + root.toAbsolutePath().normalize());
    }

    /** Starts serving the theme folders under root on 127.0.0.1:port; stop it with stop(0). */
    public static HttpServer start(int port, Path root) throws IOException {
        Path themes = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, exchange -> {
            try {
                handle(exchange, themes);
            } catch (IOException | RuntimeException e) {
                System.out.println("theme store stand-in: " + e);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "only GET".getBytes(StandardCharsets.UTF_8));
        } else if (path.isEmpty() || path.equals("index.html")) {
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + PREFIX;
            send(exchange, 200, "text/html; charset=utf-8", listing(root, base).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".zip") && !path.contains("/") && isTheme(root, path.substring(0, path.length() - 4))) {
            send(exchange, 200, "application/zip", zip(root.resolve(path.substring(0, path.length() - 4))));
        } else {
            Path file = root.resolve(path).normalize();
            if (file.startsWith(root) && !root.equals(file.getParent()) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static boolean isTheme(Path root, String name) {
        Path dir = root.resolve(name).normalize();
        return root.equals(dir.getParent()) && Files.isRegularFile(dir.resolve("_config.json"));
    }

    private static List<Path> themes(Path root) throws IOException {
        try (Stream<Path> folders = Files.list(root)) {
            return folders.filter(dir -> isTheme(root, dir.getFileName().toString())).sorted().collect(Collectors.toList());
        }
    }

    private static String listing(Path root, String base) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>Themes</title>\n<style>\n"
                + "  body { margin: 0; padding: 8px; background: #212121; color: #FFFFFF; font-family: sans-serif; }\n"
                + "  .theme { margin: 0 0 12px 0; padding: 8px; background: #424242; border-radius: 8px; }\n"
                + "  .theme img { width: 30%; margin-right: 2%; background: #616161; }\n"
                + "  a.install { display: inline-block; margin-top: 8px; padding: 8px 16px; border-radius: 8px;"
                + " background: #1565C0; color: #FFFFFF; text-decoration: none; }\n"
                + "</style>\n</head>\n<body>\n");
        for (Path dir : themes(root)) {
            String name = dir.getFileName().toString();
            String config = new String(Files.readAllBytes(dir.resolve("_config.json")), StandardCharsets.UTF_8);
            html.append("<div class=\"theme\" data-sku=\"").append(escape(name)).append("\">\n")
                    .append("  <h3>").append(escape(field(config, "title", name))).append("</h3>\n")
                    .append("  <p>").append(escape(field(config, "author", ""))).append("</p>\n");
            for (int n = 1; n <= 3; n++) {
                html.append("  <img src=\"").append(escape(name)).append("/thumbnails/thumbnail_").append(n).append(".png\" alt=\"\">\n");
            }
            html.append("  <br><a class=\"install\" href=\"revolution://theme/").append(escape(base + name)).append(".zip\">Install</a>\n</div>\n");
        }
        return html.append("<script>\n  // marks the themes the app already holds, through its page bridge\n"
                + "  if (window.revolutionApp) document.querySelectorAll('.theme').forEach(function (box) {\n"
                + "    if (revolutionApp.isThemeInstalled(box.dataset.sku) === 'true') box.querySelector('.install').textContent = 'Installed: install again';\n"
                + "  });\n</script>\n</body>\n</html>\n").toString();
    }

    /** A string value of _config.json ("title", "author"), read without a JSON library. */
    private static String field(String config, String key, String fallback) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(config);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : fallback;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The theme folder as a zip whose entries all sit under the folder's name. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.sorted().collect(Collectors.toList())) {
                String entry = dir.getParent().relativize(file).toString().replace('\\', '/');
                if (Files.isDirectory(file)) {
                    zip.putNextEntry(new ZipEntry(entry + "/"));
                } else {
                    zip.putNextEntry(new ZipEntry(entry));
                    zip.write(Files.readAllBytes(file));
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".svg")) return "image/svg+xml";
        if (name.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    /** A body of known length, so the client gets a Content-Length header (never chunked). */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
