/*
 * Lists sign-in records in a ListView. Each row shows add_time formatted by
 * NumUtil.getStrTime2Hours and the points gained with a plus sign in front. setData replaces the
 * list and redraws; before it is called the list is null and no rows show.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.SignListModel;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * The sign-in history: the day and the points it gave.
 */
public class SignListAdapter extends BaseAdapter {
    private Context context;
    private List<SignListModel.DataBean> datas;


    public SignListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SignListModel.DataBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sign, parent, false);
        }
        // Both views are set on every bind so recycled rows carry nothing over. The plus sign is
        // joined as text, so a num of 5 shows as +5.
        SignListModel.DataBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sign_time)).setText(NumUtil.getStrTime2Hours(item.getAdd_time()));
        ((TextView) convertView.findViewById(R.id.tv_sign_num)).setText("+" + item.getNum());
        return convertView;
    }
}
