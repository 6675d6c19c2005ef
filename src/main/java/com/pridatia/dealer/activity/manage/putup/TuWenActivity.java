/*
 * Edits a rich-text HTML description, starting from the "content" extra and returning the edited
 * HTML to the caller with result code 112. onTextChange keeps content in step with the editor, and
 * save refuses an empty description. The toolbar toggles bold, keeps one text colour selected at a
 * time and toggles the keyboard. The picture button opens PickPhotoDialog, whose takePhoto or
 * choosePhoto ask Permissions4M for camera (code 10) or storage (code 11) permission. Once that is
 * granted, the camera shot (request 11) or album pick (request 12) is cropped, shrunk and
 * uploaded, and the returned host_path is inserted into the editor as an image.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.Manifest;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TuWenActivity extends BaseActivity implements View.OnClickListener, RichEditor.OnTextChangeListener, IPickPhotoDialog {
    @BindView(R.id.editor)
    RichEditor mEditor;
    @BindView(R.id.img_bold)
    ImageView imgBold;
    @BindView(R.id.img_black)
    ImageView imgBlack;
    @BindView(R.id.img_orange)
    ImageView imgOrange;
    @BindView(R.id.img_red)
    ImageView imgRed;
    @BindView(R.id.img_blue)
    ImageView imgBlue;
    @BindView(R.id.img_green)
    ImageView imgGreen;
    @BindView(R.id.img_yellow)
    ImageView imgYellow;
    @BindView(R.id.ll_tool)
    LinearLayout llTool;
    @BindView(R.id.color_disk)
    FrameLayout colorDisk;
    /**
     * Local mirror of the bold state, flipped on each bold tap and used only to choose the icon;
     * it is not read back from the editor.
     */
    private boolean isBold;
    /**
     * The swatch currently marked selected; setupEditor sets it to imgBlack, so a colour tap
     * always has a previous swatch to deselect.
     */
    private ImageView selImageView;
    /**
     * Latest editor HTML; seeded from the intent in setupEditor, replaced on every onTextChange,
     * and what save returns.
     */
    private String content = "";
    /**
     * Where the camera writes its photo; kept across activity recreation through
     * onSaveInstanceState.
     */
    private Uri imageUri;
    private PickPhotoDialog pickPhotoDialog;
    /**
     * Shrunk copy of the cropped image, set just before uploadPic reads it.
     */
    private File headFile;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_tuen;
    }

    @Override
    protected void initSomething() {
        // Replaces whatever listener btnLeft had with this activity's onClick.
        btnLeft.setOnClickListener(null);
        btnLeft.setOnClickListener(this);
        setTitle("图文描述");
        setTitleRight("完成");
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        setupEditor();

    }


    private void setupEditor() {
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("请添加商品的整体图片和细节照片以及商品介绍，让进货商更好的了解您的商品。");
        mEditor.setFontSize(16);
        selImageView = imgBlack;
        imgBlack.setSelected(true);
        mEditor.setTextColor(Color.parseColor("#333333"));
        mEditor.setOnTextChangeListener(this);
        // The caller is expected to pass a "content" string, empty for a new description; a
        // non-empty one is loaded as HTML and is what save returns if nothing is edited.
        content = getIntent().getStringExtra("content");
        if (!content.isEmpty()) {
            mEditor.setHtml(content);
        }
    }

    @Override
    @OnClick({R.id.btn_bold, R.id.btn_titlebar_left, R.id.btn_titlebar_right, R.id.btn_black, R.id.btn_orange, R.id.btn_red, R.id.btn_blue, R.id.btn_green, R.id.btn_yellow, R.id.btn_color, R.id.btn_keyboard, R.id.btn_pic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bold:
                // The editor is focused before each toolbar action so that the command that
                // follows targets it.
                mEditor.focusEditor();
                isBold = !isBold;
                mEditor.setBold();
                imgBold.setImageResource(isBold ? R.drawable.icon_bold_check : R.drawable.icon_bold);
                break;
            case R.id.btn_color:
                mEditor.focusEditor();
                // Tapping the colour button toggles the colour panel; picking any colour below
                // also hides it.
                colorDisk.setVisibility(colorDisk.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_pic:
                mEditor.focusEditor();
                pickPhotoDialog.show();
                break;
            case R.id.btn_keyboard:
                mEditor.focusEditor();
                toggleKeyBoard();
                break;
            case R.id.btn_titlebar_left:
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.btn_titlebar_right:
                save();
                break;
            case R.id.btn_black:
                colorDisk.setVisibility(View.GONE);
                // Re-tapping the current colour only closes the panel; otherwise the old swatch is
                // deselected and the new one selected before the text colour changes, so exactly
                // one swatch stays selected. Each colour case below follows the same pattern.
                if (selImageView != imgBlack) {
                    selImageView.setSelected(false);
                    selImageView = imgBlack;
                    imgBlack.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#333333"));
                }

                break;
            case R.id.btn_orange:
                colorDisk.setVisibility(View.GONE);
                if (selImageView != imgOrange) {
                    selImageView.setSelected(false);
                    selImageView = imgOrange;
                    imgOrange.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#ff6d00"));
                }
                break;
            case R.id.btn_red:
                colorDisk.setVisibility(View.GONE);
                if (selImageView != imgRed) {
                    selImageView.setSelected(false);
                    selImageView = imgRed;
                    imgRed.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#eb2f2f"));
                }
                break;
            case R.id.btn_blue:
                colorDisk.setVisibility(View.GONE);
                if (selImageView != imgBlue) {
                    selImageView.setSelected(false);
                    selImageView = imgBlue;
                    imgBlue.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#23a9db"));
                }
                break;
            case R.id.btn_green:
                colorDisk.setVisibility(View.GONE);
                if (selImageView != imgGreen) {
                    selImageView.setSelected(false);
                    selImageView = imgGreen;
                    imgGreen.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#1bc02f"));
                }
                break;
            case R.id.btn_yellow:
                colorDisk.setVisibility(View.GONE);
                if (selImageView != imgYellow) {
                    selImageView.setSelected(false);
                    selImageView = imgYellow;
                    imgYellow.setSelected(true);
                    mEditor.setTextColor(Color.parseColor("#d3d11c"));
                }
                break;

        }
    }

    private void toggleKeyBoard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void save() {
        // An empty description is refused with a toast, and the screen stays open.
        if (content.isEmpty()) {
            showToast("请输入商品详情");
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            Intent intent = new Intent();
            intent.putExtra("content", content);
            // The result code is 112, not RESULT_OK, so the caller must check for 112 to read the
            // "content" extra.
            setResult(112, intent);
            finish();
        }

    }

    @Override
    public void onTextChange(String text) {
        content = text;
    }


    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            // Tags the upload as "html_pic"; this JSON goes to UploadBody.body together with
            // headFile.
            j.put("type", "html_pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        MultipartBody body = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                Upload upload = JSONUtils.parseJSON(data, Upload.class);
                // Inserts the uploaded image's host_path at the editor position, with an empty alt
                // text.
                mEditor.insertImage(upload.getHost_path(), "");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera app is in front; saving imageUri lets
        // onActivityResult still crop the photo the camera wrote.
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
            // An album pick (request 12) carries the chosen URI in data, while a camera shot
            // (request 11) is read from imageUri, where openCamera told the camera to write. Both
            // go to cropping with arguments 1, 1, and the crop's result comes back as
            // UCrop.REQUEST_CROP.
            if (requestCode == 12 && data != null) {
                startCropActivity(this, 1, 1, data.getData());

            } else if (requestCode == 11) {
                startCropActivity(this, 1, 1, imageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {

                handleCropResult(data);

            }
        }
        // A crop failure arrives with UCrop.RESULT_ERROR rather than RESULT_OK, so it is checked
        // outside the block above.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }


    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped URI is turned into a file and shrunk by FileUtil.scalSmall; the result
            // goes into headFile, which uploadPic reads.
            headFile = FileUtil.scalSmall(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // The error is only logged; the toast appears only when no error object is present.
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    /**
     * takePhoto and choosePhoto only ask for permission; the camera or album opens later, in
     * granted, once Permissions4M gets the answer through onRequestPermissionsResult.
     */
    @Override
    public void takePhoto() {
        //获取相机权限
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(10)
                .requestPageType(0).request();

    }

    @Override
    public void choosePhoto() {
        //获取相册权限
        Permissions4M.get(this).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(11)
                .requestPageType(0).request();

    }

    /**
     * 获取权限后调用的方法，参数即是请求码
     */
    @PermissionsGranted({10, 11})
    public void granted(int code) {
        // Code 10 comes from takePhoto and 11 from choosePhoto.
        if (code == 10) {
            openCamera();
        } else {
            pickPhotoFromAlbum();
        }

    }

    /**
     * 若不同意申请权限调用的方法，参数是请求码
     */
    @PermissionsDenied({10, 11})
    public void denied(int code) {
        if (code == 11) {
            showToast("您已禁止访问相册权限");
        } else {
            showToast("您已禁止访问打开相机权限");
        }
    }

    /**
     * 禁止不再询问还要申请权限
     * 若勾选了"不再询问"，则在这个方法里传递用户前往设置开启权限的intent对象
     * 参数1是请求码，参数2是前往开启权限设置界面的意图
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
        // Hands the outcome to Permissions4M, which dispatches it to granted, denied or
        // nonRationale; without this call, openCamera and pickPhotoFromAlbum are never reached.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //显示处理权限的对话框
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
                        // Cancel only dismisses the dialog; the permission is not requested again.
                        dialog.cancel();
                    }
                })
                .show();
    }

    //相册选取照片
    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // onActivityResult matches request 12 and crops data.getData().
        startActivityForResult(intent, 12);
    }

    //获取权限后的拍照方法
    private void openCamera() {
        //创建camera意图
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //获取图片存储路径，将图片放入给定的uri
        if (Build.VERSION.SDK_INT < 24) {
            // Both branches point at the same "i.png" in the external cache, so each photo
            // overwrites the last one. From API 24 on, the URI comes from FileProvider, with the
            // package name plus ".provider" as authority, because a plain file URI cannot be
            // passed to another app there.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                    new File(getExternalCacheDir(), "i.png"));
        }
        //将照片uri传给拍照程序
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // This 11 is an activity request code, separate from permission code 11 used by
        // choosePhoto; onActivityResult treats 11 as a camera result.
        startActivityForResult(intent, 11);
    }
}
