/*
 * Part of the backend stand-in: the Mine tab. Daily sign-in: once a calendar day; days in a row
 * count up and reset after a missed day; a sign-in gives 5 points plus 1 for each day in a row,
 * up to 10. Feedback is kept as it was sent; the common questions are a fixed list of the platform.
 * A coupon is used once an order used it and expired once its end has passed. The first address
 * is the default one; deleting the default makes the next one default. Region names come from the
 * city list the app ships. The team is the members who gave this member's phone as invite code
 * (first level) and those they invited (second level). A password or phone change needs the
 * current login password; a new phone needs the SMS code sent to it and must not be taken.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridatia.dealer.utils.MD5Util;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Backend.Member;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.dec;
import static backend.Backend.newestFirst;
import static backend.Backend.obj;
import static backend.Backend.page;

class MineApi {
    static Reply answer(Backend b, Request r) {
        Member m = r.member;
        switch (r.path) {
            case "me.index@dealer":
                return Reply.ok(obj("headimgurl", m.headimgurl, "nickname", m.nickname, "phone", m.phone, "point", m.points,
                        "coupon_num", coupons(m, 0).size(), "customer_service", "400-000-0000", "new_msg_num", unread(m, 1).size() + unread(m, 2).size(),
                        "sign", LocalDate.now().equals(m.lastSignIn) ? 1 : 0));
            case "registration.save_registration":
                return signIn(m);
            case "memberRoleInfo.get_member_role_info":
                return Reply.ok(obj("headimgurl", m.headimgurl, "nickname", m.nickname, "sex", Integer.parseInt(m.profile.getOrDefault("sex", "0")),
                        "birthday", Long.parseLong(m.profile.getOrDefault("birthday", "0")), "phone", m.phone,
                        "signature", m.profile.getOrDefault("signature", ""), "certification", m.proposer == null ? null : obj("proposer", m.proposer, "card_no", m.idCard)));
            case "memberRoleInfo.save_role_info":
                return saveInfo(b, m, r);
            case "service.get_faq_list":
                return Reply.ok(Backend.json(java.util.Arrays.asList(
                        obj("title", "如何上架商品？", "content", "在店铺页点击“发布商品”，填写图片、名称、类目和价格后保存。"),
                        obj("title", "如何提现？", "content", "完成实名认证并绑定银行卡后，在钱包中申请提现。"))));
            case "service.member_feedback":
                if (r.str("content").trim().isEmpty()) {
                    return Reply.fail(400702, "反馈内容不能为空");
                }
                b.feedback.add(obj("member_id", m.id, "content", r.str("content")));
                return Reply.ok(null);
            case "registration.index_registration":
                boolean inARow = m.lastSignIn != null && !m.lastSignIn.isBefore(LocalDate.now().minusDays(1));
                return Reply.ok(obj("days", inARow ? m.signInDays : 0, "point", m.points, "duiba", obj("status", 0, "url", "")));
            case "registration.get_sign_in_list":
                return Reply.ok(page(newestFirst(m.signIns), r.page(), 10));
            case "coupon.coupon_num_dealer@dealer":
                return Reply.ok(obj("unuse", coupons(m, 0).size(), "already_use", coupons(m, 1).size(), "already_over", coupons(m, 2).size()));
            case "coupon.get_coupon_list_by_status_dealer@dealer":
                return Reply.ok(page(Backend.json(coupons(m, r.num("status"))).getAsJsonArray(), r.page(), 10));
            case "address.address_index":
                return Reply.ok(Backend.json(m.addresses));
            case "address.address_save_info":
                return saveAddress(m, r);
            case "address.address_delete_adddress":
                m.addresses.remove(address(m, r.num("id")));
                if (!m.addresses.isEmpty() && defaultAddress(m) == null) {
                    m.addresses.get(0).addProperty("is_default", 1);
                }
                return Reply.ok(null);
            case "address.address_save_default_adderss":
                for (JsonObject a : m.addresses) {
                    a.addProperty("is_default", a.get("id").getAsInt() == r.num("id") ? 1 : 0);
                }
                return Reply.ok(null);
            case "distribution.distribution_index":
                return distribution(b, m);
            case "distribution.distribution_of_cash_money":
                if (m.distributionMoney.signum() <= 0) {
                    return Reply.fail(400801, "暂无可转入余额的收益");
                }
                m.money = m.money.add(m.distributionMoney);
                WalletApi.bill(m, m.distributionMoney, "分销收益转入余额", 4);
                m.distributionMoney = BigDecimal.ZERO;
                return Reply.ok(null);
            case "message.get_msg_unread_count":
                return Reply.ok(obj("count", unread(m, 1).size() + unread(m, 2).size(), "sys_count", unread(m, 1).size(),
                        "sys_time", newestTime(unread(m, 1)), "order_count", unread(m, 2).size(), "order_time", newestTime(unread(m, 2))));
            case "message.get_msg_list":
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject msg : m.messages) {
                    if (msg.get("msg_type").getAsInt() == r.num("msg_type")) {
                        ofType.add(msg);
                    }
                }
                return Reply.ok(page(newestFirst(ofType), r.page(), 10));
            case "message.get_msg_info":
            case "message.get_msg":
                JsonObject msg = m.messages.get(r.num(r.path.endsWith("info") ? "msg_id" : "m_id") - 1);
                return Reply.ok(obj("url", msg.get("url"), "title", msg.get("title"), "add_time", msg.get("add_time"),
                        "message", msg.get("message"), "action_id", msg.get("action_id")));
            case "message.update_msg_status":
                m.messages.get(r.num("msg_id") - 1).addProperty("status", 1);
                return Reply.ok(null);
            case "set.set_about":
                return Reply.ok(obj("site_name", "店主服务平台", "html_url", b.publicBase + "agreement", "site_url", b.publicBase + "site"));
            case "set.get_set_account_info":
                return Reply.ok(obj("phone", m.phone));
            case "set.update_password":
                return updatePassword(m, r);
            case "set.update_phone":
                return updatePhone(b, m, r);
            default:
                return null;
        }
    }

    /** The member's coupons of a status: 0 unused, 1 used, 2 expired. */
    static List<JsonObject> coupons(Member m, int status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : m.coupons) {
            boolean ended = c.get("end_use_time").getAsLong() < System.currentTimeMillis() / 1000;
            if ((c.get("used").getAsBoolean() ? 1 : ended ? 2 : 0) == status) {
                found.add(c);
            }
        }
        return found;
    }

    private static List<JsonObject> unread(Member m, int type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject msg : m.messages) {
            if (msg.get("msg_type").getAsInt() == type && msg.get("status").getAsInt() == 0) {
                found.add(msg);
            }
        }
        return found;
    }

    private static int newestTime(List<JsonObject> messages) {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).get("add_time").getAsInt();
    }

    private static JsonObject address(Member m, int id) {
        for (JsonObject a : m.addresses) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject defaultAddress(Member m) {
        for (JsonObject a : m.addresses) {
            if (a.get("is_default").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }

    private static Reply saveAddress(Member m, Request r) {
        String province = regionName(r.num("province"));
        String city = regionName(r.num("city"));
        String area = regionName(r.num("area"));
        if (r.str("consignee").trim().isEmpty() || !r.str("phone").matches("1\\d{10}") || province == null || city == null || area == null
                || r.str("address").trim().isEmpty()) {
            return Reply.fail(400710, "请填写完整的收货信息");
        }
        JsonObject a = r.num("id") == 0 ? null : address(m, r.num("id"));
        if (a == null) {
            a = obj("id", m.addresses.isEmpty() ? 1 : m.addresses.get(m.addresses.size() - 1).get("id").getAsInt() + 1,
                    "is_default", m.addresses.isEmpty() ? 1 : 0);
            m.addresses.add(a);
        }
        for (String key : new String[]{"consignee", "phone", "address"}) {
            a.addProperty(key, r.str(key));
        }
        a.addProperty("postcode", r.str("postcode").matches("\\d{1,9}") ? Integer.parseInt(r.str("postcode")) : 0);
        a.addProperty("province", r.num("province"));
        a.addProperty("city", r.num("city"));
        a.addProperty("area", r.num("area"));
        a.addProperty("r_province", province);
        a.addProperty("r_city", city);
        a.addProperty("r_area", area);
        return Reply.ok(null);
    }

    private static JsonArray regions;

    /** The name of a region in the city list the app ships, or null. */
    private static String regionName(int id) {
        if (regions == null) {
            try {
                String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/city_tree.json")), "UTF-8");
                regions = com.google.gson.JsonParser.parseString(text).getAsJsonArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return regionName(regions, id);
    }

    private static String regionName(JsonArray regions, int id) {
        for (JsonElement e : regions) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("region_id").getAsInt() == id) {
                return region.get("region_name").getAsString();
            }
            String name = region.has("_child") ? regionName(region.getAsJsonArray("_child"), id) : null;
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    private static Reply distribution(Backend b, Member m) {
        List<Member> first = new ArrayList<>();
        int second = 0;
        for (Member other : b.members.values()) {
            if (other.referrerPhone.equals(m.phone)) {
                first.add(other);
            }
        }
        for (Member other : b.members.values()) {
            for (Member f : first) {
                second += other.referrerPhone.equals(f.phone) ? 1 : 0;
            }
        }
        return Reply.ok(obj("id", m.id, "phone", m.phone, "proposer", m.nickname, "share_name", m.nickname, "one_num", first.size(), "two_num", second,
                "distribution_money", WalletApi.money(m.distributionMoney), "distribution_money_frozen", "0.00",
                "distribution_money_all", WalletApi.money(m.distributionAll), "wx_qr_code", b.publicBase + "qrcode/invite_" + m.phone + ".png",
                "erweima_text", b.publicBase + "invite/" + m.phone));
    }

    private static Reply updatePassword(Member m, Request r) {
        if (!m.passwordHash.equals(MD5Util.GetMD5Code(dec(r.str("password"))))) {
            return Reply.fail(400720, "原密码错误");
        }
        String password = dec(r.str("new_password"));
        if (password.length() < 6 || !password.equals(dec(r.str("re_new_password")))) {
            return Reply.fail(400721, "新密码不符合要求");
        }
        m.passwordHash = MD5Util.GetMD5Code(password);
        m.passwordVersion++;
        return Reply.ok(null);
    }

    private static Reply updatePhone(Backend b, Member m, Request r) {
        String phone = dec(r.str("phone"));
        if (!m.passwordHash.equals(MD5Util.GetMD5Code(dec(r.str("password"))))) {
            return Reply.fail(400720, "登录密码错误");
        }
        if (b.memberByPhone(phone) != null) {
            return Reply.fail(400105, "该手机号已注册");
        }
        if (!r.str("code").equals(b.smsCodes.get(phone))) {
            return Reply.fail(400102, "验证码错误");
        }
        b.smsCodes.remove(phone);
        m.phone = phone;
        return Reply.ok(null);
    }

    /** One profile field; a nickname needs 4 to 20 characters. */
    private static Reply saveInfo(Backend b, Member m, Request r) {
        String value = r.str("value");
        switch (r.str("field")) {
            case "nickname":
                if (value.trim().length() < 4 || value.trim().length() > 20) {
                    return Reply.fail(400703, "昵称为4-20个字");
                }
                m.nickname = value.trim();
                return Reply.ok(null);
            case "headimgurl":
                m.headimgurl = b.address(value);
                return Reply.ok(null);
            default:
                m.profile.put(r.str("field"), value);
                return Reply.ok(null);
        }
    }

    static int points(int days) {
        return Math.min(10, 5 + days);
    }

    private static Reply signIn(Member m) {
        LocalDate today = LocalDate.now();
        if (today.equals(m.lastSignIn)) {
            return Reply.fail(400701, "今天已经签到过了");
        }
        m.signInDays = today.minusDays(1).equals(m.lastSignIn) ? m.signInDays + 1 : 1;
        m.lastSignIn = today;
        int got = points(m.signInDays);
        m.points += got;
        m.signIns.add(obj("add_time", String.valueOf(System.currentTimeMillis() / 1000), "num", got));
        return Reply.ok(obj("days", m.signInDays, "num", got, "tomorrow_num", points(m.signInDays + 1)));
    }
}
