/*
 * Runs the course player, fetches the course page with the same Authorization header the player's
 * WebView sent, and picks pop-up links out of it by file name. Each link is followed through a
 * child window's WebViewClient, and the test builds the WebViewPageActivity that the player
 * started. It then checks which of the page view, the PDF view, the progress bar and the
 * no-connection view are visible for a web page, for a PDF, and for a PDF that cannot be
 * downloaded.
 */
package com.rentatix.CE.components.ModuleStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.ModuleFlowTestBase;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.components.ModuleStart.activity.WebViewPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: a course's pop-up links open in WebViewPageActivity, a web page in its WebView, a PDF in the PDF view. */
public class WebViewPageTest extends ModuleFlowTestBase {

    @Test
    public void popUpLinksShowTheWebPageOrTheDownloadedPdf() throws Exception {
        ModuleStartActivity player = CoursePlayerTest.player(homeOfDriver(), "Company Driver Handbook", "Start Module", null).get();
        WebView web = player.findViewById(R.id.web_view);
        // The player's first load must have happened before the next lines run, because the
        // Authorization header is read from that load's headers.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String course = server.getBaseUrl() + "/ce/runtime/run?courseId=191&page=1";
        // The page is fetched with the player's own header, so the links found in it match what
        // the player shows.
        String page = CoursePlayerTest.fetch(course, "Authorization", shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

        WebViewPageActivity checklist = popUp(player, web, CoursePlayerTest.link(page, "winter-checklist.html"));
        WebView pageView = checklist.findViewById(R.id.web_view_page);
        String url = server.getBaseUrl() + "/ce/pages/winter-checklist.html";
        // The test polls because the page view loads after the activity is set up; the title check
        // below expects the loaded URL as the title.
        waitUntil(() -> url.equals(shadowOf(pageView).getLastLoadedUrl()));
        assertEquals(url, checklist.getSupportActionBar().getTitle().toString());
        // Robolectric never runs a real page load, so the client callbacks are fired by hand,
        // start before finish, to move the screen from loading to shown.
        shadowOf(pageView).getWebViewClient().onPageStarted(pageView, url, null);
        shadowOf(pageView).getWebViewClient().onPageFinished(pageView, url);
        assertEquals(View.VISIBLE, pageView.getVisibility());
        assertEquals(View.GONE, checklist.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, checklist.findViewById(R.id.pdfView).getVisibility());

        WebViewPageActivity pdf = popUp(player, web, CoursePlayerTest.link(page, "defensive-handbook.pdf"));
        // The PDF path shows the PDF view, and the WebView is never asked to load anything, so its
        // last loaded URL stays null.
        waitUntil(() -> pdf.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pdf.findViewById(R.id.progress_bar).getVisibility());
        assertNull(shadowOf((WebView) pdf.findViewById(R.id.web_view_page)).getLastLoadedUrl());

        // A PDF that cannot be downloaded leaves the PDF view hidden and shows the no-connection view.
        WebViewPageActivity missing = Robolectric.buildActivity(WebViewPageActivity.class, new Intent()
                .putExtra("decodeURL", server.getBaseUrl() + "/ce/files/missing.pdf")).setup().get();
        waitUntil(() -> missing.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.pdfView).getVisibility());
    }

    /**
     * Opens a child window from the player's WebView and asserts that its client takes over the
     * link by returning true. The activity is then built from the intent the player started, and
     * setup creates, starts and resumes it.
     */
    private static WebViewPageActivity popUp(ModuleStartActivity player, WebView web, String link) {
        WebView window = CoursePlayerTest.openWindow(player, web);
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, link));
        return Robolectric.buildActivity(WebViewPageActivity.class, started(player, WebViewPageActivity.class)).setup().get();
    }
}
