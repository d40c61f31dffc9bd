/*
 * Looks up the Play services package with its signatures and maps it to a ConnectionResult code.
 * It checks, in order, that the package is present, enabled, new enough and signed as expected.
 * throwIfUnavailable runs that lookup and, for any code other than SUCCESS, asks
 * PlayServicesAvailability for a resolution intent. It throws RepairableException when there is an
 * intent to carry and PlayServicesNotAvailableException otherwise.
 */
package playservices.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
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
            return ConnectionResult.SERVICE_MISSING;
        }
        // A package with no applicationInfo is not counted as disabled and goes on to the version
        // check.
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        // For example, a versionCode of 12000000 against a minVersion of 12451000 gives
        // SERVICE_VERSION_UPDATE_REQUIRED before the signature is ever looked at.
        if (info.versionCode < minVersion) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        // The signature is checked last, so a disabled or outdated package reports that state even
        // if its signature would fail.
        if (!GoogleSignatureVerifier.isGoogleSigned(info, true)) {
            return ConnectionResult.SERVICE_INVALID;
        }
        return ConnectionResult.SUCCESS;
    }

    static boolean isServiceDisabled(Context context, int code) {
        return code == ConnectionResult.SERVICE_DISABLED;
    }

    static void throwIfUnavailable(Context context, int version)
            throws RepairableException, PlayServicesNotAvailableException {
        int status = resolveAvailability(context, version);
        if (status != ConnectionResult.SUCCESS) {
            Intent intent = PlayServicesAvailability.getInstance().getErrorResolutionIntent(context, status, "e");
            if (intent != null) {
                throw new RepairableException(status, "Play services not available", intent);
            }
            throw new PlayServicesNotAvailableException(status);
        }
    }
}
