/*
 * Routes Permissions4M callbacks to StorePicActivity by request code. Codes 10 and 11 go to the
 * activity's granted, denied and nonRationale handlers, and any other code is ignored. No
 * rationale is shown here, and customRationale returns false.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class StorePicActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<StorePicActivity> {
    @Override
    public void granted(StorePicActivity object, int requestCode) {
        // Code 10 is the camera request made in StorePicActivity.takePhoto, and code 11 is the
        // album request made in choosePhoto.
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
    public void denied(StorePicActivity object,int requestCode) {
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
    public void rationale(StorePicActivity object,int requestCode) {

    }

    @Override
    public boolean customRationale(StorePicActivity object,int requestCode) {
        return false;
    }

    @Override
    public void intent(StorePicActivity object,int requestCode, Intent intent) {
        // Both codes go to one handler, which gets the code and the intent that the activity's
        // permission dialog later starts.
        switch (requestCode) {
            case 10:
            case 11:
            object.nonRationale(requestCode,intent);
                break;
            default:
                break;
        }


    }

    @Override
    public void startSyncRequestPermissionsMethod(StorePicActivity object) {
        Permissions4M.requestPermission(object,"null",0);
    }
}
