/*
 * Holds two strings, a shop URL and a shop QR URL, set together by the constructor. They are
 * stored exactly as given, with no check of their form.
 */
package com.pridatia.dealer.event;

public class ShareEvent {
    private String shopUrl;
    private String shopQrUrl;

    public ShareEvent(String shopUrl, String shopQrUrl) {
        this.shopUrl = shopUrl;
        this.shopQrUrl = shopQrUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopQrUrl() {
        return shopQrUrl;
    }

    public void setShopQrUrl(String shopQrUrl) {
        this.shopQrUrl = shopQrUrl;
    }
}
