/*
 * Binds the name text and selection icon of SelectSpecAdapter.ViewHolder from a spec row and
 * clears them on unbind. Each lookup uses findRequiredViewAsType, which fails if an id is missing
 * or has another view type. After one unbind, target is null, and another call throws
 * IllegalStateException.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SelectSpecAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectSpecAdapter.ViewHolder target;

  @UiThread
  public SelectSpecAdapter$ViewHolder_ViewBinding(SelectSpecAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
    target.imgSelStatus = Utils.findRequiredViewAsType(source, R.id.img_sel_status, "field 'imgSelStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSpecAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpecName = null;
    target.imgSelStatus = null;
  }
}
