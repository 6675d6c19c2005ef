package com.pridatia.dealer.bean;

/**
 * A banner or showcase picture of the storefront and where it leads.
 */
public class ShopProductImageData {
    private String image;
    private int is_web;
    private String linkUrl;

    public String getImage() {
        return image;
    }

    public int getIs_web() {
        return is_web;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
