package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class OrderNewsActivity_ViewBinding implements Unbinder {
    private OrderNewsActivity target;

    @UiThread
    public OrderNewsActivity_ViewBinding(OrderNewsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderNewsActivity_ViewBinding(OrderNewsActivity target, View source) {
        this.target = target;

        target.lvOrderNews = Utils.findRequiredViewAsType(source, R.id.lv_order_news, "field 'lvOrderNews'", ListView.class);
        target.srytSwipeListview = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'srytSwipeListview'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderNewsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvOrderNews = null;
        target.srytSwipeListview = null;
    }
}
