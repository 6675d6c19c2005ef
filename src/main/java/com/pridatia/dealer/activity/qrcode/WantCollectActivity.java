/*
 * Fetches the member's collection QR code from the server, shows the shop name and loads the QR
 * image, and on a save tap requests storage permission with request code 13. When the permission
 * library reports a grant, the image view is drawn into a bitmap and written through ImgLoadUtils.
 * Its path and the shop name then go to WantCollectQrCodeSaveActivity, which captures the final
 * screen and adds it to the gallery. A denial shows a toast, and the non-rationale callback shows
 * a dialog that can start the intent the library supplies.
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
import com.pridatia.dealer.bean.WantCollect;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ImgLoadUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我要收款
 */
public class WantCollectActivity extends BaseActivity {

    @BindView(R.id.img_store_qr)
    ImageView imgStoreQr;
    @BindView(R.id.tv_collect_store_name)
    TextView tvCollectStoreName;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_want_collect;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("我要收款");
        getQrcode();
    }

    @OnClick({R.id.btn_save})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save://申请图片存储权限
                // The result arrives later through onRequestPermissionsResult and the proxy, which
                // calls granted, denied or nonRationale for code 13.
                Permissions4M.get(this)
                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCodes(13)//可传值用于区分那里触发的申请
                        .requestPageType(0)
                        .request();
                break;
            default:
                break;
        }
    }

    /*
　  * 获取时间戳
　  */
    public String getTime() {
        // Integer division drops the milliseconds: 12345678 ms becomes "12345".
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        String str = String.valueOf(time);
        return str;
    }


    private void getQrcode() {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("member_id", SPUtil.getMemberId());
            jsob.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The request runs on an IO thread and the result is delivered on the main thread, so
        // return200 can update views directly.
        RetrofitRequest.getService().creationrQrcode(jsob.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String success) {
                        // The shop name and the image URL both come from the parsed object's
                        // qr_code_img.
                        WantCollect wc = JSONUtils.parseJSON(success, WantCollect.class);
                        tvCollectStoreName.setText(wc.getQr_code_img().getShop_name());
                        // The regex "\\\\" matches one backslash, so a path like img\qr\a.png
                        // becomes img/qr/a.png.
                        String imgurl = wc.getQr_code_img().getGathering_qr_code().replaceAll("\\\\", "/");
                        // Appending the current seconds as ?v= gives each load a different URL, so
                        // Glide does not reuse a cached copy of a regenerated image.
                        Glide.with(WantCollectActivity.this).load(imgurl + "?v=" + getTime()).into(imgStoreQr);
                    }

                });
    }


    /**
     * 获取控件的Bitmap
     */
    public Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            // 获得Bitmap
            int width = view.getWidth();
            int height = view.getHeight();
            // Width or height is 0 before layout, and the null returned then makes granted do
            // nothing.
            if (0 == width || 0 == height) {
                return null;
            } else {
                // ARGB_8888 takes 4 bytes per pixel, so a 600×600 view needs 1,440,000 bytes.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Draws only this view's own content, not the rest of the screen.
                view.draw(canvas);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    @PermissionsGranted(13)
    public void granted(int requestCode) {
        // A null bitmap, from a view that is not laid out or a failed draw, ends the save quietly
        // with no toast.
        Bitmap bitmap = getViewBitmap(imgStoreQr);
        if (bitmap != null) {
            // A null result here is treated as a failed save.
            File file = ImgLoadUtils.saveImage(bitmap);
            if (file == null) {
                showToast("二维码保存失败");
            } else {
                showToast("二维码保存中...");
                // The next screen reads "img_file" and "store_name" from these extras.
                startActivity(new Intent(this, WantCollectQrCodeSaveActivity.class)
                        .putExtra("img_file", file.toString())
                        .putExtra("store_name", tvCollectStoreName.getText().toString()));
            }
        }
    }

    @PermissionsDenied(13)
    public void denied(int requestCode) {
        showToast("您已禁止存储权限");
    }

    @PermissionsNonRationale(13)
    public void nonRationale(int requestCode, Intent intent) {
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限", intent);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the permission library first, so it can dispatch code 13 through the
        // proxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String args, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirm starts the library-supplied intent, and cancel only closes the dialog.
        builder.setMessage(args).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }


}
