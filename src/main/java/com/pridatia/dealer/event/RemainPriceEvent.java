/*
 * Holds an ArrayList of GoodsSpecPrice, the same payload type as GoodsSpecPriceEvent. It keeps the
 * caller's list by reference in the constructor and setter.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpecPrice;

import java.util.ArrayList;

public class RemainPriceEvent {
    private ArrayList<GoodsSpecPrice> goodsSpecPrices;

    public ArrayList<GoodsSpecPrice> getGoodsSpecPrices() {
        return goodsSpecPrices;
    }

    public void setGoodsSpecPrices(ArrayList<GoodsSpecPrice> goodsSpecPrices) {
        this.goodsSpecPrices = goodsSpecPrices;
    }

    public RemainPriceEvent(ArrayList<GoodsSpecPrice> goodsSpecPrices) {
        this.goodsSpecPrices = goodsSpecPrices;
    }
}
