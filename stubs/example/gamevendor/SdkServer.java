// Stand-in for the SDK vendor's servers (passport/sign-in, channel, pay, data and update hosts):
// one HTTPS server on this machine that answers the endpoints the SDK calls from state it keeps
// in memory and builds from the requests it gets (accounts, auth codes, captchas, orders, events,
// feedback with its screenshot).
// The SDK's host names reach it through the JVM hosts file made by build/stub-tls.sh.
package example.gamevendor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServer {
    private static SdkServer instance;
    private final Random random = new Random();
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    final Map<String, String> authCodes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final List<JSONObject> events = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<JSONObject> uploads = new ArrayList<>();
    final Map<String, byte[]> packages = new HashMap<>();
    final Map<String, String> packageMd5s = new LinkedHashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final List<JSONObject> heartbeats = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();
    final List<String> sentCaptchas = new ArrayList<>();
    final Map<String, JSONObject> giftCodes = new HashMap<>();
    private int nextUid = 10001;
    /** The tips page type of a minor whose play time today is used up. */
    static final int MINOR_TIME_UP = 3;
    private int minorMinutesPerDay = 60;

    private SdkServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:443 (or -Dstub.server.port). */
    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            SdkServer server = new SdkServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    private void listen() throws Exception {
        String dir = System.getProperty("stub.tls.dir", "target/stub-tls");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("stub.server.port", 443);
        HttpTransport.start(ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1")),
                this::handle);
    }

    /** What a request brought: its host (without the overseas "abd-" prefix), path, params and headers. */
    static final class Call {
        String method;
        String host;
        String path;
        final Map<String, String> params = new HashMap<>();
        String body;
        HttpTransport.Request request;

        String header(String name) {
            return request.headers.get(name);
        }

        String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: status, JSON body and headers. */
    static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Reply error(int status, String detail) {
            return new Reply(status, json("detail", detail));
        }
    }

    private HttpTransport.Response handle(HttpTransport.Request request) throws Exception {
        Call call = new Call();
        call.request = request;
        call.method = request.method;
        String host = request.headers.get("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        call.host = host.startsWith("abd-") ? host.substring(4) : host;
        call.path = request.path;
        parseParams(request.rawQuery, call.params);
        call.body = request.body;
        String type = request.headers.get("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(call.body, call.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseParts(request.bytes, type.substring(type.indexOf("boundary=") + 9), call.params);
        }
        Reply reply;
        synchronized (this) {
            reply = route(call);
        }
        boolean binary = reply.body instanceof byte[];
        HttpTransport.Response response = new HttpTransport.Response(reply.status, reply.body == null ? null
                : binary ? new String((byte[]) reply.body, StandardCharsets.ISO_8859_1) : reply.body.toString());
        response.charset = binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        response.headers.put("Content-Type", binary ? "application/zip" : "application/json; charset=utf-8");
        response.headers.putAll(reply.headers);
        return response;
    }

    private Reply route(Call call) throws Exception {
        if (call.host.startsWith("passport-api.")) {
            return PassportRoutes.route(this, call);
        }
        if (call.host.startsWith("pay.")) {
            return PayRoutes.route(this, call);
        }
        if (call.host.startsWith("log.") && call.path.equals("/collect")) {
            // content reports of the H5 pages, sent as a query string
            uploads.add(new JSONObject(call.params));
            return new Reply(200, json("code", 0, "msg", "ok"));
        }
        if (call.host.startsWith("update.")) {
            return resources(call);
        }
        if (call.host.startsWith("apis.")) {
            return apis(call);
        }
        if (call.host.equals("beacon.example") && call.path.equals("/certification/active")) {
            return heartbeat(call);
        }
        if (call.host.equals("stats.vendor-host.example") && call.path.equals("/collect")) {
            JSONArray batch = new JSONArray(call.body);
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
            }
            return new Reply(200, json("code", 0));
        }
        return Reply.error(404, "no such endpoint: " + call.method + " " + call.host + call.path);
    }

    /** The SDK APIs host: feedback, a game's notices and its gift codes. */
    private Reply apis(Call call) throws Exception {
        String gameId = call.param("game_id");
        switch (call.path) {
            case "/service/feedback":
                if (call.param("feedcontent") == null || call.param("feedcontent").isEmpty()) {
                    return Reply.error(400, "反馈内容不能为空");
                }
                feedbacks.add(new JSONObject(call.params));
                return new Reply(200, json("code", 0));
            case "/service/notice": {
                JSONArray list = new JSONArray();
                for (JSONObject notice : notices) {
                    if (notice.getString("game_id").equals(gameId)) {
                        list.put(notice);
                    }
                }
                return new Reply(200, json("code", 0, "notices", list));
            }
            case "/service/gift": {
                // a gift code is redeemed once
                JSONObject gift = giftCodes.get(gameId + "/" + call.param("code"));
                if (gift == null) {
                    return Reply.error(404, "礼包码不存在");
                }
                if (gift.has("redeemed_by")) {
                    return Reply.error(409, "礼包码已被使用");
                }
                gift.put("redeemed_by", String.valueOf(call.param("openid")));
                return new Reply(200, json("code", 0, "gift", gift.getString("gift")));
            }
            default:
                return Reply.error(404, "no such endpoint: " + call.path);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The update host: a game's resource package list and the packages. */
    private Reply resources(Call call) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/upload/prod/([^/]+)/base_res/(resources\\.json|(.+)\\.zip)").matcher(call.path);
        if (!m.matches()) {
            return Reply.error(404, "no such endpoint: " + call.path);
        }
        if (m.group(3) != null) {
            byte[] zip = packages.get(m.group(1) + "/" + m.group(3));
            return zip == null ? Reply.error(404, "no package " + m.group(3)) : new Reply(200, zip);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : packageMd5s.entrySet()) {
            String[] key = entry.getKey().split("/", 2);
            if (key[0].equals(m.group(1))) {
                list.put(json("act_id", key[1], "md5", entry.getValue(),
                        "url", "https://" + call.host + "/upload/prod/" + key[0] + "/base_res/" + key[1] + ".zip"));
            }
        }
        return new Reply(200, json("data", json("list", list)));
    }

    /** Builds a game's resource package from the files given (name to text) and lists it with its MD5. */
    public synchronized void addResourcePackage(String gameId, String actId, Map<String, String> files) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        packages.put(gameId + "/" + actId, bytes.toByteArray());
        packageMd5s.put(gameId + "/" + actId, md5(bytes.toByteArray()));
    }

    /** Changes a byte of a listed package, as a broken transfer would. */
    public synchronized void damageResourcePackage(String gameId, String actId) {
        packages.get(gameId + "/" + actId)[30] ^= 1;
    }

    /** A domestic player's play-time heartbeat, signed as the SDK signs it. */
    private Reply heartbeat(Call call) throws Exception {
        java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>(call.params);
        String sign = sorted.remove("sign");
        StringBuilder values = new StringBuilder();
        for (String value : sorted.values()) {
            values.append(value);
        }
        String doubled = values.toString() + values;
        if (!md5(doubled.getBytes(StandardCharsets.UTF_8)).equals(sign)) {
            return new Reply(200, json("code", 1, "message", "sign error"));
        }
        heartbeats.add(json("openid", call.param("openid"), "timespan", call.param("timespan")));
        // the minutes add to the player's play time today; a minor past the daily limit is stopped
        JSONObject account = accounts.get(call.param("openid"));
        if (account == null) {
            return new Reply(200, json("code", 1, "message", "no such player"));
        }
        int played = minutesToday(account) + Integer.parseInt(call.param("timespan"));
        account.put("play_day", java.time.LocalDate.now().toString()).put("play_minutes", played);
        boolean stopped = isMinor(account) && played >= minorMinutesPerDay;
        return new Reply(200, json("code", 0, "data", json("stop", 0, "reject", stopped ? MINOR_TIME_UP : 0)));
    }

    /** An account's play time today, in minutes. */
    static int minutesToday(JSONObject account) {
        return java.time.LocalDate.now().toString().equals(account.optString("play_day")) ? account.optInt("play_minutes") : 0;
    }

    /** A person under 18 by the birth date (yyyyMMdd, from the 7th digit) of their id number. */
    private static boolean isMinor(JSONObject account) {
        String idcard = account.optString("idcard");
        if (idcard.length() != 18) {
            return false;
        }
        java.time.LocalDate born = java.time.LocalDate.parse(idcard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears() < 18;
    }

    /** A multipart form's fields; a file's bytes are kept as Base64. */
    private static void parseParts(byte[] body, String boundary, Map<String, String> into) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            into.put(name.group(1), part.substring(0, head).contains("filename=")
                    ? java.util.Base64.getEncoder().encodeToString(content) : new String(content, StandardCharsets.UTF_8));
        }
    }

    private static void parseParams(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- state helpers shared by the routes ----

    /** A JSON object of the given keys and values. */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    synchronized JSONObject newAccount(String account, int type) {
        String uid = String.valueOf(nextUid++);
        JSONObject row = json("uid", uid, "account", account, "view_name", account, "mobile", "",
                "nationcode", "", "type", type);
        accounts.put(uid, row);
        return row;
    }

    JSONObject findAccount(String field, String value) {
        for (JSONObject row : accounts.values()) {
            if (value != null && value.equals(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    String newCaptcha(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(target, code);
        sentCaptchas.add((target.contains("@") ? "mail to " : "sms to ") + target + ": " + code);
        return code;
    }

    static String sign(String... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update("sdk-server-secret".getBytes(StandardCharsets.UTF_8));
        for (String part : parts) {
            md.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- what a test or the start command may read ----

    /** The captcha mails and SMS sent, as their receivers read them ("mail to a@b.example: 123456"). */
    public synchronized List<String> sentCaptchas() {
        return new ArrayList<>(sentCaptchas);
    }

    /** The captcha last sent to a mail address or phone number. */
    public synchronized String captchaFor(String target) {
        return captchas.get(target);
    }

    /** Events the data host received. */
    public synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Adds an account with a password, as its owner registered it on the vendor's site. */
    public synchronized JSONObject addAccount(String account, String password) throws Exception {
        JSONObject row = newAccount(account, 1);
        row.put("password", password);
        return row;
    }

    /** Publishes a notice for a game's players. */
    public synchronized void addNotice(String gameId, String title, String content) {
        notices.add(json("game_id", gameId, "title", title, "content", content));
    }

    /** Issues a gift code of a game, redeemable once for the gift. */
    public synchronized void addGiftCode(String gameId, String code, String gift) {
        giftCodes.put(gameId + "/" + code, json("code", code, "gift", gift));
    }

    /** How long a minor may play a day (60 minutes unless set). */
    public synchronized void setMinorMinutesPerDay(int minutes) {
        minorMinutesPerDay = minutes;
    }

    /** Play-time heartbeats the beacon host received. */
    public synchronized List<JSONObject> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /**
     * Takes an order from the game's own server, as the vendor's pay server does (product type "1"
     * consumable, "2" subscription); a purchase for it verifies as for an order the SDK made.
     */
    public synchronized JSONObject addOrder(String orderId, String productId, String productType) {
        JSONObject order = json("order_id", orderId, "product_id", productId, "product_type", productType,
                "status", "created");
        orders.put(orderId, order);
        return order;
    }

    /** Orders the pay host holds. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Holds an account for a check by the vendor's support staff: its auth-code sign-ins answer 412. */
    public synchronized void requireSupportCheck(String uid) throws Exception {
        accounts.get(uid).put("support_check", true);
    }

    /** Accounts the passport host holds. */
    public synchronized List<JSONObject> accounts() {
        return new ArrayList<>(accounts.values());
    }
}
