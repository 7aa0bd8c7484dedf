/*
 * Stand-in for the house-ad server that AdsFetcher posts to. The real server is not rebuilt:
 * this one listens on this machine, at the port of the ads.base.url setting, and answers
 *   POST display_ads   with the places of stubs/adserver/ads.json,
 *   POST download_app  with the store page of the posted package_name,
 *   GET  icon.png      with a placeholder icon.
 * The tests start it, and so does the start command, which is a test run.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    private static final Path DATA = Paths.get("stubs", "adserver");
    private static HttpServer server;

    /** Starts the server once; later calls leave it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final String base = System.getProperty("ads.base.url", "http://localhost:18089/");
        URI uri = URI.create(base);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "display_ads", exchange -> {
            String ads = new String(Files.readAllBytes(DATA.resolve("ads.json")), StandardCharsets.UTF_8);
            reply(exchange, "application/json", ads.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(uri.getPath() + "download_app", exchange -> {
            String packageName = formField(exchange, "package_name");
            reply(exchange, "text/plain", ("https://play.google.com/store/apps/details?id=" + packageName)
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(uri.getPath() + "icon.png",
                exchange -> reply(exchange, "image/png", Files.readAllBytes(DATA.resolve("icon.png"))));
        server.start();
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
