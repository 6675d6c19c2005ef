/*
 * Binds MysalesFragment's list, swipe layout and placeholder from the layout, and sends debounced
 * placeholder clicks to its OnClick. unbind nulls the fields, removes the listener and throws if
 * bindings were already cleared.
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

public class MysalesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between the constructor and unbind.
   */
  private MysalesFragment target;

  /**
   * The placeholder view, kept so unbind can detach its click listener.
   */
  private View view2131559269;

  @UiThread
  public MysalesFragment_ViewBinding(final MysalesFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or the view has another type.
    target.lvMySales = Utils.findRequiredViewAsType(source, R.id.lv_my_sales, "field 'lvMySales'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_my_sales, "field 'llMySales' and method 'OnClick'");
    target.llMySales = Utils.castView(view, R.id.ll_my_sales, "field 'llMySales'", LinearLayout.class);
    view2131559269 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before they reach OnClick.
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
    MysalesFragment target = this.target;
    // Unbinding twice throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMySales = null;
    target.mSwipeRefreshLayout = null;
    target.llMySales = null;

    // Detaching the listener releases its hold on the fragment.
    view2131559269.setOnClickListener(null);
    view2131559269 = null;
  }
}
