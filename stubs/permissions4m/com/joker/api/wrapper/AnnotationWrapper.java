/*
 * Stand-in for permissions4m (not served): asks the platform for one permission and hands the
 * answer to the generated X$$PermissionsProxy of the calling activity or fragment.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public interface AnnotationWrapper {
    interface PermissionsProxy<T> {
        void granted(T object, int code);

        void denied(T object, int code);

        void rationale(T object, int code);

        boolean customRationale(T object, int code);

        void intent(T object, int code, Intent intent);

        void startSyncRequestPermissionsMethod(T object);
    }
}
