/*
 * Lists the steps of an order's history, each with its message and a time formatted by NumUtil, in
 * the order of the list it is given.
 */
package com.pridatia.dealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.OrderStatusModel;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * The steps of an order's history, newest first as the server gives them.
 */
public class OrderStatusAdpater extends BaseAdapter {
    private Context context;
    private List<OrderStatusModel> datas;


    /**
     * Takes an Activity but keeps it only as a Context, which is used to inflate rows.
     */
    public OrderStatusAdpater(Activity context, List<OrderStatusModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<OrderStatusModel> datas) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_status, parent, false);
        }
        // Rows follow list positions exactly; no sorting is done here, so the order the server
        // sends is the order shown.
        OrderStatusModel item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_status_msg)).setText(item.getMsg());
        ((TextView) convertView.findViewById(R.id.tv_status_time)).setText(NumUtil.getStrTime2Hours(item.getAdd_time()));
        return convertView;
    }
}
