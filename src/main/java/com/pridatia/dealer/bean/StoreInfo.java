/*
 * Holds the store profile: audit state, logo, name, category, address, level, note, business
 * licence details, cover and environment pictures. Only dealer_name can be changed after the
 * object is filled, through its setter.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * The store profile.
 */
public class StoreInfo {
    private int audit_status;
    private String logo;
    private String dealer_name;
    /**
     * The categories come as one string, not a list, so any splitting is left to the caller.
     */
    private String second_categories;
    private String address;
    private String level_name;
    private String collecting_note;
    private String business_license;
    private String business_license_name;
    private String business_license_num;
    private String cover;
    /**
     * Null, not empty, when no environment pictures were supplied.
     */
    private List<String> environment_img;

    public int getAudit_status() {
        return audit_status;
    }

    public String getLogo() {
        return logo;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    /**
     * The only setter here, so a changed shop name can be kept in the same object.
     */
    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getSecond_categories() {
        return second_categories;
    }

    public String getAddress() {
        return address;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getCollecting_note() {
        return collecting_note;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public String getBusiness_license_name() {
        return business_license_name;
    }

    public String getBusiness_license_num() {
        return business_license_num;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getEnvironment_img() {
        return environment_img;
    }
}
