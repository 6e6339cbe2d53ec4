/*
 * Tests single sign-on at start: when the security app's content provider holds an active user
 * row, launching sign-in gets access and refresh tokens from the LMS stub and opens Home without
 * showing the form. @Before grants the notification permission and registers the stubbed provider
 * empty; @After clears it and restores the token lifetime and CursorProvider's answer, since both
 * are static. The failure cases register CursorProvider under the same authority so the app's
 * query gets a thrown exception or a row missing a column, and every failure must leave the form
 * empty with no token stored. The success case also follows the token refresh that the saved
 * expiry schedules.
 */
package com.rentatix.CE.components.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.CursorProvider;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.manager.TokenStorage;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.stubs.devices.IsaacSecurityProvider;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Function;

/** Job 5: single sign-on from the ISAAC security app's provider (OAuth code + PKCE). */
public class SsoSignInTest extends AppTestBase {

    /**
     * Context that TokenStorage reads the stored tokens from.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void installIsaacApp() {
        // Notifications were allowed earlier, so the start opens no permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // Rows left by an earlier test are cleared before the provider is registered under its
        // authority, where the app's start-up query looks.
        IsaacSecurityProvider.clear();
        Robolectric.setupContentProvider(IsaacSecurityProvider.class, IsaacSecurityProvider.AUTHORITY);
    }

    @After
    public void removeIsaacUser() {
        IsaacSecurityProvider.clear();
        // Tests shorten the token lifetime, so 300 s is restored for the next test.
        LmsServer.setAccessTokenSeconds(300);
        CursorProvider.answer = uri -> null;
    }

    /**
     * CursorProvider is registered under the same authority as the security provider, so the app's
     * query at start gets whatever answer returns; the method then waits until the form shows.
     */
    private static LoginActivity launchWithIsaacAnswering(Function<Uri, Cursor> answer) {
        CursorProvider.answer = answer;
        Robolectric.setupContentProvider(CursorProvider.class, IsaacSecurityProvider.AUTHORITY);
        LoginActivity login = launch().get();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void isaacProviderThatRefusesTheAppLeavesTheSignInForm() {
        // A provider that throws on the query leaves the username field empty and no access token
        // saved.
        LoginActivity login = launchWithIsaacAnswering(uri -> {
            throw new SecurityException("Permission Denial: reading com.isaac.onthego.SecurityProvider");
        });
        assertEquals("", ((EditText) login.findViewById(R.id.username_edit_text)).getText().toString());
        assertNull(TokenStorage.getAccessToken(app));
    }

    @Test
    public void isaacRowThatCannotBeReadIsReportedAndLeavesTheSignInForm() {
        // An older security app without the server_name column.
        LoginActivity login = launchWithIsaacAnswering(uri -> {
            MatrixCursor rows = new MatrixCursor(new String[]{"username", "password", "driverno", "is_active"});
            rows.addRow(new Object[]{"jsmith", "isaac-pass", "D-17", 1});
            return rows;
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        // getColumnIndex gives -1 for the missing column, and the cursor's exception text is what
        // the alert shows.
        assertTrue(String.valueOf(shadowOf(alert).getMessage()).startsWith("Requested column: -1"));
        assertNull(TokenStorage.getAccessToken(app));
    }

    /**
     * Scans the stub's recorded registrations for one with this username; false when there is
     * none.
     */
    private static boolean registeredAs(String username) {
        for (JsonObject r : LmsServer.registrations()) {
            if (username.equals(r.get("username").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void isaacUserSignsInWithTokensThatAreRefreshedAndSignRequests() {
        // One active row (flag 1) holding username, password, driver number and server name, so
        // the start can sign in without the form.
        IsaacSecurityProvider.addSecurityInfo("jsmith", "isaac-pass", "D-17", 1, "northwind");
        // A 61 s token makes the scheduler refresh it one second later (one minute early).
        LmsServer.setAccessTokenSeconds(61);
        // The start time bounds the expiry: it must be saved between start + 61000 ms and now +
        // 61000 ms, so it came from the 61 s lifetime during this launch.
        long start = System.currentTimeMillis();

        LoginActivity login = launch().get();
        HomeScreenActivity home = next(login, HomeScreenActivity.class);

        String access = TokenStorage.getAccessToken(app);
        assertNotNull(access);
        assertNotNull(TokenStorage.getRefreshToken(app));
        long expiry = TokenStorage.getExpiryTime(app);
        assertTrue(expiry >= start + 61000 && expiry <= System.currentTimeMillis() + 61000);
        // The row's server name becomes the carrierAlias preference, and the alias type reads 3,
        // against -1 in the refused case below.
        assertEquals("northwind", AppController.getAppComponent().getSharedPreferences().getString("carrierAlias", null));
        assertEquals(3, Utility.GetAliasTypeId());

        // Home's requests carry the Bearer token: the server knows the caller as jsmith.
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        waitUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
        waitUntil(() -> registeredAs("jsmith"));

        // Later tokens last 300 s, so the refresh replaces the access token and the new expiry
        // lands more than 200000 ms ahead.
        LmsServer.setAccessTokenSeconds(300);
        waitUntil(() -> !access.equals(TokenStorage.getAccessToken(app)));
        assertNotEquals(access, TokenStorage.getAccessToken(app));
        waitUntil(() -> TokenStorage.getExpiryTime(app) > System.currentTimeMillis() + 200000);
    }

    @Test
    public void isaacUserTheServerRefusesGetsTheSignInForm() {
        // The stub refuses this second account, so no token is saved, the alias type stays -1 and
        // the screen stays open on the form.
        IsaacSecurityProvider.addSecurityInfo("rbrown", "isaac-pass", "D-18", 1, "northwind");
        LoginActivity login = launch().get();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals("", ((EditText) login.findViewById(R.id.username_edit_text)).getText().toString());
        assertNull(TokenStorage.getAccessToken(app));
        assertEquals(-1, Utility.GetAliasTypeId());
        assertTrue(!login.isFinishing());
    }
}
