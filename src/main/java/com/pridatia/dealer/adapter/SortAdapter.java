/*
 * Shows a list of goods categories as selectable rows and keeps one row marked as selected. A
 * caller supplies the list and the starting selection through setGoodsClassifies. Tapping a row
 * moves the selection, passes the position to the optional listener and rebinds every row, so only
 * the selected row shows its indicator.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    @BindView(R.id.tv_item)
    TextView tvItem;
    private Context context;

    private List<GoodsClassify> goodsClassifies;

    /**
     * Position of the selected row; a row shows its indicator when its position equals this value.
     * The value is not checked against the list size, so a value outside the list marks no row.
     */
    private int clickIndex;

    private RvItemClickListener listener;

    public SortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and the selected position together and redraws everything, so the
     * indicator matches the new data.
     */
    public void setGoodsClassifies(List<GoodsClassify> goodsClassifies, int clickIndex) {
        this.goodsClassifies = goodsClassifies;
        this.clickIndex = clickIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RvItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_sort, null, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item.setText(goodsClassifies.get(position).getClass_name());
        // INVISIBLE rather than GONE keeps the indicator's space, so rows do not shift when the
        // selection changes.
        holder.indicator.setVisibility(clickIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full refresh after storing the new index is what clears the indicator from
                // the previously selected row; for example, tapping row 3 while row 1 was selected
                // rebinds both rows. The listener is called before the redraw.
                clickIndex = position;
                if (listener != null) {
                    listener.onItemClick(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setGoodsClassifies is first called, counts as empty.
        return goodsClassifies == null ? 0 : goodsClassifies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item;
        private View indicator;
        private View itemClick;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            item = (TextView) itemView.findViewById(R.id.tv_item);
            indicator = itemView.findViewById(R.id.view_indicator);
            itemClick = itemView.findViewById(R.id.rv_item_click);
        }
    }
}
