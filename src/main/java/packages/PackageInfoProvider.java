package packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Reads package information through a context's package manager. */
public final class PackageInfoProvider {

    private final PackageManager packageManager;

    private PackageInfoProvider(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static PackageInfoProvider from(Context context) {
        return new PackageInfoProvider(context.getPackageManager());
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
