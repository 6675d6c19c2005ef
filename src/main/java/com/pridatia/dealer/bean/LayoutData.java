/*
 * Describes the storefront page as an ordered list of components, each with an id, a component
 * name, an attr string and a height, plus a memberUrl for the page.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * The storefront page: its components in order.
 */
public class LayoutData {
    private List<LayoutBean> layout;
    private String memberUrl;

    public List<LayoutBean> getLayout() {
        return layout;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public static class LayoutBean {
        private int id;
        private String component;
        /**
         * attr is one opaque string; any structure inside it has to be parsed by whoever reads it.
         */
        private String attr;
        /**
         * height is a float and defaults to 0 when not filled.
         */
        private float height;

        public int getId() {
            return id;
        }

        public String getComponent() {
            return component;
        }

        public String getAttr() {
            return attr;
        }

        public float getHeight() {
            return height;
        }
    }
}
