/*
 * Binds the two TextViews of RealNameCertificationActivity, tvAppliy and tvIdcard, by looking them
 * up under a root view, and clears them again in unbind. The one-argument constructor uses the
 * window's decor view as that root. A missing view, or one of another type, makes
 * findRequiredViewAsType fail while the binding is being built.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class RealNameCertificationActivity_ViewBinding implements Unbinder {
  private RealNameCertificationActivity target;

  @UiThread
  public RealNameCertificationActivity_ViewBinding(RealNameCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameCertificationActivity_ViewBinding(RealNameCertificationActivity target,
      View source) {
    this.target = target;

    target.tvAppliy = Utils.findRequiredViewAsType(source, R.id.tv_appliy, "field 'tvAppliy'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameCertificationActivity target = this.target;
    // A binding can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppliy = null;
    target.tvIdcard = null;
  }
}
