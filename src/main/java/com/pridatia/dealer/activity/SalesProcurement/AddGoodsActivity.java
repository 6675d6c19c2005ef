/*
 * Lets the user create a goods entry for a sales order, or edit an existing order item, with a
 * name, price, quantity and images. Tapping the grid cell after the last image opens a photo
 * dialog; camera or album access is requested through Permissions4M, and the chosen picture is
 * cropped square with UCrop, scaled and uploaded. The upload's paths are appended to two parallel
 * lists that feed the grid adapter. Submitting validates the fields and then chains two requests:
 * one creates the product, and the second uses its id either to update the order item (edit mode)
 * or to add it to the order. The activity then closes.
 */
package com.pridatia.dealer.activity.SalesProcurement;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.AddSelfGoodsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ProductInfoModel;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.SaleProductInfoModel;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.math.BigDecimal;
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

public class AddGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, IPickPhotoDialog, TextWatcher {
    @BindView(R.id.gv_add_goods)
    GridView gvAddGoods;
    @BindView(R.id.et_goods)
    EditText etGoods;
    @BindView(R.id.et_goods_price)
    EditText etGoodsPrice;
    @BindView(R.id.et_goods_num)
    EditText etGoodsNum;

    /**
     * Kept parallel with imgHostPath, so index i in both lists is the same image. Only imgPath
     * values are sent in the product request; both lists are handed to the adapter.
     */
    private ArrayList<String> imgPath = new ArrayList<>();
    private ArrayList<String> imgHostPath = new ArrayList<>();
    private AddSelfGoodsAdapter addSelfGoodsAdapter;
    /**
     * The scaled crop result of the latest picture, read by uploadPic right after it is set.
     */
    private File headFile;
    private String goodsUrl;
    private String goodsHostpath;

    /**
     * Saved in onSaveInstanceState and restored afterwards, so the camera result can still be
     * found if the activity is recreated while the camera app is open.
     */
    private Uri imageUri;   //拍照得到的图片
    private PickPhotoDialog dialog;
    private int order_id;
    /**
     * Set by the first request of addProduct and read by the second; the flatMap step relies on
     * this field rather than on its own argument.
     */
    private ProductInfoModel productInfoModel;
    /**
     * Decides the title, whether the fields are prefilled, and which endpoint the second request
     * of addProduct calls.
     */
    private boolean isEditor;
    private SaleProductInfoModel.ProductServerBean productServerBean;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        addSelfGoodsAdapter = new AddSelfGoodsAdapter(this, imgPath, imgHostPath);
        gvAddGoods.setAdapter(addSelfGoodsAdapter);
        Intent intent=getIntent();
        // Falls back to -1 when the caller passes no order id; only add mode sends this value.
        order_id = intent.getIntExtra(ConstantsUtils.CREATE_ID, -1);
        isEditor = intent.getBooleanExtra(ConstantsUtils.EDITOR_PRODUCT, false);
        if (isEditor){
            setTitle("编辑商品");
            // Edit mode requires the SALE_PRODUCT_INFO extra, because its getters are called
            // straight away.
            productServerBean = (SaleProductInfoModel.ProductServerBean) intent.getSerializableExtra(ConstantsUtils.SALE_PRODUCT_INFO);
            etGoods.setText(productServerBean.getProduct_name());
            etGoodsPrice.setText(productServerBean.getProduct_price()+"");
            etGoodsNum.setText(productServerBean.getProduct_num()+"");
            // Both lists receive the same paths from the bean, so edited items show and send
            // identical values.
            imgPath.addAll(productServerBean.getImg());
            imgHostPath.addAll(productServerBean.getImg());
            addSelfGoodsAdapter.setImgPath(imgPath, imgHostPath);
        }else{
            setTitle("添加商品");
        }

        dialog = new PickPhotoDialog(this);
        dialog.setOnPickPhotoDialogItemClickListener(this);

        gvAddGoods.setOnItemClickListener(this);
        // Only the price field is watched; the quantity field has no length or decimal limit here.
        etGoodsPrice.addTextChangedListener(this);
    }

    @OnClick({R.id.btn_add_goods})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_goods:
                if (checkInput()) {
                    addProduct();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and then runs the two requests in sequence. The create-product call
     * runs on a new thread, and its result is stored on the main thread before flatMap starts the
     * order request on another new thread.
     */
    private void addProduct() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            // 添加商品
            j.put("dealer_id", SPUtil.getDealerId());
            j.put("name", etGoods.getText().toString());
            j.put("price", etGoodsPrice.getText().toString());
            j.put("service_expires", "");
            // Image keys are numbered from 1. For example, with two images this sends img1 and
            // img2, and the next step adds img3 as an empty string.
            for (int i = 0; i < imgPath.size(); ++i) {
                j.put("img" + (i + 1), imgPath.get(i));
            }
            // Pads the request up to img3 only; with three or more images nothing is padded and
            // every image still gets its own key.
            if (imgPath.size() < 3) {
                for (int i = imgPath.size(); i < 3; ++i) {
                    j.put("img" + (i + 1), "");
                }
            }
            RetrofitRequest.getService().addProduct(j.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Result<ProductInfoModel>>() {
                        @Override
                        public void call(Result<ProductInfoModel> productInfoModelResult) {
                            // 获取到添加商品信息model
                            productInfoModel = productInfoModelResult.getData();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // This step sits before flatMap, so it only sees errors from the
                            // create-product request, not from the order request.
                            dismissLoadingDialog();
                        }
                    })
                    .observeOn(Schedulers.newThread())
                    .flatMap(new Func1<Result<ProductInfoModel>, Observable<ResponseBody>>() {
                        @Override
                        public Observable<ResponseBody> call(Result<ProductInfoModel> productInfoModelResult) {
                            // 编辑时更新订单商品，否则添加到订单
                            JSONObject j = new JSONObject();
                            try {
                                // Edit mode takes id and order_id from the passed bean,
                                // product_id and image from the created product, and sends an
                                // empty msg. Add mode uses order_id and
                                // the created product, with type 2.
                                if (isEditor) {
                                    j.put("id", productServerBean.getId());
                                    j.put("order_id", productServerBean.getOrder_id());
                                    j.put("product_id", productInfoModel.getId());
                                    j.put("product_image", productInfoModel.getImg());
                                    j.put("msg", "");
                                }else {
                                    j.put("order_id", order_id);
                                    j.put("product_id", productInfoModel.getId());
                                    j.put("product_image", productInfoModel.getImg()); // 图片
                                    j.put("type",2);
                                }
                                // Common to both modes. Quantity and price are sent as the raw
                                // field text that checkInput accepted.
                                j.put("dealer_id", SPUtil.getDealerId());
                                j.put("product_name", etGoods.getText().toString());
                                j.put("product_num", etGoodsNum.getText().toString());
                                j.put("product_price", etGoodsPrice.getText().toString());
                                j.put("server_time", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            L.e(j.toString());
                            // The mode flag picks the endpoint: updateSaleProduct when editing,
                            // addProductService when adding.
                            return isEditor?RetrofitRequest.getService().updateSaleProduct(j.toString())
                            :RetrofitRequest.getService().addProductService(j.toString());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            // The screen closes only after the second request reports success.
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the cell at index imgPath.size(), one past the last image, opens the picker. Taps
        // on existing images do nothing here.
        if (imgPath.size() == position) {
            dialog.show();
        }
    }

    @Override
    public void takePhoto() {
        // Permission request code 10 means camera. The proxy sends the outcome back to granted,
        // denied or nonRationale with this code.
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)
                .requestPageType(0)
                .request();
    }

    @Override
    public void choosePhoto() {
        // Permission request code 11 means album.
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }


    @PermissionsGranted({10, 11}) //这里的括号加入请求码，成功的回调
    public void granted(int code) {
        // Any code other than 10 opens the album.
        if (code == 10) {
            openCamera();
        } else {
            pickPhotoFromAlbum();
        }
    }

    @PermissionsDenied({10, 11})
    public void denied(int code) {
        // Here the test is reversed, so any code other than 11 gets the camera message.
        if (code == 11) {
            showToast("您已禁止访问相册权限");
        } else {
            showToast("您已禁止访问打开相机权限");
        }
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
        // The result must be passed to Permissions4M, or none of the annotated callbacks above
        // would run.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 引导用户打开权限设置页
     */
    private void showOpenPermissionDialog(String msg, final Intent intent) {
        // Confirming starts the given intent; cancelling only closes the dialog.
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
                })
                .show();
    }

    /**
     * 从相册获取照片
     */
    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Activity request code 12 is used for the album result.
        startActivityForResult(intent, 12);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a plain file URI is used; from API 24 a FileProvider content URI with
        // authority packageName + ".provider" is used. Both point to the same i.png in the
        // external cache, which each photo overwrites.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                    new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Activity request code 11 is the camera result and is separate from permission code 11,
        // which stands for the album.
        startActivityForResult(intent, 11);
    }

    //返回结果的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {      //根据RequestCode判断是哪种方式：拍照、还是选取相册图片
            if (requestCode == 12 && data != null) { //调用系统相册需要进行非空判断
                // The album returns its image in the result intent. The camera branch below
                // ignores data and uses the imageUri it supplied; both are cropped at a 1:1 ratio.
                startCropActivity(this, 1f, 1f, data.getData());
            } else if (requestCode == 11) {
                startCropActivity(this, 1f, 1f, imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked apart from RESULT_OK, because UCrop reports failure through its own result code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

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

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The image appears in the grid only after the upload in uploadPic succeeds, not when
            // the crop finishes.
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // A crop error that carries a throwable is only logged; the toast appears only when no
            // cause is present.
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            // Every image upload is tagged with this same type value.
            j.put("type", "store_certification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MultipartBody body = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {

                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        // On success the path and host path are appended together, keeping both
                        // lists the same length, and the adapter is refreshed with them.
                        goodsUrl = upload.getPath();
                        goodsHostpath = upload.getHost_path();

                        imgPath.add(goodsUrl);
                        imgHostPath.add(goodsHostpath);
                        addSelfGoodsAdapter.setImgPath(imgPath, imgHostPath);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Limits the price to two decimals, or to 8 characters when there is no dot. It removes
        // one character per call. For example, "12.345" has its dot at 2, and 6-2-1=3 > 2, so the
        // character at index 5 is deleted, giving "12.34". For "123456789", the character at index
        // 8 is deleted.
        String temp = s.toString();
        if (temp.contains(".")) {
            int posDot = temp.indexOf(".");
            if (temp.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
        } else {
            if (temp.length() > 8) {
                s.delete(8, 9);
            }
        }
    }

    /**
     * 检测是否可以添加商品
     */
    private boolean checkInput() {
        // The checks run in order, and the first failure shows its toast and returns false.
        // Quantity is parsed as a double, so "0.5" is rejected for being below 1 while "1.5"
        // passes. Unparseable text in quantity or price, such as ".", ends in the generic number
        // toast.
        boolean canSubmit = false; // 默认为不可添加
        String name = etGoods.getText().toString();
        String price = etGoodsPrice.getText().toString();
        String num = etGoodsNum.getText().toString();
        try {
            if (name.isEmpty() || name.trim().isEmpty()) {
                showToast("商品名称不能为空");
            } else if (price.isEmpty()) {
                showToast("价格不能为空");
            } else if(num.isEmpty()){
                showToast("商品数量不能为空");
            } else if(Double.parseDouble(num)<1){
                showToast("数量不能小于1");
            }else if(imgPath.size()<=0){
                showToast("商品图片不能为空");
            } else if(NumUtil.isLargePrice(new BigDecimal(Double.parseDouble(price)*Double.parseDouble(num))+"")){
                showToast("商品总价不能过亿");
            }else{
                canSubmit = true;
            }
        } catch (NumberFormatException e) {
            showToast("请输入正确的数字");
        }

        return canSubmit;
    }
}
