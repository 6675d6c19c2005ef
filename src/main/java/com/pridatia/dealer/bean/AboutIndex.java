package com.pridatia.dealer.bean;

/**
 * About the app: its name, page and site.
 */
public class AboutIndex {
    private String site_name;
    private String html_url;
    private String site_url;

    public String getSite_name() {
        return site_name;
    }

    public String getHtml_url() {
        return html_url;
    }

    public String getSite_url() {
        return site_url;
    }
}
