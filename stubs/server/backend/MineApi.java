/*
 * Part of the backend stand-in: the Mine tab. Daily sign-in: once a calendar day; days in a row
 * count up and reset after a missed day; a sign-in gives 5 points plus 1 for each day in a row,
 * up to 10.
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
            default:
                return null;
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
