/*
 * Robolectric tests that drive the password sign-in screen against the LMS stub, from the tap on
 * the button to the screen that follows. Each test opens the form with form(), fills both fields
 * and clicks with tapLogIn, then checks which screen starts, which alert shows and what was saved.
 * The cases are success, blank fields, a refused or disabled account, a 503 answer with Retry and
 * Cancel, a lost connection, and a start with a user already stored. LmsServer's unavailable state
 * is static, so tests that set it put it back to null before they need a successful answer.
 * StartChoresTest reuses form and tapLogIn, which is why they are package-level statics.
 */
package com.rentatix.CE.components.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


/**
 * launch, next, waitUntil, signIn and storedUser come from AppTestBase; this class only adds
 * form-filling and alert helpers around them.
 */
public class SignInTest extends AppTestBase {

    @Test
    public void signInWithPasswordOpensHomeAndStoresTheUser() {
        LoginActivity login = form();
        // The username field turns typed capitals into small letters before they are sent.
        tapLogIn(login, "JSmith", "Drive2024");
        // A successful sign-in must start Home and finish the login screen, so Back from Home does
        // not land on the form again.
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        assertTrue(login.isFinishing());
        User user = storedUser();
        // The username is saved in lower case while the password keeps its case, both in the user
        // record and in shared preferences under the keys username and password.
        assertEquals("jsmith", user.getUsername());
        assertEquals("Drive2024", user.getPassword());
        assertEquals("jsmith", prefs().getString("username", null));
        assertEquals("Drive2024", prefs().getString("password", null));
        // Home's own requests are signed with the same credentials and load the plans.
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        // A filled plan list shows that Home's own requests succeeded with the credentials just
        // saved.
        waitUntil(() -> plans.getAdapter().getItemCount() > 0);
    }

    @Test
    public void emptyFieldsAreRejectedBeforeAnyRequest() {
        LoginActivity login = form();
        // The username is checked first: with it empty, the alert names the username and focus
        // moves to that field.
        tapLogIn(login, "", "Drive2024");
        assertAlert(R.string.username_is_required);
        assertTrue(login.findViewById(R.id.username_edit_text).isFocused());
        // Whitespace alone counts as empty.
        tapLogIn(login, "jsmith", "   ");
        assertAlert(R.string.password_is_required);
        assertTrue(login.findViewById(R.id.password_edit_text).isFocused());
        // Nothing was started and the button is still visible, so validation stopped the attempt
        // before the progress state began.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertNull(storedUser());
    }

    @Test
    public void wrongPasswordAndDisabledAccountShowTheirAlerts() {
        LoginActivity login = form();
        // After this refusal the form must be usable again: main view and button visible, progress
        // bar gone.
        tapLogIn(login, "jsmith", "wrong");
        waitForAlert(R.string.invalid_username_and_password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());

        // The stub answers this second account as disabled, which gets its own alert and, like the
        // wrong password, neither navigation nor a saved user.
        tapLogIn(login, "rbrown", "Former2024");
        waitForAlert(R.string.account_was_disabled);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(storedUser());
    }

    @Test
    public void serviceUnavailableShowsTheServerMessageWithRetryAndCancel() {
        LoginActivity login = form();
        // From here on, every request to the stub answers 503 with this text until it is set back
        // to null.
        LmsServer.setServiceUnavailable("Scheduled maintenance until 6 PM.");
        tapLogIn(login, "jsmith", "Drive2024");
        View panel = login.findViewById(R.id.msg);
        // isShown is true only when the view and all of its parents are visible, so this waits for
        // the whole panel and not just the text view.
        waitUntil(panel::isShown);
        assertEquals("Scheduled maintenance until 6 PM.", ((TextView) panel).getText().toString());
        assertEquals(login.getString(R.string.retry), ((TextView) login.findViewById(R.id.button)).getText().toString());

        // Cancel opens a fresh sign-in form in manual mode.
        login.findViewById(R.id.buttonClose).performClick();
        LoginActivity fresh = next(login, LoginActivity.class);
        assertTrue(fresh.getIntent().getBooleanExtra("error", false));
        // The server is still down at this point, yet the fresh form still shows its fields.
        waitUntil(() -> fresh.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);

        // Retry sends the form again; the server is back, so Home opens.
        tapLogIn(fresh, "mlee", "Manage2024");
        View again = fresh.findViewById(R.id.msg);
        waitUntil(again::isShown);
        // The stub is reset only after the panel is up, so the first attempt surely fails and only
        // the Retry click can succeed.
        LmsServer.setServiceUnavailable(null);
        fresh.findViewById(R.id.button).performClick();
        // The panel hides as soon as Retry is clicked.
        assertFalse(again.isShown());
        next(fresh, HomeScreenActivity.class);
        // The stored user comes from the second form's fields, so Retry resent what was typed
        // there.
        assertEquals("mlee", storedUser().getUsername());
    }

    @Test
    public void withoutNetworkTheRequestFailsAndTheNoInternetViewShows() {
        LoginActivity login = form();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the request fail with the generic error alert rather than a
        // refusal from the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapLogIn(login, "jsmith", "Drive2024");
        waitForAlert(R.string.sorry_there_was_an_error);
        assertNull(storedUser());

        // The no-internet view is checked only after the connectivity broadcast has been sent,
        // here and again after the network returns.
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> login.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.main_view).getVisibility());

        // Back online, the form returns.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.no_internet_layout).getVisibility());
    }

    @Test
    public void storedUserGoesStraightToHomeWithoutTheSignInCall() {
        // A user is saved through a real sign-in, then the app component is released before the
        // screen is launched again.
        signIn("jsmith", "Drive2024");
        AppController.releaseAppComponent();
        // With the server refusing every request, the next start still goes straight to Home.
        LmsServer.setServiceUnavailable("Down.");
        LoginActivity login = launch().get();
        // The next screen starts while the form stays hidden, even though every request would
        // answer 503.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(View.GONE, login.findViewById(R.id.main_view).getVisibility());
        // The stub is reset before Home opens, so Home's plan requests succeed.
        LmsServer.setServiceUnavailable(null);
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        waitUntil(() -> plans.getAdapter().getItemCount() > 0);
    }

    /**
     * Launches sign-in and waits until its form is shown; the first started intent is removed only
     * if it is the permission request, so next() sees the app's own next screen and any other
     * intent is left in place.
     */
    static LoginActivity form() {
        LoginActivity login = launch().get();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        // Drops the start-up notification permission request, so only app screens are left.
        Intent started = shadowOf(login).peekNextStartedActivity();
        if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
            shadowOf(login).getNextStartedActivity();
        }
        return login;
    }

    /**
     * Replaces any earlier text in both fields and clicks; it does not wait for the answer, so
     * callers wait for the outcome they expect.
     */
    static void tapLogIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * The latest dialog must be showing with the text of the given string resource; it is then
     * dismissed so a later check does not find it still open.
     */
    private static void assertAlert(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    /**
     * For alerts that follow a server answer: first waits until some dialog is showing, then
     * checks and dismisses it.
     */
    private static void waitForAlert(int message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertAlert(message);
    }

    private static String text(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    /**
     * The same preferences the sign-in writes the username and password to.
     */
    private static SharedPreferences prefs() {
        return AppController.getAppComponent().getSharedPreferences();
    }
}
