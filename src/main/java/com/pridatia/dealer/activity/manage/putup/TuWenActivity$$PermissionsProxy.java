/*
 * Routes Permissions4M callbacks to TuWenActivity: for request codes 10 and 11, grants go to
 * granted, denials go to denied, and the settings intent goes to nonRationale.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class TuWenActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<TuWenActivity> {
    @Override
    public void granted(TuWenActivity object, int code) {
        // Any other code falls through the switch and is ignored.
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
    public void denied(TuWenActivity object, int code) {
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
    public void rationale(TuWenActivity object, int code) {

    }

    @Override
    public boolean customRationale(TuWenActivity object, int code) {
        // Always false, and rationale does nothing, so the activity adds no rationale step of its
        // own.
        return false;
    }

    @Override
    public void intent(TuWenActivity object, int code, Intent intent) {
        switch (code) {
            case 10:
            case 11:
                object.nonRationale(code, intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(TuWenActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
