/*
 * Lists the goods of a ProcurementDetailModel in a ListView, one view per GoodsBean. Every field
 * is set again on each getView, so a recycled view shows no leftover data. The list from the
 * constructor or setData is kept by reference, and a null list reads as empty.
 */
package com.pridatia.dealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.ProcurementDetailModel;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * The goods rows of a sale or purchase: picture, name, price and quantity.
 */
public class ProcurementDetailAdapter extends BaseAdapter {
    private Activity context;
    private List<ProcurementDetailModel.GoodsBean> data;

    public ProcurementDetailAdapter(Activity context, List<ProcurementDetailModel.GoodsBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<ProcurementDetailModel.GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be built before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_procurement_detail_goods, parent, false);
        }
        // Price and quantity get a prefix as text, so a price of 12.50 and a count of 3 show as
        // ￥12.50 and x3.
        ProcurementDetailModel.GoodsBean goods = data.get(position);
        // The image path passes through NumUtil.checkImageUrl before Glide loads it. Glide is tied
        // to the activity given in the constructor.
        Glide.with(context).load(NumUtil.checkImageUrl(goods.getProduct_image())).into((ImageView) convertView.findViewById(R.id.img_goods));
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getProduct_name());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.getProduct_price());
        ((TextView) convertView.findViewById(R.id.tv_goods_num)).setText("x" + goods.getProduct_num());
        return convertView;
    }
}
