/*
 * Binds SpreadIncomeActivity's three text views by id and wires the title bar's right button to
 * the activity's OnClick through a debouncing listener. unbind reverses both. Each instance serves
 * one target, and unbind may run only once.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SpreadIncomeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private SpreadIncomeActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View btnTitlebarRightView;

  @UiThread
  public SpreadIncomeActivity_ViewBinding(SpreadIncomeActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the window, including
    // the title bar, can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpreadIncomeActivity_ViewBinding(final SpreadIncomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so layout
    // mismatches fail at bind time.
    target.tvSpreadIncome = Utils.findRequiredViewAsType(source, R.id.tv_spread_income, "field 'tvSpreadIncome'", TextView.class);
    target.tvSpreadRuleTitle = Utils.findRequiredViewAsType(source, R.id.tv_spread_rule_title, "field 'tvSpreadRuleTitle'", TextView.class);
    target.tvSpreadRule = Utils.findRequiredViewAsType(source, R.id.tv_spread_rule, "field 'tvSpreadRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_titlebar_right, "method 'OnClick'");
    btnTitlebarRightView = view;
    // The debouncing listener collapses rapid repeat taps into one call to OnClick.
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
    SpreadIncomeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpreadIncome = null;
    target.tvSpreadRuleTitle = null;
    target.tvSpreadRule = null;

    // Removing the listener drops the anonymous listener's reference to the activity before the
    // view reference is cleared.
    btnTitlebarRightView.setOnClickListener(null);
    btnTitlebarRightView = null;
  }
}
