/*
 * Binds WantCollectActivity's QR image view, shop-name text view and save button from a view
 * hierarchy, and clears them again on unbind. Clicks on the save button go to the activity's
 * OnClick, and rapid repeat clicks are debounced.
 */
package com.pridatia.dealer.activity.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class WantCollectActivity_ViewBinding implements Unbinder {
  private WantCollectActivity target;

  private View btnSave;

  @UiThread
  public WantCollectActivity_ViewBinding(WantCollectActivity target) {
    // With no explicit source, views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WantCollectActivity_ViewBinding(final WantCollectActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type, and the string names the field in
    // that message.
    target.imgStoreQr = Utils.findRequiredViewAsType(source, R.id.img_store_qr, "field 'imgStoreQr'", ImageView.class);
    target.tvCollectStoreName = Utils.findRequiredViewAsType(source, R.id.tv_collect_store_name, "field 'tvCollectStoreName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'OnClick'");
    btnSave = view;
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
    WantCollectActivity target = this.target;
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStoreQr = null;
    target.tvCollectStoreName = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
