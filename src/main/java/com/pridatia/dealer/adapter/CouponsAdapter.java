/*
 * Shows coupons in one of two modes, fixed by the constructor used. The two-argument form lists
 * CouponsModel entries for management, all styled by the one use status passed to setData. The
 * four-argument form sets isChoose and lists CanUseCounponsModel entries, marking the one at pos.
 * In choose mode a tap flips the selection, posts a CanUseCouponsEvent on the default EventBus
 * with the money, the new pos and the coupon id (0 when deselecting), and finishes the activity.
 * getCount and getView read only the list of the current mode.
 */
package com.pridatia.dealer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.CanUseCounponsModel;
import com.pridatia.dealer.bean.CouponsModel;
import com.pridatia.dealer.event.CanUseCouponsEvent;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券管理列表adapter
 */

public class CouponsAdapter extends BaseAdapter {
    private List<CouponsModel.DataBean> couponsList = new ArrayList<>();
    private Activity context;
    /**
     * One status applies to every row. It comes from setData, and getView reads it only in
     * management mode.
     */
    private int useStatus;
    private boolean isChoose;
    /**
     * -1 means no coupon is chosen; any other value is an index into canUseCounponsModel.
     */
    private int pos = -1;//记录选择优惠券的位置
    private List<CanUseCounponsModel> canUseCounponsModel;

    public CouponsAdapter(Activity context, List<CouponsModel.DataBean> couponsList) {
        this.context = context;
        this.couponsList = couponsList;
    }

    public CouponsAdapter(Activity context, List<CanUseCounponsModel> canUseCounponsModel, boolean isChoose, int pos) {
        this.context = context;
        this.isChoose = isChoose;
        this.pos = pos;
        this.canUseCounponsModel = canUseCounponsModel;
    }

    /**
     * Feeds management mode only. It leaves isChoose as it is, so on a choose-mode adapter it
     * changes nothing that is shown.
     */
    public void setData(List<CouponsModel.DataBean> couponsList, int status) {
        this.couponsList = couponsList;
        this.useStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In choose mode couponsList stays empty, and in management mode canUseCounponsModel is
        // never set, so each branch reads only its own list.
        return isChoose ? canUseCounponsModel.size() : couponsList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_coupons, null);
            // The ViewHolder constructor binds its fields through ButterKnife, once per inflated
            // row.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isChoose) {
            viewHolder.imgUncheck.setVisibility(View.VISIBLE);
            final CanUseCounponsModel canUseCounponsModel = this.canUseCounponsModel.get(position);
            viewHolder.tvCouponsMoney.setText(NumUtil.judgeString(canUseCounponsModel.getMoney()));
            viewHolder.tvCouponsType.setText("满" + NumUtil.judgeString(canUseCounponsModel.getMin_money()) + "元可用");
            viewHolder.tvCouponsDate.setText("有效期:" + (canUseCounponsModel.getStart_use_time() == null ? null : NumUtil.getStrTime(canUseCounponsModel.getStart_use_time())) + "~" + (canUseCounponsModel.getEnd_use_time() == null ? null : NumUtil.getStrTime(canUseCounponsModel.getEnd_use_time())));
            //item点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chosen row resets pos to -1 and reports id 0; tapping any other
                    // row makes it the choice. E.g. with pos 2, tapping row 2 posts (money, -1, 0)
                    // and tapping row 4 posts (money, 4, id). The activity finishes either way, so
                    // the new pos leaves only through the event.
                    if (pos == position) {//取消选择优惠券
                        pos = -1;
                        EventBus.getDefault().post(new CanUseCouponsEvent(canUseCounponsModel.getMoney(), pos, 0));
                        context.finish();
                    } else {//选择优惠券
                        pos = position;
                        EventBus.getDefault().post(new CanUseCouponsEvent(canUseCounponsModel.getMoney(), pos, canUseCounponsModel.getId()));
                        context.finish();
                    }

                }
            });
            //勾选
            if (pos == position) {
                viewHolder.imgUncheck.setVisibility(View.GONE);
                viewHolder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgUncheck.setVisibility(View.VISIBLE);
                viewHolder.imgCheck.setVisibility(View.GONE);
            }
        } else {
            CouponsModel.DataBean dataBean = couponsList.get(position);
            viewHolder.tvCouponsMoney.setText(dataBean.getMoney());
            viewHolder.tvCouponsType.setText("满" + dataBean.getMin_money() + "元可用");
            viewHolder.tvCouponsDate.setText("有效期：" + NumUtil.getStrTime(dataBean.getStart_use_time()) + "~" + NumUtil.getStrTime(dataBean.getEnd_use_time()));
            //使用场景：0不限制；1限制商城使用
            int use_scene = dataBean.getUse_scene();
            if (use_scene == 0) {//不限制
                viewHolder.tvUse.setVisibility(View.GONE);
            } else {//限制商城使用
                viewHolder.tvUse.setText("限商城使用");
                viewHolder.tvUse.setVisibility(View.VISIBLE);

            }
            // Each case sets the colours, the background and the expired marker. A value outside 0
            // to 2 matches no case and keeps what the row last showed.
            switch (useStatus) {//使用状态：0未使用 1已使用  2已过期
                case 0: {//未使用
                    viewHolder.tvCouponsMoney.setTextColor(Color.parseColor("#ff5000"));
                    viewHolder.tvYuan.setTextColor(Color.parseColor("#ff5000"));
                    viewHolder.tvUse.setTextColor(Color.parseColor("#ff5000"));
                    viewHolder.llBg.setBackgroundResource(R.drawable.coupons_bg);
                    viewHolder.imgAlreadyOver.setVisibility(View.GONE);
                }
                break;
                case 1: {//已使用
                    viewHolder.tvCouponsMoney.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tvYuan.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tvUse.setTextColor(Color.parseColor("#999999"));
                    viewHolder.llBg.setBackgroundResource(R.drawable.already_use);
                    viewHolder.imgAlreadyOver.setVisibility(View.GONE);
                }
                break;
                case 2: {//已过期
                    viewHolder.tvCouponsMoney.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tvYuan.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tvUse.setTextColor(Color.parseColor("#999999"));
                    viewHolder.llBg.setBackgroundResource(R.drawable.already_use);
                    viewHolder.imgAlreadyOver.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; its annotated fields are filled by
     * ButterKnife through the ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_couponsMoney)
        TextView tvCouponsMoney;
        @BindView(R.id.tv_yuan)
        TextView tvYuan;
        @BindView(R.id.tv_couponsType)
        TextView tvCouponsType;
        @BindView(R.id.tv_couponsDate)
        TextView tvCouponsDate;
        @BindView(R.id.tv_use)
        TextView tvUse;
        @BindView(R.id.img_uncheck)
        ImageView imgUncheck;
        @BindView(R.id.img_check)
        ImageView imgCheck;
        @BindView(R.id.img_already_over)
        ImageView imgAlreadyOver;
        @BindView(R.id.ll_bg)
        LinearLayout llBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
