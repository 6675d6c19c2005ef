/*
 * Binds the send-goods screen's views into SendGoodsActivity's fields and sends clicks on five
 * views to the activity's single onClick method. The constructor looks up each view by id in the
 * given root. The five clickable views are also kept in this class's own fields, so unbind can
 * remove their listeners after the activity's fields are nulled. unbind may run only once: it
 * clears target first, and a second call throws.
 */
package com.pridatia.dealer.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SendGoodsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; a null value is how unbind detects that
   * bindings were already cleared.
   */
  private SendGoodsActivity target;

  /**
   * Raw views kept only to detach their click listeners in unbind; imgScanView has no matching
   * activity field, so this is the only reference to it.
   */
  private View tvSelectSendView;
  private View tvSelectNoView;
  private View etEmsView;
  private View btnConfirmView;
  private View imgScanView;

  @UiThread
  public SendGoodsActivity_ViewBinding(SendGoodsActivity target) {
    // The window's decor view is used as the lookup root, so any view in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendGoodsActivity_ViewBinding(final SendGoodsActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if the id is missing or the view is not of the given
    // class; the quoted text only names the field in that error.
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsAddress = Utils.findRequiredViewAsType(source, R.id.tv_goods_address, "field 'tvGoodsAddress'", TextView.class);
    target.tvGoodsPhone = Utils.findRequiredViewAsType(source, R.id.tv_goods_phone, "field 'tvGoodsPhone'", TextView.class);
    target.tvGoodsSn = Utils.findRequiredViewAsType(source, R.id.tv_goods_sn, "field 'tvGoodsSn'", TextView.class);
    target.tvGoodsTime = Utils.findRequiredViewAsType(source, R.id.tv_goods_time, "field 'tvGoodsTime'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    // Views that are both fields and click targets are found once, then cast, so the field and the
    // listener share one lookup.
    View view = Utils.findRequiredView(source, R.id.tv_select_send, "field 'tvSelectSend' and method 'onClick'");
    target.tvSelectSend = Utils.castView(view, R.id.tv_select_send, "field 'tvSelectSend'", TextView.class);
    tvSelectSendView = view;
    // Every listener forwards to the same target.onClick, so that method must tell the views apart
    // by the clicked view's id; the debouncing base class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_no, "field 'tvSelectNo' and method 'onClick'");
    target.tvSelectNo = Utils.castView(view, R.id.tv_select_no, "field 'tvSelectNo'", TextView.class);
    tvSelectNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The express-company EditText gets a click listener as well as a field, so tapping it reaches
    // onClick like the other clickable views.
    view = Utils.findRequiredView(source, R.id.et_ems, "field 'etEms' and method 'onClick'");
    target.etEms = Utils.castView(view, R.id.et_ems, "field 'etEms'", EditText.class);
    etEmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etEmsNo = Utils.findRequiredViewAsType(source, R.id.et_ems_no, "field 'etEmsNo'", EditText.class);
    target.llSendInfo = Utils.findRequiredViewAsType(source, R.id.ll_send_info, "field 'llSendInfo'", LinearLayout.class);
    target.llNoSend = Utils.findRequiredViewAsType(source, R.id.ll_no_send, "field 'llNoSend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlSelectBg = Utils.findRequiredViewAsType(source, R.id.rl_select_bg, "field 'rlSelectBg'", RelativeLayout.class);
    // The scan icon is bound only for its click; no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.img_scan, "method 'onClick'");
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendGoodsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind fails at the check above instead
    // of running twice.
    this.target = null;

    target.tvGoodsName = null;
    target.tvGoodsAddress = null;
    target.tvGoodsPhone = null;
    target.tvGoodsSn = null;
    target.tvGoodsTime = null;
    target.tvGoodsNum = null;
    target.tvSelectSend = null;
    target.tvSelectNo = null;
    target.etEms = null;
    target.etEmsNo = null;
    target.llSendInfo = null;
    target.llNoSend = null;
    target.btnConfirm = null;
    target.rlSelectBg = null;

    // Removing each listener drops the anonymous listener objects, which capture the activity,
    // from views that may outlive this binding.
    tvSelectSendView.setOnClickListener(null);
    tvSelectSendView = null;
    tvSelectNoView.setOnClickListener(null);
    tvSelectNoView = null;
    etEmsView.setOnClickListener(null);
    etEmsView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
  }
}
