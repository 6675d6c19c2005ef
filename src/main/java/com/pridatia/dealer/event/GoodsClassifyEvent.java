/*
 * Holds a List of GoodsClassify given to the constructor. The getter returns that same list, and
 * the setter can swap it.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsClassify;

import java.util.List;

public class GoodsClassifyEvent {
    private List<GoodsClassify> goodsClassifies;

    public GoodsClassifyEvent(List<GoodsClassify> goodsClassifies) {
        this.goodsClassifies = goodsClassifies;
    }

    public List<GoodsClassify> getGoodsClassifies() {
        return goodsClassifies;
    }

    public void setGoodsClassifies(List<GoodsClassify> goodsClassifies) {
        this.goodsClassifies = goodsClassifies;
    }
}
