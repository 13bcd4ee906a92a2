/*
 * Walks the rating prompt through its limits by launching Webview again and again against the same
 * "ratethisapp" preferences. Between launches it backdates the stored first-launch time, so that
 * the day limit can be crossed without waiting.
 */
package com.selravio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatethisappTest {

    private static AlertDialog launchAndGetPrompt() {
        // Clears earlier dialogs so that a null result really means no prompt was shown on this
        // launch.
        ShadowAlertDialog.reset();
        WebviewTest.launch();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void asksAfterEnoughLaunchesAndDaysUntilRatedOrDeclined() {
        // Launches one to four are below the five-launch limit.
        for (int i = 0; i < 4; i++) {
            assertNull(launchAndGetPrompt());
        }
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ratethisapp", Context.MODE_PRIVATE);
        // The fifth launch meets the count, but with only two days passed it still gives no
        // prompt.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).apply();
        assertNull(launchAndGetPrompt());

        // Four days back and a sixth launch meet both limits.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L).apply();
        AlertDialog prompt = launchAndGetPrompt();
        // "Later" leaves the flag unset, so the next launch prompts again.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        prompt = launchAndGetPrompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store Intent carries this app's package id.
        assertEquals("market://details?id=com.selravio.app", store.getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // With the flag set, later launches show no prompt.
        assertNull(launchAndGetPrompt());
    }
}
