// Stand-in for Fitbit's authorisation page (www.fitbit.com/oauth2/authorize, implicit grant) and for
// the parts of its web API the app calls (api.fitbit.com: weight and fat logs, token revoke), run on
// this machine (loopback, a free port). One Fitbit user, who consents to every authorisation; the
// tokens it hands out are checked on each call, and the weight and fat logs are kept.
package stubfitbit;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FitbitServer {

    public static final String USER_ID = "4STAND";

    /** A weight (kg) or body-fat (%) log entry, as the app posted it. */
    public static class Log {
        public final String kind;
        public final float value;
        public final String date;
        public final String time;

        Log(String kind, float value, String date, String time) {
            this.kind = kind;
            this.value = value;
            this.date = date;
            this.time = time;
        }

        @Override
        public String toString() {
            return kind + " " + value + " " + date + " " + time;
        }
    }

    private final Gson gson = new Gson();
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> revoked = new HashSet<>();
    private final List<Log> logs = new ArrayList<>();
    private HttpServer server;

    public synchronized FitbitServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:port", the value for the app's settings fitbit.api.host and fitbit.auth.host. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The weight and fat entries logged so far, oldest first. */
    public synchronized List<Log> logs() {
        return new ArrayList<>(logs);
    }

    /** True once the token has been handed out and revoked. */
    public synchronized boolean isRevoked(String token) {
        return revoked.contains(token);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> in = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            in.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.equals("/oauth2/authorize")) {
            authorize(ex, in);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        if (!"POST".equals(ex.getRequestMethod()) || !tokens.contains(token)) {
            send(ex, 401, error("invalid_token", "Access token invalid: " + token));
        } else if (path.equals("/oauth2/revoke")) {
            if (tokens.remove(in.get("token"))) {
                revoked.add(in.get("token"));
            }
            send(ex, 200, Collections.emptyMap());
        } else if (path.equals("/1/user/-/body/log/weight.json") || path.equals("/1/user/-/body/log/fat.json")) {
            String kind = path.contains("weight") ? "weight" : "fat";
            Log log;
            try {
                log = new Log(kind, Float.parseFloat(in.get(kind)), in.get("date"), in.get("time"));
            } catch (RuntimeException e) {
                send(ex, 400, error("validation", "Invalid " + kind));
                return;
            }
            if (log.date == null || !log.date.matches("\\d{4}-\\d{2}-\\d{2}") || log.time != null && !log.time.matches("\\d{2}:\\d{2}:\\d{2}")) {
                send(ex, 400, error("validation", "Invalid date or time"));
                return;
            }
            logs.add(log);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("logId", logs.size());
            entry.put(kind, log.value);
            entry.put("date", log.date);
            entry.put("time", log.time);
            // The entry holds only logId, the value, date, time and source; Fitbit's own weight
            // log entry also carries the computed bmi, which this stub never returns.
            entry.put("source", "API");
            send(ex, 201, Collections.singletonMap(kind + "Log", entry));
        } else {
            send(ex, 404, error("not_found", path));
        }
    }

    /** The user consents: the browser is sent back to redirect_uri with a new token in the fragment. */
    private void authorize(HttpExchange ex, Map<String, String> in) throws IOException {
        String redirect = in.get("redirect_uri");
        if (!"token".equals(in.get("response_type")) || isEmpty(in.get("client_id")) || isEmpty(redirect)
                || in.get("scope") == null || !in.get("scope").contains("weight")) {
            send(ex, 400, error("invalid_request", "response_type=token, client_id, redirect_uri and scope weight are needed"));
            return;
        }
        // The token never expires here: expires_in (86400 unless the request gives one) is only
        // echoed in the redirect and never checked on later calls, unlike Fitbit, whose access
        // tokens stop working once that time has passed.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&user_id=" + USER_ID
                + "&scope=weight&token_type=Bearer&expires_in=" + in.getOrDefault("expires_in", "86400"));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> error(String type, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("errorType", type);
        e.put("message", message);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errors", Collections.singletonList(e));
        r.put("success", false);
        return r;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
