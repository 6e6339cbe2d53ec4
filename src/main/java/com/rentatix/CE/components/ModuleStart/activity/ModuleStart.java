/*
 * Shows a course page in a WebView. onCreate reads the redirect URL from the launching intent,
 * puts the API service base in front when the URL lacks it, and drops it unless it points at that
 * same scheme, host and port. loadingWebView reads the stored user on a background thread, then on
 * the UI thread builds either an SSO login URL or a course-run URL and loads it with an
 * Authorization header. The page client loads the course URL itself once the first page finishes,
 * and turns some page URLs into a return to the home screen or a test launch.
 * isLaunchingNewActivity is set before each navigation this class starts, and it is what stops
 * onStop from sending the user home.
 */
package com.rentatix.CE.components.ModuleStart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.rentatix.CE.AppController;
import com.rentatix.CE.BuildConfig;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.login.model.AliasTypeId;
import com.rentatix.CE.enums.ServerCodes;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.UrlConstants;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.helper.manager.TokenStorage;
import com.rentatix.CE.helper.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;


import timber.log.Timber;

public class ModuleStart extends BaseActivity {

    /**
     * Intent extra key for the course URL, which may arrive as a path relative to the service base
     * or as a full URL.
     */
    public static final String REDIRECT_URL = "redirect_url";

    private RelativeLayout mainView;
    private RelativeLayout noInternetView;
    private WebView webView;
    private ProgressBar progressBar;

    private String redirectUrl;
    /**
     * True until the first driver or administrator home page is intercepted; that first hit is
     * swallowed and any later one returns home.
     */
    private boolean firstCase;
    private User user;

    private Context mContext;
    /**
     * Set once loadUrl has been handed to the WebView, so onPageFinished issues that second load a
     * single time; cleared after an HTTP error so the next finished page loads it again.
     */
    private boolean loadedOnce = false;
    /**
     * Set only after onPause has taken audio focus, so onResume gives focus back only when it was
     * actually taken.
     */
    private boolean isAudioPaused;
    /**
     * The header value chosen in loadingWebView, reused by onReceivedHttpError to sign a rejected
     * page again; null until loadingWebView has run.
     */
    private String authHeader;
    private String mCookies;
    /**
     * Full course URL loaded after the first page finishes; null when there is no redirect URL or
     * it fails the host check.
     */
    private String loadUrl;
    /**
     * Set by a non-auth HTTP error and cleared by the next onPageFinished.
     */
    private boolean isError = false;
    private NonAvailabilityHolder nonAvailabilityHolder;
    /**
     * Stays -1 until loadingWebView reads the account's alias type.
     */
    int aliasTypeId = -1;
    /**
     * Raised before each activity this class starts and cleared in onStop, so one launch excuses
     * exactly one stop.
     */
    private boolean isLaunchingNewActivity = false;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("ModuleStart is starting...");
        Timber.d("Content including Webview is going to load...");

        setContentView(R.layout.module_start_activity);
        mContext = this;

        initialization();

        webViewConfiguration();
        setChromeClient();
        firstCase = true;

        getDataFromPrevious();

        if (redirectUrl == null) {
            // Without a course URL there is nothing to load: the panel shows and no page opens.
            nonAvailabilityHolder.setVisibility(View.VISIBLE);
            return;
        } else if (!redirectUrl.contains(UrlConstants.getApiServiceUrl())) {
            loadUrl = UrlConstants.getApiServiceUrl() + getIntent().getStringExtra(REDIRECT_URL);
        } else {
            loadUrl = getIntent().getStringExtra(REDIRECT_URL);
        }
        // The host check compares parsed parts, so a full URL that only contains the base text
        // somewhere else, such as in its query, is cleared here; loadingWebView still runs with
        // loadUrl null.
        if (loadUrl != null && !isApiServiceUrl(loadUrl)) {
            loadUrl = null;
        }
        loadingWebView();
    }

    /**
     * True only when scheme and host match without regard to case and the ports are equal;
     * Uri.getPort gives -1 when no port is written, so an explicit default port does not match a
     * base written without one.
     */
    private boolean isApiServiceUrl(String url) {
        Uri service = Uri.parse(UrlConstants.getApiServiceUrl());
        Uri target = Uri.parse(url);
        return service.getScheme() != null && service.getScheme().equalsIgnoreCase(target.getScheme())
                && service.getHost() != null && service.getHost().equalsIgnoreCase(target.getHost())
                && service.getPort() == target.getPort();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void loadingWebView() {
        // The database read runs on a new thread; WebView may only be touched on the UI thread, so
        // everything after the read is posted back with runOnUiThread.
        new Thread(() -> {
            user = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
            if (user != null && user.getUsername() != null)
                Timber.d("User info for Webview init = " + user.getUsername().trim());

            runOnUiThread(() -> {
                String urlBuilder = "";
                // ZONAR accounts with a stored user get the SSO login URL with username and
                // password as encoded query values; every other case, ZONAR without a user
                // included, gets the course-run URL with the encoded loadUrl as redirectURL.
                aliasTypeId = Utility.GetAliasTypeId();
                if (aliasTypeId == AliasTypeId.ZONAR.getId() && user != null) {
                    urlBuilder = UrlConstants.getApiServiceUrl() + "/ce/login/1/sso?usr=" + Uri.encode(user.getUsername().trim()) + "&cfid=" + Uri.encode(user.getPassword());
                } else {
                    urlBuilder = UrlConstants.getApiServiceUrl() + "/ce/rest_api/course/run?redirectURL=" + Uri.encode(loadUrl);
                }

                // Keep credentials out of the log
                String loggedUrl = aliasTypeId == AliasTypeId.ZONAR.getId()
                        ? UrlConstants.getApiServiceUrl() + "/ce/login/1/sso" : urlBuilder;
                Timber.d("urlBuilder on loadingWebView = " + loggedUrl);


                String basicAuth = null;

                // On API 26 and later the Basic credentials come from the database user and are
                // skipped for ISAAC accounts, which leaves basicAuth null; a missing user stops
                // the load with a toast. Older releases build them from user_name and password in
                // shared preferences and strip the newlines that android.util.Base64.DEFAULT
                // inserts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (aliasTypeId != AliasTypeId.ISAAC.getId()) {
                        if (user != null) {
                            // Example: user a with password b encodes a:b as YTpi.
                            basicAuth = Base64.getEncoder().encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes());
                        } else {
                            Timber.e("User is null inside ModuleStart.loadingWebView");
                            Toast.makeText(ModuleStart.this, "Error occurred! Please re-login to continue.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    SharedPreferences sharedPreferences = AppController.getAppComponent().getSharedPreferences();
                    basicAuth = android.util.Base64.encodeToString((sharedPreferences.getString("user_name", "") +
                            ":" + sharedPreferences.getString("password", "")).getBytes(), android.util.Base64.DEFAULT).replaceAll("[\\n]", "");
                }


                // A stored access token wins over Basic credentials; whichever is used is kept in
                // authHeader for the retry in onReceivedHttpError.
                String token = TokenStorage.getAccessToken(mContext);
                Map<String, String> extraHeaders = new HashMap<>();
                if (token != null) {
                    authHeader = "Bearer " + token;
                } else {
                    authHeader = "Basic " + basicAuth;
                }
                extraHeaders.put("Authorization", authHeader);

                // Both branches make the same call; only the non-ZONAR path catches an exception
                // from loadUrl, shows a toast and closes the activity.
                if (aliasTypeId == AliasTypeId.ZONAR.getId()) {
                    webView.loadUrl(urlBuilder, extraHeaders);
                    Timber.d("URL is loaded to Webview...");
                } else {
                    try {
                        webView.loadUrl(urlBuilder, extraHeaders);
                        Timber.d("URL is loaded to Webview...");
                    } catch (Exception e) {
                        Timber.e("Device not supported error for Webview = " + e.getLocalizedMessage());
                        Toast.makeText(ModuleStart.this, "Device not supported.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }).start();
    }

    /**
     * Fills redirectUrl from the launching intent; onCreate needs it set before it chooses
     * loadUrl.
     */
    private void getDataFromPrevious() {
        redirectUrl = getIntent().getStringExtra(REDIRECT_URL);
        int iFrameW = getIntent().getIntExtra("iFrameWidth", 0);
        int iFrameH = getIntent().getIntExtra("iFrameHeight", 0);
    }

    private void setChromeClient() {
        Timber.d("Setting the WebChromeClient to Webview");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Shows the page's confirm() text in a dialog that can't be cancelled by an outside
            // touch and returns true, so the page waits for the result. OK confirms, and Cancel or
            // the back key cancels. The key listener returns true for every key, so the dialog's
            // own key handling never runs.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(ModuleStart.this)
                        .setTitle(getString(R.string.app_name))
                        .setCancelable(false)
                        .setOnDismissListener(dialog -> {
                        })
                        .setOnCancelListener(dialog -> {
                            Log.e("Here ", "true");
                        }).setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> result.confirm())
                        .setNegativeButton(android.R.string.cancel,
                                (dialog, which) -> result.cancel()).setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.cancel();
                    }
                    return true;
                })
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Handles pages that open a new window: a child WebView is attached inside the page's
            // view and handed back through the transport message, so WebView has somewhere to put
            // the window. The child's client intercepts each URL it is asked to open and passes it
            // out of this screen. The flag is set so the stop that follows does not open the home
            // screen.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(ModuleStart.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                isLaunchingNewActivity = true;

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            if (url.contains("ceapp://?")) {
                                url = url.replace("ceapp://?", "");
                            }
                            String decode = Uri.parse(Uri.decode(url)).toString();
                            if (decode.equals("https://play.google.com/store/apps/developer?id=PHMSA&hl=en_CA&gl=US") && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gov.nih.nlm.erg2012&hl=en_CA&gl=US"));
                                startActivity(intent);
                            } else if (decode.contains("play.google.com/store/apps")) {
                                String code = "?id=";
                                String[] urlParts = decode.split("\\" + code, 2);
                                String marketUrl = "market://details?id=" + urlParts[1];
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                                startActivity(intent);
                            } else {
                                Intent webViewIntent = new Intent(ModuleStart.this, WebViewPage.class);
                                webViewIntent.putExtra("decodeURL", decode);
                                startActivity(webViewIntent);
                            }
                        } catch (Exception e) {
                            Timber.d("Failed to create a window for WebChromeClient = " + e.getLocalizedMessage());
                            Timber.e(e, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                return true;
            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
            }

            // Supplies a 10x10 bitmap, all pixels transparent as created, as the poster for videos
            // that have none.
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });
    }


    /**
     * Must run before any load. It installs the page client, enables JavaScript and DOM storage,
     * and turns on multiple windows, without which onCreateWindow is never called. It lets media
     * play without a tap, appends CEAPP to the user agent, and fits wide pages to the screen
     * through the initial scale, wide viewport and overview mode. Debugging of web contents
     * follows the debug build flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void webViewConfiguration() {
        webView.setInitialScale(1);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "  CEAPP");
        webView.setWebViewClient(new CarrierEdgeWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        Timber.d("Setting -setWebContentsDebuggingEnabled- to " + BuildConfig.DEBUG);
    }

    /**
     * Binds the layout views and creates the NonAvailabilityHolder on the content root; it must
     * run before webViewConfiguration, which uses webView.
     */
    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        Timber.d("Webview is initialized!");
        nonAvailabilityHolder = new NonAvailabilityHolder(this, findViewById(android.R.id.content));
        float displaySize = AppController.getAppComponent().getSharedPreferences().getFloat("displaySize", 0);
    }

    /**
     * These overrides hand the layout's main and no-internet containers to the BaseActivity hooks.
     */
    @Override
    public View mainView() {
        return mainView;
    }

    @Override
    public View noInternetView() {
        return noInternetView;
    }

    @Override
    public void setMainViewVisibility(int visibility) {
        mainView.setVisibility(visibility);
    }

    /**
     * Takes transient audio focus with no listener when the screen leaves the foreground, which
     * asks other players to pause; the flag is set only if that call did not throw.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);//stops all music from other apps
            isAudioPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    /**
     * Leaving the screen in any way other than a configuration change or an activity this class
     * started itself opens the home screen. The flag is cleared afterwards, so it covers only the
     * next stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isChangingConfigurations() && !isLaunchingNewActivity) {
            startHomeActivity();
        }
        isLaunchingNewActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isAudioPaused) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    /**
     * Runs the two-step load on the main WebView and maps certain page URLs to native screens.
     */
    class CarrierEdgeWebClient extends WebViewClient {

        /**
         * Example: the course-run page finishes, loadUrl is loaded and loadedOnce is set; when
         * that page finishes, only visibility changes. After an HTTP error the progress bar stays
         * up, the WebView stays hidden and loadedOnce is cleared, so the next finished page loads
         * loadUrl again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadUrl != null && !loadUrl.isEmpty()) {
                if (!loadedOnce) {
                    loadedOnce = true;
                    view.loadUrl(loadUrl);
                }
            }
            super.onPageFinished(view, url);

            if (isError) {
                isError = false;
                loadedOnce = false;
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each page start hides the WebView behind the progress bar until onPageFinished decides
         * what to show.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }


        /**
         * Called for every resource; any load whose URL contains images/exit_over.png sends the
         * user home, and it can fire once for each such load.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (url.contains("images/exit_over.png")) {
                startHomeActivity();
            }
        }


        /**
         * Returns true where the app handles the URL itself. The first driver or administrator
         * home page is swallowed and later ones go home. app/home goes home but still lets WebView
         * load it, because it returns false. runtime/run URLs are loaded directly and mark
         * loadedOnce, so the pending course URL is not loaded over them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("shouldOverrideUrlLoading for Webview URL = " + url);

            if (url != null && (url.contains(".com/ce/driver_home.html") || url.contains(".com/ce/carrier_administrator_home.html"))) {
                if (firstCase) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    firstCase = false;
                } else {
                    startHomeActivity();
                }
                return true;
            } else if (url != null && url.contains(".com/app/home.html")) {
                startHomeActivity();
            } else if (url != null && url.contains(".com/app/testTake.html?")) {
                // Example: testTake.html?courseId=42 opens the test for course 42; without
                // courseId the navigation is still blocked and nothing opens.
                if (url.contains("courseId=")) {
                    Uri uri = Uri.parse(url);
                    String courseId = uri.getQueryParameter("courseId");
                    openTakeTest(courseId);
                }
                return true;
            } else if (url != null && url.contains("runtime/run")) {
                view.loadUrl(url);
                loadedOnce = true;
                return true;
            }
            return false;
        }

        /**
         * 401 and 403 do not set isError, so the page is still shown when it finishes. This also
         * runs for sub-resources, so any other failing status, even on an image, marks the next
         * finished page as an error.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Timber.e("HTTP_ERROR on onReceivedHttpError for Webview " + errorResponse.getStatusCode());

            if (errorResponse.getStatusCode() == ServerCodes.FORBIDDEN.getCode() || errorResponse.getStatusCode() == ServerCodes.UNAUTHORIZED.getCode()) {
                // The page is asked for once more, signed; a sub-resource or a request that was
                // already signed is left as it is.
                if (request.isForMainFrame() && !request.getRequestHeaders().containsKey("Authorization")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Authorization", authHeader);
                    webView.loadUrl(request.getUrl().toString(), extraHeaders);
                }
            } else {
                isError = true;
                super.onReceivedHttpError(view, request, errorResponse);
            }

        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * A stored type of 2 gets the test-unavailable dialog. Any other value, a missing one (-1)
     * included, opens TakeTestActivity for the course and then leaves this screen through
     * onBackPressed. The flag is set first so the onStop that follows does not also open the home
     * screen.
     */
    private void openTakeTest(String courseId) {
        if (AppController.getAppComponent().getSharedPreferences().getInt("type", -1) != 2) {
            Intent takeTestIntent = new Intent(this, TakeTestActivity.class);
            takeTestIntent.putExtra("test_type", 1);
            takeTestIntent.putExtra("course_id", courseId);
            isLaunchingNewActivity = true;
            startActivity(takeTestIntent);
            onBackPressed();
        } else {
            AlertDialog builder = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.app_name))
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> {
                    }).setMessage(mContext.getString(R.string.test_unavailable))
                    .setPositiveButton(mContext.getString(R.string.ok),
                            (dialog, which) -> dialog.dismiss())
                    .create();
            builder.show();
        }
    }

    /**
     * With CLEAR_TOP, an existing HomeScreenActivity in the task is brought forward and the
     * activities above it are finished; the flag keeps the onStop that follows from calling this
     * again.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        isLaunchingNewActivity = true;
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading about:blank replaces the course page so its scripts and media end before the
        // views are destroyed.
        webView.loadUrl("about:blank");
        // Pop-up windows live inside the page's WebView and are released with it.
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof WebView) ((WebView) webView.getChildAt(i)).destroy();
        }
        webView.destroy();
        Timber.d("Called onDestroy. Webview is deinitialized!");
    }

    @Override
    public String childClassName() {
        return null;
    }

    @Override
    public void getInternetStatus(boolean status) {

    }
}
