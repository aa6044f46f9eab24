/*
 * Stand-in for the SDK's account/pay server (what SdkManager, AliPay, WeChat.wxNativePay and
 * WebPay talk to) and, through AppServer, for the app's update server. A plain sign-in and
 * billing service on 127.0.0.1: every request is a JSON object POSTed by
 * com.galbelix.exports.utils.Utils.HttpPostRequest, every answer a JSON object with "ret"
 * ("1" success, "0" refused, Reset_PhoneAcc "200") and "errinfo". Devices, accounts, SMS codes
 * and orders live in memory; the SMS codes it "sends" are printed. The pay plug-in of each pay
 * way and the plug-ins' settings come from the data file stubs/server/pay.json (relative to the
 * working directory, the project root). Orders are never paid.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

public class StubServer {
    private static final String PAY_FILE = "stubs/server/pay.json";

    /** A device known by the guid that InitSdk gave it. */
    private static class Device {
        String key;
    }

    private static class Account {
        String userid;
        String password = "";
        String phone = "";
        String bindAccount = "";
        /** device key of a guest account */
        String guestOf = "";
        /** WeChat user of a WeChat account */
        String wxOpenId = "";
    }

    private static class Order {
        String orderId;
        String productName;
        int price;
    }

    private interface Api {
        JsonObject answer(JsonObject request) throws Exception;
    }

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject payConfig;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private StubServer(HttpServer server) throws IOException {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        this.payConfig = new JsonParser().parse(
                new String(Files.readAllBytes(Paths.get(PAY_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free port
     */
    public static StubServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(httpServer);
        stub.route("/CheckUrl", stub::checkUrl);
        stub.route("/InitSdk", stub::initSdk);
        stub.route("/login_QuickEX", stub::loginQuick);
        stub.route("/login_PhoneAcc", stub::loginPhone);
        stub.route("/login_BindAcc", stub::loginBindAcc);
        stub.route("/login_Tencent", stub::loginTencent);
        stub.route("/Reg_PhoneAcc", stub::regPhone);
        stub.route("/Reg_BindAcc", stub::regBindAcc);
        stub.route("/SMS_Phone", stub::smsPhone);
        stub.route("/Bind_PhoneAcc", stub::bindPhone);
        stub.route("/Reset_PhoneAcc", stub::resetPhone);
        stub.route("/GenOrderId_v1", stub::genOrderId);
        httpServer.createContext("/WebPay", stub::webPayPage);
        AppServer.register(httpServer, stub.baseUrl);
        httpServer.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The code last sent to phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer stub = start(port);
        // The server's own threads keep the process running until it is killed.
        System.out.println("[StubServer] listening on " + stub.getBaseUrl());
    }

    // ---------------------------------------------------------------- transport

    private void route(String path, final Api api) {
        server.createContext(path, exchange -> {
            JsonObject answer;
            try {
                String body = readBody(exchange);
                JsonElement request = new JsonParser().parse(body);
                if (!request.isJsonObject()) {
                    answer = refuse("请求格式错误");
                } else {
                    synchronized (this) {
                        answer = api.answer(request.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                answer = refuse("请求格式错误: " + e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        });
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String str(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject refuse(String errinfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", "0");
        answer.addProperty("errinfo", errinfo);
        return answer;
    }

    private static JsonObject ok(String errinfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", "1");
        answer.addProperty("errinfo", errinfo);
        return answer;
    }

    // ---------------------------------------------------------------- init

    private JsonObject checkUrl(JsonObject request) {
        if (str(request, "channelid").isEmpty() || str(request, "appkey").isEmpty()) {
            return refuse("channelid 或 appkey 为空");
        }
        JsonObject answer = ok("");
        answer.addProperty("logicurl", baseUrl);
        return answer;
    }

    private JsonObject initSdk(JsonObject request) {
        String channelId = str(request, "channelid");
        if (channelId.isEmpty() || str(request, "appkey").isEmpty()) {
            return refuse("channelid 或 appkey 为空");
        }
        Device device = new Device();
        // A guest account belongs to the device: the first identifier the device sent.
        for (String field : new String[]{"imei", "androidid", "devidshort"}) {
            if (!str(request, field).isEmpty()) {
                device.key = field + ":" + str(request, field);
                break;
            }
        }
        String guid = UUID.randomUUID().toString().replace("-", "");
        if (device.key == null) {
            device.key = "guid:" + guid;
        }
        devices.put(guid, device);

        JsonObject answer = ok("初始化成功");
        answer.addProperty("guid", guid);
        // The accounts this device has: its guest account, if it has logged in before.
        com.google.gson.JsonArray acclist = new com.google.gson.JsonArray();
        for (Account account : accounts.values()) {
            if (account.guestOf.equals(device.key)) {
                JsonObject item = new JsonObject();
                item.addProperty("userid", account.userid);
                item.addProperty("bindacc", account.bindAccount);
                acclist.add(item);
            }
        }
        answer.addProperty("acclist", acclist.toString());
        JsonObject tracking = new JsonObject();
        tracking.addProperty("appkey", "reyun-" + channelId);
        answer.add("trackingio", tracking);
        return answer;
    }

    /** The device of the request's guid, or null when the guid is unknown. */
    private Device device(JsonObject request) {
        return devices.get(str(request, "guid"));
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount() {
        Account account = new Account();
        account.userid = String.valueOf(nextUserId++);
        accounts.put(account.userid, account);
        return account;
    }

    /** The account whose field has the (non-empty) value, or null. */
    private Account findAccount(Function<Account, String> field, String value) {
        for (Account account : accounts.values()) {
            if (!value.isEmpty() && value.equals(field.apply(account))) {
                return account;
            }
        }
        return null;
    }

    /** The answer of every login: a new session for the account. */
    private JsonObject session(Account account, boolean created, String platacc) {
        JsonObject answer = ok("登录成功");
        answer.addProperty("userid", account.userid);
        answer.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("payurl", baseUrl);
        answer.addProperty("new", created ? 1 : 0);
        // bindacc is the phone bound to the account; the SDK counts an account as bound by it.
        answer.addProperty("bindacc", account.phone);
        if (platacc != null) {
            answer.addProperty("platacc", platacc);
        }
        return answer;
    }

    private boolean codeMatches(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private JsonObject loginQuick(JsonObject request) {
        Device device = device(request);
        if (device == null) {
            return refuse("guid 无效，请重新初始化");
        }
        Account account = findAccount(a -> a.guestOf, device.key);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.guestOf = device.key;
        }
        return session(account, created, null);
    }

    private JsonObject loginPhone(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String phone = str(request, "phone");
        Account account = findAccount(a -> a.phone, phone);
        if (account == null) {
            return refuse("该手机号未注册");
        }
        if (!account.password.equals(str(request, "password"))) {
            return refuse("账号或密码错误");
        }
        return session(account, false, phone);
    }

    private JsonObject loginBindAcc(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String name = str(request, "bindaccount");
        Account account = findAccount(a -> a.bindAccount, name);
        if (account == null || !account.password.equals(str(request, "password"))) {
            return refuse("账号或密码错误");
        }
        return session(account, false, name);
    }

    /** WeChat login: the code that WeChat handed to the app stands for the WeChat user. */
    private JsonObject loginTencent(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String code = str(request, "excode");
        if (code.isEmpty()) {
            return refuse("微信授权失败");
        }
        // WeChat's own exchange of an authorization code gives the same openid for a user on every
        // login. Here the openid is derived from the code string itself, so each different code
        // the app sends becomes a different openid and a new account.
        String openId = "wx_" + md5(code).substring(0, 24).toLowerCase();
        Account account = findAccount(a -> a.wxOpenId, openId);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.wxOpenId = openId;
        }
        JsonObject answer = session(account, created, str(request, "platacc"));
        answer.addProperty("platArgv", openId);
        return answer;
    }

    private JsonObject smsPhone(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String phone = str(request, "phone");
        if (!isPhone(phone)) {
            return refuse("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[StubServer] SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    private JsonObject regPhone(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String phone = str(request, "phone");
        String password = str(request, "password");
        if (!isPhone(phone)) {
            return refuse("手机号格式错误");
        }
        if (password.isEmpty()) {
            return refuse("密码不能为空");
        }
        if (findAccount(a -> a.phone, phone) != null) {
            return refuse("该手机号已注册");
        }
        if (!codeMatches(phone, str(request, "code"))) {
            return refuse("验证码错误");
        }
        Account account = newAccount();
        account.phone = phone;
        account.password = password;
        JsonObject answer = ok("注册成功");
        answer.addProperty("userid", account.userid);
        answer.addProperty("phone", phone);
        return answer;
    }

    /** A new account with a name and a password; it is logged in at once. */
    private JsonObject regBindAcc(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String name = str(request, "bindaccount");
        String password = str(request, "password");
        if (name.isEmpty() || password.isEmpty()) {
            return refuse("账号或密码不能为空");
        }
        if (findAccount(a -> a.bindAccount, name) != null) {
            return refuse("该账号已存在");
        }
        Account account = newAccount();
        account.bindAccount = name;
        account.password = password;
        JsonObject answer = session(account, true, name);
        answer.addProperty("errinfo", "注册成功");
        return answer;
    }

    private JsonObject bindPhone(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        Account account = accounts.get(str(request, "userid"));
        String phone = str(request, "phone");
        String password = str(request, "password");
        if (account == null) {
            return refuse("用户不存在，请先登录");
        }
        if (!account.phone.isEmpty()) {
            return refuse("此账号已绑定手机号");
        }
        if (!isPhone(phone)) {
            return refuse("手机号格式错误");
        }
        if (password.isEmpty()) {
            return refuse("密码不能为空");
        }
        if (findAccount(a -> a.phone, phone) != null) {
            return refuse("该手机号已被绑定");
        }
        if (!codeMatches(phone, str(request, "code"))) {
            return refuse("验证码错误");
        }
        account.phone = phone;
        account.password = password;
        JsonObject answer = ok("绑定成功");
        answer.addProperty("userid", account.userid);
        answer.addProperty("bindacc", phone);
        return answer;
    }

    private JsonObject resetPhone(JsonObject request) {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        String phone = str(request, "phone");
        String password = str(request, "password");
        Account account = findAccount(a -> a.phone, phone);
        if (account == null) {
            return refuse("该手机号未注册");
        }
        if (password.isEmpty()) {
            return refuse("密码不能为空");
        }
        if (!codeMatches(phone, str(request, "code"))) {
            return refuse("验证码错误");
        }
        account.password = password;
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", "200");
        answer.addProperty("errinfo", "密码重置成功");
        return answer;
    }

    // ---------------------------------------------------------------- pay

    private JsonObject genOrderId(JsonObject request) throws Exception {
        if (device(request) == null) {
            return refuse("guid 无效，请重新初始化");
        }
        Account account = accounts.get(str(request, "userid"));
        if (account == null) {
            return refuse("用户不存在，请先登录");
        }
        JsonObject channels = payConfig.getAsJsonObject("channels");
        JsonObject ways = channels.has(str(request, "channelId"))
                ? channels.getAsJsonObject(str(request, "channelId")) : channels.getAsJsonObject("default");
        String payChannel = str(request, "payChannel");
        if (!ways.has(payChannel)) {
            return refuse("GenOrderId argv is error: payChannel " + payChannel);
        }
        int price;
        try {
            price = new BigDecimal(str(request, "price")).intValue();
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return refuse("GenOrderId argv is error: price " + str(request, "price"));
        }
        String productName = str(request, "productName");
        String waresName = productName.isEmpty() ? str(request, "productId") : productName;

        Order order = new Order();
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextOrder++);
        order.productName = waresName;
        order.price = price;
        orders.put(order.orderId, order);

        String pluginId = ways.get(payChannel).getAsString();
        JsonObject plugin = payConfig.getAsJsonObject("plugins").getAsJsonObject(pluginId);
        JsonObject answer = ok("下单成功");
        answer.addProperty("orderId", order.orderId);
        answer.addProperty("pluginId", pluginId);
        JsonObject argvPay;
        if (pluginId.equals("wxpay")) {
            argvPay = new JsonObject();
            argvPay.add("requestJson", wxPayRequest(plugin, order));
        } else {
            argvPay = new JsonParser().parse(
                    plugin.getAsJsonObject("argvPay").toString().replace("{base}", baseUrl)).getAsJsonObject();
            argvPay.addProperty("price", price);
            argvPay.addProperty("waresname", waresName);
            if (plugin.has("showactive")) {
                answer.addProperty("showactive", plugin.get("showactive").getAsString());
            }
        }
        answer.add("argvPay", argvPay);
        return answer;
    }

    /** The WeChat app-pay request of an order, signed with the merchant's API key (MD5). */
    private JsonObject wxPayRequest(JsonObject plugin, Order order) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", plugin.get("appId").getAsString());
        fields.put("partnerid", plugin.get("partnerid").getAsString());
        // WeChat Pay accepts only a prepay id that its unified-order API has issued. This one is
        // built from the local order id and was never registered with WeChat.
        fields.put("prepayid", "wx" + order.orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(plugin.get("apikey").getAsString());

        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("appId", fields.get("appid"));
        requestJson.addProperty("partnerid", fields.get("partnerid"));
        requestJson.addProperty("prepayid", fields.get("prepayid"));
        requestJson.addProperty("noncestr", fields.get("noncestr"));
        requestJson.addProperty("timestamp", fields.get("timestamp"));
        requestJson.addProperty("package", fields.get("package"));
        requestJson.addProperty("sign", md5(text.toString()));
        return requestJson;
    }

    /** The web pay page that WebPay opens: the order and its state. */
    private void webPayPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Order order;
        synchronized (this) {
            order = orders.get(query.get("orderid"));
        }
        if (order == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body><p>订单不存在</p></body></html>");
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单号: " + order.orderId + "</p>"
                + "<p>商品: " + escape(order.productName) + "</p>"
                + "<p>金额: " + order.price + ".00 元</p>"
                + "<p>支付方式: " + escape(query.get("paytype")) + "</p>"
                + "<p>状态: 未支付</p>"
                + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
