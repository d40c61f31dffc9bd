/*
 * A plain view whose background is a back-arrow drawable picked once, at construction, from the
 * configured layout direction. Right-to-left gets the back_rtl variant; any other direction gets
 * the default back drawable.
 */
package customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tornetix.turkishuzbektranslator.R;

/**
 * For proper rtl ui
 */
public class CustomBackIcon extends View {

    public CustomBackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);
    }

    private void applyBackground(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The direction is read only here in the constructor path, so a direction change
        // afterwards keeps the old arrow until a new view is created.
        if (isLayoutRtl(context)) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back_rtl));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
        }
    }

    private boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
    }
}
