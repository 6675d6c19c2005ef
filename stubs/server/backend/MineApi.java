/*
 * Part of the backend stand-in: the Mine tab. Daily sign-in: once a calendar day; days in a row
 * count up and reset after a missed day; a sign-in gives 5 points plus 1 for each day in a row,
 * up to 10. Feedback is kept as it was sent; the common questions are a fixed list of the platform.
 */
package backend;

import java.time.LocalDate;

import backend.Backend.Member;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;

class MineApi {
    static Reply answer(Backend b, Request r) {
        Member m = r.member;
        switch (r.path) {
            case "me.index@dealer":
                return Reply.ok(obj("headimgurl", m.headimgurl, "nickname", m.nickname, "phone", m.phone, "point", m.points,
                        "coupon_num", 0, "customer_service", "400-000-0000", "new_msg_num", 0,
                        "sign", LocalDate.now().equals(m.lastSignIn) ? 1 : 0));
            case "registration.save_registration":
                return signIn(m);
            case "memberRoleInfo.get_member_role_info":
                return Reply.ok(obj("headimgurl", m.headimgurl, "nickname", m.nickname, "sex", Integer.parseInt(m.profile.getOrDefault("sex", "0")),
                        "birthday", Long.parseLong(m.profile.getOrDefault("birthday", "0")), "phone", m.phone,
                        "signature", m.profile.getOrDefault("signature", ""), "certification", m.proposer == null ? null : obj("proposer", m.proposer, "card_no", m.idCard)));
            case "memberRoleInfo.save_role_info":
                return saveInfo(m, r);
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
            default:
                return null;
        }
    }

    /** One profile field; a nickname needs 4 to 20 characters. */
    private static Reply saveInfo(Member m, Request r) {
        String value = r.str("value");
        switch (r.str("field")) {
            case "nickname":
                if (value.trim().length() < 4 || value.trim().length() > 20) {
                    return Reply.fail(400703, "昵称为4-20个字");
                }
                m.nickname = value.trim();
                return Reply.ok(null);
            case "headimgurl":
                m.headimgurl = value;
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
        return Reply.ok(obj("days", m.signInDays, "num", got, "tomorrow_num", points(m.signInDays + 1)));
    }
}
