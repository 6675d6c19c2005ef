/*
 * Describes the service the shop can buy: id, shop_name, name, month and price. month and price
 * are kept as text, so working out a price per month needs both parsed.
 */
package com.pridatia.dealer.bean;

/**
 * The subscription service the shop can buy.
 */
public class ServiceInfoModel {
    private int id;
    private String shop_name;
    private String name;
    private String month;
    private String price;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getName() {
        return name;
    }

    public String getMonth() {
        return month;
    }

    public String getPrice() {
        return price;
    }
}
