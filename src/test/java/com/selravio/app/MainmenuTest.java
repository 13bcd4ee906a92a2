/*
 * Drives the options menu of a launched Webview activity through reload, about and exit. It checks
 * the WebView's reload count, the about dialog's message, and that only the exit dialog's positive
 * button finishes the activity.
 */
package com.selravio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {

    /**
     * Asserts that the item was handled, then returns the latest dialog shown so far; for reload
     * that is not a new dialog.
     */
    private static AlertDialog select(Webview activity, Menu menu, int id) {
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work posted by the click on the main looper before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reloadAboutAndExitFromTheOptionsMenu() {
        Webview activity = WebviewTest.launch();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The menu is expected to hold exactly reload, about and exit.
        assertEquals(3, menu.size());

        select(activity, menu, R.id.reload);
        assertEquals(1, WebviewTest.web(activity).getReloadInvocations());

        AlertDialog about = select(activity, menu, R.id.about);
        // The message is the app name, then " v", then the versionName of the build under test.
        assertEquals("Portal v1.0", shadowOf(about).getMessage().toString());
        click(about, DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());

        AlertDialog exit = select(activity, menu, R.id.exit);
        // The negative button leaves the activity running, so exit is picked again to test the
        // positive button.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        exit = select(activity, menu, R.id.exit);
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
