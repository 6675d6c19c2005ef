/*
 * Lists promotion records in a ListView with the message, the signed amount and the time formatted
 * by NumUtil.getStrTime2Hours. The list passed to the constructor is kept by reference and
 * replaced by setData, and null shows no rows.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.PromoteDetailData;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * Promotion earnings: what each was for, the amount and when.
 */
public class SpreadAdapter extends BaseAdapter {
    private Context context;
    private List<PromoteDetailData.DataBean> datas;


    public SpreadAdapter(Context context, List<PromoteDetailData.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<PromoteDetailData.DataBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_spread, parent, false);
        }
        // Zero and positive amounts get a leading plus, while negatives keep their own minus with
        // nothing added. So an amount of 5 shows with a plus, 0 also gets one, and -3 shows as is.
        PromoteDetailData.DataBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_spread_msg)).setText(item.getMsg());
        ((TextView) convertView.findViewById(R.id.tv_spread_money)).setText((item.getMoney() >= 0 ? "+" : "") + item.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_spread_time)).setText(NumUtil.getStrTime2Hours(item.getAdd_time()));
        return convertView;
    }
}
