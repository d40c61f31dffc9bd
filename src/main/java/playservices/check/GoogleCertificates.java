/*
 * Keeps the application context of the first non-null context passed to init, under the class
 * lock. Later calls only log a warning. A null context before initialization is ignored and leaves
 * the slot open for a later call.
 */
package playservices.check;

import android.content.Context;
import android.util.Log;

import javax.annotation.CheckReturnValue;

/**
 * Stores the application context once.
 */
@CheckReturnValue
final class GoogleCertificates {

    // ========== Private Static Fields: ========== //
    private static Context appContext;
    private static final Object lock = new Object();

    // ========== Methods: ========== //
    static synchronized void init(Context context) {
        if (appContext == null) {
            if (context != null) {
                appContext = context.getApplicationContext();
                return;
            }
        } else {
            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
        }
    }
}
