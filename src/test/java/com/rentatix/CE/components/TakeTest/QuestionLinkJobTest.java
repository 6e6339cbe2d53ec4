package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.fragment.QuestionLinkDetailFragment;
import com.rentatix.CE.components.TakeTest.fragment.TakeTestFragment;

import org.junit.Test;

/** Job 25: a link in a question opens its PDF or web page over the test, and back returns to it. */
public class QuestionLinkJobTest extends TakeTestFlow {

    /** Follows a link of the question numbered n, as a tap on it in the question's WebView does. */
    private static View follow(TakeTestActivity test, int n, String url) {
        WebView text = question(test, n).findViewById(R.id.question_text);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("href=\"" + url + "\""));
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, url));
        idle();
        assertTrue(shown(test) instanceof QuestionLinkDetailFragment);
        return shown(test).getView();
    }

    @Test
    public void questionLinksOpenPdfAndWebPage() {
        TakeTestActivity test = openFromHome(home(), "Defensive Driving & Space Management");
        tap(test, 50081);
        View pdf = follow(test, 5, server.getBaseUrl() + "/ce/files/defensive-handbook.pdf");
        waitUntil(() -> pdf.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pdf.findViewById(R.id.web_view).getVisibility());
        test.onBackPressed();
        idle();
        assertTrue(shown(test) instanceof TakeTestFragment);
        assertTrue(((RadioButton) test.findViewById(50081)).isChecked());

        // The winter test sits in the reference library, which Home keeps closed; the module
        // screens' intent opens it.
        TakeTestActivity winter = start(2, "131", "takeTest");
        waitForQuestions(winter);
        String url = server.getBaseUrl() + "/ce/pages/winter-checklist.html";
        View page = follow(winter, 1, url);
        waitUntil(() -> page.findViewById(R.id.web_view).getVisibility() == View.VISIBLE);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
