/*
 * Builds and shows the app's prompt, share, sign-in, delete, attribute and sale-target dialogs.
 * Most plain prompts go through one private builder that wires the confirm button to onCommit and
 * an optional second button to onCancel; list dialogs pass the picked item instead. The class
 * keeps no state, so any instance serves.
 */
package com.pridatia.dealer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pridatia.dealer.callback.OnDialogListener;

/**
 * The app's shared dialogs. The confirm button (or a picked item) calls onCommit, the other button
 * onCancel.
 */
public class DialogUtils {
    /**
     * Share targets in display order; selectShareDialog shows a prefix of this array, so 复制链接 must
     * stay sixth and 店铺二维码 seventh.
     */
    private static final String[] SHARE_ITEMS = {"朋友圈", "微信好友", "QQ好友", "QQ空间", "新浪微博", "复制链接", "店铺二维码"};

    /**
     * Shared by the plain prompts; a null negative label leaves only the confirm button.
     */
    private AlertDialog.Builder builder(Context context, String title, String message, final OnDialogListener listener,
                                        String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Plain prompts have no value to return, so confirm always passes an empty
                        // string.
                        listener.onCommit("");
                    }
                });
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            });
        }
        // Dismissing with back or an outside tap calls neither callback, since no cancel listener
        // is set.
        return builder;
    }

    /** The trial has ended or the shop has expired; confirm goes on to certify or subscribe. */
    public void tryEndDialog(Context context, OnDialogListener listener, String content, int auditStatus) {
        // Example: auditStatus 4 gives the button 去订购, and any other value gives 去认证; both report
        // through onCommit, so the listener cannot tell which text was shown.
        builder(context, "提示", content, listener, auditStatus == 4 ? "去订购" : "去认证", "取消").show();
    }

    /**
     * The same as tryEndDialog, but with the subscribe button fixed.
     */
    public void reSubscriptionDialog(Context context, OnDialogListener listener, String content) {
        builder(context, "提示", content, listener, "去订购", "取消").show();
    }

    /**
     * The share targets: type 1 all seven (with the store QR code), type 2 the first six (with
     * copying the link), type 3 the five apps.
     */
    public void selectShareDialog(Context context, final OnDialogListener listener, int type) {
        // Example: type 1 gives 7, type 2 gives 6, and 3 or any other number gives 5.
        int count = type == 1 ? 7 : type == 2 ? 6 : 5;
        final String[] items = new String[count];
        // Copies the first count labels, so the list shown is always a prefix of SHARE_ITEMS.
        System.arraycopy(SHARE_ITEMS, 0, items, 0, count);
        new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the label text, so listeners match on these strings and not on
                        // positions.
                        listener.onCommit(items[which]);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    public void SignInDialog(Context context, OnDialogListener listener, int days, int points, int tomorrowPoints) {
        // Example: days 3, points 5 and tomorrowPoints 6 read 已连续签到3天，获得5魔豆, then on a new line
        // 明天签到可获得6魔豆.
        builder(context, "签到成功", "已连续签到" + days + "天，获得" + points + "魔豆\n明天签到可获得" + tomorrowPoints + "魔豆",
                listener, "确定", null).show();
    }

    public void AlReadySignInDialog(Context context, OnDialogListener listener) {
        builder(context, "提示", "今天已经签到过了", listener, "确定", null).show();
    }

    public void CancleGroupDialog(Context context, OnDialogListener listener) {
        builder(context, "提示", "确定删除该规格吗？", listener, "确定", "取消").show();
    }

    /** Asks for a new attribute name; onCommit gets the text as typed. */
    public void AddAttributeDialog(Context context, final OnDialogListener listener) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context).setTitle("添加属性").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, untrimmed and possibly empty; checking it
                        // is left to the listener.
                        listener.onCommit(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    /** The buyer is both a repair shop and a dealer: onCommit("1") sells to the repair shop, "2" to the dealer. */
    public void SaleTypeDialog(Context context, final OnDialogListener listener, String repairLogo, String dealerLogo,
                               String repairName, String dealerName) {
        // Row 0 is the repair shop and row 1 the dealer, matching the codes sent below.
        final String[] items = {"维修厂：" + repairName, "经销商：" + dealerName};
        new AlertDialog.Builder(context).setTitle("选择销售对象")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCommit(which == 0 ? "1" : "2");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }
}
