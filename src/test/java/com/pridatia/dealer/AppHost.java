package com.pridatia.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatia.dealer.activity.user.CodeLoginActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.user.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.StandInServer;
import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The host's part in tests: the backend stand-in on loopback, the app's start, the user's answers
 * to permission requests, and waiting while requests and the main looper run.
 */
public class AppHost {
    public static StandInServer server() {
        try {
            StandInServer server = StandInServer.get();
            System.setProperty("dealer.base_url", server.baseUrl());
            System.setProperty("dealer.wx_api", server.baseUrl().replace(StandInServer.BASE_PATH, "/"));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Backend backend() {
        return server().backend();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Work the app hands to RxJava's threads, counted from when it is handed on until it has run. */
    private static final AtomicInteger rxWork = new AtomicInteger();
    private static final Executor rxThreads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "rx-work");
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler rxScheduler = Schedulers.from(task -> {
        rxWork.incrementAndGet();
        rxThreads.execute(() -> {
            try {
                task.run();
            } finally {
                rxWork.decrementAndGet();
            }
        });
    });

    static {
        RxJavaHooks.setOnIOScheduler(scheduler -> rxScheduler);
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> rxScheduler);
    }

    /**
     * Waits until no work of the app is on its way, neither a request nor what it has handed to
     * RxJava's threads, running the main looper meanwhile, so no answer is left for a looper that
     * ends with the test. Each test calls it at its end; a user who waits for a screen to load
     * does the same.
     */
    public static void settle() {
        do { // an answer may start the next request
            until(() -> !busy());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (busy());
    }

    private static boolean busy() {
        try {
            java.lang.reflect.Field field = com.pridatia.dealer.http.RetrofitRequest.class.getDeclaredField("client");
            field.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(null);
            return rxWork.get() != 0 || client != null && client.dispatcher().runningCallsCount() != 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the app as its launcher icon does; the user grants the phone-state permission when
     * it is asked for, on the first start.
     */
    public static WelcomeActivity launch() {
        server();
        debounceReset();
        fileProviderReset();
        boolean asked = RuntimeEnvironment.getApplication().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != 0;
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        WelcomeActivity welcome = controller.get();
        if (asked) {
            grant(android.Manifest.permission.READ_PHONE_STATE);
            welcome.onRequestPermissionsResult(10, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        }
        return welcome;
    }

    /**
     * Butter Knife ignores taps until a tap's re-enable runs on the main looper; a test that ends
     * right after a tap drops that runnable with its looper, so each start clears the flag.
     */
    private static void debounceReset() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps the folders of the first test's app for good; each test has its own. */
    @SuppressWarnings("unchecked")
    private static void fileProviderReset() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<String, Object>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity the given one starts, and creates it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        until0(from, type);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static void until0(Activity from, Class<?> type) {
        until(() -> {
            Intent i = Shadows.shadowOf(from).peekNextStartedActivity();
            if (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                Shadows.shadowOf(from).getNextStartedActivity(); // a system screen, or another one the test passes by
                return false;
            }
            return i != null;
        });
    }

    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    /** The user leaves the screen and comes back to it. */
    public static void comeBack(Activity activity) {
        settle(); // the screen has loaded before the user leaves it
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap, a moment after what came before (Butter Knife ignores taps in the same moment). */
    public static void click(Activity activity, int id) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.findViewById(id).performClick();
    }

    /** Waits until a toast with the text shows. */
    public static void toast(String text) {
        try {
            until(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; the last one: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Fills the login form and signs in. */
    public static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edit_tel, phone);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.btn_login);
    }

    /** A member with a store signs in from a fresh start and reaches the main screen. */
    public static MainActivity mainScreen(String phone, String password) {
        backend().addMember(phone, password);
        backend().openShop(phone, "店铺" + phone.substring(7));
        return signIn(phone, password);
    }

    /** Signs in with an SMS code, through the code screen the login screen opens. */
    public static CodeLoginActivity codeLogIn(LoginActivity login, String phone) {
        click(login, R.id.btn_verify);
        CodeLoginActivity codeLogin = next(login, CodeLoginActivity.class);
        type(codeLogin, R.id.et_tel, phone);
        click(codeLogin, R.id.btn_code);
        until(() -> backend().lastSmsCode(phone) != null);
        type(codeLogin, R.id.et_code, backend().lastSmsCode(phone));
        click(codeLogin, R.id.btn_login);
        return codeLogin;
    }

    /** Opens the main screen's orders tab and shows the page of the status given (0 to pay, 1 to ship, 2 shipped). */
    public static void ordersPage(MainActivity main, int page) {
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(1).performClick();
        until(() -> main.findViewById(R.id.pager) != null);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page, false);
    }

    /** Opens the main screen's Mine tab and waits for it. */
    public static void mineTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        until(() -> main.findViewById(R.id.ll_set) != null && main.findViewById(R.id.ll_set).isShown());
    }

    /** A member with a store signs in from a fresh start and reaches the main screen. */
    public static MainActivity signIn(String phone, String password) {
        com.pridatia.dealer.utils.SPUtil.putIsGuideShow(false);
        LoginActivity login = next(launch(), LoginActivity.class);
        logIn(login, phone, password);
        return next(login, MainActivity.class);
    }

    /**
     * The user picks a picture from the gallery (or takes one) and the crop screen hands back its
     * square: the host's part of the pick-and-crop the screen started.
     */
    public static void pickAndCrop(Activity activity) {
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(activity);
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.intent.getAction())) {
            picture(new java.io.File(activity.getExternalCacheDir(), "i.png")); // where the app asked the camera to save
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, null);
        } else {
            java.io.File picked = picture(new java.io.File(activity.getCacheDir(), "picked.png"));
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        }
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        android.net.Uri out = crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        picture(new java.io.File(out.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, out));
    }

    private static java.io.File picture(java.io.File file) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The user allows the app what it asks for. */
    public static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The showing dialog of the type, once one shows. */
    public static <T extends Dialog> T shown(Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found.set(type.cast(d));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The dialog showing the text, once it shows. */
    public static Dialog dialog(String text) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found.set(d);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The texts a screen shows, in the order they stand. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** WeChat is installed on the phone: the app's WeChat handle says so and passes on the rest. */
    public static void weChatInstalled() {
        weChat((method, args) -> method.getName().equals("isWXAppInstalled") ? Boolean.TRUE : null);
    }

    /** Whether the app has asked WeChat for something (such as a sign-in) since this was called. */
    public static java.util.function.BooleanSupplier weChatAsked() {
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        weChat((method, args) -> {
            asked.compareAndSet(false, method.getName().equals("sendReq"));
            return null;
        });
        return asked::get;
    }

    /** Wraps the app's WeChat handle: the host answers a call where it gives an answer, the real handle the rest. */
    private static void weChat(java.util.function.BiFunction<java.lang.reflect.Method, Object[], Object> host) {
        com.tencent.mm.opensdk.openapi.IWXAPI real = com.pridatia.dealer.App.mWxApi;
        com.pridatia.dealer.App.mWxApi = (com.tencent.mm.opensdk.openapi.IWXAPI) java.lang.reflect.Proxy.newProxyInstance(
                AppHost.class.getClassLoader(), new Class<?>[]{com.tencent.mm.opensdk.openapi.IWXAPI.class}, (proxy, method, args) -> {
                    Object answer = host.apply(method, args);
                    return answer != null ? answer : method.invoke(real, args);
                });
    }

    /** WeChat comes back from a payment and hands the app's pay page its answer (0 paid, -1 failed, -2 cancelled). */
    public static com.pridatia.dealer.wxapi.WXPayEntryActivity weChatPayAnswer(int errCode) {
        com.pridatia.dealer.wxapi.WXPayEntryActivity page = Robolectric.buildActivity(com.pridatia.dealer.wxapi.WXPayEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        page.onResp(resp);
        return page;
    }
}
