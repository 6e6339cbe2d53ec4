/*
 * Shows a course page in a WebView and routes the page's navigation back to native screens.
 * onCreate binds views, configures the WebView and its clients, then turns the REDIRECT_URL extra
 * into loadUrl. loadingWebView reads the stored user off the main thread and loads an entry URL
 * with an Authorization header. After that entry page finishes, CarrierEdgeWebClient loads loadUrl
 * once, sends app home and test pages to native activities and retries 401/403 responses with the
 * header. The shared flag isLaunchingNewActivity tells onStop whether this class started the next
 * screen or the user should be sent home.
 */
package com.rentatix.CE.components.ModuleStart.activity;

import android.annotation.SuppressLint;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ModuleStartActivity extends BaseActivity {

    /**
     * Full course URL; built in onCreate and loaded by onPageFinished once the entry URL has
     * finished loading.
     */
    private String loadUrl;
    /**
     * True until the first driver or carrier-administrator home URL is seen; that first one is
     * swallowed, later ones return to the home screen.
     */
    private boolean firstCase;
    private NonAvailabilityHolder nonAvailabilityHolder;
    /**
     * Set after onPause requests audio focus, so onResume abandons focus only when a pause
     * requested it.
     */
    private boolean isAudioPaused;
    private String redirectUrl;
    /**
     * Intent extra key for the course URL, which may be absolute or relative to the API service
     * base URL.
     */
    public static final String REDIRECT_URL = "redirect_url";
    private RelativeLayout mainView;
    private RelativeLayout noInternetView;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Guards the single load of loadUrl in onPageFinished; cleared after an HTTP error so the next
     * finished page loads it again.
     */
    private boolean loadedOnce = false;
    /**
     * Set by a non-auth HTTP error and consumed by the next onPageFinished, which then keeps the
     * spinner up instead of the page.
     */
    private boolean isError = false;
    /**
     * Stays -1 until loadingWebView reads it; it selects the entry URL and whether basic
     * credentials are built.
     */
    int aliasTypeId = -1;
    /**
     * Tells onStop that this class is opening another screen, so the stop must not also start the
     * home screen.
     */
    private boolean isLaunchingNewActivity =false;
    private Context mContext;
    private User user;
    private String mCookies;
    /**
     * Set in loadingWebView and reused by onReceivedHttpError to sign a retried main-frame
     * request.
     */
    private String authHeader;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("ModuleStart is starting...");
        Timber.d("Content including Webview is going to load...");

        setContentView(R.layout.module_start_activity);
        mContext = this;
        // initialization must run first, because webViewConfiguration and setChromeClient use the
        // webView field it fills.
        initialization();
        webViewConfiguration();
        setChromeClient();
        firstCase = true;
        // Fills redirectUrl, which the branch below depends on.
        getDataFromPrevious();

        // A redirectUrl without the API service base URL gets that base prefixed, otherwise it is
        // used as is; e.g. "/course/5" becomes the base followed by "/course/5".
        if (redirectUrl == null) {
            // Without a course URL there is nothing to load: the panel shows and no page opens.
            nonAvailabilityHolder.show(getErrorMessage());
            return;
        } else if (!redirectUrl.contains(UrlConstants.getApiServiceUrl()))
            loadUrl = UrlConstants.getApiServiceUrl() + getIntent().getStringExtra(REDIRECT_URL);

        else
            loadUrl = getIntent().getStringExtra(REDIRECT_URL);

        // Reached only when loadUrl was built, since the null branch above returns first.
        loadingWebView();
    }

    /**
     * Reads the stored user on a worker thread so the database read stays off the main thread,
     * then builds the URL and Authorization header in runOnUiThread, where WebView calls must run.
     */
    private void loadingWebView() {
        new Thread(() -> {
            user = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
            if (user != null) {
                if (user.getUsername() != null)
                    Timber.d("User info for Webview init = " + user.getUsername().trim());
            }
            runOnUiThread(() -> {
                String urlBuilder = null;
                aliasTypeId = Utility.GetAliasTypeId();
                // For the ZONAR alias type with a stored user, the entry URL is the SSO login
                // carrying the username and password as URL-encoded query values; otherwise it is
                // the course-run endpoint with loadUrl as redirectURL.
                if (aliasTypeId == AliasTypeId.ZONAR.getId() && user != null) {
                    urlBuilder = UrlConstants.getApiServiceUrl() + "/ce/login/1/sso?usr=" + Uri.encode(user.getUsername().trim()) + "&cfid=" + Uri.encode(user.getPassword());
                } else {
                    String encodedLoadUrl = loadUrl;
                    try {
                        // loadUrl is encoded whole so it travels as one query value, e.g.
                        // "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2"; if encoding throws, the
                        // unencoded URL set above is used.
                        encodedLoadUrl = URLEncoder.encode(encodedLoadUrl, StandardCharsets.UTF_8.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Timber.e(e);
                    }
                    urlBuilder = UrlConstants.getApiServiceUrl() + "/ce/rest_api/course/run?redirectURL=" + encodedLoadUrl;
                }
                // The password in the SSO query is masked before logging
                Timber.d("urlBuilder on loadingWebView = " + urlBuilder.replaceAll("cfid=[^&]*", "cfid=***"));
                // On API 26 and up java.util.Base64 encodes the stored user's "username:password",
                // e.g. "user:pass" gives "dXNlcjpwYXNz"; ISAAC types build nothing and leave
                // basicAuth null. Older versions read the pair from preferences, and
                // android.util.Base64 DEFAULT adds line breaks, which are stripped so the header
                // stays on one line.
                String basicAuth = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (aliasTypeId != AliasTypeId.ISAAC.getId()) {
                        if (user != null) {
                            basicAuth = Base64.getEncoder().encodeToString(
                                    (user.getUsername() + ":" + user.getPassword()).getBytes()
                            );
                        }
                        else {
                            Timber.e("User is null inside ModuleStart.loadingWebView");
                            Toast.makeText(this, "Error occurred! Please re-login to continue.", Toast.LENGTH_LONG).show();
                            // Returning here leaves the WebView without a page; the user must log
                            // in again.
                            return;
                        }
                    }
                } else {
                    SharedPreferences sharedPreferences = AppController.getAppComponent().getSharedPreferences();
                    basicAuth = android.util.Base64.encodeToString(
                            (sharedPreferences.getString("user_name", "") + ":" + sharedPreferences.getString("password", "")).getBytes(), android.util.Base64.DEFAULT)
                            .replaceAll("[\\n]", "");
                }

                String accessToken = TokenStorage.getAccessToken(mContext);
                Map<String, String> headers = new HashMap<String, String>();
                // A stored access token takes priority and produces "Bearer <token>"; only without
                // one is the "Basic " header used.
                if (accessToken != null) {
                    authHeader = "Bearer " + accessToken;
                } else {
                    authHeader = "Basic " + basicAuth;
                }

                headers.put("Authorization", authHeader);
                // For ZONAR the load is not wrapped; for any other type a throwing loadUrl shows a
                // toast and closes the activity.
                if (aliasTypeId == AliasTypeId.ZONAR.getId()) {
                    webView.loadUrl(urlBuilder, headers);
                    Timber.d("URL is loaded to Webview...");
                } else {
                    try {
                        webView.loadUrl(urlBuilder, headers);
                        Timber.d("URL is loaded to Webview...");
                    } catch (Exception ex) {
                        Timber.e("Device not supported error for Webview = " + ex.getLocalizedMessage());
                        Toast.makeText(this, "Device not supported.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }).start();
    }

    private void getDataFromPrevious() {
        // Null when the extra is missing, which onCreate handles by showing the message panel.
        redirectUrl = getIntent().getStringExtra(REDIRECT_URL);
        int width = getIntent().getIntExtra("iFrameWidth", 0);
        int height = getIntent().getIntExtra("iFrameHeight", 0);
    }

    private void setChromeClient() {
        Timber.d("Setting the WebChromeClient to Webview");
        // Handles dialogs and pop-up windows raised by page JavaScript; everything not overridden
        // keeps the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
                // Shows JavaScript confirm() as a non-cancelable native dialog; OK confirms,
                // Cancel or the Back key cancels, which answers the page's pending call. Returning
                // true tells the WebView this client owns the result.
                new AlertDialog.Builder(ModuleStartActivity.this)
                        .setTitle(getString(R.string.app_name))
                        .setCancelable(false)
                        .setOnDismissListener(dialog -> {
                        })
                        .setOnCancelListener(dialog -> {
                            Log.e("Here ", "true");
                        }).setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> jsResult.confirm())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> jsResult.cancel())
                        .setOnKeyListener((dialog, keyCode, event) -> {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                jsResult.cancel();
                            }
                            return true;
                        }).create().show();
                return true;
            }

            // This and the following pass-through overrides defer to the default WebChromeClient
            // behaviour.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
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

            // Handles a page opening a new window: a child WebView is added inside the page's
            // WebView and handed back through the transport message so the new window binds to it.
            // Its navigation is caught below and opened in WebViewPageActivity instead.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(ModuleStartActivity.this);
                Utility.appendUserAgentCEAPP(newWebView);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                // Set now so the onStop caused by the coming activity switch does not send the
                // user home.
                isLaunchingNewActivity=true;
                newWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            if (url.contains("ceapp://?")) {
                                // Strip the "ceapp://?" prefix before opening the link
                                url = url.replace("ceapp://?", "");
                            }
                            String decodeURL = Uri.parse(Uri.decode(url)).toString();
                            // When the helper returns true the link counts as handled and no
                            // activity is started.
                            if (Utility.handleGooglePlayStoreLinks(ModuleStartActivity.this, decodeURL))
                                return true;
                            Intent intent = new Intent(ModuleStartActivity.this, WebViewPageActivity.class);
                            intent.putExtra("decodeURL", decodeURL);
                            startActivity(intent);
                        } catch (Exception e) {
                            Timber.d("Failed to create a window for WebChromeClient = " + e.getLocalizedMessage());
                            Timber.e(e, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        // Returning true even after an exception means the child WebView itself
                        // never loads the URL.
                        return true;
                    }
                });
                return true;
            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
            }

            // Supplies a 10x10 bitmap, transparent when created, as the poster a video shows
            // before it plays.
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewConfiguration() {
        webView.setInitialScale(1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        Utility.appendUserAgentCEAPP(webView);
        // CarrierEdgeWebClient drives navigation routing, the spinner and the auth retry for the
        // main page.
        webView.setWebViewClient(new CarrierEdgeWebClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Multiple-window support is needed for the WebView to call onCreateWindow in the chrome
        // client.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // Lets course media start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Remote debugging of page contents is enabled only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        Timber.d("Setting -setWebContentsDebuggingEnabled- to " + BuildConfig.DEBUG);
    }

    /**
     * Binds the layout views and builds the NonAvailabilityHolder over the root content view,
     * which onCreate uses when no URL was passed.
     */
    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        Timber.d("Webview is initialized!");
        nonAvailabilityHolder = new NonAvailabilityHolder(ModuleStartActivity.this,
                findViewById(android.R.id.content));
        float displaySize = AppController.getAppComponent().getSharedPreferences().getFloat("displaySize", 0);
    }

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
     * Requests transient audio focus with no listener on every pause and records it in
     * isAudioPaused; failures are logged without interrupting the lifecycle call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            isAudioPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    /**
     * Any stop that is neither a configuration change nor caused by a screen this class opened
     * starts the home screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isChangingConfigurations()){
            if(!isLaunchingNewActivity){
                startHomeActivity();
            }
        }
        // Cleared on every stop, so it excuses only the one launch that set it.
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
     * Handles the main WebView's navigation: the one-time course load, routing of app pages to
     * native screens, the spinner and the auth retry.
     */
    class CarrierEdgeWebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Loading the images/exit_over.png resource is taken as the signal to leave the course
            // for the home screen.
            if (url.contains("images/exit_over.png")) {
                startHomeActivity();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After the entry URL finishes, loadUrl is loaded into the same WebView; loadedOnce
            // keeps later finishes, including loadUrl's own, from loading it again.
            if (loadUrl != null && !loadUrl.isEmpty() && !loadedOnce) {
                loadedOnce = true;
                view.loadUrl(loadUrl);
            }
            super.onPageFinished(view, url);
            // After an HTTP error the spinner stays and the page stays hidden, and clearing
            // loadedOnce lets the next finished page load loadUrl again.
            if (isError) {
                isError = false;
                loadedOnce = false;
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation start hides the page behind the spinner until onPageFinished
            // decides what to show.
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading url itself; false lets it load
            // normally.
            Timber.d("shouldOverrideUrlLoading for Webview URL = " + url);
            // The first driver or carrier-administrator home URL is swallowed; any later one
            // returns to the native home screen.
            if (url != null && (
                    url.contains(".com/ce/driver_home.html") ||
                            url.contains(".com/ce/carrier_administrator_home.html"))) {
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
                String courseId = "";
                if (url.contains("courseId=")) {
                    Uri uri = Uri.parse(url);
                    courseId = uri.getQueryParameter("courseId");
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

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // 403 and 401 responses never set isError, so they do not hide the page; every other
            // status sets it for the next onPageFinished.
            Timber.e("HTTP_ERROR on onReceivedHttpError for Webview " + errorResponse.getStatusCode());
            if (errorResponse.getStatusCode() == ServerCodes.FORBIDDEN.getCode() || errorResponse.getStatusCode() == ServerCodes.UNAUTHORIZED.getCode()) {
                // The page is asked for once more, signed; a sub-resource or a request that was
                // already signed is left as it is.
                if (request.isForMainFrame() && !request.getRequestHeaders().containsKey("Authorization")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", authHeader);
                    webView.loadUrl(request.getUrl().toString(), headers);
                }
            } else {
                isError =true;
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }
    }

    /**
     * Opens the test screen unless the stored "type" preference is 2, where a dialog says the test
     * is unavailable. Before opening, the flag stops onStop from also going home, and
     * onBackPressed then closes this activity.
     */
    private void openTakeTest(String courseId) {
        if (AppController.getAppComponent().getSharedPreferences().getInt("type", -1) != 2) {
            Intent intent = new Intent(this, TakeTestActivity.class);
            intent.putExtra("test_type", 1);
            intent.putExtra("course_id", courseId);
            isLaunchingNewActivity=true;
            startActivity(intent);
            onBackPressed();
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.app_name))
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> {
                    })
                    .setMessage(mContext.getString(R.string.test_unavailable))
                    .setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> dialog.dismiss()).create().show();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a HomeScreenActivity already in the task and removes the
     * activities above it, this one included, instead of stacking a new copy.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Set before startActivity so the onStop that follows does not start the home screen a
        // second time.
        isLaunchingNewActivity=true;
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String childClassName() {
        return null;
    }

    @Override
    public void getInternetStatus(boolean status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.loadUrl("about:blank");
        // Pop-up windows live inside the page's WebView and are released with it.
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof WebView) ((WebView) webView.getChildAt(i)).destroy();
        }
        // Destroyed after its child windows; the WebView must not be used after this call.
        webView.destroy();
        Timber.d("Called onDestroy. Webview is deinitialized!");
    }


}
