/*
 * Shows the privacy policy page for the selected language inside a WebView. onCreate picks a
 * language path and asks PrivacyViewModel for the page's HTML. The observer cuts out the main
 * content, wraps it in styled HTML and renders it with JavaScript enabled. When there is no
 * response, or nothing is left after the cut, the page's web address is loaded directly with
 * JavaScript disabled. The nested WebViewClient shadows the platform class, so both load methods
 * install it. It sends mailto links to SupportActivity and tel links to the dialer, and keeps all
 * other navigation inside this WebView.
 */
package com.rentatix.CE.components.Support.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.R;
import com.rentatix.CE.components.Support.viewmodel.PrivacyViewModel;
import com.rentatix.CE.enums.Languages;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.UrlConstants;
import com.rentatix.CE.helper.utils.Utility;

import java.util.Objects;

public class PrivacyActivity extends BaseActivity {
    private WebView webView;
    private PrivacyViewModel privacyViewModel;
    private ProgressBar progressBar;
    private RelativeLayout mainView, noInternetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_screen_layout);
        initialization();
        settingToolbar();

        // Only French and Spanish have their own paths. Every other language falls back to
        // "/privacy".
        String path = "/privacy";

        if (Utility.getSelectedLanguage().equalsIgnoreCase(Languages.FRENCH.getShortNameLowercased())) {
            path = "/fr/vie-privee";
        } else if (Utility.getSelectedLanguage().equalsIgnoreCase(Languages.SPANISH.getShortNameLowercased())) {
            path = "/es/privacidad";
        }

        getPrivacyApiData(UrlConstants.getApiServiceUrl() + path);
    }

    private void settingToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.privacy));
    }

    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        webView = findViewById(R.id.webview1);
        progressBar = findViewById(R.id.progress_bar);
        // ViewModelProviders scopes the view model to this activity, so it is kept across
        // configuration changes.
        privacyViewModel = ViewModelProviders.of(this).get(PrivacyViewModel.class);
    }

    @Override
    public void getInternetStatus(boolean isInternet) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPrivacyApiData(String url) {
        // The observer is tied to this activity's lifecycle and runs on each emitted value. The
        // spinner is hidden on every emission, including a null one.
        privacyViewModel.getPrivacyModuleData(url).observe(this, response -> {
            progressBar.setVisibility(View.GONE);

            if (response == null) {
                loadExtURLToWebView(url);
                return;
            }

            String startTag = "<div class=\"col-center\">";
            String endTag = "</div>";
            // The content ends at the first closing div after the opening tag, even if that tag
            // belongs to a nested div. For example, a response of "<div
            // class=\"col-center\"><p>X</p></div>" yields "<p>X</p>".
            int startIndex = response.indexOf(startTag);
            int endIndex = response.indexOf(endTag, startIndex + startTag.length());

            String data;
            if (startIndex != -1 && endIndex != -1) {
                data = response.substring(startIndex + startTag.length(), endIndex);
            } else {
                // When the marker is missing, the whole response is used with its header and
                // footer removed. (?s) lets the dot match newlines, and the lazy .*? stops each
                // removal at the nearest closing tag.
                data = response.replaceAll("(?s)<header.*?>.*?</header>", "")
                        .replaceAll("(?s)<footer.*?>.*?</footer>", "");
            }

            if (data.isEmpty()) {
                loadExtURLToWebView(url);
                return;
            }

            // Inline CSS sets colour, size and a font face loaded from the app's assets around the
            // extracted content.
            loadWebView("<html>" +
                    "<head>" +
                    "<style type=\"text/css\">" +
                    "h2{color: #676971;font-size:20;font-family: MyFont1;}" +
                    "h3{color: #676971;font-size:19;font-family: MyFont2;}" +
                    "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\");}" +
                    "body {font-family: MyFont;color: #676971;font-size:18;text-align:left;}" +
                    "</style>" +
                    "</head>" +
                    "<body>" + data + "</body>" +
                    "</html>");
            webView.setVisibility(View.VISIBLE);
        });
    }

    private void loadWebView(String responseString) {
        // JavaScript is enabled only for this locally assembled HTML. Passing a null base URL
        // means relative links in the content have nothing to resolve against.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadDataWithBaseURL(null, responseString, "text/html", "utf-8", null);
    }

    private void loadExtURLToWebView(String relURL) {
        // The full remote page is loaded with JavaScript turned off.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(relURL);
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
        mainView.setVisibility(visibilty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public String childClassName() {
        return null;
    }

    /**
     * This class shares the platform class's simple name, so every `new WebViewClient()` inside
     * this activity creates this subclass.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            proceedUrl(view, uri);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            proceedUrl(view, uri);
            return true;
        }

        private void proceedUrl(WebView view, Uri uri) {
            // mailto links open the app's support screen instead of an email app. tel links open
            // the dialer with the number filled in, which needs no call permission. Everything
            // else loads in the same WebView.
            if (uri.toString().startsWith("mailto:")) {
                startActivity(new Intent(PrivacyActivity.this, SupportActivity.class));
            } else if (uri.toString().startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            } else {
                view.loadUrl(uri.toString());
            }
        }

    }
}
