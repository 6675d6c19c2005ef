/*
 * A plain Dialog placed at the bottom of the screen that offers two choices and a cancel button.
 * onCreate sets the layout, positions the window, then routes clicks on all three buttons to this
 * class's onClick. Choosing an option reports index 0 or 1 to the listener and closes the dialog,
 * while cancel only closes it.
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
import com.pridatia.dealer.callback.RvItemClickListener;

public class SexSelectDialog extends Dialog implements View.OnClickListener {

    private RvItemClickListener listener;

    public SexSelectDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    /**
     * Without a listener the two choice buttons do nothing, not even close the dialog; only cancel
     * still works.
     */
    public void setOnPickPhotoDialogItemClickListener(RvItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_select);
        setupDialog();
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.chooseMan).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.chooseFemale).setOnClickListener(this);
    }


    private void setupDialog() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity this offset lifts the window 20 pixels up from the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // chooseMan reports index 0 and chooseFemale reports index 1. The dialog closes only
            // after the listener has been called.
            case R.id.chooseMan:
                if (listener != null) {
                    listener.onItemClick(0);
                    dismiss();
                }
                break;
            case R.id.chooseFemale:
                if (listener != null) {
                    listener.onItemClick(1);
                    dismiss();
                }
                break;
        }
    }
}
