package com.pridatia.dealer.bean;

/**
 * A goods item added to a sale.
 */
public class ProductInfoModel {
    private int id;
    private String img;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
