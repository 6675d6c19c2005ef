/*
 * Shows shops from a search in a ListView. Glide loads each logo after NumUtil.checkImageUrl, and
 * the name, order count and category fill the text views. Until setData is called the list is null
 * and getCount returns zero. Tapping a row opens YearActivityActivity with the shop URL under
 * ACTIVITY_URL.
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
import com.pridatia.dealer.activity.YearActivityActivity;
import com.pridatia.dealer.bean.SearchShop;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * Shops found by a search: logo, name, orders and category; a tap opens the shop's page.
 */
public class ShopAdapter extends BaseAdapter {
    private Context context;
    private List<SearchShop.DataBean> datas;


    public ShopAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SearchShop.DataBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_view, parent, false);
        }
        // Every field is set on each bind, so recycled rows show no stale shop. Adding "" turns
        // the order count into text, so setText gets a string rather than a number it could take
        // as a resource id. The category passes through NumUtil.judgeString before it is shown.
        SearchShop.DataBean item = datas.get(position);
        Glide.with(context).load(NumUtil.checkImageUrl(item.getLogo())).into((ImageView) convertView.findViewById(R.id.img_shop));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getDealer_name());
        ((TextView) convertView.findViewById(R.id.tv_order_num)).setText(item.getOrder_num() + "");
        ((TextView) convertView.findViewById(R.id.tv_cate)).setText(NumUtil.judgeString(item.getCate_name()));
        // Read now and captured by the listener, so a recycled row opens the shop it currently
        // shows.
        final String url = item.getShop_url();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, url));
            }
        });
        return convertView;
    }
}
