/*
 * Routes Permissions4M permission callbacks to DistributionActivity for request code 13. A grant
 * calls granted(13), a denial calls denied(13), and the intent callback passes the supplied intent
 * on to nonRationale. Any other request code is ignored, and the rationale callback does nothing.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class DistributionActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<DistributionActivity> {


        @Override
        public void granted(DistributionActivity target, int requestCode) {
            switch (requestCode) {
                case 13:
                    target.granted(13);
                    break;
            }
        }

        @Override
        public void denied(DistributionActivity target, int requestCode) {
            switch (requestCode) {
                case 13:
                    target.denied(13);
                    break;
            }
        }

        @Override
        public void rationale(DistributionActivity target, int requestCode) {
        }

        @Override
        public boolean customRationale(DistributionActivity target, int requestCode) {
            // Reports that no custom rationale is supplied, whatever the request code.
            return false;
        }

        @Override
        public void intent(DistributionActivity target, int requestCode, Intent intent) {
            // Unlike the two callbacks above, this one forwards the received request code rather
            // than a literal 13, though only 13 can reach it.
            switch (requestCode) {
                case 13:
                    target.nonRationale(requestCode, intent);
                    break;
            }
        }

        @Override
        public void startSyncRequestPermissionsMethod(DistributionActivity target) {
            Permissions4M.requestPermission(target, "null", 0);
        }

}
