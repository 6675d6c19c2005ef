/*
 * Unlike SelGoodsSpecEvent, which holds one GoodsSpec, holds a whole List of them, stored and
 * returned by reference.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsSpec;

import java.util.List;

public class SelGoodsSpecsEvent {
    private List<GoodsSpec> allGoodsSpecs;

    public List<GoodsSpec> getAllGoodsSpecs() {
        return allGoodsSpecs;
    }

    public void setAllGoodsSpecs(List<GoodsSpec> allGoodsSpecs) {
        this.allGoodsSpecs = allGoodsSpecs;
    }

    public SelGoodsSpecsEvent(List<GoodsSpec> allGoodsSpecs) {
        this.allGoodsSpecs = allGoodsSpecs;
    }
}
