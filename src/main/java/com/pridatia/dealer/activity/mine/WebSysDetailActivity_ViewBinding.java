/*
 * Binds the wbWebsite field of WebSysDetailActivity to the WebView with id wb_website, and nulls
 * it again in unbind.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class WebSysDetailActivity_ViewBinding implements Unbinder {
  private WebSysDetailActivity target;

  @UiThread
  public WebSysDetailActivity_ViewBinding(WebSysDetailActivity target) {
    // The decor view serves as lookup root, so this must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebSysDetailActivity_ViewBinding(WebSysDetailActivity target, View source) {
    this.target = target;

    // Throws if wb_website is absent or is not a WebView.
    target.wbWebsite = Utils.findRequiredViewAsType(source, R.id.wb_website, "field 'wbWebsite'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebSysDetailActivity target = this.target;
    // A cleared binding rejects further unbind calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbWebsite = null;
  }
}
