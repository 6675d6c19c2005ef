package com.pridatia.dealer.bean;

/**
 * The member service agreement.
 */
public class UserRuleModel {
    private String content;

    public String getContent() {
        return content;
    }
}
