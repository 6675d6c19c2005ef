/*
 * Routes the permission library's callbacks for request code 13 to the activity's annotated
 * methods and ignores every other code. A grant goes to granted, a refusal to denied, and a
 * refusal with no further prompt to nonRationale. rationale does nothing and customRationale
 * returns false.
 */
package com.pridatia.dealer.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class YearActivityActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<YearActivityActivity> {
    @Override
    public void granted(YearActivityActivity object, int code) {
        switch (code) {

            case 13:
                // Forwards the literal 13, which matches the @PermissionsGranted(13) method on the
                // activity.
                object.granted(13);
                break;

            default:

                break;
        }
    }

    @Override
    public void denied(YearActivityActivity object, int code) {
        switch (code) {

            case 13:
               object.denied(13);
                break;

            default:

                break;
        }
    }

    @Override
    public void rationale(YearActivityActivity object, int code) {

    }

    @Override
    public boolean customRationale(YearActivityActivity object, int code) {
        return false;
    }

    @Override
    public void intent(YearActivityActivity object, int code, Intent intent) {
        switch (code) {

            case 13:
                // Passes the library's intent on, so that nonRationale can open it from its
                // confirmation dialog.
                object.nonRationale(code, intent);
                break;

            default:

                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(YearActivityActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
