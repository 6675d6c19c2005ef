/*
 * Lists the shop's goods groups, marking each row from the group's own checked flag. The adapter
 * keeps the caller's list, so a flag changed on one of those objects appears after the next
 * redraw.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.GoodsClassify;

import java.util.List;

/**
 * The shop's goods groups with a mark on those picked for an item.
 */
public class GoodsClassifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setGoodsClassifies is called; getCount reports 0 until then.
     */
    private List<GoodsClassify> datas;


    public GoodsClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsClassifies(List<GoodsClassify> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods_classify, parent, false);
        }
        GoodsClassify item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_classify_name)).setText(item.getClass_name());
        ((ImageView) convertView.findViewById(R.id.img_classify_check)).setImageResource(item.isChecked() ? R.drawable.icon_select : R.drawable.no_group_select);
        return convertView;
    }
}
