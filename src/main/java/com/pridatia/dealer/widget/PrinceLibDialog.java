/*
 * Bottom dialog for editing one row's stock, retail, bulk and wholesale values, returned to a
 * PriceListener together with the row position pos. Values go in and come out as a four-element
 * String array in the same order: stock, retail, bulk, wholesale. The EditText fields exist only
 * after onCreate, which build() triggers by showing the dialog, so build() must run before
 * setData(String[], int).
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.PriceListener;
import com.pridatia.dealer.utils.Money;

public class PrinceLibDialog extends Dialog implements View.OnClickListener, TextWatcher {

    private EditText et_wholesale_price, et_retail_price, et_lib_num, et_bulk_batch;
    private PriceListener listener;
    /**
     * Passed back unchanged to onCommit so the caller can tell which row was edited. Set by either
     * setData overload; it stays 0 if neither is called.
     */
    private int pos;

    public PrinceLibDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prince_lib);
        et_wholesale_price = (EditText) findViewById(R.id.et_wholesale_price);
        et_retail_price = (EditText) findViewById(R.id.et_retail_price);
        et_lib_num = (EditText) findViewById(R.id.et_lib_num);
        et_bulk_batch = (EditText) findViewById(R.id.et_bulk_batch);
        // Money.setPricePoint is applied to the three price fields but not to the stock count.
        Money.setPricePoint(et_wholesale_price);
        Money.setPricePoint(et_retail_price);
        Money.setPricePoint(et_bulk_batch);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Only the stock field is watched, for the leading-zero rule in afterTextChanged.
        et_lib_num.addTextChangedListener(this);
    }

    public void setListener(PriceListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this after showing, so a caller can chain build().setData(...); the first show runs
     * onCreate and creates the fields.
     */
    public PrinceLibDialog build() {
        super.show();
        return this;
    }

    /**
     * values needs at least four entries or this throws. For example, {"5","9.9","8","7.5"} fills
     * stock 5, retail 9.9, bulk 8 and wholesale 7.5.
     */
    public void setData(String[] values, int pos) {
        et_lib_num.setText(values[0]);
        et_retail_price.setText(values[1]);
        et_bulk_batch.setText(values[2]);
        et_wholesale_price.setText(values[3]);
        this.pos = pos;
    }

    /**
     * Keeps whatever is already in the fields and changes only the target row.
     */
    public void setData(int pos) {
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for all four fields before any button is handled, so it closes on
        // confirm, on cancel and on a failed validation alike.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_lib_num.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(et_bulk_batch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(et_retail_price.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(et_wholesale_price.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Without a listener, confirm neither validates nor closes.
                if (listener != null) {
                    String num = et_lib_num.getText().toString();
                    String retail = et_retail_price.getText().toString();
                    String bulk = et_bulk_batch.getText().toString();
                    String price = et_wholesale_price.getText().toString();
                    // Stock and retail are required and checked in that order, so with both empty
                    // only the stock message shows; bulk and wholesale may be empty strings.
                    if (num.isEmpty()) {
                        Toast.makeText(getContext(), "请设置库存", Toast.LENGTH_SHORT).show();
                    } else if (retail.isEmpty()) {
                        Toast.makeText(getContext(), "请设置零售价", Toast.LENGTH_SHORT).show();
                    } else {
                        // The array order matches setData's input order, so a committed array can
                        // be passed straight back into setData.
                        listener.onCommit(pos, new String[]{num, retail, bulk, price});
                        dismiss();

                    }
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any stock text starting with 0 is wiped whole, so "0" or "05" becomes empty, and this
        // also applies to values set through setData. Clearing re-enters this method with an empty
        // string, which does not match, so the recursion stops there.
        if (s.toString().startsWith("0")) {
            et_lib_num.setText("");
        }
    }

}
