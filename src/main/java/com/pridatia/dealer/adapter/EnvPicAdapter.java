/*
 * Shows up to five environment pictures in a RecyclerView and, while there are fewer than five,
 * adds a trailing tile for adding one. Two parallel lists are kept: picHostUrl supplies the image
 * loaded into each tile, and picUrl is the list handed back. Each index must refer to the same
 * picture in both lists. Delete taps remove an entry from both lists, and the title bar's left
 * button returns both lists to the caller through setResult and closes the screen.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class EnvPicAdapter extends RecyclerView.Adapter<EnvPicAdapter.ViewHolder>{

    private ArrayList<String> picUrl;
    private ArrayList<String> picHostUrl;

    private BaseActivity context;

    public EnvPicAdapter(BaseActivity context, ArrayList<String> picUrl, ArrayList<String> picHostUrl){

        this.context=context;
        this.picUrl= picUrl;
        this.picHostUrl = picHostUrl;

    }

    /**
     * Swaps both lists together and redraws every tile. The two lists must be the same length,
     * since binding and deletion index them in step.
     */
    public void setDataEnv(ArrayList<String> picUrl, ArrayList<String> picHostUrl){
        this.picUrl = picUrl;
        this.picHostUrl = picHostUrl;
        notifyDataSetChanged();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_addpic,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Tiles are bound only while there are five or fewer pictures. With exactly five,
        // getItemCount stops at five, so position never reaches picUrl.size() and no add tile
        // appears.
        if(picUrl.size()<=5){

            // The slot one past the last picture is the add tile. For example, three pictures give
            // positions 0 to 2 as images and position 3 as the add tile.
            if(position==picUrl.size()){

                holder.btnDelete.setVisibility(View.GONE);
                holder.imgEnv.setImageResource(R.drawable.add_goodspic);

            }else{
                context.showRectangleImageFromNet(NumUtil.checkImageUrl(picHostUrl.get(position)),holder.imgEnv);

                holder.btnDelete.setVisibility(View.VISIBLE);
            }

        }

        //删除环境图片
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, not bind time, so rows shifted by earlier
                // deletions are handled correctly. Both lists lose the same index so they stay
                // aligned.
                picUrl.remove(holder.getAdapterPosition());
                picHostUrl.remove(holder.getAdapterPosition());

                notifyItemRemoved(holder.getAdapterPosition());
                // Below five pictures the add tile comes back at the end, so the count stays five.
                if (picUrl.size() == 4) {
                    notifyItemInserted(picUrl.size());
                }
            }
        });

        //点击标题栏左侧按钮时把图片列表传回并关闭页面
        context.findViewById(R.id.btn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setResult(ConstantsUtils.ENV,
                        new Intent()
                                .putStringArrayListExtra(ConstantsUtils.EVN_URL,picUrl)
                                .putStringArrayListExtra(ConstantsUtils.EVN_HOST_URL,picHostUrl));
                context.finish();
            }
        });

    }

    @Override
    public int getItemCount() {

        // One extra slot is added for the add tile below five pictures, and the total is capped at
        // five: 4 pictures give 5 items, and 5 or more pictures also give 5.
        return picUrl.size()<5?picUrl.size()+1:5;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imgEnv;
        ImageView btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            imgEnv=(ImageView)itemView.findViewById(R.id.img_env);

            btnDelete=(ImageView) itemView.findViewById(R.id.btn_delete);


        }
    }
}
