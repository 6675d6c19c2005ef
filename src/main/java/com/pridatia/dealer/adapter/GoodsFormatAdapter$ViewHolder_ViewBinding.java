/*
 * Connects GoodsFormatAdapter.ViewHolder's three fields to the views in a row: the constructor
 * looks each one up by id and type, and unbind sets them back to null.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, so the row
 * layout must contain all three views.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GoodsFormatAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GoodsFormatAdapter.ViewHolder target;

    @UiThread
    public GoodsFormatAdapter$ViewHolder_ViewBinding(GoodsFormatAdapter.ViewHolder target, View source) {
        this.target = target;

        target.txFormat = Utils.findRequiredViewAsType(source, R.id.tx_format, "field 'txFormat'", TextView.class);
        target.llCancleFormat = Utils.findRequiredViewAsType(source, R.id.ll_cancle_format, "field 'llCancleFormat'", LinearLayout.class);
        target.idFlowlayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'idFlowlayout'", TagFlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsFormatAdapter.ViewHolder target = this.target;
        // A second unbind fails, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txFormat = null;
        target.llCancleFormat = null;
        target.idFlowlayout = null;
    }
}
