/*
 * Binds SubscriptionServiceActivity's views and confirm button when constructed and releases them
 * in unbind. The five fields are looked up by id in the given root view. The confirm button
 * forwards clicks to Onclick through a debouncing listener. unbind can run only once, and a second
 * call throws IllegalStateException.
 */
package com.pridatia.dealer.activity.settle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SubscriptionServiceActivity_ViewBinding implements Unbinder {
  private SubscriptionServiceActivity target;

  private View confirmView;

  @UiThread
  public SubscriptionServiceActivity_ViewBinding(SubscriptionServiceActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionServiceActivity_ViewBinding(
          final SubscriptionServiceActivity target, View source) {
    this.target = target;

    View view;
    target.etSubscripteStore = Utils.findRequiredViewAsType(source,
            R.id.et_subscripte_store, "field 'etSubscripteStore'", EditText.class);
    target.etServiceName = Utils.findRequiredViewAsType(source, R.id.et_service_name,
        "field 'etServiceName'", EditText.class);
    target.etTime = Utils.findRequiredViewAsType(source, R.id.et_time, "field 'etTime'", EditText.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvRealPrice = Utils.findRequiredViewAsType(source, R.id.tv_real_price, "field 'tvRealPrice'",
        TextView.class);
    // The description names the target method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'Onclick'");
    confirmView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so one double
    // tap does not call Onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which makes any later unbind throw.
    this.target = null;

    target.etSubscripteStore = null;
    target.etServiceName = null;
    target.etTime = null;
    target.tvPrice = null;
    target.tvRealPrice = null;

    // Removes the listener so the button no longer points back to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
