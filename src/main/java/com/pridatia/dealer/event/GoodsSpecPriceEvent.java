/*
 * Carries an ArrayList of GoodsSpecPrice. It is declared as ArrayList rather than List, so callers
 * must pass that concrete type, and the reference is stored and returned without copying.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpecPrice;

import java.util.ArrayList;

public class GoodsSpecPriceEvent {
    private ArrayList<GoodsSpecPrice> goodsSpecPrices;

    public GoodsSpecPriceEvent(ArrayList<GoodsSpecPrice> goodsSpecPrices) {
        this.goodsSpecPrices = goodsSpecPrices;
    }

    public ArrayList<GoodsSpecPrice> getGoodsSpecPrices() {
        return goodsSpecPrices;
    }

    public void setGoodsSpecPrices(ArrayList<GoodsSpecPrice> goodsSpecPrices) {
        this.goodsSpecPrices = goodsSpecPrices;
    }
}
