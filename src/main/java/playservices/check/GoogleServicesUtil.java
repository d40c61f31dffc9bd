package playservices.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

/** Status of the Play services package, in Play services' status codes. */
final class GoogleServicesUtil {

    static final int SDK_VERSION = 12451000;

    private GoogleServicesUtil() {
    }

    static int resolveAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = Wrappers.packageManager(context)
                    .getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        if (info.versionCode < minVersion) {
            return 2;
        }
        if (!GoogleSignatureVerifier.isGoogleSigned(info, true)) {
            return 9;
        }
        return 0;
    }

    static boolean isServiceDisabled(Context context, int code) {
        return code == 3;
    }

    static void throwIfUnavailable(Context context, int version)
            throws RepairableException, PlayServicesNotAvailableException {
        int status = resolveAvailability(context, version);
        if (status != 0) {
            Intent intent = PlayServicesAvailability.getInstance().getErrorResolutionIntent(context, status, "e");
            if (intent != null) {
                throw new RepairableException(status, "Play services not available", intent);
            }
            throw new PlayServicesNotAvailableException(status);
        }
    }
}
