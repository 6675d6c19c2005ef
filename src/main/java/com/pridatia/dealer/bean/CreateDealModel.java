package com.pridatia.dealer.bean;

/**
 * A sale just started with a buyer.
 */
public class CreateDealModel {
    private int id;
    private String obj_name;
    private String logo;

    public int getId() {
        return id;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getLogo() {
        return logo;
    }
}
