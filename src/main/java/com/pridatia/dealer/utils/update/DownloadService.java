/*
 * A started service that downloads the update package to a fixed cache file on a background
 * thread, then launches the system installer on it. It stops itself once the download and launch
 * succeed or fail. A missing "url" extra stops it at once. Errors are only logged, so the caller
 * gets no result.
 */
package com.pridatia.dealer.utils.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.pridatia.dealer.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's package from the "url" extra and opens the system installer on it.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent or a missing extra ends the request here, without starting a thread.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final int id = startId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Falls back to internal cache when external storage is not available. Every
                // download overwrites the same "update.apk".
                File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // The stream is taken before the status check, so the finally below closes it
                    // on an error reply too.
                    InputStream in = response.body().byteStream();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        FileOutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // The installer is started only after both streams have closed.
                    install(apk);
                } catch (Exception e) {
                    L.e("update download failed: " + e);
                }
                // Stops with this request's start id, so the service keeps running if a newer
                // start request has come in since.
                stopSelf(id);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apk);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the activity is started from a service, not from an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
