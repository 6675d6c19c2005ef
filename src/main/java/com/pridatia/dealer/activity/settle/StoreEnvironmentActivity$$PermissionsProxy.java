/*
 * Routes Permissions4M callbacks to StoreEnvironmentActivity's annotated methods. Request codes 10
 * and 11 go to granted, denied and nonRationale, and any other code is ignored. rationale does
 * nothing and customRationale returns false, so the activity supplies no rationale handling of its
 * own.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class StoreEnvironmentActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<StoreEnvironmentActivity> {
    @Override
    public void granted(StoreEnvironmentActivity object, int code) {
        switch (code) {
            case 10:
                object.granted(10);
                break;
            case 11:
                object.granted(11);
                break;
        }
    }

    @Override
    public void denied(StoreEnvironmentActivity object, int code) {
        switch (code) {
            case 10:
                object.denied(10);
                break;
            case 11:
                object.denied(11);
                break;
        }

    }

    @Override
    public void rationale(StoreEnvironmentActivity object, int code) {

    }

    @Override
    public boolean customRationale(StoreEnvironmentActivity object, int code) {

        return false;
    }

    /**
     * Codes 10 and 11 fall through to one call, passing on the Intent that Permissions4M supplies;
     * nonRationale then offers it behind a confirm dialog.
     */
    @Override
    public void intent(StoreEnvironmentActivity object, int code, Intent data) {
        switch (code) {
            case 10:
            case 11:
                object.nonRationale(code, data);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(StoreEnvironmentActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
