/*
 * Checks the rules beneath the test screens in two ways. Directly, on TakeTestViewModel, with
 * question lists parsed from JSON. Through the activity, for a survey the server refuses, a
 * submission it rejects, and an audio-only answer that follows a section title. The JSON strings
 * use unquoted keys, which Gson's fromJson accepts.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.model.Question;
import com.rentatix.CE.components.TakeTest.viewmodel.TakeTestViewModel;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

import java.util.List;

/** Rules under the test jobs: which questions are required or answered, and refused test requests. */
public class TakeTestRulesTest extends TakeTestFlow {

    private static List<Question> questions(String json) {
        // The anonymous TypeToken subclass keeps the generic List<Question> type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<Question>>() { }.getType());
    }

    @Test
    public void surveyGridIsRequiredUnlessAllItsRowsAreSectionTitles() {
        TakeTestViewModel model = new TakeTestViewModel(ApplicationProvider.getApplicationContext());
        // In this list the first type 4 entry is not required while the type 3 entry is. So the
        // total is 1, and exactly one question starts unanswered.
        List<Question> optional = questions("[{id:1,type:4,groupIds:[]},{id:2,type:4,groupIds:[8,7]},"
                + "{id:3,type:4,groupIds:[8,7]},{id:4,type:3,groupIds:[]},{id:5,type:1,groupIds:[]}]");
        assertEquals(1, model.getTotalMandatoryQuestions(optional));
        assertEquals(1, model.getInitialUnansweredMandatoryQuestions(optional).size());
        assertFalse(model.isQuestionRequired(optional.get(0)));
        assertTrue(model.isQuestionRequired(optional.get(3)));

        // Here the last entry's groupIds is [8] instead of [8,7], and the type 3 and type 1
        // entries are gone. The first entry becomes required, and the total is still 1.
        List<Question> required = questions("[{id:1,type:4,groupIds:[]},{id:2,type:4,groupIds:[8,7]},{id:3,type:4,groupIds:[8]}]");
        assertEquals(1, model.getTotalMandatoryQuestions(required));
        assertTrue(model.isQuestionRequired(required.get(0)));
        // A lone type 4 entry with empty groupIds counts as required.
        List<Question> alone = questions("[{id:1,type:4,groupIds:[]}]");
        assertEquals(1, model.getTotalMandatoryQuestions(alone));
    }

    @Test
    public void surveyOutsideTheUsersPlansIsRefused() {
        signInAs("tnguyen", "Welcome2024");
        // Opens test type 3 for course "161" directly, skipping Home.
        TakeTestActivity survey = start(3, "161", "takeTest");
        waitUntil(() -> showing() != null);
        assertEquals("You do not have permission to take this survey.", showing());
        click(DialogInterface.BUTTON_NEGATIVE); // Close goes back, which asks before leaving
        assertEquals("Are you sure you want to leave? Your answers will not be saved.", showing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(survey.isFinishing());
    }

    @Test
    public void submissionTheServerRefusesIsReported() throws Exception {
        TakeTestActivity test = openFromHome(home(), "Baseline Safety Assessment");
        tap(test, 53011);
        tap(test, 53022);
        server.reset(); // the server restarts and no longer knows this attempt
        tap(test, R.id.submit_text);
        // The refusal arrives after the tap returns, so the test polls until a dialog shows.
        waitUntil(() -> showing() != null);
        assertEquals("The submission of Baseline Safety Assessment failed. Please try again.", showing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }

    @Test
    public void audioAnswerAfterSectionTitleAnswersItsNumber() {
        signInAs("jsmith", "Drive2024");
        // Opens test type 2 for course "131" directly instead of going through Home.
        TakeTestActivity test = start(2, "131", "takeTest");
        waitForQuestions(test);
        tap(test, 52011);
        tap(test, 52021);
        assertEquals("Unanswered questions: 3", unanswered(test));
        RadioButton clip = test.findViewById(52052);
        assertEquals("Option 2", clip.getText().toString()); // an answer of audio alone
        tap(test, 52052);
        tap(test, 52051);
        // The later tap leaves the audio option unchecked, so the two options exclude each other,
        // and question 3 still counts as answered.
        assertFalse(clip.isChecked());
        assertEquals("All questions have been answered.", unanswered(test));
        tap(test, R.id.submit_text);
        assertEquals("100.0%", text(result(test, R.id.test_layout), R.id.percentage));
        // The stored answer for this question is checked only by its opening words.
        assertTrue(LmsServer.testResults().get(0).getAsJsonObject("answers").get("5205").getAsString().startsWith("Steady hiss"));
    }
}
