/*
 * Binds MyProcurementFragment's list, swipe layout and placeholder from the inflated layout, and
 * routes debounced clicks on the placeholder to its OnClick. unbind clears those fields and the
 * listener, and a second call throws.
 */
package com.pridatia.dealer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class MyProcurementFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private MyProcurementFragment target;

  /**
   * The clickable placeholder, kept so unbind can remove its listener.
   */
  private View view2131559265;

  @UiThread
  public MyProcurementFragment_ViewBinding(final MyProcurementFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.lvMyProcurement = Utils.findRequiredViewAsType(source, R.id.lv_my_procurement, "field 'lvMyProcurement'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_my_procurement, "field 'llMyProcurement' and method 'OnClick'");
    target.llMyProcurement = Utils.castView(view, R.id.ll_my_procurement, "field 'llMyProcurement'", LinearLayout.class);
    view2131559265 = view;
    // Butter Knife's DebouncingOnClickListener drops repeated clicks arriving in quick succession,
    // so one tap starts one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProcurementFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMyProcurement = null;
    target.mSwipeRefreshLayout = null;
    target.llMyProcurement = null;

    // Removing the listener drops its reference to the fragment.
    view2131559265.setOnClickListener(null);
    view2131559265 = null;
  }
}
