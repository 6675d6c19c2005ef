/*
 * Binds SearchCategoryActivity's cancel view through ButterKnife, sending its clicks to the
 * activity's onClick with debouncing. unbind detaches that listener once and throws if it is
 * called again.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SearchCategoryActivity_ViewBinding implements Unbinder {
  private SearchCategoryActivity target;

  private View llCancleView;

  @UiThread
  public SearchCategoryActivity_ViewBinding(SearchCategoryActivity target) {
    // Searching the window decor view lets the cancel id sit anywhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCategoryActivity_ViewBinding(final SearchCategoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_cancle, "method 'onClick'");
    llCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the view's reference to the activity, which it held through the
    // anonymous listener class.
    llCancleView.setOnClickListener(null);
    llCancleView = null;
  }
}
