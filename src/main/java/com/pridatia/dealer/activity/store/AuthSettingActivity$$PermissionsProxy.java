/*
 * Lets AuthSettingActivity react to camera and storage permission outcomes without touching the
 * permission library itself. Permissions4M hands this proxy each result along with the request
 * code it was made with. The proxy then calls the activity's matching granted, denied or
 * nonRationale method. Codes 10 and 11 are the only ones it routes, and any other code is silently
 * ignored.
 */
package com.pridatia.dealer.activity.store;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class AuthSettingActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<AuthSettingActivity> {

    @Override
    public void granted(AuthSettingActivity object, int requestCode) {
        // Only codes 10 (camera) and 11 (storage) are forwarded, matching the codes the activity
        // asks for.
        switch (requestCode) {
            case 10:
                object.granted(10);
                break;
            case 11:
                object.granted(11);
                break;
        }
    }

    @Override
    public void denied(AuthSettingActivity object, int requestCode) {
        switch (requestCode) {
            case 10:
                object.denied(10);
                break;
            case 11:
                object.denied(11);
                break;
        }
    }

    @Override
    public void rationale(AuthSettingActivity object, int requestCode) {
    }

    /**
     * Returning false means no custom rationale is handled here, so the library's default flow
     * applies.
     */
    @Override
    public boolean customRationale(AuthSettingActivity object, int requestCode) {
        return false;
    }

    @Override
    public void intent(AuthSettingActivity object,int requestCode, Intent intent) {
        // Both codes share one handler, which picks its message from requestCode and shows the
        // library's settings intent.
        switch (requestCode) {
            case 10:
            case 11:
                object.nonRationale(requestCode, intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(AuthSettingActivity object) {
        Permissions4M.requestPermission(object,"null",0);
    }
}
