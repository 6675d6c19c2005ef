/*
 * Holds the withdrawal screen's starting data in three parts: every saved fund account, the
 * last-used card in typed form, and the member's balance. All fields are only read here.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * What the withdrawal screen starts from: the bank cards, the last one used, and the balance.
 */
public class WithDrawal {
    /**
     * The elements are declared as Object, so each account comes back untyped and callers must
     * cast or convert it themselves.
     */
    private List<Object> fund_account;
    private LastFundAccountBean last_fund_account;
    private MemberBean member;

    public List<Object> getFund_account() {
        return fund_account;
    }

    public LastFundAccountBean getLast_fund_account() {
        return last_fund_account;
    }

    public MemberBean getMember() {
        return member;
    }

    public static class LastFundAccountBean {
        private int id;
        private String account;
        private String bank_name;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getBank_name() {
            return bank_name;
        }
    }

    public static class MemberBean {
        /**
         * The balance is text; parse it before comparing it with an amount.
         */
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
