/*
 * Connects the detail activity's view fields to its layout and later disconnects them. A
 * constructor looks up each bound id in a root view, checks its type and assigns it to the
 * matching field of the activity. unbind drops the activity reference, then sets each of those
 * view fields back to null. The constructor must run before the activity reads any view field, and
 * unbind may run only once per binding.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class TransactionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings have already been cleared.
   */
  private TransactionDetailActivity target;

  @UiThread
  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
    this.target = target;

    // The quoted text exists only for error messages; the id and class decide the lookup.
    target.tvTopupReal = Utils.findRequiredViewAsType(source, R.id.tv_topup_real, "field 'tvTopupReal'", TextView.class);
    target.tvTopupMoney = Utils.findRequiredViewAsType(source, R.id.tv_topup_money, "field 'tvTopupMoney'", TextView.class);
    target.tvTopupType = Utils.findRequiredViewAsType(source, R.id.tv_topup_type, "field 'tvTopupType'", TextView.class);
    target.tvTopupStatus = Utils.findRequiredViewAsType(source, R.id.tv_topup_status, "field 'tvTopupStatus'", TextView.class);
    target.tvTopupTime = Utils.findRequiredViewAsType(source, R.id.tv_topup_time, "field 'tvTopupTime'", TextView.class);
    target.tvTopupPayway = Utils.findRequiredViewAsType(source, R.id.tv_topup_payway, "field 'tvTopupPayway'", TextView.class);
    target.tvTopupOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_topup_order_sn, "field 'tvTopupOrderSn'", TextView.class);
    target.tvWithdrawalReal = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_real, "field 'tvWithdrawalReal'", TextView.class);
    target.tvWithdrawalMoney = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_money, "field 'tvWithdrawalMoney'", TextView.class);
    target.tvWithdrawalType = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_type, "field 'tvWithdrawalType'", TextView.class);
    target.tvWithdrawalStatus = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_status, "field 'tvWithdrawalStatus'", TextView.class);
    target.tvWithdrawalTime = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_time, "field 'tvWithdrawalTime'", TextView.class);
    target.tvWhereType = Utils.findRequiredViewAsType(source, R.id.tv_where_type, "field 'tvWhereType'", TextView.class);
    // llType and llWhere are bound like the other views even though the activity's own code shown
    // here never reads them.
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.tvWithdrawalBank = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_bank, "field 'tvWithdrawalBank'", TextView.class);
    target.llWhere = Utils.findRequiredViewAsType(source, R.id.ll_where, "field 'llWhere'", LinearLayout.class);
    target.tvWithdrawalOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_order_sn, "field 'tvWithdrawalOrderSn'", TextView.class);
    target.tvServiceReal = Utils.findRequiredViewAsType(source, R.id.tv_service_real, "field 'tvServiceReal'", TextView.class);
    target.tvServiceMoney = Utils.findRequiredViewAsType(source, R.id.tv_service_money, "field 'tvServiceMoney'", TextView.class);
    target.tvDealAmount = Utils.findRequiredViewAsType(source, R.id.tv_deal_amount, "field 'tvDealAmount'", TextView.class);
    target.llDealAmount = Utils.findRequiredViewAsType(source, R.id.ll_deal_amount, "field 'llDealAmount'", LinearLayout.class);
    target.tvCouponsMoney = Utils.findRequiredViewAsType(source, R.id.tv_coupons_money, "field 'tvCouponsMoney'", TextView.class);
    target.llCouponsMoney = Utils.findRequiredViewAsType(source, R.id.ll_coupons_money, "field 'llCouponsMoney'", LinearLayout.class);
    target.tvPromoteMoney = Utils.findRequiredViewAsType(source, R.id.tv_promote_money, "field 'tvPromoteMoney'", TextView.class);
    target.llPromoteMoney = Utils.findRequiredViewAsType(source, R.id.ll_promote_money, "field 'llPromoteMoney'", LinearLayout.class);
    target.llTopupDetail = Utils.findRequiredViewAsType(source, R.id.ll_topup_detail, "field 'llTopupDetail'", LinearLayout.class);
    target.llWithdrawalDetail = Utils.findRequiredViewAsType(source, R.id.ll_withdrawal_detail, "field 'llWithdrawalDetail'", LinearLayout.class);
    target.llFailMsg = Utils.findRequiredViewAsType(source, R.id.ll_fail_msg, "field 'llFailMsg'", LinearLayout.class);
    target.llServiceDetail = Utils.findRequiredViewAsType(source, R.id.ll_service_detail, "field 'llServiceDetail'", LinearLayout.class);
    target.llPoundage = Utils.findRequiredViewAsType(source, R.id.ll_poundage, "field 'llPoundage'", LinearLayout.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tv_service_type, "field 'tvServiceType'", TextView.class);
    target.tvPoundage = Utils.findRequiredViewAsType(source, R.id.tv_poundage, "field 'tvPoundage'", TextView.class);
    target.tvServiceStatus = Utils.findRequiredViewAsType(source, R.id.tv_service_status, "field 'tvServiceStatus'", TextView.class);
    target.tvServiceTime = Utils.findRequiredViewAsType(source, R.id.tv_service_time, "field 'tvServiceTime'", TextView.class);
    target.tvServiceBank = Utils.findRequiredViewAsType(source, R.id.tv_service_bank, "field 'tvServiceBank'", TextView.class);
    target.tvServiceOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_service_order_sn, "field 'tvServiceOrderSn'", TextView.class);
    // Each lookup is independent of the others, so the order of these assignments does not change
    // the result.
    target.tvWithdrawalFail = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_fail, "field 'tvWithdrawalFail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the view fields below can still
    // be reached.
    TransactionDetailActivity target = this.target;
    // A second call finds the field already null and throws, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call is rejected by the check above.
    this.target = null;

    // Only the view fields are nulled. The activity's type code and data fields are left
    // unchanged.
    target.tvTopupReal = null;
    target.tvTopupMoney = null;
    target.tvTopupType = null;
    target.tvTopupStatus = null;
    target.tvTopupTime = null;
    target.tvTopupPayway = null;
    target.tvTopupOrderSn = null;
    target.tvWithdrawalReal = null;
    target.tvWithdrawalMoney = null;
    target.tvWithdrawalType = null;
    target.tvWithdrawalStatus = null;
    target.tvWithdrawalTime = null;
    target.tvWhereType = null;
    target.llType = null;
    target.tvWithdrawalBank = null;
    target.llWhere = null;
    target.tvWithdrawalOrderSn = null;
    target.tvServiceReal = null;
    target.tvServiceMoney = null;
    target.tvDealAmount = null;
    target.llDealAmount = null;
    target.tvCouponsMoney = null;
    target.llCouponsMoney = null;
    target.tvPromoteMoney = null;
    target.llPromoteMoney = null;
    target.llTopupDetail = null;
    target.llWithdrawalDetail = null;
    target.llFailMsg = null;
    target.llServiceDetail = null;
    target.llPoundage = null;
    target.tvServiceType = null;
    target.tvPoundage = null;
    target.tvServiceStatus = null;
    target.tvServiceTime = null;
    target.tvServiceBank = null;
    target.tvServiceOrderSn = null;
    // Once this runs, the activity holds no view reference from this binding, and any later read
    // of these fields gives null.
    target.tvWithdrawalFail = null;
  }
}
