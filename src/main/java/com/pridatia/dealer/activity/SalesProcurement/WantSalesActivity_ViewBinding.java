/*
 * Binds WantSalesActivity's views by id and routes clicks on its two result rows to the activity's
 * OnClick method. Each lookup uses a required-view helper, which fails when an id is missing or
 * has the wrong type. The two row views are also kept in their own fields, so unbind can detach
 * their listeners after it clears the activity's references. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class WantSalesActivity_ViewBinding implements Unbinder {
  private WantSalesActivity target;

  private View viewLlRepaie;
  private View viewLlDealer;

  @UiThread
  public WantSalesActivity_ViewBinding(WantSalesActivity target) {
    // The activity's decor view is the root searched for every id below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WantSalesActivity_ViewBinding(final WantSalesActivity target, View source) {
    this.target = target;

    View view;
    target.etSaleAccount = Utils.findRequiredViewAsType(source, R.id.et_sale_account, "field 'etSaleAccount'", EditText.class);
    target.imgRepairLogo = Utils.findRequiredViewAsType(source, R.id.img_repair_logo, "field 'imgRepairLogo'", ImageView.class);
    target.tvRepairName = Utils.findRequiredViewAsType(source, R.id.tv_repair_name, "field 'tvRepairName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_repaie, "field 'llRepaie' and method 'OnClick'");
    target.llRepaie = Utils.castView(view, R.id.ll_repaie, "field 'llRepaie'", LinearLayout.class);
    viewLlRepaie = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the rest to target.OnClick,
    // which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.imgDealerLogo = Utils.findRequiredViewAsType(source, R.id.img_dealer_logo, "field 'imgDealerLogo'", ImageView.class);
    target.tvDealerName = Utils.findRequiredViewAsType(source, R.id.tv_dealer_name, "field 'tvDealerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dealer, "field 'llDealer' and method 'OnClick'");
    target.llDealer = Utils.castView(view, R.id.ll_dealer, "field 'llDealer'", LinearLayout.class);
    viewLlDealer = view;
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
    WantSalesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind fail the check above.
    this.target = null;

    target.etSaleAccount = null;
    target.imgRepairLogo = null;
    target.tvRepairName = null;
    target.llRepaie = null;
    target.imgDealerLogo = null;
    target.tvDealerName = null;
    target.llDealer = null;

    // Listeners are removed through the saved views, because the activity's matching fields were
    // already nulled above.
    viewLlRepaie.setOnClickListener(null);
    viewLlRepaie = null;
    viewLlDealer.setOnClickListener(null);
    viewLlDealer = null;
  }
}
