/*
 * Holds unread counts and their times as plain ints that default to 0; the getters and setters
 * only read and write them.
 */
package com.pridatia.dealer.bean;

public class UnreadNews  {

    /**
     * Stored separately from order_count and sys_count; nothing here checks that it equals their
     * sum.
     */
    private int count;
    private int order_count;
    private int sys_count;
    private int sys_time;

    /**
     * An int like sys_time, so it cannot hold a value above Integer.MAX_VALUE.
     */
    private int order_time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getSys_count() {
        return sys_count;
    }

    public void setSys_count(int sys_count) {
        this.sys_count = sys_count;
    }

    public int getSys_time() {
        return sys_time;
    }

    public void setSys_time(int sys_time) {
        this.sys_time = sys_time;
    }

    public int getOrder_time() {
        return order_time;
    }

    public void setOrder_time(int order_time) {
        this.order_time = order_time;
    }
}
