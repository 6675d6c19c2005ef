/*
 * Binds the order-detail activity's views and click handlers with ButterKnife, and releases them
 * again. The constructor looks up each view by id in the source view and stores it in the matching
 * field of the activity. Six views get a click listener that forwards to the activity's single
 * onClick, and each of those views is also kept in a field here. unbind() reverses all of this
 * once: it nulls the activity's fields, then detaches and forgets the six listened views, and a
 * second call throws.
 */
package com.pridatia.dealer.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind(), which is how a repeated unbind is
   * detected.
   */
  private OrderDetailActivity target;

  /**
   * Each of these six fields keeps one view that received a click listener, so unbind() can detach
   * it later; two of those views have no field on the activity, so this is their only reference.
   */
  private View view2131558857;

  private View view2131558856;

  private View view2131558855;

  private View view2131558834;

  private View view2131558830;

  private View view2131558843;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set or every
   * required lookup fails.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view is not of the given
    // class; the quoted text only names the field in that error message.
    target.tvOrderdetailNote = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_note, "field 'tvOrderdetailNote'", TextView.class);
    target.tvOrderdetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_status, "field 'tvOrderdetailStatus'", TextView.class);
    target.tvOrderdetailSn = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_sn, "field 'tvOrderdetailSn'", TextView.class);
    target.tvOrderdetailTime = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_time, "field 'tvOrderdetailTime'", TextView.class);
    target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tv_send_name, "field 'tvSendName'", TextView.class);
    target.tvSendSn = Utils.findRequiredViewAsType(source, R.id.tv_send_sn, "field 'tvSendSn'", TextView.class);
    target.tvSendType = Utils.findRequiredViewAsType(source, R.id.tv_send_type, "field 'tvSendType'", TextView.class);
    target.tvOrderdetailName = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_name, "field 'tvOrderdetailName'", TextView.class);
    target.tvOrderdetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_address, "field 'tvOrderdetailAddress'", TextView.class);
    target.tvOrderdetailPhone = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_phone, "field 'tvOrderdetailPhone'", TextView.class);
    target.tvBuyerTalk = Utils.findRequiredViewAsType(source, R.id.tv_buyer_talk, "field 'tvBuyerTalk'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.tvGoodsPrince = Utils.findRequiredViewAsType(source, R.id.tv_goods_prince, "field 'tvGoodsPrince'", TextView.class);
    target.tvOnSale = Utils.findRequiredViewAsType(source, R.id.tv_on_sale, "field 'tvOnSale'", TextView.class);
    target.tvPlatformSale = Utils.findRequiredViewAsType(source, R.id.tv_platform_sale, "field 'tvPlatformSale'", TextView.class);
    target.tvSendMoney = Utils.findRequiredViewAsType(source, R.id.tv_send_money, "field 'tvSendMoney'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvNoSend = Utils.findRequiredViewAsType(source, R.id.tv_no_send, "field 'tvNoSend'", TextView.class);
    target.tvBuyer = Utils.findRequiredViewAsType(source, R.id.tv_buyer, "field 'tvBuyer'", TextView.class);
    target.tvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tvRemarks'", TextView.class);
    target.tvPayTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'tvPayTitle'", TextView.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'llRemark'", LinearLayout.class);
    target.llHaveSend = Utils.findRequiredViewAsType(source, R.id.ll_have_send, "field 'llHaveSend'", LinearLayout.class);
    // The lookup and the cast are split here because this view is used both as a field and as a
    // click source; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_order_note, "field 'llOrderNote' and method 'onClick'");
    target.llOrderNote = Utils.castView(view, R.id.ll_order_note, "field 'llOrderNote'", LinearLayout.class);
    view2131558857 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same target.onClick, so the activity must tell the clicked
        // row apart by its view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_check, "field 'llOrderCheck' and method 'onClick'");
    target.llOrderCheck = Utils.castView(view, R.id.ll_order_check, "field 'llOrderCheck'", LinearLayout.class);
    view2131558856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_send, "field 'llOrderSend' and method 'onClick'");
    target.llOrderSend = Utils.castView(view, R.id.ll_order_send, "field 'llOrderSend'", LinearLayout.class);
    view2131558855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_orderdetail_send, "field 'llOrderdetailSend' and method 'onClick'");
    target.llOrderdetailSend = Utils.castView(view, R.id.ll_orderdetail_send, "field 'llOrderdetailSend'", LinearLayout.class);
    view2131558834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llPlant = Utils.findRequiredViewAsType(source, R.id.ll_plant, "field 'llPlant'", LinearLayout.class);
    // This row is bound only for its click, so the activity gets no field for it and
    // view2131558830 is its only reference.
    view = Utils.findRequiredView(source, R.id.ll_orderdetail_status, "method 'onClick'");
    view2131558830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_connect_saler, "method 'onClick'");
    view2131558843 = view;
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
    OrderDetailActivity target = this.target;
    // Calling unbind() a second time, or after a failed bind, is an error rather than a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the activity is released even if a later step throws.
    this.target = null;

    // After this point the activity's view fields are null, so any code that runs after unbind()
    // must not touch them.
    target.tvOrderdetailNote = null;
    target.tvOrderdetailStatus = null;
    target.tvOrderdetailSn = null;
    target.tvOrderdetailTime = null;
    target.tvSendName = null;
    target.tvSendSn = null;
    target.tvSendType = null;
    target.tvOrderdetailName = null;
    target.tvOrderdetailAddress = null;
    target.tvOrderdetailPhone = null;
    target.tvBuyerTalk = null;
    target.tvGoodsNum = null;
    target.tvGoodsPrince = null;
    target.tvOnSale = null;
    target.tvPlatformSale = null;
    target.tvSendMoney = null;
    target.tvPayMoney = null;
    target.tvNoSend = null;
    target.tvBuyer = null;
    target.tvRemarks = null;
    target.tvPayTitle = null;
    target.llRemark = null;
    target.llHaveSend = null;
    target.llOrderNote = null;
    target.llOrderCheck = null;
    target.llOrderSend = null;
    target.layoutContainer = null;
    target.llOrderdetailSend = null;
    target.llPlant = null;

    // Each listener holds the activity, so removing the listeners breaks the reference from the
    // views back to it.
    view2131558857.setOnClickListener(null);
    view2131558857 = null;
    view2131558856.setOnClickListener(null);
    view2131558856 = null;
    view2131558855.setOnClickListener(null);
    view2131558855 = null;
    view2131558834.setOnClickListener(null);
    view2131558834 = null;
    view2131558830.setOnClickListener(null);
    view2131558830 = null;
    view2131558843.setOnClickListener(null);
    view2131558843 = null;
  }
}
