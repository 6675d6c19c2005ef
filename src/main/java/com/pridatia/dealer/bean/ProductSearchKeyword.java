/*
 * Wraps a list of hot keywords, each a keyword string with an int hit count.
 */
package com.pridatia.dealer.bean;

import java.util.List;

public class ProductSearchKeyword {

    /**
     * hot_keywords is null until setHot_keywords runs, and the getter returns the same list
     * reference it holds, so callers see and can change that list.
     */
    private List<HotKeywordsBean> hot_keywords;

    public List<HotKeywordsBean> getHot_keywords() {
        return hot_keywords;
    }

    public void setHot_keywords(List<HotKeywordsBean> hot_keywords) {
        this.hot_keywords = hot_keywords;
    }

    public static class HotKeywordsBean {
        private int hits;
        private String keywords;

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }
    }
}
