/*
 * Lists goods specs and shows a check mark on each one whose spec_id matches any entry of a
 * separate selected list. Callers set both lists: setGoodsSpecs redraws, while setSelGoodsSpecs
 * only swaps the reference, so marks change on the next redraw.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.GoodsSpec;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecAdapter extends BaseAdapter {
    private List<GoodsSpec>goodsSpecs;
    private Context context;
    /**
     * Specs to mark, matched by spec_id rather than by object. The getter returns this live list,
     * so a caller that changes it changes what the next bind marks.
     */
    private List<GoodsSpec>selGoodsSpecs=new ArrayList<>();
    public SelectSpecAdapter(Context context){
        this.context=context;
    }

    public List<GoodsSpec> getSelGoodsSpecs() {
        return selGoodsSpecs;
    }

    public void setSelGoodsSpecs(List<GoodsSpec> selGoodsSpecs) {
        this.selGoodsSpecs = selGoodsSpecs;
    }

    @Override
    public int getCount() {
        // No spec list yet means an empty view.
        return goodsSpecs==null?0:goodsSpecs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_spec,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The mark is hidden first because a recycled row may still show the previous row's mark.
        // The loop then reveals it on the first matching spec_id; for example, spec 7 against a
        // selected list of 3 and 7 is marked on the second comparison.
        holder.imgSelStatus.setVisibility(View.INVISIBLE);
        GoodsSpec g=goodsSpecs.get(position);
        for (GoodsSpec gs:selGoodsSpecs){
            int gid=gs.getSpec_id();
            int sid=g.getSpec_id();
            if(gid==sid){
                holder.imgSelStatus.setVisibility(View.VISIBLE);
                break;
            }
        }

        holder.tvSpecName.setText(g.getName());
        return convertView;
    }

    public void setGoodsSpecs(List<GoodsSpec> goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv_spec_name)
        TextView tvSpecName;
        @BindView(R.id.img_sel_status)
        ImageView imgSelStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
