// Stands in for the public station feeds (YouBike type 1 and 2 JSON, Pingtung PBike XML), serving them on this machine from station files it is given.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class FeedServer {
    private final HttpServer server;

    private FeedServer(HttpServer server) { this.server = server; }

    public static FeedServer start(File dir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/api/front/station/all", ex -> {
            String type = query(ex, "type");
            boolean ok = type != null && type.matches("[A-Za-z0-9]+");
            send(ex, ok ? new File(dir, "youbike" + type + ".json") : null, "application/json; charset=utf-8");
        });
        s.createContext("/xml/stationlist.aspx", ex -> send(ex, new File(dir, "pbike.xml"), "text/xml; charset=utf-8"));
        s.start();
        return new FeedServer(s);
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) return pair.substring(eq + 1);
        }
        return null;
    }

    private static void send(HttpExchange ex, File file, String contentType) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean exact = path.equals(ex.getHttpContext().getPath());
        byte[] body = (exact && file != null && file.isFile()) ? Files.readAllBytes(file.toPath()) : null;
        if (body == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
