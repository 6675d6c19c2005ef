/*
 * Lists bank cards in one of two modes chosen at construction: a my-cards mode with an unbind
 * action on each row, and a selection mode that marks the card whose account equals
 * selFundAccount. Unbinding goes from a confirmation dialog to a request carrying the member id
 * and the card's id. The card is removed from the list and the view refreshed only inside that
 * request's return200 callback. setData supplies the cards, and getData hands back the same list,
 * including any removals made here.
 */
package com.pridatia.dealer.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BankModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.ReplaceStarUtil;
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

public class BankCardListAdapter extends BaseAdapter {
    private List<BankModel> bankModels = new ArrayList<>();
    /**
     * Account string of the selected card. Selection mode compares it with equals, so it must be
     * set with setSelFundAccount before rows are drawn in that mode.
     */
    private String selFundAccount;
    private BaseActivity context;
    /**
     * true gives each row the unbind button; false gives the check mark instead.
     */
    private boolean isMyBankCard;

    public BankCardListAdapter(BaseActivity context, boolean isMyBankCard) {
        this.context = context;
        this.isMyBankCard = isMyBankCard;
    }

    public void setData(List<BankModel> bankModels) {
        this.bankModels = bankModels;
        notifyDataSetChanged();
    }

    public void setSelFundAccount(String account) {
        selFundAccount = account;
    }

    public List<BankModel> getData() {
        return bankModels;
    }

    @Override
    public int getCount() {
        return bankModels.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bankcard_list, null);
            viewHolder.img_bankcard_logo = (ImageView) convertView.findViewById(R.id.img_bankcard_logo);
            viewHolder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            viewHolder.tv_bankcard_name = (TextView) convertView.findViewById(R.id.tv_bankcard_name);
            viewHolder.tv_bankcard_num = (TextView) convertView.findViewById(R.id.tv_bankcard_num);
            viewHolder.tv_remove_binding = (TextView) convertView.findViewById(R.id.tv_remove_binding);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BankModel bankModel = bankModels.get(position);
        // Each branch sets the visibility of both the unbind text and the check mark, so a
        // recycled row never keeps the other state.
        if (isMyBankCard) {//我的银行卡
            viewHolder.tv_remove_binding.setVisibility(View.VISIBLE);
            viewHolder.img_check.setVisibility(View.GONE);
            // The listener is set on every bind so a recycled row unbinds the card at its current
            // position.
            viewHolder.tv_remove_binding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unbindCard(position);
                }
            });
        } else {//选择银行卡
            viewHolder.tv_remove_binding.setVisibility(View.GONE);
            // Only the row whose account equals selFundAccount shows the check.
            viewHolder.img_check.setVisibility(selFundAccount.equals(bankModel.getAccount()) ? View.VISIBLE : View.GONE);
        }
        context.showCircleImageFromNet(bankModel.getLogo(), viewHolder.img_bankcard_logo);
        viewHolder.tv_bankcard_name.setText(NumUtil.judgeString(bankModel.getBank_name()));
        viewHolder.tv_bankcard_num.setText(ReplaceStarUtil.replaceBankCard(NumUtil.judgeString(bankModel.getAccount())));
        return convertView;
    }

    /**
     * 解绑银行卡
     */
    private void unbindCard(final int pos) {
        // The positive button leads on to rebindBank; the negative one only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage("确定要解绑该银行卡吗");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rebindBank(pos);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * 接口解绑银行卡
     */
    private void rebindBank(final int pos) {
        // Shows the loading dialog before the request; nothing in this method hides it again.
        context.showLoadingDialog();
        JSONObject j = new JSONObject();
        // If building the JSON fails, the error is only printed and the request still goes out
        // with whatever fields were already put.
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("fund_account_id", bankModels.get(pos).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread and its callbacks come back on the main thread, which
        // the toast and the adapter refresh need.
        RetrofitRequest.getService()
                .rebindBank(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String s) {
                        context.showToast("解绑成功");
                        bankModels.remove(pos);
                        notifyDataSetChanged();
                    }

                });
    }

    class ViewHolder {
        private ImageView img_bankcard_logo;
        private ImageView img_check;
        private TextView tv_bankcard_name;
        private TextView tv_bankcard_num;
        private TextView tv_remove_binding;
    }
}
