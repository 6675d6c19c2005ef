/*
 * Part of the backend stand-in: the state the server keeps and the rules it answers by. Members
 * sign in with a token whose sign the app computes (MD5 of the token data, then of the token data
 * with the member data in it); a member call with an unknown, expired or wrongly signed token
 * answers 404000 with fresh token data, one from a session another device replaced answers 400187,
 * one from before a password change 400186, and any call of a closed shop 420009. The app renews
 * a session with the member's phone and password; one opened by SMS code or WeChat, which keeps
 * no password, is renewed without one from the device the member last signed in from. A wrong
 * password is refused. The login.* calls need no session; the web sign-in log finds the member by
 * the member_id it is sent and refuses an unknown one.
 *
 * A new shop is on trial for 15 days from the day it opened; after them it is closed for trial
 * end (status 2) until a subscription, which no payment here completes. The shop tab's figures
 * are today's: the sum and count of orders paid today, the visits to the shop's page, and the deal
 * badge counts the purchases pushed to the shop that wait for its payment. Coupons the platform
 * gives pop up on the main screen once, the next time it opens.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.MD5Util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer.Reply;
import backend.StandInServer.Request;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();

    /** The newest app version on offer; the app installed here is version 216. */
    private int versionCode = 216;
    private String versionUrl = "";
    private String versionContent = "";
    private int versionForce;

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, WeChatUser> weChatCodes = new HashMap<>();
    /** Platform activities the app shows on its main screen: the gift page and the launch pop-up. */
    String activityUrl;
    String popupImage;
    String popupUrl;
    private int nextMemberId = 1001;
    private int nextDealerId = 501;
    /** Where the stand-in serves uploaded pictures from. */
    String publicBase = "http://127.0.0.1/";
    final List<JsonObject> subscriptionOrders = new ArrayList<>();

    static class Member {
        int id;
        String phone;
        String passwordHash;
        int passwordVersion;
        String nickname;
        String headimgurl = "";
        String unionid;
        String referrerPhone = "";
        int setPayPassword;
        Dealer dealer;
        String activeDevice;
        /** The wallet: balance, real name and ID number once verified, bank cards, trade password, bills. */
        java.math.BigDecimal money = java.math.BigDecimal.ZERO;
        String proposer;
        String idCard;
        final List<JsonObject> cards = new ArrayList<>();
        int nextCardId = 1;
        String safePasswordHash;
        final List<JsonObject> bills = new ArrayList<>();
        /** Other profile fields as the app sends them (sex, birthday, signature). */
        final Map<String, String> profile = new HashMap<>();
        /** Points and the daily sign-in. */
        int points;
        int signInDays;
        java.time.LocalDate lastSignIn;
        final List<JsonObject> signIns = new ArrayList<>();
        /** Coupons the platform gave, shipping addresses, messages, the distribution earnings. */
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        java.math.BigDecimal distributionMoney = java.math.BigDecimal.ZERO;
        java.math.BigDecimal distributionAll = java.math.BigDecimal.ZERO;
        final List<JsonObject> promotions = new ArrayList<>();
        int couponsShown;
    }

    static class Dealer {
        String id;
        String name;
        String logo = "";
        int status = 1;
        int auditStatus = 7;
        String msg = "";
        java.time.LocalDate opened = java.time.LocalDate.now();
        int viewCount;
        String closedMsg;
        /** The create form as sent, the certification as submitted, and the other profile fields. */
        JsonObject form;
        JsonObject certification;
        final Map<String, String> fields = new HashMap<>();
    }

    /** An order a buyer placed with a shop; status 1 to pay, 2 to ship, 3 shipped, 4 finished, 5 refund, 7 closed. */
    static class Order {
        int id;
        String orderSn;
        String dealerId;
        int status;
        long addTime;
        long payTime;
        String buyer;
        String consignee;
        String phone;
        String address;
        String productName;
        String productImage = "";
        String itemNames = "";
        int productNum;
        String productPrice;
        String freight = "0.00";
        String message = "";
        String remarks = "";
        String shippingName;
        String shippingCode;
        String shippingSn;
        long shippingTime;
        final List<JsonObject> history = new ArrayList<>();
    }

    final List<Order> orders = new ArrayList<>();

    /** A goods item a shop put up; onSale 1 is on sale. */
    static class Goods {
        int id;
        String dealerId;
        String name;
        int cateId;
        String cateName = "";
        List<Integer> classIds = new ArrayList<>();
        String mainImage = "";
        List<String> images = new ArrayList<>();
        String detail = "";
        String retailPrice;
        String retailTradePrice;
        String tradePrice;
        int storeNum;
        int specStoreNum;
        int price = 1;
        String expenses = "0";
        int onSale = 1;
        int sortOrder;
        int salesSum;
        long addTime;
        JsonArray specs = new JsonArray();
        JsonArray specPrices = new JsonArray();
    }

    final List<Goods> goods = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    int nextGoodsId = 3001;
    private int nextOrderId = 9001;

    static class Session {
        String token;
        String tokenData;
        Member member;
        String memberJson;
        String device;
        int passwordVersion;
        boolean expired;
    }

    static class WeChatUser {
        String unionid;
        String openid;
        String nickname;
        String accessToken;
        String refreshToken;
    }

    // ---------------------------------------------------------------- the host's part in tests

    /** Offers a new version of the app for download. */
    public void publishVersion(int code, String url, String content, int force) {
        versionCode = code;
        versionUrl = url;
        versionContent = content;
        versionForce = force;
    }

    /** A member who registered before; returns the member id. */
    public int addMember(String phone, String password) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.phone = phone;
        m.passwordHash = MD5Util.GetMD5Code(password);
        m.nickname = "用户" + phone.substring(phone.length() - 4);
        members.put(m.id, m);
        return m.id;
    }

    /** A member who registered before with the referrer's phone as the invite code. */
    public int addMember(String phone, String password, String referrerPhone) {
        int id = addMember(phone, password);
        members.get(id).referrerPhone = referrerPhone;
        return id;
    }

    /** The member signed in yesterday, the first day in a row. */
    public void signedInYesterday(String phone) {
        Member m = memberByPhone(phone);
        m.lastSignIn = java.time.LocalDate.now().minusDays(1);
        m.signInDays = 1;
        m.points += MineApi.points(1);
        m.signIns.add(obj("add_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400), "num", MineApi.points(1)));
    }

    /** The member set a trade password earlier. */
    public void setTradePassword(String phone, String password) {
        Member m = memberByPhone(phone);
        m.safePasswordHash = MD5Util.GetMD5Code(password);
        m.setPayPassword = 1;
    }

    /** The seller pushed a sale of goods to the buyer earlier; it waits for payment. Returns its id. */
    public int sellTo(String sellerPhone, String buyerPhone, String productName, int num, String price) {
        Deals.Deal deal = Deals.open(memberByPhone(sellerPhone), memberByPhone(buyerPhone));
        String image = "uploads/deal_" + deal.id + ".png";
        Stores.uploads.put(image, Shops.qrPng(productName)); // the picture taken of it
        Deals.addLine(deal, 0, productName, image, num, price);
        deal.status = 2;
        return deal.id;
    }

    /** The member's purchases as "order number:status", the latest first. */
    public List<String> purchases(String phone) {
        List<String> found = new ArrayList<>();
        for (int i = Deals.deals.size() - 1; i >= 0; i--) {
            Deals.Deal d = Deals.deals.get(i);
            if (d.buyer.phone.equals(phone) && d.status != 11) {
                found.add(d.orderSn + ":" + d.status);
            }
        }
        return found;
    }

    /** The platform gives the member a coupon worth money on orders from minMoney, valid from now for the days given (ended already when negative). */
    public void giveCoupon(String phone, String money, String minMoney, int days) {
        long now = System.currentTimeMillis() / 1000;
        Member m = memberByPhone(phone);
        m.coupons.add(obj("id", m.coupons.size() + 1, "money", money, "min_money", minMoney, "use_scene", 0, "used", false,
                "start_use_time", String.valueOf(Math.min(now, now + days * 86400L) - 86400), "end_use_time", String.valueOf(now + days * 86400L)));
    }

    /** The platform sends the member a message, type 1 system or 2 order; returns its id. */
    public int sendMessage(String phone, int type, String title, String message, String url, int actionId) {
        Member m = memberByPhone(phone);
        m.messages.add(obj("member_message_id", m.messages.size() + 1, "msg_type", type, "status", 0,
                "add_time", String.valueOf(System.currentTimeMillis() / 1000), "title", title, "message", message, "url", url, "action_id", actionId));
        return m.messages.size();
    }

    /** Whether the member's login password is the one given. */
    public boolean hasPassword(String phone, String password) {
        Member m = memberByPhone(phone);
        return m != null && m.passwordHash.equals(MD5Util.GetMD5Code(password));
    }

    /** A store for the member, as it stands after it was created: on trial, not certified. */
    public String openShop(String phone, String name) {
        Member m = memberByPhone(phone);
        m.dealer = new Dealer();
        m.dealer.id = newDealerId();
        m.dealer.name = name;
        return m.dealer.id;
    }

    /** The member's shop opened the given number of days ago. */
    public void shopOpenedDaysAgo(String phone, int days) {
        memberByPhone(phone).dealer.opened = java.time.LocalDate.now().minusDays(days);
    }

    /** Days left of the trial by the rule at the top; a shop on trial whose days are over is closed for it. */
    static int trialDays(Dealer d) {
        int left = 15 - (int) java.time.temporal.ChronoUnit.DAYS.between(d.opened, java.time.LocalDate.now());
        if (d.status == 1 && left <= 0) {
            d.status = 2;
        }
        return Math.max(left, 0);
    }

    /** A picture the app saved by its upload path, as the full address the app loads it from. */
    String address(String path) {
        return path.startsWith("http") ? path : publicBase + path;
    }

    String newDealerId() {
        return String.valueOf(nextDealerId++);
    }

    /** The platform sends the member's new store back for changes. */
    public void sendBack(String phone, String msg) {
        Dealer d = memberByPhone(phone).dealer;
        d.status = 3;
        d.msg = msg;
    }

    /** A profile field of the member's store, such as its cover picture. */
    public String storeField(String phone, String field) {
        String value = memberByPhone(phone).dealer.fields.get(field);
        return value == null ? "" : value;
    }

    /** The name of the member's store. */
    public String shopName(String phone) {
        return memberByPhone(phone).dealer.name;
    }

    /** The platform closes the member's shop. */
    public void closeShop(String phone, String msg) {
        memberByPhone(phone).dealer.closedMsg = msg;
    }

    /** The member signs in on another device. */
    public void signInElsewhere(String phone) {
        memberByPhone(phone).activeDevice = "another-device";
    }

    /** The member's sessions run out, as after a long time away. */
    public void expireSessions(String phone) {
        for (Session s : sessions.values()) {
            if (s.member != null && s.member.phone.equals(phone)) {
                s.expired = true;
            }
        }
    }

    /** The last SMS code sent to the phone, as the member reads it off the phone. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The WeChat app signs a user in and hands the app a code for them. */
    public String weChatAuthorize(String unionid, String nickname) {
        WeChatUser u = new WeChatUser();
        u.unionid = unionid;
        u.openid = "o" + unionid;
        u.nickname = nickname;
        String code = hex(8);
        weChatCodes.put(code, u);
        return code;
    }

    /** WeChat no longer takes the refresh tokens it gave out, as after a long time unused. */
    public void weChatTokensRunOut() {
        weChatCodes.values().removeIf(u -> u.refreshToken != null);
    }

    /** A buyer orders goods from the member's shop; paid orders wait to be shipped. Returns the order id. */
    public int placeOrder(String phone, String buyer, String productName, int num, String price, boolean paid) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderSn = "DD" + o.id;
        o.dealerId = memberByPhone(phone).dealer.id;
        o.addTime = System.currentTimeMillis() / 1000;
        o.status = paid ? 2 : 1;
        o.payTime = paid ? o.addTime : 0;
        o.buyer = buyer;
        o.consignee = buyer;
        o.phone = "1500000" + o.id % 10000;
        o.address = "北京市北京市朝阳区建国路1号";
        o.productName = productName;
        o.productNum = num;
        o.productPrice = price;
        o.history.add(obj("msg", "买家下单", "add_time", String.valueOf(o.addTime)));
        if (paid) {
            o.history.add(obj("msg", "买家已付款", "add_time", String.valueOf(o.payTime)));
        }
        orders.add(o);
        return o.id;
    }

    /** Goods the member's shop put up before, on sale at the price. Returns its id. */
    public int putUpGoods(String phone, String name, String price, int stock) {
        Goods g = new Goods();
        g.id = nextGoodsId++;
        g.dealerId = memberByPhone(phone).dealer.id;
        g.name = name;
        g.retailPrice = price;
        g.retailTradePrice = price;
        g.tradePrice = price;
        g.storeNum = stock;
        g.cateId = 2;
        g.cateName = Stores.categoryName(2);
        g.mainImage = "uploads/goods_" + g.id + ".png";
        Stores.uploads.put(g.mainImage, Shops.qrPng(name)); // the picture put up with it
        g.addTime = System.currentTimeMillis() / 1000;
        g.sortOrder = g.id;
        goods.add(g);
        return g.id;
    }

    /** The member put the goods of that name in a group earlier. */
    public void setGoodsGroup(String phone, String name, String group) {
        for (GoodsApi.Group g : GoodsApi.groups) {
            if (g.name.equals(group) && g.dealerId.equals(memberByPhone(phone).dealer.id)) {
                goodsNamed(phone, name).classIds.add(g.id);
            }
        }
    }

    /** The member took the goods of that name off sale (0) or put it on sale (1) earlier. */
    public void setGoodsOnSale(String phone, String name, int onSale) {
        goodsNamed(phone, name).onSale = onSale;
    }

    private Goods goodsNamed(String phone, String name) {
        for (Goods g : goods) {
            if (g.dealerId.equals(memberByPhone(phone).dealer.id) && g.name.equals(name)) {
                return g;
            }
        }
        throw new IllegalArgumentException("no goods " + name);
    }

    /** A goods group the member made before. */
    public void addGroup(String phone, String name) {
        GoodsApi.Group g = new GoodsApi.Group();
        g.id = GoodsApi.nextGroupId++;
        g.dealerId = memberByPhone(phone).dealer.id;
        g.name = name;
        g.sortOrder = g.id;
        GoodsApi.groups.add(g);
    }

    /** The freight, description and groups of the member's goods of that name, joined by "|". */
    public String goodsSummary(String phone, String name) {
        for (Goods g : goods) {
            if (g.dealerId.equals(memberByPhone(phone).dealer.id) && g.name.equals(name)) {
                StringBuilder groups = new StringBuilder();
                for (GoodsApi.Group group : GoodsApi.groups) {
                    if (g.classIds.contains(group.id)) {
                        groups.append(groups.length() == 0 ? "" : ",").append(group.name);
                    }
                }
                return g.expenses + "|" + g.detail + "|" + groups;
            }
        }
        return null;
    }

    /** The names of the member's goods in the shop's order, joined by ",". */
    public String goodsOrder(String phone) {
        List<Goods> mine = new ArrayList<>();
        for (Goods g : goods) {
            if (g.dealerId.equals(memberByPhone(phone).dealer.id)) {
                mine.add(g);
            }
        }
        mine.sort(java.util.Comparator.comparingInt(g -> g.sortOrder));
        StringBuilder names = new StringBuilder();
        for (Goods g : mine) {
            names.append(names.length() == 0 ? "" : ",").append(g.name);
        }
        return names.toString();
    }

    /** How many spec combinations, each with its own price and stock, the goods of that name has. */
    public int goodsCombinations(String phone, String name) {
        for (Goods g : goods) {
            if (g.dealerId.equals(memberByPhone(phone).dealer.id) && g.name.equals(name)) {
                return g.specPrices.size();
            }
        }
        return -1;
    }

    /** Whether the member's goods of that name are on sale: 1 on sale, 0 off sale, -1 none. */
    public int goodsOnSale(String phone, String name) {
        for (Goods g : goods) {
            if (g.dealerId.equals(memberByPhone(phone).dealer.id) && g.name.equals(name)) {
                return g.onSale;
            }
        }
        return -1;
    }

    /** The shop shipped the order earlier (with no logistics). */
    public void shipped(int orderId) {
        for (Order o : orders) {
            if (o.id == orderId && o.status == 2) {
                o.status = 3;
                o.shippingCode = "0";
                o.shippingTime = System.currentTimeMillis() / 1000;
            }
        }
    }

    /** The buyer confirms receipt of a shipped order: it is finished and its money settles to the shop. */
    public void confirmOrder(int orderId) {
        for (Order o : orders) {
            if (o.id == orderId && o.status == 3) {
                o.status = 4;
                o.history.add(obj("msg", "买家已确认收货", "add_time", String.valueOf(System.currentTimeMillis() / 1000)));
                for (Member m : members.values()) {
                    if (m.dealer != null && m.dealer.id.equals(o.dealerId)) {
                        java.math.BigDecimal amount = new java.math.BigDecimal(orderPrice(o));
                        m.money = m.money.add(amount);
                        WalletApi.bill(m, amount, "订单 " + o.orderSn + " 收入", 3).addProperty("order_sn", o.orderSn);
                        WalletApi.promote(this, m, amount, o.orderSn);
                    }
                }
            }
        }
    }

    /** Whether the member's trade password is the one given. */
    public boolean hasTradePassword(String phone, String password) {
        return MD5Util.GetMD5Code(password).equals(memberByPhone(phone).safePasswordHash);
    }

    /** The feedback members sent, newest last. */
    public List<String> feedback() {
        List<String> texts = new ArrayList<>();
        for (JsonObject f : feedback) {
            texts.add(f.get("content").getAsString());
        }
        return texts;
    }

    /** The member's balance. */
    public String balance(String phone) {
        return WalletApi.money(memberByPhone(phone).money);
    }

    /** The platform runs an activity: a gift page, and a pop-up picture at launch. */
    public void runActivity(String url, String popupImage, String popupUrl) {
        this.activityUrl = url;
        this.popupImage = popupImage;
        this.popupUrl = popupUrl;
    }

    // ---------------------------------------------------------------- dispatch

    Reply answer(Request r) {
        if (!isPublic(r.path)) {
            Reply refused = checkSession(r);
            if (refused != null) {
                return refused;
            }
        }
        switch (r.path) {
            case "common.get_app_version_info":
                return appVersion();
            case "common.send_note":
                return sendNote(r);
            case "common.get_member_service_contract":
                return Reply.ok(obj("content", "<h3>会员服务协议</h3><p>注册即表示同意本协议。</p>"));
            case "login.login":
                return login(r);
            case "login.register":
                return register(r);
            case "login.check_phone":
                return Reply.ok(obj("is_exist", memberByPhone(dec(r.str("phone"))) == null ? 0 : 1));
            case "login.retrieve_password":
                return retrievePassword(r);
            case "login.wx_login":
                return wxLogin(r);
            case "login.check_phone_is_band":
                return checkPhoneIsBand(r);
            case "login.freshen":
                return freshen(r);
            case "login.app_webview_login_log":
                return members.containsKey(r.num("member_id")) ? Reply.ok(obj("webview_id", hex(8)))
                        : Reply.fail(400103, "用户不存在");
            case "distribution.get_referrer":
                return referrer(r);
            case "store.dealer_store_info@dealer":
                return storeInfo(r);
            case "activity.get_activity_num":
                return activities(r.member);
            case "OrderManage.index@dealer":
                return orderIndex(r);
            default:
                Reply reply = Stores.answer(this, r);
                reply = reply != null ? reply : Shops.answer(this, r);
                reply = reply != null ? reply : GoodsApi.answer(this, r);
                reply = reply != null ? reply : OrdersApi.answer(this, r);
                reply = reply != null ? reply : WalletApi.answer(this, r);
                reply = reply != null ? reply : MineApi.answer(this, r);
                reply = reply != null ? reply : Deals.answer(this, r);
                return reply != null ? reply : Reply.fail(404, "未知接口 " + r.path);
        }
    }

    /** Calls made before signing in. */
    private static boolean isPublic(String path) {
        return path.startsWith("login.") || java.util.Arrays.asList("common.get_app_version_info", "common.send_note",
                "common.check_note_code", "common.get_member_service_contract", "distribution.get_referrer").contains(path);
    }

    /** A member call needs a live session of a signed-in member and the member sign; null when it has them. */
    private Reply checkSession(Request r) {
        Session s = sessions.get(r.query.get("token"));
        if (s == null || s.expired || s.member == null || !memberSign(s).equals(r.query.get("sign"))) {
            return Reply.fail(404000, "登录已过期", new JsonPrimitive(Des3.encode(newSession(null).tokenData)));
        }
        if (s.passwordVersion != s.member.passwordVersion) {
            return Reply.fail(400186, "密码已修改，请重新登录");
        }
        if (!s.device.equals(s.member.activeDevice)) {
            return Reply.fail(400187, "您的账号已在其他设备登录");
        }
        if (s.member.dealer != null && s.member.dealer.closedMsg != null) {
            return Reply.fail(420009, s.member.dealer.closedMsg);
        }
        r.member = s.member;
        return null;
    }

    // ---------------------------------------------------------------- sessions and signs

    private Session newSession(String device) {
        Session s = new Session();
        s.token = hex(16);
        s.tokenData = "{\"token\":\"" + s.token + "\",\"time\":" + (System.currentTimeMillis() / 1000) + "}";
        s.device = device;
        sessions.put(s.token, s);
        return s;
    }

    /** The sign of the token data alone, as the app makes it before the member is known. */
    private static String tokenSign(Session s) {
        return MD5Util.GetMD5Code(s.tokenData);
    }

    /** The sign of the token data with the member data in it under "member". */
    private static String memberSign(Session s) {
        String data = s.tokenData.substring(0, s.tokenData.length() - 1);
        return MD5Util.GetMD5Code(data + ",\"member\":" + s.memberJson + "}");
    }

    /** Signs the member in on the session and gives the member data, encoded, as login.login does. */
    private Reply signIn(Session s, Member m) {
        JsonObject base = obj("member_id", m.id, "phone", m.phone, "set_pay_password", m.setPayPassword, "password", m.passwordHash);
        if (m.dealer != null) {
            trialDays(m.dealer); // the status the trial gives today
        }
        JsonElement dealer = m.dealer == null ? new JsonPrimitive("") : obj("id", m.dealer.id, "audit_status", m.dealer.auditStatus,
                "status", m.dealer.status, "msg", m.dealer.msg);
        s.member = m;
        s.memberJson = GSON.toJson(obj("base", base, "dealer", dealer));
        s.passwordVersion = m.passwordVersion;
        s.device = s.device == null ? "" : s.device;
        m.activeDevice = s.device;
        return Reply.ok(new JsonPrimitive(Des3.encode(s.memberJson)));
    }

    /**
     * login.login: without a token it checks the member and opens a session (the token data); with
     * the token, signed, it signs the member in. Type 1 is phone and password, 2 phone and SMS
     * code, 3 binds a WeChat user to a phone by SMS code.
     */
    private Reply login(Request r) {
        String phone = dec(r.str("phone"));
        Member m = memberByPhone(phone);
        String type = r.str("type");
        if ("1".equals(type)) {
            if (m == null || !m.passwordHash.equals(MD5Util.GetMD5Code(dec(r.str("password"))))) {
                return Reply.fail(400101, "手机号或密码错误");
            }
        } else {
            if (!r.str("code").equals(smsCodes.get(phone))) {
                return Reply.fail(400102, "验证码错误");
            }
            if (m == null && "3".equals(type)) {
                m = members.get(addMember(phone, hex(6)));
            }
            if (m == null) {
                return Reply.fail(400103, "该手机号未注册");
            }
            if ("3".equals(type)) {
                m.unionid = dec(r.str("unionid"));
                m.nickname = r.str("nickname");
                m.headimgurl = r.str("headimgurl");
            }
        }
        return secondStep(r, m);
    }

    /** The first call of a login opens a session; the second, signed with it, signs the member in. */
    private Reply secondStep(Request r, Member m) {
        Session s = sessions.get(r.query.get("token"));
        if (s == null || s.member != null || !tokenSign(s).equals(r.query.get("sign"))) {
            return Reply.ok(new JsonPrimitive(Des3.encode(newSession(r.str("device_id")).tokenData)));
        }
        s.device = r.str("device_id");
        return signIn(s, m);
    }

    private Reply wxLogin(Request r) {
        String unionid = dec(r.str("unionid"));
        for (Member m : members.values()) {
            if (unionid.equals(m.unionid)) {
                return secondStep(r, m);
            }
        }
        return Reply.fail(400175, "该微信未绑定手机号");
    }

    private Reply checkPhoneIsBand(Request r) {
        Member m = memberByPhone(dec(r.str("phone")));
        if (m != null && m.unionid != null) {
            return Reply.fail(400181, "该手机号已绑定其他微信，是否改绑？");
        }
        return Reply.ok(null);
    }

    /**
     * login.freshen: a member signs in again on the session the 404000 answer opened, with the
     * password, or with none from the device the member last signed in from.
     */
    private Reply freshen(Request r) {
        Member m = memberByPhone(dec(r.str("phone")));
        Session s = sessions.get(r.query.get("token"));
        String password = dec(r.str("password"));
        boolean known = m != null && (password.isEmpty() ? r.str("device_id").equals(m.activeDevice) : m.passwordHash.equals(password));
        if (s == null || !known) {
            return Reply.fail(400101, "登录已失效，请重新登录");
        }
        s.device = r.str("device_id");
        return signIn(s, m);
    }

    private Reply sendNote(Request r) {
        String phone = dec(r.str("phone"));
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(400104, "手机号格式错误");
        }
        Member m = memberByPhone(phone);
        if (r.num("is_register") == 1 && m != null) {
            return Reply.fail(400105, "该手机号已注册");
        }
        if (r.num("register") == 1 && m == null) {
            return Reply.fail(400103, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
        return Reply.ok(null);
    }

    private Reply register(Request r) {
        String phone = dec(r.str("phone"));
        if (memberByPhone(phone) != null) {
            return Reply.fail(400105, "该手机号已注册");
        }
        if (!r.str("code").equals(smsCodes.get(phone))) {
            return Reply.fail(400102, "验证码错误");
        }
        String parent = r.str("parent_phone").isEmpty() ? "" : dec(r.str("parent_phone"));
        if (!parent.isEmpty() && memberByPhone(parent) == null) {
            return Reply.fail(400106, "推荐人不存在");
        }
        smsCodes.remove(phone);
        Member m = members.get(addMember(phone, dec(r.str("password"))));
        m.referrerPhone = parent;
        return Reply.ok(null);
    }

    private Reply retrievePassword(Request r) {
        String phone = dec(r.str("phone"));
        Member m = memberByPhone(phone);
        if (m == null) {
            return Reply.fail(400103, "该手机号未注册");
        }
        if (!r.str("code").equals(smsCodes.get(phone))) {
            return Reply.fail(400102, "验证码错误");
        }
        smsCodes.remove(phone);
        m.passwordHash = MD5Util.GetMD5Code(dec(r.str("password")));
        m.passwordVersion++;
        return Reply.ok(null);
    }

    private Reply referrer(Request r) {
        Member m = memberByPhone(dec(r.str("phone")));
        return m == null ? Reply.fail(400106, "推荐人不存在") : Reply.ok(obj("proposer", m.nickname));
    }

    // ---------------------------------------------------------------- the main screen

    private Reply appVersion() {
        JsonObject info = obj("version_code", versionCode, "version_url", versionUrl, "content", versionContent,
                "force_status", versionForce);
        return Reply.ok(versionCode == 0 ? obj() : obj("version_info", info)); // version 0: none published
    }

    private Reply storeInfo(Request r) {
        Dealer d = r.member.dealer;
        Stores.review(d);
        if (d == null) {
            return Reply.fail(400201, "您还没有店铺");
        }
        JsonObject share = obj("shop_url", publicBase + "shop/" + d.id, "shop_qrcode", publicBase + "qrcode/" + d.id + ".png");
        int surplusDays = trialDays(d);
        java.math.BigDecimal todaySum = java.math.BigDecimal.ZERO;
        int todayCount = 0;
        for (Order o : ordersOf(d.id, "", "")) {
            if (o.payTime > 0 && java.time.LocalDate.now().equals(java.time.Instant.ofEpochSecond(o.payTime).atZone(java.time.ZoneId.systemDefault()).toLocalDate())) {
                todaySum = todaySum.add(new java.math.BigDecimal(orderPrice(o)));
                todayCount++;
            }
        }
        int toPay = 0;
        for (Deals.Deal deal : Deals.deals) {
            toPay += deal.buyer == r.member && deal.status == 2 ? 1 : 0;
        }
        return Reply.ok(obj("logo", d.logo, "dealer_name", d.name, "order_price_sum", WalletApi.money(todaySum), "view_count", d.viewCount,
                "order_pay_count", todayCount, "msg", d.msg, "order_deal_count", toPay, "status", d.status, "audit_status", d.auditStatus,
                "surplus_days", surplusDays, "order_handle_count", ordersOf(d.id, "2", "").size(), "share_info", share));
    }

    /** The shop's orders of a status ("" for all) whose number, buyer, phone or goods hold the keywords. */
    List<Order> ordersOf(String dealerId, String status, String keywords) {
        List<Order> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.dealerId.equals(dealerId) && (status.isEmpty() || String.valueOf(o.status).equals(status))
                    && (keywords.isEmpty() || o.orderSn.contains(keywords) || o.phone.contains(keywords)
                    || o.consignee.contains(keywords) || o.productName.contains(keywords))) {
                found.add(o);
            }
        }
        return found;
    }

    private Reply orderIndex(Request r) {
        JsonArray rows = new JsonArray();
        for (Order o : ordersOf(r.member.dealer.id, r.str("status"), r.str("keywords"))) {
            rows.add(obj("id", o.id, "order_sn", o.orderSn, "status", o.status, "add_time", String.valueOf(o.addTime),
                    "order_price", orderPrice(o), "consignee", o.consignee, "product_image", o.productImage,
                    "product_name", o.productName, "product_num", o.productNum));
        }
        return Reply.ok(page(rows, r.page(), 10));
    }

    /** Seconds since 1970 as the date and time the app shows. */
    static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    static String orderPrice(Order o) {
        return new java.math.BigDecimal(o.productPrice).multiply(new java.math.BigDecimal(o.productNum))
                .add(new java.math.BigDecimal(o.freight)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private Reply activities(Member m) {
        JsonArray given = new JsonArray();
        for (; m.couponsShown < m.coupons.size(); m.couponsShown++) {
            given.add(m.coupons.get(m.couponsShown));
        }
        return Reply.ok(obj("activity_show", activityUrl == null ? null : obj("url", activityUrl),
                "coupon_list", given,
                "screen_show", popupImage == null ? null : obj("images", popupImage, "url", popupUrl)));
    }

    // ---------------------------------------------------------------- the WeChat sign-in service

    /** The WeChat service's answers: a code for tokens, a refresh of the tokens, the user's profile. */
    JsonObject weChat(String path, Map<String, String> q) {
        WeChatUser user = null;
        if (path.endsWith("/oauth2/access_token")) {
            user = weChatCodes.remove(q.get("code"));
            if (user != null) {
                user.accessToken = hex(12);
                user.refreshToken = hex(12);
            }
        } else {
            for (WeChatUser u : weChatCodes.values()) {
                if (u.refreshToken != null && (u.refreshToken.equals(q.get("refresh_token")) || u.accessToken.equals(q.get("access_token")))) {
                    user = u;
                }
            }
            if (user != null && path.endsWith("/userinfo")) {
                return obj("openid", user.openid, "nickname", user.nickname, "headimgurl", "", "unionid", user.unionid);
            }
        }
        if (user == null) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        weChatCodes.put(user.refreshToken, user);
        return obj("access_token", user.accessToken, "expires_in", 7200, "refresh_token", user.refreshToken,
                "openid", user.openid, "scope", "snsapi_userinfo", "unionid", user.unionid);
    }

    // ---------------------------------------------------------------- helpers

    Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** A value the app sent Des3-encoded, decoded with the app's own Des3. */
    static String dec(String value) {
        try {
            return Des3.decode(value);
        } catch (Exception e) {
            return "";
        }
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** A page of a list as the app reads it: total, per_page and the rows of that page. */
    static JsonObject page(JsonArray all, int page, int perPage) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            rows.add(all.get(i));
        }
        return obj("total", all.size(), "per_page", perPage, "current_page", page, "data", rows);
    }

    /** The rows, the latest first. */
    static JsonArray newestFirst(List<JsonObject> rows) {
        JsonArray all = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            all.add(rows.get(i));
        }
        return all;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
