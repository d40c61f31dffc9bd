/*
 * Drives HistoryActivity and FavoriteActivity under Robolectric over rows written with
 * HistoryDatabaseHelper. It checks list order, the counter, SearchView typing and submit, the sort
 * Spinner, the confirm dialog for clearing, and opening a row on MainActivity. fill seeds type 1
 * rows banana, apple and cherry with created_date 3, 2 and 1, plus a type 2 row with 4. launch
 * seeds first and then builds the activity, so its first load sees those rows. SearchView's inner
 * views are found by their framework id names.
 */
package com.tornetix.turkishuzbektranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.translator.HistoryDatabaseHelper;
import app.translator.HistoryItem;
import translate.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();
    HistoryDatabaseHelper db = new HistoryDatabaseHelper(ctx);

    /**
     * Seeding comes before setup() so the rows exist when the activity first loads its list.
     */
    HistoryActivity launch() {
        fill();
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    void fill() {
        db.insertHistory("apple", "olma", "tr", "uz", 2, 1);
        db.insertHistory("banana", "banan", "tr", "uz", 3, 1);
        db.insertHistory("cherry", "gilos", "tr", "uz", 1, 1);
        db.insertHistory("fav", "sevimli", "tr", "uz", 4, 2);
    }

    String inputs(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s.append(((HistoryItem) list.getAdapter().getItem(i)).getInputText()).append(' ');
        return s.toString().trim();
    }

    /**
     * Resolves a SearchView child by its framework id name; for example "search_button" becomes
     * android:id/search_button.
     */
    View part(SearchView sv, String name) {
        return sv.findViewById(ctx.getResources().getIdentifier("android:id/" + name, null, null));
    }

    /**
     * The expected counter text; for example, 3 gives "3 " followed by the counter string
     * resource.
     */
    String counter(int n) {
        return n + " " + ctx.getString(R.string.counter);
    }

    // Job 15: newest first with counter; search as you type and on submit; close restores list and header.
    @Test
    public void listSearchAndClose() {
        HistoryActivity a = launch();
        ListView list = a.findViewById(R.id.list_history);
        TextView count = a.findViewById(R.id.txt_history_counter);
        SearchView sv = a.findViewById(R.id.sv_search);
        // Newest first by created_date: banana 3, apple 2, cherry 1. The favorite with 4 is not a
        // type 1 row and stays out.
        assertEquals("banana apple cherry", inputs(list));
        assertEquals(counter(3), count.getText().toString());
        // Opening the search hides the header image and title.
        part(sv, "search_button").performClick();
        assertEquals(View.GONE, a.findViewById(R.id.img_history).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txt_history).getVisibility());
        // A query set without submitting filters as you type: "ap" matches only apple.
        sv.setQuery("ap", false);
        assertEquals("apple", inputs(list));
        assertEquals(counter(1), count.getText().toString());
        // grape, with created_date 5, is added after the list loaded. The submit below reloads
        // from the database, so grape shows as the newest match for "ap".
        db.insertHistory("grape", "uzum", "tr", "uz", 5, 1);
        ((TextView) part(sv, "search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("grape apple", inputs(list));
        assertEquals(counter(2), count.getText().toString());
        // The first close click empties the query and the second closes the search. Only then do
        // all four rows and the header come back.
        View close = part(sv, "search_close_btn");
        close.performClick();
        close.performClick();
        assertEquals("grape banana apple cherry", inputs(list));
        assertEquals(counter(4), count.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_history).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_history).getVisibility());
    }

    // Job 15: sort spinner orders (keeping the search text), a typed or submitted search keeps the
    // sort, and each option shows its up/down icon.
    @Test
    public void sortSpinner() {
        HistoryActivity a = launch();
        ListView list = a.findViewById(R.id.list_history);
        Spinner sp = a.findViewById(R.id.spinner_sort_by);
        assertEquals(4, sp.getAdapter().getCount());
        int[] icons = {R.drawable.down, R.drawable.up, R.drawable.up, R.drawable.down};
        for (int i = 0; i < 4; i++) {
            ImageView img = sp.getAdapter().getView(i, null, sp).findViewById(R.id.sort_image);
            // getCreatedFromResId gives the drawable resource the option's image was built from.
            // The expected arrows are down, up, up, down, in option order.
            assertEquals(icons[i], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
        // Index 0 is the newest-first start order, so only options 1 to 3 are selected. Option 1
        // is oldest first (cherry 1, apple 2, banana 3), option 2 is A to Z and option 3 is Z to
        // A.
        String[] expected = {null, "cherry apple banana", "apple banana cherry", "cherry banana apple"};
        for (int i = 1; i < 4; i++) {
            sp.setSelection(i);
            // The spinner's selection listener runs from the main looper, so it is idled before
            // the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], inputs(list));
        }
        SearchView sv = a.findViewById(R.id.sv_search);
        sp.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // With A to Z chosen, typing "a" keeps that order, apple then banana; cherry has no "a".
        sv.setQuery("a", false);
        assertEquals("apple banana", inputs(list));
        sv.setQuery("a", true);
        assertEquals("apple banana", inputs(list));
        // Changing the sort keeps the query: only apple and banana remain, now Z to A, and the
        // counter still reads 2.
        sp.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("banana apple", inputs(list));
        assertEquals(counter(2), ((TextView) a.findViewById(R.id.txt_history_counter)).getText().toString());
    }

    // Job 15: clear all only after the confirm dialog's OK; favorites stay.
    @Test
    public void clearAll() {
        HistoryActivity a = launch();
        ListView list = a.findViewById(R.id.list_history);
        a.findViewById(R.id.img_delete).performClick();
        // Cancelling deletes nothing, and all three type 1 rows remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, db.queryTranslations("", "created_date", "DESC").size());
        a.findViewById(R.id.img_delete).performClick();
        // OK empties the list and the counter. The single favorite from fill survives in the
        // database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(counter(0), ((TextView) a.findViewById(R.id.txt_history_counter)).getText().toString());
        assertEquals(0, db.queryTranslations("", "created_date", "DESC").size());
        assertEquals(1, db.queryFavorites("", "created_date", "DESC").size());
    }

    // Job 15: a tapped Uzbek-Turkish row opens on the main screen with its pair and both texts over
    // the stored ones, and translates there in its direction; a recreation keeps that pair, or the
    // one swapped to there; back finishes.
    @Test
    public void rowOpensMainAndBackFinishes() throws Exception {
        TranslationServer.start();
        // A stored tr to uz pair and an old original text are set, so the opened row has to
        // override both.
        ctx.getSharedPreferences("LanguagePrefs", 0).edit().putString("FROM_LANGUAGE", "tr").putString("TO_LANGUAGE", "uz").apply();
        ctx.getSharedPreferences(ctx.getString(R.string.preference_translator_key), 0).edit()
                .putString(ctx.getString(R.string.preference_original_text_key), "eski").apply();
        // An uz to tr row with created_date 9, newer than every seeded row, so it is position 0.
        db.insertHistory("salom", "merhaba", "uz", "tr", 9, 1);
        HistoryActivity a = launch();
        ListView list = a.findViewById(R.id.list_history);
        // The click starts MainActivity. The captured intent is then used to build a real
        // MainActivity.
        list.getAdapter().getView(0, null, list).performClick();
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, in).setup();
        MainActivity main = controller.get();
        // Uzbek as the first label shows that the row's pair replaced the stored tr to uz pair.
        assertEquals("Uzbek", MainActivityTest.text(main, R.id.txt_first_language));
        assertEquals("salom", MainActivityTest.text(main, R.id.edt_input));
        assertEquals("merhaba", MainActivityTest.text(main, R.id.edt_result));
        // Translating "xayr" comes back in Turkish, so the row's direction is used, not only
        // shown.
        MainActivityTest.translate(main, "xayr");
        assertEquals("hoşçakal", MainActivityTest.text(main, R.id.edt_result));
        main = controller.recreate().get();
        assertEquals("Uzbek", MainActivityTest.text(main, R.id.txt_first_language));
        // Tapping the first label swaps the pair, and the next recreation must keep the swapped
        // pair with Turkish first.
        main.findViewById(R.id.txt_first_language).performClick();
        main = controller.recreate().get();
        assertEquals("Turkish", MainActivityTest.text(main, R.id.txt_first_language));
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    // Job 15 on Favorites: only type 2 rows with counter; a search keeps the sort; clear all removes
    // favorites, keeps history.
    @Test
    public void favoritesScreen() {
        // fill brings the favorite "fav" with created_date 4. Adding ayva 6 and armut 5 gives
        // three favorites, newest first: ayva, armut, fav.
        fill();
        db.insertHistory("ayva", "behi", "tr", "uz", 6, 2);
        db.insertHistory("armut", "nok", "tr", "uz", 5, 2);
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_favorite);
        assertEquals("ayva armut fav", inputs(list));
        assertEquals(counter(3), ((TextView) a.findViewById(R.id.txt_favorite_counter)).getText().toString());
        ((Spinner) a.findViewById(R.id.spinner_sort_by)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) a.findViewById(R.id.sv_search_favorite)).setQuery("a", false);
        assertEquals("armut ayva fav", inputs(list));
        // Clearing on this screen removes the three favorites and leaves the three type 1 rows
        // from fill.
        a.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(counter(0), ((TextView) a.findViewById(R.id.txt_favorite_counter)).getText().toString());
        assertEquals(3, db.queryTranslations("", "created_date", "DESC").size());
    }
}
