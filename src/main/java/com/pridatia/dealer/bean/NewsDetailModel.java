/*
 * Holds one message in full, with title, message text, add_time, a url and an action_id, all
 * read-only.
 */
package com.pridatia.dealer.bean;

/**
 * One message.
 */
public class NewsDetailModel {
    private String url;
    private String title;
    private String add_time;
    private String message;
    private int action_id;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMessage() {
        return message;
    }

    public int getAction_id() {
        return action_id;
    }
}
