/*
 * Holds one webview_id string, null until set, behind a plain getter and setter.
 */
package com.pridatia.dealer.bean;

public class WebViewLoginModel {

    private String webview_id;

    public String getWebview_id() {
        return webview_id;
    }

    public void setWebview_id(String webview_id) {
        this.webview_id = webview_id;
    }
}
