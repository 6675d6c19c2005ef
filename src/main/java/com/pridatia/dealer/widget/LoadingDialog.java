package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.pridatia.dealer.R;

/**
 * A spinner shown while a request is on its way.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.MyLoadingDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
