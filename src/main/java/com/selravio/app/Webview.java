package com.selravio.app;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selravio.photoeditorlib.MenuActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Webview extends AppCompatActivity {
    WebView mWebView;
    /**
     * Start page. onPageFinished compares finished URLs to it by exact string equality, and the
     * geolocation prompt compares origins against its host.
     */
    String URL = "https://www.portal.example?app=android";
    ProgressDialog pr;
    ProgressBar loadingProgressBar, loadingTitle;
    RelativeLayout rltCenteralProgressbar;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Single-Uri callback from the openFileChooser overloads, kept until the editor result arrives
     * in onActivityResult.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    /**
     * Array callback from onShowFileChooser. Like the field above, it is cleared after every
     * REQ_PICK_EDIT_IMAGE result.
     */
    private ValueCallback<Uri[]> mFilePathCallback5;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_FILE_PICKER = 1;
    /**
     * Request code passed by startPhotoEditor and checked in onActivityResult.
     */
    private static final int REQ_PICK_EDIT_IMAGE = 100;
    private String mUploadUrl = null;
    /**
     * Name attribute of the form field that onPageFinished clicks on the upload page.
     */
    private String mUploadField = null;
    /**
     * File chosen in the editor while no chooser callback was waiting. The next chooser call
     * consumes it and nulls it.
     */
    private Uri mUploadFileUri = null;
    /**
     * Last main-frame URL retried after an HTTP error, so each URL is retried only once in a row.
     */
    private String mFailedUrl = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQ_PICK_EDIT_IMAGE) {
            if (mFilePathCallback4 != null) {
                // The Uri is null when the editor was cancelled or returned no data. The callback
                // then receives null, which ends the page's file request.
                Uri selectedImage = (intent == null || resultCode != RESULT_OK
                        ? null : intent.getData());
                if (selectedImage !=
                        null) {
                    String path = MediaUtility.getPath(this, selectedImage);
                    Uri uri = Uri.fromFile(new File(path));

                    mFilePathCallback4.onReceiveValue(uri);
                    // Shows the central overlay. onProgressChanged hides it again once a load
                    // reaches 100.
                    rltCenteralProgressbar.setVisibility(View.VISIBLE);
                }
                else {
                    mFilePathCallback4.onReceiveValue(null);
                }
            }
            if (mFilePathCallback5 != null) {
                Uri selectedImage = (intent == null || resultCode != RESULT_OK
                        ? null : intent.getData());
                if (selectedImage !=
                        null) {
                    String path = MediaUtility.getPath(this, selectedImage);
                    Uri uri = Uri.fromFile(new File(path));
                    mFilePathCallback5.onReceiveValue(new Uri[]{uri});
                }
                else {
                    mFilePathCallback5.onReceiveValue(null);
                }
            }
            if (mFilePathCallback4 == null &&
                    mFilePathCallback5 == null) {
                Uri selectedImage = (intent == null || resultCode
                        != RESULT_OK ? null : intent.getData());
                if (selectedImage !=
                        null) {
                    String path = MediaUtility.getPath(this, selectedImage);
                    mUploadFileUri = Uri.fromFile(new File(path));
                    mWebView.loadUrl(mUploadUrl);
                    rltCenteralProgressbar.setVisibility(View.VISIBLE);
                }
            }
            // Clearing both callbacks stops a later result from being sent to a callback that was
            // already answered.
            mFilePathCallback4 = null;
            mFilePathCallback5 = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ratethisapp.app_launched(Webview.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        mWebView = findViewById(R.id.webview);
        rltCenteralProgressbar = findViewById(R.id.rlt_centeral_progressbar);
        mWebView.setHorizontalScrollBarEnabled(false); // Disable horizontal
        // scrollbar
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        setProgressBarVisibility(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // This later call replaces the scroll bar style set a few lines above.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // versionName stays empty if the lookup fails. Version 2.1 appends " Android Portal App
        // v2.1" to the default agent string, and a failed lookup leaves just "v".
        String versionName ="";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String userAgent = mWebView.getSettings().getUserAgentString();
        String newUserAgent = "Android Portal App v" + versionName;
        mWebView.getSettings().setUserAgentString(userAgent + " " + newUserAgent);

        //Allow Geolocation
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        mWebView.loadUrl(URL);
        loadingProgressBar = findViewById(R.id.progressbar_Horizontal);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Log.d("s32", failingUrl);
                Log.d("s32", String.valueOf(errorCode));
                Log.d("s32-Desc", description);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                String url = request.getUrl().toString();
                if (request.isForMainFrame() && !url.equals(mFailedUrl)) {
                    mFailedUrl = url;
                    view.loadUrl(url);
                }
            }

            // Equality is exact, so a start URL with an extra parameter does not reset the upload
            // state.
            public void onPageFinished(WebView view, String url) {
                Log.e("Page Finished:", url);

                super.onPageFinished(view, url);

                if (url.equals(URL)) {
                    mUploadField = null;
                    mUploadUrl = null;
                    mUploadFileUri = null;
                } else if (url.equals(mUploadUrl)) {
                    // Click the upload field so the pending file is handed to it
                    if (mUploadFileUri != null) {
                        // Uri.decode turns an encoded name such as photo%5B%5D into photo[].
                        // JSONObject.quote then makes it a JavaScript string literal. Percent
                        // signs are escaped as %25 because javascript: URLs are percent-decoded
                        // before they run.
                        view.loadUrl("javascript:document.getElementsByName("
                                + JSONObject.quote(Uri.decode(mUploadField)).replace("%", "%25") + ")[0].click();");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /******************* Clear cache and cookies ***************/
                if (url != null && url.contains("deletecache://portal")) {
                    // Cache clearing is followed by switching to LOAD_NO_CACHE. That mode stays in
                    // effect for the rest of this activity.
                    view.clearCache(true);
                    mWebView.clearCache(true);
                    // This will clear the cache of the WebView
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    CookieManager.getInstance().removeAllCookie();

                    return true;
                }
                /**************  Upload through the photo editor   ************/
                else if (url != null && url.startsWith("upload://")) {
                    String urlSource = url.replace("upload://", "");
                    String[] urlArray = urlSource.split("#");
                    mUploadUrl = urlArray[1];
                    mUploadField = urlArray[2];

                    Log.d("TAG", "S File Chooser: ");
                    startPhotoEditor();
                    return true;
                } else if (url != null && String.valueOf(Uri.parse(url).getHost()).matches("(.+\\.)?(portal\\.example|(facebook|live|microsoft|google|linkedin|apple|icloud|itunes)\\.[a-z]+)")) {
                    return false;
                } else {
                    // Non-matching URLs are opened by whatever activity handles ACTION_VIEW for
                    // them.
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }
        });

        //////   ***** Download Listener ****//////
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String
                    contentDisposition, String mimetype, long contentLength) {
                // The page's cookies are forwarded so DownloadManager fetches the file with the
                // same session.
                String cookies = CookieManager.getInstance().getCookie(url);

                // Takes the text after the first '=', cuts it at the first ';' and strips quotes.
                // The header attachment; filename="r.pdf"; size=9 yields r.pdf. Without an '=',
                // indexOf gives -1 and the name becomes the header up to its first ';', such as
                // attachment.
                int indexPosition = contentDisposition.indexOf("=");
                String filename = contentDisposition.substring(indexPosition + 1, contentDisposition.length()).split(";")[0].replace("\"", "").trim();

                pr = new ProgressDialog(Webview.this);
                pr.setMax(100);
                pr.setTitle("Datei herunterladen...");
                pr.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pr.show();

                // Stored for onComplete, which opens the file with this MIME type.
                type = mimetype;
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.allowScanningByMediaScanner();

                request.addRequestHeader("Cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Referer", url);

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                request.setMimeType(mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                Log.e("filename", filename);

                final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The id returned by enqueue lets the polling timer query this one download.
                final long dnid = dm.enqueue(request);

                // The receiver unregisters itself on its first broadcast, so each download
                // registers it again.
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                /***************************Progressbar*****************************/
                myTimer = new Timer();
                // Polls every 10 ms on the timer thread. Progress is downloaded*100/total, for
                // example 512 of 2048 bytes gives 25. While the total is still unknown it reports
                // 0. Each poll also saves the local URI for onComplete.
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(dnid);
                        Cursor cursor = dm.query(q);
                        cursor.moveToFirst();
                        long bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        String local_url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        setFilepath(local_url);
                        cursor.close();
                        final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                        // The dialog may only be updated on the UI thread, and this task runs on
                        // the Timer's thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pr.setProgress(dl_progress);
                            }
                        });

                    }
                }, 0, 10);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // The top bar follows progress only while the central overlay is hidden. At 100, both
            // indicators are hidden.
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (rltCenteralProgressbar.getVisibility() != View.VISIBLE) {
                    loadingProgressBar.setProgress(progress);
                }
                if (progress == 100) {
                    if (rltCenteralProgressbar.getVisibility() == View.VISIBLE) {
                        rltCenteralProgressbar.setVisibility(View.GONE);
                    }
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only when the origin's host equals the start page's host. The
                // final false means the decision is not remembered.
                callback.invoke(origin, Uri.parse(URL).getHost().equals(Uri.parse(origin).getHost()), false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("------------", "openFileChooser4: ");
                mFilePathCallback5 = filePathCallback;
                if (mUploadFileUri != null) {
                    mFilePathCallback5.onReceiveValue(new Uri[]{mUploadFileUri});
                    mFilePathCallback5 = null;
                    mUploadFileUri = null;
                } else {
                    startPhotoEditor();
                }
                return true;
            }

            // Same handling as onShowFileChooser for the older single-Uri form. These overloads
            // carry no @Override annotation.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String
                    acceptType, String capture) {
                Log.e("------------", "openFileChooser3: ");
                mFilePathCallback4 = uploadMsg;
                if (mUploadFileUri != null) {
                    mFilePathCallback4.onReceiveValue(mUploadFileUri);
                    mFilePathCallback4 = null;
                    mUploadFileUri = null;
                } else {
                    startPhotoEditor();
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String
                    acceptType) {
                Log.e("------------", "openFileChooser2: ");
                mFilePathCallback4 = uploadMsg;
                if (mUploadFileUri != null) {
                    mFilePathCallback4.onReceiveValue(mUploadFileUri);
                    mFilePathCallback4 = null;
                    mUploadFileUri = null;
                } else {
                    startPhotoEditor();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("------------", "openFileChooser1: ");
                mFilePathCallback4 = uploadMsg;
                if (mUploadFileUri != null) {
                    mFilePathCallback4.onReceiveValue(mUploadFileUri);
                    mFilePathCallback4 = null;
                    mUploadFileUri = null;
                } else {
                    startPhotoEditor();
                }
            }
        });

        // Open external activity intent

        if (getIntent().getExtras() != null) {
            String openURL = getIntent().getExtras().getString("openURL");
            if (openURL != null) {
                openInExternalBrowser(openURL);
            }
        }
    }

    private void openInExternalBrowser(String openURL) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openURL)));
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            String appLinkUrl = null;
            Bundle extras = intent.getExtras();
            if (extras != null  && extras.containsKey("ONESIGNAL_URL")) {
                appLinkUrl = extras.getString("ONESIGNAL_URL");
            }
            if (intent.getDataString() != null) {
                appLinkUrl = intent.getDataString();
            }
            if (appLinkUrl != null) {
                    handleURl(appLinkUrl);
            } else {
                Log.d(">>>", "applinkURL [3]: No App Links URL found in intent");
            }
        }

        super.onNewIntent(intent);
    }

    private void handleURl(String url) {
        // Strings that URLUtil does not accept as URLs are silently ignored.
        if (URLUtil.isValidUrl(url)) {
            String newUrl = sanitizeURL(url);
            mWebView.loadUrl(newUrl);
        }
    }

    /*
     * Simple code validation of the URL
     */
    private String sanitizeURL(String url) {
        // Removes every character outside the allowed set. For example, a/b?q=1 2#t becomes
        // a/b?q=12t, because the space and '#' are dropped.
        String regex = "[^-%=&|?_.a-zA-Z\\d/:]";
        url = url.replaceAll(regex, "");
        return applyCSP(url);
    }

    /*
     * Append a Content Security Policy parameter to the URL
     */
    private String applyCSP(String url) {
        String customCspHeader ="default-src 'self'; script-src 'self' 'unsafe-inline'; object-src " +
                "'none'; style-src 'self' 'unsafe-inline'; img-src 'self'; media-src " +
                "'self'; frame-src 'none'; font-src 'self'; connect-src 'self';";
        // a/b becomes a/b?CSP_HEADER=..., while a/b?q=1 becomes a/b?q=1&CSP_HEADER=.... The policy
        // text is Uri-encoded so it fits in one parameter.
        String newUrl = url + (url.contains("?") ? "&" : "?") + "CSP_HEADER=" + Uri.encode(customCspHeader);
        return newUrl;
    }

    /**
     * Mirrors the REQ_PICK_EDIT_IMAGE branch of onActivityResult, taking the Uri directly. It also
     * clears both callbacks at the end.
     */
    private void handleResult(Uri selectedImage) {
        if (mFilePathCallback4 != null) {
            if (selectedImage !=
                    null) {
                String path = MediaUtility.getPath(this, selectedImage);
                Uri uri = Uri.fromFile(new File(path));

                mFilePathCallback4.onReceiveValue(uri);
                rltCenteralProgressbar.setVisibility(View.VISIBLE);
            }
            else {
                mFilePathCallback4.onReceiveValue(null);
            }
        }
        if (mFilePathCallback5 != null) {
            if (selectedImage !=
                    null) {
                String path = MediaUtility.getPath(this, selectedImage);
                Uri uri = Uri.fromFile(new File(path));
                mFilePathCallback5.onReceiveValue(new Uri[]{uri});
            }
            else {
                mFilePathCallback5.onReceiveValue(null);
            }
        }
        if (mFilePathCallback4 == null &&
                mFilePathCallback5 == null) {
            if (selectedImage !=
                    null) {
                String path = MediaUtility.getPath(this, selectedImage);
                mUploadFileUri = Uri.fromFile(new File(path));
                mWebView.loadUrl(mUploadUrl);
                rltCenteralProgressbar.setVisibility(View.VISIBLE);
            }
        }
        mFilePathCallback4 = null;
        mFilePathCallback5 = null;
    }

    /**
     * Local URI of the current download, overwritten by every timer poll.
     */
    String filepath = null;
    String type = null;

    /**
     * Unregisters itself first so later completion broadcasts do not reach it again. It then stops
     * polling, closes the dialog and opens the saved file. Any failure to open the file is shown
     * as a toast.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            myTimer.cancel();
            pr.dismiss();

            try {
                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.setDataAndType(Uri.parse(filepath), type);
                startActivity(openFileIntent);

            } catch (Exception e) {
                Toast.makeText(Webview.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Replaced by each new download, so only the latest timer is cancelled in onComplete.
     */
    Timer myTimer;

    /**
     * Keeps every link inside the WebView by loading it there and reporting the load as handled.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("Url Mywebview client:", url);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The result comes back to onActivityResult under REQ_PICK_EDIT_IMAGE.
     */
    public void startPhotoEditor() {
        Log.e("------------", "openFileChooser5: ");
        Intent intent = new Intent(this, MenuActivity.class);
        startActivityForResult(intent, REQ_PICK_EDIT_IMAGE);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            displayExitPopUP();
        }
    }

    public void setFilepath(String local_url) {
        filepath = local_url;
    }


    /**
     * Yes finishes the activity. No only closes the dialog and leaves the page as it was.
     */
    public void displayExitPopUP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Webview.this);
        // Set the dialog message and title
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.dialog_title);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Webview.this.finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Close Dialog

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Mainmenu menu = new Mainmenu(Webview.this);
        return menu.handleMenuSelect(item, mWebView);
    }
}
