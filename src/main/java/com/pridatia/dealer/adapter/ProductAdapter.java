/*
 * Shows a dealer's goods in a RecyclerView. An edit mode swaps each row's more button for a sort
 * handle and a selection icon. Tapping a row's more button stores that row's index and on-sale
 * flag in shared fields, then opens one lazily built popup whose buttons use those fields to edit,
 * delete, toggle sale status or share the goods. Status changes and deletes send JSON through
 * Retrofit on an IO thread and handle success on the main thread, then post EventBus events.
 * Selection state lives on each DataBean and is flipped by checkOne and checkAll.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.EditGoodsActivity;
import com.pridatia.dealer.activity.manage.ProductActivity;
import com.pridatia.dealer.activity.manage.ProductSearchActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsList;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.event.ProductDeleteEvent;
import com.pridatia.dealer.event.RefreshGoodsListEvent;
import com.pridatia.dealer.event.RefreshSearchGoodsListEvent;
import com.pridatia.dealer.event.ShareGoodsEvent;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.DeleteDialog;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Host screen, used for inflation, starting activities, toasts, the dealer status check and
     * its MySubscriber inner class for request results.
     */
    private BaseActivity context;

    /**
     * Rows shown. The field is null until setData is called, and getItemCount reports 0 in that
     * case. The list reference comes from the caller, and deleteGoods removes items from it
     * directly.
     */
    private List<GoodsList.DataBean> products;
    /**
     * Receives the adapter position of a tapped row; may be null, which every call site checks.
     */
    private RvItemClickListener l;
    private boolean isEditMode;
    /**
     * Row whose more button was tapped last; -1 until the first tap. Edit, delete, sale toggle and
     * share all act on products.get(clickIndex).
     */
    private int clickIndex = -1;
    /**
     * Created on the first showPopMenu call and reused for every row after that.
     */
    private PopupWindow window;
    /**
     * Sale-toggle button inside the popup; showPopMenu relabels it before each show.
     */
    private TextView tvPutDown;
    /**
     * is_on_sale of the row at clickIndex, copied when its more button is tapped; 0 means off
     * sale.
     */
    private int isOnsale;
    private UMWeb web;

    public ProductAdapter(BaseActivity context) {
        this.context = context;

    }

    public void setOnItemClickListener(RvItemClickListener l) {
        this.l = l;
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the view.
     */
    public void setData(List<GoodsList.DataBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so each one binds the sort handle, selection icon and more button for the
     * new mode.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_product, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Edit mode shows the sort handle and selection icon and hides the more button; normal
        // mode is the reverse.
        holder.btnSort.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.btnMore.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        holder.imgStatus.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        GoodsList.DataBean goods = products.get(position);
        holder.tvProductName.setText(goods.getGoods_name());
        final int num = goods.getStore_num();
        holder.tvProductRemain.setText("库存:" + num);
        final int isOnSale = goods.getIs_on_sale();
        // Off sale takes precedence over stock. An item with is_on_sale 0 and store_num 0 shows
        // the off-sale label. One on sale with store_num 0 shows the sold-out label, and an
        // on-sale item in stock shows no label.
        if (isOnSale == 0) {
            holder.tvGoodsStatus.setVisibility(View.VISIBLE);
            holder.tvGoodsStatus.setText("已下架");
        } else {
            if (num == 0) {
                holder.tvGoodsStatus.setVisibility(View.VISIBLE);
                holder.tvGoodsStatus.setText("已售罄");
            } else {
                holder.tvGoodsStatus.setVisibility(View.GONE);
            }
        }
        holder.tvProductPrice.setText("￥" + goods.getRetail_price());
        // The server gives a relative image path, which is appended to the image base URL.
        Glide.with(context).load(IApiService.BASE_IMG_URL + goods.getMain_images()).into
                (holder.imgPic);

        // The listener captures this bind's position and sale flag and copies them into clickIndex
        // and isOnsale before opening the popup, so the popup's actions target this row.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickIndex = position;
                isOnsale = isOnSale;
                showPopMenu(holder.btnMore);
            }
        });
        if (isEditMode) {
            // The selection icon follows the item's sel flag, which checkOne and checkAll change.
            holder.imgStatus.setImageResource(goods.isSel() ? R.drawable.icon_select : R
                    .drawable.icon_select_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        // Reports getAdapterPosition at click time rather than the bound position, in both modes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Flips the selection of one item and rebinds only that row.
     */
    public void checkOne(int pos) {
        GoodsList.DataBean d = products.get(pos);
        d.setSel(!d.isSel());
        notifyItemChanged(pos);
    }

    /**
     * Sets every item to the same selection and redraws all rows; products must already be set
     * here.
     */
    public void checkAll(boolean isCheckAll) {
        for (GoodsList.DataBean d : products) {
            d.setSel(isCheckAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the shared popup once, routing all four buttons to clickListener. The focusable
     * constructor flag, a background drawable and setOutsideTouchable together let a tap outside
     * the popup dismiss it.
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop, null, false);
        contentView.findViewById(R.id.btn_edit).setOnClickListener(clickListener);
        contentView.findViewById(R.id.btn_delete).setOnClickListener(clickListener);
        tvPutDown = contentView.findViewById(R.id.btn_put_down);
        tvPutDown.setOnClickListener(clickListener);
        contentView.findViewById(R.id.btn_spread).setOnClickListener(clickListener);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

    }


    /**
     * Dismisses the popup first. It then stops if checkDealerStatus returns true for the stored
     * dealer status and audit status; otherwise it dispatches on the tapped button, and each
     * branch acts on the item at clickIndex.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            window.dismiss();
            if (context.checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus()))
                return;
            switch (v.getId()) {
                case R.id.btn_edit:
                    context.startActivity(new Intent(context, EditGoodsActivity.class)
                            .putExtra("goods_id", products.get(clickIndex).getGoods_id()));
                    break;
                case R.id.btn_delete:
                    deleteGoodsDialog();
                    break;
                case R.id.btn_put_down:
                    // Requests the opposite of the stored flag: an item with isOnsale 0 is sent 1,
                    // and any other value sends 0.
                    goodsSellStatus(isOnsale == 0 ? 1 : 0);
                    break;
                case R.id.btn_spread:
                    GoodsList.DataBean goods = products.get(clickIndex);
                    // The goods is posted before the host's sharePermission is called. Only
                    // ProductActivity and ProductSearchActivity hosts get that call.
                    EventBus.getDefault().post(new ShareGoodsEvent(goods));
                    if (context instanceof ProductActivity) {
                        (((ProductActivity) context)).
                                sharePermission();
                    } else if (context instanceof ProductSearchActivity) {
                        (((ProductSearchActivity) context)).
                                sharePermission();
                    }

                    break;
            }
        }
    };

    /**
     * Sends the new is_on_sale value for the goods at clickIndex, with the dealer id as shop_id
     * and member_type 2. On success it shows a toast chosen by sellStatus (0 means taken off sale)
     * and posts both refresh events; this method leaves the local item unchanged.
     */
    private void goodsSellStatus(final int sellStatus) {
        JSONObject j = new JSONObject();
        try {
            j.put("goods_id", products.get(clickIndex).getGoods_id());
            j.put("is_on_sale", sellStatus);
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on an IO thread, and its result is handled on the main thread, where
        // views may be touched.
        RetrofitRequest.getService().setSale(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        context.showToast(sellStatus == 0 ? "下架成功" : "上架成功");
                        EventBus.getDefault().post(new RefreshGoodsListEvent());
                        EventBus.getDefault().post(new RefreshSearchGoodsListEvent());
                    }
                });


    }

    /**
     * Shows a confirmation dialog whose button callback calls deleteGoods, which reads clickIndex
     * at the moment it runs.
     */
    private void deleteGoodsDialog() {
        DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.show();
        deleteDialog.setMsg("确定删除该商品?")
                .setOnButtonClickListener(new RvItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        deleteGoods();
                    }
                });
    }

    /**
     * The goods at clickIndex is kept when the request is sent. On success that item is removed
     * here, all rows redrawn and ProductDeleteEvent posted.
     */
    private void deleteGoods() {

        // Removing by object rather than by index means a change to clickIndex before the response
        // arrives does not change which item is removed.
        final GoodsList.DataBean goods = products.get(clickIndex);
        JSONObject j = new JSONObject();
        try {
            j.put("goods_id", goods.getGoods_id());
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().deleteGoods(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        context.showToast("商品已删除");
                        products.remove(goods);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new ProductDeleteEvent());
                    }
                });


    }


    /**
     * Builds the popup on first use, then relabels the sale toggle from isOnsale before showing it
     * below the tapped button.
     */
    private void showPopMenu(View underView) {
        if (window == null) {
            initPopWindow();
        }
        // An off-sale item (0) gets the put-on-sale label, and any other value gets the
        // take-off-sale label, matching the value clickListener sends.
        tvPutDown.setText(isOnsale == 0 ? "上架" : "下架");

        window.showAsDropDown(underView, 0, 0);
    }


    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Looks up the row views once per holder, after AutoUtils has sized the inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore, btnSort;
        ImageView imgStatus;
        ImageView imgPic;
        TextView tvProductName, tvProductRemain, tvProductPrice;
        TextView tvGoodsStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            btnMore = itemView.findViewById(R.id.btn_more);
            btnSort = itemView.findViewById(R.id.btn_sort);
            imgStatus = itemView.findViewById(R.id.img_status);
            imgPic = itemView.findViewById(R.id.img_pic);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductRemain = itemView.findViewById(R.id.tv_product_remain);
            tvProductPrice = itemView.findViewById(R.id.tv_product_price);
            tvGoodsStatus = itemView.findViewById(R.id.tv_goods_status);
        }
    }


}
