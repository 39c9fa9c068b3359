/*
 * Stand-in for the weather server that GetWeather (com.yc.pedometer.weather) asks; the real host
 * can't be had here. An HTTP server on this machine that answers
 * GET /ci3/index.php/weather/getweatherforglobal/<city>[/en] from the cities in a data file
 * (stubs/weather/cities.txt): the city's current weather, its AQI and PM2.5 and its daily forecast,
 * texts in English with "/en" and in Chinese without; an unknown city gets 404.
 * Point GetWeather at it with the system property "yc.weather.url" = url().
 */
package standin.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private static final String PATH = "/ci3/index.php/weather/getweatherforglobal/";
    private final Map<String, String[]> cities = new HashMap<>();
    private final HttpServer server;

    public WeatherServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.contains(";")) {
                String[] fields = line.split(";", -1);
                cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** Scheme, host and port of this server, for "yc.weather.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getRawPath().substring(PATH.length());
        boolean english = rest.endsWith("/en");
        if (english) {
            rest = rest.substring(0, rest.length() - 3);
        }
        String[] city = cities.get(URLDecoder.decode(rest, "UTF-8").toLowerCase(Locale.ROOT));
        int status = 200;
        String body;
        try {
            if (city == null) {
                status = 404;
                body = new JSONObject().put("error", "unknown city").toString();
            } else {
                body = weather(city, english ? 0 : 1).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for one city's fields; lang 0 English, 1 Chinese. */
    private JSONObject weather(String[] city, int lang) throws JSONException {
        JSONObject now = new JSONObject()
                .put("cond", new JSONObject().put("code", city[1]).put("txt", city[2].split("\\|")[lang]))
                .put("tmp", city[3]);
        JSONArray forecast = new JSONArray();
        for (int i = 6; i < city.length; i++) {
            String[] day = city[i].split("/");
            forecast.put(new JSONObject()
                    .put("cond", new JSONObject().put("code_d", day[0]).put("txt_d", day[1].split("\\|")[lang]))
                    .put("tmp", new JSONObject().put("max", day[2]).put("min", day[3])));
        }
        JSONObject item = new JSONObject().put("now", now).put("daily_forecast", forecast);
        if (!city[4].isEmpty()) {
            item.put("aqi", new JSONObject().put("city", new JSONObject().put("aqi", city[4]).put("pm25", city[5])));
        }
        return new JSONObject().put("list", new JSONArray().put(item));
    }
}
