/*
 * Fills a scrolling list with one row per order bean: logo, repair name, time, one child line per
 * product, total, and a status label chosen from a numeric status code. getView reuses rows
 * through a ViewHolder kept in the row's tag and empties the product container before refilling
 * it. It wires two click paths. The row body opens the detail screen. For status 2 when isSales is
 * false, a pay area opens the payment screen after a dealer status check. setData swaps the list
 * and asks the list view to redraw.
 */
package com.pridatia.dealer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.SalesProcurement.OrderPaymentActivity;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementDetailActivity;
import com.pridatia.dealer.base.BaseFragmentActivity;
import com.pridatia.dealer.bean.OrderServerListModel;
import com.pridatia.dealer.utils.GlideCircleTransform;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MySalesAdapter extends BaseAdapter {
    private Activity context;
    /**
     * When true, this adapter never makes the pay area visible, and true is passed on to the
     * detail screen.
     */
    private boolean isSales;
    /**
     * Must not be null, since getCount calls size() on it directly; the constructor and setData
     * keep the caller's list object rather than a copy.
     */
    private List<OrderServerListModel.DataBean> orderServerLs = new ArrayList<>();

    public MySalesAdapter(Activity context, boolean isSales, List<OrderServerListModel.DataBean> datas) {
        this.context = context;
        this.isSales = isSales;
        this.orderServerLs = datas;
    }

    public void setData(List<OrderServerListModel.DataBean> datas) {
        orderServerLs = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderServerLs.size();
    }

    /**
     * Returns the boxed position, not the order bean; getView reads orders by index from
     * orderServerLs instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated, bound, tagged with its holder and scaled by AutoUtils once; a
        // recycled row only takes its holder back from the tag, so the scaling is not applied
        // twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_sales_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the product lines of the order it showed before, so the
        // container is emptied before this order's lines are added.
        holder.layoutContainer.removeAllViews();
        final OrderServerListModel.DataBean dataBean = orderServerLs.get(position);
        holder.tvMysalesTime.setText(NumUtil.getStrTime2Hours(dataBean.getAdd_time()));
        // Glide crops the logo to a circle and shows default_avatar until the image arrives.
        Glide.with(context)
                .load(dataBean.getLogo())
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.default_avatar)
                .into(holder.imgMysalesHead);
        holder.tvMysalesName.setText(dataBean.getRepair_name());
        // Each inner list is one product line, with index 0 as the name and index 1 as the count
        // shown after an X, so ["Oil", "2"] gives a line reading Oil and X2. An inner list with
        // fewer than two entries throws IndexOutOfBoundsException. A null product list leaves the
        // container empty.
        List<List<String>> pData = dataBean.getProduct();
        if (pData != null) {
            for (int i = 0; i < pData.size(); i++) {
                View childView = LayoutInflater.from(context).inflate(R.layout.layout_childview_repair_order, null);
                holder.layoutContainer.addView(childView);
                TextView tvChildThre = (TextView) childView.findViewById(R.id.tv_mysales_goods_name);
                tvChildThre.setText(pData.get(i).get(0));
                TextView tvChildNum = (TextView) childView.findViewById(R.id.tv_mysales_goods_num);
                tvChildNum.setText("X" + pData.get(i).get(1));
            }
        }

        // The prefix reads "Total: ¥" and is followed by the order price as returned.
        holder.tvMysalesAllMoney.setText("合计: ￥" + dataBean.getOrder_price());

        // Codes 11 (bargaining) and 3, 4 and 6 (all labelled completed) hide the pay area and the
        // divider line, while 2 (awaiting payment) shows the line. Any other code leaves the
        // status views as they were set before.
        int status = dataBean.getStatus();
        if (status == 11) {
            holder.tvMysalesStatus.setText("议价中");
            holder.rlMysalesGopay.setVisibility(View.GONE);
            holder.tvSalesLines.setVisibility(View.GONE);
        } else if (status == 2) {
            holder.tvMysalesStatus.setText("待付款");
            holder.tvSalesLines.setVisibility(View.VISIBLE);

            // The pay listener is set again on every bind so that it captures this row's dataBean;
            // it also forces the status label visible.
            if (!isSales) {
                holder.rlMysalesGopay.setVisibility(View.VISIBLE);
                holder.tvMysalesStatus.setVisibility(View.VISIBLE);
                holder.rlMysalesGopay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the hosting Activity to be a BaseFragmentActivity; any
                        // other Activity throws ClassCastException on the first tap.
                        BaseFragmentActivity baseActivity = (BaseFragmentActivity) context;
                        // The payment screen opens only when checkDealerStatus returns false for
                        // the stored dealer and audit status.
                        if (!baseActivity.checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                            Intent intent = new Intent(context, OrderPaymentActivity.class);
                            intent.putExtra("order_price", dataBean.getOrder_price());
                            intent.putExtra("repair_name", dataBean.getRepair_name());
                            intent.putExtra("order_sn", dataBean.getOrder_sn());
                            intent.putExtra("order_id", dataBean.getId());
                            context.startActivity(intent);
                        }
                    }
                });
            }
        } else if (status == 3) {
            holder.rlMysalesGopay.setVisibility(View.GONE);
            holder.tvSalesLines.setVisibility(View.GONE);
            holder.tvMysalesStatus.setText("已完成");
        } else if (status == 4) {
            holder.rlMysalesGopay.setVisibility(View.GONE);
            holder.tvSalesLines.setVisibility(View.GONE);
            holder.tvMysalesStatus.setText("已完成");
        } else if (status == 6) {
            holder.rlMysalesGopay.setVisibility(View.GONE);
            holder.tvSalesLines.setVisibility(View.GONE);
            holder.tvMysalesStatus.setText("已完成");
        }

        // Set on every bind, so a recycled row opens the detail of the order it now shows,
        // together with this adapter's isSales flag.
        holder.llMysalesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(SalesProcurementDetailActivity.putExtra(context, dataBean.getId(), isSales));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_mysales_head)
        ImageView imgMysalesHead;
        @BindView(R.id.tv_mysales_name)
        TextView tvMysalesName;
        @BindView(R.id.tv_mysales_time)
        TextView tvMysalesTime;
        @BindView(R.id.tv_mysales_status)
        TextView tvMysalesStatus;
        @BindView(R.id.layout_container)
        LinearLayout layoutContainer;
        @BindView(R.id.tv_mysales_all_money)
        TextView tvMysalesAllMoney;
        @BindView(R.id.ll_mysales_list)
        LinearLayout llMysalesList;
        @BindView(R.id.tv_mysales_gopay)
        TextView tvMysalesGopay;
        @BindView(R.id.rl_mysales_gopay)
        RelativeLayout rlMysalesGopay;
        @BindView(R.id.tv_sales_lines)
        TextView tvSalesLines;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
