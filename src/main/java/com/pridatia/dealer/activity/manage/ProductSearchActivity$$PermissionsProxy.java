/*
 * Routes Permissions4M permission-result callbacks to ProductSearchActivity by request code. Only
 * code 13, the storage request made in sharePermission, is forwarded to granted, denied or
 * nonRationale; every other code is ignored. The rationale hook does nothing, and customRationale
 * returns false.
 */
package com.pridatia.dealer.activity.manage;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ProductSearchActivity$$PermissionsProxy
    implements AnnotationWrapper.PermissionsProxy<ProductSearchActivity> {

  @Override
  public void granted(ProductSearchActivity object, int code) {
    switch (code) {
      case 13:
        object.granted(13);
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(ProductSearchActivity object, int code) {
    switch (code) {
      case 13:
        object.denied(13);
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(ProductSearchActivity object, int code) {
  }

  @Override
  public boolean customRationale(ProductSearchActivity object, int code) {
    return false;
  }

  @Override
  public void intent(ProductSearchActivity object, int code, Intent intent) {
    // The settings intent handed in here is passed on so that the activity's dialog can open it.
    switch (code) {
      case 13:
        object.nonRationale(code, intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(ProductSearchActivity object) {
    Permissions4M.requestPermission(object,"null",0);
  }
}
