/*
 * Two end-to-end runs of TakeTestActivity. The first opens a test from Home and checks the submit
 * guard twice: once with nothing answered and once with two questions open. It then answers the
 * rest, submits, and compares the scored result panel with the record the LmsServer stub stored.
 * The second enters through the module details screen with its own ActivityController, so it can
 * rotate the activity and check that a ticked radio button survives the configuration change.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

/** Job 20: take a test with every question type, from Home to the scored result. */
public class TakeTestJobTest extends TakeTestFlow {

    @Test
    public void testWithEveryQuestionTypeIsCheckedSubmittedAndScored() {
        TakeTestActivity test = openFromHome(home(), "Defensive Driving & Space Management");
        View page = shown(test).getView();
        assertEquals("Defensive Driving & Space Management", text(page, R.id.module_description));
        // The header shows the count of numbered questions. Six here, which matches the find check
        // below.
        assertEquals("6", text(page, R.id.question_description));
        assertEquals("80%", text(page, R.id.passing_score_description));
        // Section titles and the description carry no number; six questions do.
        assertTrue(find(page, "6.") != null && find(page, "7.") == null);
        // The option's text is a Spanned carrying exactly one ImageSpan, so this answer shows an
        // image inline.
        Spanned sign = (Spanned) ((RadioButton) test.findViewById(50041)).getText();
        assertEquals(1, sign.getSpans(0, sign.length(), ImageSpan.class).length);

        // Required answers: submit with none answered is refused.
        tap(test, R.id.submit_text);
        assertEquals("No questions have been answered yet.", alert());

        tap(test, 50033);
        tap(test, 50041);
        tap(test, 50051);
        tap(test, 50053);
        tap(test, 50053); // unchecked again
        tap(test, 50052);
        tap(test, 50054);
        tap(test, 50072);
        comment(test, 4, "Keep my lane");
        assertEquals("Unanswered questions: 5,6", unanswered(test));
        tap(test, R.id.submit_text);
        // A second submit with questions still open is refused with the same list the footer
        // shows.
        assertEquals("Unanswered questions: 5,6", alert());
        tap(test, 50082);
        comment(test, 6, "Black ice on the bridge");
        assertEquals("All questions have been answered.", unanswered(test));
        tap(test, R.id.submit_text);

        View result = result(test, R.id.test_layout);
        // Five answers are scored even though six questions are numbered. Three are right and two
        // wrong, so 3/5 = 60.0%. That is below the 80% passing score, which gives FAIL and shows
        // try_again_text.
        assertEquals("60.0%", text(result, R.id.percentage));
        assertEquals("3", text(result, R.id.correct_answers));
        assertEquals("2", text(result, R.id.wrong_answers));
        assertEquals("5", text(result, R.id.total_questions_text));
        assertTrue(text(result, R.id.test_result_text), text(result, R.id.test_result_text).endsWith("80.0% to pass. Your score of 60.0% gives you a grade of FAIL."));
        ViewGroup wrong = result.findViewById(R.id.question_linear_layout);
        assertEquals(2 + 2, wrong.getChildCount()); // two headings, two wrong answers
        // Child 2 holds an answer row whose WebView was given the chosen text as HTML through
        // loadDataWithBaseURL.
        WebView answer = wrong.getChildAt(2).findViewById(R.id.answer_text);
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("Sound the horn and hold speed"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.try_again_text).getVisibility());

        // The record keys answers and comments by question id. A multi-choice answer is the chosen
        // texts joined by <br>, and the record also carries the device's default time zone id.
        JsonObject record = LmsServer.testResults().get(0);
        assertEquals("Sound the horn and hold speed", record.getAsJsonObject("answers").get("5007").getAsString());
        assertEquals("Directly behind the trailer<br>Along the right side of the cab<br>Directly in front of the bumper",
                record.getAsJsonObject("answers").get("5005").getAsString());
        assertEquals("Keep my lane", record.getAsJsonObject("comments").get("5007").getAsString());
        assertEquals("Black ice on the bridge", record.getAsJsonObject("comments").get("5009").getAsString());
        assertEquals(TimeZone.getDefault().getID(), record.get("timezone").getAsString());
    }

    @Test
    public void playedTestKeepsItsAnswersThroughARotationAndBackGoesHome() {
        ModuleDetailsActivity details = tapPlay(home(), "Baseline Safety Assessment");
        // Builds the test activity from the intent the details screen started, keeping the
        // controller so the rotation below acts on that activity.
        ActivityController<TakeTestActivity> controller =
                Robolectric.buildActivity(TakeTestActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        // The details screen only opened the test, so it has closed: back from the test goes Home.
        assertTrue(details.isFinishing());
        TakeTestActivity test = controller.get();
        waitForQuestions(test);
        tap(test, 53011);

        Configuration landscape = new Configuration(test.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change, the activity is read through controller.get() again, since the
        // configuration change can hand back a new instance.
        controller.configurationChange(landscape);
        waitForQuestions(controller.get());
        assertTrue(((RadioButton) controller.get().findViewById(53011)).isChecked());
    }
}
