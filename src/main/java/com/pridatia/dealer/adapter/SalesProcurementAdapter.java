/*
 * Lists previous buyers in a ListView. Tapping a row runs the dealer status check; if it passes,
 * the buyer's phone is looked up on the server. searchTel decides from the response whether to
 * open a deal of type 1 or 2, asking the user when both kinds exist. createDeal sends that choice
 * and starts ProcurementListActivity with the returned deal data and the phone. Both requests run
 * on a new thread and report on the main thread through the host activity's MySubscriber.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.SalesProcurement.ProcurementListActivity;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementActivity;
import com.pridatia.dealer.bean.CreateDealModel;
import com.pridatia.dealer.bean.HistoryBuyerModel;
import com.pridatia.dealer.bean.SearchTelModel;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SalesProcurementAdapter extends BaseAdapter {
    /**
     * Holds the caller's list from the constructor or setData; getCount reads its size directly.
     */
    private List<HistoryBuyerModel.DataBean> historyBuyerLs = new ArrayList<>();
    private SalesProcurementActivity context;

    public SalesProcurementAdapter(SalesProcurementActivity context,
                                   List<HistoryBuyerModel.DataBean> historyBuyerLs) {
        this.historyBuyerLs = historyBuyerLs;
        this.context = context;
    }

    public void setData(List<HistoryBuyerModel.DataBean> historyBuyerLs  ) {
        this.historyBuyerLs = historyBuyerLs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyBuyerLs.size();
    }

    /**
     * Returns the position itself, not the row's data bean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // On first use a row is inflated, a holder is bound into its tag and AutoUtils sizing is
        // applied; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(
                    context).inflate(R.layout.item_sales_procurement_adapter, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HistoryBuyerModel.DataBean dataBean = historyBuyerLs.get(position);
        // The host activity loads the buyer's logo as a circular image.
        context.showCircleImageFromNet(dataBean.getLogo(), holder.imgSalesPhoto);
        holder.tvSalesStore.setText(dataBean.getProposer());
        // The listener is set again on every bind, so a recycled row acts on its current buyer's
        // phone.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from checkDealerStatus blocks the lookup.
                if (context.checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus()))
                    return;
                searchTel(dataBean.getPhone());
            }
        });
        return convertView;
    }

    /**
     * Views are filled by ButterKnife through its generated binding class.
     */
    class ViewHolder {
        @BindView(R.id.img_sales_photo)
        ImageView imgSalesPhoto;
        @BindView(R.id.tv_sales_store)
        TextView tvSalesStore;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the loading dialog, then posts the phone as JSON; tel is final so the success callback
     * can pass it on to createDeal.
     */
    private void searchTel(final String tel) {
        context.showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("phone", tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService()
                .searchTel(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        SearchTelModel searchTelModel = JSONUtils.parseJSON(data,
                                SearchTelModel.class);
                        int dealerExist = searchTelModel.getDealer().getIs_exist();
                        int repairExist = searchTelModel.getRepair().getIs_exist();
                        String repairLogo = searchTelModel.getRepair().getLogo();
                        String dealerLogo = searchTelModel.getDealer().getLogo();
                        String repairName = searchTelModel.getRepair().getRepair_name();
                        String dealerNmae = searchTelModel.getDealer().getDealer_name();
                        // If only one kind exists, that type is chosen directly: repair only gives
                        // type 1, and dealer only gives type 2. If both exist, a dialog opens; a
                        // commit value of "1" picks type 1, anything else picks type 2, and cancel
                        // does nothing. If neither exists, no deal is created.
                        if (repairExist == 1 && dealerExist == 0) {
                            createDeal(1, tel);
                        } else if (dealerExist == 1 && repairExist == 0) {
                            createDeal(2, tel);
                        } else if (dealerExist == 1 && repairExist == 1) {
                            DialogUtils dialogUtil = new DialogUtils();
                            dialogUtil.SaleTypeDialog(context, new OnDialogListener() {
                                @Override
                                public void onCommit(String content) {
                                    if (content.equals("1")) {
                                        createDeal(1, tel);
                                    } else {
                                        createDeal(2, tel);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, repairLogo, dealerLogo, repairName, dealerNmae);
                        }
                    }
                });
    }

    /**
     * Sends the phone, merchant_type 2, the stored member id, the chosen obj_type and the source
     * tag. On success it opens ProcurementListActivity with the new deal's id, name and logo, plus
     * the phone, under the ConstantsUtils keys.
     */
    private void createDeal(int type, final String tel) {
        JSONObject j = new JSONObject();
        try {
            j.put("phone", tel);
            j.put("merchant_type", 2);
            j.put("member_id", SPUtil.getMemberId());
            j.put("obj_type", type);//1修理厂;2店铺
            j.put("source", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService()
                .createDeal(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        CreateDealModel createDealModel = JSONUtils.parseJSON(data,
                                CreateDealModel.class);
                        int id = createDealModel.getId();
                        String obj_name = createDealModel.getObj_name();
                        String logo = createDealModel.getLogo();
                        context.startActivity(new Intent(context, ProcurementListActivity
                                .class).putExtra(
                                ConstantsUtils.CREATE_ID, id).putExtra(ConstantsUtils
                                .CREATE_OBJ_NAME,
                                obj_name).putExtra(ConstantsUtils.CREATE_LOGO, logo).putExtra
                                (ConstantsUtils
                                        .CREATE_PHONE, tel));
                    }
                });
    }

}
