/*
 * Checks how HistoryDatabaseHelper keeps rows of type 1, read as translations, apart from rows of
 * type 2, read as favorites. It also checks its sort and search and the filter and row recycling
 * of HistoryAdapter. In insertHistory the fifth argument is the value sorted as created_date and
 * the sixth is the row type, as the orders asserted below show. Results are compared as
 * space-joined input texts, so list order is part of every check.
 */
package app.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornetix.turkishuzbektranslator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own context and
     * helper.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    HistoryDatabaseHelper db = new HistoryDatabaseHelper(ctx);

    /**
     * Joins input texts with single spaces in list order and trims the trailing space. An empty
     * list gives the empty string, which the search check below expects.
     */
    String inputs(ArrayList<HistoryItem> items) {
        StringBuilder s = new StringBuilder();
        for (HistoryItem i : items) s.append(i.getInputText()).append(' ');
        return s.toString().trim();
    }

    // Rule: type 1 and type 2 rows are kept apart; clearing translations keeps favorites.
    @Test
    public void typeSplit() {
        // One type 1 row and one type 2 row, so each query can only return its own type.
        db.insertHistory("t", "x", "tr", "uz", 1, 1);
        db.insertHistory("f", "y", "tr", "uz", 2, 2);
        assertEquals("t", inputs(db.queryTranslations("", "created_date", "DESC")));
        assertEquals("f", inputs(db.queryFavorites("", "created_date", "DESC")));
        // Expects 1, matching the single type 1 row. The favorite must still be listed afterwards.
        assertEquals(1, (int) db.deleteTranslations());
        assertEquals(0, db.queryTranslations("", "created_date", "DESC").size());
        assertEquals("f", inputs(db.queryFavorites("", "created_date", "DESC")));
    }

    // Rule: favorites order by date or name both ways, and the search matches anywhere in the input.
    @Test
    public void favoritesOrderAndSearch() {
        db.insertHistory("kitob", "book", "tr", "uz", 2, 2);
        db.insertHistory("olma", "apple", "tr", "uz", 3, 2);
        db.insertHistory("suv", "water", "tr", "uz", 1, 2);
        // By created_date descending: olma 3, kitob 2, suv 1. Ascending reverses it.
        assertEquals("olma kitob suv", inputs(db.queryFavorites("", "created_date", "DESC")));
        assertEquals("suv kitob olma", inputs(db.queryFavorites("", "created_date", "ASC")));
        // Sorting by input_text is alphabetical: kitob, olma, suv, and descending gives the
        // reverse.
        assertEquals("kitob olma suv", inputs(db.queryFavorites("", "input_text", "ASC")));
        assertEquals("suv olma kitob", inputs(db.queryFavorites("", "input_text", "DESC")));
        // "it" sits inside "kitob", so the match is not anchored at the start of the input.
        assertEquals("kitob", inputs(db.queryFavorites("it", "created_date", "DESC")));
        // "water" appears only as a translation text, so the search looks at input text alone and
        // finds nothing.
        assertEquals("", inputs(db.queryFavorites("water", "created_date", "DESC")));
    }

    // Rule: the adapter filter matches input text ignoring case; an empty constraint shows all rows.
    @Test
    public void adapterFilter() throws InterruptedException {
        HistoryAdapter adapter = new HistoryAdapter(items("Banana", "apple", "cherry"), ctx);
        // "AN" matches only "Banana", ignoring case. The Filter computes off the main thread and
        // publishes through the main looper, so settle waits before the count is read.
        adapter.getFilter().filter("AN");
        settle(adapter, 1);
        assertEquals("Banana", adapter.getItem(0).getInputText());
        adapter.getFilter().filter("");
        settle(adapter, 3);
        assertEquals(3, adapter.getCount());
    }

    // Rule: a recycled row shows and opens the entry of the position it is shown for.
    @Test
    public void recycledRowShowsAndOpensItsOwnEntry() {
        HistoryAdapter adapter = new HistoryAdapter(items("apple", "banana"), ctx);
        // The row made for position 0 is passed back as convertView for position 1. It must be
        // reused and rebound, including its click target.
        View row = adapter.getView(0, null, null);
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("banana", ((TextView) row.findViewById(R.id.list_item_input_text)).getText().toString());
        row.performClick();
        // The started activity's INPUT_TEXT must be the entry for position 1, not the one the row
        // was first built for.
        assertEquals("banana", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("INPUT_TEXT"));
    }

    ArrayList<HistoryItem> items(String... inputs) {
        ArrayList<HistoryItem> items = new ArrayList<>();
        for (String t : inputs) {
            HistoryItem i = new HistoryItem();
            i.setInputText(t);
            items.add(i);
        }
        return items;
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), and idles the main looper each pass so the
     * filter's published result reaches the adapter. The final assert fails if the expected count
     * never arrives.
     */
    void settle(HistoryAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 100 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, adapter.getCount());
    }
}
