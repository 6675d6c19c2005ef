/*
 * Routes permission callbacks for MineInfoActivity by request code. Codes 10 and 11 go to the
 * activity's granted, denied and nonRationale methods, and any other code is dropped silently. No
 * rationale hook is wired in. Because customRationale returns false, rationale handling stays with
 * the library.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class MineInfoActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<MineInfoActivity> {
    @Override
    public void granted(MineInfoActivity object, int code) {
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
    public void denied(MineInfoActivity object, int code) {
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
    public void rationale(MineInfoActivity object, int code) {
    }

    @Override
    public boolean customRationale(MineInfoActivity object, int code) {
        return false;
    }

    @Override
    public void intent(MineInfoActivity object, int code, Intent intent) {
        // Both codes share one call because nonRationale branches on the code itself and needs the
        // intent this method receives.
        switch (code) {
            case 10:
            case 11:
                object.nonRationale(code, intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(MineInfoActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
