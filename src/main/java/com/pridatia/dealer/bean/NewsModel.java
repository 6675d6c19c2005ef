/*
 * Holds one page of messages: total and per_page give the paging, and data holds one row per
 * message with member_message_id, status, add_time, title and message.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A page of messages.
 */
public class NewsModel {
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
        private int member_message_id;
        private int status;
        private String add_time;
        private String title;
        private String message;

        public int getMember_message_id() {
            return member_message_id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only row field with a setter, so a loaded row's status can be changed in
         * place. Every other field stays as received.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
