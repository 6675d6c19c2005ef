/*
 * Pairs the member's promotion earnings, kept as the text promote_money in member, with article,
 * the explaining text made of name and content. Either nested object is null when not filled, so
 * both need checking before use.
 */
package com.pridatia.dealer.bean;

/**
 * Promotion earnings and the text that explains them.
 */
public class PromoteEarningModel {
    private MemberBean member;
    private ArticleBean article;

    public MemberBean getMember() {
        return member;
    }

    public ArticleBean getArticle() {
        return article;
    }

    public static class MemberBean {
        private String promote_money;

        public String getPromote_money() {
            return promote_money;
        }
    }

    public static class ArticleBean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
