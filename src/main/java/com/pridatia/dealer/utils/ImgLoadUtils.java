package com.pridatia.dealer.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pridatia.dealer.App;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture as a PNG in the app's pictures folder.
 */
public class ImgLoadUtils {
    /** The saved file, or null when it could not be written. */
    public static File saveImage(Bitmap bitmap) {
        File dir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = App.getAppContext().getFilesDir();
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
