/*
 * Static steps that the TakeTest job tests chain together: sign in and reach Home, tap a module's
 * play icon, land on TakeTestActivity and wait for its question list, then tap views by id, fill
 * comment boxes, read the footer and alerts, and wait for the result fragment. tap, comment and
 * click each end with idle(), so the main looper runs the queued work before the next assertion
 * reads the screen. The question and result helpers read the screen through shown(), so they
 * follow the activity as its container swaps from the question fragment to the result fragment.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.fragment.TakeTestFragment;
import com.rentatix.CE.components.TakeTest.fragment.TakeTestResultFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the test and survey jobs share. */
abstract class TakeTestFlow extends AppTestBase {

    /**
     * Grants the notification permission before signing in, so sign-in opens no permission
     * request.
     */
    static HomeScreenActivity signInAs(String user, String password) {
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        return signIn(user, password);
    }

    static HomeScreenActivity home() {
        // Home counts as loaded once some shown text starts with "Hours of Service".
        HomeScreenActivity home = signInAs("jsmith", "Drive2024");
        waitUntil(() -> find(home.getWindow().getDecorView(), "Hours of Service") != null);
        return home;
    }

    /** The first shown TextView under root whose text starts with text, or null. */
    static TextView find(View root, String text) {
        // Searches depth first in child order and returns the first hit. The match is on a prefix,
        // so "6." would also match "6.5". isShown is false when the view or any ancestor is
        // hidden.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the play icon of a module on Home and answers the identity question with Yes. */
    static ModuleDetailsActivity tapPlay(HomeScreenActivity home, String module) {
        waitUntil(() -> find(home.getWindow().getDecorView(), module) != null);
        View row = find(home.getWindow().getDecorView(), module);
        while (row.findViewById(R.id.play_image_view) == null) row = (View) row.getParent();
        // Remembers the latest dialog before the click, so the wait below can tell a newly shown
        // identity question from an older dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.play_image_view).performClick();
        // Waits for either outcome: an activity started at once, or a new dialog that is showing.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                || (ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // The dialog is answered only when the click has started nothing yet.
        if (shadowOf(home).peekNextStartedActivity() == null) click(DialogInterface.BUTTON_POSITIVE);
        return next(home, ModuleDetailsActivity.class);
    }

    /** Home -> play icon -> the test screen, with its questions shown. */
    static TakeTestActivity openFromHome(HomeScreenActivity home, String module) {
        TakeTestActivity test = next(tapPlay(home, module), TakeTestActivity.class);
        waitForQuestions(test);
        return test;
    }

    /** The test screen as the module screens start it. */
    static TakeTestActivity start(int testType, String courseId, String linkType) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TakeTestActivity.class)
                .putExtra("test_type", testType).putExtra("course_id", courseId).putExtra("link_type", linkType);
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(TakeTestActivity.class, intent).setup().get();
    }

    static Fragment shown(TakeTestActivity test) {
        // The fragment currently in the R.id.fragment container; after submission it becomes a
        // TakeTestResultFragment.
        return test.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static void waitForQuestions(TakeTestActivity test) {
        // The conditions are checked left to right on each poll, so getView() is only used once
        // the fragment is the question fragment and has a view.
        waitUntil(() -> shown(test) instanceof TakeTestFragment && shown(test).getView() != null
                && shown(test).getView().findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
    }

    /** The result screen once its panel (test_layout or survey_layout) shows. */
    static View result(TakeTestActivity test, int panel) {
        // Both result panels live in the same fragment, so the wait requires the named panel to be
        // visible, not just the fragment to be present.
        waitUntil(() -> shown(test) instanceof TakeTestResultFragment
                && shown(test).getView().findViewById(panel).getVisibility() == View.VISIBLE);
        return shown(test).getView();
    }

    static void tap(TakeTestActivity test, int viewId) {
        View view = test.findViewById(viewId);
        // Fails with the missing id in the message instead of a NullPointerException.
        assertNotNull("no view " + viewId, view);
        view.performClick();
        idle();
    }

    /** The view of the question numbered n ("n."). */
    static View question(TakeTestActivity test, int n) {
        // Scans the direct children of main_view for the one whose question_number reads exactly n
        // plus a dot. Because the match uses equals and not a prefix, question 1 never matches
        // "10.". Children without a number, such as section titles, are skipped.
        ViewGroup list = shown(test).getView().findViewById(R.id.main_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.question_number);
            if (number != null && number.getText().toString().equals(n + ".")) return list.getChildAt(i);
        }
        throw new AssertionError("no question " + n);
    }

    static void comment(TakeTestActivity test, int n, String text) {
        EditText box = question(test, n).findViewById(R.id.comment_text);
        // Idling after setText lets queued work run, so the footer read next reflects the comment.
        box.setText(text);
        idle();
    }

    /** Answers every required question of the feedback survey. */
    static void answerSurvey(TakeTestActivity survey) {
        // Taps one option per id listed, then writes the comment on question 5, which the survey
        // treats as required.
        for (int answer : new int[]{60031, 60053, 60064, 60072, 60081, 60091}) tap(survey, answer);
        comment(survey, 5, "More videos");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Footer of the test: what is still unanswered. */
    static String unanswered(TakeTestActivity test) {
        View footer = shown(test).getView();
        TextView numbers = footer.findViewById(R.id.remaining_question_details);
        // Shows the footer text, plus the number list only while that list is visible. For
        // example, "Unanswered questions: " followed by "5,6", or the all-answered sentence alone
        // when the list is hidden.
        return text(footer, R.id.remaining_question_text) + (numbers.getVisibility() == View.VISIBLE ? numbers.getText() : "");
    }

    static String alert() {
        // Takes the latest dialog created whether or not it is still showing, so it still returns
        // the message after a dismissal. showing() below is the stricter form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The message of the alert showing now, or null. */
    static String showing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no dialog was ever made and when the latest one has been
        // dismissed, which lets waitUntil poll for a dialog appearing.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    static void click(int button) {
        // Presses a button of the latest dialog, given as a DialogInterface constant such as
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock, so timers
        // do not advance.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
