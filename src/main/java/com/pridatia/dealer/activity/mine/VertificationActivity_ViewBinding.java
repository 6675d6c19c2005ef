/*
 * Wires VertificationActivity to its layout: the constructor looks up the six views into the
 * activity's fields and hooks both buttons to its onClick, and unbind releases all of it. unbind
 * may run only once per instance.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class VertificationActivity_ViewBinding implements Unbinder {
  private VertificationActivity target;

  /**
   * The two buttons are kept so unbind can clear their listeners.
   */
  private View view2131558622;

  private View view2131559148;

  @UiThread
  public VertificationActivity_ViewBinding(VertificationActivity target) {
    // Uses the window's decor view as the root to search, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VertificationActivity_ViewBinding(final VertificationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.etAddbankName = Utils.findRequiredViewAsType(source, R.id.et_addbank_name, "field 'etAddbankName'", EditText.class);
    target.etAddbankIdcard = Utils.findRequiredViewAsType(source, R.id.et_addbank_idcard, "field 'etAddbankIdcard'", EditText.class);
    target.etAddbankCard = Utils.findRequiredViewAsType(source, R.id.et_addbank_card, "field 'etAddbankCard'", EditText.class);
    target.etAddbankTel = Utils.findRequiredViewAsType(source, R.id.et_addbank_tel, "field 'etAddbankTel'", EditText.class);
    target.layoutGoVerify = Utils.findRequiredViewAsType(source, R.id.layout_go_verify, "field 'layoutGoVerify'", LinearLayout.class);
    target.layoutVerify = Utils.findRequiredViewAsType(source, R.id.layout_verify, "field 'layoutVerify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_addbank_confirm, "method 'onClick'");
    view2131558622 = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous one is handled,
    // and both buttons route to the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_verify, "method 'onClick'");
    view2131559148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VertificationActivity target = this.target;
    // A second call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddbankName = null;
    target.etAddbankIdcard = null;
    target.etAddbankCard = null;
    target.etAddbankTel = null;
    target.layoutGoVerify = null;
    target.layoutVerify = null;

    view2131558622.setOnClickListener(null);
    view2131558622 = null;
    view2131559148.setOnClickListener(null);
    view2131559148 = null;
  }
}
