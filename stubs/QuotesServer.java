/*
 * A stand-in for the quotes server, which can't be had here: plain JDK, on localhost:8080, the
 * address of Constants.SERVER_URL. Run from the project's root: java stubs/QuotesServer.java [data.tsv]
 * It reads the tab-separated data file (default stubs/quotes.tsv: id, kind, cat_id, category_name,
 * likes, unlikes, and the quote text or the picture's file name) and answers the four feeds with
 * {"quotes": [...]}: the latest feeds newest (highest id) first, the top liked feeds most likes first.
 * Pictures are served from stubs/images/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class QuotesServer {

    static final String BASE = "http://localhost:8080/";

    public static void main(String[] args) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/quotes.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        Comparator<String[]> newest = Comparator.comparingInt(r -> -Integer.parseInt(r[0]));
        Comparator<String[]> mostLiked = Comparator.comparingInt(r -> -Integer.parseInt(r[4]));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/api/latest_image", ex -> feed(ex, rows, "image", newest));
        server.createContext("/api/latest_text", ex -> feed(ex, rows, "text", newest));
        server.createContext("/api/topliked_image", ex -> feed(ex, rows, "image", mostLiked));
        server.createContext("/api/topliked_text", ex -> feed(ex, rows, "text", mostLiked));
        server.createContext("/images/", ex -> {
            Path file = Paths.get("stubs/images", Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, Files.readAllBytes(file));
            } else {
                send(ex, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("Quotes server replacement on " + BASE);
    }

    static void feed(HttpExchange ex, List<String[]> rows, String kind, Comparator<String[]> order) throws IOException {
        ex.getRequestBody().readAllBytes();
        String items = rows.stream().filter(r -> r[1].equals(kind)).sorted(order).map(r -> "{\"id\":\"" + r[0]
                + "\",\"cat_id\":\"" + r[2] + "\",\"category_name\":\"" + json(r[3])
                + "\",\"quotes_likes\":\"" + r[4] + "\",\"quotes_unlikes\":\"" + r[5] + "\","
                + (kind.equals("image")
                ? "\"quote_image_b\":\"" + BASE + "images/" + r[6] + "\",\"quote_image_s\":\"" + BASE + "images/" + r[6] + "\"}"
                : "\"quote\":\"" + json(r[6]) + "\"}")).collect(Collectors.joining(","));
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, ("{\"quotes\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
