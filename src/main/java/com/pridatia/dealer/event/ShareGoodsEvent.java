/*
 * Wraps one GoodsList.DataBean, the nested type from GoodsList, passed to the constructor and
 * readable or replaceable through the accessors.
 */
package com.pridatia.dealer.event;

import com.pridatia.dealer.bean.GoodsList;

public class ShareGoodsEvent {

    private GoodsList.DataBean dataBean;

    public GoodsList.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(GoodsList.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public ShareGoodsEvent(GoodsList.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
