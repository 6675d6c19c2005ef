/*
 * Binds and releases DistributionLevelActivity's two views. The constructors look up the list and
 * the swipe-refresh layout by id in the source view and assign them to the activity's fields, and
 * unbind clears both fields.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class DistributionLevelActivity_ViewBinding implements Unbinder
{
    private DistributionLevelActivity target;

    @UiThread
    public DistributionLevelActivity_ViewBinding(DistributionLevelActivity target)
    {
        // Without an explicit source view, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DistributionLevelActivity_ViewBinding(DistributionLevelActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.lvLevel = Utils.findRequiredViewAsType(source, R.id.lv_level, "field 'lvLevel'", ListView.class);
        target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DistributionLevelActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail fast.
        this.target = null;

        target.lvLevel = null;
        target.lvSrytSwipe = null;
    }
}
