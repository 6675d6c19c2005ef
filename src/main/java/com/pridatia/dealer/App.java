/*
 * Sets up process-wide services when the app process starts. MultiDex is installed in
 * attachBaseContext, before onCreate runs. onCreate then stores the instance in two static fields
 * and configures the share SDK's platform credentials from string resources. It also registers
 * with WeChat, keeping the IWXAPI in the static mWxApi for other classes to use. Mi push
 * registration happens only when shouldInit finds this is the main process.
 */
package com.pridatia.dealer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class App extends Application {

    /**
     * Assigned in onCreate, so getAppContext returns null if called before the Application is
     * created.
     */
    private static App appContext;
    // 小米推送参数
    private final static String APP_ID = "YOUR_MIPUSH_APP_ID";
    private final static String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    //微信初始化
    public static IWXAPI mWxApi;
    public static Context applicationContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before any class from a secondary dex file is loaded, which includes
        // everything onCreate touches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        applicationContext = this;
        // The share SDK singleton is created before the platform keys below are configured.
        UMShareAPI.get(this);
        PlatformConfig.setWeixin(getString(R.string.wx_appid), getString(R.string.wx_secret));
        PlatformConfig.setQQZone(getString(R.string.qq_appid), getString(R.string.qq_secret));
        PlatformConfig.setSinaWeibo(getString(R.string.sina_key), getString(R.string.sina_secret),
                "http://sns.whalecloud.com");
        registToWX();

        // onCreate runs once in every process of the app, so this guard keeps push registration to
        // the main process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
    }

    /**
     * Finds the entry with this pid and checks that its name equals the package name; a secondary
     * process such as "com.pridatia.dealer:remote" fails the name test.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The false argument turns off signature checking.
     */
    private void registToWX() {
        //微信 appid
        String app_id = getResources().getString(R.string.wx_appid);
        //IWXAPI 是第三方app和微信通信的openapi接口
        mWxApi = WXAPIFactory.createWXAPI(this, app_id, false);

        // 将该app注册到微信
        mWxApi.registerApp(app_id);

    }

    public static Context getAppContext() {
        return appContext;
    }
}
