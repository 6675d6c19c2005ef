/*
 * Shows and edits a dealer's store profile. On start it loads the store record for the member id
 * in preferences, fills the name, logo and per-item status rows, and hides or disables rows by
 * audit and dealer status. A logo change goes through a permission request, the camera or album, a
 * crop, an upload, and then a field update on the server. Door, collecting-note and environment
 * images are edited in other screens, whose results come back through onActivityResult and are
 * saved with updataInfo. The url fields hold the current images between those screens and the
 * server calls.
 */
package com.pridatia.dealer.activity.store;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreEnvironmentActivity;
import com.pridatia.dealer.activity.settle.StorePicActivity;
import com.pridatia.dealer.activity.settle.StoreSettleTwoActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.StoreInfo;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StoreActivity extends BaseActivity implements IPickPhotoDialog, RvItemClickListener {


    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_store_address)
    TextView tvStoreAddress;
    @BindView(R.id.tv_business_license)
    TextView tvBusinessLicense;
    @BindView(R.id.tv_store_door)
    TextView tvStoreDoor;
    @BindView(R.id.tv_store_environment)
    TextView tvStoreEnvironment;
    @BindView(R.id.tv_agent_level)
    TextView tvAgentLevel;

    @BindView(R.id.ll_no_auth)
    LinearLayout llNoAuth;
    @BindView(R.id.ll_has_auth)
    LinearLayout llHasAuth;
    @BindView(R.id.ll_business_license)
    LinearLayout llBusinessLicense;
    @BindView(R.id.ll_store_door)
    LinearLayout llStoreDoor;
    @BindView(R.id.ll_store_environment)
    LinearLayout llStoreEnvironment;
    @BindView(R.id.btn_agent_level)
    LinearLayout btnAgentLevel;
    @BindView(R.id.tv_auth_setting)
    TextView tvAuthSetting;
    @BindView(R.id.ll_auth_setting)
    LinearLayout llAuthSetting;

    // 相机拍摄照片的输出Uri
    private Uri imageUri;
    // 保存的文件
    private File headFile;
    // 门头图url
    private String coreUrl = "";
    // 门头图服务器url
    private String coreHostUrl = "";
    //收款码url
    private String authUrl = "";
    //收款码host_url
    private String authHostUrl = "";
    //门店环境url
    private ArrayList<String> evnUrl = new ArrayList<>();
    //门店环境host_url
    private ArrayList<String> evnHostUrl = new ArrayList<>();

    /**
     * Built in iitData and given this activity as its listener in initClick, so the
     * IPickPhotoDialog callbacks takePhoto and choosePhoto reach this class.
     */
    private PickPhotoDialog pickPhotoDialog;

    /**
     * Null until getStoreIndex succeeds; onClick does nothing while it is null, and
     * onActivityResult writes a new store name into it.
     */
    private StoreInfo storeInfo;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_store;
    }

    /**
     * iitData must run before initClick, which sets the listener on the dialog that iitData
     * creates; the store fetch then runs asynchronously.
     */
    @Override
    protected void initSomething() {
        iitData();
        initClick();
        getStoreIndex();
    }

    private void getStoreIndex() {

        // The request body is a JSON string; a JSONException from put is only printed, and
        // member_id is then left out of the body.
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .storeIndex(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    // Runs on the main thread because of observeOn; if parsing yields null, the
                    // screen stays as it was.
                    @Override
                    protected void return200(String data) {
                        storeInfo = JSONUtils.parseJSON(data, StoreInfo.class);
                        if (storeInfo != null) {
                            showStoreInfo(storeInfo);
                        }
                    }
                });

    }

    /**
     * Fills the header from data, then picks one panel: audit status 7 shows only the no-auth
     * panel, and any other status fills the detail rows. Image urls from the record are copied
     * into the url fields so the edit screens open with the current images.
     */
    private void showStoreInfo(StoreInfo data) {

        int status = data.getAudit_status();
        showCircleImageFromNet(data.getLogo(), imgLogo);
        tvStoreName.setText(data.getDealer_name());
        tvProjectName.setText(data.getSecond_categories());
        tvStoreAddress.setText(data.getAddress());

        if (status == 7) {
            llHasAuth.setVisibility(View.GONE);
            llNoAuth.setVisibility(View.VISIBLE);
        } else {
            llHasAuth.setVisibility(View.VISIBLE);
            llNoAuth.setVisibility(View.GONE);

            // The dealer status from preferences is read only here. For dealer status 1 or 2,
            // audit status 1 or 2 marks every row 审核中, and audit status 3 or 5 marks every row
            // 未设置; both return before the detail fields are read. Any other pair falls through to
            // the normal display below.
            int dealerStatus = SPUtil.getDealerStatus();
            switch (dealerStatus) {
                case 1:
                    switch (status) {
                        case 1:
                        case 2:
                            tvBusinessLicense.setText("审核中");
                            tvStoreDoor.setText("审核中");
                            tvStoreEnvironment.setText("审核中");
                            tvAgentLevel.setText("审核中");
                            tvAuthSetting.setText("审核中");

                            // Passing null replaces each row's click listener, so taps no longer
                            // reach onClick while the rows show this state.
                            llBusinessLicense.setOnClickListener(null);
                            llStoreDoor.setOnClickListener(null);
                            llStoreEnvironment.setOnClickListener(null);
                            btnAgentLevel.setOnClickListener(null);
                            llAuthSetting.setOnClickListener(null);
                            return;
                        case 3:
                        case 5:
                            tvBusinessLicense.setText("未设置");
                            tvStoreDoor.setText("未设置");
                            tvStoreEnvironment.setText("未设置");
                            tvAgentLevel.setText("未设置");
                            tvAuthSetting.setText("未设置");

                            llBusinessLicense.setOnClickListener(null);
                            llStoreDoor.setOnClickListener(null);
                            llStoreEnvironment.setOnClickListener(null);
                            btnAgentLevel.setOnClickListener(null);
                            llAuthSetting.setOnClickListener(null);
                            return;
                    }
                    break;
                case 2:
                    switch (status) {
                        case 1:
                        case 2:
                            tvBusinessLicense.setText("审核中");
                            tvStoreDoor.setText("审核中");
                            tvStoreEnvironment.setText("审核中");
                            tvAgentLevel.setText("审核中");
                            tvAuthSetting.setText("审核中");

                            llBusinessLicense.setOnClickListener(null);
                            llStoreDoor.setOnClickListener(null);
                            llStoreEnvironment.setOnClickListener(null);
                            btnAgentLevel.setOnClickListener(null);
                            llAuthSetting.setOnClickListener(null);
                            return;
                        case 3:
                        case 5:
                            tvBusinessLicense.setText("未设置");
                            tvStoreDoor.setText("未设置");
                            tvStoreEnvironment.setText("未设置");
                            tvAgentLevel.setText("未设置");
                            tvAuthSetting.setText("未设置");

                            llBusinessLicense.setOnClickListener(null);
                            llStoreDoor.setOnClickListener(null);
                            llStoreEnvironment.setOnClickListener(null);
                            btnAgentLevel.setOnClickListener(null);
                            llAuthSetting.setOnClickListener(null);
                            return;
                    }
                    break;
            }

            // An empty level name clears the text so the hint shows; otherwise the name gets a
            // 级供货商 suffix and dark text.
            if (data.getLevel_name().isEmpty()) {
                tvAgentLevel.setHint("请选择");
                tvAgentLevel.setText("");
            } else {
                tvAgentLevel.setText(data.getLevel_name() + "级供货商");
                L.e(data.getLevel_name());
                tvAgentLevel.setTextColor(Color.parseColor("#333333"));

            }

            // The collecting note follows the same pattern: when empty, a hint shows; otherwise
            // the row reads 已上传 and both auth urls take the server value.
            if (data.getCollecting_note().isEmpty()) {
                tvAuthSetting.setHint("未设置");
                tvAuthSetting.setText("");
            } else {
                tvAuthSetting.setText("已上传");
                tvAuthSetting.setTextColor(Color.parseColor("#333333"));
                // storeInfo is the same object as data here, because getStoreIndex passes it in;
                // the host url and the plain url both start as the server value.
                authHostUrl = storeInfo.getCollecting_note();
                authUrl = storeInfo.getCollecting_note();
            }

            tvBusinessLicense.setText(data.getBusiness_license().isEmpty() ? "未认证" : "已认证");
            // The colour choice reads back the label just set, so it matches the 已认证 text exactly.
            if (tvBusinessLicense.getText().toString().equals("已认证")) {
                tvBusinessLicense.setTextColor(Color.parseColor("#333333"));
            }

            // The door image uses the same pattern and fills coreHostUrl and coreUrl.
            if (data.getCover().isEmpty()) {
                tvStoreDoor.setHint("未设置");
                tvStoreDoor.setText("");
            } else {
                tvStoreDoor.setText("已上传");
                tvStoreDoor.setTextColor(Color.parseColor("#333333"));
                coreHostUrl = storeInfo.getCover();
                coreUrl = storeInfo.getCover();
            }

            if (data.getEnvironment_img().isEmpty()) {
                tvStoreEnvironment.setHint("未设置");
                tvStoreEnvironment.setText("");
            } else {
                // The label counts the entries; for example, three urls give 已上传3张. Both url lists
                // are extended with the same entries.
                tvStoreEnvironment.setText("已上传" + data.getEnvironment_img().size() + "张");
                tvStoreEnvironment.setTextColor(Color.parseColor("#333333"));
                evnUrl.addAll(data.getEnvironment_img());
                evnHostUrl.addAll(data.getEnvironment_img());
            }

        }

    }


    private void iitData() {
        setTitle("店铺信息");
        pickPhotoDialog = new PickPhotoDialog(this);
    }

    private void initClick() {
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
    }

    /**
     * Clicks are ignored until storeInfo is loaded, so the branches that read it never see null.
     */
    @OnClick({2131559063, 2131558710, 2131559047, 2131559048, 2131559050, 2131559055, 2131559057, 2131559059, 2131559053})
    public void onClick(View view) {
        if (storeInfo != null) {
            switch (view.getId()) {
                case R.id.ll_logo:
                    pickPhotoDialog.show();
                    break;
                case R.id.ll_store_name:
                    // onActivityResult matches request code 111 together with result code 111 to
                    // take the new name.
                    startActivityForResult(new Intent(this, StoreNameActivity.class).putExtra("store_name", storeInfo.getDealer_name()), 111);
                    break;
                case R.id.ll_no_auth:
                    // Opens the settle flow with no extras and expects no result.
                    startActivity(new Intent(this, StoreSettleTwoActivity.class));
                    break;
                case R.id.ll_business_license:
                    startActivity(new Intent(this, BusinessLicenseActivity.class)
                            .putExtra("license_name", storeInfo.getBusiness_license_name())
                            .putExtra("license_num", storeInfo.getBusiness_license_num())
                            .putExtra("license_url", storeInfo.getBusiness_license()));
                    break;
                case R.id.ll_store_door:
                    // The current urls go out, and the edited pair comes back under
                    // ConstantsUtils.CORE; the environment and collecting-note rows below use the
                    // same round trip.
                    startActivityForResult(new Intent(this, StorePicActivity.class)
                            .putExtra(ConstantsUtils.CORE_HOST_URL, coreHostUrl)
                            .putExtra(ConstantsUtils.CORE_URL, coreUrl), ConstantsUtils.CORE);
                    break;
                case R.id.ll_store_environment:
                    startActivityForResult(new Intent(this, StoreEnvironmentActivity.class)
                            .putStringArrayListExtra(ConstantsUtils.EVN_HOST_URL, evnHostUrl)
                            .putStringArrayListExtra(ConstantsUtils.EVN_URL, evnUrl), ConstantsUtils.ENV);
                    break;
                case R.id.ll_auth_setting:
                    startActivityForResult(new Intent(this, AuthSettingActivity.class)
                            .putExtra(ConstantsUtils.AUTH_HOST_URL, authHostUrl)
                            .putExtra(ConstantsUtils.AUTH_URL, authUrl), ConstantsUtils.AUTH);
                    break;
            }
        }
    }

    /**
     * Uploads headFile as a store_logo image, so handleCropResult must set headFile first.
     */
    private void uploadPic() {

        JSONObject j = new JSONObject();
        try {
            j.put("type", "store_logo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // Two requests are chained. After the upload, the logo view is refreshed on the main
        // thread with the returned host path. Then, on an io thread, the plain path is sent as the
        // logo field, and the final result is handled on the main thread.
        MultipartBody body = UploadBody.body(headFile, j);

        //更改图片
        RetrofitRequest.getService().upload1(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<Upload>>() {
                    @Override
                    public void call(Result<Upload> uploadResult) {
                        //加载
                        showCircleImageFromNet(uploadResult.getData().getHost_path(), imgLogo);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // Only dismisses the loading dialog; the error still passes down to the
                    // subscriber.
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Result<Upload>, Observable<ResponseBody>>() {
                    // Runs on the io scheduler set just above, so the second network call is built
                    // off the main thread.
                    @Override
                    public Observable<ResponseBody> call(Result<Upload> data) {
                        //修改相应数据
                        JSONObject j = new JSONObject();
                        try {
                            j.put("member_id", SPUtil.getMemberId());
                            j.put("fields", "logo");
                            j.put("values", data.getData().getPath());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RetrofitRequest.getService().storeIndexChange(j.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    // Success only shows a toast; the logo view was already updated after the
                    // upload step.
                    @Override
                    protected void return200(String data) {
                        showToast("logo修改成功");
                    }
                });

    }

    /**
     * The activity may be recreated while the camera app is in front; imageUri must survive that,
     * because result code 11 crops from it rather than from the returned intent.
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

    /**
     * The store name, the crop flow and the three image screens share this callback and are told
     * apart by request and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111 && resultCode == 111) {

            String name = data.getStringExtra("name");
            storeInfo.setDealer_name(name);
            tvStoreName.setText(name);

        } else {

            if (resultCode == RESULT_OK) {

                // An album pick (12) returns the image Uri in the intent. The camera (11) writes
                // to the imageUri set in openCamera, so its intent is not read. This 11 is an
                // activity request code, separate from permission code 11.
                if (requestCode == 12 && data != null) {
                    startCropActivity(this, 1, 1, data.getData());
                } else if (requestCode == 11) {
                    startCropActivity(this, 1, 1, imageUri);
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);
                }
            }
            // Checked apart from the request code, so any result reported as UCrop.RESULT_ERROR is
            // handled as a crop error.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
            }

            // These three branches are chosen by request code alone and run for any result code.
            if (requestCode == ConstantsUtils.CORE) {
                coreUrl = data.getStringExtra(ConstantsUtils.CORE_URL);
                coreHostUrl = data.getStringExtra(ConstantsUtils.CORE_HOST_URL);

                // The label follows the host url, while the plain url is what updataInfo stores in
                // the cover field.
                if (!coreHostUrl.isEmpty()) {
                    tvStoreDoor.setText("已上传");
                    tvStoreDoor.setTextColor(Color.parseColor("#333333"));
                } else {
                    tvStoreDoor.setText("请上传（选填）");
                    tvStoreDoor.setTextColor(Color.parseColor("#999999"));
                }
                updataInfo("cover", coreUrl, false);
            }
            if (requestCode == ConstantsUtils.AUTH) {
                authUrl = data.getStringExtra(ConstantsUtils.AUTH_URL);
                authHostUrl = data.getStringExtra(ConstantsUtils.AUTH_HOST_URL);
                // Same labelling as the door image; the plain authUrl is sent as collecting_note.
                if (!authHostUrl.isEmpty()) {
                    tvAuthSetting.setText("已上传");
                    tvAuthSetting.setTextColor(Color.parseColor("#333333"));
                } else {
                    tvAuthSetting.setText("请上传（选填）");
                    tvAuthSetting.setTextColor(Color.parseColor("#999999"));
                }
                updataInfo("collecting_note", authUrl, false);
            }
            // The returned lists replace the fields; for example, two returned urls show 已上传2张.
            // updataInfo then rebuilds the environment fields from evnUrl.
            if (requestCode == ConstantsUtils.ENV) {
                evnUrl = data.getStringArrayListExtra(ConstantsUtils.EVN_URL);
                evnHostUrl = data.getStringArrayListExtra(ConstantsUtils.EVN_HOST_URL);
                if (evnHostUrl.size() <= 0) {
                    tvStoreEnvironment.setText("请上传（选填）");
                    tvStoreEnvironment.setTextColor(Color.parseColor("#999999"));
                } else {
                    tvStoreEnvironment.setText("已上传" + evnHostUrl.size() + "张");
                    tvStoreEnvironment.setTextColor(Color.parseColor("#333333"));
                }

                updataInfo("", "", true);

            }
        }
    }

    /**
     * Scales the cropped file and keeps it in headFile for uploadPic; a missing output Uri shows a
     * toast and uploads nothing.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    /**
     * Logs the crop error when UCrop supplies one; otherwise shows a toast.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    /**
     * Permission code 10 comes back through the permissions proxy to granted, which opens the
     * camera; a denial goes to denied.
     */
    @Override
    public void takePhoto() {
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)
                .requestPageType(0)
                .request();
    }

    /**
     * Code 11 leads to pickPhotoFromAlbum once read access to external storage is granted.
     */
    @Override
    public void choosePhoto() {
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted({10, 11})
    public void granted(int code) {
        // Any code other than 10 is treated as the album request.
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

    /**
     * The intent passed with the callback is the one the dialog's confirm button starts.
     */
    @PermissionsNonRationale({11, 10})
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

    /**
     * Forwarding to Permissions4M lets it dispatch the result through the proxy to granted, denied
     * or nonRationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    private void pickPhotoFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 12);
    }

    /**
     * The photo goes to i.png in the external cache dir, which is overwritten on each shot. Below
     * API 24 a file Uri is passed; from 24 on, a FileProvider content Uri with the authority
     * "package name plus .provider" is passed instead.
     */
    private void openCamera() {

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 11 makes onActivityResult crop from imageUri.
        startActivityForResult(intent, 11);
    }

    /**
     * Changes only the label, using ConstantsUtils.agentLevel; nothing is sent to the server.
     */
    @Override
    public void onItemClick(int pos) {
        tvAgentLevel.setText(ConstantsUtils.agentLevel(pos));
        tvAgentLevel.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * For ordinary updates, type and value are sent as fields and values. With isEvir set, field
     * names and urls are joined with [|]; for example, evnUrl [a, b] gives fields
     * environment_img1[|]environment_img2[|]environment_img3[|]environment_img4[|]environment_img5
     * and values a[|]b[|][|][|].
     */
    private void updataInfo(String type, String value, boolean isEvir) {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            if (isEvir) {
                // 环境图固定拼成五个字段，以[|]分隔，空位补空值
                String environment_img = "";
                String url = "";
                // An empty list still sends five field names, with five empty values written as
                // [|][|][|][|].
                if (evnUrl.size() <= 0) {
                    for (int i = 0; i < 5; i++) {
                        if (i == 0) {
                            environment_img = "environment_img" + (i + 1);
                            url = "";
                        } else {
                            environment_img = environment_img + "[|]" + "environment_img" + (i + 1);
                            url = url + "[|]";
                        }
                    }
                } else if (evnUrl.size() < 5) {
                    for (int i = 0; i < evnUrl.size(); i++) {
                        if (i == 0) {
                            environment_img = "environment_img" + (i + 1);
                            url = evnUrl.get(i);
                        } else {
                            environment_img = environment_img + "[|]" + "environment_img" + (i + 1);
                            url = url + "[|]" + evnUrl.get(i);
                        }
                    }
                    // Pads with empty slots, so five field names are sent whenever fewer than five
                    // urls exist.
                    for (int i = evnUrl.size(); i < 5; i++) {
                        environment_img = environment_img + "[|]" + "environment_img" + (i + 1);
                        url = url + "[|]";
                    }

                } else {
                    // Five or more urls give one field per url, numbered from 1, with no padding
                    // and no cap.
                    for (int i = 0; i < evnUrl.size(); i++) {
                        if (i == 0) {
                            environment_img = "environment_img" + (i + 1);
                            url = evnUrl.get(i);
                        } else {
                            environment_img = environment_img + "[|]" + "environment_img" + (i + 1);
                            url = url + "[|]" + evnUrl.get(i);
                        }
                    }

                }
                j.put("fields", environment_img);
                j.put("values", url);
            } else {
                j.put("fields", type);
                j.put("values", value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The update is subscribed on a new thread, and its success handler does nothing further.
        RetrofitRequest.getService()
                .storeIndexChange(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {

                    }
                });
    }
}
