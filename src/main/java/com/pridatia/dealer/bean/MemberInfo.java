/*
 * Holds the member's profile: avatar url, nickname, sex, birthday, phone, signature, and in
 * certification the proposer and card_no.
 */
package com.pridatia.dealer.bean;

/**
 * The member's profile.
 */
public class MemberInfo {
    private String headimgurl;
    private String nickname;
    private int sex;
    /**
     * birthday is a long rather than a date string, so it needs converting before display; this
     * class does not fix its unit.
     */
    private long birthday;
    private String phone;
    private String signature;
    /**
     * A nested object that is null when not filled, so it must be checked before reading proposer
     * or card_no.
     */
    private CertificationBean certification;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignature() {
        return signature;
    }

    public CertificationBean getCertification() {
        return certification;
    }

    public static class CertificationBean {
        private String proposer;
        private String card_no;

        public String getProposer() {
            return proposer;
        }

        public String getCard_no() {
            return card_no;
        }
    }
}
