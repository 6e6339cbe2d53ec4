/*
 * Shows the web address passed in the "decodeURL" extra, either as a PDF in a PDFView or as a page
 * in the WebView. onCreate binds the views, then externalLinkWebView configures the WebView and
 * asks Utility.isPdf which branch to take. On the PDF branch the file is downloaded and handed to
 * loadPdfFromFile. On the page branch the inner CarrierEdgeWebClient keeps every navigation inside
 * this WebView. The client shares the loadingFinished and redirect flags with its callbacks, so
 * the spinner stays up and the WebView stays hidden until the last page in a redirect chain has
 * finished.
 */
package com.rentatix.CE.components.ModuleStart.activity;

import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.rentatix.CE.R;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.utils.Utility;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Objects;

public class WebViewPageActivity extends BaseActivity {
    public static boolean webAuthDone;
    private String loadUrl;
    private RelativeLayout mainView, noInternetView;
    private WebView webView;
    private ProgressBar progressBar;
    private String redirectUrl;
    private boolean firstCase;
    private boolean isAudioPaused;
    public static final String REDIRECT_URL = "redirect_url";

    private PDFView pdfView;
    /**
     * Starts true so that a link followed before any load is in progress is not mistaken for a
     * redirect.
     */
    private boolean loadingFinished = true;
    private boolean redirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_page_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run after setContentView, because it looks up the views that every later step uses.
        initialization();
        progressBar.setVisibility(View.VISIBLE);

        // When this extra is missing nothing is loaded, and the spinner shown above stays visible.
        String webUrl = getIntent().getStringExtra("decodeURL");
        if (webUrl != null){
            // setSupportActionBar above ensures an action bar exists, so requireNonNull does not
            // throw here. The title is the raw address.
            Objects.requireNonNull(getSupportActionBar()).setTitle(webUrl);
            externalLinkWebView(webUrl);
        }
    }

    private void externalLinkWebView(String webUrl) {
        // The settings and the client are applied before either branch below runs, so they already
        // hold for the first page load.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Utility.appendUserAgentCEAPP(webView);

        webView.setWebViewClient(new CarrierEdgeWebClient());

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().
                setLayoutAlgorithm(WebSettings.
                        LayoutAlgorithm
                        .TEXT_AUTOSIZING);

        Utility.isPdf(WebViewPageActivity.this, webUrl, isPdf -> {
            if (isPdf){
                progressBar.setVisibility(View.VISIBLE);
                // The download result arrives in a callback. The spinner is hidden there whether
                // or not a file came back.
                Utility.downloadPdf(WebViewPageActivity.this, webUrl, file -> {
                    progressBar.setVisibility(View.GONE);
                    // A null file is shown to the user through the no-internet layout rather than
                    // an error message.
                    if (file == null){//pdf not downloaded
                        noInternetView.setVisibility(View.VISIBLE);
                    }else {
                        loadPdfFromFile(file);
                    }
                });
            }else{
                webView.loadUrl(webUrl);
            }
        });


    }

    /**
     * The PDF is shown only from the onLoad callback, so the PDF view stays in its layout state
     * until rendering has completed.
     */
    private void loadPdfFromFile(File file) {
        // A missing file returns without changing any view. The download callback has already
        // hidden the spinner.
        if (!file.exists()) return;

        pdfView.fromFile(file)
                .enableSwipe(true)
                .enableDoubletap(true)
                .onLoad(completed -> {
                    pdfView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }).load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cross_button_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing goes back and consumes the event, so super is not called for this item.
        if (item.getItemId() == R.id.close) {
             onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void getInternetStatus(boolean isInternet) {
    }

    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        webView = findViewById(R.id.web_view_page);
        progressBar = findViewById(R.id.progress_bar);
        pdfView = findViewById(R.id.pdfView);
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
    public void setMainViewVisibility(int visibilty) {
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

    /**
     * Routes every navigation back into the same WebView and tracks redirects through the
     * activity's loadingFinished and redirect flags.
     */
    class CarrierEdgeWebClient extends WebViewClient {

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        /**
         * Trace: page A starts, so loadingFinished is false. A redirects to B before it finishes,
         * and shouldOverrideUrlLoading sets redirect to true. When A then finishes, this method
         * resets redirect and keeps the spinner up. When B finishes with redirect false,
         * loadingFinished becomes true and the page is shown.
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
                //HIDE LOADING IT HAS FINISHED

            } else {
                redirect = false;
            }
            Log.e("Module star pause : ", "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("Module star pause : ", "onReceivedError");

        }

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
    }
}
