/*
 * Describes one page of the sign-in history, where each entry has its time as text and the points
 * it earned. The fields are filled reflectively and are only read here.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of the sign-in history.
 */
public class SignListModel {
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
        private String add_time;
        private int num;

        public String getAdd_time() {
            return add_time;
        }

        public int getNum() {
            return num;
        }
    }
}
