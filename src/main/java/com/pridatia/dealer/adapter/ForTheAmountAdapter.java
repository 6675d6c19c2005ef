/*
 * Lists wallet amount records in a ListView, one row each with a signed amount, a time and a
 * message, and opens a detail screen for the tapped record. Rows are recycled through a ViewHolder
 * stored as the view's tag. Every bind therefore resets the amount's text and color rather than
 * relying on what the recycled row last showed. setData replaces the backing list and redraws.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.ForTheAmountActivity;
import com.pridatia.dealer.activity.wallet.TransactionDetailActivity;
import com.pridatia.dealer.bean.DealAmountModel;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ForTheAmountAdapter extends BaseAdapter {

    /**
     * Replaced outright by the constructor and by setData. The list passed in is stored by
     * reference rather than copied.
     */
    private List<DealAmountModel.DataBean> dealAmountls = new ArrayList<>();
    private  ForTheAmountActivity context;

    public ForTheAmountAdapter(ForTheAmountActivity context,List<DealAmountModel.DataBean> dealAmountls) {
        this.dealAmountls = dealAmountls;
        this.context = context;
    }

    public void setData(List<DealAmountModel.DataBean> dealAmountls) {
        this.dealAmountls = dealAmountls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dealAmountls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record. Callers that need the record must index
        // dealAmountls.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View layout, ViewGroup viewGroup) {

        final ViewHolder holder;

        // The holder is created and autosizing is applied only for a freshly inflated row. Reused
        // rows take their holder back from the tag.
        if (layout == null) {
            holder = new ViewHolder();
            layout = LayoutInflater.from(context).inflate(R.layout.item_for_the_amount_adapter, null);
            holder.tv_payment_type = layout.findViewById(R.id.tv_fortheamount_type);
            holder.tv_payment_money = layout.findViewById(R.id.tv_fortheamount_money);
            holder.tv_payment_time = layout.findViewById(R.id.tv_fortheamount_time);
            //记住布局中金额的原始颜色，复用时还原
            holder.defaultMoneyColor = holder.tv_payment_money.getTextColors();
            layout.setTag(holder);

            AutoUtils.autoSize(layout);
        } else {
            holder = (ViewHolder) layout.getTag();
        }

        final DealAmountModel.DataBean dataBean = dealAmountls.get(position);

        // Zero and positive amounts get an explicit plus and the layout's own color. Negative
        // amounts already carry their minus sign from the number and are shown in green. For
        // example, a money of -30 prints with only its own minus sign in green, while 0 gets a
        // plus and the default color.
        if (dataBean.getMoney()>=0){
            holder.tv_payment_money.setText("+"+dataBean.getMoney());
            // Restoring the color matters because a recycled row may last have shown a negative
            // amount in green.
            holder.tv_payment_money.setTextColor(holder.defaultMoneyColor);
        }else {
            holder.tv_payment_money.setText(""+dataBean.getMoney());
            holder.tv_payment_money.setTextColor(Color.parseColor("#18cc6e"));
        }

        holder.tv_payment_time.setText(NumUtil.getStrTime2Hours(dataBean.getAdd_time()));
        holder.tv_payment_type.setText(NumUtil.judgeString(dataBean.getMsg()));

        //打开指定订单的详情
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,TransactionDetailActivity.class);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA,dataBean);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_TYPE,4);
                context.startActivity(intent);
            }
        });

        return layout;
    }

    /**
     * Holds the row's three text views plus the amount color read from the layout before any
     * change.
     */
    class ViewHolder {
        TextView tv_payment_money;
        TextView tv_payment_type;
        TextView tv_payment_time;
        ColorStateList defaultMoneyColor;
    }
}
