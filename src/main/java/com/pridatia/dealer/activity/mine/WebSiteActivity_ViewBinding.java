/*
 * Binds WebSiteActivity's single WebView field to the view with id wb_website and clears it on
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

public class WebSiteActivity_ViewBinding implements Unbinder {
  private WebSiteActivity target;

  @UiThread
  public WebSiteActivity_ViewBinding(WebSiteActivity target) {
    // Searches the activity's decor view, so setContentView must have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebSiteActivity_ViewBinding(WebSiteActivity target, View source) {
    this.target = target;

    target.wbWebsite = Utils.findRequiredViewAsType(source, R.id.wb_website, "field 'wbWebsite'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebSiteActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field is nulled; the WebView itself is not destroyed here.
    target.wbWebsite = null;
  }
}
