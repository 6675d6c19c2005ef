/*
 * Shows up to seven goods pictures plus one add tile in a RecyclerView. getItemCount adds the tile
 * while fewer than seven pictures exist. onBindViewHolder draws the tile at position picRes.size()
 * and a picture with a delete button everywhere else. Tapping the tile asks the hosting product
 * activity to add a picture. Tapping delete confirms through a dialog, then removes the entry from
 * the shared list and redraws.
 */
package com.pridatia.dealer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.EditGoodsActivity;
import com.pridatia.dealer.activity.manage.putup.ProductPutupActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.widget.DeleteDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NewAddGoodsAdapter extends RecyclerView.Adapter<NewAddGoodsAdapter.ViewHolder> {

    private BaseActivity context;
    private List<String> picRes;

    public NewAddGoodsAdapter(BaseActivity context, List<String> picRes) {
        this.context = context;
        this.picRes = picRes;
    }

    public void setPicRes(List<String> picRes) {
        this.picRes = picRes;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_new_addgoods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding is skipped entirely when the list holds more than seven entries.
        if (picRes.size() <= 7) {
            if (position == picRes.size()) {
                holder.img_delete.setVisibility(View.GONE);
                // The tile shows icon_add_main while no picture exists and icon_add_detail once at
                // least one does.
                holder.img_goods_pic.setImageResource(picRes.size() == 0 ? R.drawable.icon_add_main : R.drawable.icon_add_detail);
                holder.img_goods_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only ProductPutupActivity and EditGoodsActivity hosts react; any other
                        // host makes the tile do nothing.
                        if (context instanceof ProductPutupActivity) {
                            ((ProductPutupActivity) context).addGoodsPic();
                        } else if (context instanceof EditGoodsActivity) {
                            ((EditGoodsActivity) context).addGoodsPic();
                        }
                    }
                });
                // Holders are recycled between tile and picture positions, so each branch clears
                // the listener that belongs to the other kind.
                holder.img_delete.setOnClickListener(null);
            } else {
                // Entries are paths relative to IApiService.BASE_IMG_URL.
                Glide.with(context).load(IApiService.BASE_IMG_URL + picRes.get(position)).into(holder.img_goods_pic);
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.img_goods_pic.setOnClickListener(null);
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it still points at this picture after earlier deletions have shifted the
                        // list.
                        deleteDialog(holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * The index is removed only when the dialog's button callback fires. Because picRes is the
     * caller's list object, the removal is visible to the owning activity as well.
     */
    private void deleteDialog(final int adapterPosition) {
        DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.show();
        deleteDialog.setMsg("确认删除该图片?");
        deleteDialog.setOnButtonClickListener(new RvItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                picRes.remove(adapterPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 pictures this gives 4 items: pictures at positions 0 to 2 and the tile at 3. With
        // 7 pictures it gives 7 items, so position 7 and the tile never appear.
        return picRes.size() < 7 ? picRes.size() + 1 : 7;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_goods_pic;
        ImageView img_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_goods_pic = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
        }
    }
}
