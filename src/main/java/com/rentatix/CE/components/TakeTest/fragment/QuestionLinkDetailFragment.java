/*
 * Opens a link from a test question inside the app. The URL arrives as a required fragment
 * argument, and Utility.isPdf picks the route: PDFs are downloaded and shown in a PDFView, and any
 * other URL loads in a configured WebView. Links tapped in the WebView stay there unless
 * Utility.handleGooglePlayStoreLinks takes them, in which case the host activity is told through
 * onNavigate.
 */
package com.rentatix.CE.components.TakeTest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.rentatix.CE.R;
import com.rentatix.CE.generics.fragment.BaseFragment;
import com.rentatix.CE.helper.utils.Utility;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class QuestionLinkDetailFragment extends BaseFragment {

    /**
     * Argument key for the URL, written by newInstance and read in onCreate.
     */
    private static final String KEY_URL = "KEY_URL";

    /**
     * Set in onAttach from the host context; onAttach throws when the host lacks the interface, so
     * this is non-null once the fragment is attached.
     */
    private TakeTestFragment.OnNavigateToExternalAppListener onNavigateToExternalAppListener;
    private WebView webView;
    private RelativeLayout noInternetView;
    private ProgressBar progressBar;
    private PDFView pdfView;
    private String url;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the URL
     * travels in the arguments instead.
     */
    public QuestionLinkDetailFragment() {
        
    }

    /**
     * Putting the URL in the arguments keeps it across fragment re-creation, which a constructor
     * parameter would not.
     */
    public static QuestionLinkDetailFragment newInstance(String url) {
        QuestionLinkDetailFragment fragment = new QuestionLinkDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Creation fails at once when the arguments or the URL are missing, so url is non-null
        // everywhere after onCreate.
        if (bundle == null) { throw new IllegalArgumentException(KEY_URL + " argument is required"); }

        url = bundle.getString(KEY_URL);
        if (url == null) { throw new IllegalArgumentException(KEY_URL + " argument is required"); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_question_link_detail, container, false);

        noInternetView = fragmentView.findViewById(R.id.no_internet_layout);
        webView = fragmentView.findViewById(R.id.web_view);
        pdfView = fragmentView.findViewById(R.id.pdfView);
        progressBar = fragmentView.findViewById(R.id.progress_bar);
        WebSettings webSettings = webView.getSettings();
        Utility.appendUserAgentCEAPP(webView);
        // Scale 1, together with the wide viewport and overview mode set below, starts the page
        // zoomed out so its width fits the view.
        webView.setInitialScale(1);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // No chrome client makes new windows here, so a link meant for one opens in this view.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Play Store links are handed off, and the host is told the user left the app.
                // Other URLs load in this same WebView, once.
                if (Utility.handleGooglePlayStoreLinks(requireActivity(),url)) {
                    onNavigateToExternalAppListener.onNavigate();
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });

        // The PDF check reports through a callback, and the WebView is made visible only on the
        // non-PDF branch.
        Utility.isPdf(getActivity(), url, isPdf -> {
            if (isPdf) {
                progressBar.setVisibility(View.VISIBLE);
                // The spinner shows while the file downloads; a null file means the download
                // failed, so the no-internet view appears in place of the content.
                Utility.downloadPdf(requireActivity(), url, pdfFile -> {
                    progressBar.setVisibility(View.GONE);
                    if (pdfFile == null) {
                        noInternetView.setVisibility(View.VISIBLE);
                        return;
                    }
                    loadPdfFromFile(pdfFile);
                });
            } else {
                webView.loadUrl(url);
                webView.setVisibility(View.VISIBLE);
            }
        });

        return fragmentView;
    }

    private void loadPdfFromFile(File pdfFile) {
        // When the downloaded file is absent, nothing is loaded and the PDF view stays hidden.
        if (!pdfFile.exists()) return;
        pdfView.fromFile(pdfFile)
                .enableSwipe(true)
                .enableDoubletap(true)
                .onLoad(nbPages -> {
                    pdfView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                })
                .load();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching throws, and no link
        // handling is set up.
        if (!(context instanceof TakeTestFragment.OnNavigateToExternalAppListener)) {
            throw new RuntimeException(context + " must implement OnNavigateToExternalAppListener");
        } else {
            onNavigateToExternalAppListener = (TakeTestFragment.OnNavigateToExternalAppListener) context;
        }
    }

}
