/*
 * Lists saved translations from HistoryDatabaseHelper in a ListView, with a text filter, a
 * four-way sort spinner, a clear-all dialog and a live counter. Each filter, sort or delete action
 * re-queries the translations, binds a new HistoryAdapter and refreshes the counter from the
 * resulting row count. Typing or sorting uses both the search text and the spinner's sort, while
 * closing the search and clearing reset to no filter, newest first. The screen also loads a native
 * ad, an AppLovin interstitial that retries with backoff, and a StartApp ad; on leaving, it tries
 * the StartApp ad before the interstitial.
 */
package com.tornetix.turkishuzbektranslator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import customclass.CustomSearchView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.translator.AdKeys;
import app.translator.HistoryAdapter;
import app.translator.HistoryDatabaseHelper;
import app.translator.HistoryItem;
import app.translator.SortOption;
import app.translator.SortOptionAdapter;

public class HistoryActivity extends AppCompatActivity {
    private ImageView historyIcon;
    private TextView historyText, counterView;
    private CustomSearchView searchView;
    private FrameLayout adContainer;
    private HistoryDatabaseHelper dbHelper;
    /**
     * Rows on screen. Search callbacks clear and refill this list object, whereas sort, close and
     * clear assign a freshly queried list.
     */
    private ArrayList<HistoryItem> items;
    private MaxNativeAdLoader nativeAdLoader;
    private StartAppAd startAppAd;
    /**
     * Built once by initSortOptions, with each index equal to a spinner position. Position 0, date
     * newest first, is the starting choice and matches the query made in onCreate.
     */
    public ArrayList<SortOption> sortOptions = new ArrayList<>();
    private Spinner sortBySpinner;
    /**
     * Native ad now displayed, held so it can be released when replaced or when the screen is
     * destroyed.
     */
    private MaxAd nativeAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Interstitial load failures in a row; it is reset on success and sets the length of the next
     * retry delay.
     */
    private int retryAttempt;
    /**
     * Tied to the looper of the thread that creates the activity, so retries posted here run on
     * it; onDestroy empties it.
     */
    private final Handler retryHandler = new Handler();
    private static HistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Hide the action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Native ad
        adContainer = findViewById(R.id.adView_container);
        loadNativeAd();
        // Interstitial ad
        loadInterstitialAd();
        // StartApp ad
        loadStartAppAd();
        // Back button
        View backButton = findViewById(R.id.img_back);
        // Delete button
        ImageView deleteButton = findViewById(R.id.img_delete);
        // Add click listener to backButton
        backButton.setOnClickListener(backClickListener);
        // Add db helper
        dbHelper = new HistoryDatabaseHelper(this);
        // First load uses no filter and created_date descending, which equals sort option 0, the
        // spinner's starting position.
        this.items = dbHelper.queryTranslations("", "created_date", "DESC");
        adapter = new HistoryAdapter(this.items, this.getApplicationContext());
        ListView historyList = findViewById(R.id.list_history);
        historyList.setAdapter(adapter);
        // Set search view
        searchView = findViewById(R.id.sv_search);
        historyIcon = findViewById(R.id.img_history);
        historyText = findViewById(R.id.txt_history);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Looks up the current sort from the spinner position, so filtering never changes
                // the chosen order.
                var sortOption = sortOptions.get(sortBySpinner.getSelectedItemPosition());
                // The same list object is cleared and refilled, and then handed to a new adapter.
                items.clear();
                items.addAll(dbHelper.queryTranslations(query, sortOption.getColumn(), sortOption.getOrder()));
                adapter = new HistoryAdapter(items, getApplicationContext());
                historyList.setAdapter(adapter);
                counterView.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
                // A false result lets the SearchView go on with its default handling of the
                // submitted query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Fires on each text edit, an emptied field included, so every keystroke triggers
                // a database query and a rebind.
                var sortOption = sortOptions.get(sortBySpinner.getSelectedItemPosition());
                items.clear();
                items.addAll(dbHelper.queryTranslations(query, sortOption.getColumn(), sortOption.getOrder()));
                adapter = new HistoryAdapter(items, getApplicationContext());
                historyList.setAdapter(adapter);
                counterView.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
                return false;
            }
        });
        // Opening the search hides the history icon and title; reloadList makes them visible again
        // on close.
        searchView.setOnSearchClickListener(new SearchClickListener());
        // The close listener passes on reloadList's false, so the SearchView still performs its
        // own close handling after the reset.
        searchView.setOnCloseListener(()-> reloadList(historyList));

        // counterView and the sort spinner are only assigned here, after the query listener is
        // set; the listener reads them, so it must not fire before these lines.
        counterView = findViewById(R.id.txt_history_counter);
        // Shows the row count, a space and the localized counter word; for instance, 5 rows gives
        // "5 " followed by that word.
        counterView.setText(items.size() + " " + getResources().getString(R.string.counter));
        // Delete records
        deleteButton.setOnClickListener(v -> showClearDialog(historyList, v));
        // Add sort option to spinner
        sortBySpinner = findViewById(R.id.spinner_sort_by);
        // Fills sortOptions before the spinner adapter is created, since the adapter is built over
        // this same list.
        initSortOptions();
        sortBySpinner.setAdapter(new SortOptionAdapter(HistoryActivity.this, R.layout.sortby_spinner_item, sortOptions, getResources()));
        // Re-reads translations with the selected sort and whatever search text is present, so
        // filtering survives a sort change.
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                var sortOption = sortOptions.get(position);
                // This path assigns a new list to items instead of refilling the old one.
                items = dbHelper.queryTranslations(searchView.getQuery().toString(), sortOption.getColumn(), sortOption.getOrder());
                adapter = new HistoryAdapter(items, getApplicationContext());
                historyList.setAdapter(adapter);
                counterView.setText(items.size() + " " + getResources().getString(R.string.counter));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Sets up the native loader and asks for one ad. Each new ad replaces the old view in
     * adContainer, and the previous ad is destroyed first, so only the visible ad remains held.
     * Failed loads and clicks are ignored, leaving whatever was shown before.
     */
    private void loadNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader(AdKeys.nativeAdUnitId, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                // Save ad for cleanup.
                nativeAd = ad;
                // Add ad view to view.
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

    /**
     * Begins an automatic-mode StartApp load with listeners that do nothing; whether it is ready
     * is checked only in onBackPressed.
     */
    private void loadStartAppAd() {
        // StartApp ad
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
            }
            @Override
            public void onFailedToReceiveAd(@Nullable Ad ad) {
            }
        });
    }
    /**
     * Shows the icon and title again and reloads every translation, newest first. Returning false
     * leaves the SearchView's default close behaviour in place.
     */
    private boolean reloadList(ListView historyList) {
        historyIcon.setVisibility(View.VISIBLE);
        historyText.setVisibility(View.VISIBLE);
        this.items = dbHelper.queryTranslations("", "created_date", "DESC");
        adapter = new HistoryAdapter(items, this.getApplicationContext());
        historyList.setAdapter(adapter);
        counterView.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
        return false;
    }
    /**
     * The confirmation dialog is not cancelable, so it ignores back presses and outside taps until
     * OK or Cancel is chosen.
     */
    private void showClearDialog(ListView historyList, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(getResources().getString(R.string.clear_all_data)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // On OK, all translations are deleted and the table is read again with no
                        // filter and date descending, so the list and counter match the table
                        // after deletion.
                        dbHelper.deleteTranslations();
                        HistoryActivity.this.items = dbHelper.queryTranslations("", "created_date", "DESC");
                        adapter = new HistoryAdapter(HistoryActivity.this.items, getApplicationContext());
                        historyList.setAdapter(adapter);
                        counterView.setText(items.size() + " " + getResources().getString(R.string.counter));
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog, so no rows are removed.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Builds the interstitial, gives it a listener that backs off after load failures, and starts
     * loading. Success zeroes the failure count, and a failed display reloads immediately.
     */
    private void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(AdKeys.interstitialAdUnitId, this);
        final MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {}

            @Override
            public void onAdHidden(final MaxAd ad) {}

            @Override
            public void onAdClicked(final MaxAd ad) {}

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                retryAttempt++;
                // The delay is 2^min(6, failures) seconds: the first failure gives 2000 ms, the
                // fourth 16000 ms, and the sixth and every later one 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // A destroyed screen retries no more.
                if (isDestroyed()) return;
                // Posting through retryHandler lets onDestroy cancel a retry that has not yet run.
                retryHandler.postDelayed(() -> retryLoad(), delayMillis);
            }
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Interstitial ad failed to display. Load the next ad.
                interstitialAd.loadAd();
            }

            private void retryLoad() {
                // Loads the same interstitial again, and the outcome returns to this listener,
                // which keeps the failure count going.
                interstitialAd.loadAd();

            }
        };

        interstitialAd.setListener(listener);
        interstitialAd.loadAd();
    }
    /**
     * Tries the StartApp ad first and the AppLovin interstitial only if StartApp is not ready, so
     * at most one of them is shown. SDK exceptions are caught and printed, so leaving the screen
     * goes ahead regardless.
     */
    @Override
    public void onBackPressed() {
        try {
            if (startAppAd.isReady()) {
                startAppAd.showAd();
            } else {
                if (interstitialAd.isReady()) interstitialAd.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish and the default back handling run after the ad attempt in every case.
        this.finish();
        super.onBackPressed();
    }

    /**
     * Releases the native ad and its loader and drops a pending interstitial retry. The
     * interstitial itself is kept: it may be showing the ad that onBackPressed started.
     */
    @Override
    protected void onDestroy() {
        // Passing null clears every queued callback and message on this handler, so a pending
        // retry never fires.
        retryHandler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAdLoader.destroy(nativeAd);
        }
        // The loader itself is released only after its last ad has been destroyed.
        nativeAdLoader.destroy();
        super.onDestroy();
    }
    /**
     * Back click event
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view)
        {
            // The on-screen back arrow goes through onBackPressed, so it triggers the same exit ad
            // attempt as the system back key.
            HistoryActivity.this.onBackPressed();
        }
    }
    /**
     * Back click event
     */
    View.OnClickListener backClickListener = new BackClickListener();

    /**
     * Search button click event
     */
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view)
        {
            // Hides the empty-state icon and title while the search is open.
            historyIcon.setVisibility(View.GONE);
            historyText.setVisibility(View.GONE);
        }
    }
    /**
     * Adds the four sort choices in spinner order: date descending, date ascending, input_text
     * ascending and input_text descending. Each carries a label, the column and order keyword
     * given to queryTranslations, and an icon name. It does not clear the list first, so it must
     * run only once; onCreate is its one caller.
     */
    public void initSortOptions() {
        // Date DESC
        var sortOption = new SortOption();
        sortOption.setLabel(getResources().getString(R.string.date));
        sortOption.setColumn("created_date");
        sortOption.setOrder("DESC");
        sortOption.setIconName("down");
        sortOptions.add(sortOption);
        // Date ASC
        var sortOption1 = new SortOption();
        sortOption1.setLabel(getResources().getString(R.string.date));
        sortOption1.setColumn("created_date");
        sortOption1.setOrder("ASC");
        sortOption1.setIconName("up");
        sortOptions.add(sortOption1);
        // Name ASC
        var sortOption2 = new SortOption();
        sortOption2.setLabel(getResources().getString(R.string.name));
        sortOption2.setColumn("input_text");
        sortOption2.setOrder("ASC");
        sortOption2.setIconName("up");
        sortOptions.add(sortOption2);
        // Name DESC
        var sortOption3 = new SortOption();
        sortOption3.setLabel(getResources().getString(R.string.name));
        sortOption3.setColumn("input_text");
        sortOption3.setOrder("DESC");
        sortOption3.setIconName("down");
        sortOptions.add(sortOption3);
    }
}
