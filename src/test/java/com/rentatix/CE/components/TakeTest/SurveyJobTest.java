/*
 * Drives one survey from Home to its thank-you panel using the shared TakeTestFlow steps. It opens
 * the survey, checks the intro texts, taps answer views by id and watches the footer's list of
 * unanswered required questions shrink. A submit while one required question is still open is
 * refused with an alert, and the second submit reaches the result fragment. The test then reads
 * the first response the LmsServer stub recorded, so the answers and comments checked there come
 * from that one submission. It ends by closing the screen.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

/** Job 21: take a survey (grid, checkboxes, comments) from Home to the thank-you panel. */
public class SurveyJobTest extends TakeTestFlow {

    @Test
    public void surveyIsCheckedSubmittedAndThanked() {
        TakeTestActivity survey = openFromHome(home(), "Driver Feedback Survey");
        View page = shown(survey).getView();
        assertEquals("Driver Feedback Survey", text(page, R.id.title));
        assertTrue(text(page, R.id.description).startsWith("Your answers help us improve"));
        assertEquals("Take Survey", survey.getSupportActionBar().getTitle().toString());

        tap(survey, 60031);
        tap(survey, 60053);
        tap(survey, 60064);
        // A grid counts as answered once every row has an answer.
        assertEquals("Unanswered required questions: 2,3,4,5", unanswered(survey));
        tap(survey, 60072);
        tap(survey, 60081);
        tap(survey, 60083);
        tap(survey, 60091);
        comment(survey, 4, "Clear lessons");
        tap(survey, R.id.submit_text);
        // The refused submit names the same open question that the footer shows. Writing the
        // comment on question 5 then clears it, so for this survey a comment counts as that
        // question's answer.
        assertEquals("Unanswered required questions: 5", alert());
        comment(survey, 5, "More videos");
        assertEquals("All required questions have been answered.", unanswered(survey));
        tap(survey, R.id.submit_text);

        // The result fragment is shared, so the wait names the survey panel instead of the test
        // panel.
        View thanks = result(survey, R.id.survey_layout);
        assertEquals("Thank you! Your survey has been submitted.", text(thanks, R.id.thank_you_message));
        assertEquals(View.GONE, thanks.findViewById(R.id.try_again_text).getVisibility());

        // Answers and comments sit in separate objects, both keyed by question id as a string.
        JsonObject answers = LmsServer.surveyResponses().get(0).getAsJsonObject("answers");
        assertEquals("Yes", answers.get("6003").getAsString());
        assertEquals("Good", answers.get("6005").getAsString());
        assertEquals("Excellent", answers.get("6006").getAsString());
        assertEquals("Fair", answers.get("6007").getAsString());
        // The two ticked boxes arrive as one string joined by <br>.
        assertEquals("Safety<br>Wellness", answers.get("6008").getAsString());
        assertEquals("Yes", answers.get("6009").getAsString());
        JsonObject comments = LmsServer.surveyResponses().get(0).getAsJsonObject("comments");
        assertEquals("Clear lessons", comments.get("6009").getAsString());
        assertEquals("More videos", comments.get("6010").getAsString());

        // Close on the thank-you panel ends the activity.
        tap(survey, R.id.close_text);
        assertTrue(survey.isFinishing());
    }
}
