/*
 * Runs the main screen of a two-language translator, where the user types, pastes or dictates text
 * and a background task sends it to the Google Translate web endpoint, parses the JSON reply into
 * the result field and records it in a history database. The current direction lives in
 * fromLanguage and toLanguage. swapLanguages flips them and stores them in SharedPreferences. Both
 * text fields are also written to preferences on every edit and read back in onResume. Two
 * TextToSpeech engines, one per language, speak either field in its language. AppLovin MAX and
 * StartApp ads are loaded in onCreate, retried with a growing delay, and a full-screen ad is shown
 * on every fifth tap of the translate button.
 */
package com.tornetix.turkishuzbektranslator;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.material.navigation.NavigationView;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.translator.AdKeys;
import app.translator.ExitDialog;
import app.translator.HistoryDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;

import sdk.SdkHelper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Engine set to the first language's locale in onInputTtsInit; it speaks whichever field
     * currently holds first-language text, not only the input field.
     */
    TextToSpeech inputTts;
    /**
     * Engine set to the second language's locale in onOutputTtsInit; it speaks whichever field
     * currently holds second-language text.
     */
    TextToSpeech outputTts;

    /**
     * Assigned late in onCreate, after the text watchers are attached, which is why the readers
     * check it for null before use.
     */
    ClipboardManager clipboard;
    /**
     * Written only from instance state and saved back in onSaveInstanceState; nothing else in this
     * class reads or sets it.
     */
    private Uri stateUri;
    private EditText inputEdit;
    private EditText resultEdit;
    private ImageView pasteButton;
    private ImageView voiceButton;
    private ImageView speakInputButton;
    private ImageView eraserButton;
    private ImageView copyButton;
    private ImageView shareButton;
    private ImageView speakResultButton;
    private ImageView translateButton;
    private ImageView favoriteButton;
    private ImageView rotateButton;
    private TextView firstLanguageText;
    private TextView secondLanguageText;


    /**
     * Made visible in TranslateTask.onPreExecute and hidden again in onPostExecute.
     */
    private ProgressBar progressBar;
    /**
     * Holds the StartApp banner from onCreate and, once that banner fails, the MAX banner as well.
     */
    private FrameLayout adContainer;
    /**
     * Created only by loadBannerAd, which runs only after the StartApp banner fails to load, so it
     * stays null otherwise and onDestroy checks for that.
     */
    private MaxAdView bannerAd;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    /**
     * Last fallback for the fifth-tap ad when neither MAX full-screen ad is ready.
     */
    private StartAppAd startAppAd;

    /**
     * Codes of the current source and target languages. They are passed to TranslateTask and
     * compared with firstLanguageCode to pick the labels, speech locale and recognizer language.
     * onCreate sets them from the resource defaults or instance state, then from stored
     * preferences, then from intent extras, each step overriding the one before.
     */
    private String fromLanguage = "";
    private String toLanguage = "";
    /**
     * Fixed codes read from the first_language_id and second_language_id string resources in
     * onCreate; fromLanguage is compared against the first one to tell the direction.
     */
    private String firstLanguageCode = "";
    private String secondLanguageCode = "";
    /**
     * Counts translate taps. It wraps back to 0 on the fifth, so the counter stays in the range 0
     * to 4 between taps.
     */
    private int clickCount = 0; // Track the number of clicks
    /**
     * Opened in a view intent when no app can handle the speech recognition request.
     */
    private static String marketUrl = "https://market.android.com/details?id=com.google.android.voicesearch";
    /**
     * The "LanguagePrefs" file holding FROM_LANGUAGE and TO_LANGUAGE. It is a different file from
     * the translator preferences that hold the texts and the text size.
     */
    private SharedPreferences prefs;
    private HistoryDatabaseHelper database;
    /**
     * Shown when back is pressed with the drawer closed; its native ad is released in onDestroy.
     */
    private ExitDialog exitDialog;

    /**
     * Number of consecutive failed interstitial loads. It sets the retry delay and is reset to 0
     * on a successful load.
     */
    private int interstitialRetryCount = 0;

    /**
     * Number of consecutive failed rewarded loads, used the same way as interstitialRetryCount.
     */
    private int rewardedRetryCount = 0;

    /**
     * Created while the activity is constructed on the main thread, so the delayed ad reloads run
     * there. onDestroy removes any reload still pending.
     */
    private final Handler adRetryHandler = new Handler();
    /**
     * One instance is kept in a field so that the same object registered in onCreate can be
     * unregistered in onDestroy.
     */
    private final ClipChangeListener clipChangeListener = new ClipChangeListener(this);


    /**
     * Adds no items; returning true still lets the options menu be displayed, only empty.
     */
    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the text of every clipboard item with no separator, so a clip holding "ab" and "cd"
     * pastes "abcd". It replaces the input, shows the eraser, voice and speak buttons in place of
     * paste, and translates at once when a network is available.
     */
    class PasteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Grows the button by 10% around its centre over 200 ms; the other buttons use the
            // same pulse.
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            pasteButton.startAnimation(scaleAnimation);

            StringBuilder pasteData = new StringBuilder();
            // With no primary clip nothing is pasted; items without text, such as an image, are
            // skipped.
            ClipData clip = clipboard.getPrimaryClip();
            for (int i = 0; clip != null && i < clip.getItemCount(); ++i) {
                CharSequence text = clip.getItemAt(i).getText();
                if (text != null) {
                    pasteData.append(text);
                }
            }
            // Clearing first makes the paste replace the current input instead of adding to it.
            // Both edits pass through the input watcher, which stores the new text.
            inputEdit.setText("");
            inputEdit.append(pasteData.toString());
            pasteButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            eraserButton.setVisibility(View.VISIBLE);
            speakInputButton.setVisibility(View.VISIBLE);
            // Translates in the current direction straight away, so there is no need to tap
            // translate after pasting.
            if (isNetworkAvailable(MainActivity.this)) {
                new TranslateTask(MainActivity.this).execute(inputEdit.getText().toString(), fromLanguage, toLanguage);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_connected),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the keyboard, then opens the speech recognizer. When no view has focus, requireNonNull
     * throws, the exception is caught, and only the hiding step is skipped.
     */
    class SpeechButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            try {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                View focusedView =
                        Objects.requireNonNull(getCurrentFocus());
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            voiceButton.startAnimation(scaleAnimation);
            startVoiceInput();
        }
    }

    /**
     * Runs, in order, the ad counter, the button pulse, the keyboard toggle, the network and
     * empty-input checks, and then the translation. Because the counter comes first, taps that
     * fail a later check still count toward the ad.
     */
    class TranslateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCount++; // Increment the click count

            // Display interstitial ad every fifth click
            if (clickCount == 5) {
                clickCount = 0;
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                } else {
                    startAppAd.showAd();
                }
            }

            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            translateButton.startAnimation(scaleAnimation);

            // Toggle soft input
            try {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state: it opens the keyboard if hidden and
                // closes it if shown.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Handle network availability
            if (!isNetworkAvailable(MainActivity.this)) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.internet_not_connected),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Handle empty input
            if ("".equals(inputEdit.getText().toString())) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.prompt_input_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Start translation task
            new TranslateTask(MainActivity.this).execute(
                    inputEdit.getText().toString(), fromLanguage, toLanguage
            );
        }
    }

    /**
     * Chooses the engine by direction: first-language input goes to inputTts, anything else to
     * outputTts. The locale carries a country only when the matching country resource is
     * non-empty. When the engine reports missing data or an unsupported language, the user gets a
     * toast and the system activity that installs speech data; otherwise the text is spoken.
     */
    private void speakInput(View view) {

        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        speakInputButton.startAnimation(scaleAnimation);

        // An empty input does nothing apart from the pulse animation.
        if (!"".equals(inputEdit.getText().toString())) {
            if (fromLanguage.equals(firstLanguageCode)) {
                Locale firstLanguageLocale;
                // A language code such as "ab" with country "CD" gives the locale ab_CD; an empty
                // country resource gives plain "ab".
                if ("".equals(getResources().getString(R.string.first_country_code))) {
                    firstLanguageLocale = new Locale(firstLanguageCode);
                } else {
                    firstLanguageLocale = new Locale(
                            firstLanguageCode,
                            getResources().getString(R.string.first_country_code));
                }
                // isLanguageAvailable returns a negative code for missing data or an unsupported
                // language. Every other result, including availability for the language only
                // without the country, falls through to speaking.
                if (inputTts.isLanguageAvailable(firstLanguageLocale) == TextToSpeech.LANG_MISSING_DATA
                        || inputTts.isLanguageAvailable(firstLanguageLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.language_not_supported),
                            Toast.LENGTH_SHORT).show();
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    safedkStartActivity(this,installIntent);
                } else {
                    // QUEUE_FLUSH drops anything this engine is still saying and starts the new
                    // text at once.
                    inputTts.speak(inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Locale secondLanguageLocale;
                if ("".equals(getResources().getString(R.string.second_country_code))) {
                    secondLanguageLocale = new Locale(secondLanguageCode);
                } else {
                    secondLanguageLocale = new Locale(
                            secondLanguageCode,
                            getResources().getString(R.string.second_country_code));
                }
                if (outputTts.isLanguageAvailable(secondLanguageLocale) == TextToSpeech.LANG_MISSING_DATA
                        || inputTts.isLanguageAvailable(secondLanguageLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.language_not_supported),
                            Toast.LENGTH_SHORT).show();
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    safedkStartActivity(this,installIntent);
                } else {
                    outputTts.speak(inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    }

    /**
     * Mirrors speakInput for the result field, but chooses the engine from toLanguage, because the
     * result is in the target language.
     */
    private void speakResult(View view) {

        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        speakResultButton.startAnimation(scaleAnimation);

        if (!"".equals(resultEdit.getText().toString())){
            if (toLanguage.equals(firstLanguageCode)){
                Locale firstLanguageLocale;
                if ("".equals(getResources().getString(R.string.first_country_code))) {
                    firstLanguageLocale = new Locale(firstLanguageCode);
                } else {
                    firstLanguageLocale = new Locale(
                            firstLanguageCode,
                            getResources().getString(R.string.first_country_code));
                }
                if (inputTts.isLanguageAvailable(firstLanguageLocale) == TextToSpeech.LANG_MISSING_DATA
                        || inputTts.isLanguageAvailable(firstLanguageLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.language_not_supported),
                            Toast.LENGTH_SHORT).show();
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    safedkStartActivity(this,installIntent);
                } else {
                    inputTts.speak(resultEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Locale secondLanguageLocale;
                if ("".equals(getResources().getString(R.string.second_country_code))) {
                    secondLanguageLocale = new Locale(secondLanguageCode);
                } else {
                    secondLanguageLocale = new Locale(
                            secondLanguageCode,
                            getResources().getString(R.string.second_country_code));
                }
                if (outputTts.isLanguageAvailable(secondLanguageLocale) == TextToSpeech.LANG_MISSING_DATA
                        || inputTts.isLanguageAvailable(secondLanguageLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.language_not_supported),
                            Toast.LENGTH_SHORT).show();
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    safedkStartActivity(this,installIntent);
                } else {
                    outputTts.speak(resultEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        }
    }

    /**
     * Puts the result on the clipboard under the label "TRANSLATE_RESULT". This fires
     * ClipChangeListener, which shows the paste button. An empty result copies nothing and shows
     * no toast.
     */
    private void copyResult(View view) {

        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        copyButton.startAnimation(scaleAnimation);

        if (!"".equals(resultEdit.getText().toString())) {
            ClipData clip = ClipData.newPlainText("TRANSLATE_RESULT", resultEdit.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.copied),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system chooser with a plain-text send intent carrying the result text.
     */
    private void shareResult(View view) {

        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        shareButton.startAnimation(scaleAnimation);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, resultEdit.getText().toString());
        safedkStartActivity(this,
                Intent.createChooser(i, getResources().getString(R.string.choose_one)));
    }

    /**
     * Stores the current input and result pair with 2 as the last argument, where TranslateTask
     * passes 1; that value is the only thing that sets these rows apart. The toast appears only
     * when insertHistory returns true.
     */
    private void addFavorite(View view) {

        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        favoriteButton.startAnimation(scaleAnimation);

        if (database.insertHistory(inputEdit.getText().toString(),
                resultEdit.getText().toString(),
                fromLanguage,
                toLanguage,
                System.currentTimeMillis(),
                2)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.favorite_added),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the rotate button. It swaps the direction and, when the input is not empty,
     * translates the input again in the new direction, or shows the offline toast.
     */
    class SwapTranslateListener implements View.OnClickListener {
        final MainActivity activity;

        SwapTranslateListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param view The view that was clicked.
         */
        @Override
        public void onClick(View view) {
            swapLanguages();
            if (!"".equals(activity.inputEdit.getText().toString())) {
                if (isNetworkAvailable(activity)) {
                    new TranslateTask(activity).execute(activity.inputEdit.getText().toString(), fromLanguage, toLanguage);
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            getResources().getString(R.string.internet_not_connected),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resets the screen after the eraser tap: it empties both fields and hides every result action
     * and input action except voice. The paste button comes back only when the clipboard holds at
     * least one item. Clearing both fields also makes their watchers store empty texts.
     */
    class ClearClickListener implements View.OnClickListener {
        ClearClickListener(MainActivity activity) {
            this.activity = activity;
        }

        final MainActivity activity;

        /**
         * Called when a view has been clicked.
         *
         * @param view The view that was clicked.
         */
        @Override
        public void onClick(View view) {
            Animation scaleAnimation = new ScaleAnimation(1.0f,1.1f,1.0f,1.1f,
                    Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(200);
            activity.eraserButton.startAnimation(scaleAnimation);
            activity.inputEdit.setText("");
            activity.resultEdit.setText("");
            activity.eraserButton.setVisibility(View.GONE);
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.speakInputButton.setVisibility(View.GONE);
            activity.copyButton.setVisibility(View.GONE);
            activity.shareButton.setVisibility(View.GONE);
            activity.favoriteButton.setVisibility(View.GONE);
            activity.speakResultButton.setVisibility(View.GONE);
            if (activity.clipboard != null) {
                if (activity.clipboard.getPrimaryClip() != null) {
                    if (activity.clipboard.getPrimaryClip().getItemCount() != 0) {
                        activity.pasteButton.setVisibility(View.VISIBLE);
                    }
                    
                }
                
            }
        }
    }

    /**
     * Shows the paste button on any clipboard change, even when the input already holds text.
     */
    class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
        final MainActivity activity;
        ClipChangeListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Callback that is invoked when the clipboard contents have changed.
         */
       @Override
        public void onPrimaryClipChanged() {
            activity.pasteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Performs one translation: doInBackground fetches the raw reply body into result, and
     * onPostExecute parses it on the main thread, writes a history row and fills the result field.
     * The execute parameters are, in order, the text, the source code and the target code.
     */
    class TranslateTask extends AsyncTask<String, String, Void> {

        MainActivity activity;
        String sourceText;
        String sourceLanguage;
        String targetLanguage;
        /**
         * Stays null when the connection fails. Reading it then throws and is caught, result stays
         * "", and parsing "" in onPostExecute throws a JSONException that is caught and logged, so
         * the screen only re-enables its buttons.
         */
        InputStream inputStream = null;
        String result = "";

        TranslateTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(String... params) {
            sourceText = params[0];
            sourceLanguage = params[1];
            targetLanguage = params[2];
            // The language codes are put into the query unescaped, and only the text is
            // URL-encoded. For example, "good day" is sent as q=good+day.
            try {
                // The last part is the encoded input
                String urlString = ("https://translate.google.com/translate_a/single?client=gtx&sl={1}&tl={2}&dt=t&ie=UTF-8&oe=UTF-8&q=")
                        .replace("{1}", params[1])
                        .replace("{2}", params[2]) +
                        URLEncoder.encode(params[0]);
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                inputStream = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every line gets a newline appended, so result ends with one; the JSON parser
                // ignores that trailing whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                inputStream.close();
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("TRANSLATE", result);

            return null;

        }

        /**
         * Expects an outer array whose first element is a list of segments, each segment being an
         * array whose first string is a piece of the translation. For [[["A","x"],["B","y"]]] the
         * pieces join to "AB". The loop stops at the first element equal to the string "".
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The buttons are re-enabled before parsing, so a reply that fails to parse still
            // leaves the screen usable.
            progressBar.setVisibility(View.GONE);
            activity.translateButton.setEnabled(true);
            activity.rotateButton.setEnabled(true);

            try {
                JSONArray jsonArray = new JSONArray(result);
                jsonArray = jsonArray.getJSONArray(0);
                StringBuilder b = new StringBuilder();

                String translatedText;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (!"".equals(jsonArray.get(i))) {
                        translatedText = jsonArray.getJSONArray(i).getString(0);
                        b.append(translatedText);
                    } else {
                        break;
                    }
                }
                // Result actions are shown only for a non-empty translation. An empty one leaves
                // them as they were.
                if (!"".contentEquals(b)) {
                    activity.copyButton.setVisibility(View.VISIBLE);
                    activity.shareButton.setVisibility(View.VISIBLE);
                    activity.favoriteButton.setVisibility(View.VISIBLE);
                    activity.speakResultButton.setVisibility(View.VISIBLE);
                }
                // Every reply that parses is recorded, an empty translation included, with 1 as
                // the last argument.
                activity.database.insertHistory(
                        sourceText,
                        b.toString(),
                        sourceLanguage,
                        targetLanguage,
                        System.currentTimeMillis(),
                        1);
                // onPostExecute already runs on the main thread, so runOnUiThread runs the update
                // at once rather than posting it.
                runOnUiThread(() -> showTranslation(b));

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSONException","Error: " + e);
            }
        }

        /**
         * Disables translate and rotate while the request runs, so those two buttons cannot start
         * a second task or retranslate during it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            activity.translateButton.setEnabled(false);
            activity.rotateButton.setEnabled(false);
        }

        private void showTranslation(StringBuilder result) {
            resultEdit.setText(result.toString());
        }
    }

    /**
     * Exchanges fromLanguage and toLanguage, spins the rotate button once, relabels the two
     * language views, slides them, and stores the new pair in preferences. It does not translate;
     * the callers that want a new translation start one themselves.
     */
    private void swapLanguages() {
        String oldFromLanguage = fromLanguage;
        fromLanguage = toLanguage;
        toLanguage = oldFromLanguage;

        // One full turn around the centre in 700 ms, at a constant speed because of the linear
        // interpolator.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(700);
        rotateButton.startAnimation(rotateAnimation);

        // The left label always names the source language: when the source is the first language
        // it reads first_language, otherwise the names are reversed.
        if (firstLanguageCode.equals(fromLanguage)) {
            firstLanguageText.setText(getResources().getString(R.string.first_language));
            secondLanguageText.setText(getResources().getString(R.string.second_language));
        } else {
            firstLanguageText.setText(getResources().getString(R.string.second_language));
            secondLanguageText.setText(getResources().getString(R.string.first_language));
        }

        Animation fromLeftToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left);
        Animation fromLeftToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_out_left);
        Animation fromRightToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right);
        Animation fromRightToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_out_right);

        firstLanguageText.startAnimation(fromLeftToLeft);
        firstLanguageText.startAnimation(fromLeftToRight);
        secondLanguageText.startAnimation(fromRightToRight);
        secondLanguageText.startAnimation(fromRightToLeft);

        saveLanguages();
    }

    /**
     * These keys are read back in onCreate before the intent extras, so a saved pair is used on
     * later launches unless a tapped history row brings its own.
     */
    private void saveLanguages() {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows straight away sees the new pair.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("FROM_LANGUAGE", fromLanguage);
        edit.putString("TO_LANGUAGE", toLanguage);
        edit.apply();
    }

    /**
     * Both engines are built on the application context. Their locales are set only in the init
     * callbacks, which read firstLanguageCode and secondLanguageCode, so this must run after
     * onCreate has assigned those codes.
     */
    private void initTts() {
        inputTts = new TextToSpeech(getApplicationContext(), this::onInputTtsInit);
        outputTts = new TextToSpeech(getApplicationContext(), this::onOutputTtsInit);
    }

    /**
     * When init reports ERROR the locale is left unset and the engine keeps its default language.
     */
    private void onInputTtsInit(int status) {
        if (status != TextToSpeech.ERROR) {
            Locale inputLocale;
            if ("".equals(getResources().getString(R.string.first_country_code))) {
                inputLocale = new Locale(firstLanguageCode);
            } else {
                inputLocale = new Locale(firstLanguageCode, getResources().getString(R.string.first_country_code));
            }
            inputTts.setLanguage(inputLocale);
        }
    }

    /**
     * Asks the recognizer for free-form speech in the source language, passed as code, underscore,
     * country. An empty country resource gives a tag like "ab_". Request code 100 is the one
     * onActivityResult matches. If no recognizer exists, the user gets a toast and the store page
     * at marketUrl.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (fromLanguage.equals(firstLanguageCode)) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, fromLanguage + "_" + getResources().getString(R.string.first_country_code));
        } else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, fromLanguage + "_" + getResources().getString(R.string.second_country_code));
        }

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
        try {
            // The helper lets ActivityNotFoundException propagate, which is what lets the catch
            // below run.
            safedkStartActivityForResult(this,intent, 100);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.device_not_support_tts),
                    Toast.LENGTH_SHORT).show();
            safedkStartActivity(this,new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        }
    }

    /**
     * When init reports ERROR the locale is left unset and the engine keeps its default language.
     */
    private void onOutputTtsInit(int status) {
        if (status != TextToSpeech.ERROR) {
            Locale outputLocale;
            if ("".equals(getResources().getString(R.string.second_country_code))) {
                outputLocale = new Locale(secondLanguageCode);
            } else {
                outputLocale = new Locale(secondLanguageCode, getResources().getString(R.string.second_country_code));
            }
            outputTts.setLanguage(outputLocale);
        }
    }

    /**
     * Builds a MAX banner that is full width, banner_height tall, pinned to the bottom and on a
     * white background. It is called only when the StartApp banner fails, and each call creates a
     * new view and stores it in bannerAd.
     */
    private void loadBannerAd() {
        bannerAd = new MaxAdView(AdKeys.bannerAdUnitId, this );

        bannerAd.setListener(new MaxAdViewAdListener() {
            public void onAdLoaded(MaxAd maxAd) {
                // The MAX banner is added only once it has loaded. It goes into the same container
                // as the StartApp banner and is laid out at the bottom. A refresh loads into the
                // same view, which is then already there.
                if (bannerAd.getParent() == null) {
                    adContainer.addView(bannerAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            // Loads again straight away, with no delay and no retry limit.
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                bannerAd.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }

            public void onAdExpanded(MaxAd maxAd) {

            }

            public void onAdCollapsed(MaxAd maxAd) {

            }
        });

        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        bannerAd.setBackgroundColor(Color.WHITE);
        bannerAd.loadAd();
    }

    /**
     * Creates the MAX interstitial and loads it. After a failure the reload waits 2^n seconds,
     * where n is the failure count capped at 6: 2 s after one failure, 4 s after two, and 64 s
     * from the sixth on. A successful load resets the count, and the ad is reloaded after it is
     * closed or fails to show.
     */
    private void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(AdKeys.interstitialAdUnitId, this);

        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Reset retry attempt count on successful loading
                interstitialRetryCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Increment retry count and attempt to load again
                interstitialRetryCount++;
                // Example: with interstitialRetryCount at 3, 2^3 = 8, so the next load starts 8000
                // ms later.
                long delayMillis = TimeUnit.SECONDS.toMillis(
                        (long) Math.pow(2, Math.min(6, interstitialRetryCount))
                );

                // The reload is posted to the main looper; onDestroy drops a pending one.
                if (isDestroyed()) return;
                adRetryHandler.postDelayed(() -> interstitialAd.loadAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display starts a new load straight away, with no backoff.
                interstitialAd.loadAd();
            }

            public void onAdClicked(MaxAd ad) {
                // Optional: Handle ad click event
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Optional: Handle ad display event
            }

            public void onAdHidden(MaxAd ad) {
                // Load the next interstitial once this one is closed.
                interstitialAd.loadAd();
            }
        };
        // Set listener
        interstitialAd.setListener(adListener);
        // Start loading the interstitial ad
        interstitialAd.loadAd();
    }

    /**
     * Fetches the rewarded instance for its unit id and loads it. The retry backoff is the same as
     * the interstitial's, 2 s after one failure up to 64 s. A new load starts as soon as an ad is
     * displayed and again when it is hidden.
     */
    private void loadRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance( AdKeys.rewardedAdUnitId, this);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
               // Reset retry attempt count on successful loading
                rewardedRetryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                rewardedAd.loadAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                rewardedAd.loadAd();
            }

            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Increment retry count and attempt to load again
                rewardedRetryCount++;
                // Example: with rewardedRetryCount at 7, the exponent is capped at 6, giving 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis(
                        (long) Math.pow(2, Math.min(6, rewardedRetryCount))
                );

                if (isDestroyed()) return;
                adRetryHandler.postDelayed(() -> rewardedAd.loadAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }

            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // Rewarded ad was displayed and user should receive the reward
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        });

        rewardedAd.loadAd();
    }

    /**
     * Adds a StartApp banner to the container at once. Each received ad starts another load, and
     * each failure hands over to loadBannerAd, which adds a MAX banner to the same container.
     */
    private void loadStartAppBanner() {
        Banner startAppBanner = new Banner(this);
        adContainer.addView(startAppBanner);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.loadAd();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                loadBannerAd();
            }

            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Preloads a StartApp full-screen ad in automatic mode. The load callbacks do nothing;
     * TranslateClickListener shows the ad only when both MAX ads are not ready.
     */
    private void loadStartAppAd() {
        // Create StartApp Interstitial Ad
        startAppAd = new StartAppAd(this);

        // Load an Interstitial Ad
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                // Interstitial Ad is loaded successfully, you can show it at any time
            }

            @Override
            public void onFailedToReceiveAd(@Nullable Ad ad) {
                // Handle Interstitial Ad failed to load
            }
        });
    }

    /**
     * Opens the history, favorites or settings screen with CLEAR_TOP, which reuses an instance
     * already in the back stack. It can also share a store link to this app or open its store
     * page. The drawer is closed for every item, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_history) {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedkStartActivity(this,intent);
        } else if (id == R.id.nav_favorite) {
            Intent intent = new Intent(this, FavoriteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedkStartActivity(this,intent);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedkStartActivity(this,intent);
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + getResources().getString(R.string.share_app_intro) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
            safedkStartActivity(this,Intent.createChooser(sharingIntent, "Choose one"));
        } else if (id == R.id.nav_rate) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                safedkStartActivity(this,new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                safedkStartActivity(this,new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Looks up the active network through the given context. It returns true when that network is
     * connected or still connecting, so a request started on true can still fail; that case ends
     * in the empty-reply handling of TranslateTask.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Handles only a successful recognizer result for request 100 that carries data. The first
     * candidate replaces the input, which makes the input watcher store it; no translation starts
     * by itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 100) && (resultCode == RESULT_OK) && (data != null)) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            inputEdit.setText("");
            inputEdit.append(result.get(0));
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // This method and onKeyDown both handle the back key: onKeyDown returns true for KEYCODE_BACK
        // first and shows the exit dialog. If this method does run, it closes an open drawer, or
        // else shows the same dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            exitDialog.show();
        }
    }

    /**
     * Sets up ads before the views, then the language state, then the listeners. The order matters
     * in three places: adContainer must be found before loadStartAppBanner adds to it, the
     * language codes must be read before initTts, and the stored and extra texts are set before
     * the text watchers are attached, which is why the extras branch saves them itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialized with the app id from resources before the layout is inflated.
        StartAppSDK.init(this, getResources().getString(R.string.startAppID), false);

        setContentView(R.layout.activity_main);

        StartAppAd.disableSplash();
        SdkHelper.initSdk(this);

        // SdkHelper is initialized, configured and given a session in that order.
        SdkHelper.setConfig(new SdkHelper.Config(1, 5));
        SdkHelper.startSession(this);

        adContainer = findViewById(R.id.adView_container);
        exitDialog = new ExitDialog(this);
        loadStartAppBanner();
        loadStartAppAd();
        loadInterstitialAd();
        loadRewardedAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colours.
        navigationView.setItemIconTintList(null);

        prefs = getSharedPreferences("LanguagePrefs", MODE_PRIVATE);

        inputEdit = findViewById(R.id.edt_input);
        resultEdit = findViewById(R.id.edt_result);
        pasteButton = findViewById(R.id.img_paste);
        voiceButton = findViewById(R.id.img_voice);
        speakInputButton = findViewById(R.id.img_speak_input);
        eraserButton = findViewById(R.id.img_eraser);
        copyButton = findViewById(R.id.img_copy);
        shareButton = findViewById(R.id.img_share);
        speakResultButton = findViewById(R.id.img_speak_result);
        translateButton = findViewById(R.id.img_result);
        favoriteButton = findViewById(R.id.img_favorite);
        rotateButton = findViewById(R.id.img_rotate);
        firstLanguageText = findViewById(R.id.txt_first_language);
        secondLanguageText = findViewById(R.id.txt_second_language);

        firstLanguageCode = firstLanguageId(this);
        secondLanguageCode = secondLanguageId(this);

        database = new HistoryDatabaseHelper(this);

        // When Rotating the screen
        if (savedInstanceState != null) {
            fromLanguage = savedInstanceState.getString("FROM_LANGUAGE");
            toLanguage = savedInstanceState.getString("TO_LANGUAGE");
            if (fromLanguage.equals(firstLanguageCode)) {
                firstLanguageText.setText(getResources().getString(R.string.first_language));
                secondLanguageText.setText(getResources().getString(R.string.second_language));
            } else {
                firstLanguageText.setText(getResources().getString(R.string.second_language));
                secondLanguageText.setText(getResources().getString(R.string.first_language));
            }
            if (savedInstanceState.getInt("IMG_COPY") == View.GONE) {
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
            }

            if (savedInstanceState.getInt("IMG_SHARE") == View.GONE) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }

            if (savedInstanceState.getInt("IMG_FAVORITE") == View.GONE) {
                favoriteButton.setVisibility(View.GONE);
            } else {
                favoriteButton.setVisibility(View.VISIBLE);
            }
            if (savedInstanceState.getInt("IMG_SPEAK_RESULT") == View.GONE) {
                speakResultButton.setVisibility(View.GONE);
            } else {
                speakResultButton.setVisibility(View.VISIBLE);
            }
            stateUri = savedInstanceState.getParcelable("URI_STATE");
            inputEdit.setText("");
            // Set before the input watcher is attached, so this restore does not write to
            // preferences.
            inputEdit.append(savedInstanceState.getString("FROM_TEXT"));
            resultEdit.setText(savedInstanceState.getString("TO_TEXT"));

        } else {
            // On a fresh start the default direction is from the first language to the second.
            fromLanguage = firstLanguageId(this);
            toLanguage = secondLanguageId(this);
        }

        // The stored pair overrides the default or restored languages.
        fromLanguage = prefs.getString("FROM_LANGUAGE", fromLanguage);
        toLanguage = prefs.getString("TO_LANGUAGE", toLanguage);

        // Extras from the launching activity (a tapped history row) override the stored languages
        // and fill both text fields on a fresh start; both are stored, so a recreation, onResume
        // and later starts keep them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null) {
            // One editor collects both texts from the extras, and apply is called once at the end
            // of the branch.
            SharedPreferences.Editor texts = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE).edit();
            if (bundle.getString("FROM_LANGUAGE") != null) {
                fromLanguage = bundle.getString("FROM_LANGUAGE");
            }
            if (bundle.getString("TO_LANGUAGE") != null) {
                toLanguage = bundle.getString("TO_LANGUAGE");
            }
            // Stores the languages from the extras so they outlast this launch.
            saveLanguages();
            if (fromLanguage != null && fromLanguage.equals(firstLanguageCode)) {
                firstLanguageText.setText(getResources().getString(R.string.first_language));
                secondLanguageText.setText(getResources().getString(R.string.second_language));
            } else {
                firstLanguageText.setText(getResources().getString(R.string.second_language));
                secondLanguageText.setText(getResources().getString(R.string.first_language));
            }
            if (bundle.getString("INPUT_TEXT") != null) {
                // The watchers are not attached yet, so each text is put into the editor here as
                // well; otherwise onResume would overwrite it with older stored text.
                inputEdit.setText(bundle.getString("INPUT_TEXT"));
                texts.putString(getString(R.string.preference_original_text_key), bundle.getString("INPUT_TEXT"));
                eraserButton.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.VISIBLE);
                speakInputButton.setVisibility(View.VISIBLE);
                pasteButton.setVisibility(View.GONE);
            }
            if (bundle.getString("TRANSLATE_TEXT") != null) {
                resultEdit.setText(bundle.getString("TRANSLATE_TEXT"));
                texts.putString(getString(R.string.preference_translate_text_key), bundle.getString("TRANSLATE_TEXT"));
                copyButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                speakResultButton.setVisibility(View.VISIBLE);
            }
            texts.apply();
        }

        // The font file path comes from a string resource and is used for both text fields.
        Typeface languageFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.language_font));
        inputEdit.setTypeface(languageFont);
        resultEdit.setTypeface(languageFont);

        // Relabels for every path, including the one where the stored preferences changed the
        // restored direction.
        if (fromLanguage != null && fromLanguage.equals(firstLanguageCode)) {
            firstLanguageText.setText(getResources().getString(R.string.first_language));
            secondLanguageText.setText(getResources().getString(R.string.second_language));
        } else {
            firstLanguageText.setText(getResources().getString(R.string.second_language));
            secondLanguageText.setText(getResources().getString(R.string.first_language));
        }

        initTts();
        progressBar = findViewById(R.id.pb_translating);

        // The default size is the dimension converted from pixels to sp and truncated. For
        // example, 48 px at a scaledDensity of 3.0 gives 16 sp. A saved text size overrides it.
        float textSize = getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity;
        int defaultValue = (int) textSize;
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE);
        int textsize = preferences.getInt(getString(R.string.preference_textsize_key), defaultValue);

        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        resultEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        firstLanguageText.setOnClickListener(this::onFirstLanguageClick);
        secondLanguageText.setOnClickListener(this::onSecondLanguageClick);
        rotateButton.setOnClickListener(new SwapTranslateListener(this));
        // Shows the eraser and speak buttons while the input has text. When it is empty, they hide
        // and paste appears if the clipboard holds an item. Every change, including programmatic
        // ones, is stored under the original-text key for onResume.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("".equals(editable.toString())) {
                    eraserButton.setVisibility(View.GONE);
                    speakInputButton.setVisibility(View.GONE);
                    if (clipboard != null) {
                        if (clipboard.getPrimaryClip() != null) {
                            if (clipboard.getPrimaryClip().getItemCount() != 0) {
                                pasteButton.setVisibility(View.VISIBLE);
                            }
                        }
                        
                    }
                } else {
                    eraserButton.setVisibility(View.VISIBLE);
                    speakInputButton.setVisibility(View.VISIBLE);
                    pasteButton.setVisibility(View.GONE);
                }

                SharedPreferences.Editor preferences = getSharedPreferences(
                        getString(R.string.preference_translator_key), Context.MODE_PRIVATE).edit();
                preferences.putString(getString(R.string.preference_original_text_key), editable.toString());
                preferences.apply();
            }
        });

        // Stores every result change under the translate-text key, which onResume reads together
        // with the input.
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                SharedPreferences.Editor preferences = getSharedPreferences(
                        getString(R.string.preference_translator_key), Context.MODE_PRIVATE).edit();
                preferences.putString(getString(R.string.preference_translate_text_key), editable.toString());
                preferences.apply();
            }
        });
        eraserButton.setOnClickListener(new ClearClickListener(this));
        // The clipboard is fetched only here, so anything that uses it before this point sees
        // null.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Registered here and removed in onDestroy with the same listener object.
        clipboard.addPrimaryClipChangedListener(clipChangeListener);

       // On launch the paste button shows only when the input is empty and the clipboard holds at
       // least one item.
       if ((inputEdit != null) && (inputEdit.getText() != null)) {
            if ("".equals(inputEdit.getText().toString()) && (clipboard != null)) {
                if (clipboard.getPrimaryClip() != null) {
                    if (clipboard.getPrimaryClip().getItemCount() != 0) {
                        pasteButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        }

        pasteButton.setOnClickListener(new PasteClickListener());
        translateButton.setOnClickListener(new TranslateClickListener());
        voiceButton.setOnClickListener(new SpeechButtonListener());
        speakInputButton.setOnClickListener(this::speakInput);
        speakResultButton.setOnClickListener(this::speakResult);
        copyButton.setOnClickListener(this::copyResult);
        shareButton.setOnClickListener(this::shareResult);
        favoriteButton.setOnClickListener(this::addFavorite);
        inputEdit.setOnKeyListener(this::onInputKey);
    }

    /**
     * An Enter key event hides the keyboard. Returning false leaves the event to the field, so
     * Enter still reaches it. The listener fires for both the down and the up event.
     */
    private boolean onInputKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    inputEdit.getApplicationWindowToken(), 0);
        }
        return false;
    }

    /**
     * Tapping either language label only swaps the direction; unlike the rotate button it does not
     * retranslate.
     */
    private void onSecondLanguageClick(View view) {
        swapLanguages();
    }

    /**
     * Tapping either language label only swaps the direction; unlike the rotate button it does not
     * retranslate.
     */
    private void onFirstLanguageClick(View view) {
        swapLanguages();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Get the drawer and check if it's open
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Any key press closes an open drawer, not only back; back then does nothing more.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        }

        // If the back button is pressed (keyCode == KeyEvent.KEYCODE_BACK)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Show the exit dialog
            exitDialog.show();
            return true; // Indicate that the event is handled
        }
        // Keys other than back go on to the default handling, even after they have closed the
        // drawer.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reapplies the stored text size every time the screen comes back to the front, so a size
     * changed elsewhere takes effect here. It then restores the stored input and result.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Uses the same pixel-to-sp default as onCreate, so both paths agree when no size has been
        // saved.
        float textSize = getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity;
        int defaultValue = (int) textSize;
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_translator_key), MODE_PRIVATE);
        String originalText = sharedPreferences.getString(getResources().getString(R.string.preference_original_text_key), "");
        String  translateText = sharedPreferences.getString(getResources().getString(R.string.preference_translate_text_key), "");
        int textsize = sharedPreferences.getInt(getString(R.string.preference_textsize_key),defaultValue);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        resultEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        // The stored texts are restored only when the stored input is non-empty; an empty input
        // leaves whatever the fields already hold, including a result restored from instance
        // state. A tapped history row's texts were stored in onCreate, so they are the ones shown.
        if (!originalText.equals("")) {
            inputEdit.setText("");
            inputEdit.append(originalText);
            resultEdit.setText("");
            resultEdit.append(translateText);
        }
    }

    /**
     * Shuts down both speech engines and releases the clipboard listener, this screen's ads and a
     * pending ad retry, so nothing holds on to this activity once it is gone. The rewarded ad is
     * kept: MaxRewardedAd.getInstance shares it with the next instance of this screen.
     */
    @Override
    protected void onDestroy() {
        inputTts.shutdown();
        outputTts.shutdown();
        clipboard.removePrimaryClipChangedListener(clipChangeListener);
        adRetryHandler.removeCallbacksAndMessages(null);
        interstitialAd.destroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Releases the exit dialog's native ad before the superclass teardown.
        exitDialog.destroyNativeAd();
        super.onDestroy();
    }


    /**
     * Saves the direction, the visibility of the four result actions, both texts and stateUri
     * under the keys that onCreate reads when the screen is recreated.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FROM_LANGUAGE", fromLanguage);
        outState.putString("TO_LANGUAGE", toLanguage);
        outState.putInt("IMG_COPY", copyButton.getVisibility());
        outState.putInt("IMG_SHARE", shareButton.getVisibility());
        outState.putInt("IMG_FAVORITE", favoriteButton.getVisibility());
        outState.putInt("IMG_SPEAK_RESULT", speakResultButton.getVisibility());
        outState.putString("FROM_TEXT", inputEdit.getText().toString());
        outState.putString("TO_TEXT", resultEdit.getText().toString());
        outState.putParcelable("URI_STATE",stateUri);
    }

    /**
     * Reads the first language code from the first_language_id resource.
     */
    private String firstLanguageId(Context context) {
        return context.getResources().getString(R.string.first_language_id);
    }

    /**
     * Reads the second language code from the second_language_id resource.
     */
    private String secondLanguageId(Context context) {
        return context.getResources().getString(R.string.second_language_id);
    }

    /**
     * Logs a fixed message through the SafeDK logger, then starts the activity for a result. A
     * null intent returns without starting anything. Exceptions from the start, such as
     * ActivityNotFoundException, reach the caller.
     */
    public static void safedkStartActivityForResult(ComponentActivity componentActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null) return;
        componentActivity.startActivityForResult(intent, i);
    }

    /**
     * Logs a fixed message, then starts the activity. A null intent is ignored.
     * ActivityNotFoundException is not caught here, which the store-page fallback in
     * onNavigationItemSelected relies on.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        context.startActivity(intent);
    }


}
