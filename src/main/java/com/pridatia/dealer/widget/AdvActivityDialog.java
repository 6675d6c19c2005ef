/*
 * Promotional dialog that loads one image from a URL with Glide and reports how the user left it:
 * a tap on the image, a tap on the rl_view layout, or back. Each exit goes through the
 * IAdvActivityDialog callback. The dialog dismisses itself only when a callback is registered.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.IAdvActivityDialog;

public class AdvActivityDialog extends Dialog implements View.OnClickListener {
    private ImageView img_activity;
    private RelativeLayout rl_view;

    private IAdvActivityDialog listener;
    private String url;

    /**
     * The URL is stored after the themed constructor returns. It is only read in onCreate, so it
     * is in place before the dialog is first shown.
     */
    public AdvActivityDialog(@NonNull Context context, String url) {
        this(context, R.style.MyLoadingDialog);
        this.url = url;
    }

    public AdvActivityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setOnAdvActivityDialogItemClickListener(IAdvActivityDialog listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        img_activity = (ImageView) findViewById(R.id.img_activity);
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        // Both views share the one onClick, which tells them apart by id.
        img_activity.setOnClickListener(this);
        rl_view.setOnClickListener(this);
        Glide.with(getContext()).load(url).into(img_activity);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, neither tap has any effect and the dialog stays up.
        switch (v.getId()) {
            case R.id.rl_view:
                if (listener != null) {
                    listener.cancle();
                    dismiss();
                }
                break;
            case R.id.img_activity:
                if (listener != null) {
                    listener.pressPic();
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and cancels the dialog if it is cancelable; only
        // then is back() reported, so the extra dismiss() finds the dialog already closing in that
        // case.
        super.onBackPressed();
        if (listener != null) {
            listener.back();
            dismiss();
        }
    }
}
