/*
 * Checks the sign-in screen's start-up work besides the sign-in itself: the update check's log
 * line, the notification permission request, and copying the networkLogs flag from Firebase
 * Realtime Database into the networkLogsEnabled preference. Each test then makes a failing sign-in
 * and searches the Robolectric log for the carrier details path to see whether request logging
 * follows the flag. The remote flag is set back to null after each test, so a test that sets
 * nothing starts with it missing.
 */
package com.rentatix.CE.components.login;

import static com.rentatix.CE.components.login.SignInTest.form;
import static com.rentatix.CE.components.login.SignInTest.tapLogIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;
import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 8: what the sign-in screen does on every start besides the sign-in itself. */
public class StartChoresTest extends AppTestBase {

    @After
    public void clearFlag() {
        // Setting null removes the value, so the next test finds no flag unless it writes one.
        FirebaseDatabase.getInstance().getReference("networkLogs").setValue(null);
    }

    @Test
    public void startChecksUpdatesAsksForNotificationsAndReadsTheNetworkLogFlag() {
        FirebaseDatabase.getInstance().getReference("networkLogs").setValue(true);
        // The log is cleared first, so logged() sees only lines from this launch.
        ShadowLog.clear();
        LoginActivity login = form();
        assertTrue(logged("checkForUpdate: There is no available update"));
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Request code 1, with notifications as the only permission asked for.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        assertTrue(prefs().getBoolean("networkLogsEnabled", false));
        // With the flag on, requests are logged.
        tapLogIn(login, "jsmith", "wrong");
        // Even a wrong password sends the carrier details request, whose path then shows up in the
        // log.
        waitUntil(() -> logged("rest_api/carriers/details"));
    }

    @Test
    public void grantedPermissionIsNotAskedAgainAndAMissingFlagTurnsLogsOff() {
        shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The preference is set true beforehand, so reading false after start shows the missing
        // flag switched it off rather than a default being read.
        prefs().edit().putBoolean("networkLogsEnabled", true).apply();
        ShadowLog.clear();
        LoginActivity login = form();
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertFalse(prefs().getBoolean("networkLogsEnabled", true));
        tapLogIn(login, "jsmith", "wrong");
        // Waiting for the attempt to finish makes the missing log line mean the request went
        // unlogged, not that it was not yet sent.
        waitUntil(() -> login.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && login.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        assertFalse(logged("rest_api/carriers/details"));
    }

    private static boolean logged(String text) {
        // Matches any log entry whose message contains the text; entries with a null message are
        // skipped.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.contains(text));
    }

    private static SharedPreferences prefs() {
        return AppController.getAppComponent().getSharedPreferences();
    }
}
