/*
 * Handles option-menu picks for an activity that hosts a WebView: reload the page, show an about
 * dialog with the app name and installed version, or ask before exiting. handleMenuSelect returns
 * true for the three ids it knows and false for any other, so the caller can fall back to its
 * default handling.
 */
package com.selravio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.webkit.WebView;

import com.selravio.app.dialog.Aboutlistener;
import com.selravio.app.dialog.Exitlistener;

public class Mainmenu {
    Activity activity;

    public Mainmenu(Activity a) {
        activity = a;
    }

    public boolean handleMenuSelect(MenuItem item, WebView webView) {
        int id = item.getItemId();
        if (id == R.id.reload) {
            webView.reload();
            return true;
        } else if (id == R.id.about) {
            // Stays empty if the package lookup fails, so the message then reads as the app name
            // followed by " v" alone.
            String versionName = "";
            try {
                versionName = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.about)
                    .setMessage(activity.getString(R.string.app_name) + " v" + versionName)
                    .setPositiveButton(android.R.string.ok, new Aboutlistener())
                    .show();
            return true;
        } else if (id == R.id.exit) {
            // The same Exitlistener instance is given to both the Yes and the No button.
            Exitlistener exitlistener = new Exitlistener(activity);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.dialog_message)
                    .setPositiveButton(R.string.yes, exitlistener)
                    .setNegativeButton(R.string.no, exitlistener)
                    .show();
            return true;
        }
        // False tells the caller that this item was not handled here.
        return false;
    }
}
