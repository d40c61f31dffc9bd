/*
 * Draws sort options in a spinner, with the same row used for the closed spinner and its
 * drop-down. buildView inflates a fresh sortby_spinner_item row on every call, ignoring any
 * recycled view, and fills it with the option's label and an icon looked up by name.
 */
package app.translator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetix.turkishuzbektranslator.R;

import java.util.ArrayList;

public class SortOptionAdapter extends ArrayAdapter<String>  {
    private Activity activity; 
    /**
     * Held raw; each entry is cast to SortOption when a row is built, so it must contain only
     * SortOption objects.
     */
    private ArrayList data; 
    public Resources resources;
    SortOption currentOption = null;
    LayoutInflater inflater;
    public SortOptionAdapter(Activity activitySpinner, int textViewSpinnerResourceId,ArrayList objects, Resources resLocal){
        super(activitySpinner,textViewSpinnerResourceId,objects); 
        activity = activitySpinner; 
        data     = objects; 
        resources = resLocal;
        /* Layout inflator to call external xml layout () */ 
        inflater       = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
public View buildView(int position, View item, ViewGroup parent) {
    item = inflater.inflate(R.layout.sortby_spinner_item, parent, false);
    currentOption =null;

        // currentOption is a shared field overwritten on each call; it only ever reflects the row
        // built last.
        currentOption = (SortOption)data.get(position);
        ImageView icon = item.findViewById(R.id.sort_image);
        TextView sortBy = item.findViewById(R.id.sort_by);
        sortBy.setText(currentOption.getLabel());
        // Looks up a drawable in this app's package by the option's icon name. getIdentifier
        // returns 0 when no drawable of that name exists.
        int iconId = resources.getIdentifier(activity.getPackageName()+":drawable/"+currentOption.getIconName(),null,null);
        // For icon name "ic_date" the looked-up name is the package name followed by
        // ":drawable/ic_date".
        icon.setImageResource(iconId);
    return item;
	}
@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
     return buildView(position, convertView, parent);
}
@Override
public View getView(int position, View convertView, ViewGroup parent)  
{
	return buildView(position, convertView, parent);
}
}
