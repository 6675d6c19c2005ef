/*
 * Routes Permissions4M results to the matching handlers on ProductActivity, but only for request
 * code 0xD; any other code matches no case and is ignored. A grant calls granted, a denial calls
 * denied, and a result that needs the settings page hands the library-supplied Intent to
 * nonRationale. rationale does nothing and customRationale always returns false.
 */
package com.pridatia.dealer.activity.manage;

import com.joker.api.wrapper.AnnotationWrapper;

/**
 * @Desc: AnnotationWrapper代理类
 */

public class ProductActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<com.pridatia.dealer.activity.manage.ProductActivity> {
    @Override
    public void granted(com.pridatia.dealer.activity.manage.ProductActivity object, int code) {
        switch (code) {
            case 0xD: {
                object.granted(0xD);
                break;
            }
        }
    }

    @Override
    public void denied(com.pridatia.dealer.activity.manage.ProductActivity object, int code) {
        switch (code) {
            case 0xD: {
                object.denied(0xD);
                break;
            }
        }
    }

    @Override
    public void rationale(com.pridatia.dealer.activity.manage.ProductActivity object, int code) {
        return;
    }

    @Override
    public boolean customRationale(com.pridatia.dealer.activity.manage.ProductActivity object, int code) {
        return false;
    }

    @Override
    public void intent(com.pridatia.dealer.activity.manage.ProductActivity object, int code, android.content.Intent intent) {
        switch (code) {
            case 0xD: {
                // Passes the incoming code, which is 0xD in this case, together with the Intent
                // for the app settings screen.
                object.nonRationale(code,intent);
                break;
            }
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(com.pridatia.dealer.activity.manage.ProductActivity object) {
        com.joker.api.Permissions4M.requestPermission(object, "null", 0);
    }
}
