/*
 * Covers two retake paths: a failed test restarted from its result screen, and a survey reopened
 * through the retakeTest intent until its attempts run out. Progress is checked on the stub server
 * through the attempt count in the user's progress and the number of survey responses stored.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.fragment.RetakeSurveyFragment;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

/** Job 23: retake a failed test from its result, and a survey from the retake screen, up to the limit. */
public class RetakeJobTest extends TakeTestFlow {

    @Test
    public void failedTestIsRetakenFromItsResult() {
        home();
        // Hours of Service, as the module screens open its test.
        TakeTestActivity test = start(2, "101", "takeTest");
        waitForQuestions(test);
        // These answers score one of three, 33.3%, so the result offers try again.
        tap(test, 51012);
        tap(test, 51022);
        tap(test, 51031);
        tap(test, R.id.submit_text);
        assertEquals("33.3%", text(result(test, R.id.test_layout), R.id.percentage));
        // Try again reloads the same questions with none answered.
        tap(test, R.id.try_again_text);

        waitForQuestions(test);
        assertEquals("No questions have been answered yet.", unanswered(test));
        // All three correct give 100.0% and PASS, the try-again link is hidden, and the server
        // counts two attempts.
        tap(test, 51012);
        tap(test, 51021);
        tap(test, 51032);
        tap(test, R.id.submit_text);
        View passed = result(test, R.id.test_layout);
        assertTrue(text(passed, R.id.test_result_text).endsWith("Your score of 100.0% gives you a grade of PASS."));
        assertEquals(View.GONE, passed.findViewById(R.id.try_again_text).getVisibility());
        assertEquals(2, LmsServer.user("jsmith").getAsJsonObject("progress").getAsJsonObject("hos").get("attempts").getAsInt());
    }

    @Test
    public void surveyIsRetakenFromTheRetakeScreenUntilTheLimit() {
        TakeTestActivity survey = openFromHome(home(), "Driver Feedback Survey");
        answerSurvey(survey);
        tap(survey, R.id.submit_text);
        result(survey, R.id.survey_layout);

        // The module screens open a retake with link_type retakeTest.
        TakeTestActivity retake = start(3, "161", "retakeTest");
        // The retake screen is ready once its main view shows, and its heading reports the
        // attempts used out of the limit.
        waitUntil(() -> shown(retake) instanceof RetakeSurveyFragment
                && shown(retake).getView().findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals("Retake Survey", retake.getSupportActionBar().getTitle().toString());
        assertEquals("You have already completed this survey. You have used 1 of 2 attempts. Do you want to continue?",
                text(shown(retake).getView(), R.id.textview_heading));
        // Continuing swaps the retake screen for the questions under the Take Survey title.
        tap(retake, R.id.submit_text);
        waitForQuestions(retake);
        assertEquals("Take Survey", retake.getSupportActionBar().getTitle().toString());
        answerSurvey(retake);
        tap(retake, R.id.submit_text);
        result(retake, R.id.survey_layout);
        assertEquals(2, LmsServer.surveyResponses().size());

        // Both attempts used: the server hands out no questions, and the screen offers retry or cancel.
        TakeTestActivity third = start(3, "161", "retakeTest");
        // After two responses the heading reads 2 of 2. Continuing then brings up the retry button
        // instead of questions, and no third response is stored.
        waitUntil(() -> shown(third) instanceof RetakeSurveyFragment
                && text(shown(third).getView(), R.id.textview_heading).contains("You have used 2 of 2 attempts."));
        tap(third, R.id.submit_text);
        waitUntil(() -> shown(third).getView().findViewById(R.id.button).isShown());
        assertEquals(2, LmsServer.surveyResponses().size());
    }
}
