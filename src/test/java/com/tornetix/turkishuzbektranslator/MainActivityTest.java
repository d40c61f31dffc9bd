/*
 * Drives MainActivity under Robolectric as a user would. Tests check the screen and what ends up
 * in HistoryDatabaseHelper, SharedPreferences, the clipboard, started intents, toasts, dialogs and
 * speech shadows. TranslationServer is started before every test. launch builds the activity with
 * setup() and idles the main looper. translate types text, taps the translate button and polls
 * until the button is enabled again, so results are read only after the background task is done.
 * Several tests register fake resolve entries and switch on Robolectric's activity checks to steer
 * the code to its store and web fallbacks.
 */
package com.tornetix.turkishuzbektranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.translator.HistoryDatabaseHelper;
import app.translator.HistoryItem;
import translate.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The helper reads the application database that the activity writes to; JUnit creates a fresh
     * instance for each test.
     */
    private final HistoryDatabaseHelper db = new HistoryDatabaseHelper(app);

    @Before
    public void startServer() throws Exception {
        TranslationServer.start();
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class)).get();
    }

    /**
     * Idling after setup lets work the activity posts while starting finish before any assertion.
     */
    private ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-private and static so HistoryActivityTest can read MainActivity views with it too.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * performClick runs the listener at once, and idling afterwards lets anything it posted to the
     * main looper run too.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for the running TranslateTask: it disables the translate button until it is done. */
    private static void awaitTranslation(Activity activity) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s), idling each time so the task's
        // completion on the main thread can re-enable the button. The assert fails if that never
        // happens.
        for (int i = 0; i < 500 && !activity.findViewById(R.id.img_result).isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.findViewById(R.id.img_result).isEnabled());
    }

    /**
     * HistoryActivityTest calls this too. Returning the activity lets a launch and a translation
     * chain in one expression.
     */
    static MainActivity translate(MainActivity activity, String input) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edt_input)).setText(input);
        click(activity, R.id.img_result);
        awaitTranslation(activity);
        return activity;
    }

    /**
     * Registers a resolve entry for exactly this intent, so the package manager reports a handler
     * for it. The package and class names are placeholders that nothing checks.
     */
    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Job 1: the result shows, the result actions appear and a type 1 history row is stored. */
    @Test
    public void translateShowsResultAndStoresHistory() throws Exception {
        // A fresh start uses Turkish to Uzbek, as the stored row's tr and uz confirm.
        MainActivity activity = translate(launch(), "Merhaba dünya");
        assertEquals("Salom dunyo", text(activity, R.id.edt_result));
        for (int id : new int[]{R.id.img_copy, R.id.img_share, R.id.img_favorite, R.id.img_speak_result}) {
            assertTrue(shown(activity, id));
        }
        // Exactly one type 1 row and no favorite: translating stores history only.
        ArrayList<HistoryItem> rows = db.queryTranslations("", "created_date", "DESC");
        assertEquals(1, rows.size());
        assertEquals("Merhaba dünya", rows.get(0).getInputText());
        assertEquals("Salom dunyo", rows.get(0).getTranslateText());
        assertEquals("tr", rows.get(0).getFromLanguage());
        assertEquals("uz", rows.get(0).getToLanguage());
        assertTrue(db.queryFavorites("", "created_date", "DESC").isEmpty());
    }

    /** Job 1: empty input and no network are refused with their toasts; every fifth tap tries an ad. */
    @Test
    public void translateRefusesEmptyInputAndMissingNetwork() {
        MainActivity activity = launch();
        // Five taps reach the fifth-tap ad path, and each one must still show the empty-input
        // toast.
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.img_result);
            assertEquals(app.getString(R.string.prompt_input_empty), ShadowToast.getTextOfLatestToast());
        }
        ((EditText) activity.findViewById(R.id.edt_input)).setText("Merhaba");
        // With no active network the tap is refused with its toast, and nothing is shown or
        // stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.img_result);
        assertEquals(app.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.edt_result));
        assertTrue(db.queryTranslations("", "created_date", "DESC").isEmpty());
    }

    /** Job 2: swapping flips the labels, keeps the pair for the next start and translates again. */
    @Test
    public void swapFlipsPairTranslatesAgainAndPersists() throws Exception {
        MainActivity activity = launch();
        // Tapping the second label swaps the pair just as the first label does.
        click(activity, R.id.txt_second_language);
        assertEquals("Uzbek", text(activity, R.id.txt_first_language));
        assertEquals("Turkish", text(activity, R.id.txt_second_language));
        translate(activity, "Rahmat");
        assertEquals("Teşekkürler", text(activity, R.id.edt_result));
        // After rotating, the pair is back to Turkish first and the finished translation reads
        // "Rahmat". A second history row shows that a new translation ran.
        click(activity, R.id.img_rotate);
        awaitTranslation(activity);
        assertEquals("Turkish", text(activity, R.id.txt_first_language));
        assertEquals("Rahmat", text(activity, R.id.edt_result));
        assertEquals(2, db.queryTranslations("", "created_date", "DESC").size());
        click(activity, R.id.txt_first_language);
        // A last swap leaves Uzbek first. A new launch and the stored FROM_LANGUAGE must both show
        // it.
        assertEquals("Uzbek", text(launch(), R.id.txt_first_language));
        assertEquals("uz", app.getSharedPreferences("LanguagePrefs", 0).getString("FROM_LANGUAGE", null));
    }

    /** Job 3: paste shows for a non-empty clipboard and empty input, fills the input and translates;
     *  a clip without text, or none, pastes nothing. */
    @Test
    public void pasteFillsInputAndTranslates() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before launch, so paste visibility is decided when the screen starts.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Evet"));
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.img_paste));
        click(activity, R.id.img_paste);
        awaitTranslation(activity);
        assertEquals("Evet", text(activity, R.id.edt_input));
        assertEquals("Ha", text(activity, R.id.edt_result));
        assertFalse(shown(activity, R.id.img_paste));
        // performClick still fires on the hidden button. A clip that holds only a URI yields no
        // text, and the input ends up empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://media/1")));
        click(activity, R.id.img_paste);
        awaitTranslation(activity);
        assertEquals("", text(activity, R.id.edt_input));
        clipboard.clearPrimaryClip();
        // With no clip at all the paste button shows again, because the input is empty.
        assertTrue(shown(activity, R.id.img_paste));
        click(activity, R.id.img_paste);
        awaitTranslation(activity);
        assertEquals("", text(activity, R.id.edt_input));
    }

    /** Job 4: voice input asks the recogniser in code_COUNTRY and takes its result; without one, the store page. */
    @Test
    public void voiceInputUsesRecogniserOrOffersStore() {
        MainActivity activity = launch();
        click(activity, R.id.img_voice);
        // The start pair begins with Turkish, so the recogniser is asked for tr_TR.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("tr_TR", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Salom", "Salim")));
        // Only the first candidate is taken: "Salom", not "Salim".
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals("Salom", text(activity, R.id.edt_input));

        Intent store = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://market.android.com/details?id=com.google.android.voicesearch"));
        resolvable(store);
        // From here Robolectric throws ActivityNotFoundException for intents with no resolve
        // entry. Only the store URL has one, so the recogniser request fails and the app falls
        // back to the store page.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.img_voice);
        assertEquals(app.getString(R.string.device_not_support_tts), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Job 5: input and result are spoken in their locales; a missing voice asks to install TTS data. */
    @Test
    public void speakUsesLanguageLocaleOrAsksForVoiceData() throws Exception {
        MainActivity activity = translate(launch(), "Merhaba");
        // No TTS locale is available yet, so the tap shows a toast and asks to install voice data.
        click(activity, R.id.img_speak_input);
        assertEquals(app.getString(R.string.language_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        // Once both locales are available the next taps speak. inputTts and outputTts are read
        // straight from the activity's fields.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("tr", "TR"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("uz", "UZ"));
        click(activity, R.id.img_speak_input);
        assertEquals("Merhaba", shadowOf(activity.inputTts).getLastSpokenText());
        click(activity, R.id.img_speak_result);
        assertEquals("Salom", shadowOf(activity.outputTts).getLastSpokenText());
        // No further install request once both voices exist.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Jobs 6-9: copy, share, favorite and clear act on the result. */
    @Test
    public void resultActionsCopyShareFavoriteAndClear() throws Exception {
        MainActivity activity = translate(launch(), "Merhaba");
        click(activity, R.id.img_copy);
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds the result text, not the input.
        assertEquals("Salom", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity, R.id.img_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, and the wrapped intent carries the result text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Salom", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Favoriting stores a type 2 row holding the result.
        click(activity, R.id.img_favorite);
        assertEquals(app.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        ArrayList<HistoryItem> favorites = db.queryFavorites("", "created_date", "DESC");
        assertEquals(1, favorites.size());
        assertEquals("Salom", favorites.get(0).getTranslateText());

        // The eraser empties both fields and puts the buttons back in their empty-input state.
        // Result actions hide, and paste shows because the clipboard holds "Salom" from the copy
        // above.
        click(activity, R.id.img_eraser);
        assertEquals("", text(activity, R.id.edt_input));
        assertEquals("", text(activity, R.id.edt_result));
        assertFalse(shown(activity, R.id.img_copy));
        assertFalse(shown(activity, R.id.img_eraser));
        assertTrue(shown(activity, R.id.img_paste));
    }

    /** Job 10: texts and buttons survive recreation; texts and the stored pair survive a restart. */
    @Test
    public void stateSurvivesRecreationAndRestart() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(app, MainActivity.class));
        translate(controller.get(), "Merhaba");
        // recreate() destroys the activity and rebuilds it with saved state. Idling lets the
        // restored work finish.
        controller.recreate();
        idle();
        MainActivity recreated = controller.get();
        assertEquals("Merhaba", text(recreated, R.id.edt_input));
        assertEquals("Salom", text(recreated, R.id.edt_result));
        assertTrue(shown(recreated, R.id.img_copy));

        click(recreated, R.id.img_rotate);
        awaitTranslation(recreated);
        // A fresh launch, not a recreation, must bring back the swapped pair, the input and the
        // result the rotation left.
        MainActivity restarted = launch();
        assertEquals("Uzbek", text(restarted, R.id.txt_first_language));
        assertEquals("Merhaba", text(restarted, R.id.edt_input));
        assertEquals(text(recreated, R.id.edt_result), text(restarted, R.id.edt_result));
    }

    /** Job 11: the drawer opens the three screens, shares the app and rates it (web link without a store). */
    @Test
    public void drawerOpensScreensSharesAndRates() {
        MainActivity activity = launch();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_history, R.id.nav_favorite, R.id.nav_setting};
        Class<?>[] screens = {HistoryActivity.class, FavoriteActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's handler the way a drawer tap would.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry a store link with this package's id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        resolvable(web);
        // With activity checks on, only the web page has a handler, so rating has to fall back to
        // it.
        shadowOf(app).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Job 12: back opens the exit dialog; No closes it, Yes finishes the screen. */
    @Test
    public void backOpensExitDialog() {
        MainActivity activity = launch();
        // onKeyDown returns true, so the back key is consumed and does not finish the screen by
        // itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // No dismisses the dialog and leaves the activity running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A second back press shows the dialog again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Job 13: the StartApp banner fails over to the MAX banner; the manifest's initializer brings process starts to AppOpenManager. */
    @Test
    public void adsAreSetUp() throws Exception {
        // As in AppStart, providers are installed by hand so the manifest's initializer runs
        // before MainActivity starts.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        MainActivity activity = launch();
        FrameLayout container = activity.findViewById(R.id.adView_container);
        // The StartApp banner is the container's first child.
        assertTrue(container.getChildAt(0) instanceof Banner);
        // bannerAd is read by reflection to reach the MAX banner.
        java.lang.reflect.Field banner = MainActivity.class.getDeclaredField("bannerAd");
        banner.setAccessible(true);
        MaxAdView maxBanner = (MaxAdView) banner.get(activity);
        // A refreshed MAX banner reports a load again; the view stays in the container once.
        MaxAdViewAdListener listener = (MaxAdViewAdListener) adListener(maxBanner);
        listener.onAdLoaded(null);
        listener.onAdLoaded(null);
        assertSame(container, maxBanner.getParent());
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The process lifecycle must have reached RESUMED, with at least one observer registered.
        assertEquals(Lifecycle.State.RESUMED, process.getCurrentState());
        assertTrue(process.getObserverCount() > 0);
    }

    /** The listener AppLovin keeps in the adListener field of the ad's implementation. */
    private static Object adListener(Object ad) throws Exception {
        // getDeclaredFields covers only the view's own class. A field holding null fails the
        // instanceof test, and the first matching field's adListener is returned, or null when
        // none matches.
        for (java.lang.reflect.Field field : ad.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(ad) instanceof com.applovin.impl.mediation.ads.a) {
                java.lang.reflect.Field listener = com.applovin.impl.mediation.ads.a.class.getDeclaredField("adListener");
                listener.setAccessible(true);
                return listener.get(field.get(ad));
            }
        }
        return null;
    }

    /** Job 14: the rate prompt shows once the app was first started a day ago and launched five times. */
    @Test
    public void ratePromptAfterDayAndFiveLaunches() {
        // Five launches without a day passing must not show the prompt.
        for (int i = 0; i < 5; i++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences rating = app.getSharedPreferences("sdk_helper_rate", Context.MODE_PRIVATE);
        // Moves first_launch back by 86,400,000 ms, one day, so the sixth launch meets both
        // conditions.
        rating.edit().putLong("first_launch", rating.getLong("first_launch", 0) - 86_400_000L).apply();
        MainActivity activity = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The positive button opens this package's market listing.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // reset() forgets the last dialog, so a null after the next launch proves the prompt does
        // not return once it has been answered.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** TranslateTask's parse: segments are joined up to an empty string; a malformed answer stores nothing. */
    @Test
    public void translationParseStopsAtEmptySegmentAndSurvivesBadAnswers() {
        MainActivity activity = launch();
        // TranslateTask is an inner class, so it is created on the activity. Its fields are set
        // and onPostExecute is called directly, without any request being made.
        MainActivity.TranslateTask task = activity.new TranslateTask(activity);
        task.sourceText = "a";
        // "Bir " and "iki" are joined, and the empty string ends the join, so "uch" is dropped and
        // the result is "Bir iki".
        task.result = "[[[\"Bir \",\"x\"],[\"iki\",\"y\"],\"\",[\"uch\",\"z\"]],null,\"tr\"]";
        task.onPostExecute(null);
        idle();
        assertEquals("Bir iki", text(activity, R.id.edt_result));
        // An empty answer keeps the previous result and re-enables the button. The single stored
        // row comes from the first parse only.
        task.result = "";
        task.onPostExecute(null);
        idle();
        assertEquals("Bir iki", text(activity, R.id.edt_result));
        assertTrue(activity.findViewById(R.id.img_result).isEnabled());
        assertEquals(1, db.queryTranslations("", "created_date", "DESC").size());
    }
}
