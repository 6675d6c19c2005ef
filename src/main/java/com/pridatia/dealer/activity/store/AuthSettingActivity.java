/*
 * Lets the user pick an agency authorization image from the camera or the album, crop it, upload
 * it, and hand the result back to the caller. Tapping upload opens a dialog whose takePhoto and
 * choosePhoto callbacks first ask for a permission. A grant then starts the camera or gallery
 * activity. Its result goes to the crop screen, and a successful crop is scaled and uploaded. The
 * server's path and host path become authUrl and host_path, which the back button and the
 * title-bar back button return to the caller under ConstantsUtils.AUTH.
 */
package com.pridatia.dealer.activity.store;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthSettingActivity extends BaseActivity implements IPickPhotoDialog {
    @BindView(R.id.img_auth)
    ImageView imgAuth;
    @BindView(R.id.img_auth_delete)
    ImageView imgAuthDelete;
    /**
     * Output location for the camera capture, kept across a possible process restart so the crop
     * step can still find the photo.
     */
    private Uri imageUri;
    private PickPhotoDialog pickPhotoDialog;
    /**
     * Path returned by the upload, sent back to the caller as AUTH_URL; an empty string means no
     * image.
     */
    private String authUrl = "";
    /**
     * Displayable image location; an empty value means no image is set, and the delete button is
     * hidden.
     */
    private String host_path = "";
    private File headFile;//上传的文件



    @Override
    protected int getContentViewID() {
        return R.layout.activity_auto_setting;
    }

    @Override
    protected void initSomething() {
        setTitle("代理授权书");
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        Intent intent = getIntent();
        host_path = intent.getStringExtra(ConstantsUtils.AUTH_HOST_URL);
        authUrl = intent.getStringExtra(ConstantsUtils.AUTH_URL);
        // Requires the caller to pass AUTH_HOST_URL; an empty value shows the placeholder instead
        // of loading from the network.
        if (!host_path.isEmpty()) {
            showRectangleImageFromNet(NumUtil.checkImageUrl(host_path), imgAuth);
            imgAuthDelete.setVisibility(View.VISIBLE);
        } else {
            imgAuthDelete.setVisibility(View.GONE);
            imgAuth.setImageResource(R.drawable.default_auth);
        }
        findViewById(R.id.btn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the current pair even if unchanged or cleared, so the caller can always
                // overwrite its copy.
                setResult(ConstantsUtils.AUTH, new Intent().putExtra(ConstantsUtils.AUTH_HOST_URL, host_path).putExtra(ConstantsUtils.AUTH_URL, authUrl));
                finish();
            }
        });
    }

    @OnClick({R.id.img_auth_delete, R.id.btn_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_auth_delete:
                // Clearing both fields means the caller receives empty strings on exit, which
                // removes the authorization.
                authUrl = "";
                host_path = "";
                imgAuthDelete.setVisibility(View.GONE);
                imgAuth.setImageResource(R.drawable.default_auth);
                break;
            case R.id.btn_upload:
                pickPhotoDialog.show();
                break;
        }
    }

    @Override
    public void takePhoto() {

        // Request code 10 marks the camera permission; the outcome comes back through
        // onRequestPermissionsResult and the proxy into granted, denied or nonRationale.
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)
                .requestPageType(0)
                .request();
    }

    @Override
    public void choosePhoto() {
        // Request code 11 marks the storage permission; it is a separate channel from activity
        // result code 11 used by openCamera.
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted({10, 11})
    public void granted(int code) {
        // Any granted code other than 10 opens the album, so only 10 and 11 may reach here.
        if (code == 10) {
            openCamera();
        } else {
            pickPhotoFromAlbum();
        }
    }

    @PermissionsDenied({10, 11})
    public void denied(int code) {
        if (code == 11) {
            showToast("您已禁止访问相册权限");
        } else {
            showToast("您已禁止访问打开相机权限");
        }
    }

    @PermissionsNonRationale({10, 11})
    public void nonRationale(int code, Intent intent) {
        switch (code) {
            case 10:
                showOpenPermissionDialog("打开相机权限申请：\n我们需要您开启相机权限", intent);
                break;
            case 11:
                showOpenPermissionDialog("打开相册权限申请：\n我们需要您开启相册权限", intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without forwarding to Permissions4M, none of the annotated callbacks would ever run.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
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

    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Result code 12 is routed to the crop step in onActivityResult using the returned content
        // Uri.
        startActivityForResult(intent, 12);
    }

    private void openCamera() {
        Intent intent;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//是否大于7.0
            // Always the same cache file, so each capture overwrites the previous one.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 11);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be destroyed, so the output Uri is saved and
        // restored for the result with code 11.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album results need data; camera results rely on the saved imageUri because the capture
        // intent wrote to EXTRA_OUTPUT.
        if (resultCode == RESULT_OK) {//成功
            if (requestCode == 12 && data != null) {//相册
                startCropActivity(this, 1, 1, data.getData());
            } else if (requestCode == 11) {//相机
                startCropActivity(this, 1, 1, imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        // Checked separately from RESULT_OK because the crop screen reports failure with its own
        // result code.
        if (resultCode == UCrop.RESULT_ERROR) {//裁剪失败
            handleCropError(data);
        }

    }

    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped file is converted and passed through FileUtil.scal before being stored
            // as the upload source.
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    private void uploadPic() {
        // The "type" field tags the upload as store certification; put only fails on an invalid
        // key or value, so the catch just logs.
        JSONObject j = new JSONObject();
        try {
            j.put("type", "store_certification");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MultipartBody body = UploadBody.body(headFile, j);
        // The network call runs on a new thread, and the callback is moved to the main thread
        // because it updates views.
        RetrofitRequest.getService().upload(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        // Both fields are replaced together, so the returned pair always matches
                        // the image just shown.
                        authUrl = upload.getPath();
                        host_path = upload.getHost_path();
                        showRectangleImageFromNet(NumUtil.checkImageUrl(host_path), imgAuth);
                        imgAuthDelete.setVisibility(View.VISIBLE);
                    }
                });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish so the caller receives it; super is still called
        // afterward.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(ConstantsUtils.AUTH, new Intent().putExtra(ConstantsUtils.AUTH_HOST_URL, host_path).putExtra(ConstantsUtils.AUTH_URL, authUrl));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
