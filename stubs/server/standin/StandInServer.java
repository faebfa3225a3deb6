// Stand-in for the two servers MainActivity reads, neither reachable here: the music site (its front
// page and its search pages, in the markup FetchMusic reads) and the update server (its version JSON).
// A JDK HTTP server on 127.0.0.1, serving a tab-separated track list (title, artist, time, audio file)
// and a version JSON file given when it starts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

public class StandInServer {
    private static final String SEARCH = "/search/s/f/";
    private final HttpServer server;
    private final List<String> tracks;

    public StandInServer(int port, Path tracks, Path version) throws IOException {
        this.tracks = Files.readAllLines(tracks);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::page);
        server.createContext("/api/musicVersion.php", exchange -> send(exchange, 200, Files.readString(version)));
        server.start();
    }

    /** The site's base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // "/" lists every track, "/search/s/f/<query>/" those whose title or artist holds the query.
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (!path.equals("/") && !path.startsWith(SEARCH)) {
            send(exchange, 404, "");
            return;
        }
        String query = path.equals("/") ? ""
                : URLDecoder.decode(path.substring(SEARCH.length()).replace("/", ""), StandardCharsets.UTF_8);
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (String line : tracks) {
            String[] track = line.split("\t");
            if (track.length == 4 && (track[0] + "\t" + track[1]).toLowerCase(Locale.ROOT)
                    .contains(query.toLowerCase(Locale.ROOT))) {
                html.append("<li data-sound-url=\"").append(url()).append("audio/").append(track[3]).append("\">")
                        .append("<b class=\"cplayer-data-sound-title\">").append(track[0]).append("</b>")
                        .append("<i class=\"cplayer-data-sound-author\">").append(track[1]).append("</i>")
                        .append("<em class=\"cplayer-data-sound-time\">").append(track[2]).append("</em></li>\n");
            }
        }
        send(exchange, 200, html.append("</ul></body></html>").toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
