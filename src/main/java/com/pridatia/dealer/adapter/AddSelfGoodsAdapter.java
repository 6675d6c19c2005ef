/*
 * Shows a grid of up to three chosen goods pictures plus an add cell, and lets the user delete a
 * picture after confirming in a dialog. Two parallel lists are held: imgPath decides the cell
 * count and where the add cell sits, while imgHostPath supplies the address each picture cell
 * loads through the activity. Callers replace both lists together with setImgPath. Deleting
 * removes the same index from both lists and redraws, so the two lists must stay index-aligned.
 */
package com.pridatia.dealer.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AddSelfGoodsAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<String> imgPath;//截取出来的图片路径
    private List<String> imgHostPath;//返回后图片路径

    public AddSelfGoodsAdapter(BaseActivity context, List<String> imgPath, List<String> imgHostPath) {
        this.context = context;
        this.imgPath = imgPath;
        this.imgHostPath = imgHostPath;
    }

    public void setImgPath(List<String> imgPath, List<String> imgHostPath) {
        this.imgPath = imgPath;
        this.imgHostPath = imgHostPath;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Adds one trailing add cell until three pictures exist: 0 paths give 1 cell, 2 paths give
        // 3 cells, and 3 paths give 3 cells with no add cell.
        return imgPath.size()!=3 ? imgPath.size() +1 :3 ;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_self_goods_adapter, null);
        ImageView img_add_self = (ImageView) view.findViewById(R.id.img_add_self);
        ImageView img_add_self_cancle = (ImageView) view.findViewById(R.id.img_add_self_cancle);
        AutoUtils.autoSize(view);
        // With three host paths every cell is a picture with a delete button, so no add cell is
        // drawn.
        if (imgHostPath.size()==3) {
            context.showRectangleImageFromNet(imgHostPath.get(position), img_add_self);
            img_add_self_cancle.setVisibility(View.VISIBLE);
        } else {
            // The index just past the last path is the add cell, e.g. position 2 when two paths
            // exist, and it has no delete button.
            if (imgPath.size() == position) {
                img_add_self.setImageResource(R.drawable.add_goodspic);
                img_add_self_cancle.setVisibility(View.GONE);
            } else {
                context.showRectangleImageFromNet(imgHostPath.get(position),img_add_self);
                img_add_self_cancle.setVisibility(View.VISIBLE);
            }

        }
        img_add_self_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("提示");
                dialog.setMessage("确认要删除吗");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both lists drop the same index so later entries stay paired, and the
                        // redraw brings the add cell back.
                        imgPath.remove(position);
                        imgHostPath.remove(position);
                        notifyDataSetChanged();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.show();
            }
        });
        return view;
    }


}
