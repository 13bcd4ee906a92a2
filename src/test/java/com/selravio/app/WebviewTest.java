/*
 * Robolectric tests for the Webview activity. They cover launch settings, the two progress bars,
 * URL routing, reloading after an HTTP error, downloads, geolocation prompts, incoming intents
 * with URL sanitizing and the CSP parameter, the openURL extra, and back navigation. The launch
 * and web helpers are shared with the other test classes in this package.
 */
package com.selravio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravio.photoeditorlib.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    /**
     * The URL a fresh launch loads first; other tests use it as the "nothing new was loaded"
     * value.
     */
    static final String PORTAL = "https://www.portal.example?app=android";

    static Webview launch() {
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Webview.class).setup().get();
    }

    /**
     * The shadow records loaded URLs, the installed clients and listeners, and reload and goBack
     * calls.
     */
    static ShadowWebView web(Webview activity) {
        return shadowOf(activity.mWebView);
    }

    @Test
    public void launchLoadsThePortalWithItsSettings() {
        Webview activity = launch();
        WebSettings settings = activity.mWebView.getSettings();
        assertEquals(PORTAL, web(activity).getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertTrue(((RoboWebSettings) settings).getGeolocationEnabled());
        // The app adds this suffix to the WebView's default user agent.
        assertTrue(settings.getUserAgentString().endsWith(" Android Portal App v1.0"));
    }

    @Test
    public void progressBarFollowsThePageAndBothHideAtHundred() {
        Webview activity = launch();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        chrome.onProgressChanged(activity.mWebView, 40);
        assertEquals(40, activity.loadingProgressBar.getProgress());
        assertEquals(View.VISIBLE, activity.loadingProgressBar.getVisibility());

        // Made visible by hand to check that progress 100 hides the central bar as well.
        activity.rltCenteralProgressbar.setVisibility(View.VISIBLE);
        chrome.onProgressChanged(activity.mWebView, 100);
        assertEquals(View.GONE, activity.loadingProgressBar.getVisibility());
        assertEquals(View.GONE, activity.rltCenteralProgressbar.getVisibility());
    }

    @Test
    public void linksStayOpenOutsideClearCacheOrStartTheEditor() {
        Webview activity = launch();
        WebView view = activity.mWebView;
        WebViewClient client = web(activity).getWebViewClient();

        // False means the WebView loads the URL itself; portal pages and Google sign-in stay
        // inside the app.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.portal.example/news"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://accounts.google.com/signin"));

        // A "google" in the query does not count; the URL opens outside the app as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/page?via=google"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page?via=google", outside.getDataString());

        CookieManager.getInstance().setCookie("https://www.portal.example", "session=1");
        assertTrue(client.shouldOverrideUrlLoading(view, "deletecache://portal"));
        assertTrue(web(activity).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie("https://www.portal.example"));

        assertTrue(client.shouldOverrideUrlLoading(view, "upload://x#https://www.portal.example/up#photo"));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A minimal request for onReceivedHttpError in which only the URL and the main-frame flag
     * vary.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void httpErrorLoadsThePageAgainOnce() {
        Webview activity = launch();
        WebViewClient client = web(activity).getWebViewClient();
        // An error on a sub-resource reloads nothing, so the last URL is still the portal.
        client.onReceivedHttpError(activity.mWebView, request("https://www.portal.example/logo.png", false), null);
        assertEquals(PORTAL, web(activity).getLastLoadedUrl());

        String failed = "https://www.portal.example/broken";
        // A main-frame error loads the failed URL once more.
        client.onReceivedHttpError(activity.mWebView, request(failed, true), null);
        assertEquals(failed, web(activity).getLastLoadedUrl());
        // about:blank marks the point after which any further load would show up.
        activity.mWebView.loadUrl("about:blank");
        // the page fails again on its second load: no endless reloading
        client.onReceivedHttpError(activity.mWebView, request(failed, true), null);
        assertEquals("about:blank", web(activity).getLastLoadedUrl());
    }

    @Test
    public void downloadIsEnqueuedAndOpenedWhenComplete() throws Exception {
        Webview activity = launch();
        String url = "https://www.portal.example/files/report";
        CookieManager.getInstance().setCookie(url, "session=1");
        // The filename in the content disposition, report.pdf, becomes the name of the file in the
        // Download folder.
        web(activity).getDownloadListener().onDownloadStart(url, "agent",
                "attachment; filename=\"report.pdf\"; size=100", "application/pdf", 100);

        DownloadManager dm = (DownloadManager) activity.getSystemService(Webview.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        // Headers are expected in this order: the URL's cookies, the user agent, then the page URL
        // as referer.
        assertEquals("[Pair{Cookie session=1}, Pair{User-Agent agent}, Pair{Referer " + url + "}]",
                request.getRequestHeaders().toString());
        // A progress dialog stays up while the download runs.
        assertTrue(activity.pr.isShowing());

        // Waits at most 200 × 10 ms = 2 s for filepath to be set before sending the broadcast.
        for (int i = 0; i < 200 && activity.filepath == null; i++) {
            Thread.sleep(10);
        }
        // The completion broadcast should open the file with its MIME type and close the progress
        // dialog.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(request.getDestination(), open.getData());
        assertEquals("application/pdf", open.getType());
        assertFalse(activity.pr.isShowing());
    }

    @Test
    public void locationPromptIsGrantedToThePortalOnly() {
        Webview activity = launch();
        final boolean[] granted = new boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                granted[0] = allow;
            }
        };
        // Only the portal's origin is granted location.
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.portal.example", callback);
        assertTrue(granted[0]);
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", callback);
        assertFalse(granted[0]);
    }

    @Test
    public void pushedOrLinkedUrlIsSanitizedAndGetsTheCspParameter() {
        ActivityController<Webview> controller = Robolectric.buildActivity(Webview.class).setup();
        // The expected CSP value, percent-encoded as it appears in the query.
        String csp = Uri.encode("default-src 'self'; script-src 'self' 'unsafe-inline'; object-src 'none';"
                + " style-src 'self' 'unsafe-inline'; img-src 'self'; media-src 'self'; frame-src 'none';"
                + " font-src 'self'; connect-src 'self';");

        // The URL already has a query, so the parameter is appended with &.
        controller.newIntent(new Intent().putExtra("ONESIGNAL_URL", "https://www.portal.example/news?id=5"));
        assertEquals("https://www.portal.example/news?id=5&CSP_HEADER=" + csp,
                web(controller.get()).getLastLoadedUrl());

        // The angle brackets are stripped, and ? starts the query because the URL had none.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/a<b>")));
        assertEquals("https://www.portal.example/ab?CSP_HEADER=" + csp, web(controller.get()).getLastLoadedUrl());

        // A value that is not a URL is ignored, so the last loaded URL stays the same.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("no url")));
        assertEquals("https://www.portal.example/ab?CSP_HEADER=" + csp, web(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void openUrlExtraOpensOutside() {
        // An openURL extra in the launching intent opens that URL outside the app.
        Intent start = new Intent().putExtra("openURL", "https://elsewhere.example/offer");
        Webview activity = Robolectric.buildActivity(Webview.class, start).setup().get();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/offer", outside.getDataString());
    }

    @Test
    public void backGoesBackThenAsksToExit() {
        Webview activity = launch();
        // While the WebView has history, back steps back in the page.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());

        web(activity).setCanGoBack(false);
        // Without history, back shows the exit dialog; "no" keeps the activity, "yes" finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
