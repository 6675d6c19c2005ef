/*
 * Bottom action sheet with three choices (cancel, widge_format and add_format), each forwarded to
 * an IGoodsFormatDialog callback before the sheet closes. The window is positioned in onCreate,
 * right after setContentView, and the buttons are wired after that.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.IGoodsFormatDialog;

public class GoodsFoematDialog extends Dialog implements View.OnClickListener {

    private IGoodsFormatDialog listener;

    public GoodsFoematDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setOnGoodsFormatDialogItemClickListener(IGoodsFormatDialog listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_format);
        setupDialog();
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.widge_format).setOnClickListener(this);
        findViewById(R.id.add_format).setOnClickListener(this);

    }

    /**
     * With bottom gravity, lp.y counts upward from the bottom edge, so the sheet sits 20 pixels
     * above the bottom of the screen.
     */
    private void setupDialog() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each branch needs a listener; without one, even cancel leaves the sheet open. The ids
        // map as follows: widge_format calls widgetFormat and add_format calls formatSort.
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.cancel();
                    dismiss();
                }
                break;
            case R.id.widge_format:
                if (listener != null) {
                    listener.widgetFormat();
                    dismiss();
                }
                break;
            case R.id.add_format:
                if (listener != null) {
                    listener.formatSort();
                    dismiss();
                }
                break;
        }
    }
}
