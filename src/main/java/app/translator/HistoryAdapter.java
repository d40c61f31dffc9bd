/*
 * Shows translation history rows in a list and filters them by the text that was entered. The
 * adapter keeps two lists: items, the full list passed in, and filteredItems, which getCount,
 * getItem and getView read. HistoryFilter builds a new filteredItems from items and then tells the
 * list to redraw. Each row shows the input and translated text in the font named by the
 * language_font string, and tapping a row reopens MainActivity with that entry's languages and
 * texts.
 */
package app.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.tornetix.turkishuzbektranslator.MainActivity;
import com.tornetix.turkishuzbektranslator.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private static class HistoryViewHolder {
        TextView inputText;
        TextView translateText;
    }

    /**
     * Position of the last row bound; it starts at -1 so the first row bound counts as moving down
     * the list.
     */
    private int selectedPosition = -1;
    private ArrayList<HistoryItem> items;
    private ArrayList<HistoryItem> filteredItems;
    Context context;

    public HistoryAdapter(ArrayList<HistoryItem> data, Context context) {
        super(context, R.layout.history_item, data);
        this.items = data;
        // filteredItems is a separate copy, so entries added to data later appear only after the
        // filter runs again.
        filteredItems = new ArrayList<>();
        filteredItems.addAll(data);
        this.context = context;
    }
    HistoryFilter filter;

    @Override
    public Filter getFilter() {
        // Created once and reused, so every caller gets the same filter.
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    private class HistoryFilter extends Filter {
        HistoryAdapter adapter = HistoryAdapter.this;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = adapter.items;
                // The full list object itself is handed back, so after publishResults
                // filteredItems and items are the same list.
                results.count = adapter.items.size();
            } else {
                // We perform filtering operation
                List<HistoryItem> nHistoryList = new ArrayList<HistoryItem>();

                for (int i = 0; i < adapter.items.size(); i++) {
                    // The match is a case-insensitive substring test on the input text only:
                    // constraint "ab" keeps "xAbc" because both sides become upper case.
                    if (adapter.items.get(i).getInputText().toUpperCase().contains(constraint.toString().toUpperCase()))
                        nHistoryList.add(adapter.items.get(i));
                }

                results.values = nHistoryList;
                results.count = nHistoryList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            adapter.filteredItems = (ArrayList<HistoryItem>) results.values;
            // Under the platform's Filter, performFiltering runs off the main thread and this
            // method runs on it, so the list is swapped and redrawn on the UI thread.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public HistoryItem getItem(int pos) {
        return getEntry(pos);
    }

    public HistoryItem getEntry(int pos) {
        return this.filteredItems.get(pos);
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position in the filtered list, so it changes when the filter does.
        return pos;
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        HistoryViewHolder holder = null;
        final HistoryItem item = getEntry(pos);
        // Only a freshly inflated row gets animated
        View inflatedRow = null;
        // A newly inflated row gets a holder; a recycled row reuses its own. Every row gets this
        // position's click listener and text.
        if (row == null) {
            holder = new HistoryViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflatedRow = inflater.inflate(R.layout.history_item, parent, false);
            holder.inputText = inflatedRow.findViewById(R.id.list_item_input_text);
            holder.translateText = inflatedRow.findViewById(R.id.list_item_translate_text);
            inflatedRow.setTag(holder);
            row = inflatedRow;
        } else {
            holder = (HistoryViewHolder) row.getTag();
        }

        // The listener captures the item at the position the row is shown for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, MainActivity.class);
                // NEW_TASK lets the start work when context is not an activity; CLEAR_TOP removes
                // any activities that sit above an existing MainActivity in its task.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("FROM_LANGUAGE", item.getFromLanguage());
                in.putExtra("TO_LANGUAGE", item.getToLanguage());
                in.putExtra("INPUT_TEXT", item.getInputText());
                in.putExtra("TRANSLATE_TEXT", item.getTranslateText());
                safedkStartActivity(context, in);
            }

            public static void safedkStartActivity(Context context, Intent intent) {
                // Logs a fixed message, ignores a null intent and otherwise starts the activity.
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null)
                    return;
                context.startActivity(intent);
            }
        });
        // Direction follows scrolling: after position 3 was bound, binding 4 picks up_from_bottom
        // and binding 2 picks down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (pos > selectedPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        if (inflatedRow != null) {
            inflatedRow.startAnimation(animation);
        }
        // Recorded for every bound row, recycled or not, so the next direction is compared with
        // it.
        selectedPosition = pos;

        if (holder != null) {
            String lang = context.getResources().getString(R.string.language_font);
            // The typeface is created from assets on every bind, using the asset path held in the
            // language_font string.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), lang);

            holder.inputText.setTypeface(tf);
            holder.translateText.setTypeface(tf);
            holder.inputText.setText(item.getInputText());
            holder.translateText.setText(item.getTranslateText());
        }
        return row;
    }

}
