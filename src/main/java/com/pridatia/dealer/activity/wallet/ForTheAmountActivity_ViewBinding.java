/*
 * Uses ButterKnife to look up the activity's list, swipe layout and empty-state layout under a
 * root view and store them in its fields. unbind clears those fields, and it can run only once per
 * binding.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class ForTheAmountActivity_ViewBinding implements Unbinder {
    private ForTheAmountActivity target;

    @UiThread
    public ForTheAmountActivity_ViewBinding(ForTheAmountActivity target) {
        // With no root given, the activity window's decor view is used, so every id is searched
        // across the whole screen.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForTheAmountActivity_ViewBinding(ForTheAmountActivity target, View source) {
        this.target = target;

        target.lvFortheamountList = Utils.findRequiredViewAsType(source, R.id.lv_fortheamount_list, "field 'lvFortheamountList'", ListView.class);
        target.srytSwipeListview = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'srytSwipeListview'", SwipeRefreshLayout.class);
        target.llNoTodayorder = Utils.findRequiredViewAsType(source, R.id.ll_no_todayorder, "field 'llNoTodayorder'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForTheAmountActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails here instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvFortheamountList = null;
        target.srytSwipeListview = null;
        target.llNoTodayorder = null;
    }
}
