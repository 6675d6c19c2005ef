/*
 * Describes one node of a goods category tree by cate_id and cate_name, with hasSub telling
 * whether children exist below it. level, pid, sort_order, status and type can be stored through
 * setters but not read back; only cate_id, cate_name and hasSub have getters.
 */
package com.pridatia.dealer.bean;

/**
 * One goods category of a level of the category tree; hasSub tells whether it has children.
 */
public class FirstCategory {
    private int cate_id;
    private String cate_name;
    private int level;
    private int pid;
    private int sort_order;
    private int status;
    private int type;
    /**
     * Defaults to false, so a category whose flag was never set reads as having no children.
     */
    private boolean hasSub;

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }
}
