package com.tornetix.turkishuzbektranslator;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdk;

/**
 * Application that sets up multidex, the AppLovin SDK and app-open ads.
 */
public class MyApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // The SDK initializes asynchronously; AppOpenManager checks isInitialized before showing,
        // so starting it right away is tolerated.
        AppLovinSdk.initializeSdk( this, configuration -> {
            // Nothing to do once the SDK is initialized
        } );
        // The manager registers itself with the process lifecycle, which keeps it alive without
        // holding a reference here.
        new AppOpenManager(this);

    }
}
