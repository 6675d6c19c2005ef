/*
 * Shows one level of categories by name; whether a row shows the arrow depends on the category
 * having children and on the mode fixed at construction.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.FirstCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of one level. Goods categories with children show an arrow to go down a level;
 * the business-category picker takes a top category as it is.
 */
public class GoodsCategoryAdapter extends BaseAdapter {
    private Context context;
    private boolean isBusiness;
    /**
     * Starts as an empty list, so getCount works before setDatas is first called.
     */
    private List<FirstCategory> datas = new ArrayList<>();

    public GoodsCategoryAdapter(Context context, boolean isBusiness) {
        this.context = context;
        this.isBusiness = isBusiness;
    }

    /**
     * Holds the caller's list and redraws all rows.
     */
    public void setDatas(ArrayList<FirstCategory> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods_category, parent, false);
        }
        FirstCategory category = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_category_name)).setText(category.getCate_name());
        // The arrow shows only when hasSub is true and the adapter is not in business mode; for
        // example, a category with children shows it in the goods picker but not in the business
        // picker.
        convertView.findViewById(R.id.img_category_next).setVisibility(category.isHasSub() && !isBusiness ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
