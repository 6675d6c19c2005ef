/*
 * Shows goods groups in a RecyclerView, each row with the group name and its goods count, in
 * either a browse mode or an edit mode toggled by setEdit. In edit mode each row shows a check
 * icon that reflects the group's checked flag, plus a sort icon; otherwise it shows a forward
 * arrow. checkOne and checkAll change the checked flags held on the GoodsClassify objects
 * themselves. Row taps are passed to the registered RvItemClickListener, and the caller decides
 * what a tap means in each mode.
 */
package com.pridatia.dealer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 描述:商品分组的adapter
 */

public class GoodsClassAdapter extends RecyclerView.Adapter<GoodsClassAdapter.ViewHolder> {

    /**
     * Null until setGoodsClassifies runs. getItemCount treats null as an empty list, but checkOne
     * and checkAll need a list to have been set first.
     */
    private List<GoodsClassify> goodsGroupList;
    private BaseActivity context;
    /**
     * Shared by every row, so changing it needs a full redraw, which setEdit performs.
     */
    private boolean isEdit;

    public GoodsClassAdapter(BaseActivity context) {
        this.context = context;
    }

    public void setGoodsClassifies(List<GoodsClassify> goodsGroupList) {
        this.goodsGroupList = goodsGroupList;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_goods_group, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Tags the row with its bind-time position. This adapter's own click handling uses
        // getAdapterPosition instead.
        holder.itemView.setTag(position);

        holder.tv_group_name.setText(goodsGroupList.get(position).getClass_name());
        // Prefixing an empty string makes the count a String. That way the CharSequence overload
        // of setText is used, and a numeric count is never taken as a resource id.
        holder.tv_group_num.setText("" + goodsGroupList.get(position).getCount());

        holder.img_status.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isEdit) {

            holder.img_sort.setVisibility(View.VISIBLE);
            holder.img_go.setVisibility(View.GONE);

            // The check icon follows the model's flag, so a checked state survives recycling and
            // redraws.
            holder.img_status.setImageResource(goodsGroupList.get(position).isChecked() ? R.drawable.icon_select : R.drawable.no_group_select);
        } else {
            holder.img_go.setVisibility(View.VISIBLE);
            holder.img_sort.setVisibility(View.GONE);


        }

        // Clicks count in both modes: edit mode checks the row, otherwise the group opens. It
        // reports the current adapter position rather than the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onItemClick(holder.getAdapterPosition());
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return goodsGroupList == null ? 0 : goodsGroupList.size();

    }


    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Flips one group's flag in place and redraws only that row. The set call writes back the same
     * object, so the list's order and size are unchanged.
     */
    public void checkOne(int pos) {
        GoodsClassify g = goodsGroupList.get(pos);
        g.setChecked(!g.isChecked());
        goodsGroupList.set(pos, g);
        notifyItemChanged(pos);

    }

    /**
     * Sets every flag to the given value (true selects all, false clears all). It then redraws all
     * rows once rather than once per item.
     */
    public void checkAll(boolean isCheckAll) {
        for (int i = 0; i < goodsGroupList.size(); i++) {
            GoodsClassify g = goodsGroupList.get(i);
            g.setChecked(isCheckAll);
            goodsGroupList.set(i, g);
        }
        notifyDataSetChanged();
    }

    /**
     * Optional. While it is null, row taps do nothing.
     */
    private RvItemClickListener l;

    public void setOnItemClickListener(RvItemClickListener l) {
        this.l = l;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_group_name;
        TextView tv_group_num;
        ImageView img_status;
        ImageView img_go;
        ImageView img_sort;


        public ViewHolder(View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            tv_group_num = (TextView) itemView.findViewById(R.id.tv_group_num);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            img_go = (ImageView) itemView.findViewById(R.id.img_go);
            img_sort = (ImageView) itemView.findViewById(R.id.img_sort);

        }


    }
}
