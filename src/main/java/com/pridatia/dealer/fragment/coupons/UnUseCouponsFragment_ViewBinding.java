/*
 * Binds the three view fields of the fragment to views looked up by id under the root view, and
 * nulls them again in unbind. Each lookup throws, naming the field, when a view is missing or of
 * another type. unbind works once: after it, target is null and a repeated call throws.
 */
package com.pridatia.dealer.fragment.coupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class UnUseCouponsFragment_ViewBinding implements Unbinder {
  private UnUseCouponsFragment target;

  @UiThread
  public UnUseCouponsFragment_ViewBinding(UnUseCouponsFragment target, View source) {
    this.target = target;

    target.lvUnuseCoupons = Utils.findRequiredViewAsType(source, R.id.lv_unuse_coupons, "field 'lvUnuseCoupons'", ListView.class);
    target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
    target.llNoUnusedCoupons = Utils.findRequiredViewAsType(source, R.id.ll_no_unused_coupons, "field 'llNoUnusedCoupons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnUseCouponsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes any later unbind fail the check above.
    this.target = null;

    target.lvUnuseCoupons = null;
    target.lvSrytSwipe = null;
    target.llNoUnusedCoupons = null;
  }
}
