/*
 * Routes Permissions4M permission callbacks to StoreActivity by request code. Codes 10 and 11 pass
 * grants to granted, denials to denied, and the no-rationale case, with its intent, to
 * nonRationale; any other code is ignored. The rationale hook does nothing.
 */
package com.pridatia.dealer.activity.store;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class StoreActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<StoreActivity> {

    @Override
    public void granted(StoreActivity object, int requestCode) {
        // The code is passed on as a literal, so a new request code in StoreActivity also needs
        // its own case here.
        switch (requestCode) {
            case 10:
                object.granted(10);
                break;
            case 11:
                object.granted(11);
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(StoreActivity object, int requestCode) {
        switch (requestCode) {
            case 10:
                object.denied(10);
                break;
            case 11:
                object.denied(11);
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(StoreActivity object, int requestCode) {
    }

    @Override
    public boolean customRationale(StoreActivity object, int requestCode) {
        // Returning false reports that the activity has no custom rationale for any code.
        return false;
    }

    @Override
    public void intent(StoreActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11:
                object.nonRationale(requestCode, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(StoreActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }

}
