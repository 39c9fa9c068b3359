// Stand-in for the app's web API (NetUtils' https://public.scale-service.example/api/...) and for
// the host of its agreement and privacy pages, run on this machine (loopback, a free port):
// accounts, validation codes (the mail or SMS is printed and kept for the caller), MD5 passwords,
// tokens, profile, target weight, measurements, paged history and day/week/month averages; the
// pages' account deletion.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ScaleApiServer {

    /** Result codes, as the app's screens read them. */
    public static final int OK = 0;
    public static final int BAD_REQUEST = 101;
    public static final int ALREADY_REGISTERED = 102;
    public static final int TAKEN = 103;
    public static final int NOT_REGISTERED = 104;
    public static final int CODE_EXPIRED = 106;
    public static final int CODE_WRONG = 107;
    public static final int NO_ACCOUNT = 109;
    public static final int SERVER_ERROR = 110;
    public static final int WRONG_PASSWORD = 111;
    public static final int NICKNAME_TAKEN = 112;
    /** Unknown or missing authToken; the app's token-expired handling (BaseActivity.TOKENEXPIREDCMD). */
    public static final int TOKEN_INVALID = 123;

    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_RESET = 2;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, List<Record>> records = new HashMap<>();
    private long nextUserId = 10000000001L;
    private long codeLifetime = 10 * 60 * 1000;
    private HttpServer server;

    static class Account {
        long userId;
        String nickName;
        String email;
        String mobilePhone;
        int height;
        float weight;
        String birthday;
        int sex;
        int profession;
        float impedance;
        String createDate;
        String updateDate;
        float targetWeight;
        String mac = "";
        transient String password;
    }

    static class Code {
        String code;
        long expires;
    }

    /** A stored measurement, under the names the history page reads. */
    static class Record {
        String id;
        long userId;
        double weight;
        double adiposeRate;
        double bmi;
        int bmr;
        double visceralFat;
        double muscleQuantity;
        double boneMass;
        double protein;
        double moisture;
        double boneMineralContent;
        int bodySocre;
        int physicalAge;
        int heartRate;
        String testDate;
    }

    public synchronized ScaleApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:port", the value for the app's host settings. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code in the last mail or SMS sent to this address, null if none was sent. */
    public synchronized String lastCode(String to) {
        return lastCodes.get(to);
    }

    /** How long a validation code stays valid, in milliseconds (10 minutes unless set). */
    public synchronized void setCodeLifetime(long millis) {
        codeLifetime = millis;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type;
        if (path.startsWith("/img/ebas/uploadPath/")) {
            out = page(path);
            type = "text/html;charset=utf-8";
        } else if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> answer;
            try {
                answer = api(path, body, ex.getRequestHeaders().getFirst("authToken"));
            } catch (RuntimeException e) {
                answer = result(e instanceof IllegalArgumentException ? BAD_REQUEST : SERVER_ERROR, String.valueOf(e.getMessage()));
            }
            out = answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        } else {
            out = null;
            type = null;
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, Object> api(String path, String body, String token) {
        JsonObject in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (path) {
            case "/api/user/validate":
                if (in.has("email")) {
                    return result(find("email", str(in, "email")) == null ? OK : TAKEN, "");
                }
                return result(find("nickName", str(in, "nickName")) == null ? OK : TAKEN, "");
            case "/api/user/send/validate/code":
                return sendCode("email", str(in, "email"), integer(in, "type"));
            case "/api/user/send/validate/code2":
                return sendCode("mobilePhone", str(in, "mobilePhone"), integer(in, "type"));
            case "/api/user/register":
                return register("email", in);
            case "/api/user/register4":
                return register("mobilePhone", in);
            case "/api/user/login2":
                return login(str(in, "account"), str(in, "password"));
            case "/api/user/retrieve/password":
                return retrievePassword("email", in);
            case "/api/user/retrieve/password2":
                return retrievePassword("mobilePhone", in);
            case "/api/user/delete":
                return deleteAccount(str(in, "account"), str(in, "password"));
            default:
                break;
        }
        if (path.startsWith("/api/common/privacy/")) {
            Map<String, Object> r = result(OK, "");
            r.put("resultData", url() + "/img/ebas/uploadPath/privacy/index_" + path.substring(20) + ".html");
            return r;
        }
        Account account = tokens.get(token);
        if (account == null) {
            return result(TOKEN_INVALID, "token invalid");
        }
        if (in.has("userId") && in.get("userId").getAsLong() != account.userId) {
            return result(BAD_REQUEST, "userId does not match the token");
        }
        switch (path) {
            case "/api/user/update/info":
                return updateInfo(account, in);
            case "/api/user/set/target/weight":
                account.targetWeight = (float) num(in, "targetWeight");
                account.updateDate = now();
                return result(OK, "");
            case "/api/composition/upload":
                return upload(account, in);
            case "/api/composition/get/page/data":
                return page(account, integer(in, "startIndex"), integer(in, "pageSize"));
            case "/api/composition/get/data/day":
                return averages(account, 1, integer(in, "startIndex"), integer(in, "pageSize"));
            case "/api/composition/get/data/week":
                return averages(account, 2, integer(in, "startIndex"), integer(in, "pageSize"));
            case "/api/composition/get/data/month":
                return averages(account, 3, integer(in, "startIndex"), integer(in, "pageSize"));
            default:
                return null;
        }
    }

    private Map<String, Object> sendCode(String key, String to, int type) {
        if (to.isEmpty() || (type != TYPE_REGISTER && type != TYPE_RESET)) {
            return result(BAD_REQUEST, "address and type 1 or 2 needed");
        }
        boolean registered = find(key, to) != null;
        if (type == TYPE_REGISTER && registered) {
            return result(ALREADY_REGISTERED, "already registered");
        }
        if (type == TYPE_RESET && !registered) {
            return result(NOT_REGISTERED, "not registered");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + codeLifetime;
        codes.put(type + ":" + to, code);
        lastCodes.put(to, code.code);
        System.out.println("[scale-service] " + ("email".equals(key) ? "mail" : "SMS") + " to " + to
                + ": your validation code is " + code.code + ", valid for " + codeLifetime / 1000 + " s");
        return result(OK, "");
    }

    /** OK, CODE_WRONG or CODE_EXPIRED; a code that matches is used up. */
    private int useCode(int type, String to, String given) {
        Code code = codes.get(type + ":" + to);
        if (code == null || !code.code.equals(given)) {
            return CODE_WRONG;
        }
        if (System.currentTimeMillis() >= code.expires) {
            return CODE_EXPIRED;
        }
        codes.remove(type + ":" + to);
        return OK;
    }

    private Map<String, Object> register(String key, JsonObject in) {
        String to = str(in, key);
        String nickName = str(in, "nickName");
        String password = md5(in, "password");
        if (to.isEmpty() || nickName.isEmpty()) {
            return result(BAD_REQUEST, key + " and nickName needed");
        }
        if (find(key, to) != null || find("nickName", nickName) != null) {
            return result(TAKEN, "nickname or account already registered");
        }
        int code = useCode(TYPE_REGISTER, to, str(in, "code"));
        if (code != OK) {
            return result(code, "validation code " + (code == CODE_EXPIRED ? "expired" : "wrong"));
        }
        Account a = new Account();
        a.userId = nextUserId++;
        a.nickName = nickName;
        if ("email".equals(key)) {
            a.email = to;
        } else {
            a.mobilePhone = to;
        }
        a.password = password;
        a.birthday = str(in, "birthday");
        a.height = integer(in, "height");
        a.weight = (float) num(in, "weight");
        a.sex = integer(in, "sex");
        a.profession = integer(in, "profession");
        a.createDate = a.updateDate = now();
        accounts.add(a);
        return result(OK, "registered");
    }

    private Map<String, Object> login(String account, String password) {
        Account a = find("nickName", account);
        if (a == null) {
            a = find("email", account);
        }
        if (a == null) {
            a = find("mobilePhone", account);
        }
        if (a == null) {
            return result(NO_ACCOUNT, "no such account");
        }
        if (!a.password.equalsIgnoreCase(password)) {
            return result(WRONG_PASSWORD, "wrong password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        Map<String, Object> r = result(OK, "");
        r.put("authToken", token);
        r.put("resultData", Collections.singletonList(a));
        return r;
    }

    private Map<String, Object> retrievePassword(String key, JsonObject in) {
        String to = str(in, key);
        String password = md5(in, "newPassword");
        Account a = find(key, to);
        if (a == null) {
            return result(NOT_REGISTERED, "not registered");
        }
        int code = useCode(TYPE_RESET, to, str(in, "code"));
        if (code != OK) {
            return result(code, "validation code " + (code == CODE_EXPIRED ? "expired" : "wrong"));
        }
        a.password = password;
        a.updateDate = now();
        return result(OK, "password changed");
    }

    /** The agreement page's account deletion (typed password, not MD5): the account, its sessions and measurements go. */
    private Map<String, Object> deleteAccount(String account, String password) {
        Map<String, Object> r;
        try {
            r = login(account, String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!r.get("resultCode").equals(OK)) {
            return r;
        }
        Account a = (Account) ((List<?>) r.get("resultData")).get(0);
        accounts.remove(a);
        tokens.values().removeIf(a::equals);
        records.remove(a.userId);
        return result(OK, "account deleted");
    }

    private Map<String, Object> updateInfo(Account a, JsonObject in) {
        if (in.has("nickName")) {
            String nickName = str(in, "nickName");
            Account other = find("nickName", nickName);
            if (nickName.isEmpty() || (other != null && other != a)) {
                return result(NICKNAME_TAKEN, "nickname already used");
            }
            a.nickName = nickName;
        }
        if (in.has("height")) {
            a.height = integer(in, "height");
        }
        if (in.has("sex")) {
            a.sex = integer(in, "sex");
        }
        if (in.has("birthday")) {
            a.birthday = str(in, "birthday");
        }
        if (in.has("profession")) {
            a.profession = integer(in, "profession");
        }
        a.updateDate = now();
        return result(OK, "");
    }

    private Map<String, Object> upload(Account a, JsonObject in) {
        Record r = new Record();
        r.userId = a.userId;
        r.testDate = str(in, "testDate");
        if (!r.testDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return result(BAD_REQUEST, "testDate must be yyyy-MM-dd HH:mm:ss");
        }
        r.id = a.userId + "-" + r.testDate;
        r.weight = num(in, "weight");
        r.adiposeRate = num(in, "adipose_rate");
        r.bmi = num(in, "bmi");
        r.bmr = integer(in, "bmr");
        r.visceralFat = num(in, "visceralFat");
        r.muscleQuantity = num(in, "muscleQuantity");
        r.boneMass = num(in, "boneMass");
        r.protein = num(in, "protein");
        r.moisture = num(in, "moisture");
        r.boneMineralContent = num(in, "boneMineralContent");
        r.bodySocre = integer(in, "bodySocre");
        r.physicalAge = integer(in, "physicalAge");
        r.heartRate = integer(in, "heartRate");
        List<Record> list = records.computeIfAbsent(a.userId, k -> new ArrayList<>());
        list.removeIf(old -> old.testDate.equals(r.testDate));
        list.add(r);
        list.sort((x, y) -> y.testDate.compareTo(x.testDate));
        a.weight = (float) list.get(0).weight;
        return result(OK, "");
    }

    /** startIndex is the 1-based page; newest first. */
    private Map<String, Object> page(Account a, int startIndex, int pageSize) {
        List<Record> list = records.getOrDefault(a.userId, Collections.emptyList());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", list.size());
        data.put("data", slice(list, startIndex, pageSize));
        Map<String, Object> r = result(OK, "");
        r.put("resultData", data);
        return r;
    }

    /**
     * Averages per day ("yyyy-MM-dd"), ISO week ("yyyy-WW") or month ("yyyy-MM"); page 1 holds the
     * newest periods, each page is given oldest to newest.
     */
    private Map<String, Object> averages(Account a, int type, int startIndex, int pageSize) {
        TreeMap<String, List<Record>> periods = new TreeMap<>(Collections.reverseOrder());
        for (Record rec : records.getOrDefault(a.userId, Collections.emptyList())) {
            LocalDate d = LocalDate.parse(rec.testDate.substring(0, 10));
            String key = type == 1 ? d.toString() : type == 2
                    ? String.format("%d-%02d", d.get(IsoFields.WEEK_BASED_YEAR), d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                    : rec.testDate.substring(0, 7);
            periods.computeIfAbsent(key, k -> new ArrayList<>()).add(rec);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, List<Record>> e : periods.entrySet()) {
            double w = 0, ar = 0, mq = 0, hr = 0;
            for (Record rec : e.getValue()) {
                w += rec.weight;
                ar += rec.adiposeRate;
                mq += rec.muscleQuantity;
                hr += rec.heartRate;
            }
            int n = e.getValue().size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("days", e.getKey());
            m.put("avgWeight", round(w / n));
            m.put("avgAR", round(ar / n));
            m.put("avgMQ", round(mq / n));
            m.put("avgHR", round(hr / n));
            all.add(m);
        }
        List<Map<String, Object>> page = slice(all, startIndex, pageSize);
        Collections.reverse(page);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", all.size());
        data.put("data", page);
        Map<String, Object> r = result(OK, "");
        r.put("resultData", data);
        return r;
    }

    private static <T> List<T> slice(List<T> list, int startIndex, int pageSize) {
        int from = Math.max(0, (startIndex - 1) * pageSize);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + Math.max(pageSize, 0), list.size())));
    }

    private byte[] page(String path) {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        if (parts.length != 6 || !name.matches("index_[A-Za-z-]+\\.html")
                || !(parts[4].equals("privacy") || parts[4].equals("agreement"))) {
            return null;
        }
        String title = parts[4].equals("privacy") ? "Privacy Policy" : "User Agreement";
        return ("<!DOCTYPE html><html lang=\"" + name.substring(6, name.length() - 5) + "\"><head><meta charset=\"utf-8\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p>This " + title.toLowerCase() + " covers the body fat scale app and its account service.</p>"
                + "<form onsubmit=\"return del(this)\"><input name=\"account\"><input name=\"password\" type=\"password\">"
                + "<button>Delete account</button></form><script>function del(f){fetch('/api/user/delete',{method:'POST',"
                + "body:JSON.stringify({account:f.account.value,password:f.password.value})}).then(r=>r.json())"
                + ".then(j=>{if(j.resultCode==0)android.Logout('deleted');else alert(j.resultMessage);});return false;}</script>"
                + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private Account find(String key, String value) {
        for (Account a : accounts) {
            String v = "nickName".equals(key) ? a.nickName : "email".equals(key) ? a.email : a.mobilePhone;
            if (v != null && v.equalsIgnoreCase(value)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultCode", code);
        r.put("resultMessage", message);
        return r;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static double num(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int integer(JsonObject in, String key) {
        return (int) Math.round(num(in, key));
    }

    /** The value must be an MD5 digest: 32 hex digits. */
    private static String md5(JsonObject in, String key) {
        String s = str(in, key);
        if (!s.matches("[0-9a-fA-F]{32}")) {
            throw new IllegalArgumentException(key + " must be an MD5 digest");
        }
        return s.toLowerCase();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
