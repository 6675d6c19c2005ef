/*
 * Part of the backend stand-in: stores, uploads, certification and the subscription.
 *
 * Review rule: a certification is submitted with audit status 1 (under review) and is reviewed on
 * the first request about the store that comes after it. It passes when the business licence
 * number has 15 or 18 characters (audit status 4: certified, the subscription is next); otherwise
 * it is rejected with the reason (audit status 3). Nothing else changes an audit status.
 * Subscription orders are created unpaid and stay unpaid: no payment reaches the stand-in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Dealer;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;

class Stores {
    /** Pictures uploaded, by path. */
    static final Map<String, byte[]> uploads = new HashMap<>();

    static Reply answer(Backend b, Request r) {
        switch (r.path) {
            case "upload.upload_image":
                return upload(b, r);
            case "Category.index@dealer":
                return Reply.ok(categories());
            case "apply.dealer_create@dealer":
                return create(b, r);
            case "apply.redit@dealer":
                return redit(r);
            case "store.dealer_store_index@dealer":
                return storeIndex(r);
            case "store.dealer_info_change@dealer":
                return change(b, r);
            case "common.get_card":
                return card(r);
            case "apply.authentication@dealer":
                return certify(r);
            case "apply.re_authentication@dealer":
                return reAuthen(r);
            case "store.get_service_info@dealer":
                return serviceInfo(r);
            case "apply.creation_order@dealer":
                return createSubscription(b, r);
            case "pay.wx_app_pay":
            case "pay.ali_app_pay":
                return payment(b, r);
            default:
                return null;
        }
    }

    /** Reviews a certification that waits, by the rule at the top. */
    static void review(Dealer d) {
        if (d != null && d.auditStatus == 1 && d.certification != null) {
            String num = d.certification.get("business_license_num").getAsString();
            if (num.length() == 15 || num.length() == 18) {
                d.auditStatus = 4;
                d.msg = "";
            } else {
                d.auditStatus = 3;
                d.msg = "营业执照注册号有误，请核对后重新提交";
            }
        }
    }

    private static Reply upload(Backend b, Request r) {
        if (r.file == null || r.file.length == 0) {
            return Reply.fail(400301, "请选择图片");
        }
        String path = "uploads/" + r.str("type") + "_" + b.hex(6) + ".jpg";
        uploads.put(path, r.file);
        return Reply.ok(obj("path", path, "host_path", b.publicBase + path));
    }

    /** The platform's category tree, two levels deep. */
    static JsonArray categories() {
        String[][] tree = {{"五金工具", "手动工具", "电动工具"}, {"汽车配件", "轮胎", "机油"}, {"日用百货", "清洁用品"}};
        JsonArray top = new JsonArray();
        int id = 1;
        for (String[] branch : tree) {
            JsonArray sub = new JsonArray();
            int parent = id++;
            for (int i = 1; i < branch.length; i++) {
                sub.add(obj("cate_id", id++, "cate_name", branch[i], "level", 2, "pid", parent, "sort_order", i, "status", 1, "type", 1, "sub", null));
            }
            top.add(obj("cate_id", parent, "cate_name", branch[0], "level", 1, "pid", 0, "sort_order", parent, "status", 1, "type", 1, "sub", sub));
        }
        return top;
    }

    private static Reply create(Backend b, Request r) {
        for (String key : new String[]{"logo", "dealer_name", "province", "address"}) {
            if (r.str(key).isEmpty()) {
                return Reply.fail(400302, "店铺信息不完整");
            }
        }
        Dealer d = r.member.dealer;
        if (d == null) {
            d = new Dealer();
            d.id = b.newDealerId();
            r.member.dealer = d;
        } else if (d.status != 3) {
            return Reply.fail(400303, "您已有店铺");
        } else {
            d.status = 1;
        }
        d.name = r.str("dealer_name");
        d.logo = b.publicBase + r.str("logo");
        d.form = r.data;
        return Reply.ok(obj("dealer_id", d.id));
    }

    private static Reply redit(Request r) {
        Dealer d = r.member.dealer;
        JsonObject f = d.form;
        return Reply.ok(obj("logo", d.logo, "dealer_name", d.name, "phone", f.get("phone"), "province", f.get("province"),
                "city", f.get("city"), "area", f.get("area"), "street", f.get("street"), "address", f.get("address"),
                "lat", f.get("lat"), "lon", f.get("lon")));
    }

    private static Reply storeIndex(Request r) {
        Dealer d = r.member.dealer;
        review(d);
        JsonObject c = d.certification;
        List<String> env = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String img = d.fields.get("environment_img" + i);
            if (img != null && !img.isEmpty()) {
                env.add(img);
            }
        }
        String address = d.form == null ? "" : d.form.get("province").getAsString() + d.form.get("city").getAsString()
                + d.form.get("area").getAsString() + d.form.get("street").getAsString() + d.form.get("address").getAsString();
        return Reply.ok(obj("audit_status", d.auditStatus, "logo", d.logo, "dealer_name", d.name,
                "second_categories", d.form == null ? "" : categoryName(d.form.get("second_categories").getAsInt()),
                "address", address, "level_name", c == null ? "" : level(c), "collecting_note", field(d, "collecting_note"),
                "business_license", c == null ? "" : c.get("business_license").getAsString(),
                "business_license_name", c == null ? "" : c.get("business_license_name").getAsString(),
                "business_license_num", c == null ? "" : c.get("business_license_num").getAsString(),
                "cover", field(d, "cover"), "environment_img", env));
    }

    private static String field(Dealer d, String name) {
        String v = d.fields.get(name);
        return v == null ? "" : v;
    }

    /** The agent level as the store screen shows it before "级供货商": its number, 1 to 4. */
    private static String level(JsonObject c) {
        int level = c.has("level") ? c.get("level").getAsInt() : 0;
        return level > 0 && level <= 4 ? String.valueOf(level) : "";
    }

    static String categoryName(int id) {
        for (com.google.gson.JsonElement top : categories()) {
            for (com.google.gson.JsonElement sub : top.getAsJsonObject().getAsJsonArray("sub")) {
                if (sub.getAsJsonObject().get("cate_id").getAsInt() == id) {
                    return sub.getAsJsonObject().get("cate_name").getAsString();
                }
            }
            if (top.getAsJsonObject().get("cate_id").getAsInt() == id) {
                return top.getAsJsonObject().get("cate_name").getAsString();
            }
        }
        return "";
    }

    /** One or more fields of the store, joined by "[|]" as the app sends them. */
    private static Reply change(Backend b, Request r) {
        Dealer d = r.member.dealer;
        String[] fields = r.str("fields").split("\\[\\|\\]", -1);
        String[] values = r.str("values").split("\\[\\|\\]", -1);
        for (int i = 0; i < fields.length; i++) {
            String value = i < values.length ? values[i] : "";
            if ("dealer_name".equals(fields[i])) {
                if (value.trim().isEmpty()) {
                    return Reply.fail(400304, "店铺名称不能为空");
                }
                d.name = value;
            } else if ("logo".equals(fields[i])) {
                d.logo = b.address(value);
            } else {
                d.fields.put(fields[i], value);
            }
        }
        return Reply.ok(null);
    }

    private static Reply card(Request r) {
        JsonObject c = r.member.dealer == null ? null : r.member.dealer.certification;
        return Reply.ok(obj("proposer", c == null ? "" : c.get("proposer").getAsString(), "card_no", c == null ? "" : c.get("card_no").getAsString(),
                "id_card_in_hand", c == null ? "" : c.get("id_card_in_hand").getAsString(),
                "id_card_front", c == null ? "" : c.get("id_card_front").getAsString(),
                "id_card_verso", c == null ? "" : c.get("id_card_verso").getAsString(), "status", c == null ? 0 : 1));
    }

    private static Reply certify(Request r) {
        Dealer d = r.member.dealer;
        if (d.auditStatus == 1 || d.auditStatus == 4) {
            return Reply.fail(400305, "认证已提交，请勿重复提交");
        }
        d.certification = r.data;
        d.auditStatus = 1;
        d.msg = "";
        return Reply.ok(null);
    }

    private static Reply reAuthen(Request r) {
        Dealer d = r.member.dealer;
        JsonObject c = d.certification.deepCopy();
        JsonArray env = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            if (c.has("environment_img" + i) && !c.get("environment_img" + i).getAsString().isEmpty()) {
                env.add(c.get("environment_img" + i));
            }
        }
        c.add("environment_img", env);
        c.addProperty("status", d.auditStatus);
        c.addProperty("member_id", r.member.id);
        return Reply.ok(c);
    }

    private static Reply serviceInfo(Request r) {
        Dealer d = r.member.dealer;
        if (d.auditStatus != 4 && d.status != 4) {
            return Reply.fail(420007, "店铺认证通过后才能订购服务");
        }
        return Reply.ok(obj("id", 1, "shop_name", d.name, "name", "店铺年费服务", "month", "12个月", "price", "1980.00"));
    }

    /**
     * A payment to make through WeChat or Alipay: the stand-in makes the order the app hands to
     * the payment app. No payment app reaches the stand-in, so nothing is ever marked paid by it.
     */
    private static Reply payment(Backend b, Request r) {
        String nonce = b.hex(8);
        String order = r.str("order_id").isEmpty() ? r.str("order_sn") : r.str("order_id");
        if (r.path.equals("pay.wx_app_pay")) {
            // The prepay id, nonce and sign are random hex, and the app id and partner id are
            // fixed. Unlike a prepay order returned by WeChat Pay's own order call, WeChat Pay
            // never issued this one, so no payment can come of it.
            return Reply.ok(obj("appid", "YOUR_WX_APP_ID", "partnerid", "0000000000", "prepayid", "wx" + nonce,
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", b.hex(16)));
        }
        // The order string has a fixed app id and carries no sign or sign_type. An order string
        // for Alipay's app payment is signed, so this one can be handed to the payment app but not
        // paid.
        return Reply.ok(obj("sign_str", "app_id=0000000000000000&method=alipay.trade.app.pay&out_trade_no=" + order
                + "&type=" + r.str("type") + "&nonce=" + nonce));
    }

    private static Reply createSubscription(Backend b, Request r) {
        if (r.num("service_id") != 1) {
            return Reply.fail(400306, "服务不存在");
        }
        int id = b.subscriptionOrders.size() + 1;
        JsonObject order = obj("id", id, "order_price", "1980.00", "order_sn", "SS" + (100000 + id), "paid", false);
        b.subscriptionOrders.add(order);
        return Reply.ok(order);
    }
}
