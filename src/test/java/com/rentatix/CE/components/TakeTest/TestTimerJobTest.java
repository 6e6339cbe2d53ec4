/*
 * Drives the test timer by moving Robolectric's main looper clock forward in whole minutes and
 * checking which alert appears when. A three-hour test warns with 30 minutes left and again with 1
 * minute left. It then ends with a time-up alert that cannot be cancelled; its OK leads to the
 * leave question, and nothing is submitted. A 45-minute test gets only the one-minute warning.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 22: the test timer's warnings and time-out, on Robolectric's clock. */
public class TestTimerJobTest extends TakeTestFlow {

    private static final String THIRTY = "You have 30 minutes left to finish the test.";
    private static final String ONE = "You have 1 minute left to finish the test.";

    private static void minutes(long minutes) {
        // idleFor runs every task due within the span while moving the clock, so timer callbacks
        // fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void threeHourTestWarnsAtThirtyAndOneMinuteThenTimesOut() {
        TakeTestActivity test = openFromHome(home(), "Defensive Driving & Space Management");
        assertEquals("You have 3 hours (180 minutes) to finish. A reminder appears when 30 minutes remain.",
                text(shown(test).getView(), R.id.duration_description));
        tap(test, 50033);

        // 180 − 149 leaves 31 minutes, so no alert shows yet. One more minute reaches the
        // 30-minute mark.
        minutes(149);
        assertEquals(null, showing());
        minutes(1);
        assertEquals(THIRTY, alert());
        click(DialogInterface.BUTTON_POSITIVE);
        // 150 + 29 = 179 minutes, one minute left.
        minutes(29);
        assertEquals(ONE, alert());
        click(DialogInterface.BUTTON_POSITIVE);
        // At 180 minutes the time-up alert replaces the warnings.
        minutes(1);
        assertEquals("Your time is up. Your answers have not been submitted.", alert());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertNotEquals(Color.WHITE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        // OK leaves the test as back does: the leave question, then the screen closes unsent.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure you want to leave? Your answers will not be saved.", alert());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
        assertTrue(LmsServer.testResults().isEmpty());
    }

    @Test
    public void testUnderAnHourGivesOnlyTheOneMinuteWarning() {
        TakeTestActivity test = openFromHome(home(), "Baseline Safety Assessment");
        assertEquals("You have 0 hours (45 minutes) to finish. A reminder appears when 1 minute remain.",
                text(shown(test).getView(), R.id.duration_description));
        // No alert has shown by minute 43, so none came at the 15-minute mark where 30 would
        // remain. At minute 44, one minute is left.
        minutes(43);
        assertEquals(null, showing());
        minutes(1);
        assertEquals(ONE, alert());
        // The warning leaves the test running.
        assertFalse(test.isFinishing());
    }
}
