/*
 * Reports whether the package manager knows the store app's package, and treats
 * NameNotFoundException as not installed; flags 0 asks for no extra details.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether the Play Store app is installed. */
public final class PlayStoreDetector {

    private PlayStoreDetector() {
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
