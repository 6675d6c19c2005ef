/*
 * Shows one order's detail to the dealer and opens the screens that act on it. initData settles
 * the order id, taken from the intent or from a push message. onResume reloads the order each time
 * the screen comes back, and orderDetailInfo fills the views from the parsed reply. It also stores
 * the phone, shipping and remark state that the click handlers read later. Clicks open the status,
 * tracking, send-goods and note screens with the order id, or offer to call the consignee, asking
 * for the call permission first when it is not yet granted.
 */
package com.pridatia.dealer.activity.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.OrderDetailModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Id of the order shown here; each request and each screen opened from here receives it.
	 */
	private int order_id;
	/**
	 * Consignee phone from the last load; it is null until a load succeeds, and it serves both as
	 * the dialog text and as the number dialed.
	 */
	private String phone;
	/**
	 * Shipping block and its code from the last load. A code of "0" is handled like having no
	 * tracking: the tracking screen is not opened and the trace rows stay hidden.
	 */
	private OrderDetailModel.ShippingBean shipping;
	private String shipping_code;
	/**
	 * Remark state from the last load, handed to the note screen so it opens with the current
	 * text.
	 */
	private String remarks;
	private boolean isRemarks;

	@BindView(R.id.tv_orderdetail_note) TextView tvOrderdetailNote;
	@BindView(R.id.tv_orderdetail_status) TextView tvOrderdetailStatus;
	@BindView(R.id.tv_orderdetail_sn) TextView tvOrderdetailSn;
	@BindView(R.id.tv_orderdetail_time) TextView tvOrderdetailTime;
	@BindView(R.id.tv_orderdetail_name) TextView tvOrderdetailName;
	@BindView(R.id.tv_orderdetail_address) TextView tvOrderdetailAddress;
	@BindView(R.id.tv_orderdetail_phone) TextView tvOrderdetailPhone;
	@BindView(R.id.tv_buyer_talk) TextView tvBuyerTalk;
	@BindView(R.id.tv_buyer) TextView tvBuyer;
	@BindView(R.id.tv_goods_num) TextView tvGoodsNum;
	@BindView(R.id.tv_goods_prince) TextView tvGoodsPrince;
	@BindView(R.id.tv_on_sale) TextView tvOnSale;
	@BindView(R.id.tv_platform_sale) TextView tvPlatformSale;
	@BindView(R.id.tv_pay_money) TextView tvPayMoney;
	@BindView(R.id.tv_send_money) TextView tvSendMoney;
	@BindView(R.id.layout_container) LinearLayout layoutContainer;
	@BindView(R.id.ll_plant) LinearLayout llPlant;
	@BindView(R.id.tv_send_name) TextView tvSendName;
	@BindView(R.id.tv_send_sn) TextView tvSendSn;
	@BindView(R.id.tv_send_type) TextView tvSendType;
	@BindView(R.id.tv_remarks) TextView tvRemarks;
	@BindView(R.id.ll_orderdetail_send) LinearLayout llOrderdetailSend;
	@BindView(R.id.tv_no_send) TextView tvNoSend;
	@BindView(R.id.ll_have_send) LinearLayout llHaveSend;
	@BindView(R.id.tv_pay_title) TextView tvPayTitle;
	@BindView(R.id.ll_order_send) LinearLayout llOrderSend;
	@BindView(R.id.ll_order_note) LinearLayout llOrderNote;
	@BindView(R.id.ll_order_check) LinearLayout llOrderCheck;
	@BindView(R.id.ll_remark) LinearLayout llRemark;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initSomething() {
		initData();
	}

	private void initData() {
		setTitleBarViewVisible(true);
		setTitle("订单详情");

		Intent intent = getIntent();
		order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
		// -1 is the default for a missing extra. The id is then read from the push message under
		// "key_message", where it is stored as a string and parsed to an int.
		if (order_id == -1) {
			MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
			order_id = Integer.parseInt((String) message.getExtra().get(ConstantsUtils.ORDER_DETAIL_ID));
		}

	}

	@Override
	protected void onResume() {
		// Loading here instead of once at start refreshes the page whenever the note, send-goods
		// or other screens opened from it close.
		super.onResume();
		orderDetail();
	}

	@OnClick({
			R.id.ll_orderdetail_status, R.id.ll_orderdetail_send, R.id.ll_connect_saler, R.id.ll_order_send,
			R.id.ll_order_check, R.id.ll_order_note
	}) public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_orderdetail_status:
				startActivity(new Intent(this, OrderStatusActivity.class)
						.putExtra(ConstantsUtils.ORDER_DETAIL_ID, order_id));
				break;
			case R.id.ll_orderdetail_send:
				// A tap does nothing before a load has set shipping, or when the code is "0".
				if (shipping != null && shipping_code != null) {
					if (!shipping_code.equals("0")) {
						startActivity(new Intent(OrderDetailActivity.this, SendStatusActivity.class)
								.putExtra(ConstantsUtils.ORDER_DETAIL_ID, order_id));
					}
				}
				break;
			case R.id.ll_connect_saler:
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("提示");

				// Shows the phone from the last load, or no number if no load has finished yet.
				alertDialog.setMessage(phone);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Dials directly if CALL_PHONE is already granted. Otherwise this
								// tap asks for the permission, and the call follows its grant.
								if (ContextCompat.checkSelfPermission(OrderDetailActivity.this,
										Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
									// Request code 0 is matched in onRequestPermissionsResult,
									// which dials once the user grants the permission.
									ActivityCompat.requestPermissions(OrderDetailActivity.this,
											new String[] { Manifest.permission.CALL_PHONE }, 0);
								} else {
									callPhone();
								}
							}
						});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				alertDialog.show();

				break;
			case R.id.ll_order_send:
				startActivity(new Intent(OrderDetailActivity.this, SendGoodsActivity.class)
						.putExtra(ConstantsUtils.ORDER_DETAIL_ID, order_id));
				break;
			case R.id.ll_order_check:
				startActivity(new Intent(OrderDetailActivity.this, SendStatusActivity.class)
						.putExtra(ConstantsUtils.ORDER_DETAIL_ID, order_id));
				break;
			case R.id.ll_order_note:
				Intent intent = new Intent(OrderDetailActivity.this, NoteActivity.class);
				intent.putExtra(ConstantsUtils.ORDER_DETAIL_ID, order_id);
				// isRemarks is true only after a load that returned a non-empty remark.
				// Otherwise the note screen opens empty.
				if (isRemarks) {
					intent.putExtra("remarks", remarks);
					intent.putExtra("isRemarks", isRemarks);
				}
				startActivity(intent);
				break;
		}
	}

	private void orderDetail() {
		showLoadingDialog();
		JSONObject j = new JSONObject();

		try {
			j.put("shop_id", SPUtil.getDealerId());
			// The request body has the same shape as the note save: the dealer id from stored
			// preferences, member type 2 and the order id.
			j.put("member_type", 2);
			j.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RetrofitRequest.getService()
				.orderDetail(j.toString())
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
					@Override
					protected void return200(String s) {
						// The parsed model goes straight to orderDetailInfo, which rebuilds every
						// section from it.
						OrderDetailModel orderDetailModel = JSONUtils.parseJSON(s, OrderDetailModel.class);
						orderDetailInfo(orderDetailModel);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}
				});

	}

	private void callPhone() {
		Intent intent = new Intent(Intent.ACTION_CALL);
		// ACTION_CALL with a tel: URI dials right away rather than opening the dialer, which is
		// why CALL_PHONE is checked first.
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the call dialog asks with code 0; a denial or an empty result leaves the call
		// undone.
		if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callPhone();
		}
	}

	private void orderDetailInfo(OrderDetailModel orderDetailModel) {

		/**
		 * 备注
		 */
		if (orderDetailModel.getRemarks() == null || orderDetailModel.getRemarks().isEmpty()) {
			llRemark.setVisibility(View.GONE);
			remarks = null;
			isRemarks = false;
		} else {
			llRemark.setVisibility(View.VISIBLE);
			remarks = orderDetailModel.getRemarks();
			tvOrderdetailNote.setText("备注：" + remarks);
			tvRemarks.setText("已备注");
			isRemarks = true;
		}

		/**
		 * 待付款1
		 * 待发货2
		 * 已发货3
		 * 已完成4
		 * 退款中5
		 * 关闭7
		 */

		int status = orderDetailModel.getState().getStatus();
		// Read before the switch because the status cases test shipping_code.
		shipping = orderDetailModel.getShipping();
		if (shipping != null) {
			shipping_code = orderDetailModel.getShipping().getShipping_code();
		}
		// Each status decides which action rows show. A value other than 1–5 or 7 changes none of
		// them and leaves what the layout or the last load set.
		switch (status) {
			case 1:
				//待支付-------===----------
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderSend.setVisibility(View.GONE);
				llOrderCheck.setVisibility(View.GONE);
				llOrderdetailSend.setVisibility(View.GONE);
				tvPayTitle.setText("应付金额");
				tvOrderdetailStatus.setText("待付款");
				break;
			case 2:
				//待发货-------===----------
				llOrderSend.setVisibility(View.VISIBLE);
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderCheck.setVisibility(View.GONE);
				llOrderdetailSend.setVisibility(View.GONE);
				tvOrderdetailStatus.setText("待发货");
				break;
			case 3:
				//已发货-------===----------
				tvOrderdetailStatus.setText("已发货");
				llOrderdetailSend.setVisibility(View.VISIBLE);
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderSend.setVisibility(View.GONE);
				// The tracking row shows only for a non-null code other than "0"; statuses 4 and 5
				// repeat the same test.
				if (shipping_code != null) {
					if (shipping_code.equals("0")) {//物流编码为0
						llOrderCheck.setVisibility(View.GONE);
					} else {
						llOrderCheck.setVisibility(View.VISIBLE);
					}
				} else {
					llOrderCheck.setVisibility(View.GONE);
				}
				break;
			case 4:
				//已完成-------===----------
				tvOrderdetailStatus.setText("已完成");
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderSend.setVisibility(View.GONE);
				if (shipping_code != null) {
					if (shipping_code.equals("0")) {
						llOrderCheck.setVisibility(View.GONE);
					} else {
						llOrderCheck.setVisibility(View.VISIBLE);
					}
				} else {
					llOrderCheck.setVisibility(View.GONE);
				}
				break;
			case 5:
				//退款中-------===----------
				tvOrderdetailStatus.setText("退款中");
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderSend.setVisibility(View.GONE);
				if (shipping_code != null) {
					if (shipping_code.equals("0")) {
						llOrderCheck.setVisibility(View.GONE);
					} else {
						llOrderCheck.setVisibility(View.VISIBLE);
					}
				} else {
					llOrderCheck.setVisibility(View.GONE);
				}
				break;
			case 7:
				//已关闭------===-----------
				tvOrderdetailStatus.setText("已关闭");
				tvPayTitle.setText("应付金额");
				llOrderNote.setVisibility(View.VISIBLE);
				llOrderSend.setVisibility(View.GONE);
				llOrderCheck.setVisibility(View.GONE);
				llOrderdetailSend.setVisibility(View.GONE);
				break;
		}

		tvOrderdetailSn.setText(orderDetailModel.getState().getOrder_sn());
		// A missing status time shows as empty text instead of being formatted.
		tvOrderdetailTime.setText(orderDetailModel.getState().getStatus_time() == null ? "" : NumUtil
				.getStrTime2Hours(orderDetailModel.getState().getStatus_time()));

		// The trace rows show only when shipping exists and its code is non-null and not "0".
		// Otherwise the "not shipped" text shows in their place.
		if (shipping == null) {
			tvNoSend.setVisibility(View.VISIBLE);
			llHaveSend.setVisibility(View.GONE);
		} else {
			/**
			 * 物流状态
			 */
			tvNoSend.setVisibility(View.GONE);
			llHaveSend.setVisibility(View.VISIBLE);
			String acceptStation = orderDetailModel.getShipping().getTraces().getAcceptStation();
			if (shipping_code != null) {
				if (shipping_code.equals("0")) {
					tvNoSend.setVisibility(View.VISIBLE);
					llHaveSend.setVisibility(View.GONE);
				} else {
					// With an empty station the row reads "暂无物流信息" and the second line shows the
					// first carrier name, if there is one.
					if (acceptStation.isEmpty()) {
						tvSendName.setText("暂无物流信息");
						List<String> shipping_name = orderDetailModel.getShipping().getShipping_name();
						if (shipping_name != null && !shipping_name.isEmpty()) {
							tvSendSn.setText(shipping_name.get(0));
						}
					} else {
						tvSendName.setText(acceptStation);
						String acceptTime = orderDetailModel.getShipping().getTraces().getAcceptTime();
						// Without an accept time the second line falls back to the first carrier
						// name with "快递" appended.
						if (acceptTime == null) {
							List<String> shipping_name = orderDetailModel.getShipping().getShipping_name();
							if (shipping_name != null && !shipping_name.isEmpty()) {
								tvSendSn.setText(shipping_name.get(0) + "快递");
							}
						} else {
							tvSendSn.setText(orderDetailModel.getShipping().getTraces().getAcceptTime());
						}
					}
				}
			} else {
				tvNoSend.setVisibility(View.VISIBLE);
				llHaveSend.setVisibility(View.GONE);
			}
		}

		/**
		 * 收货地址
		 */
		tvOrderdetailName.setText(orderDetailModel.getShipping_address().getConsignee());
		tvOrderdetailAddress.setText(orderDetailModel.getShipping_address().getAddress() == null ? "" : orderDetailModel.getShipping_address().getAddress());
		phone = orderDetailModel.getShipping_address().getPhone();
		tvOrderdetailPhone.setText(phone);

		/**
		 * 买家留言
		 */
		if (orderDetailModel.getMessage().isEmpty()) {
			// An empty buyer message shows "无" instead of a blank label.
			tvBuyerTalk.setText("买家留言：无");
		} else {
			tvBuyerTalk.setText("买家留言：" + orderDetailModel.getMessage());
		}
		//获取买家信息
		if (orderDetailModel.getBuyer().getProposer() == null) {
			tvBuyer.setText("");
		} else {
			tvBuyer.setText(orderDetailModel.getBuyer().getProposer());
		}
		/**
		 * 商品价格
		 */
		tvGoodsNum.setText("共" + orderDetailModel.getOrder_money().getProduct_num() + "件" + "，合计");
		tvGoodsPrince.setText("￥" + orderDetailModel.getOrder_money().getProduct_price());
		tvOnSale.setText("￥0.00");

		// Promotion and coupon amounts arrive as strings and are added. For example 5 and 2.5 give
		// 7.5, shown as a deduction through keepTwoDecimal, while a total of zero hides the row.
		double p = Double.parseDouble(orderDetailModel.getOrder_money().getPromote_money());
		double c = Double.parseDouble(orderDetailModel.getOrder_money().getCoupon_money());

		if (p + c > 0) {
			llPlant.setVisibility(View.VISIBLE);
			tvPlatformSale.setText("-￥" + NumUtil.keepTwoDecimal("" + (p + c)));
		} else {
			llPlant.setVisibility(View.GONE);
		}

		tvPayMoney.setText("￥" + orderDetailModel.getOrder_money().getOrder_price_payment());
		tvSendMoney.setText("￥" + orderDetailModel.getOrder_money().getFreight());
		/**
		 * 循环添加商品信息
		 */

		List<OrderDetailModel.OrderGoodsBean> order_goods = orderDetailModel.getOrder_goods();
		if (order_goods != null) {
			// Clearing first matters because each resume reloads the order, and the item rows
			// would otherwise pile up.
			layoutContainer.removeAllViews();
			for (int i = 0; i < order_goods.size(); i++) {
				View child = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_goods, null);
				layoutContainer.addView(child);

				ImageView imgOrderdetailGoods = (ImageView) child.findViewById(R.id.img_orderdetail_goods);
				TextView tvOrderdetailGoods = (TextView) child.findViewById(R.id.tv_orderdetail_goods);
				TextView tvOrdedetailrFormat = (TextView) child.findViewById(R.id.tv_ordedetailr_format);
				TextView tvOrderdetailPrince = (TextView) child.findViewById(R.id.tv_orderdetail_prince);
				TextView tvOrderdetailNum = (TextView) child.findViewById(R.id.tv_orderdetail_num);
				TextView tvOrderdetailRefund = (TextView) child.findViewById(R.id.tv_orderdetail_refund);

				OrderDetailModel.OrderGoodsBean orderGoodsBean = order_goods.get(i);
				showRectangleImageFromNet(orderGoodsBean.getProduct_image(), imgOrderdetailGoods);
				tvOrderdetailGoods.setText(orderGoodsBean.getProduct_name());
				tvOrdedetailrFormat.setText(orderGoodsBean.getItem_names() == null ? "" : orderGoodsBean.getItem_names());
				tvOrderdetailNum.setText("x" + orderGoodsBean.getProduct_num());

				// The discount is a total for the line, so it is divided by the quantity. Price 20
				// with discount 6 on 3 items gives 6 / 3 = 2 off each, so 18 is shown through
				// keepTwoDecimal with 20.0 struck through beside it.
				double discountMoney = Double.parseDouble(orderGoodsBean.getProduct_discount_money());
				double productMoney = Double.parseDouble(orderGoodsBean.getProduct_price());

				if (discountMoney <= 0) {
					// With no discount the raw double is printed, so 20 shows as "20.0", and the
					// struck-through field is not set.
					tvOrderdetailPrince.setText("￥" + productMoney);
				} else {
					double d = discountMoney / orderGoodsBean.getProduct_num();
					tvOrderdetailPrince.setText("￥" + NumUtil.keepTwoDecimal("" + (productMoney - d)));
					tvOrderdetailRefund.setText("￥" + productMoney);
					tvOrderdetailRefund.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		}
	}
}
