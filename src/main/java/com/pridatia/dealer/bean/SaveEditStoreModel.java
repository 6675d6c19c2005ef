/*
 * Holds a store sent back for changes, as it was filled in: logo, dealer_name and phone, an
 * address split into province, city, area, street and address, and the lat and lon position.
 */
package com.pridatia.dealer.bean;

/**
 * A store sent back for changes, as it was filled in.
 */
public class SaveEditStoreModel {
    private String logo;
    private String dealer_name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String street;
    private String address;
    /**
     * lat and lon are doubles defaulting to 0.0, so a store with no position reads as 0, 0 rather
     * than as missing.
     */
    private double lat;
    private double lon;

    public String getLogo() {
        return logo;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
