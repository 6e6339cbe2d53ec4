package com.rentatix.CE;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Every job test starts here: one LMS stand-in per JVM, the server setting pointed at it, and the
 * app launched from its launcher activity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static LmsServer server;

    @Before
    public void startServer() throws Exception {
        // The app sets the JVM's default locale when a language is chosen; each test starts on an
        // English device.
        Locale.setDefault(Locale.US);
        if (server == null) {
            server = LmsServer.start();
            System.setProperty("ce.server.url", server.getBaseUrl());
        } else {
            server.reset();
        }
        LmsServer.setServiceUnavailable(null);
    }

    private static Set<Thread> threadsBefore;

    @Before
    public void noteThreads() throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        // LocalBroadcastManager is one per JVM: screens of earlier tests, never paused under
        // Robolectric, would still get this test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The app's worker threads of this test end first, so none of them sends a late request with
     * the next test's credentials (a 401 there would sign that test out).
     */
    @After
    public void releaseComponent() {
        awaitWorkers();
        AppController.releaseAppComponent();
    }

    /** Waits (at most 15 s) until the app's worker threads started in this test have ended. */
    public static void awaitWorkers() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !threadsBefore.contains(t) && t.isAlive() && t.getName().matches("Thread-\\d+"))) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper and waits for background threads until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The next activity the app started, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The system's permission dialog (the start-up notification request) is not an app screen.
        waitUntil(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static ActivityController<LoginActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), LoginActivity.class.getName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Signs in through the form and returns the home screen that opens. */
    public static HomeScreenActivity signIn(String username, String password) {
        LoginActivity login = launch().get();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return next(login, HomeScreenActivity.class);
    }

    /** The user stored in Room. */
    public static User storedUser() {
        return offMainThread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load());
    }

    /** A value read off the main thread, as Room requires. */
    public static <T> T offMainThread(Supplier<T> read) {
        AtomicReference<T> value = new AtomicReference<>();
        Thread reader = new Thread(() -> value.set(read.get()));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return value.get();
    }
}
