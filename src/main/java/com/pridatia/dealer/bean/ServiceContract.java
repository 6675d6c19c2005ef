/*
 * Holds a single html_url string, which stays null until it is set.
 */
package com.pridatia.dealer.bean;

public class ServiceContract {

    private String html_url;

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }
}
