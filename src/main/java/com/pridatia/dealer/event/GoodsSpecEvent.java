/*
 * Pairs a list of GoodsSpec objects with a boolean flag. Both are set together in the constructor
 * and can be read or replaced separately.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpec;

import java.util.List;

public class GoodsSpecEvent {
    private List<GoodsSpec> goodsSpecs;
    /**
     * Exposed as isChange() and setChange(boolean), following bean naming for boolean properties.
     */
    private boolean isChange;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public GoodsSpecEvent(List<GoodsSpec> goodsSpecs ,boolean isChange) {
        this.goodsSpecs = goodsSpecs;
        this.isChange = isChange;
    }

    public List<GoodsSpec> getGoodsSpecs() {
        return goodsSpecs;
    }

    public void setGoodsSpecs(List<GoodsSpec> goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }
}
