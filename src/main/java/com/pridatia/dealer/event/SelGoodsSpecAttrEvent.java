package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpec;
import java.util.List;

/**
 * The specs an item has so far, handed to the spec screen.
 */
public class SelGoodsSpecAttrEvent {
    private List<GoodsSpec> goodsSpecs;

    public SelGoodsSpecAttrEvent(List<GoodsSpec> goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }

    public List<GoodsSpec> getGoodsSpecs() {
        return goodsSpecs;
    }
}
