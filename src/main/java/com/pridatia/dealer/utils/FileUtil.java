package com.pridatia.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pridatia.dealer.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files for upload: a picked or cropped picture as a file, and smaller copies of it.
 */
public class FileUtil {

    /** The file behind a picture's uri; a content uri is copied into the cache first. */
    public static File uri2file(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Context context = App.getAppContext();
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /** A copy at most 1280 pixels on its long side, JPEG quality 80. */
    public static File scal(File file) {
        return scale(file, 1280, 80);
    }

    /** A copy at most 480 pixels on its long side, JPEG quality 70. */
    public static File scalSmall(File file) {
        return scale(file, 480, 70);
    }

    private static File scale(File file, int maxSide, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        File out = new File(App.getAppContext().getCacheDir(), "scaled_" + System.currentTimeMillis() + "_" + file.getName());
        try {
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        return out;
    }
}
