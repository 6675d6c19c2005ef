/*
 * Shows the signed-in member's profile and lets the user edit it. Edits are sent through
 * memberInfoChange, and the labels change only after a 200 response. Nickname, phone and signature
 * are edited in child activities, whose result code must equal the request code (111, 112, 113). A
 * new head image goes through a permission request, then the camera or gallery, then a crop, an
 * upload and a second request that stores the uploaded path. The imageUri and headFile fields
 * carry state between these asynchronous steps, while sex caches the last known value.
 */
package com.pridatia.dealer.activity.mine;

import android.Manifest;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.MemberInfo;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.DateUtil;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.pridatia.dealer.widget.SexSelectDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MineInfoActivity extends BaseActivity implements IPickPhotoDialog, RvItemClickListener {
    @BindView(R.id.img_userHead)
    ImageView imgUserHead;
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_userTel)
    TextView tvUserTel;
    @BindView(R.id.tv_userSign)
    TextView tvUserSign;
    @BindView(R.id.tv_userAuthentication)
    TextView tvUserAuthentication;
    @BindView(R.id.ll_user_authentication)
    LinearLayout llUserAuthentication;
    /**
     * Where the camera writes its photo; it is read back when request 11 returns, so it is saved
     * and restored with instance state.
     */
    private Uri imageUri;
    /**
     * Output of FileUtil.scal on the cropped image, set just before each upload.
     */
    private File headFile;
    private PickPhotoDialog pickPhotoDialog;
    private SexSelectDialog sexSelectDialog;
    /**
     * Last known sex code, 1 or 2; onItemClick compares against it to skip sending an unchanged
     * value.
     */
    private int sex;
    /**
     * Null sends a click on the authentication row to VertificationActivity and shows the
     * not-certified hint instead of a masked name.
     */
    private MemberInfo.CertificationBean certificationBean;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_mine_info;
    }

    @Override
    protected void initSomething() {
        setTitle("店主信息");
        // The activity registers itself as listener on both dialogs, so their picks arrive in the
        // interface methods implemented below.
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        sexSelectDialog = new SexSelectDialog(this);
        sexSelectDialog.setOnPickPhotoDialogItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here, not only at creation, redraws the whole profile each time a child
        // screen or the cropper returns.
        getMemberInfo();
    }

    /**
     * Posts the stored member id as JSON and, on a 200 response, parses the body into MemberInfo
     * and renders it.
     */
    private void getMemberInfo() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().memberInfo(j.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                MemberInfo member = JSONUtils.parseJSON(data, MemberInfo.class);
                showMemberInfo(member);
            }
        });
    }

    private void showMemberInfo(MemberInfo data) {
        showCircleImageFromNet(data.getHeadimgurl(), imgUserHead);
        tvUserName.setText(data.getNickname());
        sex = data.getSex();
        // Sex codes other than 1 and 2 leave the label as it was.
        if (sex == 1) tvSex.setText("男");
        else if (sex == 2) tvSex.setText("女");
        // A birthday of 0 is not rendered; other values are passed to sec2Date as seconds, the
        // same unit showTimePicker sends.
        if (data.getBirthday() != 0)
            tvBirthday.setText(DateUtil.sec2Date(data.getBirthday()));
        tvUserTel.setText(data.getPhone());
        tvUserSign.setText(data.getSignature());

        certificationBean = data.getCertification();
        // Both statuses come from local preferences, not from this response. For dealer status 1
        // or 2, audit 1 or 2 shows the in-review text and audit 3 or 5 shows the not-certified
        // text. Both cases clear the row's listener and return before the certification name is
        // shown; every other combination falls through.
        int dealerStatus = SPUtil.getDealerStatus();
        int dealerAuditStatus = SPUtil.getDealerAuditStatus();
        switch (dealerStatus) {
            case 1:
                switch (dealerAuditStatus) {
                    case 1:
                    case 2:
                        tvUserAuthentication.setText("审核中");
                        // Setting a null listener replaces the ButterKnife binding for this row,
                        // so onClick no longer fires for it.
                        llUserAuthentication.setOnClickListener(null);
                        return;
                    case 3:
                    case 5:
                        tvUserAuthentication.setText("未认证");
                        llUserAuthentication.setOnClickListener(null);
                        return;
                }
                break;
            case 2:
                switch (dealerAuditStatus) {
                    case 1:
                    case 2:
                        tvUserAuthentication.setText("审核中");
                        llUserAuthentication.setOnClickListener(null);
                        return;
                    case 3:
                    case 5:
                        tvUserAuthentication.setText("未认证");
                        llUserAuthentication.setOnClickListener(null);
                        return;
                }
                break;
        }
        // With no certification, the text is cleared so that the hint shows instead.
        if (certificationBean == null) {
            tvUserAuthentication.setHint("未认证");
            tvUserAuthentication.setText("");
        } else {
            // Mask the first character of the applicant's name
            String proposer = certificationBean.getProposer();
            // The proposer must have at least one character; for example "ABC" is shown as "*BC".
            tvUserAuthentication.setText("*" + proposer.substring(1, proposer.length()));
        }
    }

    /**
     * Uploads headFile, shows the hosted image, then saves the uploaded path into the headimgurl
     * field, all as one Rx chain.
     */
    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            j.put("type", "store_header");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // headFile must already be set, which handleCropResult does right before calling this.
        MultipartBody body = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload1(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<Upload>>() {
                    @Override
                    public void call(Result<Upload> uploadResult) {
                        // This runs on the main thread because of the preceding observeOn, and it
                        // shows the new image before the profile field is saved.
                        showCircleImageFromNet(uploadResult.getData().getHost_path(), imgUserHead);
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Closes the loading dialog when the upload request itself fails.
                dismissLoadingDialog();
            }
        }).observeOn(Schedulers.io())
                .flatMap(new Func1<Result<Upload>, Observable<ResponseBody>>() {
                    // The chain switches back to io so the second request starts off the main
                    // thread.
                    @Override
                    public Observable<ResponseBody> call(Result<Upload> uploadResult) {
                        JSONObject j = new JSONObject();
                        try {
                            // getPath, not the host_path shown on screen, is the value stored in
                            // the profile.
                            j.put("value", uploadResult.getData().getPath());
                            j.put("member_id", SPUtil.getMemberId());
                            j.put("field", "headimgurl");
                            j.put("type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RetrofitRequest.getService().memberInfoChange(j.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("logo修改成功");
                    }
                });
    }

    /**
     * Sends one field change as JSON with type 2 and refreshes the matching label only after a 200
     * response.
     */
    private void changeInfo(final String field, final String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("field", field);
            json.put("type", 2);
            json.put("value", value);
            json.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().memberInfoChange(json.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Only sex and birthday touch the screen here; other fields change nothing
                        // locally. Example: field "sex", value "2" sets the label to 女 and caches
                        // sex = 2.
                        if ("sex".equals(field)) {
                            int sex = Integer.parseInt(value);
                            tvSex.setText(sex == 1 ? "男" : "女");
                            showToast("性别已修改");
                            // Qualified because the local sex shadows the field.
                            MineInfoActivity.this.sex = sex;
                        } else if ("birthday".equals(field)) {
                            showToast("生日已修改");
                            tvBirthday.setText(DateUtil.sec2Date(Long.parseLong(value)));
                        }
                    }
                });
    }

    /**
     * The nick, tel and sign rows open editors with the current label text as an extra, under
     * request codes 111 to 113 that onActivityResult matches.
     */
    @OnClick({R.id.ll_user_head, R.id.ll_user_nick, R.id.ll_user_sex, R.id.ll_user_birthday, R.id.ll_user_tel, R.id.ll_user_sign, R.id.ll_user_authentication})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_head:
                pickPhotoDialog.show();
                break;
            case R.id.ll_user_nick:
                startActivityForResult(new Intent(this, NickActivity.class)
                        .putExtra("nick", tvUserName.getText().toString()), 111);
                break;
            case R.id.ll_user_sex:
                sexSelectDialog.show();
                break;
            case R.id.ll_user_birthday:
                showTimePicker();
                break;
            case R.id.ll_user_tel:
                startActivityForResult(new Intent(this, MyTelActivity.class)
                        .putExtra("phone", tvUserTel.getText().toString()), 112);
                break;
            case R.id.ll_user_sign:
                startActivityForResult(new Intent(this, SignatureActivity.class)
                        .putExtra("sign", tvUserSign.getText().toString()), 113);
                break;
            case R.id.ll_user_authentication:
                // Uncertified members go to verification; certified ones open the detail screen
                // with the full name and card number.
                if (certificationBean == null)
                    startActivity(new Intent(this, VertificationActivity.class));
                else startActivity(new Intent(this, RealNameCertificationActivity.class)
                        .putExtra("name", certificationBean.getProposer())
                        .putExtra("id_card", certificationBean.getCard_no()));
                break;
        }
    }

    /**
     * Opens a year-month-day picker and sends the picked birthday as seconds via changeInfo.
     */
    private void showTimePicker() {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day, and dividing by
                // 1000 gives seconds. Picking today yields today's midnight, which is not after
                // now, so it is accepted.
                long l = NumUtil.getTimeStamp(DateUtil.date2YearMonthDay(date), "yyyy-MM-dd") / 1000;
                long time = System.currentTimeMillis() / 1000;
                // Future dates are rejected with a toast and no request.
                if (l > time)
                    showToast("生日日期不能超过当前日期");
                else
                    changeInfo("birthday", l + "");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .gravity(Gravity.CENTER)
                .setLineSpacingMultiplier(1.5f)
                .setTitleText("请选择日期")
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .build();
        pvTime.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the activity is recreated while the camera app is in front, this restores the Uri
        // that request 11 needs.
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
        // Child editors are matched on request and result code together; MyTelActivity, for
        // example, returns 112 for request 112. Each label is set straight from the returned
        // extra.
        if (requestCode == 111 && resultCode == 111) tvUserName.setText(data.getStringExtra("nick"));
        else if (requestCode == 112 && resultCode == 112)
            tvUserTel.setText(data.getStringExtra("phone"));
        else if (requestCode == 113 && resultCode == 113)
            tvUserSign.setText(data.getStringExtra("sign"));
        else if (resultCode == Activity.RESULT_OK) {
            // Request 12 is the gallery pick, with the Uri in data. Request 11 is the camera,
            // which wrote to imageUri, so its data is not read.
            if (requestCode == 12 && data != null) {
                startCropActivity(this, 1.0f, 1.0f, data.getData());
            } else if (requestCode == 11) {
                startCropActivity(this, 1.0f, 1.0f, imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // This is checked separately from the chain above because a crop error arrives with
        // UCrop.RESULT_ERROR, not RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped Uri is turned into a file and passed through FileUtil.scal before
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
            // A crop error with a Throwable is only logged; no toast is shown.
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    @Override
    public void takePhoto() {
        // Permission code 10 (camera) and 11 (storage) are what granted, denied and nonRationale
        // switch on. They are separate from the activity request codes 11 and 12 used by
        // openCamera and pickPhotoFromAlbum.
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10).requestPageType(0).request();
    }

    @Override
    public void choosePhoto() {
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(11).requestPageType(0).request();
    }

    @PermissionsGranted({10, 11})
    public void granted(int code) {
        if (code == 10) openCamera();
        else pickPhotoFromAlbum();
    }

    @PermissionsDenied({10, 11})
    public void denied(int code) {
        if (code == 11) showToast("您已禁止访问相册权限");
        else showToast("您已禁止访问打开相机权限");
    }

    @PermissionsNonRationale({11, 10})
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
        // Hands the results to Permissions4M, which reaches the annotated methods above through
        // the proxy.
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
        // The pick returns as request 12, with the chosen Uri in data.
        startActivityForResult(intent, 12);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        if (Build.VERSION.SDK_INT < 24) {
            // The same fixed file in the external cache is reused, so each capture overwrites the
            // last one.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onItemClick(int pos) {
        // Dialog positions start at 0 and sex codes at 1: pos 0 sends "1" and pos 1 sends "2", and
        // nothing is sent if that equals the cached sex.
        if (sex != pos + 1)
            changeInfo("sex", (pos + 1) + "");
    }
}
