/*
 * Links SpreadDetailActivity's three annotated view fields to views in its layout by id, and
 * unbind sets them back to null. The one-argument constructor searches the activity's decor view,
 * and the other searches the view passed in. Calling unbind a second time throws
 * IllegalStateException because target is already null.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SpreadDetailActivity_ViewBinding implements Unbinder {
  private SpreadDetailActivity target;

  @UiThread
  public SpreadDetailActivity_ViewBinding(SpreadDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpreadDetailActivity_ViewBinding(SpreadDetailActivity target, View source) {
    this.target = target;

    // Throws if the id is not found or the view is not the given class. The quoted text names the
    // field in that message.
    target.lvSpread = Utils.findRequiredViewAsType(source, R.id.lv_spread, "field 'lvSpread'", ListView.class);
    target.srytSwipeListview = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'srytSwipeListview'", SwipeRefreshLayout.class);
    target.tvNoRecord = Utils.findRequiredViewAsType(source, R.id.tv_no_record, "field 'tvNoRecord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpreadDetailActivity target = this.target;
    // Stops a second unbind from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSpread = null;
    target.srytSwipeListview = null;
    target.tvNoRecord = null;
  }
}
