/*
 * Builds the rows of a transaction history list from TransactionItemData objects and opens a
 * detail screen when a row is tapped. getView reuses recycled row views through a ViewHolder kept
 * in the view's tag. It then fills in the amount, time, description and status, and picks colors
 * from the amount's sign and the status text. setData swaps in a new list and asks the list to
 * redraw; the list must not be null, since getCount reads its size directly.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.TransactionDetailActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.TransactionItemData;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 交易明细的Adapter
 */
public class TransactionListAdapter extends BaseAdapter {

    private ArrayList<TransactionItemData> transactionItemDataList = new ArrayList<>();
    private BaseActivity context;

    public TransactionListAdapter(BaseActivity context, ArrayList<TransactionItemData> transactionItemDataList) {
        this.transactionItemDataList = transactionItemDataList;
        this.context = context;
    }

    public void setData(ArrayList<TransactionItemData> transactionItemDataList)
    {
        this.transactionItemDataList = transactionItemDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactionItemDataList.size();
    }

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

        ViewHolder holder = null;
        // Only a freshly inflated row looks up its child views and is scaled by AutoUtils. A
        // recycled row gets the same holder back from its tag, so the lookups run once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_transaction_list, null);
            holder.tv_transaction_type = (TextView) convertView.findViewById(R.id.tv_transaction_type);//交易明细展示的标题
            holder.tv_transaction_money = (TextView) convertView.findViewById(R.id.tv_transaction_money);//交易明细展示的金钱数目
            holder.tv_transaction_date = (TextView) convertView.findViewById(R.id.tv_transaction_date);//交易明细展示的时间
            holder.tv_transaction_status = (TextView) convertView.findViewById(R.id.tv_transaction_status);//交易明细展示的提现等交易的状态
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TransactionItemData transactionItemData = transactionItemDataList.get(position);

        // Negative amounts already carry their minus sign and use the first color. Zero and
        // positive amounts get an explicit plus and the second color, so an amount of 20 gets a
        // leading + while -50 keeps only its own minus sign.
        if (transactionItemData.getMoney() < 0) {
            holder.tv_transaction_money.setText(transactionItemData.getMoney() + "");
            holder.tv_transaction_money.setTextColor(Color.parseColor("#18cc6e"));
        } else {
            holder.tv_transaction_money.setText("+" + transactionItemData.getMoney());
            holder.tv_transaction_money.setTextColor(Color.parseColor("#fe1f20"));
        }
        holder.tv_transaction_date.setText(NumUtil.getStrTime2Hours(transactionItemData.getAdd_time()));
        holder.tv_transaction_type.setText(transactionItemData.getMsg());

        String status_text = transactionItemData.getStatus_text();

        // Only the exact status text 交易完成 gets the first color; any other status text gets the
        // second.
        if (status_text.equals("交易完成")) {
            holder.tv_transaction_status.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.tv_transaction_status.setTextColor(Color.parseColor("#FF5000"));
        }

        holder.tv_transaction_status.setText(status_text);

        // A new click listener is set on every bind because recycled views keep the old one. The
        // final item captured here makes the listener open the detail screen for this row's own
        // data, passing type 3.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransactionDetailActivity.class);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_TYPE, 3);
                intent.putExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA, transactionItemData);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the four text views of one row, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private TextView tv_transaction_type;
        private TextView tv_transaction_money;
        private TextView tv_transaction_date;
        private TextView tv_transaction_status;
    }
}
