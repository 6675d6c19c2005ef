/*
 * Shows the traces of a ShipStatusModel in a ListView, one row per TracesBean, in list order. Each
 * row holds the station text and its time. setData swaps the list and redraws, and a null list
 * shows no rows.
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
import com.pridatia.dealer.bean.ShipStatusModel;

import java.util.List;

/**
 * The tracking steps of a shipment: where the parcel was and when.
 */
public class SendStatusAdapter extends BaseAdapter {
    /**
     * Declared as Context although the constructor takes an Activity, since inflation is its only
     * use.
     */
    private Context context;
    private List<ShipStatusModel.TracesBean> datas;


    public SendStatusAdapter(Activity context, List<ShipStatusModel.TracesBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<ShipStatusModel.TracesBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_send_status, parent, false);
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous trace. The
        // time is shown as received, with no formatting.
        ShipStatusModel.TracesBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_trace_station)).setText(item.getAcceptStation());
        ((TextView) convertView.findViewById(R.id.tv_trace_time)).setText(item.getAcceptTime());
        return convertView;
    }
}
