/*
 * Binds the five views of the shipping-status screen into SendStatusActivity's fields by id, and
 * nulls them again in unbind. It has no click handlers. A second unbind throws because target has
 * already been cleared.
 */
package com.pridatia.dealer.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SendStatusActivity_ViewBinding implements Unbinder {
  private SendStatusActivity target;

  @UiThread
  public SendStatusActivity_ViewBinding(SendStatusActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendStatusActivity_ViewBinding(SendStatusActivity target, View source) {
    this.target = target;

    target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tv_send_name, "field 'tvSendName'", TextView.class);
    target.tvSendNum = Utils.findRequiredViewAsType(source, R.id.tv_send_num, "field 'tvSendNum'", TextView.class);
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvSendTime'", TextView.class);
    target.tvNoShip = Utils.findRequiredViewAsType(source, R.id.tv_no_ship, "field 'tvNoShip'", TextView.class);
    target.lvSendStatus = Utils.findRequiredViewAsType(source, R.id.lv_send_status, "field 'lvSendStatus'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendStatusActivity target = this.target;
    // A null target means unbind already ran; it is cleared before the fields, so each binding can
    // be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendName = null;
    target.tvSendNum = null;
    target.tvSendTime = null;
    target.tvNoShip = null;
    target.lvSendStatus = null;
  }
}
