/*
 * Finds the ten views of a MySalesAdapter.ViewHolder in a row view by layout id and stores them in
 * the holder's fields, then clears those fields on unbind. The constructor needs a row whose
 * layout holds every id, each with a view of the expected class, because every required lookup
 * throws otherwise. unbind may run only once per binding: it nulls target first, so a second call
 * throws IllegalStateException.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class MySalesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MySalesAdapter.ViewHolder target;

  @UiThread
  public MySalesAdapter$ViewHolder_ViewBinding(MySalesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message raised when the id is absent
    // from source or its view has another type.
    target.imgMysalesHead = Utils.findRequiredViewAsType(source, R.id.img_mysales_head, "field 'imgMysalesHead'", ImageView.class);
    target.tvMysalesName = Utils.findRequiredViewAsType(source, R.id.tv_mysales_name, "field 'tvMysalesName'", TextView.class);
    target.tvMysalesTime = Utils.findRequiredViewAsType(source, R.id.tv_mysales_time, "field 'tvMysalesTime'", TextView.class);
    target.tvMysalesStatus = Utils.findRequiredViewAsType(source, R.id.tv_mysales_status, "field 'tvMysalesStatus'", TextView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    target.tvMysalesAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_mysales_all_money, "field 'tvMysalesAllMoney'", TextView.class);
    target.llMysalesList = Utils.findRequiredViewAsType(source, R.id.ll_mysales_list, "field 'llMysalesList'", LinearLayout.class);
    target.tvMysalesGopay = Utils.findRequiredViewAsType(source, R.id.tv_mysales_gopay, "field 'tvMysalesGopay'", TextView.class);
    target.rlMysalesGopay = Utils.findRequiredViewAsType(source, R.id.rl_mysales_gopay, "field 'rlMysalesGopay'", RelativeLayout.class);
    target.tvSalesLines = Utils.findRequiredViewAsType(source, R.id.tv_sales_lines, "field 'tvSalesLines'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared before the holder's views are released, so the
    // state check and the clearing stay in step.
    MySalesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMysalesHead = null;
    target.tvMysalesName = null;
    target.tvMysalesTime = null;
    target.tvMysalesStatus = null;
    target.layoutContainer = null;
    target.tvMysalesAllMoney = null;
    target.llMysalesList = null;
    target.tvMysalesGopay = null;
    target.rlMysalesGopay = null;
    target.tvSalesLines = null;
  }
}
