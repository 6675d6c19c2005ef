/*
 * Drives a store certification form: it loads earlier data, collects identity and license photos,
 * and submits everything as one JSON request. At start, initSomething calls either reAuthen or
 * getCard, which fill fields and image previews from the server. Tapping an image slot records the
 * slot in type and asks for camera permission. The granted callback opens the camera or album,
 * onActivityResult sends the picture to UCrop, and the cropped file is compressed and uploaded;
 * the upload callback reads type to decide which slot gets the returned path. Optional images come
 * back from child activities as path and full-URL pairs, and submit runs checkInput, then params,
 * then the certification call.
 */
package com.pridatia.dealer.activity.settle;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.store.AuthSettingActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GetCardModel;
import com.pridatia.dealer.bean.ReAuthenModel;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.ListDialog;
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

/**
 * Implements IPickPhotoDialog so the photo dialog can call takePhoto and choosePhoto, and
 * RvItemClickListener so the level ListDialog can report the chosen index to onItemClick.
 */
public class StoreSettleTwoActivity extends BaseActivity implements IPickPhotoDialog, RvItemClickListener {

    @BindView(R.id.img_hold_add)
    ImageView imgHoldAdd;
    @BindView(R.id.img_hold)
    ImageView imgHold;
    @BindView(R.id.img_hold_delete)
    ImageView imgHoldDelete;
    @BindView(R.id.img_positive_add)
    ImageView imgPositiveAdd;
    @BindView(R.id.img_positive)
    ImageView imgPositive;
    @BindView(R.id.img_positive_delete)
    ImageView imgPositiveDelete;
    @BindView(R.id.img_negative_add)
    ImageView imgNegativeAdd;
    @BindView(R.id.img_negative)
    ImageView imgNegative;
    @BindView(R.id.img_negative_delete)
    ImageView imgNegativeDelete;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_registration_num)
    EditText etRegistrationNum;
    @BindView(R.id.et_license_name)
    EditText etLicenseName;
    @BindView(R.id.img_business_license)
    ImageView imgBusinessLicense;
    @BindView(R.id.img_license_delete)
    ImageView imgLicenseDelete;
    @BindView(R.id.et_agent_level)
    EditText etAgentLevel;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_core)
    TextView tvCore;
    @BindView(R.id.tv_env)
    TextView tvEnv;

    /**
     * Server-relative path of each uploaded image, as returned by an upload or a loading call. An
     * empty string means the slot has no image, and checkInput rejects the submission for any of
     * these four that is empty.
     */
    private String holdUrl = "";
    private String positiveUrl = "";
    private String negativeUrl = "";
    private String licenseUrl = "";
    /**
     * Relative paths returned by the authorization and cover screens, which params sends as
     * collecting_note and cover; both may stay empty because they are optional.
     */
    private String authUrl = "";
    private String coreUrl = "";
    /**
     * Relative paths of the store environment photos, written by params into numbered
     * environment_img keys.
     */
    private ArrayList<String> evnUrl = new ArrayList<>();

    /**
     * Full display URLs for the same optional images, handed back to the child screens so they can
     * show what is already uploaded.
     */
    private String authHostUrl = "";
    private String coreHostUrl = "";
    private ArrayList<String> evnHostUrl = new ArrayList<>();

    /**
     * Target slot of the current photo pick: 1 hand-held ID, 2 ID front, 3 ID back, 4 business
     * license. It is set when a slot is tapped. onActivityResult reads it to choose the crop
     * arguments, and the upload callback reads it to decide which view and path receive the
     * result.
     */
    private int type;

    /**
     * Level picker built in initSomething; its selection arrives as an index in onItemClick.
     */
    private ListDialog dialog;
    private PickPhotoDialog pickPhotoDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_settle_two;
    }

    /**
     * Builds both dialogs before any network call, so the level picker exists even while data is
     * still loading.
     */
    @Override
    protected void initSomething() {
        setTitle("店铺认证");
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);

        // ListDialog gets these four names in this order, and params maps the same names to levels
        // 1 to 4, so the lists have to stay in step.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("省级");
        strings.add("市级");
        strings.add("区/县级");
        strings.add("厂商");
        dialog = new ListDialog(this, strings);
        dialog.setOnPickerListener(this);

        Intent intent = getIntent();
        // The extra defaults to false when absent, so a plain launch takes the getCard path.
        boolean isReAuth = intent.getBooleanExtra(ConstantsUtils.REAUTHEN, false);
        if (isReAuth) {
            //重新认证
            reAuthen();
        } else {
            //打开页面，请求是否有保存的数据
            getCard();
        }

    }

    @OnClick({R.id.img_hold, R.id.img_hold_delete, R.id.img_positive, R.id.img_positive_delete,
            R.id.img_negative, R.id.img_negative_delete, R.id.img_business_license, R.id.img_license_delete,
            R.id.btn_auth, R.id.btn_store_pic, R.id.btn_store_env,
            R.id.et_agent_level, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            //手持身份证
            case R.id.img_hold:
                // The slot is recorded before the permission request because the permission
                // result, the camera result and the upload response all arrive later and read this
                // field. Permission code 10 leads to openCamera in granted.
                type = 1;
                Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
                break;
            case R.id.img_hold_delete:
                // Emptying the path makes checkInput reject submission until a new image is
                // uploaded, and the add icon and placeholder drawable come back.
                holdUrl = "";
                imgHoldAdd.setVisibility(View.VISIBLE);
                imgHoldDelete.setVisibility(View.GONE);
                imgHold.setImageResource(R.drawable.icon_hold_idcar);
                break;
            //身份证正面
            case R.id.img_positive:
                type = 2;
                Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
                break;
            case R.id.img_positive_delete:
                positiveUrl = "";
                imgPositiveAdd.setVisibility(View.VISIBLE);
                imgPositiveDelete.setVisibility(View.GONE);
                imgPositive.setImageResource(R.drawable.icon_idcar_positive);
                break;
            //身份证反面
            case R.id.img_negative:
                type = 3;
                Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
                break;
            case R.id.img_negative_delete:
                negativeUrl = "";
                imgNegativeAdd.setVisibility(View.VISIBLE);
                imgNegativeDelete.setVisibility(View.GONE);
                imgNegative.setImageResource(R.drawable.icon_idcar_negative);
                break;
            //营业执照
            case R.id.img_business_license:
                type = 4;
                Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
                break;
            case R.id.img_license_delete:
                // The license slot has no separate add icon, so only the delete icon is hidden and
                // the placeholder drawable is restored.
                licenseUrl = "";
                imgLicenseDelete.setVisibility(View.GONE);
                imgBusinessLicense.setImageResource(R.drawable.icon_add_pic);
                break;
            //供应商等级
            case R.id.et_agent_level:
                // The field text goes through the String overload of ConstantsUtils.agentLevel,
                // while onItemClick uses the int overload. The text and the list index are
                // converted both ways through ConstantsUtils.
                dialog.show(ConstantsUtils.agentLevel(etAgentLevel.getText().toString()));
                break;
            //授权设置
            case R.id.btn_auth:
                // Both current values are passed so the child screen starts from what is already
                // uploaded. Its result returns both under the same keys, and onActivityResult
                // reads them under ConstantsUtils.AUTH.
                startActivityForResult(new Intent(this, AuthSettingActivity.class)
                        .putExtra(ConstantsUtils.AUTH_HOST_URL, authHostUrl)
                        .putExtra(ConstantsUtils.AUTH_URL, authUrl), ConstantsUtils.AUTH);
                break;
            //封面图
            case R.id.btn_store_pic:
                startActivityForResult(new Intent(this, StorePicActivity.class)
                        .putExtra(ConstantsUtils.CORE_HOST_URL, coreHostUrl)
                        .putExtra(ConstantsUtils.CORE_URL, coreUrl), ConstantsUtils.CORE);
                break;
            //门店环境照
            case R.id.btn_store_env:
                // The environment screen receives and returns whole lists, and onActivityResult
                // replaces both fields with the returned lists.
                startActivityForResult(new Intent(this, StoreEnvironmentActivity.class)
                        .putStringArrayListExtra(ConstantsUtils.EVN_HOST_URL, evnHostUrl)
                        .putStringArrayListExtra(ConstantsUtils.EVN_URL, evnUrl), ConstantsUtils.ENV);
                break;
            //提交
            case R.id.btn_submit:
                // checkInput shows its own toast on failure, so nothing else happens here when it
                // returns false.
                if (checkInput()) {
                    showLoadingDialog();
                    String params = params();
                    // The request runs on a new thread and the callback on the main thread so
                    // views can be touched. return200 handles the success response; any other
                    // outcome is left to MySubscriber.
                    RetrofitRequest.getService().storeCertification(params)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubscriber<ResponseBody>() {
                                @Override
                                protected void return200(String data) {
                                    showToast("提交成功");
                                    // The hint screen receives CHECK_STATUS 1, and finish removes
                                    // the form, so Back does not return to a form that was already
                                    // submitted.
                                    startActivity(new Intent(StoreSettleTwoActivity.this, StoreSettleHintActivity.class)
                                            .putExtra(ConstantsUtils.CHECK_STATUS, 1));
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Same camera request as tapping a slot, but type is left unchanged, so the photo goes to
     * whichever slot was last tapped.
     */
    @Override
    public void takePhoto() {
        //打开相机，相机权限
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
    }

    /**
     * Permission code 11 leads to pickPhotoFromAlbum through granted.
     */
    @Override
    public void choosePhoto() {
        //打开相册，读取存储权限
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(11).requestPageType(0).request();
    }

    /**
     * Any code other than 10 opens the album; only 10 and 11 are registered, so in practice that
     * is code 11.
     */
    @PermissionsGranted({10, 11})
    public void granted(int code) {
        if (code == 10) {
            //打开相机
            openCamera();
        } else {
            //打开相册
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
     * Permissions4M calls this when the user has blocked further prompts. The intent it supplies
     * is opened from the dialog's confirm button so the user can enable the permission by hand.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to Permissions4M is what triggers granted, denied and nonRationale
        // through the generated proxy; without this call none of them run.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Confirm starts the supplied intent; cancel only closes the dialog.
     */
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
                })
                .show();
    }

    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Activity request code 12 marks an album result in onActivityResult, and the picked
        // image's Uri comes back through data.getData().
        startActivityForResult(intent, 12);
    }

    /**
     * Where the camera app writes the photo. The camera branch of onActivityResult reads this
     * field rather than the result intent, so it is saved and restored with the instance state.
     */
    private Uri imageUri;

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a file Uri is handed to the camera. From 24 on, sharing file Uris with
        // another app is refused, so a FileProvider content Uri under the package name plus
        // ".provider" is used instead. Both point to the same i.png in the external cache dir, and
        // each capture overwrites it.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Activity request code 11 marks a camera result. This is separate from permission request
        // code 11, which is the album permission.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onItemClick(int pos) {
        etAgentLevel.setText(ConstantsUtils.agentLevel(pos));
    }

    /**
     * Compressed crop output waiting to be uploaded; handleCropResult sets it and uploadPic reads
     * it.
     */
    private File headFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so a result that arrives after the activity is recreated
        // still finds the photo.
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 12 && data != null) {
            //相册
            if (type == 4) {
                startCropActivity(this, 14, 10, data.getData());
            } else {
                startCropActivity(this, 16, 10, data.getData());
            }
        } else if (resultCode == RESULT_OK && requestCode == 11) {
            //相机
            if (type == 4) {
                startCropActivity(this, 14, 10, imageUri);
            } else {
                startCropActivity(this, 16, 10, imageUri);
            }
        } else if (requestCode== ConstantsUtils.AUTH) {
            authUrl = data.getStringExtra(ConstantsUtils.AUTH_URL);
            authHostUrl = data.getStringExtra(ConstantsUtils.AUTH_HOST_URL);
            if (!authHostUrl.isEmpty()) {
                tvAuth.setText("已上传");
                tvAuth.setTextColor(Color.parseColor("#333333"));
            } else {
                tvAuth.setText("请上传（选填）");
                tvAuth.setTextColor(Color.parseColor("#999999"));
            }
        } else if(requestCode==ConstantsUtils.CORE){
            coreUrl = data.getStringExtra(ConstantsUtils.CORE_URL);
            coreHostUrl = data.getStringExtra(ConstantsUtils.CORE_HOST_URL);
            if (!coreHostUrl.isEmpty()) {
                tvCore.setText("已上传");
                tvCore.setTextColor(Color.parseColor("#333333"));
            } else {
                tvCore.setText("请上传（选填）");
                tvCore.setTextColor(Color.parseColor("#999999"));
            }
        } else if(requestCode==ConstantsUtils.ENV){
            // The label shows the count; for example, three returned URLs give 已上传3张, and an empty
            // list shows the optional prompt.
            evnUrl = data.getStringArrayListExtra(ConstantsUtils.EVN_URL);
            evnHostUrl = data.getStringArrayListExtra(ConstantsUtils.EVN_HOST_URL);
            if (evnHostUrl.size() <= 0) {
                tvEnv.setText("请上传（选填）");
                tvEnv.setTextColor(Color.parseColor("#999999"));
            } else {
                tvEnv.setText("已上传" + evnHostUrl.size() + "张");
                tvEnv.setTextColor(Color.parseColor("#333333"));
            }
        } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            handleCropResult(data);
        }
        // This check sits outside the else-if chain, so a crop error is handled whatever the
        // request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * When the crop produces no output Uri, a toast is shown and nothing is uploaded.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            //将图片进行压缩后上传
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    /**
     * A known error is only logged and a missing one shows a generic toast, so the user gets no
     * message for a logged error.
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
     * Posts headFile as multipart with a type field of store_certification. On success the
     * response's path is kept for submission and its host_path is shown in the view. The slot is
     * read from type when the response arrives, not when the upload starts.
     */
    private void uploadPic() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "store_certification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MultipartBody body = UploadBody.body(headFile, json);
        RetrofitRequest.getService().upload(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        // Type 4 has no add icon to hide, so only its delete icon is shown.
                        switch (type) {
                            case 1:
                                showRectangleImageFromNet(upload.getHost_path(), imgHold);
                                holdUrl = upload.getPath();
                                imgHoldAdd.setVisibility(View.GONE);
                                imgHoldDelete.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                showRectangleImageFromNet(upload.getHost_path(), imgPositive);
                                positiveUrl = upload.getPath();
                                imgPositiveAdd.setVisibility(View.GONE);
                                imgPositiveDelete.setVisibility(View.VISIBLE);

                                break;
                            case 3:
                                showRectangleImageFromNet(upload.getHost_path(), imgNegative);
                                negativeUrl = upload.getPath();
                                imgNegativeAdd.setVisibility(View.GONE);
                                imgNegativeDelete.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                showRectangleImageFromNet(upload.getHost_path(), imgBusinessLicense);
                                licenseUrl = upload.getPath();
                                imgLicenseDelete.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
    }

    /**
     * The checks run in form order and stop at the first failure, so each attempt shows at most
     * one toast. The ID number must also pass NumUtil.IDCardValidate. The authorization, cover and
     * environment images are not checked, so they stay optional.
     */
    private boolean checkInput() {
        boolean valid = false;
        String name = etName.getText().toString();
        String idCard = etId.getText().toString();
        String registeNum = etRegistrationNum.getText().toString();
        String licenseName = etLicenseName.getText().toString();
        String agenLevel = etAgentLevel.getText().toString();
        if (name.isEmpty()) {
            showToast("姓名不能为空");
        } else if (idCard.isEmpty()) {
            showToast("身份证号不能为空");
        } else if (!NumUtil.IDCardValidate(idCard)) {
            showToast("请输入正确的身份证号");
        } else if (holdUrl.isEmpty()) {
            showToast("手持身份证正面照不能为空");
        } else if (positiveUrl.isEmpty()) {
            showToast("身份证正面照不能为空");
        } else if (negativeUrl.isEmpty()) {
            showToast("身份证反面照不能为空");
        } else if (registeNum.isEmpty()) {
            showToast("注册号不能为空");
        } else if (licenseName.isEmpty()) {
            showToast("执照名称不能为空");
        } else if (licenseName.isEmpty()) {
            showToast("执照名称不能为空");
        } else if (licenseUrl.isEmpty()) {
            showToast("营业执照照片不能为空");
        } else if (agenLevel.isEmpty()) {
            showToast("供货商等级不能为空");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds the submission body from the text fields and the stored relative paths; the member id
     * comes from SPUtil.
     */
    private String params() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", SPUtil.getMemberId());
            json.put("proposer", etName.getText().toString());
            json.put("card_no", etId.getText().toString());
            json.put("id_card_in_hand", holdUrl);
            json.put("id_card_front", positiveUrl);
            json.put("id_card_verso", negativeUrl);
            json.put("business_license", licenseUrl);
            String levelName = etAgentLevel.getText().toString();
            // Maps the level text back to a number: 省级 1, 市级 2, 区/县级 3, 厂商 4. Any other text,
            // including an empty field, leaves level out of the JSON.
            switch (levelName) {
                case "省级":
                    json.put("level", 1);
                    break;
                case "市级":
                    json.put("level", 2);
                    break;
                case "区/县级":
                    json.put("level", 3);
                    break;
                case "厂商":
                    json.put("level", 4);
                    break;
                default:
                    break;
            }
            json.put("business_license_name", etLicenseName.getText().toString());
            json.put("business_license_num", etRegistrationNum.getText().toString());

            if (authUrl.isEmpty()) {
                json.put("collecting_note", "");
            } else {
                json.put("collecting_note", authUrl);
            }

            if (coreUrl.isEmpty()) {
                json.put("cover", "");
            } else {
                json.put("cover", coreUrl);
            }
            // The server always receives at least environment_img1 to environment_img5. For
            // example, two paths fill slots 1 and 2 and send 3 to 5 as empty strings. Five or more
            // paths are all written, numbered from 1, with no empty padding.
            if (evnUrl.size() <= 0) {
                for (int i = 0; i < 5; i++) {
                    json.put("environment_img" + (i + 1), "");
                }
            } else if (evnUrl.size() < 5) {
                for (int i = 0; i < evnUrl.size(); i++) {
                    json.put("environment_img" + (i + 1), evnUrl.get(i));
                }
                for (int i = evnUrl.size(); i < 5; i++) {
                    json.put("environment_img" + (i + 1), "");
                }
            } else {
                for (int i = 0; i < evnUrl.size(); i++) {
                    json.put("environment_img" + (i + 1), evnUrl.get(i));
                }
            }

        } catch (JSONException e) {
            // A JSONException is only printed, and the partly filled object is still sent.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Loads the member's existing certification for the shop, with member and shop ids from
     * SPUtil. It fills every field, including the optional images, whereas getCard only fills the
     * identity part.
     */
    private void reAuthen() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", SPUtil.getMemberId());
            json.put("shop_id", SPUtil.getDealerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().reAuthen(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        ReAuthenModel reAuthenModel = JSONUtils.parseJSON(data, ReAuthenModel.class);
                        etName.setText(reAuthenModel.getProposer());
                        etId.setText(reAuthenModel.getCard_no());
                        // Puts the cursor at the end of the restored name.
                        etName.setSelection(etName.getText().toString().length());
                        etRegistrationNum.setText(reAuthenModel.getBusiness_license_num());
                        etLicenseName.setText(reAuthenModel.getBusiness_license_name());
                        int level = reAuthenModel.getLevel();
                        switch (level) {
                            case 1:
                                etAgentLevel.setText("省级");
                                break;
                            case 2:
                                etAgentLevel.setText("市级");
                                break;
                            case 3:
                                etAgentLevel.setText("区/县级");
                                break;
                            case 4:
                                etAgentLevel.setText("厂商");
                                break;
                        }
                        int status = reAuthenModel.getStatus();
                        // Status 2 locks identity: name and ID can no longer be focused, and the
                        // three ID images lose their click listeners. Any other status shows their
                        // delete icons so they can be replaced.
                        if (status == 2) {
                            etId.setFocusable(false);
                            etName.setFocusable(false);
                            imgHold.setOnClickListener(null);
                            imgPositive.setOnClickListener(null);
                            imgNegative.setOnClickListener(null);
                        } else {
                            imgHoldDelete.setVisibility(View.VISIBLE);
                            imgPositiveDelete.setVisibility(View.VISIBLE);
                            imgNegativeDelete.setVisibility(View.VISIBLE);
                        }
                        // The display URL goes through NumUtil.checkImageUrl, while the raw path
                        // is kept for resubmission by params.
                        showRectangleImageFromNet(NumUtil.checkImageUrl(reAuthenModel.getId_card_in_hand()), imgHold);
                        holdUrl = reAuthenModel.getId_card_in_hand();
                        imgHoldAdd.setVisibility(View.GONE);
                        showRectangleImageFromNet(NumUtil.checkImageUrl(reAuthenModel.getId_card_front()), imgPositive);
                        positiveUrl = reAuthenModel.getId_card_front();
                        imgPositiveAdd.setVisibility(View.GONE);
                        showRectangleImageFromNet(NumUtil.checkImageUrl(reAuthenModel.getId_card_verso()), imgNegative);
                        negativeUrl = reAuthenModel.getId_card_verso();
                        imgNegativeAdd.setVisibility(View.GONE);
                        showRectangleImageFromNet(NumUtil.checkImageUrl(reAuthenModel.getBusiness_license()), imgBusinessLicense);
                        licenseUrl = reAuthenModel.getBusiness_license();
                        imgLicenseDelete.setVisibility(View.VISIBLE);

                        authUrl = reAuthenModel.getCollecting_note();
                        // The host URL gets the IApiService.BASE_IMG_URL prefix, so it is
                        // non-empty even when no note was uploaded. That is why the label here
                        // tests the relative path instead.
                        authHostUrl = IApiService.BASE_IMG_URL + reAuthenModel.getCollecting_note();
                        if (!authUrl.isEmpty()) {
                            tvAuth.setText("已上传");
                            tvAuth.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tvAuth.setText("请上传（选填）");
                            tvAuth.setTextColor(Color.parseColor("#999999"));
                        }
                        coreUrl = reAuthenModel.getCover();
                        coreHostUrl = IApiService.BASE_IMG_URL + reAuthenModel.getCover();
                        if (!coreUrl.isEmpty()) {
                            tvCore.setText("已上传");
                            tvCore.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tvCore.setText("请上传（选填）");
                            tvCore.setTextColor(Color.parseColor("#999999"));
                        }
                        // Each stored path gets the image base URL in front of it and is appended
                        // to evnHostUrl, and the label shows the count of paths.
                        evnUrl = (ArrayList<String>) reAuthenModel.getEnvironment_img();
                        for (int i = 0; i < evnUrl.size(); i++) {
                            evnHostUrl.add(IApiService.BASE_IMG_URL + evnUrl.get(i));
                        }
                        if (evnUrl.size() <= 0) {
                            tvEnv.setText("请上传（选填）");
                            tvEnv.setTextColor(Color.parseColor("#999999"));
                        } else {
                            tvEnv.setText("已上传" + evnUrl.size() + "张");
                            tvEnv.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                });
    }

    /**
     * Fetches saved identity data for the member. Status 4 leaves the form untouched. Status 2
     * locks name, ID and the three ID images, and status 1 locks only name and ID. Any other
     * status shows delete icons for the images that are already present.
     */
    private void getCard() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().getCard(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        GetCardModel getCardModel = JSONUtils.parseJSON(data, GetCardModel.class);

                        int status = getCardModel.getStatus();

                        String id_card_in_hand = getCardModel.getId_card_in_hand();
                        String id_card_front = getCardModel.getId_card_front();
                        String id_card_verso = getCardModel.getId_card_verso();

                        if (status != 4) {
                            if (status == 2) {
                                //不可操作
                                etId.setFocusable(false);
                                etName.setFocusable(false);
                                imgHold.setOnClickListener(null);
                                imgPositive.setOnClickListener(null);
                                imgNegative.setOnClickListener(null);
                            } else if (status == 1) {
                                //不可修改姓名，身份证号
                                etId.setFocusable(false);
                                etName.setFocusable(false);
                            } else {
                                if (!id_card_in_hand.isEmpty()) {
                                    //手持身份证正面照
                                    imgHoldDelete.setVisibility(View.VISIBLE);
                                }
                                if (!id_card_front.isEmpty()) {
                                    //身份证正面照
                                    imgPositiveDelete.setVisibility(View.VISIBLE);
                                }
                                if (!id_card_verso.isEmpty()) {
                                    //身份证反面照
                                    imgNegativeDelete.setVisibility(View.VISIBLE);
                                }
                            }
                            etId.setText(getCardModel.getCard_no());
                            etName.setText(getCardModel.getProposer());
                            etName.setSelection(etName.getText().length());

                            // Only non-empty paths are shown and stored, so a missing image keeps
                            // its placeholder and add icon and its path stays empty for
                            // checkInput.
                            if (!id_card_in_hand.isEmpty()) {
                                showRectangleImageFromNet(NumUtil.checkImageUrl(id_card_in_hand), imgHold);
                                holdUrl = getCardModel.getId_card_in_hand();
                                imgHoldAdd.setVisibility(View.GONE);
                            }
                            if (!id_card_front.isEmpty()) {
                                showRectangleImageFromNet(NumUtil.checkImageUrl(id_card_front), imgPositive);
                                positiveUrl = getCardModel.getId_card_front();
                                imgPositiveAdd.setVisibility(View.GONE);
                            }
                            if (!id_card_verso.isEmpty()) {
                                showRectangleImageFromNet(NumUtil.checkImageUrl(id_card_verso), imgNegative);
                                negativeUrl = getCardModel.getId_card_verso();
                                imgNegativeAdd.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

}
