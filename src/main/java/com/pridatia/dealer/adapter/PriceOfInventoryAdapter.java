/*
 * Backs a ListView of spec rows for PriceOfInventoryActivity and lets each row edit its
 * GoodsSpecPrice in place, so the list itself holds the form's state. setGoodsSpecPrices swaps in
 * a list and redraws, and getGoodsSpecPrices hands back that same list with every edit in it.
 * getView tags each row view with the bean it shows now. bind gives each box a TextWatcher that
 * reads that tag on every change, so a recycled view writes to its current bean rather than the
 * one it was inflated for.
 */
package com.pridatia.dealer.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.putup.PriceOfInventoryActivity;
import com.pridatia.dealer.bean.GoodsSpecPrice;
import com.pridatia.dealer.utils.Money;

import java.util.ArrayList;

/**
 * One row per spec combination, with its stock, retail, retail-trade and trade price; what is
 * typed goes straight into the row's GoodsSpecPrice.
 */
public class PriceOfInventoryAdapter extends BaseAdapter {
    private PriceOfInventoryActivity context;
    /**
     * Starts empty so getCount is 0 before the first setGoodsSpecPrices. The list is kept by
     * reference, so edits land in the caller's list.
     */
    private ArrayList<GoodsSpecPrice> goodsSpecPrices = new ArrayList<>();

    public PriceOfInventoryAdapter(PriceOfInventoryActivity context) {
        this.context = context;
    }

    public void setGoodsSpecPrices(ArrayList<GoodsSpecPrice> goodsSpecPrices) {
        this.goodsSpecPrices = goodsSpecPrices;
        notifyDataSetChanged();
    }

    public ArrayList<GoodsSpecPrice> getGoodsSpecPrices() {
        return goodsSpecPrices;
    }

    @Override
    public int getCount() {
        return goodsSpecPrices.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsSpecPrices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Writes one field's text into a bean, which lets bind serve all four boxes with one body.
     */
    private interface Setter {
        void set(GoodsSpecPrice g, String value);
    }

    /** Shows the value and writes edits back into the row's bean, whichever row the view shows now. */
    private void bind(final View row, int id, String value, final Setter setter) {
        EditText edit = (EditText) row.findViewById(id);
        // The watcher from this box's last bind sits in its tag. Removing it before setText keeps
        // the display update from counting as an edit, and stops watchers piling up as the view is
        // recycled.
        Object old = edit.getTag();
        if (old instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) old);
        }
        // A null field shows as an empty box. The new watcher is added only after this, so loading
        // a value never writes back.
        edit.setText(value == null ? "" : value);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the row's tag at change time, not the bean given to getView, so the write
                // follows whatever row the view shows now. Each keystroke stores the whole text,
                // and clearing the box stores an empty string.
                setter.set((GoodsSpecPrice) row.getTag(), s.toString());
            }
        };
        // Kept in the tag so the next bind of this box can find and remove it.
        edit.setTag(watcher);
        edit.addTextChangedListener(watcher);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Money.setPricePoint is applied to the three price boxes once per inflated view, not on
        // each bind; the stock box gets none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_price_of_inventory, parent, false);
            Money.setPricePoint((EditText) convertView.findViewById(R.id.et_spec_retail_price));
            Money.setPricePoint((EditText) convertView.findViewById(R.id.et_spec_retail_trade_price));
            Money.setPricePoint((EditText) convertView.findViewById(R.id.et_spec_trade_price));
        }
        GoodsSpecPrice g = goodsSpecPrices.get(position);
        // Must come before the bind calls, because their watchers read this tag to find the bean
        // to write to.
        convertView.setTag(g);
        ((TextView) convertView.findViewById(R.id.tv_spec_items_name)).setText(g.getSpecItemsName());
        bind(convertView, R.id.et_spec_store_num, g.getStore_num(), new Setter() {
            @Override
            public void set(GoodsSpecPrice g, String value) {
                g.setStore_num(value);
            }
        });
        bind(convertView, R.id.et_spec_retail_price, g.getRetail_price(), new Setter() {
            @Override
            public void set(GoodsSpecPrice g, String value) {
                g.setRetail_price(value);
            }
        });
        bind(convertView, R.id.et_spec_retail_trade_price, g.getRetail_trade_price(), new Setter() {
            @Override
            public void set(GoodsSpecPrice g, String value) {
                g.setRetail_trade_price(value);
            }
        });
        bind(convertView, R.id.et_spec_trade_price, g.getTrade_price(), new Setter() {
            @Override
            public void set(GoodsSpecPrice g, String value) {
                g.setTrade_price(value);
            }
        });
        return convertView;
    }
}
