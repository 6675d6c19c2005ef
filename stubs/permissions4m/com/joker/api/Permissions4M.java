/*
 * Stand-in for permissions4m (not served): asks the platform for one permission and hands the
 * answer to the generated X$$PermissionsProxy of the calling activity or fragment.
 */
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.Map;

public class Permissions4M {
    /** The permission asked under each request code, per target, until its answer comes. */
    private static final Map<Object, Map<Integer, String>> pending = new WeakHashMap<>();

    public static Request get(Activity activity) {
        return new Request(activity, activity);
    }

    public static Request get(Fragment fragment) {
        return new Request(fragment, fragment.getActivity());
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        answer(activity, activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        answer(fragment, fragment.getActivity(), requestCode, grantResults);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        get(activity).requestPermissions(permission).requestCodes(requestCode).request();
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        get(fragment).requestPermissions(permission).requestCodes(requestCode).request();
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> proxy(Object target) {
        try {
            return (AnnotationWrapper.PermissionsProxy<Object>) Class.forName(target.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no permissions proxy for " + target.getClass().getName(), e);
        }
    }

    private static void answer(Object target, Activity activity, int code, int[] grantResults) {
        Map<Integer, String> asked = pending.get(target);
        String permission = asked == null ? null : asked.remove(code);
        if (permission == null) {
            return;
        }
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxy(target);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(target, code);
        } else {
            proxy.denied(target, code);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                proxy.intent(target, code, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }
        }
    }

    public static class Request {
        private final Object target;
        private final Activity activity;
        private String[] permissions = new String[0];
        private int[] codes = new int[0];

        Request(Object target, Activity activity) {
            this.target = target;
            this.activity = activity;
        }

        public Request requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCodes(int... codes) {
            this.codes = codes;
            return this;
        }

        /** Where a refused permission leads; only the app's settings page is used. */
        public Request requestPageType(int pageType) {
            return this;
        }

        /**
         * Asks each permission straight away and never calls the proxy's rationale or
         * customRationale, while the library runs those before asking again for a permission the
         * user refused before.
         */
        public void request() {
            for (int i = 0; i < permissions.length && i < codes.length; i++) {
                String permission = permissions[i];
                int code = codes[i];
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    proxy(target).granted(target, code);
                    continue;
                }
                Map<Integer, String> asked = pending.get(target);
                if (asked == null) {
                    asked = new HashMap<>();
                    pending.put(target, asked);
                }
                asked.put(code, permission);
                if (target instanceof Fragment) {
                    ((Fragment) target).requestPermissions(new String[]{permission}, code);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
                }
            }
        }
    }
}
