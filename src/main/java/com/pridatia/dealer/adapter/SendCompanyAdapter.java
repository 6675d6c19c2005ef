/*
 * Lists shipping companies and puts a check mark on the row at selectedPosition. A tap records the
 * position, then posts a SelectShipEvent carrying the position, name and code, then a
 * RefreashAdapterEvent, and finally finishes the hosting activity. Both events go to the default
 * EventBus, so any registered subscriber receives them.
 */
package com.pridatia.dealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.ShipIndexModel;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.event.SelectShipEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Shipping companies; the one picked before is marked. A tap hands the pick to the ship screen and
 * closes the company screens.
 */
public class SendCompanyAdapter extends BaseAdapter {
    private Activity context;
    private List<ShipIndexModel.DataBean> datas;
    /**
     * Index of the marked row, taken from the constructor. Any value that matches no position,
     * such as -1, marks no row.
     */
    private int selectedPosition;

    public SendCompanyAdapter(Activity context, List<ShipIndexModel.DataBean> datas, int selectedPosition) {
        this.context = context;
        this.datas = datas;
        this.selectedPosition = selectedPosition;
    }

    public void setData(List<ShipIndexModel.DataBean> datas) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_send_company, parent, false);
        }
        final ShipIndexModel.DataBean company = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_company_name)).setText(company.getName());
        // INVISIBLE rather than GONE, so the mark's space stays and rows keep the same layout
        // whether marked or not. It is set on every bind because views are recycled.
        convertView.findViewById(R.id.img_company_check).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the adapter but not redrawn, since the screen closes right after. The
                // pick reaches other screens through SelectShipEvent.
                selectedPosition = position;
                // The selection event is posted first, then the refresh event, and only then does
                // the activity close.
                EventBus.getDefault().post(new SelectShipEvent(position, company.getName(), company.getCode()));
                EventBus.getDefault().post(new RefreashAdapterEvent());
                context.finish();
            }
        });
        return convertView;
    }
}
