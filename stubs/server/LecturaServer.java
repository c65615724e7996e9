/*
 * Stand-in for the daily-reading web service behind R.string.url_lectura, which can't be had
 * here: an HTTP server on 127.0.0.1 that answers GET /lectura/<yyyy-MM-dd> with that date's
 * readings, two of a small sample list chosen by the day of the year, as a JSON array of
 * {guid, title, description}. A malformed date gets 400.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LecturaServer {

    /** The port that R.string.url_lectura names. */
    public static final int PORT = 18765;

    private static final String[][] SAMPLE = {
            {"Primera lectura", "Génesis 1, 1-3", "En el principio crió Dios los cielos y la tierra. Y dijo Dios: Sea la luz: y fué la luz."},
            {"Salmo", "Salmos 1, 1-2", "Bienaventurado el varón que no anduvo en consejo de malos. Antes en la ley de Jehová está su delicia."},
            {"Evangelio", "Juan 1, 1-5", "En el principio era el Verbo, y el Verbo era con Dios, y el Verbo era Dios. En él estaba la vida."},
    };

    private final HttpServer server;

    public LecturaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/lectura/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String date = exchange.getRequestURI().getPath().substring("/lectura/".length());
        int status = 200;
        String body;
        try {
            int first = LocalDate.parse(date).getDayOfYear();
            List<Map<String, String>> readings = new ArrayList<>();
            for (int n = 1; n <= 2; n++) {
                String[] sample = SAMPLE[(first + n) % SAMPLE.length];
                Map<String, String> reading = new LinkedHashMap<>();
                reading.put("guid", date + " - " + n);
                reading.put("title", sample[0] + " : " + sample[1]);
                reading.put("description", sample[2]);
                readings.add(reading);
            }
            body = new Gson().toJson(readings);
        } catch (DateTimeParseException e) {
            status = 400;
            body = "fecha no válida: " + date;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
