/*
 * Routes Permissions4M permission callbacks to StoreSettleTwoActivity by request code. Granted and
 * denied results for codes 10 and 11 go to the activity's granted and denied methods, and the
 * settings-page intent for either code goes to nonRationale. Any other code is ignored, rationale
 * does nothing, and customRationale always returns false.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class StoreSettleTwoActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<StoreSettleTwoActivity> {


    @Override
    public void granted(StoreSettleTwoActivity object, int code) {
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
    public void denied(StoreSettleTwoActivity object, int code) {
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
    public void rationale(StoreSettleTwoActivity object, int code) {

    }

    @Override
    public boolean customRationale(StoreSettleTwoActivity object, int code) {
        return false;
    }

    @Override
    public void intent(StoreSettleTwoActivity object, int code, Intent intent) {
        switch (code) {
            case 10:
            case 11:
                // Both codes share one call, since nonRationale itself branches on the code to
                // pick the dialog text.
                object.nonRationale(code, intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(StoreSettleTwoActivity object) {
        Permissions4M.requestPermission(object,"null",0);
    }
}
