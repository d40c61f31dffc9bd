package com.tornetix.turkishuzbektranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    // Job 16: the picked size is stored, shown, checked next time, and the main screen applies it on resume; back closes.
    @Test
    public void textSizeIsStoredShownAndUsed() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView shown = s.findViewById(R.id.txt_textsize);
        assertEquals("18", shown.getText().toString());
        s.findViewById(R.id.ll_textsize).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals("24", shown.getText().toString());
        assertEquals(24, s.getSharedPreferences(s.getString(R.string.preference_translator_key), Context.MODE_PRIVATE)
                .getInt(s.getString(R.string.preference_textsize_key), 0));
        s.findViewById(R.id.ll_textsize).performClick();
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        main.pause().stop().restart().start().resume();
        EditText input = main.get().findViewById(R.id.edt_input);
        assertEquals(24 * s.getResources().getDisplayMetrics().scaledDensity, input.getTextSize(), 0.01);
        s.findViewById(R.id.img_back).performClick();
        assertTrue(s.isFinishing());
    }
}
