/*
 * Confirms leaving the app and shows a native ad while asking. onCreate inflates the exit_dialog
 * layout, wires both buttons to this dialog's onClick and starts the ad load. When an ad arrives,
 * the listener swaps it into the ad container, freeing any earlier ad first. Yes finishes the
 * owning activity, No only closes the dialog, and the owner releases the ad through
 * destroyNativeAd.
 */
package app.translator;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.tornetix.turkishuzbektranslator.R;

public class ExitDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public Button yesButton;
    public Button noButton;
    private FrameLayout adContainer;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;

    public ExitDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    private void loadNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader(AdKeys.nativeAdUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
        @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                // Only one loaded ad is kept: the previous one is destroyed before the field is
                // replaced.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = maxAd;
                // Clearing the container first means it never holds more than the newest ad view.
                adContainer.removeAllViews();
                adContainer.addView(maxNativeAdView);
        }

        // On failure nothing changes, so the container keeps whatever it showed before.
        @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {

        }

        @Override
            public void onNativeAdClicked(MaxAd maxAd) {

        }
    });
        nativeAdLoader.loadAd();
    }

    /** Releases the native ad and its loader; the owning activity calls this when it is destroyed. */
    public void destroyNativeAd() {
        if (nativeAdLoader != null) {
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
            nativeAdLoader.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            activity.finish();
        }
        if (v.getId() == R.id.btn_no) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);
        adContainer = findViewById(R.id.appLovinNative);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Loading starts last because the listener writes into adContainer, which is only set
        // above.
        loadNativeAd();
    }
}
