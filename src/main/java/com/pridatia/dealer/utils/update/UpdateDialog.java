/*
 * Shows a non-cancelable update prompt. On confirmation it starts DownloadService with the
 * download URL and puts up a non-cancelable progress notice. The show method picks one of two
 * layouts from force_status: 0 offers download and cancel, and any other value offers only
 * download. The CancelListener and the constructor's context are both read only when a button is
 * pressed, so they must be in place before the user taps.
 */
package com.pridatia.dealer.utils.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.pridatia.dealer.App;
import com.pridatia.dealer.callback.CancelListener;

public class UpdateDialog {

    /**
     * Used to build every dialog here and to start the download service, so it must be a context
     * that can show an AlertDialog.
     */
    private Context context;
    private CancelListener listener;

    public void setOnCancelListener(CancelListener listener) {
        this.listener = listener;
    }

    public UpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * force_status 0 gives a prompt with a cancel button. Any other value (1, -1, ...) leaves
     * download as the only way out, because back and outside taps are disabled in both branches.
     */
    public void show(final String downloadUrl, String content, int force_status) {
        if (force_status == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("发现新版本");
            builder.setMessage(content).setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The prompt is dismissed before the service starts. The notice that replaces
                    // it is created fresh from context and is not stored in any field, so this
                    // class keeps no handle to close it.
                    dialog.dismiss();
                    goToDownload(downloadUrl);
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("正在升级，请稍候...");
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The listener is optional; the prompt closes whether or not one is set.
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("发现新版本");
            builder.setMessage(content).setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    goToDownload(downloadUrl);

                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("正在升级，请稍候...");
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                }
            });
            AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The Intent targets DownloadService through the application context but is started through
     * the dialog's context. The URL travels under the "url" extra key, which the service must read
     * under the same key.
     */
    private void goToDownload(String downloadUrl) {
        Intent intent = new Intent(App.applicationContext, DownloadService.class);
        intent.putExtra("url", downloadUrl);
        context.startService(intent);
    }
}
