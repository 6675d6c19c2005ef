/*
 * Shows the goods added to a sale in ProcurementListActivity and lets each row be edited or
 * deleted. Edit opens AddGoodsActivity with the product, an edit flag and its order id. Delete
 * sends the product's id and order id to deleteSaleProduct. On return200 the activity's
 * MySubscriber shows a toast and calls productInfo on that activity. This adapter's own list
 * changes only when setData is called again.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.SalesProcurement.AddGoodsActivity;
import com.pridatia.dealer.activity.SalesProcurement.ProcurementListActivity;
import com.pridatia.dealer.bean.SaleProductInfoModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The goods of a sale being made: name, price and quantity, each with edit and delete.
 */
public class ProcurementListAdapter extends BaseAdapter {
    /**
     * Typed as ProcurementListActivity rather than a plain Context because delete uses its loading
     * dialog, toast, productInfo and its inner MySubscriber class.
     */
    private ProcurementListActivity context;
    private List<SaleProductInfoModel.ProductServerBean> datas;

    public ProcurementListAdapter(ProcurementListActivity context, List<SaleProductInfoModel.ProductServerBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<SaleProductInfoModel.ProductServerBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_procurement, parent, false);
        }
        // Final so the click listeners capture this position's product. The listeners are replaced
        // on every bind, so a recycled view acts on its current row.
        final SaleProductInfoModel.ProductServerBean product = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_procurement_name)).setText(product.getProduct_name());
        ((TextView) convertView.findViewById(R.id.tv_procurement_price)).setText("￥" + product.getProduct_price());
        ((TextView) convertView.findViewById(R.id.tv_procurement_num)).setText("x" + product.getProduct_num());
        convertView.findViewById(R.id.tv_procurement_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EDITOR_PRODUCT set to true marks an edit. The product travels whole as an extra,
                // which the putExtra overloads accept only for Serializable or Parcelable types.
                // The order id is also passed on its own under CREATE_ID.
                context.startActivity(new Intent(context, AddGoodsActivity.class)
                        .putExtra(ConstantsUtils.EDITOR_PRODUCT, true)
                        .putExtra(ConstantsUtils.SALE_PRODUCT_INFO, product)
                        .putExtra(ConstantsUtils.CREATE_ID, product.getOrder_id()));
            }
        });
        convertView.findViewById(R.id.tv_procurement_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(product);
            }
        });
        return convertView;
    }

    private void delete(SaleProductInfoModel.ProductServerBean product) {
        // The request body is a JSON string holding id and order_id. If a put fails, the trace is
        // printed and the request is still sent with whatever fields were set.
        JSONObject j = new JSONObject();
        try {
            j.put("id", product.getId());
            j.put("order_id", product.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request starts.
        context.showLoadingDialog();
        // The call runs on a new thread and its result comes back on the main thread, so the toast
        // and productInfo run on the UI thread.
        RetrofitRequest.getService().deleteSaleProduct(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(context.new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        context.showToast("已删除");
                        context.productInfo();
                    }
                });
    }
}
