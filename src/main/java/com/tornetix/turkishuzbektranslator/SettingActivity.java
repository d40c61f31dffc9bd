/*
 * A settings screen that lets the user pick a text size from a fixed list, saves it in shared
 * preferences, and shows a native ad in a container. onCreate hides the action bar, starts the ad
 * load, works out the default size, shows the saved size in a label, and wires up the back button
 * and the size row. Tapping the size row opens a single-choice dialog. Picking an item saves it
 * and updates the label. onDestroy releases the shown ad and the loader.
 */
package com.tornetix.turkishuzbektranslator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.Arrays;
import java.util.Objects;

import app.translator.AdKeys;

public class SettingActivity extends AppCompatActivity {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private FrameLayout adContainer;

    public SharedPreferences preferences;

    View.OnClickListener onClickListener = new BackClickListener();

    private int defaultTextSize;
    private TextView textSizeView;
    /**
     * Sizes are kept as strings so the dialog can list them directly. The chosen one is parsed
     * back to an int when it is saved.
     */
    String[] textSizeOptions = new String[]{"12", "16", "20", "24", "28", "32"};

    /**
     * The index i comes from the same textSizeOptions list the dialog shows, so it always points
     * at a valid entry.
     */
    private final DialogInterface.OnClickListener textSizeSelectedListener = (dialogInterface, i) -> {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.preference_textsize_key), Integer.parseInt(textSizeOptions[i]));
        editor.apply();
        textSizeView.setText(textSizeOptions[i]);
        dialogInterface.dismiss();

    };


    private final View.OnClickListener textSizeClickListener = view -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(getString(R.string.text_size));
        // The saved int is turned into a string and looked up in the options. If it matches none
        // of them, for example a default of 18, indexOf gives -1 and no item is preselected.
        builder.setSingleChoiceItems(textSizeOptions, Arrays.asList(textSizeOptions).indexOf("" + preferences.getInt(getString(R.string.preference_textsize_key), defaultTextSize)), textSizeSelectedListener);
        builder.setNegativeButton(getString(R.string.cancel_button), (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    };




    private void loadNativeAd() {
        // onDestroy uses this loader without a null check, so it relies on loadNativeAd having run
        // in onCreate.
        nativeAdLoader = new MaxNativeAdLoader(AdKeys.nativeAdUnitId, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Release the previously shown ad before replacing it
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                // Keeping a reference to the shown ad lets a later load or onDestroy release it.
                nativeAd = ad;
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

            }
            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
        nativeAdLoader.loadAd();
    }


    @Override
    public void onBackPressed() {
      finish();
      super.onBackPressed();
    }

    /** Releases the native ad and its loader. */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAdLoader.destroy(nativeAd);
        }
        nativeAdLoader.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Objects.requireNonNull(getSupportActionBar()).hide();
        adContainer = findViewById(R.id.adView_container);
        loadNativeAd();


        // Default text size in sp, derived from the dimension resource
        defaultTextSize = (int) (getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity);


        preferences = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE);

        // If nothing has been saved yet, the computed default is used.
        int textSize = preferences.getInt(getString(R.string.preference_textsize_key), defaultTextSize);


        View backButton= findViewById(R.id.img_back);


        textSizeView = findViewById(R.id.txt_textsize);



        LinearLayout textSizeLayout = findViewById(R.id.ll_textsize);

        textSizeView.setText("" + textSize);






        backButton.setOnClickListener(onClickListener);



        textSizeLayout.setOnClickListener(textSizeClickListener);


    }
    /**
     * Sends back-button taps through onBackPressed, so they close the screen the same way the
     * system back key does.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }
}
