/*
 * Holds the figures for the Mine tab: headimgurl, nickname and phone, the point and coupon_num
 * balances, a customer_service string, new_msg_num and sign. Every value is read-only here and
 * defaults to 0 or null when not filled.
 */
package com.pridatia.dealer.bean;

/**
 * The Mine tab's dashboard.
 */
public class MineIndex {
    private String headimgurl;
    private String nickname;
    private String phone;
    private int point;
    private int coupon_num;
    private String customer_service;
    private int new_msg_num;
    private int sign;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getPoint() {
        return point;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public int getNew_msg_num() {
        return new_msg_num;
    }

    public int getSign() {
        return sign;
    }
}
