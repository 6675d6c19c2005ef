/*
 * Lists wallet balance transactions, one row per DataBean, showing its message, remaining balance,
 * confirm time and signed amount. Rows keep a ViewHolder in the view tag, so recycled views skip
 * the id lookups and the autosizing. setData swaps the list and redraws. Tapping a row opens
 * TransactionDetailActivity with that row's bean and a type value of 2, under the keys from
 * ConstantsUtils.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.TransactionDetailActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BalanceOfPaymentModel;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class BalanceOfPaymentAdapter extends BaseAdapter {
    /**
     * Replaced outright by the constructor and by setData, so the list passed in is the one read;
     * the empty default is overwritten at once.
     */
    private List<BalanceOfPaymentModel.DataBean> dataBeanList = new ArrayList();
    private BaseActivity context;

    public BalanceOfPaymentAdapter(BaseActivity context, List<BalanceOfPaymentModel.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }

    public void setData(List<BalanceOfPaymentModel.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflating, looking up views and autosizing happen only for a new row; a recycled row
        // already carries its holder in the tag and was scaled when it was first made.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_balanceof_payment_adapter, null);
            viewHolder.tv_payment_type = (TextView) convertView.findViewById(R.id.tv_payment_type);
            viewHolder.tv_payment_money = (TextView) convertView.findViewById(R.id.tv_payment_money);
            viewHolder.tv_payment_time = (TextView) convertView.findViewById(R.id.tv_payment_time);
            viewHolder.tv_payment_money_status = (TextView) convertView.findViewById(R.id.tv_payment_money_status);
            viewHolder.tv_payment_status = (TextView) convertView.findViewById(R.id.tv_payment_status);
            viewHolder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the bean for this position.
        final BalanceOfPaymentModel.DataBean dataBean = dataBeanList.get(position);
        viewHolder.tv_payment_money.setText("余额: " + NumUtil.judgeString(dataBean.getRemaining()));
        viewHolder.tv_payment_type.setText(NumUtil.judgeString(dataBean.getMsg()));
        // A missing confirm time shows an empty text instead of a formatted time.
        viewHolder.tv_payment_time.setText(
                dataBean.getConfirm_time() == null ? "" : NumUtil.getStrTime2Hours(dataBean.getConfirm_time()));
        // Positive amounts get a plus sign in red, e.g. 50 shows +50; zero and negative amounts
        // print as they are in green, e.g. -20 shows -20.
        if (dataBean.getMoney() > 0) {//收入
            viewHolder.tv_payment_money_status.setText("+" + dataBean.getMoney());
            viewHolder.tv_payment_money_status.setTextColor(Color.parseColor("#fe1f20"));
        } else {//支出
            viewHolder.tv_payment_money_status.setText(dataBean.getMoney() + "");
            viewHolder.tv_payment_money_status.setTextColor(Color.parseColor("#18cc6e"));
        }
        // The pending tag shows only for source 9 with frozen_status 1. Every other row hides it,
        // which also clears a tag left on a recycled row.
        if (dataBean.getSource() == 9) {
            if (dataBean.getFrozen_status() == 1) {//待确认,冻结
                viewHolder.ll_status.setVisibility(View.VISIBLE);
                viewHolder.tv_payment_status.setText("待确认");
            } else {
                viewHolder.ll_status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_status.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row opens the bean it now shows and
        // not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TransactionDetailActivity.class);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA, dataBean);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_TYPE, 2);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_payment_type;
        TextView tv_payment_money;
        TextView tv_payment_time;
        TextView tv_payment_money_status;
        TextView tv_payment_status;
        LinearLayout ll_status;
    }
}
