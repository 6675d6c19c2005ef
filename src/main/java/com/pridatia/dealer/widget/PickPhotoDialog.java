/*
 * Bottom action sheet offering take photo, choose photo and cancel; the first two are reported
 * through IPickPhotoDialog. The window is positioned in onCreate right after setContentView, and
 * the three buttons are wired after that.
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
import com.pridatia.dealer.callback.IPickPhotoDialog;

public class PickPhotoDialog extends Dialog implements View.OnClickListener {

    private IPickPhotoDialog listener;

    public PickPhotoDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setOnPickPhotoDialogItemClickListener(IPickPhotoDialog listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_photo);
        setupDialog();
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.takePhoto).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.choosePhoto).setOnClickListener(this);
    }

    /**
     * Bottom gravity makes lp.y an upward offset from the bottom edge, leaving a 20-pixel gap
     * under the sheet.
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
        // The two photo choices call the listener and then close, but only when a listener is set;
        // with none they do nothing.
        switch (v.getId()) {
            case R.id.takePhoto:
                if (listener != null) {
                    listener.takePhoto();
                    dismiss();
                }
                break;
            case R.id.choosePhoto:
                if (listener != null) {
                    listener.choosePhoto();
                    dismiss();
                }
                break;
            case R.id.cancel:
                // Cancel closes whether or not a listener is set and reports nothing.
                dismiss();
                break;
        }
    }
}
