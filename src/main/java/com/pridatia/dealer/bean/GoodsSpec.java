/*
 * Holds one spec of a goods category together with the list of its items. Specs order by spec_id,
 * so a list of them can be sorted directly. Both the spec and its items are mutable through
 * setters; status has a getter only.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * A spec of a goods category (such as colour) with its items; specs sort by spec_id.
 */
public class GoodsSpec implements Comparable<GoodsSpec> {
    private int spec_id;
    private int shop_id;
    private String name;
    private int cate_id;
    private int member_type;
    private int status;
    private List<SpecItemBean> spec_item;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getStatus() {
        return status;
    }

    public List<SpecItemBean> getSpec_item() {
        return spec_item;
    }

    public void setSpec_item(List<SpecItemBean> spec_item) {
        this.spec_item = spec_item;
    }

    /**
     * Orders by spec_id alone, ascending: spec_id 3 against 7 gives -1, 7 against 3 gives 1, and
     * equal ids give 0 even when names or items differ. Comparing explicitly rather than
     * subtracting avoids int overflow with ids of opposite sign and large size. A null other
     * throws NullPointerException.
     */
    @Override
    public int compareTo(GoodsSpec other) {
        return spec_id < other.spec_id ? -1 : (spec_id == other.spec_id ? 0 : 1);
    }

    /**
     * One item of a spec, such as a single value, carrying its own item_id and the goods_spec_id
     * it belongs to.
     */
    public static class SpecItemBean {
        private int item_id;
        private String item_name;
        private int goods_spec_id;

        public SpecItemBean() {
        }

        /**
         * Builds an item known only by its name; item_id and goods_spec_id stay 0 until set.
         */
        public SpecItemBean(String item_name) {
            this.item_name = item_name;
        }

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public int getGoods_spec_id() {
            return goods_spec_id;
        }

        public void setGoods_spec_id(int goods_spec_id) {
            this.goods_spec_id = goods_spec_id;
        }
    }
}
