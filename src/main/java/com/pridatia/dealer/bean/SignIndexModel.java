/*
 * Holds the points page state: consecutive sign-in days, the point balance, and the points shop's
 * status and address under duiba. Nothing in this code sets these fields.
 */
package com.pridatia.dealer.bean;

/**
 * The points page: days signed in, points, and the points shop.
 */
public class SignIndexModel {
    private int days;
    private int point;
    private DuibaBean duiba;

    public int getDays() {
        return days;
    }

    public int getPoint() {
        return point;
    }

    public DuibaBean getDuiba() {
        return duiba;
    }

    public static class DuibaBean {
        private int status;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
