/*
 * Holds one address as received, with display names and numeric ids for province, city and area.
 * It is Serializable so it can travel in an Intent or Bundle, and it has no setters.
 */
package com.pridatia.dealer.bean;

import java.io.Serializable;

/**
 * A shipping address of the member.
 */
public class AddressListModel implements Serializable {
    private int id;
    private String consignee;
    private String phone;
    /**
     * Display names of the region. The int fields province, city and area hold the matching ids.
     */
    private String r_province;
    private String r_city;
    private String r_area;
    private String address;
    private int postcode;
    private int province;
    private int city;
    private int area;
    /**
     * An int flag, not a boolean, so callers compare it to a number.
     */
    private int is_default;

    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getR_province() {
        return r_province;
    }

    public String getR_city() {
        return r_city;
    }

    public String getR_area() {
        return r_area;
    }

    public String getAddress() {
        return address;
    }

    public int getPostcode() {
        return postcode;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public int getIs_default() {
        return is_default;
    }
}
