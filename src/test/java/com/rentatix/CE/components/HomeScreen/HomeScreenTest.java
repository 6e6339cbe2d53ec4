package com.rentatix.CE.components.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.HomeScreen.activity.UpcomingEventDetailActivity;
import com.rentatix.CE.components.HomeScreen.adapter.HomeTrainingAdapter;
import com.rentatix.CE.components.HomeScreen.model.TrainingPlan;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.components.Support.activity.AboutActivity;
import com.rentatix.CE.components.Support.activity.PrivacyActivity;
import com.rentatix.CE.components.Support.activity.ProfileActivity;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home (jobs 9-13, 33): plans, events, drawer, logout, identity confirmation, push token. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void driverSeesPlansWithTooltipsAndModuleStatusIcons() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        List<String> titles = new ArrayList<>();
        for (TextView t : texts(home.findViewById(R.id.recycler_view), R.id.module_title)) titles.add(t.getText().toString());
        // Row 0 is the events strip, whose title comes first in tree order, so the three plan
        // headers follow at indexes 1 to 3.
        assertEquals(List.of("Upcoming Events", "Driver Safety Essentials", "Professional Development", "Reference Library"), titles);
        // Each plan's help tooltip names its type: 0 required, 1 optional, 2 reference.
        String[] tips = {home.getString(R.string.program_required), home.getString(R.string.program_optional),
                home.getString(R.string.program_reference)};
        for (int i = 0; i < 3; i++) {
            layOut(home);
            // The header is the title's parent; index i + 1 skips the events row, so header i
            // lines up with tips[i].
            View header = (View) texts(home.findViewById(R.id.recycler_view), R.id.module_title).get(i + 1).getParent();
            assertEquals(View.VISIBLE, header.findViewById(R.id.help_tooltip).getVisibility());
            header.performClick();
            String tip = tips[i];
            // popupText searches the root of every window, so the balloon is found even though it
            // lives outside the activity's window.
            waitUntil(() -> popupText(tip) != null);
        }
        // Status ids 1-4 warn, 5 marks expiry, 6 completion, none not started.
        assertIcon(home, "Hours of Service", R.drawable.ic_status_warning);
        assertIcon(home, "Winter Driving Refresher", R.drawable.ic_status_warning);
        assertIcon(home, "Hazardous Materials Awareness", R.drawable.ic_status_expired);
        assertIcon(home, "Cargo Securement", R.drawable.ic_status_complete);
        assertIcon(home, "Managing Fatigue", R.drawable.ic_status_notstarted);
        assertEquals(View.GONE, home.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void planWithoutADeadlineHidesTheDeadlineOfTheRowItReuses() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 1 (Driver Safety Essentials) shows its deadline.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        TextView deadline = row.itemView.findViewById(R.id.deadline_text_view);
        assertEquals(View.VISIBLE, deadline.getVisibility());
        // The plans come again, one of them sent without a deadline, and it is bound into that row.
        TrainingPlan undated = new Gson().fromJson("{name:'Toolbox Talks',type:1,modules:[]}", TrainingPlan.class);
        ((HomeTrainingAdapter) adapter).notifyData(Collections.singletonList(undated), Collections.emptyList());
        adapter.bindViewHolder(row, 0);
        // The reused holder still carries the visibility set by the first bind, so this asserts
        // that binding resets it.
        assertEquals(View.GONE, deadline.getVisibility());
    }

    @Test
    public void userWithNothingAssignedSeesTheEmptyState() {
        // signIn is used instead of home, because home waits for an item at position 0 of view
        // type 0, and an empty list would never reach that.
        HomeScreenActivity home = signIn("tnguyen", "Welcome2024");
        waitUntil(() -> home.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void pushMessageHandedOverAtStartIsShownOnHome() {
        home("jsmith", "Drive2024");
        // Let the first session's requests finish before the app "restarts".
        waitUntil(() -> prefs().getLong("userId", 0) == 1001 && !LmsServer.activeRegistrations().isEmpty());
        // Dropping the app component makes the next launch build fresh app state, as a cold start
        // would; the stored user survives it.
        AppController.releaseAppComponent();
        // A tapped notification opens the launcher with the message; the stored user goes to Home.
        Intent tap = new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class).putExtra("value1", "New plan assigned");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("New plan assigned", shadowOf(alert).getMessage().toString());
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Four items means the events row plus the three plans seen in the first test.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void upcomingEventsOfTheNextMonthOpenTheirDetailWithZoom() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        // Past events, events beyond the same day next month and plan deadlines ("program") are left out.
        List<TextView> events = texts(home.findViewById(R.id.rv_upcoming_events), R.id.tv_upcoming_event_title);
        assertEquals(2, events.size());
        assertEquals("Winter Operations Webinar", events.get(0).getText().toString());
        assertEquals("Hours of Service Workshop", events.get(1).getText().toString());

        // tapEvent climbs from the title to the clickable event row.
        tapEvent(events.get(0));
        UpcomingEventDetailActivity zoom = next(home, UpcomingEventDetailActivity.class);
        assertEquals("Winter Operations Webinar", zoom.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.ll_upcoming_event_zoom_details).getVisibility());
        assertEquals("Meeting ID: 84512345678", text(zoom, R.id.tv_upcoming_event_meeting_id));
        String link = "https://zoom.us/j/84512345678?pwd=snow24";
        zoom.findViewById(R.id.tv_upcoming_event_join_zoom).performClick();
        // getNextStartedActivity removes the intent from the queue, so the copy-link tap below
        // starts from an empty queue.
        Intent join = shadowOf(zoom).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals(link, join.getDataString());
        zoom.findViewById(R.id.tv_upcoming_event_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) zoom.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The title views found earlier still belong to home, which stays alive while the detail
        // screens open.
        tapEvent(events.get(1));
        UpcomingEventDetailActivity room = next(home, UpcomingEventDetailActivity.class);
        // The second event has no Zoom meeting, so the Zoom block is hidden and the location is
        // shown instead.
        assertEquals(View.GONE, room.findViewById(R.id.ll_upcoming_event_zoom_details).getVisibility());
        assertEquals("Location: Northwind Terminal, Training Room A", text(room, R.id.tv_upcoming_event_location));
    }

    @Test
    public void drawerOpensEachScreenAndTheLanguageChoice() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        // Each pair holds a drawer item id and the activity class that tapping the item must
        // start.
        Object[][] items = {{R.id.profile, ProfileActivity.class}, {R.id.support, SupportActivity.class},
                {R.id.privacy, PrivacyActivity.class}, {R.id.about, AboutActivity.class}};
        for (Object[] item : items) {
            drawerItem(home, (int) item[0]);
            @SuppressWarnings("unchecked")
            Activity screen = next(home, (Class<Activity>) item[1]);
            assertFalse(screen.isFinishing());
        }
        drawerItem(home, R.id.language);
        // Selecting the French entry in the language pop-up runs the app's language change.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.francis, 0);
        AppController app = (AppController) home.getApplication();
        // The language change brings up a new HomeScreenActivity, so the test waits until the
        // current activity is a different instance.
        waitUntil(() -> app.getCurrentActivity() != home && app.getCurrentActivity() instanceof HomeScreenActivity);
        Activity french = app.getCurrentActivity();
        // Index 1 is the first plan header, since index 0 is the events strip; the French title
        // proves the plans were loaded again in the new language.
        waitUntil(() -> !texts(french.findViewById(R.id.recycler_view), R.id.module_title).isEmpty()
                && texts(french.findViewById(R.id.recycler_view), R.id.module_title).get(1).getText().toString()
                .equals("Essentiels de sécurité du conducteur"));
        // getString on the new activity resolves against its French resources.
        assertEquals("Se déconnecter", french.getString(R.string.logout));
    }

    @Test
    public void pushTokenIsRegisteredWithTheServerOnHome() {
        signIn("jsmith", "Drive2024");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitUntil(() -> LmsServer.activeRegistrations().contains(token));
        // Index 0 is safe because the server is reset before each test, so this sign-in made the
        // first record.
        JsonObject registration = LmsServer.registrations().get(0);
        assertEquals("jsmith", registration.get("username").getAsString());
        assertEquals("FCM", registration.get("registrationType").getAsString());
        assertEquals("Android", registration.get("platform").getAsString());
    }

    @Test
    public void logoutUnregistersTheTokenClearsTheDatabaseAndReturnsToSignIn() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitUntil(() -> LmsServer.activeRegistrations().contains(token));
        drawerItem(home, R.id.logout);
        assertSignedOut(home, token);
    }

    @Test
    public void decliningTheIdentityOnModuleDetailsLogsOut() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitUntil(() -> LmsServer.activeRegistrations().contains(token));
        // userId 1001 in shared preferences shows that the signed-in user has been stored; the
        // module taps below depend on it.
        waitUntil(() -> prefs().getLong("userId", 0) == 1001);
        title(home, "Hours of Service").performClick();
        ModuleDetailsActivity details = next(home, ModuleDetailsActivity.class);
        // Home decides on the identity question and passes the decision to the details screen as
        // an intent extra.
        assertTrue(details.getIntent().getBooleanExtra(ModuleDetailsActivity.KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION, false));
        assertEquals(101, details.getIntent().getIntExtra("courseId", 0));
        View root = details.getWindow().getDecorView();
        // Another language first: the rebuilt details still ask before the module starts.
        waitUntil(() -> find(root, "FR,") != null);
        find(root, "FR,").performClick();
        // The wait needs both the French action bar title and the button, because the details
        // screen is rebuilt after the language tap.
        waitUntil(() -> "Heures de service".contentEquals(details.getSupportActionBar().getTitle()) && find(root, "Resume Module") != null);
        find(root, "Resume Module").performClick();
        AlertDialog identity = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you John Smith?", shadowOf(identity).getMessage().toString());
        // The negative button is the "no" answer, which must lead to logout.
        identity.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The details screen hands Home an intent carrying KEY_LOG_OUT.
        HomeScreenActivity back = next(details, HomeScreenActivity.class);
        assertTrue(back.getIntent().getBooleanExtra(HomeScreenActivity.KEY_LOG_OUT, false));
        assertSignedOut(back, token);
    }

    @Test
    public void driversConfirmTheirIdentityBeforeModuleStartsAndScoredTests() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        waitUntil(() -> prefs().getLong("userId", 0) == 1001);
        // Module start and a refresher's test ask; a baseline test, a survey and a review do not.
        assertPlayAsks(home, "Hours of Service", true, "moduleStart");
        assertPlayAsks(home, "Defensive Driving & Space Management", true, "takeTest");
        assertPlayAsks(home, "Winter Driving Refresher", true, "retakeTest");
        assertPlayAsks(home, "Driver Feedback Survey", false, "takeTest");
        assertPlayAsks(home, "Cargo Securement", false, "review");
        // The play icon runs the module's first action: a baseline test opens the test at once.
        Intent baseline = assertPlayAsks(home, "Baseline Safety Assessment", false, "takeTest");
        // assertPlayAsks has already taken the intent off home's queue, so the details screen is
        // built by hand from it.
        ModuleDetailsActivity details = Robolectric.buildActivity(ModuleDetailsActivity.class, baseline).setup().get();
        Intent test = next(details, TakeTestActivity.class).getIntent();
        // The test screen receives the course id as the string extra "course_id", while the
        // details screen uses the int extra "courseId".
        assertEquals("181", test.getStringExtra("course_id"));
        // A title tap opens the details and passes the same decision on.
        title(home, "Baseline Safety Assessment").performClick();
        // peekNextStartedActivity waits without taking the intent off the queue;
        // getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(181, open.getIntExtra("courseId", 0));
        assertFalse(open.getBooleanExtra(ModuleDetailsActivity.KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION, true));
    }

    @Test
    public void returningHomeFromTheCoursePlayerShowsTheNewStatus() {
        HomeScreenActivity home = home("jsmith", "Drive2024");
        waitUntil(() -> prefs().getLong("userId", 0) == 1001);
        assertEquals("Not Started", status(home, "Managing Fatigue"));
        Intent start = assertPlayAsks(home, "Managing Fatigue", true, "moduleStart");
        ModuleDetailsActivity details = Robolectric.buildActivity(ModuleDetailsActivity.class, start).setup().get();
        ModuleStartActivity player = next(details, ModuleStartActivity.class);
        WebView web = player.findViewById(R.id.web_view);
        // The course's last page sends the player to the LMS home page, which means "back to Home".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "/lms.com/app/home.html");
        Intent back = shadowOf(player).getNextStartedActivity();
        // Without FLAG_ACTIVITY_SINGLE_TOP a new Home would be created; with it the existing one
        // receives the intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // The Home already in the task receives it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, back);
        waitUntil(() -> "In Progress".equals(status(home, "Managing Fatigue")));
    }

    @Test
    public void managersAreNotAskedToConfirmTheirIdentity() {
        HomeScreenActivity home = home("mlee", "Manage2024");
        // 1002 is the id stored for mlee, so the check that follows runs against the manager's
        // account.
        waitUntil(() -> prefs().getLong("userId", 0) == 1002);
        assertPlayAsks(home, "Managing Fatigue", false, "moduleStart");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs in and waits for the plans and the events strip (row 0, which comes last; the users
     * signed in here have events), laid out on a tall screen so every row exists.
     */
    private static HomeScreenActivity home(String user, String password) {
        HomeScreenActivity home = signIn(user, password);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // View type 0 at position 0 is the events strip, which arrives after the plans, so this
        // waits until both are in the adapter.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) == 0);
        layOut(home);
        return home;
    }

    /**
     * A fixed 1080 by 12000 pixel measure and layout makes the RecyclerView bind every row;
     * without it, rows below the default height would have no views to find.
     */
    private static void layOut(Activity activity) {
        View list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 12000);
    }

    private static android.content.SharedPreferences prefs() {
        return AppController.getAppComponent().getSharedPreferences();
    }

    /**
     * Collects in depth-first tree order, so list order follows screen order; a null root gives an
     * empty list.
     */
    private static List<TextView> texts(View root, int id) {
        List<TextView> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<TextView> out) {
        if (v == null) return;
        // Only the view's own visibility is checked, not its ancestors', so a VISIBLE child of a
        // hidden group is still collected.
        if (v.getId() == id && v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static TextView find(View v, String text) {
        // contentEquals compares characters, so styled text matches too; the first match in
        // depth-first order is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The list is laid out again first so that every module row exists; title_text is the module
     * title id, not the header's module_title.
     */
    private static TextView title(HomeScreenActivity home, String name) {
        layOut(home);
        for (TextView t : texts(home.findViewById(R.id.recycler_view), R.id.title_text))
            if (t.getText().toString().equals(name)) return t;
        throw new AssertionError("no module " + name);
    }

    /** The module row (home_course_adapter_item) of a title. */
    private static View row(HomeScreenActivity home, String name) {
        View v = title(home, name);
        while (v.getId() != R.id.parent_view) v = (View) v.getParent();
        return v;
    }

    private static String status(HomeScreenActivity home, String name) {
        return ((TextView) row(home, name).findViewById(R.id.status_text_view)).getText().toString();
    }

    private static void assertIcon(HomeScreenActivity home, String name, int drawable) {
        ImageView icon = row(home, name).findViewById(R.id.status_image_view);
        // Robolectric's drawable shadow records the resource id a drawable was loaded from, which
        // identifies the status icon.
        assertEquals(name, drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Text of a shown pop-up window (the tooltip balloon), or null. */
    private static TextView popupText(String text) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            // WindowManagerGlobal's mViews holds the root view of every window added, including
            // pop-up windows.
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied so the loop is not disturbed if windows are added or removed
            // while it runs.
            for (Object root : new ArrayList<>((List<?>) views.get(instance))) {
                TextView t = find((View) root, text);
                if (t != null) return t;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void tapEvent(TextView title) {
        View v = title;
        while (v.getId() != R.id.ll_upcoming_event_item) v = (View) v.getParent();
        v.performClick();
    }

    /** Opens the drawer from the toolbar and taps one of its items. */
    private static void drawerItem(HomeScreenActivity home, int id) {
        // clickMenuItem returns true only if the toolbar's setting icon item was handled, which
        // opens the drawer.
        assertTrue(shadowOf(home).clickMenuItem(R.id.setting_icon));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer slides in as it is drawn; run its frames.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.END); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // computeScroll lets the drawer step its slide animation forward after each clock
            // advance.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // The lookup is scoped to nav_view so that an id used elsewhere on the screen cannot
        // match.
        View item = home.findViewById(R.id.nav_view).findViewById(id);
        assertNotNull(item);
        item.performClick();
        // Runs whatever the click posted to the main looper, so any started activity is queued
        // before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Taps a module's play icon; checks whether the identity question came (answered Yes) and
     * returns the details intent carrying the first action.
     */
    private static Intent assertPlayAsks(HomeScreenActivity home, String name, boolean asks, String linkType) {
        // The latest dialog carries over from earlier taps, so a new question is recognised only
        // as a different instance.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(home, name).findViewById(R.id.play_image_view).performClick();
        // Either outcome ends the wait: a started activity means no question was asked, and a new
        // showing dialog means one was.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                || (ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog identity = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(name, asks, identity != before);
        if (asks) {
            assertEquals("Are you John Smith?", shadowOf(identity).getMessage().toString());
            // The positive button is the Yes answer; idling afterwards lets its handler start the
            // details screen.
            identity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ModuleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(linkType, intent.getBundleExtra("PlayIconClick").getString("linkType"));
        return intent;
    }

    /** Back on the sign-in form, the token unregistered and no user stored. */
    private static void assertSignedOut(HomeScreenActivity home, String token) {
        // next takes the sign-in intent that home started, then builds that activity.
        LoginActivity login = next(home, LoginActivity.class);
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertTrue(home.isFinishing());
        assertFalse(LmsServer.activeRegistrations().contains(token));
        List<JsonObject> records = LmsServer.registrations();
        // The last registration record must be the unregister call that logout sends.
        assertEquals("unregister", records.get(records.size() - 1).get("action").getAsString());
        // storedUser reads Room off the main thread; null means the user table was cleared.
        assertNull(storedUser());
    }
}
