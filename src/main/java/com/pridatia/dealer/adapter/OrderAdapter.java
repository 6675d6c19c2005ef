/*
 * Binds order rows from OrderListModel.DataBean: statusText turns the status code into words,
 * NumUtil formats the time and checks the image url, and Glide loads the product image. The row
 * and the ship button both start an activity with the order id under
 * ConstantsUtils.ORDER_DETAIL_ID, OrderDetailActivity for the row and SendGoodsActivity for the
 * button.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.order.OrderDetailActivity;
import com.pridatia.dealer.activity.order.SendGoodsActivity;
import com.pridatia.dealer.bean.OrderListModel;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * Order rows: number, status, goods and total. A tap opens the order; an order to ship has a ship
 * button.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListModel.DataBean> datas;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderListModel.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The words for an order status: 1 to pay, 2 to ship, 3 shipped, 4 finished, 5 refund, 7 closed. */
    private static String statusText(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "已发货";
            case 4:
                return "已完成";
            case 5:
                return "退款中";
            case 7:
                return "已关闭";
            default:
                // A code with no case, such as 6, shows an empty status.
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order, parent, false);
        }
        final OrderListModel.DataBean order = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_sn)).setText("订单号：" + order.getOrder_sn());
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(statusText(order.getStatus()));
        ((TextView) convertView.findViewById(R.id.tv_order_goods_name)).setText(order.getProduct_name());
        ((TextView) convertView.findViewById(R.id.tv_order_goods_num)).setText("共" + order.getProduct_num() + "件");
        ((TextView) convertView.findViewById(R.id.tv_order_price)).setText("￥" + order.getOrder_price());
        ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(NumUtil.getStrTime2Hours(order.getAdd_time()));
        // The url goes through checkImageUrl before Glide loads it into this row's image view.
        Glide.with(context).load(NumUtil.checkImageUrl(order.getProduct_image())).into((ImageView) convertView.findViewById(R.id.img_order_goods));
        View send = convertView.findViewById(R.id.btn_order_send);
        // Only status 2, to ship, shows the button; for example, a status of 3 hides it.
        send.setVisibility(order.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // The listener is set even while the button is hidden; a GONE view takes no clicks.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SendGoodsActivity.class).putExtra(ConstantsUtils.ORDER_DETAIL_ID, order.getId()));
            }
        });
        // Both listeners capture this bind's order, so a recycled row opens the order it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra(ConstantsUtils.ORDER_DETAIL_ID, order.getId()));
            }
        });
        return convertView;
    }
}
