/*
 * Confirmation dialog with a message, a confirm control and a cancel control. Confirming reports
 * through RvItemClickListener with a fixed position of 0. The builder-style setters return this so
 * calls can be chained.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.RvItemClickListener;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    private TextView tvMsg;
    private RvItemClickListener listener;

    public DeleteDialog(Context context) {
        super(context, R.style.MyLoadingDialog);
    }

    public DeleteDialog setOnButtonClickListener(RvItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancle_group);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        findViewById(R.id.ll_cancle).setOnClickListener(this);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }

    /**
     * tvMsg is only assigned in onCreate, which Dialog runs on the first show(). Call this after
     * show(); before that tvMsg is null.
     */
    public DeleteDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissal comes before the callback, so the listener runs while the dialog is
            // already closing. With no listener, the confirm tap does nothing and the dialog stays
            // open.
            case R.id.ll_confirm:
                if (listener != null) {
                    dismiss();
                    listener.onItemClick(0);
                }
                break;
            case R.id.ll_cancle:
                // Cancel closes the dialog without notifying the listener.
                dismiss();
                break;
        }
    }
}
