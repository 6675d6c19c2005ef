/*
 * Wraps one GoodsSpec object. The field name is plural, but it holds a single instance, set by the
 * constructor or setter.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpec;

public class SelGoodsSpecEvent {
    private GoodsSpec goodsSpecs;

    public SelGoodsSpecEvent(GoodsSpec goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }

    public GoodsSpec getGoodsSpecs() {
        return goodsSpecs;
    }

    public void setGoodsSpecs(GoodsSpec goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }
}
