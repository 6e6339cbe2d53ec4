/*
 * Checks that answers submitted without a network are saved in the local Room table. Once back
 * online, they are either discarded when the user starts over or resubmitted when the test is
 * reopened. network() switches Robolectric's active network off or on and broadcasts the
 * connectivity change so the app reacts. stored() reads the saved submissions off the main thread
 * on every poll.
 */
package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.fragment.FailedSubmissionFragment;
import com.rentatix.CE.helper.database.entity.TakeTest;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

import java.util.List;

/** Job 24: answers submitted offline are stored, then resubmitted or discarded once back online. */
public class OfflineSubmissionJobTest extends TakeTestFlow {

    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Captured on the first call, before it is ever cleared, so going back online restores the
     * same NetworkInfo.
     */
    private NetworkInfo online;

    private void network(boolean on) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        if (online == null) online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? online : null);
        // The broadcast lets a listening screen notice the change, and idling runs its handlers
        // before the test goes on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The submissions stored on the device (read off the main thread, as the app does). */
    private static List<TakeTest> stored() {
        return offMainThread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().load());
    }

    @Test
    public void offlineAnswersAreStoredThenDiscardedOrResubmitted() {
        HomeScreenActivity home = home();
        TakeTestActivity test = openFromHome(home, "Baseline Safety Assessment");
        // Answers are tapped by the view ids of their options.
        tap(test, 53011);
        tap(test, 53022);
        network(false);
        tap(test, R.id.submit_text);
        assertEquals(View.VISIBLE, test.noInternetView.getVisibility());
        assertEquals("The test submission failed. Do not log out; your answers are saved on this device.", test.noInternetText.getText().toString());
        // The stored count is polled; a single row for course 181 means exactly this attempt was
        // kept.
        waitUntil(() -> stored().size() == 1);
        assertEquals(181, (int) stored().get(0).getCourseId());

        // Back online: the failed-submission screen; starting again discards the stored answers.
        network(true);
        // With the network back, the test expects the failed-submission screen to appear at once,
        // after network(true) has idled the looper.
        assertTrue(shown(test) instanceof FailedSubmissionFragment);
        tap(test, R.id.go_to_test);
        waitForQuestions(test);
        // Starting again removed the saved row, and nothing was graded on the server.
        assertTrue(stored().isEmpty());
        assertTrue(LmsServer.testResults().isEmpty());

        // Offline again; the user leaves, and opens the test again once back online.
        tap(test, 53011);
        tap(test, 53021);
        network(false);
        tap(test, R.id.submit_text);
        waitUntil(() -> stored().size() == 1);
        // Going back and confirming the dialog leaves the test while the answers stay stored.
        test.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        network(true);
        TakeTestActivity again = next(tapPlay(home, "Baseline Safety Assessment"), TakeTestActivity.class);
        waitUntil(() -> shown(again) instanceof FailedSubmissionFragment);
        // Submitting from the failed-submission screen sends the stored answers. One of two
        // correct gives 50.0% and a FAIL grade, and the saved row is then removed.
        tap(again, R.id.submit);
        View result = result(again, R.id.test_layout);
        assertEquals("50.0%", text(result, R.id.percentage));
        assertEquals(View.GONE, result.findViewById(R.id.try_again_text).getVisibility()); // one attempt allowed
        assertEquals("FAIL", LmsServer.testResults().get(0).get("grade").getAsString());
        waitUntil(() -> stored().isEmpty());
    }
}
