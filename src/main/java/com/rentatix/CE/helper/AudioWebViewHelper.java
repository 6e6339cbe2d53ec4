package com.rentatix.CE.helper;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rentatix.CE.helper.utils.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a small WebView that plays the audio of an answer, whose HTML holds an audio tag
 * (raw, or escaped as "&lt;audio").
 */
public class AudioWebViewHelper {

    private static final Pattern AUDIO_TAG = Pattern.compile("<audio[^>]*>.*?</audio>|<audio[^>]*/>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Context context;

    public AudioWebViewHelper(Context context) {
        this.context = context;
    }

    /**
     * @param htmlContent answer HTML holding an audio tag
     * @return a WebView showing only that audio tag with its player controls. Relative sources
     * resolve against the server.
     */
    public WebView createAudioWebView(String htmlContent) {
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        Utility.appendUserAgentCEAPP(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;background-color:transparent;}audio{width:100%;}</style>"
                + "</head><body>" + audioTag(htmlContent) + "</body></html>";
        webView.loadDataWithBaseURL(UrlConstants.getApiServiceUrl() + "/", html, "text/html", "UTF-8", null);
        return webView;
    }

    /**
     * @return the first audio tag of the HTML, with controls added when it has none; the whole
     * HTML when no tag is found.
     */
    private String audioTag(String htmlContent) {
        String html = htmlContent;
        if (html.contains("&lt;audio")) {
            html = html.replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&quot;", "\"")
                    .replace("&#39;", "'")
                    .replace("&amp;", "&");
        }
        Matcher matcher = AUDIO_TAG.matcher(html);
        if (!matcher.find()) {
            return html;
        }
        String tag = matcher.group();
        if (!tag.toLowerCase().contains("controls")) {
            tag = tag.replaceFirst("(?i)<audio", "<audio controls");
        }
        return tag;
    }
}
