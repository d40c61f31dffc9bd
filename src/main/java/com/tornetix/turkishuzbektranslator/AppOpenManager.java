/*
 * Shows an AppLovin app-open ad whenever the app process returns to the foreground, and keeps one
 * loaded for the next time. The constructor registers with the process lifecycle and starts the
 * first load. Each ON_START then shows the ad if it is ready, or starts a load if it is not. A
 * hidden ad or a failed load triggers another load right away, so a fresh ad is normally waiting.
 * onStart neither shows nor loads anything until the AppLovin SDK reports that it is initialized.
 */
package com.tornetix.turkishuzbektranslator;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import app.translator.AdKeys;

public class AppOpenManager implements LifecycleObserver, MaxAdListener {
    private final MaxAppOpenAd appOpenAd;
    private final Context appContext;

    public AppOpenManager(final Context context) {
        // Register to receive application lifecycle events
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.appContext = context;
        appOpenAd = new MaxAppOpenAd(AdKeys.appOpenAdUnitId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    private void showOrLoadAd() {
        if (appOpenAd != null && AppLovinSdk.getInstance(appContext).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd(AdKeys.appOpenAdUnitId);
            } else {
                appOpenAd.loadAd();
            }
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * once per activity start.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        showOrLoadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {}

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // AppOpen ad failed to load, load it again
        appOpenAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {
        // AppOpen ad is hidden. Pre-load the next ad
        appOpenAd.loadAd();
    }
}
