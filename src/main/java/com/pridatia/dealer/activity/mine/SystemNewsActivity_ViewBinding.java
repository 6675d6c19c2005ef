/*
 * Binds SystemNewsActivity's list view and swipe-refresh layout from a root view, and sets both
 * fields to null again on unbind. The one-argument form uses the window's decor view as root. If
 * either view is missing or has another type, the lookup fails while the binding is being built.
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

public class SystemNewsActivity_ViewBinding implements Unbinder {
  private SystemNewsActivity target;

  @UiThread
  public SystemNewsActivity_ViewBinding(SystemNewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemNewsActivity_ViewBinding(SystemNewsActivity target, View source) {
    this.target = target;

    target.lvSystemNews = Utils.findRequiredViewAsType(source, R.id.lv_system_news, "field 'lvSystemNews'", ListView.class);
    target.srytSwipeListview = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'srytSwipeListview'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemNewsActivity target = this.target;
    // A binding can be cleared only once; calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSystemNews = null;
    target.srytSwipeListview = null;
  }
}
