/*
 * Routes the Permissions4M library's permission outcomes to ProductPutupActivity by request code.
 * Codes 10 and 11 are forwarded to the activity's granted, denied and nonRationale handlers, and
 * any other code is ignored. rationale does nothing, and customRationale returns false for every
 * code.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ProductPutupActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ProductPutupActivity> {
    @Override
    public void granted(ProductPutupActivity object, int requestCode) {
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
    public void denied(ProductPutupActivity object, int requestCode) {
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
    public void rationale(ProductPutupActivity object, int requestCode) {

    }

    @Override
    public boolean customRationale(ProductPutupActivity object, int requestCode) {
        return false;
    }

    @Override
    public void intent(ProductPutupActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11:
                // Both codes share one handler, which receives the request code and the
                // library-supplied intent and branches on the code itself.
                object.nonRationale(requestCode, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(ProductPutupActivity object) {
        // Passes the literal string "null" with code 0, a code that none of the switches above
        // handle.
        Permissions4M.requestPermission(object, "null", 0);
    }

}
