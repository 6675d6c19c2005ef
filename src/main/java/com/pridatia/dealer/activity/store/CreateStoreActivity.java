/*
 * Collects a store's logo, name, main category, phone and address, then posts them to createStore.
 * When started with the CHECK_STATUS flag, it first loads an existing store through reditStore and
 * the same button saves it. The logo goes through a permission request, the camera or album, a 1:1
 * UCrop crop, scaling and upload, and only the uploaded path in logoUrl is submitted. Category and
 * address arrive as EventBus events from other screens, so the activity registers in initSomething
 * and unregisters in onDestroy. Permission results come back through Permissions4M into granted,
 * denied and nonRationale, keyed by codes 10, 11 and 14.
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
import com.pridatia.dealer.activity.manage.putup.GoodsCategoryActivity;
import com.pridatia.dealer.activity.settle.ChooseAddressActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CreateStore;
import com.pridatia.dealer.bean.SaveEditStoreModel;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.event.ChooseAddressEvent;
import com.pridatia.dealer.event.SelectProjectEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 创建店铺页面
 */
public class CreateStoreActivity extends BaseActivity implements IPickPhotoDialog {
    @BindView(R.id.et_store_name)
    EditText etStoreName;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_business_project)
    TextView tvBusinessProject;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.btn_create_store)
    TextView btnCreateStore;

    private PickPhotoDialog pickPhotoDialog;
    /**
     * Where the camera writes its photo. openCamera sets it, onSaveInstanceState and
     * onRestoreInstanceState keep it, and camera result 11 reads it to start cropping.
     */
    private Uri imageUri;
    /**
     * Holds the cropped and scaled image that uploadPic sends. It is set in handleCropResult just
     * before the upload.
     */
    private File headFile;
    /**
     * Server path of the logo, set by the upload or by the loaded store. While it is null,
     * judgeInput blocks submission.
     */
    private String logoUrl;
    /**
     * Decides the auto status stored after creation, inverted: true stores false and false stores
     * true.
     */
    private boolean isCode;//是否需要验证码
    /**
     * Five parts by index: 0 province, 1 city, 2 area, 3 street, 4 detail address. createStore
     * sends them in that order.
     */
    private String[] addresses = new String[5];

    private double lat;//经纬度
    private double lon;
    /**
     * Last address event received. In create mode, judgeInput checks only that this is non-null
     * before it accepts the address.
     */
    private ChooseAddressEvent event;
    private boolean isEdit;//是否编辑页面过来的
    /**
     * Stays 0 until a SelectProjectEvent arrives and is sent as second_categories.
     */
    private int cateId;//分类ID

    @Override
    protected int getContentViewID() {
        return R.layout.activity_create_store;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        Intent intent = getIntent();
        // When the extra is missing, the default false selects create mode.
        isEdit = intent.getBooleanExtra(ConstantsUtils.CHECK_STATUS, false);
        isCode = intent.getBooleanExtra("isCode", false);
        if (isEdit) {
            setTitle("编辑店铺");
            btnCreateStore.setText("保存");
            String dealer_id = intent.getStringExtra(ConstantsUtils.DEALER_ID);
            // A missing extra yields -1, which is passed to the load request as it is.
            int member_id = intent.getIntExtra(ConstantsUtils.MEMBER_ID, -1);
            reditStore(dealer_id, member_id);
        } else {
            setTitle("创建店铺");
            // Only create mode prefills the cached phone. In edit mode the phone comes from the
            // loaded store.
            tvTel.setText(SPUtil.getPhone());//取缓存手机号
        }
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        // Without this registration, neither subscriber below receives category or address events.
        EventBus.getDefault().register(this);
        // The title bar back button opens LoginActivity and finishes this screen, instead of
        // returning to the previous one.
        findViewById(R.id.btn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateStoreActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //订阅选择主营分类
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeProject(SelectProjectEvent event) {
        tvBusinessProject.setText(event.getProject());
        // This ID is what the server receives as the category. The text above is only for display
        // and for judgeInput's non-empty check.
        cateId = event.getCateId();//分类ID
    }

    //订阅地址选择
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromMap(final ChooseAddressEvent event) {
        this.event = event;
        StringBuffer sb = new StringBuffer();
        // Reads exactly five entries, so the event's address array needs at least five elements.
        // The parts are joined with no separator, so "A","B","C","D","E" shows as "ABCDE".
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = event.getAddress()[i];
            sb.append(addresses[i]);
        }
        tvAddress.setText(sb.toString());
        lat = event.getLat();
        lon = event.getLon();
    }

    @OnClick({R.id.ll_logo, R.id.ll_business_project, R.id.ll_detail_address, R.id.btn_create_store})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_logo:
                pickPhotoDialog.show();
                break;
            case R.id.ll_business_project:
                startActivity(new Intent(CreateStoreActivity.this, GoodsCategoryActivity.class)
                        .putExtra("is_business", true));
                break;
            case R.id.ll_detail_address:
                // Code 14. Once the permission is granted, granted opens ChooseAddressActivity,
                // and the chosen address comes back as a ChooseAddressEvent.
                Permissions4M.get(this)
                        .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .requestCodes(14)
                        .requestPageType(0)
                        .request();
                break;
            case R.id.btn_create_store:
                createStore();
                break;
        }
    }

    /**
     * 创建店铺
     */
    private void createStore() {
        String project = tvBusinessProject.getText().toString();
        final String name = etStoreName.getText().toString();
        // judgeInput shows its own toast when it fails, so nothing more is needed on false.
        if (judgeInput(project, name)) {
            String tel = tvTel.getText().toString();
            JSONObject json = new JSONObject();
            try {
                // Edit mode sends the dealer id cached in SPUtil, not the DEALER_ID extra used to
                // load the store.
                if (isEdit)  json.put("id", SPUtil.getDealerId());
                json.put("member_id", SPUtil.getMemberId());
                json.put("logo", logoUrl);
                json.put("dealer_name", name);
                json.put("second_categories", cateId);
                json.put("phone", tel);
                json.put("province", addresses[0]);
                json.put("city", addresses[1]);
                json.put("area", addresses[2]);
                json.put("street", addresses[3]);
                json.put("address", addresses[4]);
                json.put("lat", lat);
                json.put("lon", lon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RetrofitRequest.getService().createStore(json.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            CreateStore info = JSONUtils.parseJSON(data, CreateStore.class);
                            showToast("店铺创建成功");
                            // The stored auto status is the inverse of isCode.
                            if (isCode) {
                                SPUtil.putAutoStatus(false);
                            } else {
                                SPUtil.putAutoStatus(true);
                            }
                            // The dealer ID returned by the server is cached before the app moves
                            // to MainActivity and this screen finishes.
                            SPUtil.putDealerId(info.getDealer_id());
                            startActivity(new Intent(CreateStoreActivity.this, MainActivity.class));
                            finish();
                        }
                    });
        }
    }

    /**
     * 编辑页面进来
     */
    private void reditStore(String id, int member_id) {
        JSONObject json=new JSONObject();
        try {
            json.put("id",id);
            json.put("member_id",member_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().reditStore(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        SaveEditStoreModel saveEditStoreModel = JSONUtils.parseJSON(data, SaveEditStoreModel.class);
                        showCircleImageFromNet(saveEditStoreModel.getLogo(),imgLogo);
                        etStoreName.setText(saveEditStoreModel.getDealer_name());
                        // The category text is cleared on load and cateId stays 0. Because
                        // judgeInput rejects an empty category, an edited store cannot be saved
                        // until a category is picked again.
                        tvBusinessProject.setText("");
                        tvTel.setText(saveEditStoreModel.getPhone());
                        tvAddress.setText(saveEditStoreModel.getProvince()+saveEditStoreModel.getCity()+
                                saveEditStoreModel.getArea()+saveEditStoreModel.getStreet()+saveEditStoreModel.getAddress());
                        // Filling addresses lets an unchanged address be resubmitted. event stays
                        // null here, which is why judgeInput's edit branch checks tvAddress
                        // instead.
                        addresses[0]=saveEditStoreModel.getProvince();
                        addresses[1]=saveEditStoreModel.getCity();
                        addresses[2]=saveEditStoreModel.getArea();
                        addresses[3]=saveEditStoreModel.getStreet();
                        addresses[4]=saveEditStoreModel.getAddress();
                        lat=saveEditStoreModel.getLat();
                        lon=saveEditStoreModel.getLon();
                        // Keeping the loaded logo path lets judgeInput pass without a new upload.
                        logoUrl=saveEditStoreModel.getLogo();
                    }
                });
    }

    /**
     * Checks the logo, then the name, then the category, then the address. The first check that
     * fails shows its toast and the method returns false. Only a complete pass returns true.
     */
    private boolean judgeInput(String pro, String name) {
        if (logoUrl == null) {
            showToast("请上传店铺logo");
        } else if (name.isEmpty()) {
            showToast("请输入店铺名称");
        } else if (pro.isEmpty()) {
            showToast("请选择主营类目");
        } else if(isEdit){//编辑页面进来地址未做修改
            if (tvAddress.getText().toString().isEmpty()) {
                showToast("请选择地址");
            } else
                return true;
        }else {
            if (event == null) {
                showToast("请选择地址");
            } else
                return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output location in case the activity is recreated while the camera app
        // is in front.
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
        // Result codes: 12 is the album, 11 is the camera and UCrop.REQUEST_CROP is the crop. Both
        // sources are cropped at a 1:1 aspect ratio.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12 && data != null) {
                // 相册图片
                startCropActivity(this,1,1,data.getData());
            } else if (requestCode == 11) { //相机
                // The camera result carries no data Uri to use here, because the photo was written
                // to imageUri.
                startCropActivity(this,1,1,imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // This is checked apart from RESULT_OK, so a crop error is handled whatever the request
        // code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Converts the cropped Uri to a file, scales it and uploads it at once. The logo
            // changes only after the upload succeeds.
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // An error that carries a Throwable is only logged. The toast appears only when no
            // Throwable is present.
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    /**
     * 图片上传
     */
    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            j.put("type", "store_logo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Multipart body made of the image file plus a JSON part whose type is store_logo.
        MultipartBody body = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        // host_path is used to show the image, while path is what createStore
                        // later submits as logo.
                        showCircleImageFromNet(upload.getHost_path(), imgLogo);
                        logoUrl = upload.getPath();
                    }
                });
    }

    @Override
    public void takePhoto() {
        // takePhoto and choosePhoto are PickPhotoDialog callbacks. Each only asks for a
        // permission, and the real action starts in granted.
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
     * Code 10 opens the camera and 11 opens the album. Any other code, which among the registered
     * ones is only 14, opens address selection.
     */
    @PermissionsGranted({10, 11, 14})
    public void granted(int code) {
        if (code==10){
            openCamera();
        }else if (code==11){
            pickPhotoFromAlbum();
        }else {
            startActivity(new Intent(this, ChooseAddressActivity.class));
        }
    }

    @PermissionsDenied({10, 11, 14})
    public void denied(int code) {
        if (code==11){
            showToast("您已禁止访问相册权限");
        }else if (code==10){
            showToast("您已禁止访问打开相机权限");
        }else {
            showToast("您已禁止定位权限");
        }
    }

    @PermissionsNonRationale({11, 10, 14})
    public void nonRationale(int code, Intent intent) {
        switch (code){
            case 10:
                showOpenPermissionDialog("打开相机权限申请：\n我们需要您开启相机权限", intent);
                break;
            case 11:
                showOpenPermissionDialog("打开相册权限申请：\n我们需要您开启相册权限", intent);
                break;
            case 14:
                showOpenPermissionDialog("定位权限申请：\n我们需要您开启定位权限", intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to Permissions4M, which calls back through
        // CreateStoreActivity$$PermissionsProxy into the annotated methods.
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
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }


    /**
     * 取照片
     */
    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 12 is matched in onActivityResult and passes data.getData() to cropping.
        startActivityForResult(intent, 12);
    }

    /**
     * 照相
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 记录照片位置
        if (Build.VERSION.SDK_INT < 24) {
            // Below API 24 a file Uri is used. From 24 on, a FileProvider content Uri with
            // authority packageName + ".provider" is used. Both point to the same fixed i.png in
            // the external cache, so each shot replaces the previous one.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +
                    ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 11 here is an activity result code, separate from permission code 11 used
        // for storage.
        startActivityForResult(intent, 11);
    }
}
