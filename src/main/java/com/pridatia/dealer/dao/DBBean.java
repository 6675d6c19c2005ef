/*
 * Holds one search history entry's text, matching the search_content column of DBHelper's table.
 */
package com.pridatia.dealer.dao;

/**
 * One search history entry.
 */
public class DBBean {
    private String search_content;

    public String getSearch_content() {
        return search_content;
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }
}
