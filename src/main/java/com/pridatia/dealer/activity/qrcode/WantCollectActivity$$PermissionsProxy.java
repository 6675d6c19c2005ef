/*
 * Routes the permission library's callbacks for request code 13 to WantCollectActivity's granted,
 * denied and nonRationale handlers. Any other request code is ignored, and the rationale callback
 * does nothing.
 */
package com.pridatia.dealer.activity.qrcode;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class WantCollectActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<com.pridatia.dealer.activity.qrcode.WantCollectActivity>{
    
     @Override
     public void granted(com.pridatia.dealer.activity.qrcode.WantCollectActivity object, int requestCode) {
        // Only code 13, the storage request started by the save button, is dispatched.
        switch (requestCode)
        {
            case 13:
				object.granted(13);
				return;
        }
     }
    
     @Override
     public void denied(com.pridatia.dealer.activity.qrcode.WantCollectActivity object, int requestCode) {
        switch (requestCode)
        {
            case 13:
				object.denied(13);
				return;
        }
     }
    
     @Override
     public void rationale(com.pridatia.dealer.activity.qrcode.WantCollectActivity object, int requestCode) {

     }
    
     @Override
     public boolean customRationale(com.pridatia.dealer.activity.qrcode.WantCollectActivity object, int requestCode) {
          // Returning false reports that the activity supplies no custom rationale.
          return false;
     }
    
     @Override
     public void intent(com.pridatia.dealer.activity.qrcode.WantCollectActivity object, int requestCode, Intent intent) {
         switch(requestCode)
         {
             case 13:
                 // The library-supplied intent is passed on so the activity can start it from its
                 // dialog.
                 object.nonRationale(requestCode,intent);
				return;
         }
     }
    
     @Override
     public void startSyncRequestPermissionsMethod(com.pridatia.dealer.activity.qrcode.WantCollectActivity object) {
         Permissions4M.requestPermission(object,"null",0);
     }
  
}
