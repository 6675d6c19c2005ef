/*
 * Describes one page of shipping companies: total and per_page give the paging, and data holds
 * each company's display name and code. With getters only, the fields are filled reflectively, as
 * a JSON converter does.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of shipping companies.
 */
public class ShipIndexModel {
    private int total;
    private int per_page;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
