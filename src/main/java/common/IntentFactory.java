/*
 * Builds ACTION_VIEW intents that lead the user to a package's store listing, either by the market
 * scheme or by the web page. The class holds no state and cannot be instantiated.
 */
package common;

import android.content.Intent;
import android.net.Uri;

/** Intents that lead the user to Play services in the store. */
public final class IntentFactory {

    private IntentFactory() {
    }

    public static Intent fallback() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }

    public static Intent storeListing(String packageName, String clientKey) {
        Uri uri = Uri.parse("market://details").buildUpon()
                .appendQueryParameter("id", packageName)
                .appendQueryParameter("pcampaignid", clientKey)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage restricts resolution to the store app, so no other app that handles the
        // market scheme is offered. Without that app, nothing can handle this intent.
        intent.setPackage("com.android.vending");
        return intent;
    }

    public static Intent storePage(String packageName) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                .appendQueryParameter("id", packageName)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
