/*
 * Feeds a RecyclerView with search results, one product_view card per DataBean. Each ViewHolder
 * finds the image, name and price views once when the card is created. setData replaces the list
 * and redraws everything; until it is called the list is null and getItemCount reports zero.
 * Tapping a card opens YearActivityActivity with the goods URL under ACTIVITY_URL.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.YearActivityActivity;
import com.pridatia.dealer.bean.ProductSearchResult;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

/**
 * Goods found by a search, as cards: picture, name and price; a tap opens the goods page.
 */
public class SearchGoodsAdapter extends RecyclerView.Adapter<SearchGoodsAdapter.ViewHolder> {
    /**
     * Used for inflating cards, for Glide loading and for starting the goods page.
     */
    private Context context;
    private List<ProductSearchResult.DataBean> datas;

    public SearchGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProductSearchResult.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this position's goods. The listener is set on every
        // bind, so a recycled card opens its current item.
        final ProductSearchResult.DataBean goods = datas.get(position);
        Glide.with(context).load(NumUtil.checkImageUrl(goods.getMain_images())).into(holder.img);
        holder.name.setText(goods.getGoods_name());
        // The retail price gets a ￥ prefix, so 9.9 shows as ￥9.9.
        holder.price.setText("￥" + goods.getRetail_price());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, goods.getGood_url()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up the three views once per card so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_product);
            name = (TextView) itemView.findViewById(R.id.tv_product);
            price = (TextView) itemView.findViewById(R.id.tv_product_price);
        }
    }
}
