/*
 * Carries a list of GoodsClassify objects. The constructor or setter stores it by reference, and
 * the getter hands it back unchanged.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsClassify;

import java.util.List;

public class ChangeGoodsClassifyEvent {
    private List<GoodsClassify> goodsClassifies;

    public List<GoodsClassify> getGoodsClassifies() {
        return goodsClassifies;
    }

    public void setGoodsClassifies(List<GoodsClassify> goodsClassifies) {
        this.goodsClassifies = goodsClassifies;
    }

    public ChangeGoodsClassifyEvent(List<GoodsClassify> goodsClassifies) {
        this.goodsClassifies = goodsClassifies;
    }
}
