/*
 * STAND-IN: the game server of the SDK, for tests, the example and local runs. It is not the real
 * server; it answers every path the SDK calls from what it keeps in memory (users, SMS codes,
 * orders), with the envelope {"code":0,"msg":"...","data":...}; a failure has a non-zero code.
 *
 * Run alone:   java stubs/server/GameServer.java 18080
 * In a test:   GameServer s = new GameServer(18080); s.start(); ... s.stop();
 *
 * Besides the SDK's POST paths it serves
 *   GET  /ipJson.jsp[?ip=]      the IP lookup, in the format CommonUtil.extractProvince/extractCity read: the
 *                               caller's address, or the "ip" parameter, looked up in IP_RANGES (loopback
 *                               included); an address outside them answers empty province and city
 *   GET  /cashier?orderNumber=  the cashier page of PayInfo.payUrl; it always shows the order as unpaid
 *   HEAD/GET /download/app.apk  the update file (Content-Length, Content-Type; GET honours "Range: bytes=N-")
 *   GET  /h5/...                a small page for every web link it hands out (side menu, event, share, privacy)
 *
 * Hooks for tests and runs (public):
 *   smsCode(mobile)             the last SMS code sent to that mobile (codes are also printed to stdout)
 *   received(path)              the request bodies (GET: the query) received on a path, oldest first
 *   addUser(userName, password) adds an account that can log in with user name and password
 *   failNext(path, times)       the next `times` requests on the path answer code 500 "服务器繁忙"
 *   setGameField(name, value)   a field of the game config (realNameType, bindMobileType, forceRealName,
 *                               heartInterval, aliSecretKey, privacyUrl, reportEvent, ...)
 *   setNewestVersion(code, url, force)  the newest app version; /sys/game/version answers an update when
 *                               the request's versionCode is lower (null url: this server's /download/app.apk)
 *   setPrivacyVersion(version)  the version of the privacy agreement (default 1)
 *   setOnlineLimit(minutes)     the online time a user who is not real-named may play (default 60)
 *   setPayNeedsRealName(bool)   whether an order needs a real-named user (default true; else code 1003)
 *   addVoucher(advertising, discount, sendAmount, useAmount, validMillis)  a voucher handed to every user
 *   clearVouchers()             no vouchers any more
 *   setServiceUnread(userName, count)  unread customer-service messages of a user
 *   setGameEventUrl(url)        the url of the game event (default none)
 *   DOWNLOAD_PATH, downloadBytes()  the update file's path and its exact content
 *
 * Rules computed from the state: real name from a valid ID number (checksum and date; under 18 may not
 * play on nor pay: code 1003), anti-addiction by accumulated heartbeat minutes of users who are not
 * real-named, new accounts on SMS or one-key login of an unknown mobile (registerReported false), vouchers and
 * customer-service counts per user, SMS codes per mobile, mobiles bound once, report state of paid orders.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    static final String API = "/game-app-server-api/api";
    public static final String DOWNLOAD_PATH = "/download/app.apk";
    static final int DOWNLOAD_SIZE = 200 * 1024;
    /** The IP lookup's table: range, province, its code, city, its code, and the kind of network. */
    static final String[][] IP_RANGES = {
            {"127.0.0.0/8", "广东省", "440000", "深圳市", "440300", "本机"},
            {"10.0.0.0/8", "北京市", "110000", "北京市", "110100", "局域网"},
            {"172.16.0.0/12", "上海市", "310000", "上海市", "310100", "局域网"},
            {"192.168.0.0/16", "浙江省", "330000", "杭州市", "330100", "局域网"},
    };

    private final int port;
    private HttpServer server;
    private ExecutorService executor;
    private final Random random = new Random();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();
    private final Map<String, Object> game = new LinkedHashMap<>();
    private final List<Map<String, Object>> vouchers = new ArrayList<>();
    private int newestVersion;
    private String updateUrl;
    private boolean forceUpdate;
    private int privacyVersion = 1;
    private int onlineLimit = 60;
    private boolean payNeedsRealName = true;
    private String gameEventUrl;

    static class User {
        String userName;
        String password;
        String token;
        String mobile;
        boolean realName;
        boolean adult;
        boolean registerReported;
        int onlineMinutes;
        int serviceUnread;
    }

    static class Order {
        String orderNumber;
        String userName;
        int amount;
        boolean paid;
        boolean reported;
    }

    public GameServer(int port) {
        this.port = port;
        game.put("realNameType", 1);
        game.put("forceRealName", false);
        game.put("bindMobileType", 1);
        game.put("heartInterval", 5);
        game.put("aliSecretKey", "stand-in-ali-key");
        game.put("privacyUrl", base() + "/h5/privacy");
        game.put("reportEvent", true);
        Map<String, Object> csj = new LinkedHashMap<>();
        csj.put("csjAppId", "5000001");
        csj.put("csjAppName", "stand-in game");
        game.put("csjConfig", csj);
    }

    public static void main(String[] args) {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("[GameServer] stand-in game server on " + server.base());
    }

    /** Starts listening on 127.0.0.1; returns at once. */
    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + ": " + e.getMessage(), e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    String base() {
        return "http://127.0.0.1:" + port;
    }

    // ---- hooks ----

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void addUser(String userName, String password) {
        User user = new User();
        user.userName = userName;
        user.password = password;
        user.registerReported = true;
        users.put(userName, user);
    }

    public synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    public synchronized void setGameField(String name, Object value) {
        game.put(name, value);
    }

    public synchronized void setNewestVersion(int versionCode, String url, boolean force) {
        newestVersion = versionCode;
        updateUrl = url;
        forceUpdate = force;
    }

    public synchronized void setPrivacyVersion(int version) {
        privacyVersion = version;
    }

    public synchronized void setOnlineLimit(int minutes) {
        onlineLimit = minutes;
    }

    public synchronized void setPayNeedsRealName(boolean needed) {
        payNeedsRealName = needed;
    }

    public synchronized void addVoucher(String advertising, String discount, int sendAmount, int useAmount,
                                        long validMillis) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("advertising", advertising);
        v.put("discount", discount);
        v.put("sendAmount", sendAmount);
        v.put("useAmount", useAmount);
        v.put("expireTimestamp", System.currentTimeMillis() + validMillis);
        vouchers.add(v);
    }

    public synchronized void clearVouchers() {
        vouchers.clear();
    }

    public synchronized void setServiceUnread(String userName, int count) {
        User user = users.get(userName);
        if (user != null) {
            user.serviceUnread = count;
        }
    }

    public synchronized void setGameEventUrl(String url) {
        gameEventUrl = url;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals(DOWNLOAD_PATH)) {
                download(ex);
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>())
                        .add("GET".equals(ex.getRequestMethod()) ? (query == null ? "" : query) : body);
            }
            if (path.equals("/ipJson.jsp")) {
                ipLookup(ex, query);
            } else if (path.equals("/cashier")) {
                cashier(ex, query);
            } else if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + path.substring(4)
                        + "</title></head><body><h1>" + path.substring(4) + "</h1></body></html>");
            } else {
                Map<String, Object> req = body.trim().startsWith("{") ? asMap(new Json(body).value()) : new LinkedHashMap<>();
                String answer;
                synchronized (this) {
                    Integer fail = failures.get(path);
                    if (fail != null && fail > 0) {
                        failures.put(path, fail - 1);
                        answer = fail(500, "服务器繁忙");
                    } else {
                        answer = api(path, req);
                    }
                }
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8", fail(404, "no such path: " + path));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private synchronized String api(String path, Map<String, Object> req) {
        if (!path.startsWith(API) && !path.startsWith("/gs-customer/")) {
            return null;
        }
        String p = path.startsWith(API) ? path.substring(API.length()) : path;
        switch (p) {
            case "/v1/sys/log/app/open":
            case "/v1/sys/log/save/event":
            case "/v1/game/ad/cash/before":
            case "/v1/game/ad/cash/after":
                return ok(null);
            case "/v1/sys/game/config":
                return ok(game);
            case "/v1/sys/game/version":
                return version(req);
            case "/v1/sys/game/get/pem":
                return ok("-----BEGIN CERTIFICATE-----\nSTAND-IN-OAID-CERT\n-----END CERTIFICATE-----");
            case "/v1/sys/game/privacy/agreement":
                return privacy();
            case "/v1/msg/code/send/mobile":
                return sendCode(str(req, "mobile"));
            case "/v1/account/user/exist/mobile":
                return ok(obj("existMobile", byMobile(str(req, "mobile")) != null));
            case "/v1/account/user/login":
                return login(req);
            case "/v1/account/user/login/token":
                return loginByToken(req);
            case "/v1/account/user/login/mobile":
                return loginByMobile(str(req, "mobile"), str(req, "code"));
            case "/v1/account/third/ali/login":
                return aliLogin(req);
            case "/v1/account/user/password/reset":
                return resetPassword(req);
            case "/v1/game/float/window":
                return floatWindows(user(req));
            case "/v1/game/event":
                return ok(obj("url", gameEventUrl));
            case "/v1/game/share/info":
                return ok(obj("title", "一起来玩", "content", "好玩的游戏", "url", base() + "/h5/share", "valid", true));
            default:
                break;
        }
        User user = user(req);
        if (user == null) {
            return fail(1001, "登录已失效,请重新登录");
        }
        switch (p) {
            case "/v1/account/user/realname/auth":
                return realName(user, str(req, "realName"), str(req, "idCard"));
            case "/v1/account/user/bind/mobile":
                return bindMobile(user, str(req, "mobile"), str(req, "code"));
            case "/v2/account/user/line_heart":
                return heartbeat(user, (int) num(req, "timeInterval"));
            case "/v2/account/user/queryCouponList":
                return ok(vouchers);
            case "/v2/account/user/getReportInfo":
                return reportInfo(user);
            case "/v1/pay/order/queryOrderType":
                return queryOrderType(user, (int) num(req, "dmoney"));
            case "/gs-customer/api/user/heartbeat":
                return ok(obj("status", user.serviceUnread > 0 ? 1 : 2, "count", user.serviceUnread));
            default:
                return null;
        }
    }

    // ---- answers ----

    private String version(Map<String, Object> req) {
        if (newestVersion <= 0 || newestVersion <= (int) num(req, "versionCode")) {
            return ok(null);
        }
        return ok(obj("versionCode", newestVersion, "versionName", "1." + newestVersion,
                "downloadUrl", updateUrl != null ? updateUrl : base() + DOWNLOAD_PATH,
                "size", String.format("%.2f", DOWNLOAD_SIZE / 1024.0 / 1024.0),
                "versionDesc", "新版本 " + newestVersion, "forceUpdate", forceUpdate));
    }

    private String privacy() {
        return ok(obj("version", privacyVersion, "title", "用户协议与隐私政策",
                "content", "请阅读《用户协议》与《隐私政策》(版本 " + privacyVersion + ")",
                "positiveMsg", "同意", "negativeMsg", "不同意",
                "denyContent", "需要同意隐私政策才能进入游戏"));
    }

    private String sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        // No SMS is sent: the code exists only in smsCodes and on stdout, whereas a real
        // code-sending endpoint delivers it to the mobile.
        System.out.println("[GameServer] SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private String login(Map<String, Object> req) {
        User user = users.get(str(req, "userName"));
        if (user == null) {
            return fail(1, "账号不存在");
        }
        if (!String.valueOf(user.password).equals(str(req, "password"))) {
            return fail(1, "密码错误");
        }
        return ok(userInfo(user, true, false));
    }

    private String loginByToken(Map<String, Object> req) {
        User user = user(req);
        if (user == null) {
            return fail(1001, "登录已失效,请重新登录");
        }
        return ok(userInfo(user, false, false));
    }

    private String loginByMobile(String mobile, String code) {
        if (!codeMatches(mobile, code)) {
            return fail(1, "验证码错误");
        }
        smsCodes.remove(mobile);
        User user = byMobile(mobile);
        boolean created = user == null;
        if (created) {
            user = register(mobile);
        }
        return ok(userInfo(user, true, created));
    }

    private String aliLogin(Map<String, Object> req) {
        String token = str(req, "aliToken");
        if (token == null || token.isEmpty()) {
            return fail(1, "一键登录token无效");
        }
        // the number the token stands for: derived from the token, as the carrier would resolve it
        String mobile = "139" + String.format("%08d", Math.abs(token.hashCode()) % 100_000_000);
        User user = byMobile(mobile);
        boolean created = user == null;
        if (created) {
            user = register(mobile);
        }
        return ok(userInfo(user, true, created));
    }

    private User register(String mobile) {
        User user = new User();
        do {
            user.userName = "bg" + String.format("%06d", random.nextInt(1_000_000));
        } while (users.containsKey(user.userName));
        user.password = Integer.toString(100000 + random.nextInt(900000));
        user.mobile = mobile;
        users.put(user.userName, user);
        return user;
    }

    private String resetPassword(Map<String, Object> req) {
        String mobile = str(req, "mobile");
        User user = byMobile(mobile);
        if (user == null) {
            return fail(1, "该手机号未绑定账号");
        }
        if (!codeMatches(mobile, str(req, "code"))) {
            return fail(1, "验证码错误");
        }
        String password = str(req, "password");
        if (password == null || password.length() < 6) {
            return fail(1, "密码至少6位");
        }
        smsCodes.remove(mobile);
        user.password = password;
        user.token = null;
        return ok(null);
    }

    /** Issues a new token when asked; a new user's record is not yet reported as registered. */
    private Map<String, Object> userInfo(User user, boolean newToken, boolean created) {
        if (newToken || user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        Map<String, Object> info = obj("userName", user.userName, "token", user.token,
                "expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000,
                "bind", user.mobile != null, "mobile", user.mobile,
                "isRealName", user.realName ? 1 : 0, "registerReported", user.registerReported);
        if (created) {
            info.put("password", user.password);
        }
        user.registerReported = true;
        return info;
    }

    private String realName(User user, String name, String idCard) {
        if (name == null || name.trim().isEmpty()) {
            return fail(1, "请输入真实姓名");
        }
        LocalDate birth = birthDate(idCard);
        if (birth == null) {
            return fail(1, "身份证号码不合规");
        }
        user.realName = true;
        user.adult = !birth.plusYears(18).isAfter(LocalDate.now());
        return ok(obj("continueGame", user.adult,
                "message", user.adult ? "实名认证成功" : "根据国家防沉迷规定,未成年人当前时段不能进行游戏"));
    }

    private String bindMobile(User user, String mobile, String code) {
        User owner = byMobile(mobile);
        if (owner != null && owner != user) {
            return fail(1, "该手机号已绑定其他账号");
        }
        if (!codeMatches(mobile, code)) {
            return fail(1, "验证码错误");
        }
        smsCodes.remove(mobile);
        user.mobile = mobile;
        return ok(null);
    }

    private String heartbeat(User user, int minutes) {
        user.onlineMinutes += Math.max(minutes, 0);
        if (!user.realName && user.onlineMinutes >= onlineLimit) {
            return ok(obj("continueGame", false, "onlineMinutes", user.onlineMinutes,
                    "realNameMsg", "您尚未实名认证,游戏时长已达" + onlineLimit + "分钟上限,请完成实名认证后继续游戏"));
        }
        if (user.realName && !user.adult) {
            return ok(obj("continueGame", false, "onlineMinutes", user.onlineMinutes,
                    "realNameMsg", "根据国家防沉迷规定,未成年人当前时段不能进行游戏"));
        }
        return ok(obj("continueGame", true, "onlineMinutes", user.onlineMinutes, "realNameMsg", ""));
    }

    private String reportInfo(User user) {
        Map<String, Object> state = obj("reportEvent", game.get("reportEvent"), "orderInfo", null);
        for (Order order : orders.values()) {
            if (order.userName.equals(user.userName) && order.paid && !order.reported) {
                order.reported = true;
                state.put("orderInfo", obj("orderNumber", order.orderNumber, "name", order.amount / 100 + "元充值",
                        "number", 1, "amount", order.amount, "channel", "cashier"));
                break;
            }
        }
        return ok(state);
    }

    private String queryOrderType(User user, int amount) {
        if (amount <= 0) {
            return fail(1, "充值金额错误");
        }
        if (payNeedsRealName && !user.realName) {
            return fail(1003, "根据国家规定,未实名认证的用户不能充值,请先完成实名认证");
        }
        if (user.realName && !user.adult) {
            return fail(1003, "根据国家防沉迷规定,未成年人不能充值");
        }
        Order order = new Order();
        order.orderNumber = "BG" + System.currentTimeMillis() + orders.size();
        order.userName = user.userName;
        order.amount = amount;
        orders.put(order.orderNumber, order);
        return ok(obj("payUrl", base() + "/cashier?orderNumber=" + order.orderNumber, "cutPayStatus", 1,
                "orderAmount", amount, "saleAmount", amount, "discount", 1.0, "discountAmount", 0));
    }

    /** The side menu; the customer-service entry counts the user's unread messages. */
    private String floatWindows(User user) {
        List<Object> list = new ArrayList<>();
        list.add(window(1, "账号", "/h5/account", 0));
        list.add(window(2, "客服", "/h5/service", user == null ? 0 : user.serviceUnread));
        list.add(window(9, "分享", "", 0));
        list.add(window(3, "礼包", "/h5/gift", 0));
        list.add(window(4, "公告", "/h5/notice", 0));
        return ok(list);
    }

    private Map<String, Object> window(int type, String name, String page, int unread) {
        return obj("type", type, "name", name, "h5Url", page.isEmpty() ? "" : base() + page, "icon", "",
                "activeIcon", "", "unreadMsgCount", unread, "selected", false);
    }

    private static void ipLookup(HttpExchange ex, String query) throws IOException {
        String ip = queryParam(query, "ip");
        if (ip.isEmpty()) {
            ip = ex.getRemoteAddress().getAddress().getHostAddress();
        }
        String[] place = {"", "", "", "", "", "noprovince"};
        long address = ipv4(ip);
        for (String[] range : IP_RANGES) {
            String[] net = range[0].split("/");
            int bits = Integer.parseInt(net[1]);
            if (address >= 0 && address >> (32 - bits) == ipv4(net[0]) >> (32 - bits)) {
                place = new String[]{range[1], range[2], range[3], range[4], range[1] + range[3] + " " + range[5], ""};
                break;
            }
        }
        send(ex, 200, "text/html; charset=utf-8", "if(window.IPCallBack) {IPCallBack({\"ip\":\"" + ip
                + "\",\"pro\":\"" + place[0] + "\",\"proCode\":\"" + place[1] + "\",\"city\":\"" + place[2]
                + "\",\"cityCode\":\"" + place[3] + "\",\"region\":\"\",\"regionCode\":\"0\",\"addr\":\"" + place[4]
                + "\",\"err\":\"" + place[5] + "\"});}");
    }

    /** An IPv4 address as a number, or -1 for anything else. */
    private static long ipv4(String ip) {
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long value = 0;
        for (String part : ip.split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return -1;
            }
            value = value << 8 | octet;
        }
        return value;
    }

    private void cashier(HttpExchange ex, String query) throws IOException {
        String number = queryParam(query, "orderNumber");
        Order order;
        synchronized (this) {
            order = orders.get(number);
        }
        // The page only displays the order, and nothing on it takes a payment or sets Order.paid,
        // unlike a real cashier, where the user pays.
        String text = order == null ? "订单不存在" : "订单 " + number + " 金额 " + order.amount / 100.0 + " 元: 待支付 (unpaid)";
        send(ex, 200, "text/html; charset=utf-8",
                "<html><head><title>收银台</title></head><body><h1>收银台</h1><p id=\"status\">" + text + "</p></body></html>");
    }

    private void download(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(DOWNLOAD_SIZE));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        synchronized (this) {
            received.computeIfAbsent(DOWNLOAD_PATH, k -> new ArrayList<>())
                    .add(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        }
        int start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (start >= DOWNLOAD_SIZE) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + DOWNLOAD_SIZE);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        if (start > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (DOWNLOAD_SIZE - 1) + "/" + DOWNLOAD_SIZE);
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, DOWNLOAD_SIZE - start);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] data = downloadBytes();
            for (int i = start; i < DOWNLOAD_SIZE; i += 8192) {
                out.write(data, i, Math.min(8192, DOWNLOAD_SIZE - i));
            }
        } catch (IOException e) {
            // the client cancelled
        }
    }

    /** The content of the update file: a fixed byte pattern, so a test can compare what it saved. */
    public static byte[] downloadBytes() {
        byte[] data = new byte[DOWNLOAD_SIZE];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + i / 256);
        }
        return data;
    }

    // ---- state helpers ----

    private User user(Map<String, Object> req) {
        User user = users.get(str(req, "userName"));
        String token = str(req, "token");
        return user != null && token != null && token.equals(user.token) ? user : null;
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The birth date of a valid 18-digit (checksum, date) or 15-digit (date) ID number, else null. */
    static LocalDate birthDate(String id) {
        if (id == null || !(id.matches("\\d{17}[\\dXx]") || id.matches("\\d{15}"))) {
            return null;
        }
        String date = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (id.length() == 18) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return null;
            }
        }
        try {
            LocalDate birth = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- envelope and JSON ----

    static String ok(Object data) {
        return toJson(obj("code", 0, "msg", "success", "data", data));
    }

    static String fail(int code, String msg) {
        return toJson(obj("code", code, "msg", msg, "data", null));
    }

    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String str(Map<String, Object> req, String key) {
        Object value = req.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    static double num(Map<String, Object> req, String key) {
        Object value = req.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c == '\n') {
                    sb.append("\\n");
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A small JSON reader: objects, arrays, strings, numbers (as Double), true, false, null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skip();
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char esc = s.charAt(i++);
                        if (esc == 'u') {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        } else {
                            sb.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'r' ? '\r' : esc == 'b' ? '\b'
                                    : esc == 'f' ? '\f' : esc);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : Double.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }

    // ---- I/O ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The decoded value of a query parameter, or "" when the query has none. */
    private static String queryParam(String query, String name) {
        Matcher matcher = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return matcher.find() ? decode(matcher.group(1)) : "";
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
