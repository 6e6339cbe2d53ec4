/*
 * Builds RemoteMessages and hands them to FirebaseMessagingService to check how pushes reach the
 * user. In the background a push becomes a notification whose saved intent opens sign-in and then
 * Home, which shows the message as an alert; with the app open the alert shows at once. The click
 * action PASSWORD_CHANGED_FROM-WEB makes Home or Profile ask for the new password in a dialog, and
 * PASSWORD_CHANGED_FROM-APP is shown again once back on Home. App-wide flags such as
 * AppController.isAppOpen are set directly, and settledHome and changePasswordOnServer are public
 * because ServerAndNetworkStateTest uses them too.
 */
package com.rentatix.CE.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.Support.activity.ProfileActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.service.retrofit.fcm.FirebaseMessagingService;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** Jobs 31 and 32: pushes in the background and while the app is open. */
public class PushMessageTest extends AppTestBase {

    /** A push as FCM delivers it: a data payload plus the notification part. */
    private static void push(String body, String clickAction) {
        // Title is always Training and the data type is message; the click action key is added
        // only when given, and it is what selects the password dialogs in later tests.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .setData(Collections.singletonMap("type", "message"))
                .addData("gcm.n.title", "Training")
                .addData("gcm.n.body", body);
        if (clickAction != null) builder.addData("gcm.n.click_action", clickAction);
        // A new service is created for each push, and onMessageReceived is called directly on the
        // test thread.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(builder.build());
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no dialog or the latest one was dismissed, so tests can wait for an
        // alert to close as well as to open.
        return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void pushInBackgroundShowsNotificationWhoseTapOpensHomeWithTheMessage() {
        HomeScreenActivity home = signIn("jsmith", "Drive2024");
        // The user leaves the app: the screen stops and Android tells the app its UI is hidden.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        AppController app = ApplicationProvider.getApplicationContext();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        push("Your new plan is ready.", null);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification, holding the push's title and body, and no alert.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Training", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your new plan is ready.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(alertText());

        // Tapping it: Android starts what its PendingIntent holds.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The saved intent starts sign-in; with the stored user it goes on to Home, which shows
        // the message and clears the background flag.
        LoginActivity opened = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        next(opened, HomeScreenActivity.class);
        assertEquals("Your new plan is ready.", alertText());
        assertFalse(AppController.isInBackground);
    }

    /** Signed in, with Home's plans loaded and the push token registered: no request still in flight. */
    public static HomeScreenActivity settledHome() {
        // Waits until Home's progress bar is gone and the stub has an active push registration,
        // then for the workers, so later server changes hit no running request.
        HomeScreenActivity home = signIn("jsmith", "Drive2024");
        waitUntil(() -> home.findViewById(R.id.main_progress_bar).getVisibility() == View.GONE
                && !LmsServer.activeRegistrations().isEmpty());
        awaitWorkers();
        return home;
    }

    /** The web portal changes the password on the LMS (the same users/save call the app's profile uses). */
    public static void changePasswordOnServer(String user, String oldPassword, String newPassword) throws Exception {
        // Calls the stub directly, not through the app: Basic auth built from user:oldPassword in
        // UTF-8 and a JSON body holding only the new password. It must get 200, and the stub must
        // then hold the new password.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/ce/rest_api/users/save").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + oldPassword).getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("API-VERSION", "V2");
        c.setRequestProperty("Content-Type", "application/json");
        // The password is concatenated into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        c.getOutputStream().write(("{\"password\":\"" + newPassword + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        assertEquals(newPassword, LmsServer.user(user).get("password").getAsString());
    }

    @Test
    public void pushWhileOpenShowsAlertAndWebPasswordChangeSignsInAgain() throws Exception {
        HomeScreenActivity home = settledHome();
        View progress = home.findViewById(R.id.main_progress_bar);
        push("Please review the new safety module.", null);
        waitUntil(() -> "Please review the new safety module.".equals(alertText()));
        // OK closes it and Home reloads its plans.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> alertText() == null && progress.getVisibility() == View.GONE);
        // Waits for the reload's background work before the password changes, so no old-password
        // request is still running.
        awaitWorkers();

        changePasswordOnServer("jsmith", "Drive2024", "Road2025");
        push("Your password was changed on the web.", "PASSWORD_CHANGED_FROM-WEB");
        // The web-change push opens Home's password dialog; clicking with an empty field shows the
        // required error inside the dialog, which stays open.
        waitUntil(() -> home.passwordDialog != null && home.passwordDialog.isShowing());
        AlertDialog dialog = home.passwordDialog;
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals(home.getString(R.string.password_is_required), ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("Road2025");
        dialog.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> !dialog.isShowing());
        // The new password closes the dialog and a success toast shows.
        assertEquals(home.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        // Signed in again: the next start goes straight to Home with the new password, and loads.
        HomeScreenActivity again = next(launch().get(), HomeScreenActivity.class);
        RecyclerView plans = again.findViewById(R.id.recycler_view);
        waitUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pushToAStoppedSignedOutAppIsShownAfterSigningInFromItsNotification() {
        // No screen has been created in this process yet: the push itself starts the app.
        AppController.isAppOpen = false;
        push("Your new plan is ready.", null);
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's saved intent is started the way a tap would start it.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        // No user is stored, so the form shows; after signing in by hand, Home still shows the
        // push's message.
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.username_edit_text)).setText("jsmith");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("Drive2024");
        login.findViewById(R.id.login_button).performClick();
        next(login, HomeScreenActivity.class);
        assertEquals("Your new plan is ready.", alertText());
    }

    @Test
    public void dataOnlyPushToAClosedAppShowsNothing() {
        AppController.isAppOpen = false;
        // A data-only push with type sync and no notification part must post nothing while the app
        // is closed.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app@fcm.googleapis.com").setData(Collections.singletonMap("type", "sync")).build());
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void webPasswordChangeOnProfileRefreshesItsPasswordAfterSigningInAgain() throws Exception {
        HomeScreenActivity home = settledHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        // Profile's password is the comment_text field inside the password row.
        EditText password = profile.findViewById(R.id.password).findViewById(R.id.comment_text);
        waitUntil(() -> "Drive2024".equals(password.getText().toString()));
        awaitWorkers();

        changePasswordOnServer("jsmith", "Drive2024", "Road2025");
        push("Your password was changed on the web.", "PASSWORD_CHANGED_FROM-WEB");
        waitUntil(() -> profile.passwordDialog != null && profile.passwordDialog.isShowing());
        ((EditText) profile.passwordDialog.findViewById(R.id.edt_password)).setText("Road2025");
        profile.passwordDialog.findViewById(R.id.btn_login).performClick();
        // Once the new password is entered, Profile's field shows it and the dialog is closed.
        waitUntil(() -> "Road2025".equals(password.getText().toString()));
        assertFalse(profile.passwordDialog.isShowing());
    }

    @Test
    public void appPasswordChangePushOnAnotherScreenIsShownAgainBackHome() {
        HomeScreenActivity home = settledHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        // Shown on Profile and dismissed, the alert appears once more when Home resumes, and a
        // second resume shows nothing.
        push("Your password was changed in the app.", "PASSWORD_CHANGED_FROM-APP");
        waitUntil(() -> "Your password was changed in the app.".equals(alertText()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back on Home the message is shown once more, then not again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> "Your password was changed in the app.".equals(alertText()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertNull(alertText());
    }
}
