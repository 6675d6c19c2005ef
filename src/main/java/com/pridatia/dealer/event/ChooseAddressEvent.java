package com.pridatia.dealer.event;

/**
 * The address picked for the store: province, city, area, street and the detail, with its place.
 */
public class ChooseAddressEvent {
    private String[] address;
    private double lat;
    private double lon;

    public ChooseAddressEvent(String[] address, double lat, double lon) {
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String[] getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
