/*
 * Routes Permissions4M permission callbacks for ShopFragment by request code. Only code 13 is
 * handled: granted and denied results go to the fragment's granted and denied methods, and the
 * intent case goes to nonRationale. The rationale callback does nothing, and customRationale
 * returns false.
 */
package com.pridatia.dealer.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ShopFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ShopFragment> {
  @Override
  public void granted(ShopFragment object, int code) {
    // Any code other than 13 falls to default and is ignored, so a new request code needs a case
    // here too.
    switch (code) {
      case 13:
        object.granted(13);
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(ShopFragment object, int code) {
    switch (code) {
      case 13:
        object.denied(13);
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(ShopFragment object, int code) {
  }

  @Override
  public boolean customRationale(ShopFragment object, int code) {
    return false;
  }

  @Override
  public void intent(ShopFragment object, int code, Intent intent) {
    switch (code) {
      case 13:
        // Passes the library-supplied intent on so the fragment can launch it from its own dialog.
        object.nonRationale(code, intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(ShopFragment object) {
    Permissions4M.requestPermission(object, "null", 0);
  }
}
