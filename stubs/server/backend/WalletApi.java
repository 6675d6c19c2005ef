/*
 * Part of the backend stand-in: members' wallets. A shop's balance grows when a buyer confirms an
 * order (Backend.confirmOrder); paid orders not yet confirmed are pending. Real-name verification
 * is the first bank card bound with the holder's name and ID number; later cards must be the same
 * holder's. A withdrawal needs the SMS code and at most the balance, and costs the fee (1 per 100).
 * Top-up orders are created unpaid and stay so: no payment app reaches the stand-in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pridatia.dealer.utils.MD5Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import backend.Backend.Member;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;
import static backend.Backend.page;

class WalletApi {
    static final BigDecimal FEE_RATE = new BigDecimal("0.01");

    static Reply answer(Backend b, Request r) {
        Member m = r.member;
        switch (r.path) {
            case "wallet.get_wallet_index":
                return Reply.ok(obj("money", money(m.money), "money_f", pending(b, m).doubleValue(), "bank_num", m.cards.size(),
                        "promote_money", 0, "money_frozen", "0.00", "order_promote_ratio", 0));
            case "Certification.certification_info":
                return Reply.ok(m.proposer == null ? null : obj("id", m.id, "member_id", m.id, "proposer", m.proposer, "card_no", m.idCard));
            case "memberFundAccount.save_member_fund_account":
                return bindCard(m, r);
            case "memberFundAccount.get_member_fund_account":
                return Reply.ok(Backend.json(m.cards));
            case "memberFundAccount.relieve_fund_account_band":
                m.cards.removeIf(c -> c.get("id").getAsInt() == r.num("fund_account_id"));
                return Reply.ok(null);
            case "set.save_safe_password":
                m.safePasswordHash = MD5Util.GetMD5Code(Backend.dec(r.str("safe_password")));
                m.setPayPassword = 1;
                return Reply.ok(null);
            case "memberWithdraw.withdraw_index":
                return Reply.ok(obj("fund_account", m.cards, "last_fund_account", m.cards.isEmpty() ? null : m.cards.get(m.cards.size() - 1),
                        "member", obj("money", money(m.money))));
            case "common.get_withdraw_poundage":
                return Reply.ok(new com.google.gson.JsonPrimitive(FEE_RATE.multiply(new BigDecimal(100)).toPlainString()));
            case "common.check_note_code":
                return r.str("code").equals(b.smsCodes.get(r.str("phone"))) ? Reply.ok(null) : Reply.fail(400102, "验证码错误");
            case "memberWithdraw.member_withdraw":
                return withdraw(b, m, r);
            case "wallet.member_money_bill_sz":
            case "memberMoney.member_money_bill":
                return Reply.ok(page(Backend.newestFirst(m.bills), r.page(), 10));
            case "wallet.member_money_bill_f":
                return Reply.ok(page(pendingBills(b, m), r.page(), 10));
            case "recharge.creation_recharge_order":
                return topUp(b, m, r);
            case "memberMoney.get_detail_info":
                return detail(m, r.num("detail_id"));
            case "wallet.member_money_promote":
                return Reply.ok(obj("member", obj("promote_money", "0.00"), "article", obj("name", "推广收益说明",
                        "content", "<p>邀请好友开店，好友成交后您可获得推广收益。</p>")));
            case "wallet.member_money_bill_promote":
                return Reply.ok(page(new JsonArray(), r.page(), 10));
            default:
                return null;
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal pending(Backend b, Member m) {
        BigDecimal sum = BigDecimal.ZERO;
        if (m.dealer != null) {
            for (Backend.Order o : b.orders) {
                if (o.dealerId.equals(m.dealer.id) && (o.status == 2 || o.status == 3)) {
                    sum = sum.add(new BigDecimal(Backend.orderPrice(o)));
                }
            }
        }
        return sum;
    }

    private static JsonArray pendingBills(Backend b, Member m) {
        JsonArray rows = new JsonArray();
        for (Backend.Order o : b.orders) {
            if (m.dealer != null && o.dealerId.equals(m.dealer.id) && (o.status == 2 || o.status == 3)) {
                rows.add(obj("id", o.id, "money", new BigDecimal(Backend.orderPrice(o)).doubleValue(), "add_time", String.valueOf(o.payTime),
                        "msg", "订单 " + o.orderSn + " 待结算"));
            }
        }
        return rows;
    }

    /** A line of the member's income and expense. */
    static void bill(Member m, BigDecimal amount, String msg, int source) {
        long now = System.currentTimeMillis() / 1000;
        m.bills.add(obj("id", m.bills.size() + 1, "money", amount.doubleValue(), "remaining", money(m.money), "msg", msg,
                "confirm_time", String.valueOf(now), "add_time", String.valueOf(now), "source", source, "frozen_status", 0,
                "status_text", amount.signum() < 0 ? "已支出" : "已入账"));
    }

    /** One bill of the member, as the transaction detail shows it. */
    private static Reply detail(Member m, int id) {
        for (JsonObject bill : m.bills) {
            if (bill.get("id").getAsInt() == id) {
                return Reply.ok(obj("id", id, "member_id", m.id, "money", money(bill.get("money").getAsBigDecimal()),
                        "msg", bill.get("msg"), "source", bill.get("source"), "add_time", bill.get("add_time").getAsLong(),
                        "confirm_time", bill.get("confirm_time").getAsLong(), "remaining", bill.get("remaining"),
                        "actual_money", money(bill.get("money").getAsBigDecimal().abs()), "poundage", "0.00", "status", 1,
                        "frozen_status", 0, "order_sn", "", "pay_type", "余额"));
            }
        }
        return Reply.fail(400608, "账单不存在");
    }

    private static Reply bindCard(Member m, Request r) {
        String account = r.str("account");
        if (!com.pridatia.dealer.utils.NumUtil.checkBankCard(account)) {
            return Reply.fail(400601, "银行卡号有误");
        }
        if (m.proposer == null) {
            if (!com.pridatia.dealer.utils.NumUtil.IDCardValidate(r.str("id_card")) || r.str("householder").trim().isEmpty()) {
                return Reply.fail(400602, "持卡人信息有误");
            }
            m.proposer = r.str("householder").trim();
            m.idCard = r.str("id_card");
        } else if (!m.proposer.equals(r.str("householder").trim()) || !m.idCard.equals(r.str("id_card"))) {
            return Reply.fail(400603, "只能绑定本人的银行卡");
        }
        for (JsonObject c : m.cards) {
            if (c.get("account").getAsString().equals(account)) {
                return Reply.fail(400604, "该银行卡已绑定");
            }
        }
        m.cards.add(obj("id", m.nextCardId++, "account", account, "bank_name", "银行卡", "logo", ""));
        return Reply.ok(null);
    }

    private static Reply withdraw(Backend b, Member m, Request r) {
        if (!r.str("code").equals(b.smsCodes.get(m.phone))) {
            return Reply.fail(400102, "验证码错误");
        }
        BigDecimal amount = new BigDecimal(r.str("money"));
        BigDecimal total = amount.add(amount.multiply(FEE_RATE)).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0 || total.compareTo(m.money) > 0) {
            return Reply.fail(400605, "可提现余额不足");
        }
        boolean cardOk = false;
        for (JsonObject c : m.cards) {
            cardOk |= c.get("id").getAsInt() == r.num("fund_account_id");
        }
        if (!cardOk) {
            return Reply.fail(400606, "请选择银行卡");
        }
        b.smsCodes.remove(m.phone);
        m.money = m.money.subtract(total);
        bill(m, total.negate(), "提现到银行卡", 6);
        return Reply.ok(null);
    }

    private static Reply topUp(Backend b, Member m, Request r) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("money"));
        } catch (NumberFormatException e) {
            return Reply.fail(400607, "充值金额有误");
        }
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            return Reply.fail(400607, "充值金额不能小于1元");
        }
        int id = b.subscriptionOrders.size() + 1000;
        JsonObject order = obj("id", id, "order_sn", "CZ" + id, "order_price", amount.doubleValue(), "paid", false);
        b.subscriptionOrders.add(order);
        return Reply.ok(order);
    }
}
