/*
 * Describes one goods group of the shop by class_id, class_name and count, with a checked flag for
 * the screen's selection.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

/**
 * One goods group of the shop; checked is the screen's own mark.
 */
public class GoodsClassify implements Serializable {
    private int class_id;
    private String class_name;
    /**
     * count has a getter but no setter, unlike the id, name and checked, so it keeps whatever it
     * was filled with.
     */
    private int count;
    private boolean checked;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
