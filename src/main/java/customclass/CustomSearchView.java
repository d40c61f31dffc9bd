/*
 * Restyles the platform SearchView right after construction by finding its internal child views
 * through framework ids and changing them in place. styleSearchView caps the width against the
 * screen, tints the search button, resizes and replaces the close icon, and collapses the
 * magnifier icon. It then tries to swap the text cursor drawable through reflection on a private
 * TextView field. The same text, hint and layout setup runs after the try statement on every path;
 * when the reflection fails it also runs once inside the matching catch. The context saved at
 * construction is used for resource lookups and the text appearance.
 */
package customclass;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tornetix.turkishuzbektranslator.R;

import java.lang.reflect.Field;

/**
 * For SearchView customization
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class CustomSearchView extends SearchView {

    //region Variables
    private Context vContext;
    //endregion

    //region Constructors
    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before styleSearchView runs, because that method reads
        // resources and applies the text appearance through it.
        vContext = context;
        styleSearchView();
    }
    //endregion


    //region Public Methods
    public void styleSearchView() {
        // The maximum width is the screen width in pixels minus an offset dimension. For example,
        // a 1080 px screen and a 48 px offset give 1032. getDimension returns a float in pixels,
        // and the int cast truncates any fraction.
        setMaxWidth(getScreenWidth(vContext) - (int) getResources().getDimension(R.dimen.offset_search_box));
        //Get icons
        int magnifyIconId = vContext.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // getIdentifier resolves each framework id by its full name at run time and returns 0 when
        // the name does not resolve; every use of the views found below assumes each lookup
        // succeeded.
        int searchTextId = vContext.getResources().getIdentifier("android:id/search_src_text", null, null);
        int closeBtnId = vContext.getResources().getIdentifier("android:id/search_close_btn", null, null);
        int searchPlateId = vContext.getResources().getIdentifier("android:id/search_plate", null, null);
        int editFrameId = vContext.getResources().getIdentifier("android:id/search_edit_frame", null, null);
        int searchBtnId = vContext.getResources().getIdentifier("android:id/search_button", null, null);

        //Get views
        ImageView searchMagIcon = findViewById(magnifyIconId);
        // These lookups search this SearchView's own children, which the superclass constructor
        // has already inflated from its layout.
        View searchPlate = findViewById(searchPlateId);
        LinearLayout searchEditFrame = findViewById(editFrameId);
        ImageView closeButton = findViewById(closeBtnId);
        AutoCompleteTextView searchTextView = findViewById(searchTextId);
        ImageView searchBtnIcon = findViewById(searchBtnId);

        //Customize Views
        searchBtnIcon.setColorFilter(getResources().getColor(R.color.search_icon));
        // The close button gets a fixed size: width from close_icon_width and height from
        // search_icon_height, centered in its parent. These params assume the parent lays out with
        // LinearLayout params.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.close_icon_width),
                (int)getResources().getDimension(R.dimen.search_icon_height));
        closeParams.gravity = Gravity.CENTER;
        closeButton.setLayoutParams(closeParams);
        // The platform close drawable is replaced with the app's own, which is drawn inside the
        // size set just above.
        closeButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
        //Get rid of magnify icon
        LinearLayout.LayoutParams magnifyParams = new LinearLayout.LayoutParams(0, 0);
        // The magnifier is cleared three ways: no drawable, zero-size params and GONE. Even if
        // something makes it visible again, it has no image and takes no space.
        searchMagIcon.setImageDrawable(null);
        searchMagIcon.setLayoutParams(magnifyParams);
        searchMagIcon.setVisibility(View.GONE);

        //This block is for changing cursor color
        try {
            // A missing field raises NoSuchFieldException; a refused assignment raises
            // IllegalArgumentException or IllegalAccessException. Each of these goes to one of the
            // catches below.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // The drawable resource id is written into this text view's field only, so other
            // TextViews keep their cursor.
            f.set(searchTextView, R.drawable.cursor_search);
        } catch (NoSuchFieldException e) {
            // This copy of the styling runs and then the same steps run again after the try
            // statement, so the final state is whatever the later copy sets.
            e.printStackTrace();
            // The option string goes to the input method as a private option; its effect depends
            // on the keyboard in use.
            searchTextView.setPrivateImeOptions("disableEmoticonInput=true");
            // With a threshold of 1, the auto-complete list starts offering suggestions after a
            // single typed character.
            searchTextView.setThreshold(1);
            // The text appearance is applied before the hint color, so a hint color defined in the
            // style is overridden by the explicit color on the next line.
            searchTextView.setTextAppearance(vContext, R.style.SearchViewApperance);
            searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_color));
            searchTextView.setIncludeFontPadding(false);
            // Text too long for the field is cut at the end with an ellipsis instead of scrolling
            // off.
            searchTextView.setEllipsize(TextUtils.TruncateAt.END);
            {
                //add space to front of hint
                Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
                // The icon is sized to a square matching the text size in pixels, so it lines up
                // with the hint; for example, 42 px text gives bounds 0,0 to 42,42. MULTIPLY tints
                // it with the hint color.
                if (searchIcon != null) {
                    final int textSize = (int) searchTextView.getTextSize();
                    searchIcon.setBounds(0, 0, textSize, textSize);
                    searchIcon.setColorFilter(getResources().getColor(R.color.search_hint_color), PorterDuff.Mode.MULTIPLY);
                }
                // The hint starts with two spaces, and the ImageSpan covers only index 0 to 1. The
                // first space is drawn as the icon and the second stays as a gap. For example, a
                // hint text of Find becomes icon, space, Find.
                SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
                ssb.append(getResources().getString(R.string.search_hint_text));
                ssb.setSpan(new ImageSpan(searchIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchTextView.setHint(ssb);
            }

            {//Make search widget as a search box
                // The edit frame and the plate are stretched to fill their parents in both
                // directions, so the text field fills the whole widget like a box.
                LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchEditFrame.setLayoutParams(searchEditFrameParams);

                LinearLayout.LayoutParams searchPlateParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchPlate.setLayoutParams(searchPlateParams);
            }
        } catch (IllegalArgumentException e) {
            // Handles the field being found but the integer value being rejected, in the same way
            // as the missing-field case.
            e.printStackTrace();
            searchTextView.setPrivateImeOptions("disableEmoticonInput=true");
            searchTextView.setThreshold(1);
            searchTextView.setTextAppearance(vContext, R.style.SearchViewApperance);
            searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_color));
            searchTextView.setIncludeFontPadding(false);
            searchTextView.setEllipsize(TextUtils.TruncateAt.END);
            {
                //add space to front of hint
                Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
                if (searchIcon != null) {
                    final int textSize = (int) searchTextView.getTextSize();
                    searchIcon.setBounds(0, 0, textSize, textSize);
                    searchIcon.setColorFilter(getResources().getColor(R.color.search_hint_color), PorterDuff.Mode.MULTIPLY);
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
                ssb.append(getResources().getString(R.string.search_hint_text));
                ssb.setSpan(new ImageSpan(searchIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchTextView.setHint(ssb);
            }

            {//Make search widget as a search box
                LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchEditFrame.setLayoutParams(searchEditFrameParams);

                LinearLayout.LayoutParams searchPlateParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchPlate.setLayoutParams(searchPlateParams);
            }
        } catch (IllegalAccessException e) {
            // Handles access to the private field being refused, in the same way as the other two
            // failures.
            e.printStackTrace();
            searchTextView.setPrivateImeOptions("disableEmoticonInput=true");
            searchTextView.setThreshold(1);
            searchTextView.setTextAppearance(vContext, R.style.SearchViewApperance);
            searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_color));
            searchTextView.setIncludeFontPadding(false);
            searchTextView.setEllipsize(TextUtils.TruncateAt.END);
            {
                //add space to front of hint
                Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
                if (searchIcon != null) {
                    final int textSize = (int) searchTextView.getTextSize();
                    searchIcon.setBounds(0, 0, textSize, textSize);
                    searchIcon.setColorFilter(getResources().getColor(R.color.search_hint_color), PorterDuff.Mode.MULTIPLY);
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
                ssb.append(getResources().getString(R.string.search_hint_text));
                ssb.setSpan(new ImageSpan(searchIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchTextView.setHint(ssb);
            }
            {//Make search widget as a search box
                LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchEditFrame.setLayoutParams(searchEditFrameParams);

                LinearLayout.LayoutParams searchPlateParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                searchPlate.setLayoutParams(searchPlateParams);
            }
        }


        // This is the styling that runs on every path, whether or not the cursor reflection
        // succeeded, and it sets the final hint, text style and layout.
        searchTextView.setPrivateImeOptions("disableEmoticonInput=true");
        searchTextView.setThreshold(1);
        searchTextView.setTextAppearance(vContext, R.style.SearchViewApperance);
        searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        searchTextView.setIncludeFontPadding(false);
        searchTextView.setEllipsize(TextUtils.TruncateAt.END);
        {
            //add space to front of hint
            Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
            if (searchIcon != null) {
                final int textSize = (int) searchTextView.getTextSize();
                searchIcon.setBounds(0, 0, textSize, textSize);
                searchIcon.setColorFilter(getResources().getColor(R.color.search_hint_color), PorterDuff.Mode.MULTIPLY);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
            ssb.append(getResources().getString(R.string.search_hint_text));
            ssb.setSpan(new ImageSpan(searchIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchTextView.setHint(ssb);
        }

        {//Make search widget as a search box
            // These params replace whatever the SearchView layout gave the edit frame and the
            // plate, and they assume both parents accept LinearLayout params.
            LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            searchEditFrame.setLayoutParams(searchEditFrameParams);

            LinearLayout.LayoutParams searchPlateParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            searchPlate.setLayoutParams(searchPlateParams);
        }
    }

    /**
     * Returns the display width in pixels from the context's resources, which follows the current
     * orientation. Because it is read only during construction, the width cap is not updated
     * later.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    //endregion
}
