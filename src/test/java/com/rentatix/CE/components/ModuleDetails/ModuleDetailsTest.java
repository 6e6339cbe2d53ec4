/*
 * Robolectric tests drive the module details screen from Home. Each test signs in the seeded
 * driver, opens a module row, taps one of the screen's options, and checks either the shown texts
 * or the Intent the screen starts. The ModuleFlowTestBase helpers do all the waiting: waitForText
 * lays the window out and polls until a shown TextView starts with the text, and started waits for
 * the next started Intent and checks its target class without building that activity. LmsServer is
 * static shared state, so a test that marks it unavailable must clear it again. Timers run only
 * when a test idles the main looper.
 */
package com.rentatix.CE.components.ModuleDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;

/** Jobs 14-17: module details, starting a module, reviewing it, event modules; the option routing rules. */
public class ModuleDetailsTest extends ModuleFlowTestBase {

    @Test
    public void detailsShowEverythingAndALanguageTapReloadsThatCourse() {
        // The texts below are the seeded fields of this module. waitForText matches by prefix, so
        // "EN," finds the language entry printed with its trailing separator, while "ES", the last
        // entry, has none.
        ModuleDetailsActivity details = openModule(homeOfDriver(), "Hours of Service");
        assertEquals("Hours of Service", details.getSupportActionBar().getTitle().toString());
        assertNotNull(waitForText(details, "Learn the federal hours-of-service limits and how to log duty status correctly."));
        assertNotNull(waitForText(details, "• Explain the 11-hour and 14-hour limits"));
        assertNotNull(waitForText(details, "Driving limits, 30-minute break"));
        assertNotNull(waitForText(details, "Tests 1 - 3"));
        assertNotNull(waitForText(details, "Compliance, Hours of Service"));
        assertNotNull(waitForText(details, "45 minutes"));
        // The page count is read by id rather than by text because "4" is a prefix of "45
        // minutes", so waitForText could return the duration view instead.
        assertEquals("4", ((TextView) details.findViewById(R.id.textView_pages)).getText().toString());
        assertNotNull(waitForText(details, "Resume Module"));
        assertNotNull(waitForText(details, "Start Over"));
        assertNotNull(waitForText(details, "EN,"));
        assertNotNull(waitForText(details, "ES"));

        // Tapping a language entry reloads the details from that language's course. Waiting for
        // the French description first makes sure the reload has finished before the title is
        // read.
        waitForText(details, "FR,").performClick();
        waitForText(details, "Apprenez les limites fédérales des heures de service");
        assertEquals("Heures de service", details.getSupportActionBar().getTitle().toString());
        assertNotNull(waitForText(details, "• Expliquer les limites de 11 et 14 heures"));
        // findText is used here because waitForText would wait for a text that should never come
        // back. findText returns only shown views, so null proves the English description is no
        // longer on screen.
        assertNull(findText(details.getWindow().getDecorView(), "Learn the federal"));
    }

    @Test
    public void startingAModuleOpensThePlayerOrFirstTheLanguageList() {
        HomeScreenActivity home = homeOfDriver();
        ModuleDetailsActivity details = openModule(home, "Hours of Service");
        // On a course with several languages, the start option shows a language list and starts
        // nothing yet, as the peek below confirms.
        tapOption(details, "Resume Module");
        waitForText(details, "This module is available in several languages.");
        assertEquals("Start Module", details.getSupportActionBar().getTitle().toString());
        assertNotNull(waitForText(details, "English"));
        assertNotNull(waitForText(details, "Español"));
        assertNull(shadowOf(details).peekNextStartedActivity());
        tapLanguage(details, "Français");
        Intent player = started(details, ModuleStartActivity.class);
        // The picked language's course resumes at the page the user reached.
        assertEquals("/ce/runtime/run?courseId=102&page=2", player.getStringExtra(ModuleStartActivity.REDIRECT_URL));
        // The player also receives fixed frame dimensions of 1024 by 768 as int extras.
        assertEquals(1024, player.getIntExtra("iFrameWidth", 0));
        assertEquals(768, player.getIntExtra("iFrameHeight", 0));

        // A course in one language opens the player at once.
        ModuleDetailsActivity handbook = openModule(home, "Company Driver Handbook");
        tapOption(handbook, "Start Module");
        // This module has one language, so the Intent arrives with no list in between. A new start
        // uses page=1, where the resumed course above used the page reached.
        assertEquals("/ce/runtime/run?courseId=191&page=1",
                started(handbook, ModuleStartActivity.class).getStringExtra(ModuleStartActivity.REDIRECT_URL));
    }

    @Test
    public void reviewStartsTheCourseOnTheLinkOrAfterTenSeconds() {
        ModuleDetailsActivity details = openModule(homeOfDriver(), "Cargo Securement");
        // Cargo Securement is a completed module, so its option is review, which shows a countdown
        // page instead of starting at once.
        tapOption(details, "Review Content");
        TextView link = waitForText(details, "Your course will start by itself in 10 seconds. Click here.");
        assertEquals("Review Course Content", details.getSupportActionBar().getTitle().toString());
        assertNotNull(waitForText(details, "You have already completed this module."));
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // spans[0] assumes the text carries at least one ClickableSpan. The check proves that the
        // span covers exactly the "Click here." sentence and not the whole message.
        assertEquals("Click here.", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Calling onClick directly acts as a tap on the linked part of the text.
        spans[0].onClick(link);
        // A review run is the course at page 1 with review=true appended.
        String review = "/ce/runtime/run?courseId=121&page=1&review=true";
        assertEquals(review, started(details, ModuleStartActivity.class).getStringExtra(ModuleStartActivity.REDIRECT_URL));
        // The link cancelled the timer, and the screen went back to the details.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(details).peekNextStartedActivity());

        tapOption(details, "Review Content");
        waitForText(details, "Your course will start by itself");
        // A second review starts a fresh countdown. After 9 seconds it is 1 second short, so
        // nothing has started yet; one more second reaches 10 and the player starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(details).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(review, started(details, ModuleStartActivity.class).getStringExtra(ModuleStartActivity.REDIRECT_URL));
    }

    @Test
    public void eventModulesShowUpcomingWithZoomAndPastWithout() {
        HomeScreenActivity home = homeOfDriver();
        ModuleDetailsActivity webinar = openModule(home, "Winter Operations Webinar");
        tapOption(webinar, "View Event");
        assertNotNull(waitForText(webinar, "Location: Online\nLeader: Alex Rivera"));
        assertEquals("Event Details", webinar.getSupportActionBar().getTitle().toString());
        // The event date is computed from today plus 7 days, so the seeded webinar is always
        // upcoming. LocalDate prints in ISO form, as the screen is expected to.
        assertEquals("Date: " + LocalDate.now().plusDays(7) + "\nTime: 13:00 - 14:00",
                ((TextView) webinar.findViewById(R.id.textView_Location)).getText().toString());
        // isShown is true only if the meeting block and all its parents are visible.
        assertTrue(webinar.findViewById(R.id.ll_upcoming_event_zoom_details).isShown());
        assertNotNull(waitForText(webinar, "Meeting ID: 84512345678"));
        assertNotNull(waitForText(webinar, "Password: snow24"));
        webinar.findViewById(R.id.tv_upcoming_event_join_zoom).performClick();
        // getNextStartedActivity consumes the Intent, so later peeks on this screen do not see the
        // join action.
        Intent join = shadowOf(webinar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://zoom.us/j/84512345678?pwd=snow24", join.getDataString());
        // The copy action puts the same meeting URL that join opened on the clipboard, as the
        // first clip item.
        webinar.findViewById(R.id.tv_upcoming_event_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) webinar.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://zoom.us/j/84512345678?pwd=snow24", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ModuleDetailsActivity forklift = openModule(home, "Forklift Certification (Classroom)");
        tapOption(forklift, "View Event");
        assertNotNull(waitForText(forklift, "This event was held at Northwind Terminal, Training Room B and led by Pat Morgan."));
        // This event is dated 10 days ago, so it takes the past layout: a sentence about where and
        // when it took place, with the meeting block GONE rather than just hidden.
        assertEquals("It took place on " + LocalDate.now().minusDays(10) + ", 09:00 - 12:00.",
                ((TextView) forklift.findViewById(R.id.textView_Location)).getText().toString());
        assertEquals(View.GONE, forklift.findViewById(R.id.ll_upcoming_event_zoom_details).getVisibility());
    }

    @Test
    public void testOptionsOpenTheTestButNotInAReferencePlan() {
        HomeScreenActivity home = homeOfDriver();
        ModuleDetailsActivity defensive = openModule(home, "Defensive Driving & Space Management");
        tapOption(defensive, "Take Test");
        Intent test = started(defensive, TakeTestActivity.class);
        // The test screen receives its type as an int, the course id as a string, and the link
        // type "takeTest".
        assertEquals(2, test.getIntExtra("test_type", 0));
        assertEquals("111", test.getStringExtra("course_id"));
        assertEquals("takeTest", test.getStringExtra("link_type"));

        // Winter driving is in the reference plan (type 2): tests are not available there.
        ModuleDetailsActivity winter = openModule(home, "Winter Driving Refresher");
        tapOption(winter, "Retake Test");
        // In the reference plan, the retake option shows the test_unavailable string in a dialog
        // instead of starting the test screen.
        assertEquals(winter.getString(R.string.test_unavailable), shownDialogMessage());
        assertNull(shadowOf(winter).peekNextStartedActivity());

        // The same rule holds for Home's play icon, which routes through the details screen.
        moduleRow(home, "Winter Driving Refresher").findViewById(R.id.play_image_view).performClick();
        // The play icon runs the identity check in the background. The helper waits for either a
        // started screen or the identity dialog before answering it.
        confirmIdentityIfAsked(home);
        ModuleDetailsActivity played = next(home, ModuleDetailsActivity.class);
        assertEquals(played.getString(R.string.test_unavailable), shownDialogMessage());
        assertNull(shadowOf(played).peekNextStartedActivity());
    }

    @Test
    public void playIconRoutesStraightToTheModuleStartReviewOrEvent() {
        HomeScreenActivity home = homeOfDriver();
        // Managing Fatigue has not been started, so play passes through the details screen and
        // goes straight to the player at page 1.
        moduleRow(home, "Managing Fatigue").findViewById(R.id.play_image_view).performClick();
        confirmIdentityIfAsked(home);
        ModuleDetailsActivity start = next(home, ModuleDetailsActivity.class);
        assertEquals("/ce/runtime/run?courseId=141&page=1",
                started(start, ModuleStartActivity.class).getStringExtra(ModuleStartActivity.REDIRECT_URL));

        // For a completed module, play lands on the review countdown. For an event module, it
        // lands on the event details with the meeting block.
        moduleRow(home, "Cargo Securement").findViewById(R.id.play_image_view).performClick();
        ModuleDetailsActivity review = next(home, ModuleDetailsActivity.class);
        assertNotNull(waitForText(review, "Your course will start by itself in 10 seconds."));

        moduleRow(home, "Winter Operations Webinar").findViewById(R.id.play_image_view).performClick();
        ModuleDetailsActivity event = next(home, ModuleDetailsActivity.class);
        assertNotNull(waitForText(event, "Meeting ID: 84512345678"));
    }

    /** Plays a module from Home; the reply is slow, and its screen comes back to the front (onResume) before it. */
    private static ModuleDetailsActivity playAndReturnBeforeTheReply(HomeScreenActivity home, String module) {
        // The play tap has the same starting path as in
        // playIconRoutesStraightToTheModuleStartReviewOrEvent; the steps after it hold the server
        // reply back.
        moduleRow(home, module).findViewById(R.id.play_image_view).performClick();
        confirmIdentityIfAsked(home);
        // Replies are held before the details screen is built, so its request is still pending
        // during the pause and resume below.
        LmsServer.holdReplies();
        ModuleDetailsActivity details = next(home, ModuleDetailsActivity.class);
        // Pause and resume bring the screen back to the front the way returning to it would, while
        // the reply is still outstanding.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        // Pending fragment transactions from onResume are applied now, so the rebuilt part exists
        // before the reply arrives.
        details.getSupportFragmentManager().executePendingTransactions();
        // The held reply is released only after the rebuild. The checks in the test then show that
        // the new part alone acts on it.
        LmsServer.releaseReplies();
        return details;
    }

    @Test
    public void playedScreenRebuiltBeforeItsReplyIsFilledByItsNewPartAlone() {
        HomeScreenActivity home = homeOfDriver();
        // A module to start must still produce exactly its player Intent. An event module must
        // still fill in its meeting details.
        ModuleDetailsActivity start = playAndReturnBeforeTheReply(home, "Managing Fatigue");
        assertEquals("/ce/runtime/run?courseId=141&page=1",
                started(start, ModuleStartActivity.class).getStringExtra(ModuleStartActivity.REDIRECT_URL));
        ModuleDetailsActivity event = playAndReturnBeforeTheReply(home, "Winter Operations Webinar");
        assertNotNull(waitForText(event, "Meeting ID: 84512345678"));
    }

    @Test
    public void detailsOfAnUnavailableServerOfferRetry() {
        HomeScreenActivity home = homeOfDriver();
        // The next details request fails with this message.
        LmsServer.setServiceUnavailable("Down for maintenance until 6 PM.");
        // The title is tapped directly instead of calling openModule, because openModule waits for
        // the details view, which an unavailable server never shows.
        moduleRow(home, "Managing Fatigue").findViewById(R.id.title_text).performClick();
        ModuleDetailsActivity details = next(home, ModuleDetailsActivity.class);
        TextView message = waitForText(details, "Down for maintenance until 6 PM.");
        // The failure is cleared before Retry so the reload succeeds. Passing null also leaves the
        // server usable for later tests.
        LmsServer.setServiceUnavailable(null);
        waitForText(details, "Retry").performClick();
        assertNotNull(waitForText(details, "Recognize the signs of fatigue and plan rest."));
        // message is the view found earlier. After a successful retry it is no longer shown.
        assertTrue(!message.isShown());
    }
}
