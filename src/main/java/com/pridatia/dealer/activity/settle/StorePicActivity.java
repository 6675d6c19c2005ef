/*
 * Lets the user set a single store front photo taken with the camera or picked from the album. The
 * photo is cropped square with UCrop, passed through FileUtil.scal and uploaded, and the server's
 * path and host path replace the current ones. Each source first asks for its permission through
 * Permissions4M, and the answer comes back by request code 10 (camera) or 11 (album). The two path
 * fields start from the launching intent. When the title-bar button or the back key closes the
 * screen, they are handed back with result code ConstantsUtils.CORE.
 */
package com.pridatia.dealer.activity.settle;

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

//店铺门面
public class StorePicActivity extends BaseActivity implements IPickPhotoDialog {

    @BindView(R.id.img_core)
    ImageView imgCore;
    @BindView(R.id.img_core_delete)
    ImageView imgCoreDelete;
    /**
     * Server path from Upload.getPath, returned under ConstantsUtils.CORE_URL. Deleting resets it
     * to an empty string.
     */
    private String coreUrl = "";
    /**
     * Host path used for display. An empty value shows the placeholder and hides the delete
     * button.
     */
    private String host_path = "";
    /**
     * Where the camera writes its capture. It is saved in onSaveInstanceState so the camera result
     * can still find the file after the activity is recreated.
     */
    private Uri imageUri;
    private PickPhotoDialog pickPhotoDialog;
    /**
     * Cropped and scaled file that uploadPic sends. It is set only in handleCropResult, right
     * before the upload.
     */
    private File headFile;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_pic;
    }

    @Override
    protected void initSomething() {
        setTitle("店铺门面");
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        Intent intent = getIntent();
        // Both extras are read without a default. host_path alone decides whether the stored image
        // or the placeholder is shown.
        host_path = intent.getStringExtra(ConstantsUtils.CORE_HOST_URL);
        coreUrl = intent.getStringExtra(ConstantsUtils.CORE_URL);
        if(!host_path.isEmpty()) {
            showRectangleImageFromNet(NumUtil.checkImageUrl(host_path), imgCore);
            imgCoreDelete.setVisibility(View.VISIBLE);
        }
        else {
            imgCoreDelete.setVisibility(View.GONE);
            imgCore.setImageResource(R.drawable.store_pic);
        }

        findViewById(R.id.btn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current paths, which are empty after a delete, so the caller can
                // keep or clear its copy.
                setResult(ConstantsUtils.CORE, new Intent().putExtra(ConstantsUtils.CORE_HOST_URL, host_path)
                        .putExtra(ConstantsUtils.CORE_URL, coreUrl));
                finish();
            }
        });
    }

    @OnClick({R.id.btn_upload, R.id.img_core_delete})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_upload:
                pickPhotoDialog.show();
                break;
            case R.id.img_core_delete:
                // Only local state is cleared and nothing is sent to the server. The empty values
                // reach the caller when the screen closes.
                coreUrl = "";
                host_path = "";
                imgCoreDelete.setVisibility(View.GONE);
                imgCore.setImageResource(R.drawable.store_pic);
                break;
        }
    }


    @Override
    public void takePhoto() {
        // Asks for CAMERA with request code 10. The answer comes back through the proxy to
        // granted, denied or nonRationale.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)
                .requestPageType(0)
                .request();
    }

    @Override
    public void choosePhoto() {
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }

    /**
     * Any code other than 10 opens the album. The annotation limits the codes to 10 and 11.
     */
    @PermissionsGranted({10,11})
    public void granted(int code) {
        if(code == 10){
            openCamera();
        }
        else {
            pickPhotoFromAlbum();
        }
    }

    /**
     * Code 11 is reported as the album and any other code as the camera.
     */
    @PermissionsDenied({10,11})
    public void denied(int code) {
        if(code == 11){
            showToast("您已禁止访问相册权限");
        }
        else {
            showToast("您已禁止访问打开相机权限");
        }
    }

    /**
     * Reached through the proxy's intent callback. The dialog offers to start the intent that the
     * library supplies.
     */
    @PermissionsNonRationale({11,10})
    public void nonRationale(int code, final Intent intent) {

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
        // Permissions4M gets the result first so it can call the annotated handlers.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the intent passed in from nonRationale.
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }


    /*
     * 从相册选择
     * */
    private void pickPhotoFromAlbum() {
        // The picked image's Uri comes back in onActivityResult under request code 12.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 12);
    }

    /*
     * 打开相机
     * */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a file Uri is passed. From 24 on, a content Uri from FileProvider is used,
        // with the package name plus ".provider" as authority, because file Uris can no longer be
        // shared with other apps.
        if (Build.VERSION.SDK_INT < 24) {
            // The same file name in the external cache is reused, so each capture overwrites the
            // previous one.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Activity request code 11 means the camera here. This is separate from permission code
        // 11, which means the album.
        startActivityForResult(intent, 11);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation, because the camera app may run while this
        // activity is destroyed.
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
        // Album (12) and camera (11) results both go to a 1:1 crop. For the camera, data carries
        // no Uri because EXTRA_OUTPUT was set, so the saved imageUri is used. The crop result then
        // comes back as UCrop.REQUEST_CROP and starts the upload.
        if (resultCode == RESULT_OK) {
            //从相册返回的data
            if (requestCode == 12) {
                if (data != null) {
                    Uri uri = data.getData();
                    startCropActivity(this, 1.0f, 1.0f, uri);

                }
            } else if (requestCode == 11) {
                //相机
                startCropActivity(this, 1.0f, 1.0f, imageUri);
            } else if(requestCode == UCrop.REQUEST_CROP){
                handleCropResult(data);
            }
        }
        // Checked apart from RESULT_OK, because a failed crop reports UCrop.RESULT_ERROR with the
        // error in data.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The output Uri is turned into a file and passed through FileUtil.scal before the
            // upload.
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // A known error is only logged. The user sees a toast only when no error object is
            // present.
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }
    private void uploadPic(){
        JSONObject j = new JSONObject();
        try {
            // The type field is sent in the multipart body together with the file.
            j.put("type","store_certification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MultipartBody body = UploadBody.body(headFile, j);
        // The upload runs on a new thread, and the callback runs on the main thread where it
        // updates the image.
        RetrofitRequest.getService()
                .upload(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        // Both paths change only on a successful response. If the upload fails,
                        // the old values stay.
                        coreUrl =  upload.getPath();
                        host_path =  upload.getHost_path();
                        showRectangleImageFromNet(NumUtil.checkImageUrl(host_path), imgCore);
                        imgCoreDelete.setVisibility(View.VISIBLE);
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the same result as the title-bar button, so both ways out return the current
        // paths.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            setResult(ConstantsUtils.CORE, new Intent().putExtra(ConstantsUtils.CORE_HOST_URL, host_path)
                    .putExtra(ConstantsUtils.CORE_URL, coreUrl));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
