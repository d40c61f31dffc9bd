/*
 * Singleton entry point for Play services availability checks. It builds store intents for
 * resolvable status codes and maps status codes through GoogleServicesUtil. sdkVersion is copied
 * once from GoogleServicesUtil.SDK_VERSION in the static block. It is used as the status argument
 * in getAvailabilityCode and as the version part of the client key.
 */
package playservices.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.wrappers.Wrappers;

import common.IntentFactory;
import device.PlayStoreDetector;

public class PlayServicesAvailability {

    // ========== Public Static Fields: ========== //
    public static final int sdkVersion;
    // ========== Private Static Fields: ========== //
    private static final PlayServicesAvailability instance = new PlayServicesAvailability();

    // ========== Private Static Methods: ========== //
    private static String buildClientKey(@Nullable Context context, @Nullable String packageName) {
        // The key has four dash-separated parts, and empty parts are kept. For example, SDK
        // version 123, client foo, package a.b and version code 7 give gcore_123-foo-a.b-7; a null
        // context with the same client gives gcore_123-foo--.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("gcore_").
                append(sdkVersion).
                append("-");
        if (!TextUtils.isEmpty(packageName)) {
            stringBuilder.append(packageName);
        }
        stringBuilder.append("-");
        if (context != null) {
            stringBuilder.append(context.getPackageName());
        }
        stringBuilder.append("-");
        if (context != null) {
            try {
                // Looks up this app's own version code. If the package is not found, the exception
                // is dropped and the last part stays empty.
                PackageInfo packageInfo =
                        Wrappers.packageManager(context).getPackageInfo(context.getPackageName(), 0);
                stringBuilder.append(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        return stringBuilder.toString();
    }

    // ========== Public Methods: ========== //
    @Nullable
    public Intent getErrorResolutionIntent(Context context, int statusCode, @Nullable String clientName) {
        switch (statusCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                // When a context is given and no store app is detected, the result is the fallback
                // intent. Otherwise, including a null context, the result is a store listing for
                // the services package tagged with the client key.
                return context != null && !PlayStoreDetector.isInstalled(context) ? IntentFactory.fallback() : IntentFactory.storeListing("com.google.android.gms", buildClientKey(context, clientName));
            case ConnectionResult.SERVICE_DISABLED:
                // A disabled service gets the store page for the services package; any status code
                // not listed returns null.
                return IntentFactory.storePage("com.google.android.gms");
        }
        return null;
    }

    public int resolveErrorCode(Context context, int statusCode) {
        int resolvedStatusCode = GoogleServicesUtil.resolveAvailability(context, statusCode);
        // When GoogleServicesUtil reports the resolved code as a disabled service,
        // SERVICE_UPDATING is returned instead; otherwise the resolved code is returned unchanged.
        return GoogleServicesUtil.isServiceDisabled(context, resolvedStatusCode) ? ConnectionResult.SERVICE_UPDATING : resolvedStatusCode;
    }

    // ========== Constructors: ========== //
    PlayServicesAvailability() {
    }

    // ========== Methods: ========== //
    public static PlayServicesAvailability getInstance() {
        return instance;
    }

    public int getAvailabilityCode(Context context) {
        // Passes sdkVersion as the status code argument to resolveErrorCode.
        return resolveErrorCode(context, sdkVersion);
    }

    public void ensureAvailable(Context context, int clientSdkVersion)
            throws RepairableException, PlayServicesNotAvailableException {
        // Returns normally only when throwIfUnavailable does not throw; its exceptions reach the
        // caller unchanged.
        GoogleServicesUtil.throwIfUnavailable(context, clientSdkVersion);
    }

    // ========== Static Blocks: ========== //
    static {
        // Runs after the instance field is initialized, but the empty constructor never reads
        // sdkVersion, so this order has no effect.
        sdkVersion = GoogleServicesUtil.SDK_VERSION;
    }
}
