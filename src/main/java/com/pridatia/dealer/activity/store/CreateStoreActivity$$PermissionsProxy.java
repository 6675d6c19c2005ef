/*
 * Routes Permissions4M outcomes for request codes 10, 11 and 14 to the matching annotated methods
 * on CreateStoreActivity, and ignores any other code. granted and denied pass the code on
 * unchanged, and intent hands the supplied Intent to nonRationale. rationale does nothing.
 * customRationale answers false, so no code is handled by custom rationale.
 * startSyncRequestPermissionsMethod issues one request with the literal string "null" and code 0.
 */
package com.pridatia.dealer.activity.store;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class CreateStoreActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<CreateStoreActivity> {

  @Override
  public void granted(CreateStoreActivity object, int requestCode) {
    switch (requestCode) {
      case 10:
        object.granted(10);
        break;
      case 11:
        object.granted(11);
        break;
      case 14:
        object.granted(14);
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(CreateStoreActivity object, int requestCode) {
    switch (requestCode) {
      case 10:
        object.denied(10);
        break;
      case 11:
        object.denied(11);
        break;
      case 14:
        object.denied(14);
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(CreateStoreActivity object, int requestCode) {
  }

  @Override
  public boolean customRationale(CreateStoreActivity object, int requestCode) {
    // Every branch, including the default, sets false, so the method returns false for every
    // request code.
    boolean handle = false;
    switch (requestCode) {
      case 10:
        handle = false;
        break;
      case 11:
        handle = false;
        break;
      case 14:
        handle = false;
        break;
      default:
        handle = false;
        break;
    }
    return handle;
  }

  @Override
  public void intent(CreateStoreActivity object, int requestCode, Intent intent) {
    switch (requestCode) {
      case 10:
        // requestCode is forwarded as received, which is the case value here, together with the
        // library's Intent; nonRationale builds its dialog from both.
        object.nonRationale(requestCode, intent);
        break;
      case 11:
        object.nonRationale(requestCode, intent);
        break;
      case 14:
        object.nonRationale(requestCode, intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(CreateStoreActivity object) {
    Permissions4M.requestPermission(object,"null",0);
  }
}
