/*
 * Connects ProcurementListActivity's annotated fields and its OnClick handler to views in its
 * layout. The constructor looks up each view by id in source, which is the window's decor view in
 * the one-argument form, and assigns it to the matching target field. It also attaches debouncing
 * click listeners that forward to target.OnClick on the order button and the add-goods row. Those
 * two clickable views are kept in fields so unbind can detach their listeners.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class ProcurementListActivity_ViewBinding implements Unbinder {
  private ProcurementListActivity target;

  private View view2131558923;

  private View view2131558927;

  @UiThread
  public ProcurementListActivity_ViewBinding(ProcurementListActivity target) {
    // Searching the decor view covers the whole window content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcurementListActivity_ViewBinding(final ProcurementListActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception naming the field if the id is not found in
    // source.
    target.imgProcurementHead = Utils.findRequiredViewAsType(source, R.id.img_procurement_head, "field 'imgProcurementHead'", ImageView.class);
    target.tvProcurementName = Utils.findRequiredViewAsType(source, R.id.tv_procurement_name, "field 'tvProcurementName'", TextView.class);
    target.tvProcurementTel = Utils.findRequiredViewAsType(source, R.id.tv_procurement_tel, "field 'tvProcurementTel'", TextView.class);
    // The order button is both a field and a click target, so it is found as a plain View first,
    // then cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.btn_procurement_order, "field 'btnProcurementOrder' and method 'OnClick'");
    target.btnProcurementOrder = Utils.castView(view, R.id.btn_procurement_order, "field 'btnProcurementOrder'", Button.class);
    view2131558923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tvProcurementAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_procurement_all_money, "field 'tvProcurementAllMoney'", TextView.class);
    target.rlProcurementMoney = Utils.findRequiredViewAsType(source, R.id.rl_procurement_money, "field 'rlProcurementMoney'", RelativeLayout.class);
    target.lvProcurementOrder = Utils.findRequiredViewAsType(source, R.id.lv_procurement_order, "field 'lvProcurementOrder'", ListView.class);
    target.rlNoProcurement = Utils.findRequiredViewAsType(source, R.id.rl_no_procurement, "field 'rlNoProcurement'", RelativeLayout.class);
    // The add-goods row is only a click target, so no activity field holds it; view2131558927
    // keeps it only so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.rl_procurement_add_busniess, "method 'OnClick'");
    view2131558927 = view;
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
    ProcurementListActivity target = this.target;
    // Setting target to null first makes any second unbind throw IllegalStateException instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProcurementHead = null;
    target.tvProcurementName = null;
    target.tvProcurementTel = null;
    target.btnProcurementOrder = null;
    target.tvProcurementAllMoney = null;
    target.rlProcurementMoney = null;
    target.lvProcurementOrder = null;
    target.rlNoProcurement = null;

    // Removing the listeners stops clicks from reaching the activity after it has been unbound.
    view2131558923.setOnClickListener(null);
    view2131558923 = null;
    view2131558927.setOnClickListener(null);
    view2131558927 = null;
  }
}
