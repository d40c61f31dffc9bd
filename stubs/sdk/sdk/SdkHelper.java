// Stand-in for a rate-this-app prompt helper: counts launches and asks for a rating once the configured criteria are met.
package sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class SdkHelper {
    private static final String PREFS = "sdk_helper_rate";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static Config config;

    public static class Config {
        final int daysSinceFirstLaunch;
        final int launches;

        public Config(int daysSinceFirstLaunch, int launches) {
            this.daysSinceFirstLaunch = daysSinceFirstLaunch;
            this.launches = launches;
        }
    }

    public static void initSdk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putLong("first_launch", prefs.getLong("first_launch", System.currentTimeMillis()))
                .putInt("launches", prefs.getInt("launches", 0) + 1)
                .apply();
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static void startSession(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis())) / DAY_MILLIS;
        if (prefs.getBoolean("done", false) || days < config.daysSinceFirstLaunch
                || prefs.getInt("launches", 0) < config.launches) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying the app? Please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    openStore(activity);
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong("first_launch", System.currentTimeMillis())
                        .putInt("launches", 0)
                        .apply())
                .setNegativeButton("No", (dialog, which) -> prefs.edit().putBoolean("done", true).apply())
                .show();
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
