/*
 * Part of the backend stand-in: sales between members with shops. A seller finds a buyer's shop
 * by phone, opens a sale (status 11, being put together), adds, edits and removes goods lines,
 * and pushes it: it waits for payment (status 2) and the buyer gets an order message. The buyer
 * pays it from the balance with the trade password, less a coupon that applies (its least order
 * amount reached): the balance falls, the coupon is used, the seller is credited the amount paid
 * and the sale is done (status 3). Alipay and WeChat orders are made but never marked paid here.
 * A paid sale gives the buyer 1 bean (a point) for each whole 10 paid and, when 50 or more was
 * paid, a coupon of 5 off orders from 50 for 30 days; the payment result asks what the sale gave.
 * A shop of a repair business can't be had here, so only shops of members are found.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pridatia.dealer.utils.MD5Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import backend.Backend.Member;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.dec;
import static backend.Backend.obj;
import static backend.Backend.page;

class Deals {
    static class Deal {
        int id;
        String orderSn;
        Member seller;
        Member buyer;
        int status = 11;
        long addTime;
        int beans;
        boolean gaveCoupon;
        final List<JsonObject> lines = new ArrayList<>();
    }

    static final List<Deal> deals = new ArrayList<>();
    static final List<JsonObject> products = new ArrayList<>();
    static int nextLineId = 1;

    static Reply answer(Backend b, Request r) {
        Member m = r.member;
        switch (r.path) {
            case "deal.dealer_deal_push_history@dealer":
                return Reply.ok(page(buyers(m), r.page(), 10));
            case "deal.dealer_order_server_list_deal@dealer":
                return Reply.ok(page(list(m, r.num("status") == 1), r.page(), 10));
            case "deal.dealer_phone_so_deal@dealer":
                Member other = b.memberByPhone(r.str("phone"));
                boolean shop = other != null && other != m && other.dealer != null;
                return Reply.ok(obj("repair", obj("is_exist", 0, "logo", "", "repair_name", "", "phone", r.str("phone")),
                        "dealer", obj("is_exist", shop ? 1 : 0, "logo", shop ? other.dealer.logo : "", "dealer_name", shop ? other.dealer.name : "", "phone", r.str("phone"))));
            case "deal.dealer_phone_so_deal_create@dealer":
                return create(b, m, r);
            case "deal.dealer_deal_info@dealer":
                Deal deal = deal(r.num("order_id"));
                return Reply.ok(obj("id", deal.id, "order_price", WalletApi.money(price(deal)), "product_server", Backend.json(deal.lines)));
            case "pushOrder.dealer_add_product@dealer":
                if (r.str("name").trim().isEmpty() || r.str("img1").isEmpty()) {
                    return Reply.fail(400901, "商品名称和图片不能为空");
                }
                JsonObject product = obj("id", products.size() + 1, "name", r.str("name"), "price", r.str("price"), "img", r.str("img1"));
                products.add(product);
                return Reply.ok(product);
            case "deal.dealer_order_product_server_deal_add@dealer":
            case "deal.dealer_order_product_server_deal_update@dealer":
                return saveLine(m, r);
            case "deal.dealer_order_product_server_deal_delete@dealer":
                deal = deal(r.num("order_id"));
                if (deal.seller != m || deal.status != 11) {
                    return Reply.fail(400903, "该销售单不能再修改");
                }
                deal.lines.removeIf(line -> line.get("id").getAsInt() == r.num("id"));
                return Reply.ok(null);
            case "deal.dealer_deal_push@dealer":
                deal = deal(r.num("order_id"));
                if (deal.lines.isEmpty()) {
                    return Reply.fail(400904, "请先添加商品");
                }
                deal.status = 2;
                b.sendMessage(deal.buyer.phone, 2, "新的采购单", "<p>" + deal.seller.dealer.name + "向您推送了采购单 " + deal.orderSn
                        + "，合计￥" + WalletApi.money(price(deal)) + "</p>", b.publicBase + "deal/" + deal.id, deal.id);
                return Reply.ok(null);
            case "deal.server_deal_goods@dealer":
            case "deal.server_deal_goods_pay@dealer":
                return detail(deal(r.num("order_id")));
            case "coupon.member_get_usable_coupon_list":
                JsonArray usable = new JsonArray();
                for (JsonObject c : usable(m, deal(r.num("order_id")))) {
                    usable.add(c);
                }
                return Reply.ok(usable);
            case "pay.check_safe_password":
                if (m.safePasswordHash == null) {
                    return Reply.fail(400121, "请先设置交易密码");
                }
                return MD5Util.GetMD5Code(dec(r.str("safe_password"))).equals(m.safePasswordHash)
                        ? Reply.ok(null) : Reply.fail(400120, "交易密码错误");
            case "pay.balance_paid":
                return payByBalance(b, m, r);
            case "pay.is_order_send_coupon":
                deal = deal(r.num("order_id"));
                boolean bought = deal != null && deal.buyer == m;
                return Reply.ok(obj("order_id", r.num("order_id"), "is_send_coupon", bought && deal.gaveCoupon ? 1 : 0,
                        "order_modou", bought ? deal.beans : 0, "activity_modou", 0));
            default:
                return null;
        }
    }

    static Deal deal(int id) {
        for (Deal d : deals) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    static BigDecimal price(Deal deal) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject line : deal.lines) {
            sum = sum.add(line.get("product_price").getAsBigDecimal().multiply(line.get("product_num").getAsBigDecimal()));
        }
        return sum;
    }

    static Deal open(Member seller, Member buyer) {
        Deal deal = new Deal();
        deal.id = deals.size() + 1;
        deal.orderSn = "XS" + (100000 + deal.id);
        deal.seller = seller;
        deal.buyer = buyer;
        deal.addTime = System.currentTimeMillis() / 1000;
        deals.add(deal);
        return deal;
    }

    static void addLine(Deal deal, int productId, String name, String image, int num, String price) {
        deal.lines.add(obj("id", nextLineId++, "order_id", deal.id, "product_id", productId, "product_name", name, "product_price", price,
                "product_num", num, "product_image", image, "img", Backend.json(java.util.Collections.singletonList(image))));
    }

    private static Reply create(Backend b, Member m, Request r) {
        Member buyer = b.memberByPhone(r.str("phone"));
        if (r.num("obj_type") != 2 || buyer == null || buyer.dealer == null || buyer == m) {
            return Reply.fail(400902, "该账号不能交易");
        }
        Deal deal = open(m, buyer);
        return Reply.ok(obj("id", deal.id, "obj_name", buyer.dealer.name, "logo", buyer.dealer.logo));
    }

    private static Reply saveLine(Member m, Request r) {
        Deal deal = deal(r.num("order_id"));
        if (deal == null || deal.seller != m || deal.status != 11) {
            return Reply.fail(400903, "该销售单不能再修改");
        }
        if (r.path.endsWith("_add@dealer")) {
            addLine(deal, r.num("product_id"), r.str("product_name"), r.str("product_image"), r.num("product_num"), r.str("product_price"));
            return Reply.ok(null);
        }
        for (JsonObject line : deal.lines) {
            if (line.get("id").getAsInt() == r.num("id")) {
                line.addProperty("product_name", r.str("product_name"));
                line.addProperty("product_num", r.num("product_num"));
                line.addProperty("product_price", r.str("product_price"));
            }
        }
        return Reply.ok(null);
    }

    /** The buyers the member pushed sales to, each once, the latest first. */
    private static JsonArray buyers(Member m) {
        JsonArray rows = new JsonArray();
        List<Member> seen = new ArrayList<>();
        for (int i = deals.size() - 1; i >= 0; i--) {
            Deal d = deals.get(i);
            if (d.seller == m && d.status != 11 && !seen.contains(d.buyer)) {
                seen.add(d.buyer);
                rows.add(obj("logo", d.buyer.dealer.logo, "proposer", d.buyer.dealer.name, "phone", d.buyer.phone));
            }
        }
        return rows;
    }

    /** The member's sales, or the purchases pushed to the member, the latest first. */
    private static JsonArray list(Member m, boolean sales) {
        JsonArray rows = new JsonArray();
        for (int i = deals.size() - 1; i >= 0; i--) {
            Deal d = deals.get(i);
            if (sales ? d.seller == m : d.buyer == m && d.status != 11) {
                JsonArray goods = new JsonArray();
                for (JsonObject line : d.lines) {
                    goods.add(Backend.json(java.util.Arrays.asList(line.get("product_name").getAsString(), line.get("product_num").getAsString())));
                }
                Member other = sales ? d.buyer : d.seller;
                rows.add(obj("id", d.id, "add_time", String.valueOf(d.addTime), "logo", other.dealer.logo, "repair_name", other.dealer.name,
                        "product", goods, "order_price", WalletApi.money(price(d)), "status", d.status, "order_sn", d.orderSn));
            }
        }
        return rows;
    }

    private static Reply detail(Deal d) {
        JsonArray goods = new JsonArray();
        for (JsonObject line : d.lines) {
            goods.add(obj("product_name", line.get("product_name"), "product_image", line.get("product_image"),
                    "product_price", line.get("product_price"), "product_num", line.get("product_num")));
        }
        return Reply.ok(obj("id", d.id, "obj_logo", d.buyer.dealer.logo, "obj_name", d.buyer.dealer.name, "merchant_logo", d.seller.dealer.logo,
                "merchant_name", d.seller.dealer.name, "order_price", WalletApi.money(price(d)), "status", d.status, "order_sn", d.orderSn,
                "add_time", String.valueOf(d.addTime), "goods", goods));
    }

    /** The buyer's unused coupons whose least order amount the sale reaches. */
    private static List<JsonObject> usable(Member m, Deal deal) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : MineApi.coupons(m, 0)) {
            if (c.get("min_money").getAsBigDecimal().compareTo(price(deal)) <= 0) {
                found.add(c);
            }
        }
        return found;
    }

    private static Reply payByBalance(Backend b, Member m, Request r) {
        Deal deal = deal(r.num("order_id"));
        if (deal == null || deal.buyer != m || deal.status != 2) {
            return Reply.fail(400910, "该订单不能支付");
        }
        BigDecimal pay = price(deal);
        JsonObject coupon = null;
        for (JsonObject c : usable(m, deal)) {
            if (c.get("id").getAsInt() == r.num("coupon_id")) {
                coupon = c;
                pay = pay.subtract(c.get("money").getAsBigDecimal()).max(BigDecimal.ZERO);
            }
        }
        if (m.money.compareTo(pay) < 0) {
            return Reply.fail(400911, "余额不足");
        }
        if (coupon != null) {
            coupon.addProperty("used", true);
        }
        m.money = m.money.subtract(pay);
        WalletApi.bill(m, pay.negate(), "采购单 " + deal.orderSn + " 支付", 5);
        deal.seller.money = deal.seller.money.add(pay);
        WalletApi.bill(deal.seller, pay, "销售单 " + deal.orderSn + " 收入", 3);
        deal.status = 3;
        deal.beans = pay.divideToIntegralValue(BigDecimal.TEN).intValue();
        m.points += deal.beans;
        deal.gaveCoupon = pay.compareTo(new BigDecimal(50)) >= 0;
        if (deal.gaveCoupon) {
            b.giveCoupon(m.phone, "5", "50", 30);
        }
        return Reply.ok(null);
    }
}
