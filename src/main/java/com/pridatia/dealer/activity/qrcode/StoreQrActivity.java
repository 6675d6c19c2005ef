/*
 * Shows the dealer's store QR code and lets the user save or share it. The QR image URL arrives as
 * a sticky ShareEvent while the activity is registered with EventBus, from initSomething until
 * onDestroy. Both buttons request storage permission with code 13 and record in isShare which one
 * was pressed. When the permission is granted, the drawn QR view is captured as a bitmap and saved
 * to a file. StoreQrSaveActivity is then started with that file path, the store name and the
 * isShare flag. A later QrcodeImagePathEvent with an existing file builds the share image and
 * opens a platform picker whose choice selects the share platform.
 */
package com.pridatia.dealer.activity.qrcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.event.QrcodeImagePathEvent;
import com.pridatia.dealer.event.ShareEvent;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.ImgLoadUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreQrActivity extends BaseActivity {

    @BindView(R.id.img_qr)
    ImageView imgQr;
    @BindView(R.id.tv_dealer_name)
    TextView tvDealerName;

    private UMWeb web;
    private String shopUrl;

    /**
     * Set only in getQrImage and read by every share action, so it is null until a
     * QrcodeImagePathEvent with an existing file arrives.
     */
    private UMImage image;

    /**
     * Written just before each permission request and read in granted, which passes it to
     * StoreQrSaveActivity.
     */
    private boolean isShare;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_qr;
    }

    @Override
    protected void initSomething() {
        // Because shareSubs takes sticky events, registering here delivers an already-posted
        // ShareEvent at once, so the QR can load right after the screen opens.
        EventBus.getDefault().register(this);
        setTitle("店铺二维码");
        tvDealerName.setText(SPUtil.getDealerName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public String getTime() {
        // Whole seconds since the epoch, so 12345678 ms gives "12345".
        long time = System.currentTimeMillis() / 1000L;
        String str = String.valueOf(time);
        return str;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void shareSubs(ShareEvent shareEvent) {

        // The ?v= suffix makes the URL differ each second, so Glide's URL-keyed cache does not
        // return an older QR image.
        Glide.with(this).load(shareEvent.getShopQrUrl()+"?v="+getTime()).into(imgQr);
        shopUrl = shareEvent.getShopUrl();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQrImage(QrcodeImagePathEvent event) {
        File file = event.getFile();
        // If the file does not exist, no share image is built and no dialog opens.
        if (file.exists()) {
            /**
             * 压缩图片大小的参数
             */
            image = new UMImage(this, file);//资源文件
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

            shareDialog();
        }
    }

    @OnClick({R.id.ll_save_photo, R.id.ll_share})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save_photo://保存相册
                isShare = false;
                // Both buttons send the same request; only isShare differs. The generated proxy
                // routes results for code 13 to granted, denied or nonRationale.
                Permissions4M.get(this)
                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCodes(13).requestPageType(0)
                        .request();
                break;
            case R.id.ll_share:
                isShare = true;
                Permissions4M.get(this)
                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCodes(13).requestPageType(0)
                        .request();
                break;
        }
    }

    /**
     * Draws the view into a new bitmap of its current size; for example, a 300 by 300 view gives a
     * 300 by 300 ARGB_8888 bitmap of 360,000 bytes. The result is null if either size is zero, as
     * before layout, or if drawing throws.
     */
    public Bitmap getViewBitmap(View v) {
        Bitmap bitmap = null;
        try {
            int width = v.getWidth();
            int height = v.getHeight();
            if (width != 0 && height != 0) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                v.draw(canvas);
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    @PermissionsGranted(13)
    public void granted(int requestCode) {
        // A null bitmap, such as an unmeasured view, ends the method with no toast and no
        // navigation.
        Bitmap bitmap = getViewBitmap(imgQr);
        if (bitmap != null) {
            File file = ImgLoadUtils.saveImage(bitmap);
            // A null from saveImage means the file was not written; the user is told and nothing
            // is started.
            if (file == null) {
                showToast("二维码保存失败");
                return;
            }
            showToast("二维码生成中...");
            startActivity(new Intent(this, StoreQrSaveActivity.class)
                    .putExtra("img_file", file.toString())
                    .putExtra("store_name", tvDealerName.getText().toString()).putExtra("is_share", isShare));
        }
    }

    @PermissionsDenied(13)
    public void denied(int requestCode) {
        showToast("您已禁止存储权限");
    }

    @PermissionsNonRationale(13)
    public void nonRationale(int requestCode, Intent intent) {
        // The intent comes from Permissions4M through the proxy; it runs only if the user confirms
        // the dialog.
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限", intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are handed to Permissions4M first, so it can call the proxy and then the
        // annotated methods.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    public void shareDialog() {
        new DialogUtils().selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String value) {
                // Each label from the picker maps to one platform, and every branch shares the
                // same text, image and callback. A label that matches none does nothing.
                if (value.equals("朋友圈")) {
                    new ShareAction(StoreQrActivity.this)
                            .withText("友盟分享")
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .setCallback(shareListener)//回调监听器
                            .share();

                } else if (value.equals("微信好友")) {
                    new ShareAction(StoreQrActivity.this)
                            .withText("友盟分享")
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .setCallback(shareListener)//回调监听器
                            .share();
                } else if (value.equals("QQ好友")) {
                    new ShareAction(StoreQrActivity.this)
                            .withText("友盟分享")
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .setCallback(shareListener)//回调监听器
                            .share();
                } else if (value.equals("QQ空间")) {
                    new ShareAction(StoreQrActivity.this)
                            .withText("友盟分享")
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.QZONE)//传入平台
                            .setCallback(shareListener)//回调监听器
                            .share();
                } else if (value.equals("新浪微博")) {
                    new ShareAction(StoreQrActivity.this)
                            .withText("友盟分享")
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.SINA)//传入平台
                            .setCallback(shareListener)//回调监听器
                            .share();
                }
            }

            @Override
            public void onCancel() {

            }
        }, 3);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Maps the platform name to a client label: WEIXIN_CIRCLE contains WEIXIN and gives
            // 微信, QZONE does not contain QQ and reaches its own branch, and SINA matches nothing,
            // so the label stays empty. Every error is reported as a missing client.
            String name = share_media.name();
            String type = "";
            if (name.contains("QQ")) {
                type = "QQ";
            } else if (name.contains("WEIXIN")) {
                type = "微信";
            } else if (name.contains("QZONE")) {
                type = "QQ空间";
            }
            showToast("您还未安装" + type + "客户端");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("取消分享！");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of screens opened by the share SDK to UMShareAPI, so it can finish the
        // share and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
