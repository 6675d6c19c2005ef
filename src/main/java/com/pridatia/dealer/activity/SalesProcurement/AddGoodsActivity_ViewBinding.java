/*
 * Binds AddGoodsActivity's image grid, three text fields and submit button from a view tree, and
 * wires the button to the activity's OnClick. The one-argument constructor uses the window's decor
 * view as the root. unbind clears each bound field and the button's listener, and can run only
 * once, because it nulls target.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class AddGoodsActivity_ViewBinding implements Unbinder {
  private AddGoodsActivity target;

  private View btnAddGoodsView;

  @UiThread
  public AddGoodsActivity_ViewBinding(AddGoodsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGoodsActivity_ViewBinding(final AddGoodsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or a view of another type fails during binding.
    target.gvAddGoods = Utils.findRequiredViewAsType(source, R.id.gv_add_goods, "field 'gvAddGoods'", GridView.class);
    target.etGoods = Utils.findRequiredViewAsType(source, R.id.et_goods, "field 'etGoods'", EditText.class);
    target.etGoodsPrice = Utils.findRequiredViewAsType(source, R.id.et_goods_price, "field 'etGoodsPrice'", EditText.class);
    target.etGoodsNum = Utils.findRequiredViewAsType(source, R.id.et_goods_num, "field 'etGoodsNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_add_goods, "method 'OnClick'");
    btnAddGoodsView = view;
    // The debouncing listener drops taps that come in quick succession before they reach OnClick.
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
    AddGoodsActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvAddGoods = null;
    target.etGoods = null;
    target.etGoodsPrice = null;
    target.etGoodsNum = null;

    // The listener is removed before the reference is dropped, so the button no longer holds the
    // activity.
    btnAddGoodsView.setOnClickListener(null);
    btnAddGoodsView = null;
  }
}
