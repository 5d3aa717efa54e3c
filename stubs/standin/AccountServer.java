/*
 * Stand-in for the SDK's account and pay server (a sign-in and billing service). It is NOT the
 * real server: a plain HTTP server on 127.0.0.1 that answers the paths of
 * com.obsalio.net.retrofit.HttpService with JSON in the shapes of com.obsalio.bean
 * ({"ret":0,"msg":...,"data":...}; ret != 0 with a message for a refusal). Accounts, tokens, SMS
 * codes, ID cards, orders, gift codes and messages live in memory, and every answer is computed
 * from the request. No SMS is sent: lastSmsCode(...) reads the code back. The request sign is not
 * checked.
 *
 * Uses only the JDK and Gson. Settings tests and the example may change are the public fields.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountServer {

    /** Account types as the SDK uses them. */
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_TOURIST = 2;
    public static final int TYPE_PHONE = 3;

    static final int RET_OK = 0;
    static final int RET_REFUSED = 1;
    static final int RET_NO_USER = 6;
    static final int RET_NEWEST = 26;

    // ---- Settings (game/getSdkstatus, pay, pay/fcmSwitch, pay/getPayTag, index/update, bulletin)

    /** 0 tourist, 1 choice screen, 2 username, 3 phone. */
    public volatile int enterMode = 1;
    public volatile boolean trialInAble = true;
    public volatile boolean phoneInAble = true;
    public volatile boolean unameInAble = true;
    /** 1 native pay screen, 2 HTML cashier. */
    public volatile int payStatus = 1;
    public volatile boolean loginFCM;
    public volatile boolean payFCM;
    public volatile boolean activeFCM;
    public volatile boolean rgtFCM;
    public volatile boolean defaultFCM;
    public volatile String payTagWeChat = "nowpaywx";
    public volatile String payTagAlipay = "alipay";
    public volatile String payTagBankCard = "ecopay";
    /** index/update offers an update when the request's versionCode is below this. */
    public volatile int newestVersionCode = 0;
    public volatile String newestVersionName = "";
    public volatile String updateContent = "";
    public volatile boolean forceUpdate;
    public volatile long updateTime = System.currentTimeMillis() / 1000;
    public volatile String umengAppKey = "";
    public volatile String bulletinTitle = "公告";
    public volatile String bulletinDescription = "欢迎来到游戏。";
    /** Epoch seconds; by default the bulletin is valid from now for a week. */
    public volatile long bulletinAddTime = System.currentTimeMillis() / 1000;
    public volatile long bulletinEndTime = bulletinAddTime + 7 * 24 * 3600;
    /** Game coins per unit of money, for OrderInfoBean.virtualCoin. */
    public volatile int coinRate = 1;
    /** Requests to this path are answered with HTTP 404 and no body, as a failing server does. */
    public volatile String errorPath;

    // ---- State

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>();
    /** token -> username */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone or username -> last code sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** phones whose code index/checkMsmCode accepted, waiting for members/bind_phone */
    private final Set<String> verifiedPhones = new HashSet<>();
    /** usernames whose code index/checkMsmCodeByUser accepted, waiting for members/reset_pwd */
    private final Set<String> resetAllowed = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Giftbag> giftbags = new ArrayList<>();
    /** uid + "/" + cardTypeId -> card number handed out */
    private final Map<String, String> cards = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** uid + "/" + message id */
    private final Set<String> readMessages = new HashSet<>();
    private final List<Request> requests = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private byte[] apk;
    private HttpServer server;

    public static class Account {
        public final String uid;
        public String username;
        public String prInfo;
        public int accountType;
        /** The bound phone, or null. */
        public String phone;
        public String idCard;
        public String realname;
        public String nickname;
        public String gender;
        public String birthday;

        Account(String uid, String username, String prInfo, int accountType) {
            this.uid = uid;
            this.username = username;
            this.prInfo = prInfo;
            this.accountType = accountType;
        }
    }

    public static class Order {
        public final String orderId;
        public final double amount;
        public final String goodsName;
        /** pay_type of sdkPay, paytag of wapPay. */
        public final String payType;

        Order(String orderId, double amount, String goodsName, String payType) {
            this.orderId = orderId;
            this.amount = amount;
            this.goodsName = goodsName;
            this.payType = payType;
        }
    }

    public static class Request {
        public final String method;
        /** Without the leading slash; "" for the base URL. */
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    static class Giftbag {
        final String sid;
        final String cardTypeId;
        final String name;
        final String cardContent;

        Giftbag(String sid, String cardTypeId, String name, String cardContent) {
            this.sid = sid;
            this.cardTypeId = cardTypeId;
            this.name = name;
            this.cardContent = cardContent;
        }
    }

    static class Message {
        final String id;
        final String title;
        final String content;
        final long sendTime;

        Message(String id, String title, String content, long sendTime) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.sendTime = sendTime;
        }
    }

    // ---- Life cycle

    private int port;

    /** A restart binds the port of the first start, so the SDK's host setting stays valid. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The value of the SDK's host setting ("sdk7477.host"): "127.0.0.1:port/". */
    public String hostSetting() {
        return "127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String baseUrl() {
        return "http://" + hostSetting();
    }

    // ---- What tests and the example call

    /** The last SMS code sent to this phone (or, for the by-user codes, this username). */
    public synchronized String lastSmsCode(String phoneOrUsername) {
        return smsCodes.get(phoneOrUsername);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Account account(String username) {
        return accountsByName.get(username);
    }

    public synchronized Account accountByUid(String uid) {
        return accountsByUid.get(uid);
    }

    /** Creates a username account (type 1), as index/register does; null if the name is taken. */
    public synchronized Account addAccount(String username, String prInfo) {
        if (accountsByName.containsKey(username)) {
            return null;
        }
        return newAccount(username, prInfo, TYPE_ACCOUNT);
    }

    /** Offers a gift bag on server sid (null: on every server). */
    public synchronized void addGiftbag(String sid, String cardTypeId, String name, String cardContent) {
        giftbags.add(new Giftbag(sid, cardTypeId, name, cardContent));
    }

    /** Adds a message for every user and returns its id. */
    public synchronized String addMessage(String title, String content) {
        String id = String.valueOf(messages.size() + 1);
        messages.add(new Message(id, title, content, System.currentTimeMillis() / 1000));
        return id;
    }

    /** Every request answered so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk());
            } else if (path.equals("pay/order")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        orderPage(params.get("orderId")).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> reply = answer(method, path, params);
                if (reply == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8",
                            gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Map<String, Object> answer(String method, String path, Map<String, String> p) {
        requests.add(new Request(method, path, Collections.unmodifiableMap(p)));
        if (path.equals(errorPath)) {
            return null;
        }
        if ("POST".equals(method)) {
            return path.isEmpty() ? sdkPay(p) : null;
        }
        switch (path) {
            case "": return bulletin();
            case "game/getSdkstatus": return sdkStatus();
            case "pay": return payStatus();
            case "pay/fcmSwitch": return fcmSwitch();
            case "pay/getPayTag": return payTag();
            case "index/update": return update(p);
            case "index/register": return register(p, false);
            case "members/registerByRealname": return register(p, true);
            case "index/login": return login(p);
            case "index/oneKeyRegister": return deviceLogin(p);
            case "index/trialLogin": return touristLogin(p);
            case "members/checkLoginToken": return checkToken(p);
            case "index/sendMsmCode": return sendSmsCode(p);
            case "index/checkMsmCode": return checkSmsCode(p);
            case "members/loginByPhone": return loginByPhone(p);
            case "index/sendMsmCodeByUser": return sendSmsByUser(p);
            case "index/checkMsmCodeByUser": return checkSmsByUser(p);
            case "members/reset_pwd": return resetPwd(p);
            case "members/update_pwd": return updatePwd(p);
            case "members/update_userinfo": return updateUserInfo(p);
            case "members/index": return userInfo(p);
            case "members/bind_phone": return bindPhone(p);
            case "members/bindIdcard": return bindIdCard(p);
            case "members/active": return activeByUname(p, false);
            case "members/activeByRealname": return activeByUname(p, true);
            case "members/phoneActive": return activeByPhone(p);
            case "members/get_libao": return giftbagList(p);
            case "members/get_card": return getCard(p);
            case "members/getMessageList": return messageList(p);
            case "members/getMessageDetail": return messageDetail(p);
            case "pay/onekeywap_begin_pay": return wapPay(p);
            default: return null;
        }
    }

    // ---- Configuration

    private Map<String, Object> sdkStatus() {
        return ok(map("defaultStatus", enterMode, "trialInAble", trialInAble,
                "phoneInAble", phoneInAble, "unameInAble", unameInAble));
    }

    private Map<String, Object> payStatus() {
        return ok(map("status", payStatus));
    }

    private Map<String, Object> fcmSwitch() {
        return ok(map("loginFCM", loginFCM, "payFCM", payFCM, "activeFCM", activeFCM,
                "rgtFCM", rgtFCM, "defaultFCM", defaultFCM));
    }

    private Map<String, Object> payTag() {
        return ok(map("weChat", payTagWeChat, "alipay", payTagAlipay, "bankCard", payTagBankCard));
    }

    private Map<String, Object> bulletin() {
        return ok(map("title", bulletinTitle, "description", bulletinDescription,
                "addTime", bulletinAddTime, "endTime", bulletinEndTime));
    }

    private Map<String, Object> update(Map<String, String> p) {
        int versionCode;
        try {
            versionCode = Integer.parseInt(p.get("versionCode"));
        } catch (NumberFormatException e) {
            return fail(RET_REFUSED, "版本号错误");
        }
        if (versionCode >= newestVersionCode) {
            return fail(RET_NEWEST, "已是最新版本");
        }
        String fileName = "update-" + newestVersionCode + ".apk";
        return ok(map("versionName", newestVersionName, "fileSize", sizeText(apk().length),
                "updateTime", updateTime, "updateContent", updateContent, "forceUpdate", forceUpdate,
                "downloadUrl", baseUrl() + "download/" + fileName, "fileName", fileName,
                "umengAppKey", umengAppKey));
    }

    // ---- Accounts

    private Map<String, Object> register(Map<String, String> p, boolean realName) {
        String username = p.get("username");
        String prInfo = p.get("pr_info");
        if (isEmpty(username) || isEmpty(prInfo)) {
            return fail(RET_REFUSED, "用户名和密码不能为空");
        }
        if (realName && (isEmpty(p.get("idcard")) || isEmpty(p.get("realname")))) {
            return fail(RET_REFUSED, "请填写姓名和身份证号");
        }
        Account account = addAccount(username, prInfo);
        if (account == null) {
            return fail(RET_REFUSED, "用户名已被注册");
        }
        if (realName) {
            account.idCard = p.get("idcard");
            account.realname = p.get("realname");
        }
        return loginReply(account);
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        // Tourist and phone accounts have no password, so an empty one never matches.
        if (isEmpty(account.prInfo) || !account.prInfo.equals(p.get("pr_info"))) {
            return fail(RET_REFUSED, "密码错误");
        }
        return loginReply(account);
    }

    private Map<String, Object> deviceLogin(Map<String, String> p) {
        String username = p.get("username");
        String prInfo = p.get("pr_info");
        if (isEmpty(username) || isEmpty(prInfo)) {
            return fail(RET_REFUSED, "设备信息错误");
        }
        Account account = accountsByName.get(username);
        if (account == null) {
            account = newAccount(username, prInfo, TYPE_TOURIST);
        } else if (!account.prInfo.equals(prInfo)) {
            return fail(RET_REFUSED, "密码错误");
        }
        return loginReply(account);
    }

    private Map<String, Object> touristLogin(Map<String, String> p) {
        Account account = accountsByUid.get(p.get("uid_trial"));
        if (account == null || account.accountType != TYPE_TOURIST) {
            String uid = String.valueOf(nextUid);
            account = newAccount("guest" + uid, "", TYPE_TOURIST);
        }
        return loginReply(account);
    }

    private Map<String, Object> checkToken(Map<String, String> p) {
        String username = p.get("username");
        if (username == null || !username.equals(tokens.get(p.get("access_token")))) {
            return fail(RET_REFUSED, "登录已过期，请重新登录");
        }
        return ok(null);
    }

    private Map<String, Object> loginByPhone(Map<String, String> p) {
        String phone = p.get("phone");
        if (!takeCode(phone, p.get("code"))) {
            return fail(RET_REFUSED, "验证码错误");
        }
        Account account = accountByPhone(phone);
        if (account == null) {
            if (accountsByName.containsKey(phone)) {
                return fail(RET_REFUSED, "该手机号已被占用");
            }
            account = newAccount(phone, "", TYPE_PHONE);
            account.phone = phone;
        }
        return loginReply(account);
    }

    private Map<String, Object> activeByUname(Map<String, String> p, boolean realName) {
        Account tourist = accountsByUid.get(p.get("uid_trial"));
        String username = p.get("username");
        String prInfo = p.get("pr_info");
        if (tourist == null || tourist.accountType != TYPE_TOURIST) {
            return fail(RET_REFUSED, "游客账号不存在");
        }
        if (isEmpty(username) || isEmpty(prInfo)) {
            return fail(RET_REFUSED, "用户名和密码不能为空");
        }
        if (realName && (isEmpty(p.get("idcard")) || isEmpty(p.get("realname")))) {
            return fail(RET_REFUSED, "请填写姓名和身份证号");
        }
        if (accountsByName.containsKey(username)) {
            return fail(RET_REFUSED, "用户名已被注册");
        }
        rename(tourist, username);
        tourist.prInfo = prInfo;
        tourist.accountType = TYPE_ACCOUNT;
        if (realName) {
            tourist.idCard = p.get("idcard");
            tourist.realname = p.get("realname");
        }
        return loginReply(tourist);
    }

    private Map<String, Object> activeByPhone(Map<String, String> p) {
        Account tourist = accountsByUid.get(p.get("uid_trial"));
        String phone = p.get("phone");
        if (tourist == null || tourist.accountType != TYPE_TOURIST) {
            return fail(RET_REFUSED, "游客账号不存在");
        }
        if (accountByPhone(phone) != null || accountsByName.containsKey(phone)) {
            return fail(RET_REFUSED, "该手机号已被占用");
        }
        if (!takeCode(phone, p.get("code"))) {
            return fail(RET_REFUSED, "验证码错误");
        }
        rename(tourist, phone);
        tourist.phone = phone;
        tourist.accountType = TYPE_PHONE;
        return loginReply(tourist);
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        if (account == null) {
            return fail(RET_NO_USER, "用户不存在");
        }
        return ok(map("phone", account.phone, "phoneStatus", account.phone == null ? 0 : 1,
                "idCard", account.idCard, "showAccount", account.username,
                "nickname", account.nickname, "gender", account.gender, "birthday", account.birthday));
    }

    private Map<String, Object> updatePwd(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        // As ChangePwdFragment sends them: pr_info the current password, pr_info_y the new one,
        // pr_info_qr the new one again.
        String prInfo = p.get("pr_info_y");
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        if (!account.prInfo.equals(p.get("pr_info"))) {
            return fail(RET_REFUSED, "原密码错误");
        }
        if (isEmpty(prInfo) || !prInfo.equals(p.get("pr_info_qr"))) {
            return fail(RET_REFUSED, "两次输入的新密码不一致");
        }
        account.prInfo = prInfo;
        revokeTokens(account.username);
        return ok(null);
    }

    private Map<String, Object> updateUserInfo(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        // The client URL-encodes the nickname itself before the query is encoded again.
        account.nickname = decode(p.get("nickname"));
        account.gender = p.get("gender");
        account.birthday = p.get("birthday");
        return ok(null);
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        String phone = p.get("phone");
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        if (!verifiedPhones.contains(phone)) {
            return fail(RET_REFUSED, "请先验证手机号");
        }
        Account holder = accountByPhone(phone);
        if (holder != null && holder != account) {
            return fail(RET_REFUSED, "该手机号已绑定其他账号");
        }
        verifiedPhones.remove(phone);
        account.phone = phone;
        return ok(null);
    }

    private Map<String, Object> bindIdCard(Map<String, String> p) {
        Account account = accountsByUid.get(p.get("uid"));
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        if (isEmpty(p.get("idcard")) || isEmpty(p.get("realname"))) {
            return fail(RET_REFUSED, "请填写姓名和身份证号");
        }
        account.idCard = p.get("idcard");
        account.realname = p.get("realname");
        return ok(null);
    }

    // ---- SMS codes

    private Map<String, Object> sendSmsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(RET_REFUSED, "手机号格式错误");
        }
        smsCodes.put(phone, newCode());
        return ok(null);
    }

    private Map<String, Object> checkSmsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (!takeCode(phone, p.get("code"))) {
            return fail(RET_REFUSED, "验证码错误");
        }
        verifiedPhones.add(phone);
        return ok(null);
    }

    /** The code goes to the phone bound to the account; it is kept under the username. */
    private Map<String, Object> sendSmsByUser(Map<String, String> p) {
        Account account = accountsByName.get(p.get("username"));
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        if (account.phone == null) {
            return fail(RET_REFUSED, "该账号未绑定手机");
        }
        smsCodes.put(account.username, newCode());
        return ok(null);
    }

    private Map<String, Object> checkSmsByUser(Map<String, String> p) {
        String username = p.get("username");
        if (!takeCode(username, p.get("code"))) {
            return fail(RET_REFUSED, "验证码错误");
        }
        resetAllowed.add(username);
        return ok(null);
    }

    private Map<String, Object> resetPwd(Map<String, String> p) {
        String username = p.get("username");
        Account account = accountsByName.get(username);
        if (account == null) {
            return fail(RET_REFUSED, "用户不存在");
        }
        if (!resetAllowed.remove(username)) {
            return fail(RET_REFUSED, "请先验证手机");
        }
        if (isEmpty(p.get("pr_info"))) {
            return fail(RET_REFUSED, "密码不能为空");
        }
        account.prInfo = p.get("pr_info");
        revokeTokens(username);
        return ok(null);
    }

    // ---- Gift bags and messages

    private Map<String, Object> giftbagList(Map<String, String> p) {
        String uid = p.get("uid");
        if (!accountsByUid.containsKey(uid)) {
            return fail(RET_REFUSED, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Giftbag bag : giftbags) {
            if (bag.sid == null || bag.sid.equals(p.get("sid"))) {
                String cardNum = cards.get(uid + "/" + bag.cardTypeId);
                list.add(map("name", bag.name, "logo", "", "cardContent", bag.cardContent,
                        "cardNum", cardNum, "cardTypeName", bag.name, "cardTypeId", bag.cardTypeId,
                        "received", cardNum != null));
            }
        }
        return ok(list);
    }

    private Map<String, Object> getCard(Map<String, String> p) {
        String uid = p.get("uid");
        String cardTypeId = p.get("card_type_id");
        if (!accountsByUid.containsKey(uid)) {
            return fail(RET_REFUSED, "用户不存在");
        }
        Giftbag found = null;
        for (Giftbag bag : giftbags) {
            if (bag.cardTypeId.equals(cardTypeId) && (bag.sid == null || bag.sid.equals(p.get("sid")))) {
                found = bag;
            }
        }
        if (found == null) {
            return fail(RET_REFUSED, "礼包不存在");
        }
        String key = uid + "/" + cardTypeId;
        if (cards.containsKey(key)) {
            return fail(RET_REFUSED, "已领取过该礼包");
        }
        String cardNum = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase(Locale.US);
        cards.put(key, cardNum);
        return ok(map("cardNum", cardNum));
    }

    private Map<String, Object> messageList(Map<String, String> p) {
        String uid = p.get("uid");
        if (!accountsByUid.containsKey(uid)) {
            return fail(RET_REFUSED, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // Type 12 is the SDK's news list; the server holds no other kind.
        if ("12".equals(p.get("type"))) {
            for (Message message : messages) {
                list.add(messageMap(uid, message));
            }
        }
        return ok(map("list", list));
    }

    private Map<String, Object> messageDetail(Map<String, String> p) {
        String uid = p.get("uid");
        for (Message message : messages) {
            if (message.id.equals(p.get("id"))) {
                readMessages.add(uid + "/" + message.id);
                return ok(messageMap(uid, message));
            }
        }
        return fail(RET_REFUSED, "消息不存在");
    }

    private Map<String, Object> messageMap(String uid, Message message) {
        return map("id", message.id, "title", message.title, "content", message.content,
                "sendTime", message.sendTime, "hasRead", readMessages.contains(uid + "/" + message.id) ? 1 : 0);
    }

    // ---- Orders

    private Map<String, Object> sdkPay(Map<String, String> p) {
        return placeOrder(p.get("app_id"), p.get("uid"), p.get("pay_amount"), p.get("goods_name"), p.get("pay_type"));
    }

    private Map<String, Object> wapPay(Map<String, String> p) {
        return placeOrder(p.get("appid"), p.get("uid"), p.get("paymoney"), p.get("goodsname"), p.get("paytag"));
    }

    private Map<String, Object> placeOrder(String appId, String uid, String amountText, String goods,
                                           String payType) {
        if (!accountsByUid.containsKey(uid)) {
            return fail(RET_REFUSED, "用户不存在");
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException | NullPointerException e) {
            return fail(RET_REFUSED, "金额错误");
        }
        if (amount <= 0) {
            return fail(RET_REFUSED, "金额错误");
        }
        // The client URL-encodes the goods name itself before the request encodes it again.
        goods = decode(goods);
        String startTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String orderId = startTime + String.format(Locale.US, "%06d", nextOrder++);
        orders.put(orderId, new Order(orderId, amount, goods, payType));

        String amountYuan = String.format(Locale.US, "%.2f", amount);
        // No path of this server handles pay/notify: answer falls to its default and gives 404. A
        // real pay server takes the payment channels' result notices at its notify URL.
        String notifyUrl = baseUrl() + "pay/notify";
        String page = baseUrl() + "pay/order?orderId=" + orderId;
        // Order string for the bramelio plugin: the fields its validator requires.
        String bramelio = query(map("appId", appId, "mhtOrderNo", orderId, "mhtOrderName", goods,
                "mhtOrderType", "01", "mhtCurrencyType", "156",
                "mhtOrderAmt", String.valueOf(Math.round(amount * 100)), "mhtOrderDetail", goods,
                "mhtOrderStartTime", startTime, "notifyUrl", notifyUrl, "mhtCharset", "UTF-8",
                "payChannelType", "13"));
        // Unlike a real Alipay app-pay order string, this one has no sign, sign_type or version
        // field.
        String alipay = query(map("app_id", appId, "method", "alipay.trade.app.pay", "charset", "utf-8",
                "timestamp", startTime, "notify_url", notifyUrl,
                "biz_content", gson.toJson(map("out_trade_no", orderId, "total_amount", amountYuan,
                        "subject", goods))));
        String payeco = gson.toJson(map("MerchOrderId", orderId, "Amount", amountYuan, "OrderDesc", goods,
                "NotifyUrl", notifyUrl));
        return ok(map("orderId", orderId, "amount", amount,
                "virtualCoin", (int) Math.round(amount * coinRate),
                "bramelioOrderInfo", bramelio, "alipayOrderInfo", alipay, "orderParam", payeco,
                "url", page, "pay_url", page + "&channel=h5", "pay_referer", baseUrl()));
    }

    /**
     * Shows only the goods name, the amount and "待支付". It takes no payment, and nothing in this
     * server ever marks an order as paid, unlike a real cashier page.
     */
    private synchronized String orderPage(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<html><body><p>" + escape(order.goodsName) + "</p><p>"
                + String.format(Locale.US, "%.2f", order.amount) + "</p><p>待支付</p></body></html>";
    }

    // ---- Helpers

    private Account newAccount(String username, String prInfo, int type) {
        Account account = new Account(String.valueOf(nextUid++), username, prInfo, type);
        accountsByUid.put(account.uid, account);
        accountsByName.put(username, account);
        return account;
    }

    private void rename(Account account, String username) {
        accountsByName.remove(account.username);
        revokeTokens(account.username);
        account.username = username;
        accountsByName.put(username, account);
    }

    private Account accountByPhone(String phone) {
        for (Account account : accountsByUid.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Issues a new token and answers with the account as a LoginBean. */
    private Map<String, Object> loginReply(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), account.username);
        return ok(map("uid", account.uid, "username", account.username, "accessToken", token.toString(),
                "nickname", account.nickname, "phone", account.phone,
                "phoneType", account.phone == null ? 0 : 1, "accountType", account.accountType,
                "idCard", account.idCard));
    }

    private void revokeTokens(String username) {
        Iterator<String> it = tokens.values().iterator();
        while (it.hasNext()) {
            if (it.next().equals(username)) {
                it.remove();
            }
        }
    }

    private String newCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** True, and the code is used up, when it is the last one sent to that phone or username. */
    private boolean takeCode(String target, String code) {
        if (target == null || code == null || !code.equals(smsCodes.get(target))) {
            return false;
        }
        smsCodes.remove(target);
        return true;
    }

    /**
     * Builds a zip with a single text entry, not an installable APK as a real update download
     * would be. The bytes are built once and reused for every download and for the fileSize that
     * update reports.
     */
    private synchronized byte[] apk() {
        if (apk == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.close();
                apk = bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return apk;
    }

    private static String sizeText(long length) {
        return length < 1024 * 1024
                ? String.format(Locale.US, "%.2fKB", length / 1024.0)
                : String.format(Locale.US, "%.2fMB", length / (1024.0 * 1024.0));
    }

    private static Map<String, Object> ok(Object data) {
        return map("ret", RET_OK, "msg", "success", "data", data);
    }

    private static Map<String, Object> fail(int ret, String msg) {
        return map("ret", ret, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String query(Map<String, Object> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            try {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
