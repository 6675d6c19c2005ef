/*
 * Routes Permissions4M results for StoreQrActivity to its annotated methods. Granted, denied and
 * non-rationale results for request code 13 go to granted, denied and nonRationale. Every other
 * code is ignored. rationale does nothing.
 */
package com.pridatia.dealer.activity.qrcode;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class StoreQrActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<StoreQrActivity> {
    @Override
    public void granted(StoreQrActivity target, int requestCode) {
        switch (requestCode) {
            // 13 is the code StoreQrActivity passes with its storage request, so only those
            // results reach the activity.
            case 13: target.granted(requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(StoreQrActivity target, int requestCode) {
        switch (requestCode) {
            case 13: target.denied(requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(StoreQrActivity target, int requestCode) {

    }

    @Override
    public boolean customRationale(StoreQrActivity target, int requestCode) {
        return false;
    }

    @Override
    public void intent(StoreQrActivity target, int requestCode, Intent intent) {
        switch (requestCode) {
            // Passes on the intent supplied with the result, which nonRationale offers to open
            // from a dialog.
            case 13: target.nonRationale(requestCode, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(StoreQrActivity target) {
                Permissions4M.requestPermission(target, "null", 0);
    }
}
