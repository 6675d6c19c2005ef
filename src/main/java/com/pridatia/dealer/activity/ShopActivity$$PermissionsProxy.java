/*
 * Routes Permissions4M callbacks to ShopActivity for request code 14 only. A grant calls
 * granted(14), a denial calls denied(14), and the intent callback passes the code and intent on to
 * nonRationale. Other codes are ignored, rationale does nothing and customRationale returns false.
 */
package com.pridatia.dealer.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ShopActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ShopActivity> {
    @Override
    public void granted(ShopActivity object, int code) {
        switch(code){
            case 14: object.granted(14);
                break;
            default:break;
        }
    }

    @Override
    public void denied(ShopActivity object, int code) {
        switch(code){
            case 14: object.denied(14);
                break;
            default:break;
        }
    }

    @Override
    public void rationale(ShopActivity object, int code) {
        
    }

    @Override
    public boolean customRationale(ShopActivity object, int code) {
        return false;
    }

    @Override
    public void intent(ShopActivity object, int code, Intent intent) {
        switch(code){
            // Here code can only be 14, the same value the grant and denial branches pass.
            case 14: object.nonRationale(code, intent);
                break;
            default: break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(ShopActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }

}
