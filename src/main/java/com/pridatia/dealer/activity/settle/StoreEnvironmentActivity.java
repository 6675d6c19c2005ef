/*
 * Edits the list of store environment pictures. It starts from two URL lists in the launching
 * Intent and shows them in a four-column grid. The user adds a photo from the camera or the
 * gallery once the matching permission is granted; the photo is cropped with UCrop, scaled, and
 * uploaded. The returned path and host path are appended to the lists. Permission codes 10
 * (camera) and 11 (storage) and activity request codes 11 (camera) and 12 (gallery) chain these
 * steps; the two 11s travel on separate callbacks. Back returns both lists under result code
 * ConstantsUtils.ENV.
 */
package com.pridatia.dealer.activity.settle;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.EnvPicAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreEnvironmentActivity extends BaseActivity implements IPickPhotoDialog {


    @BindView(R.id.rv_pic)
    RecyclerView rvPic;
    private PickPhotoDialog pickPhotoDialog;
    private Uri imageUri;
    private File headFile;
    /**
     * The two lists are parallel: index i of each describes the same picture, and uploads append
     * to both together.
     */
    private ArrayList<String> picUrl = new ArrayList<>();
    private ArrayList<String> picHostUrl = new ArrayList<>();
    private EnvPicAdapter rvAdapter;
    private String evnUrl;
    private String evnHostUrl;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_environment;
    }

    @Override
    protected void initSomething() {
        setTitle("环境图");
        setupRecycleView();
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
    }

    private void setupRecycleView() {
        Intent intent = getIntent();
        // These replace the empty initial lists; the adapter receives the same list objects that
        // uploadPic later appends to and Back returns.
        picHostUrl = intent.getStringArrayListExtra(ConstantsUtils.EVN_HOST_URL);
        picUrl = intent.getStringArrayListExtra(ConstantsUtils.EVN_URL);
        rvPic.setLayoutManager(new GridLayoutManager(StoreEnvironmentActivity.this, 4));
        rvAdapter = new EnvPicAdapter(StoreEnvironmentActivity.this, picUrl, picHostUrl);
        rvPic.setAdapter(rvAdapter);
    }

    @OnClick({R.id.btn_addpic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addpic:
                // The limit is checked against picHostUrl; with 5 pictures already present the
                // picker dialog is not shown.
                if (picHostUrl.size() >= 5) {
                    showToast("环境图最多上传5张");
                } else {
                    pickPhotoDialog.show();
                }
                break;
        }
    }

    /**
     * Only requests the permission; the camera opens from granted(10) once Permissions4M reports
     * the grant.
     */
    @Override
    public void takePhoto() {
        //发起相机权限申请
        Permissions4M.get(this)
                     .requestPermissions("android.permission.CAMERA")
                     //设置requestCode，便于在Activity中处理回调
                     .requestCodes(10)
                     .requestPageType(0)
                     .request();

    }

    @Override
    public void choosePhoto() {
        //发起相册权限申请
        Permissions4M.get(this)
                     .requestPermissions("android.permission.READ_EXTERNAL_STORAGE")
                     //设置requestCode，便于在Activity中处理回调
                     .requestCodes(11)
                     .requestPageType(0)
                     .request();
    }


    /**
     * Any code other than 10 is treated as the gallery request.
     */
    @PermissionsGranted({10, 11})
    public void granted(int code) {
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

    @PermissionsNonRationale({11, 10})
    public void nonRationale(int code, Intent intent) {
        switch (code) {
            case 11:
                showOpenPermissionDialog("打开相册权限申请：\n我们需要您开启相册权限", intent);
                break;
            case 10:
                showOpenPermissionDialog("打开相机权限申请：\n我们需要您开启相机权限", intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handing the results to Permissions4M is what leads to the granted, denied or
        // nonRationale calls through the proxy.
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
        startActivityForResult(intent, 12);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 7.0 以下直接使用文件 Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Both branches target the same i.png in the external cache dir, so each capture
            // overwrites the last.
            imageUri = Uri.fromFile(new File(StoreEnvironmentActivity.this.getExternalCacheDir(), "i.png"));
        } else {
            /*
            7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
            */
            imageUri = FileProvider.getUriForFile(StoreEnvironmentActivity.this, getApplicationContext().getPackageName() + ".provider", new File(StoreEnvironmentActivity.this.getExternalCacheDir(), "i.png"));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The photo is written to imageUri rather than returned in data, so code 11 in
        // onActivityResult reads imageUri.
        startActivityForResult(intent, 11);
    }


    /**
     * imageUri is kept across recreation because this activity can be destroyed while the camera
     * runs, and code 11 still needs it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        if (resultCode == RESULT_OK) {
            if (requestCode == 12 && data != null) {
                startCropActivity(StoreEnvironmentActivity.this, 1, 1, data.getData());
            } else if (requestCode == 11) {
                startCropActivity(StoreEnvironmentActivity.this, 1, 1, imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped file is passed through FileUtil.scal, and headFile holds the result for
            // uploadPic.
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

    /**
     * Sends headFile with a type field of "store_certification"; the two lists grow and the
     * adapter refreshes only inside return200, after the server replies.
     */
    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            j.put("type", "store_certification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MultipartBody b = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload(b)
                       .subscribeOn(Schedulers.newThread())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new MySubscriber<ResponseBody>() {
                           @Override
                           protected void return200(String data) {
                               Upload upload = JSONUtils.parseJSON(data, Upload.class);
                               evnUrl = upload.getPath();
                               evnHostUrl = upload.getHost_path();
                               picUrl.add(evnUrl);
                               picHostUrl.add(evnHostUrl);
                               rvAdapter.setDataEnv(picUrl, picHostUrl);
                           }
                       });

    }

    /**
     * 监听手机返回键，回传图片地址后关闭页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns the current lists with result code ENV, even when nothing changed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            setResult(ConstantsUtils.ENV, new Intent().putStringArrayListExtra(ConstantsUtils.EVN_URL, picUrl).putStringArrayListExtra(ConstantsUtils.EVN_HOST_URL, picHostUrl));
            // setResult comes before finish() so the caller receives the lists.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
