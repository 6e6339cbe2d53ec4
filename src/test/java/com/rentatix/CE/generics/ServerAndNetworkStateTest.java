/*
 * Covers how screens react to server states and to connectivity. A 401 after the password changed
 * on the server sends the app to a fresh sign-in with the task cleared and the user removed; a 503
 * shows a panel with the server's message until Retry succeeds; answered requests send no 503
 * local broadcast; and a lost network swaps each screen's main view for its no-internet view and
 * back. Screens are reached with openFromDrawer, and setNetwork changes connectivity, broadcasts
 * and idles the main looper so checks can follow at once. PushMessageTest.settledHome is used so
 * no request is still running when the server's state changes.
 */
package com.rentatix.CE.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.Support.activity.AboutActivity;
import com.rentatix.CE.components.Support.activity.PrivacyActivity;
import com.rentatix.CE.components.Support.activity.ProfileActivity;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.service.PushMessageTest;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** Job 34: forced logout on a 401, the service-unavailable panel on a 503, and the no-internet view. */
public class ServerAndNetworkStateTest extends AppTestBase {

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Runs the drawer menu item by id as a tap would, then returns the screen Home started, cast
     * to the class asked for.
     */
    private static <T extends BaseActivity> T openFromDrawer(HomeScreenActivity home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(home, screen);
    }

    /**
     * The adapter is checked for null before counting, so this can be polled before the list has
     * been set up.
     */
    private static boolean plansShown(HomeScreenActivity home) {
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        return plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0;
    }

    @Test
    public void unauthorizedAnswerOnASignedInScreenLogsOutToSignIn() throws Exception {
        HomeScreenActivity home = PushMessageTest.settledHome();
        // The password is changed on the LMS (e.g. by an administrator); the app still holds the old one.
        PushMessageTest.changePasswordOnServer("jsmith", "Drive2024", "Road2025");

        // Opening Profile sends a request with the old password; its 401 answer is what leads to
        // the sign-in screen.
        ProfileActivity profile = openFromDrawer(home, R.id.profile, ProfileActivity.class);
        LoginActivity login = next(profile, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("error", false));
        // FLAG_ACTIVITY_CLEAR_TASK means Home and Profile are not left behind the new form.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        // The form starts empty and no user is stored: the forced logout dropped the saved
        // credentials.
        assertEquals("", ((EditText) login.findViewById(R.id.username_edit_text)).getText().toString());
        assertNull(storedUser());
    }

    @Test
    public void serviceUnavailableShowsTheServersMessageUntilRetrySucceeds() {
        PushMessageTest.settledHome();
        LmsServer.setServiceUnavailable("The LMS is down for maintenance until 6 pm.");
        // The next start goes to Home with the stored user, and Home's requests answer 503.
        HomeScreenActivity home = next(launch().get(), HomeScreenActivity.class);
        TextView message = home.findViewById(R.id.msg);
        // The panel whose visibility changes is the message view's grandparent, not the text view
        // itself.
        View panel = (View) message.getParent().getParent();
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("The LMS is down for maintenance until 6 pm.", message.getText().toString());
        // Home's panel also offers Close.
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonClose).getVisibility());

        LmsServer.setServiceUnavailable(null);
        // Retry resends the requests; once the plans load, the panel is gone.
        home.findViewById(R.id.button).performClick();
        waitUntil(() -> plansShown(home));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void answeredRequestsSendNoServiceUnavailableBroadcast() {
        List<Intent> broadcasts = new CopyOnWriteArrayList<>();
        // Registered before any sign-in, so every 503 broadcast sent while Home loads would be
        // collected.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(BaseActivity.ACTION_HTTP_ERROR_CODE_503));
        PushMessageTest.settledHome();
        assertTrue(broadcasts.isEmpty());
    }

    /**
     * Sets the active network to a wifi entry that is connected or disconnected, broadcasts the
     * connectivity action app-wide, and idles the main looper so receivers have run by the time
     * this returns.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes one screen offline and back; each assertion carries the screen's class name so a
     * failure names the screen, and screens whose mainView() is null get only their no-internet
     * view checked.
     */
    private static void assertNoInternetRoundTrip(BaseActivity screen) {
        View noInternet = screen.findViewById(R.id.no_internet_layout);
        setNetwork(false);
        assertEquals(screen.getLocalClassName(), View.VISIBLE, noInternet.getVisibility());
        if (screen.mainView() != null) assertEquals(screen.getLocalClassName(), View.GONE, screen.mainView().getVisibility());
        setNetwork(true);
        assertEquals(screen.getLocalClassName(), View.GONE, noInternet.getVisibility());
        if (screen.mainView() != null) assertEquals(screen.getLocalClassName(), View.VISIBLE, screen.mainView().getVisibility());
    }

    @Test
    public void losingTheNetworkShowsEachScreensNoInternetViewUntilItIsBack() {
        LoginActivity login = launch().get();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        // The round trip runs on the sign-in form before any user exists, then on Home and each of
        // four drawer screens, each opened from Home in turn.
        assertNoInternetRoundTrip(login);
        HomeScreenActivity home = signIn("jsmith", "Drive2024");
        waitUntil(() -> plansShown(home));
        assertNoInternetRoundTrip(home);
        assertNoInternetRoundTrip(openFromDrawer(home, R.id.profile, ProfileActivity.class));
        assertNoInternetRoundTrip(openFromDrawer(home, R.id.support, SupportActivity.class));
        assertNoInternetRoundTrip(openFromDrawer(home, R.id.privacy, PrivacyActivity.class));
        assertNoInternetRoundTrip(openFromDrawer(home, R.id.about, AboutActivity.class));
    }
}
