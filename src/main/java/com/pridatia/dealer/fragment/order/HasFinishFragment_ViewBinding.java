/*
 * Connects the three views that HasFinishFragment uses to their ids in the inflated layout, and
 * detaches them again. The constructor fills lvOrder, lvSrytSwipe and llNoOrder from the source
 * view. unbind nulls those fields and may run only once per binding.
 */
package com.pridatia.dealer.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class HasFinishFragment_ViewBinding implements Unbinder {
  private HasFinishFragment target;

  @UiThread
  public HasFinishFragment_ViewBinding(HasFinishFragment target, View source) {
    this.target = target;

    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", ListView.class);
    target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
    target.llNoOrder = Utils.findRequiredViewAsType(source, R.id.ll_no_order, "field 'llNoOrder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HasFinishFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOrder = null;
    target.lvSrytSwipe = null;
    target.llNoOrder = null;
  }
}
