package com.selravio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.selravio.photoeditorlib.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Null after a cancel; called tells that case apart from a callback that never ran.
     */
    private Uri[] received;
    private boolean called;
    /**
     * Stands in for the page's file input: it records whatever Webview passes back.
     */
    private final ValueCallback<Uri[]> chooser = new ValueCallback<Uri[]>() {
        public void onReceiveValue(Uri[] value) {
            called = true;
            received = value;
        }
    };

    /** Plays the photo editor: answers the MenuActivity that the Webview started with the given result. */
    private static void editorReturns(Webview activity, int resultCode, Uri image) {
        // Checks that the activity started for result is MenuActivity, then answers it with a data
        // intent only when an image is given.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), editor.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor.intent, resultCode,
                image == null ? null : new Intent().setData(image));
    }

    @Test
    public void uploadLinkLoadsTheUploadPageClicksTheFieldAndHandsOnTheImage() throws Exception {
        Webview activity = WebviewTest.launch();
        String uploadUrl = "https://www.portal.example/upload";
        assertTrue(WebviewTest.web(activity).getWebViewClient()
                .shouldOverrideUrlLoading(activity.mWebView, "upload://x#" + uploadUrl + "#owner's%20photo"));
        File image = File.createTempFile("image", ".jpg");
        editorReturns(activity, Activity.RESULT_OK, Uri.fromFile(image));
        // After an OK result, the upload page is loaded and the central progress bar is shown.
        assertEquals(uploadUrl, WebviewTest.web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.rltCenteralProgressbar.getVisibility());

        // When the page finishes, a javascript: URL clicks the field found by its decoded name;
        // the apostrophe sits inside double quotes.
        WebviewTest.web(activity).getWebViewClient().onPageFinished(activity.mWebView, uploadUrl);
        assertEquals("javascript:document.getElementsByName(\"owner's photo\")[0].click();",
                WebviewTest.web(activity).getLastLoadedUrl());
        WebviewTest.web(activity).getWebChromeClient().onShowFileChooser(activity.mWebView, chooser, null);
        // The chooser that this click opens gets the edited image's file: Uri as it came back.
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, received);
    }

    @Test
    public void fileFieldGetsTheEditedImageOrNullWhenCancelled() throws Exception {
        Webview activity = WebviewTest.launch();
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The picked content: Uri can be read only through this registered stream.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        WebviewTest.web(activity).getWebChromeClient().onShowFileChooser(activity.mWebView, chooser, null);
        editorReturns(activity, Activity.RESULT_OK, picked);
        File copy = new File(received[0].getPath());
        // The test expects a copy in the cache dir that holds the provider's bytes.
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // Reset so that the cancel case can show the callback really ran.
        called = false;
        WebviewTest.web(activity).getWebChromeClient().onShowFileChooser(activity.mWebView, chooser, null);
        editorReturns(activity, Activity.RESULT_CANCELED, null);
        assertTrue(called);
        // A cancelled editor gives the callback null, so the page's chooser is not left waiting.
        assertNull(received);
    }

    /** A media provider whose rows name a file in MediaStore's data column. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test sets the path that each query returns.
         */
        static String data;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // "_data" is the value of MediaStore.MediaColumns.DATA, which getPath asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{data});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void getPathGivesTheFileOrTheMediaStoreDataColumn() throws Exception {
        File image = File.createTempFile("image", ".jpg");
        // A file: Uri gives its own path back.
        assertEquals(image.getPath(), MediaUtility.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(image)));

        // Registers the provider under the authority used by the content: Uri below.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        MediaProvider.data = image.getPath();
        // A readable path in the data column is returned directly, without a cache copy.
        assertEquals(image.getPath(), MediaUtility.getPath(RuntimeEnvironment.getApplication(),
                Uri.parse("content://media.test/images/1")));
    }
}
