/*
 * Connects WhatMooBeanActivity's wbBean field to the WebView with id wb_bean and releases it in
 * unbind.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class WhatMooBeanActivity_ViewBinding implements Unbinder {
  private WhatMooBeanActivity target;

  @UiThread
  public WhatMooBeanActivity_ViewBinding(WhatMooBeanActivity target) {
    // Looks views up under the window's decor view, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhatMooBeanActivity_ViewBinding(WhatMooBeanActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed wb_bean view makes this throw, naming field wbBean in the
    // message.
    target.wbBean = Utils.findRequiredViewAsType(source, R.id.wb_bean, "field 'wbBean'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatMooBeanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbBean = null;
  }
}
