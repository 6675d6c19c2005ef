/*
 * Routes Permissions4M results for AddGoodsActivity by request code: codes 10 and 11 are passed on
 * to the activity's granted, denied or nonRationale, and any other code is ignored. No rationale
 * step is used: rationale does nothing and customRationale always returns false.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class AddGoodsActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<AddGoodsActivity> {
    @Override
    public void granted(AddGoodsActivity object, int requestCode) {
        switch (requestCode) {
            case 10: {
                object.granted(10);
                break;
            }
            case 11: {
                object.granted(11);
                break;
            }
        }
    }

    @Override
    public void denied(AddGoodsActivity object, int requestCode) {
        switch (requestCode) {
            case 10: {
                object.denied(10);
                break;
            }
            case 11: {
                object.denied(11);
                break;
            }
        }
    }

    @Override
    public void rationale(AddGoodsActivity object, int requestCode) {
    }

    @Override
    public boolean customRationale(AddGoodsActivity object, int requestCode) {
        return false;
    }

    @Override
    public void intent(AddGoodsActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11: {
                // Both codes share one branch; the library's intent is handed over unchanged so
                // the activity can open it from its own dialog.
                object.nonRationale(requestCode, intent);
                break;
            }
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(AddGoodsActivity object) {
        Permissions4M.requestPermission(object,"null",0);
    }
}
