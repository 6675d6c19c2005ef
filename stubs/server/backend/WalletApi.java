/*
 * Part of the backend stand-in: members' wallets. A shop's balance grows when a buyer confirms an
 * order (Backend.confirmOrder); paid orders not yet confirmed are pending. Real-name verification
 * is the first bank card bound with the holder's name and ID number; later cards must be the same
 * holder's. A withdrawal needs the SMS code and at most the balance, and costs the fee (1 per 100).
 * Top-up orders are created unpaid and stay so: no payment app reaches the stand-in.
 *
 * Promotion: when a buyer confirms an order of a shop, the member who invited the shop's owner
 * earns 2% of the order's total (first level) and the member who invited that one earns 1%
 * (second level). The earnings are listed as promotion earnings and wait on the Mine tab's
 * distribution page until cashed into the balance. A card's bank is told by the first six digits
 * of its number (the banks listed below); any other is a 银行卡.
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
    static final BigDecimal[] PROMOTE_RATES = {new BigDecimal("0.02"), new BigDecimal("0.01")};
    static final String[][] BANKS = {{"622202", "中国工商银行"}, {"621700", "中国建设银行"}, {"622848", "中国农业银行"},
            {"621661", "中国银行"}, {"622588", "招商银行"}};

    static Reply answer(Backend b, Request r) {
        Member m = r.member;
        switch (r.path) {
            case "wallet.get_wallet_index":
                return Reply.ok(obj("money", money(m.money), "money_f", pending(b, m).doubleValue(), "bank_num", m.cards.size(),
                        "promote_money", m.distributionMoney.doubleValue(), "money_frozen", "0.00", "order_promote_ratio", 0));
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
                return detail(b, m, r.num("detail_id"));
            case "wallet.member_money_promote":
                return Reply.ok(obj("member", obj("promote_money", money(m.distributionAll)), "article", obj("name", "推广收益说明",
                        "content", "<p>邀请好友开店，好友成交后您可获得推广收益。</p>")));
            case "wallet.member_money_bill_promote":
                return Reply.ok(page(Backend.newestFirst(m.promotions), r.page(), 10));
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

    /** The shop's paid orders not yet confirmed, as pending bills under the order's id. */
    private static JsonArray pendingBills(Backend b, Member m) {
        JsonArray rows = new JsonArray();
        for (Backend.Order o : b.orders) {
            if (m.dealer != null && o.dealerId.equals(m.dealer.id) && (o.status == 2 || o.status == 3)) {
                rows.add(obj("id", o.id, "money", new BigDecimal(Backend.orderPrice(o)).doubleValue(), "add_time", String.valueOf(o.payTime),
                        "confirm_time", String.valueOf(o.payTime), "remaining", money(m.money), "msg", "订单 " + o.orderSn + " 待结算",
                        "source", 3, "status_text", "待结算", "order_sn", o.orderSn));
            }
        }
        return rows;
    }

    /** A line of the member's income and expense; returned so that the caller adds what it knows of it. */
    static JsonObject bill(Member m, BigDecimal amount, String msg, int source) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject bill = obj("id", m.bills.size() + 1, "money", amount.doubleValue(), "remaining", money(m.money), "msg", msg,
                "confirm_time", String.valueOf(now), "add_time", String.valueOf(now), "source", source, "frozen_status", 0,
                "status_text", amount.signum() < 0 ? "已支出" : "已入账", "order_sn", "BL" + (100000 + m.bills.size() + 1));
        m.bills.add(bill);
        return bill;
    }

    /** Credits the promotion earnings of a confirmed order of the shop owner's, by the rule at the top. */
    static void promote(Backend b, Member owner, BigDecimal total, String orderSn) {
        Member invitee = owner;
        for (BigDecimal rate : PROMOTE_RATES) {
            Member inviter = b.memberByPhone(invitee.referrerPhone);
            if (inviter == null) {
                return;
            }
            BigDecimal earned = total.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            inviter.distributionMoney = inviter.distributionMoney.add(earned);
            inviter.distributionAll = inviter.distributionAll.add(earned);
            inviter.promotions.add(obj("id", inviter.promotions.size() + 1, "money", earned.doubleValue(),
                    "msg", owner.dealer.name + " 订单 " + orderSn + " 推广收益", "add_time", String.valueOf(System.currentTimeMillis() / 1000)));
            invitee = inviter;
        }
    }

    /** One bill of the member, or one of its pending bills, as the transaction detail shows it. */
    private static Reply detail(Backend b, Member m, int id) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>(m.bills);
        for (com.google.gson.JsonElement pending : pendingBills(b, m)) {
            rows.add(pending.getAsJsonObject());
        }
        for (JsonObject bill : rows) {
            if (bill.get("id").getAsInt() == id) {
                return Reply.ok(obj("id", id, "member_id", m.id, "money", money(bill.get("money").getAsBigDecimal()),
                        "msg", bill.get("msg"), "source", bill.get("source"), "add_time", bill.get("add_time").getAsLong(),
                        "confirm_time", bill.get("confirm_time").getAsLong(), "remaining", bill.get("remaining"),
                        "actual_money", money(bill.get("money").getAsBigDecimal().abs()), "poundage", bill.has("poundage") ? bill.get("poundage") : "0.00",
                        "status", 1, "frozen_status", 0, "order_sn", bill.get("order_sn"), "pay_type", "余额",
                        "status_text", bill.get("status_text"), "withdraw_to", bill.has("withdraw_to") ? bill.get("withdraw_to") : ""));
            }
        }
        return Reply.fail(400608, "账单不存在");
    }

    /** The bank of a card number, by the rule at the top. */
    static String bank(String account) {
        for (String[] bank : BANKS) {
            if (account.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return "银行卡";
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
        m.cards.add(obj("id", m.nextCardId++, "account", account, "bank_name", bank(account), "logo", ""));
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
        JsonObject card = null;
        for (JsonObject c : m.cards) {
            card = c.get("id").getAsInt() == r.num("fund_account_id") ? c : card;
        }
        if (card == null) {
            return Reply.fail(400606, "请选择银行卡");
        }
        b.smsCodes.remove(m.phone);
        m.money = m.money.subtract(total);
        String account = card.get("account").getAsString();
        JsonObject bill = bill(m, total.negate(), "提现到银行卡", 6);
        bill.addProperty("withdraw_to", card.get("bank_name").getAsString() + "(" + account.substring(account.length() - 4) + ")");
        bill.addProperty("poundage", money(total.subtract(amount)));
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
