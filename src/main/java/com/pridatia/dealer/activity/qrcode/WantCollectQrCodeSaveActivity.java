/*
 * Displays the collection QR image from the "img_file" path together with the "store_name" text,
 * then waits for the first layout. It captures the whole window into a bitmap and saves it as
 * screenshot.png in the app's external pictures directory. The file is inserted into the media
 * store, a media scan is broadcast, and the screen closes with a confirmation. Any failure along
 * the way shows a toast and closes the screen instead, and unlike StoreQrSaveActivity there is no
 * share mode.
 */
package com.pridatia.dealer.activity.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 我要收款二维码保存
 */
public class WantCollectQrCodeSaveActivity extends BaseActivity {
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_want_collect_qr_code_save;
    }


    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        String file = getIntent().getStringExtra("img_file");
        String name = getIntent().getStringExtra("store_name");
        tvStoreName.setText(name);
        // Without a path there is nothing to show or capture, so the screen closes before any
        // layout listener is attached.
        if (file == null){
            showToast("二维码保存失败");
            finish();
        }else {
            Bitmap bm = BitmapFactory.decodeFile(file);
            imgQrCode.setImageBitmap(bm);
            // Capture is deferred until layout, because an unmeasured window gives no drawing
            // cache.
            imgQrCode.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }

    }

    /**
     * 布局监听,布局完成后截图
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            screenShot();
            // The listener is removed after the first capture so later layout passes do not save
            // again.
            imgQrCode.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    };

    private void screenShot() {
        View dView = getWindow().getDecorView().getRootView();
        Bitmap bmp = null;
        try {
            bmp = getBitmap(dView);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("二维码保存失败");
            finish();
        }
        if (bmp != null) {
            //bitmap转file
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The name is fixed, so every save overwrites the earlier screenshot.png in this
            // directory.
            String fileName = "screenshot.png";
            File file = new File(dir, fileName);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                // PNG is lossless, so the quality value 80 is ignored.
                bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                // os is null only when opening the file failed; otherwise it is closed before
                // finishing.
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ignored) {
                    }
                }
                showToast("二维码保存失败");
                finish();
                return;
            }


            //图片添加到相册
            try {
                // Inserts a copy into the gallery, and a missing file surfaces as
                // FileNotFoundException.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("二维码保存失败");
                finish();
                return;
            }
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                // Asks the media scanner to index the written file.
                sendBroadcast(scannerIntent);
                //提示并finish
                showToast("已保存到相册");
                finish();


        }

    }

    /**
     * Crops the decor view's drawing cache to the given view's on-screen bounds. For a view at (0,
     * 0) sized 720×1280, the result is the whole 720×1280 cache. Returns null when the cache
     * cannot be built.
     */
    private Bitmap getBitmap(View view) throws Exception {
        View screenView = getWindow().getDecorView();
        screenView.setDrawingCacheEnabled(true);
        screenView.buildDrawingCache();
        Bitmap bitmap = screenView.getDrawingCache();
        if (bitmap != null) {
            int outWidth = view.getWidth();
            int outHeight = view.getHeight();
            int[] viewLocationArray = new int[2];
            view.getLocationOnScreen(viewLocationArray);
            bitmap = Bitmap.createBitmap(bitmap, viewLocationArray[0], viewLocationArray[1], outWidth, outHeight);
        }
        return bitmap;
    }
}
