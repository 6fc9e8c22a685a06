// Stand-in for the app's backend, which can't be had here: a small working server on 127.0.0.1 that keeps
// accounts, tokens and everything the app sends in memory (received files under the data folder) and answers
// the app's queries from what it stored. It also plays the SMS / e-mail gateway: getCode prints the code.
// Run: java -cp <classes>:gson.jar stubs.server.BackendServer PORT DATA_DIR [key=value ...]
// Settings (args, DATA_DIR/server.properties or the settings field): stopped=true (kill switch -> 110),
// appVersion (newest app version), notice (maintenance notice), aiKey (plain AI key; default: one made at the
// start, see aiKey()), aesKey/aesIv,
// appPage=false (AI page flag off). Firmware files: DATA_DIR/firmware/<name with version>.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An app-level error: HTTP 200 with {"code":code,"msg":msg}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply sent as it is, outside the {code,msg,data} envelope. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class User {
        final long id;
        final String account;
        String password, nickName, avatar = "", sex = "", birthday = "", career = "", mac = "";
        double height, weight;
        final Map<String, Object> target = new HashMap<>(Map.of("stepCount", 8000, "km", 5, "kllValue", 300, "targetHour", 1, "targetMinute", 0));
        final TreeMap<String, JsonObject> history = new TreeMap<>(); // "time mac" -> record
        final TreeMap<String, JsonObject> gomore = new TreeMap<>();
        final List<Map<String, Object>> activity = new ArrayList<>();

        User(long id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.nickName = account;
        }
    }

    final class Req {
        final HttpExchange ex;
        final String tail;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();
        JsonElement json;
        User user;
        String token;

        Req(HttpExchange ex, String tail) throws IOException {
            this.ex = ex;
            this.tail = tail;
            body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String p : q.split("&")) {
                    int k = p.indexOf('=');
                    if (k > 0) query.put(dec(p.substring(0, k)), dec(p.substring(k + 1)));
                }
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart"))) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : ex.getRequestHeaders().getFirst("access_token");
        }

        JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        String param(String k) {
            if (query.containsKey(k)) return query.get(k);
            JsonElement e = obj().get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Long longParam(String k) {
            String v = param(k);
            return v == null || v.isEmpty() || "null".equals(v) ? null : new BigDecimal(v).longValue();
        }

        String need(String k) throws Fail {
            String v = param(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(500, k + " is required");
            return v.trim();
        }

        String host() {
            return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)+");

    public final Properties settings = new Properties();
    final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Map<String, User> accounts = new HashMap<>();
    final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // account -> {code, expiry ms}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>(); // mac -> what the app uploaded
    private final Map<String, Long> owners = new HashMap<>(); // mac -> user id
    private long nextId = 1;
    private final Family family;
    private final String madeAiKey = "sk-" + Long.toHexString(random.nextLong());

    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        for (int i = 2; i < args.length; i++) {
            int k = args[i].indexOf('=');
            server.settings.setProperty(args[i].substring(0, k), args[i].substring(k + 1));
        }
        System.out.println("[server] listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The AI key getDeepSeekKey hands out (encrypted) and the DeepSeek stand-in checks: the aiKey setting, else the one made at start. */
    public String aiKey() {
        return settings.getProperty("aiKey", madeAiKey);
    }

    /** The last verification code sent to an account (the printed line is the real channel). */
    public synchronized String lastCode(String account) {
        return lastCodes.get(account);
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        File props = new File(dataDir, "server.properties");
        if (props.exists()) {
            try (Reader in = new FileReader(props, StandardCharsets.UTF_8)) {
                settings.load(in);
            }
        }
        accountRoutes();
        ringRoutes();
        new Measure(this);
        family = new Family(this);
        new Ai(this);
        new Feedback(this);
        new Sport(this);
        new Menstrual(this);
        new History(this);
        new Holiday(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    void on(String path, boolean isOpen, Handler h) {
        routes.put(path, h);
        if (isOpen) open.add(path);
    }

    private void accountRoutes() {
        on("getCode", true, r -> {
            String account = r.need("phonenumber");
            if (!hash(account + "lomo").equals(r.param("authCode"))) throw new Fail(500, "authCode refused");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60_000)});
            lastCodes.put(account, code);
            System.out.println("[code] " + account + " -> " + code);
            System.out.flush();
            return null;
        });
        Handler register = r -> {
            String account = account(r), password = r.need("password");
            if (accounts.containsKey(account)) throw new Fail(500, "account already registered");
            checkCode(account, r.param("code"));
            User u = new User(nextId++, account, sha(password));
            accounts.put(account, u);
            users.put(u.id, u);
            return null;
        };
        on("registerByEmail", true, register);
        on("registerByPhone", true, register);
        Handler reset = r -> {
            User u = registered(account(r));
            String password = r.need("password");
            checkCode(u.account, r.param("code"));
            u.password = sha(password);
            return null;
        };
        on("resetByEmail", true, reset);
        on("resetByPhone", true, reset);
        Handler login = r -> {
            User u = registered(account(r));
            if (!u.password.equals(sha(r.need("password")))) throw new Fail(500, "wrong password");
            return login(u);
        };
        on("loginByEmail", true, login);
        on("loginByPhoneAndPassword", true, login);
        on("loginByPhone", true, r -> {
            User u = registered(r.need("phonenumber"));
            checkCode(u.account, r.param("code"));
            return login(u);
        });
        on("app/refreshToken", false, r -> null);
        on("logoutForPhone", false, r -> {
            tokens.remove(r.token);
            return null;
        });
        on("system/user/profile/cancelUser", false, r -> {
            User u = r.user;
            accounts.remove(u.account);
            users.remove(u.id);
            tokens.values().removeIf(id -> id == u.id);
            owners.values().removeIf(id -> id == u.id);
            return null;
        });
        on("app/getInfo", false, r -> {
            User u = r.user;
            JsonObject d = devices.getOrDefault(u.mac, new JsonObject());
            Map<String, Object> m = new HashMap<>();
            m.put("username", u.account);
            m.put("nickName", u.nickName);
            m.put("avatar", u.avatar.isEmpty() ? "" : r.host() + u.avatar);
            m.put("sex", u.sex);
            m.put("birthday", u.birthday);
            m.put("height", u.height);
            m.put("weight", u.weight);
            m.put("career", u.career);
            m.put("devices", u.mac);
            m.put("devicesName", str(d, "name"));
            m.put("gomoreEnable", num(d, "gomoreEnable"));
            m.put("bindingIndicatorBit", num(d, "bindingIndicatorBit"));
            m.put("communicationProtocolVersion", num(d, "communicationProtocolVersion"));
            m.put("deviceIsHid", num(d, "bindingIndicatorBit") == 1 ? "1" : "0");
            return m;
        });
        on("app/updateUserInfo", false, r -> {
            User u = r.user;
            u.height = Double.parseDouble(r.need("height"));
            u.weight = Double.parseDouble(r.need("weight"));
            u.birthday = orEmpty(r.param("birthday"));
            u.career = orEmpty(r.param("career"));
            u.sex = sex(orEmpty(r.param("sex")));
            return null;
        });
        on("app/updateUserSex/*", false, r -> {
            r.user.sex = sex(r.tail);
            return null;
        });
        on("app/getCareer/*", false, r -> r.tail.startsWith("zh")
                ? List.of("学生", "教师", "医护人员", "工程师", "程序员", "公务员", "企业职员", "销售", "自由职业", "退休", "其他")
                : List.of("Student", "Teacher", "Medical staff", "Engineer", "Programmer", "Civil servant", "Office worker", "Sales", "Freelancer", "Retired", "Other"));
        on("system/user/profile", false, r -> {
            r.user.nickName = r.need("nickName");
            return null;
        });
        on("system/user/profile/avatar", false, r -> {
            byte[][] part = filePart(r, "avatarfile");
            Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(new String(part[0], StandardCharsets.UTF_8));
            String name = r.user.id + "_" + System.currentTimeMillis() + "." + (m.find() ? m.group(1) : "jpg");
            File dir = new File(dataDir, "avatar");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), part[1]);
            r.user.avatar = "profile/avatar/" + name;
            return Map.of("imgUrl", r.user.avatar);
        });
        on("profile/avatar/*", true, r -> file(new File(dataDir, "avatar"), r.tail, "image/" + r.tail.substring(r.tail.lastIndexOf('.') + 1)));
        on("app/getUserTarget", false, r -> readable(r).target);
        on("app/saveUserTarget", false, r -> {
            for (String k : List.of("stepCount", "km", "kllValue", "targetHour", "targetMinute")) {
                if (r.param(k) != null) r.user.target.put(k, Integer.parseInt(r.param(k)));
            }
            return null;
        });
        on("app/checkServerStatus", true, r -> {
            if (Boolean.parseBoolean(settings.getProperty("stopped"))) throw new Fail(110, "service stopped");
            return null;
        });
        on("app/checkAppVersion", true, r -> {
            String newest = settings.getProperty("appVersion", "");
            if (newest.isEmpty() || compare(newest, r.need("version")) <= 0) throw new Fail(100, "no update");
            return Map.of("version", newest);
        });
        on("app/lastMaintenanceNotice", true, r -> {
            String notice = settings.getProperty("notice", "");
            return notice.isEmpty() ? "" : Map.of("noticeContent", notice);
        });
        on("app/getDeepSeekKey", false, r -> {
            String key = aiKey();
            if (key.isEmpty()) throw new Fail(500, "no AI key configured");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(settings.getProperty("aesKey", AES_KEY).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(settings.getProperty("aesIv", AES_IV).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(key.getBytes(StandardCharsets.UTF_8)));
        });
        on("app/insertUserActivityLogs", false, r -> {
            r.user.activity.add(Map.of("activityType", r.need("activityType"), "osType", orEmpty(r.param("osType")), "time", System.currentTimeMillis() / 1000));
            return null;
        });
        on("app/getAppPage", false, r -> {
            if (!Boolean.parseBoolean(settings.getProperty("appPage", "true"))) throw new Fail(500, "page not available");
            return null;
        });
        on("profile/upload/privacyFile/*", true, r -> {
            boolean agreement = r.tail.startsWith("use_privacy");
            if (!r.tail.matches("(use_)?privacy(_EN)?\\.html")) throw new Fail(404, "no such page");
            String title = agreement ? "User Agreement" : "Privacy Policy";
            String text = agreement
                    ? "<p>By using this app and ring you agree to use them for personal wellness only. The readings are not medical diagnoses.</p>"
                    + "<p>You are responsible for your account and password. You may delete your account at any time in the app.</p>"
                    : "<p>We store your account, profile (sex, birthday, height, weight, career) and the readings your ring uploads, to show them back to you.</p>"
                    + "<p>We do not sell your data. Deleting your account removes it from the service.</p>";
            return new Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private void ringRoutes() {
        on("app/bindDevice", false, r -> {
            String mac = r.need("mac").toUpperCase();
            Long owner = owners.get(mac);
            if (owner != null && owner != r.user.id) throw new Fail(500, "device is bound to another account");
            owners.remove(r.user.mac);
            owners.put(mac, r.user.id);
            r.user.mac = mac;
            devices.computeIfAbsent(mac, k -> new JsonObject()).addProperty("mac", mac);
            return null;
        });
        on("app/unbindDevice", false, r -> {
            if (r.user.mac.equalsIgnoreCase(r.need("mac"))) {
                owners.remove(r.user.mac);
                r.user.mac = "";
            }
            return null;
        });
        on("app/uploadDeviceInfo", false, r -> {
            String mac = r.need("mac").toUpperCase();
            JsonObject d = devices.computeIfAbsent(mac, k -> new JsonObject());
            r.obj().entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
            d.addProperty("mac", mac);
            return null;
        });
        on("app/getDeviceByMac", false, r -> {
            JsonObject d = devices.get(r.need("mac").toUpperCase());
            if (d == null) throw new Fail(500, "device not found");
            return d;
        });
        on("app/uploadHistory", false, r -> {
            String mac = r.need("mac").toUpperCase();
            for (JsonElement e : JsonParser.parseString(r.need("data")).getAsJsonArray()) {
                JsonObject rec = e.getAsJsonObject();
                String m = str(rec, "mac").isEmpty() ? mac : str(rec, "mac").toUpperCase();
                rec.addProperty("mac", m);
                r.user.history.put(String.format("%012d %s", Health.sec(rec.get("time").getAsLong()), m), rec);
            }
            return null;
        });
        on("app/historyForDevice", false, r -> {
            String mac = r.param("mac");
            JsonArray out = new JsonArray();
            for (JsonObject rec : records(readable(r), r)) {
                if (mac == null || mac.equalsIgnoreCase(str(rec, "mac"))) out.add(rec);
            }
            return out;
        });
        on("app/loadUserLatestHistory", false, r -> r.user.history.isEmpty() ? ""
                : Map.of("time", Health.sec(r.user.history.lastEntry().getValue().get("time").getAsLong())));
        on("app/timeline", false, r -> Health.timeline(records(r.user, r)));
        on("app/sportInfo", false, r -> {
            User u = readable(r);
            return Health.sport(records(u, r), u.height, u.weight);
        });
        on("app/insertGomoreSleepList", false, r -> {
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                r.user.gomore.put(String.format("%012d %d %03d", Health.sec(o.get("startTs").getAsLong()), num(o, "resType"), num(o, "packNo")), o);
            }
            return null;
        });
        on("app/getSleepDataWithGoMore", false, r -> {
            User u = readable(r);
            return Health.sleep(records(u, r), u.gomore.values(), Health.sec(r.longParam("startTime")), Health.sec(r.longParam("endTime")));
        });
        on("app/checkDeviceVersion", true, r -> {
            String current = r.need("version");
            File best = null;
            File[] files = new File(dataDir, "firmware").listFiles();
            for (File f : files == null ? new File[0] : files) {
                String v = version(f.getName());
                if (v != null && line(v).equals(line(current)) && compare(v, current) > 0 && (best == null || compare(v, version(best.getName())) > 0)) {
                    best = f;
                }
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("status", 200);
            reply.put("result", best == null ? "" : Map.of("version", version(best.getName()), "fileName", best.getName(), "download", r.host() + "firmware/" + best.getName()));
            return new Raw("application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        });
        on("firmware/*", true, r -> file(new File(dataDir, "firmware"), r.tail, "application/octet-stream"));
        // The GoMore sleep-algorithm key is a licence: this server makes no key and refuses every request.
        on("app/getPKeyByDeviceId/*", false, r -> "");
        on("app/requestGomorePKey", false, r -> {
            throw new Fail(600, "GoMore key refused: no licence on this server");
        });
        on("app/saveGomorePKey", false, r -> {
            throw new Fail(600, "GoMore key refused: no licence on this server");
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
        String key = path, tail = "";
        if (!routes.containsKey(key) && path.contains("/")) {
            key = path.substring(0, path.lastIndexOf('/') + 1) + "*";
            tail = path.substring(path.lastIndexOf('/') + 1);
        }
        Handler h = routes.get(key);
        Object out;
        int status = 200;
        if (h == null) {
            status = 404;
            out = reply(404, "no such path: " + path, null);
        } else {
            try {
                Req r = new Req(ex, tail);
                synchronized (this) {
                    if (!open.contains(key)) {
                        Long id = r.token == null ? null : tokens.get(r.token);
                        if (id == null || !users.containsKey(id)) throw new Fail(401, "token invalid, please log in");
                        r.user = users.get(id);
                    }
                    out = h.handle(r);
                }
                if (!(out instanceof Raw)) out = reply(200, "ok", out);
            } catch (Fail f) {
                out = reply(f.code, f.getMessage(), null);
            } catch (Exception e) {
                out = reply(500, String.valueOf(e), null);
            }
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private Map<String, String> login(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, u.id);
        return Map.of("token", token);
    }

    private static String account(Req r) throws Fail {
        return r.param("username") != null ? r.need("username") : r.need("phonenumber");
    }

    private User registered(String account) throws Fail {
        User u = accounts.get(account);
        if (u == null) throw new Fail(404, "account not registered");
        return u;
    }

    private void checkCode(String account, String code) throws Fail {
        String[] c = codes.get(account);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            throw new Fail(104, "wrong verification code");
        }
        codes.remove(account);
    }

    /** The user whose data a query reads: userId null/0 = the caller; another user if a family relation allows it. */
    User readable(Req r) throws Fail {
        Long id = r.longParam("userId");
        if (id == null || id == 0 || id == r.user.id) return r.user;
        if (!family.canSee(r.user.id, id) || !users.containsKey(id)) throw new Fail(403, "no access to this user's data");
        return users.get(id);
    }

    private static List<JsonObject> records(User u, Req r) {
        long start = Health.sec(r.longParam("startTime")), end = Health.sec(r.longParam("endTime"));
        return new ArrayList<>(u.history.subMap(String.format("%012d", start), true, String.format("%012d~", end), true).values());
    }

    private static String sex(String s) throws Fail {
        if (!s.equals("0") && !s.equals("1")) throw new Fail(500, "sex must be 0 or 1");
        return s;
    }

    private static Raw file(File dir, String name, String type) throws Exception {
        File f = new File(dir, name);
        if (!name.equals(f.getName()) || !f.isFile()) throw new Fail(404, "no such file");
        return new Raw(type, Files.readAllBytes(f.toPath()));
    }

    /** {file name, content} of the multipart part with the given field name. */
    static byte[][] filePart(Req r, String field) throws Fail {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Fail(500, "multipart body expected");
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(r.body, boundary, 0); at >= 0; ) {
            int head = indexOf(r.body, sep, at);
            int next = indexOf(r.body, boundary, at + boundary.length);
            if (head < 0 || next < 0) break;
            String headers = new String(r.body, at, head - at, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + field + "\"")) {
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                return new byte[][]{(m.find() ? m.group(1) : "").getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(r.body, head + 4, next - 2)};
            }
            at = next;
        }
        throw new Fail(500, field + " is required");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The version a firmware file name carries, e.g. "ring_1.14.0.6.bin" -> "1.14.0.6". */
    private static String version(String name) {
        Matcher m = VERSION.matcher(name);
        String v = null;
        while (m.find()) v = m.group();
        return v;
    }

    /** A firmware only updates rings of its own line: the first two parts of the version. */
    private static String line(String v) {
        String[] p = v.trim().split("\\.");
        return p.length > 1 ? p[0] + "." + p[1] : p[0];
    }

    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? digits(x[i]) : 0, q = i < y.length ? digits(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String sha(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** The app's authCode hash (com.lm.library.utils.Utils.hash). */
    static String hash(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // The app decrypts the AI key with its App.AES_key / App.AES_IV; these are the same values.
    private static final String AES_KEY = "LmRingAppAesK16!";
    private static final String AES_IV = "LmRingAppAesIv16";
}
