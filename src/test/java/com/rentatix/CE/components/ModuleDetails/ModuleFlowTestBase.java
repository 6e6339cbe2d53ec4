package com.rentatix.CE.components.ModuleDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the module jobs: sign in, tap a module on Home, pick an option, answer dialogs. */
public abstract class ModuleFlowTestBase extends AppTestBase {

    @Before
    public void notificationsAllowed() {
        // Notifications were allowed earlier, so sign-in starts no permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The first shown TextView under root whose text starts with text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until a text shows on the screen, laid out on a tall screen so every list row exists. */
    public static TextView waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> {
            layOut(root);
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 12000);
    }

    /** The row of a module on Home (found by its title, not the events strip). */
    public static View moduleRow(HomeScreenActivity home, String title) {
        View list = home.findViewById(R.id.recycler_view);
        layOut(list);
        View v = findTitle(list, title);
        assertNotNull("no module " + title, v);
        while (v.getId() != R.id.parent_view) v = (View) v.getParent();
        return v;
    }

    private static View findTitle(View v, String title) {
        if (v.getId() == R.id.title_text && title.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTitle(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    /** Signs in as the seeded driver; Home's list is laid out on a tall screen so every module row exists. */
    public static HomeScreenActivity homeOfDriver() {
        HomeScreenActivity home = signIn("jsmith", "Drive2024");
        waitForText(home, "Company Driver Handbook");
        return home;
    }

    /** Taps a module's title on Home and returns the details screen it opens, once filled. */
    public static ModuleDetailsActivity openModule(HomeScreenActivity home, String title) {
        moduleRow(home, title).findViewById(R.id.title_text).performClick();
        ModuleDetailsActivity details = next(home, ModuleDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.module_detail_view) != null
                && details.findViewById(R.id.module_detail_view).isShown());
        return details;
    }

    /** Taps an option of the details screen and confirms the identity dialog when it shows. */
    public static void tapOption(ModuleDetailsActivity details, String option) {
        waitForText(details, option).performClick();
        confirmIdentityIfAsked();
    }

    public static void confirmIdentityIfAsked() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = identityDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** After a tap on Home's play icon: the identity check runs in the background first. */
    public static void confirmIdentityIfAsked(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null || identityDialog() != null);
        confirmIdentityIfAsked();
    }

    private static AlertDialog identityDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Are you")
                ? (AlertDialog) dialog : null;
    }

    /** Picks a language in the start screen's list (the row takes the tap). */
    public static void tapLanguage(ModuleDetailsActivity details, String language) {
        View v = waitForText(details, language);
        while (v.getId() != R.id.linear_layout) v = (View) v.getParent();
        v.performClick();
    }

    /** The message of the alert dialog showing now. */
    public static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertEquals(true, dialog.isShowing());
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** The next activity the screen started, waited for but not built. */
    public static Intent started(Activity from, Class<?> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
