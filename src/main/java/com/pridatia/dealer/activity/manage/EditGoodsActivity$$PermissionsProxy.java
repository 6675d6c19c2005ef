/*
 * Passes Permissions4M results to EditGoodsActivity by request code. Codes 10 (camera) and 11
 * (album) reach its granted, denied and nonRationale handlers. rationale does nothing, and
 * customRationale returns false.
 */
package com.pridatia.dealer.activity.manage;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class EditGoodsActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<EditGoodsActivity> {

    @Override
    public void granted(EditGoodsActivity object, int code) {
        // Only codes 10 and 11 reach the activity; any other code is dropped here.
        switch (code) {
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
    public void denied(EditGoodsActivity object, int code) {
        switch (code) {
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
    public void rationale(EditGoodsActivity object, int code) {
    }

    @Override
    public boolean customRationale(EditGoodsActivity object, int code) {
        return false;
    }

    @Override
    public void intent(EditGoodsActivity object, int code, Intent intent) {
        // Both codes share one call, which hands the settings intent on to nonRationale with no
        // changes.
        switch (code) {
            case 10:
            case 11:
                object.nonRationale(code, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(EditGoodsActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
