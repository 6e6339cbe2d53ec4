/*
 * Opens a link passed on from a pop-up window of the course page in a plain WebView, with the URL
 * as the toolbar title; a URL containing .pdf or one fixed name is wrapped in the Google Drive
 * document viewer. The page client loads every navigation in place. loadingFinished and redirect
 * keep the progress bar up through a redirect chain, and the page is shown only when a load
 * finishes with no redirect pending. The toolbar close item acts as back.
 */
package com.rentatix.CE.components.ModuleStart.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.generics.activity.BaseActivity;

import java.util.Objects;

public class WebViewPage extends BaseActivity {

    public static final String REDIRECT_URL = "redirect_url";

    private RelativeLayout mainView;
    private RelativeLayout noInternetView;
    private WebView webView;
    private ProgressBar progressBar;
    private String redirectUrl;
    private boolean firstCase;
    /**
     * True when no load is in progress; it starts true so a navigation before the first page start
     * does not count as a redirect.
     */
    private boolean loadingFinished = true;
    /**
     * Set when a navigation arrives while a load is still running; the next onPageFinished
     * consumes it and keeps the progress bar up.
     */
    private boolean redirect = false;
    private boolean isAudioPaused;
    private String loadUrl;

    public static boolean webAuthDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_page_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initialization();
        progressBar.setVisibility(View.VISIBLE);

        String externalUrl = getIntent().getStringExtra("decodeURL");

        // Without a decodeURL extra nothing loads and the progress bar stays visible.
        if (externalUrl != null) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(externalUrl);

            externalLinkWebView(externalUrl);
        }
    }

    private void externalLinkWebView(String externalUrl) {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CarrierEdgeWebClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        String url = externalUrl;
        // Example: a link ending in x.pdf becomes the viewer address with the raw link appended
        // after url=, left unencoded.
        if (externalUrl.contains(".pdf") || externalUrl.contains("16-0086_BO_PX")) {
            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
        }

        webView.loadUrl(url);
    }

    /**
     * Reloads whatever the WebView currently shows, such as the viewer page, and shows a short
     * toast.
     */
    public void pdfClick(View v) {
        webView.reload();
        Toast.makeText(this, "Opening...", Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cross_button_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item goes through onBackPressed, so it behaves exactly like the back key.
        if (item.getItemId() == R.id.close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        webView = findViewById(R.id.web_view_page);
        progressBar = findViewById(R.id.progress_bar);
        Button retryDownload = findViewById(R.id.retry_download);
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
        mainView.setVisibility(View.VISIBLE);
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


    class CarrierEdgeWebClient extends WebViewClient {
        /**
         * Example: page A starts, then a navigation to B arrives before A finishes, setting
         * redirect; A's finish keeps the bar up and clears redirect, and B's finish sets
         * loadingFinished and shows the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!redirect) {
                loadingFinished = true;
            }

            if (loadingFinished && !redirect) {

                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                redirect = false;
            }
            Log.e("Module star pause : ", "onPageFinished");

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("Module star pause : ", "onReceivedError");
        }

        /**
         * Every start marks a load as running and hides the WebView behind the progress bar.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            Log.e("Module star pause : ", "onPageStarted");
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }


        /**
         * Each navigation is loaded in this same WebView and true is returned, so no other app is
         * asked to open it; a navigation during an unfinished load counts as a redirect.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("Module star pause : ", "shouldOverrideUrlLoading");
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            view.loadUrl(url);
            return true;
        }


        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

    }
}
