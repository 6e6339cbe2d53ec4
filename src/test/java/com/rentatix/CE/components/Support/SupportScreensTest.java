/*
 * Runs the profile, support, about and privacy screens end to end against the stub LMS server. It
 * checks both what each screen shows and what reaches the server, the device database or another
 * app. Each test signs in, opens a screen through the Home drawer, and waits for that screen's
 * content view before reading it. Form fields are read through the comment_text EditText inside
 * each row's included layout. Alerts come from Robolectric's latest dialog, which
 * assertAlertOnSend clears before every tap so a stale message cannot satisfy a check.
 */
package com.rentatix.CE.components.Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.Support.activity.AboutActivity;
import com.rentatix.CE.components.Support.activity.PrivacyActivity;
import com.rentatix.CE.components.Support.activity.ProfileActivity;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/** Jobs 27-30: profile, support, about and privacy, each opened from the Home drawer. */
public class SupportScreensTest extends AppTestBase {

    // ------------------------------------------------------------------ 27 profile

    @Test
    public void profileShowsUserAndSavesEmailAndPassword() throws Exception {
        // Fields are read only after profile_view turns visible, which the test takes as the sign
        // that the profile has been filled in.
        ProfileActivity profile = openFromDrawer(signIn("jsmith", "Drive2024"), R.id.profile, ProfileActivity.class);
        waitUntil(() -> profile.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);
        assertEquals("jsmith", field(profile, R.id.username).getText().toString());
        assertEquals("John", field(profile, R.id.firstName).getText().toString());
        assertEquals("Smith", field(profile, R.id.lastName).getText().toString());
        assertEquals("jsmith@northwind.example", field(profile, R.id.email).getText().toString());
        // The password field holds the password used to sign in, so it is expected to equal the
        // string given to signIn.
        assertEquals("Drive2024", field(profile, R.id.password).getText().toString());
        // jsmith may not change his name; email and password are open.
        assertFalse(field(profile, R.id.firstName).isEnabled());
        assertFalse(field(profile, R.id.lastName).isEnabled());
        assertTrue(field(profile, R.id.email).isEnabled());
        assertTrue(field(profile, R.id.password).isEnabled());

        field(profile, R.id.email).setText("john.smith@northwind.example");
        field(profile, R.id.password).setText("Road 2025"); // the form drops the space
        profile.findViewById(R.id.send).performClick();
        // A successful send finishes the activity, and the test waits for that before it reads the
        // server's copy.
        waitUntil(profile::isFinishing);

        // The server record shows the new email and the password without its space, while
        // firstName still reads as before.
        JsonObject stored = LmsServer.user("jsmith");
        assertEquals("john.smith@northwind.example", stored.get("email").getAsString());
        assertEquals("Road2025", stored.get("password").getAsString());
        assertEquals("John", stored.get("firstName").getAsString());
        // The password in the local Room table is polled with waitUntil rather than read once.
        waitUntil(() -> "Road2025".equals(storedPassword()));

        // The next start signs the stored user in with the new password and Home loads.
        LoginActivity login = launch().get();
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        ProfileActivity again = openFromDrawer(home, R.id.profile, ProfileActivity.class);
        waitUntil(() -> again.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);
        assertEquals("john.smith@northwind.example", field(again, R.id.email).getText().toString());
        assertEquals("Road2025", field(again, R.id.password).getText().toString());
    }

    @Test
    public void profileFormShowsItsValidationMessagesAndSendsNothing() {
        // This user's name fields are enabled, so the name checks can be reached.
        ProfileActivity profile = openFromDrawer(signIn("mlee", "Manage2024"), R.id.profile, ProfileActivity.class);
        waitUntil(() -> profile.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);
        assertTrue(field(profile, R.id.firstName).isEnabled());

        // Each step leaves exactly one field invalid, so each alert belongs to that field's rule.
        // A single space counts as empty, and for the password two characters fail the length
        // check while three pass.
        field(profile, R.id.firstName).setText(" ");
        assertAlertOnSend(profile, R.string.errorsfn);
        field(profile, R.id.firstName).setText("Mia");
        field(profile, R.id.password).setText("");
        assertAlertOnSend(profile, R.string.password_is_required);
        field(profile, R.id.password).setText("ab");
        assertAlertOnSend(profile, R.string.errorpasswordlength);
        field(profile, R.id.password).setText("abc");
        field(profile, R.id.lastName).setText("");
        assertAlertOnSend(profile, R.string.errorsln);
        field(profile, R.id.lastName).setText("Lee");
        field(profile, R.id.email).setText("mia@northwind");
        // An address with no dot in its domain is rejected.
        assertAlertOnSend(profile, R.string.errorsemailValid);

        // Nothing was sent: the activity stays open and the server still holds the original name
        // and password.
        assertFalse(profile.isFinishing());
        assertEquals("Maria", LmsServer.user("mlee").get("firstName").getAsString());
        assertEquals("Manage2024", LmsServer.user("mlee").get("password").getAsString());
    }

    // ------------------------------------------------------------------ 28 support

    @Test
    public void supportMessageWhenSignedInIsSentAndRecorded() {
        // When the user is signed in, the username, name, company and email come filled in from
        // the user's data.
        SupportActivity support = openFromDrawer(signIn("jsmith", "Drive2024"), R.id.support, SupportActivity.class);
        waitUntil(() -> support.findViewById(R.id.support_view).getVisibility() == View.VISIBLE);
        assertEquals("jsmith", field(support, R.id.username).getText().toString());
        assertEquals("John Smith", field(support, R.id.name).getText().toString());
        assertEquals("Northwind Freight", field(support, R.id.company).getText().toString());
        assertEquals("jsmith@northwind.example", field(support, R.id.email).getText().toString());

        field(support, R.id.phone).setText("5555550101");
        // A tagged address at a hyphenated domain is a valid one.
        field(support, R.id.email).setText("john.smith+hos@north-wind.example");
        ((EditText) support.findViewById(R.id.comment_text_new)).setText("My HOS module will not resume.");
        support.findViewById(R.id.send).performClick();
        // The success alert is polled by its message text.
        waitUntil(() -> alertMessage().equals(support.getString(R.string.successfully_submitted)));

        // Exactly one mail reaches the stub server, carrying the form's values. Its userAgent is
        // checked only by its prefix.
        List<JsonObject> mails = LmsServer.mails();
        assertEquals(1, mails.size());
        JsonObject mail = mails.get(0);
        assertEquals("jsmith", mail.get("account").getAsString());
        assertEquals("John Smith", mail.get("name").getAsString());
        assertEquals("5555550101", mail.get("phone").getAsString());
        assertEquals("john.smith+hos@north-wind.example", mail.get("email").getAsString());
        assertEquals("Northwind Freight", mail.get("carrier").getAsString());
        assertEquals("My HOS module will not resume.", mail.get("body").getAsString());
        assertTrue(mail.get("userAgent").getAsString().startsWith("RentaTix Mobile 2.12.4 on Android"));

        // Confirming the success alert closes the screen.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(support::isFinishing);
    }

    @Test
    public void supportFormChecksEachFieldInOrder() {
        SupportActivity support = openFromDrawer(signIn("jsmith", "Drive2024"), R.id.support, SupportActivity.class);
        waitUntil(() -> support.findViewById(R.id.support_view).getVisibility() == View.VISIBLE);
        EditText question = support.findViewById(R.id.comment_text_new);

        // The stored phone stays invalid until its own step, so every earlier alert also shows
        // that company, username, name and email are checked before the phone.
        field(support, R.id.company).setText(" ");
        assertAlertOnSend(support, R.string.enter_company);
        field(support, R.id.company).setText("Northwind Freight");
        // Two characters fail the username length check.
        field(support, R.id.username).setText("js");
        assertAlertOnSend(support, R.string.errorusernamelength);
        field(support, R.id.username).setText("jsmith");
        field(support, R.id.name).setText("");
        assertAlertOnSend(support, R.string.enter_name);
        field(support, R.id.name).setText("John Smith");
        field(support, R.id.email).setText("john@northwind");
        assertAlertOnSend(support, R.string.enter_email);
        field(support, R.id.email).setText("john@northwind.example");
        // The stored phone 555-0101 is short of the 10 digits the form wants.
        assertEquals("555-0101", field(support, R.id.phone).getText().toString());
        assertAlertOnSend(support, R.string.enter_phone);
        // Of the twelve digits typed, the field keeps only the first ten.
        field(support, R.id.phone).setText("555555010199");
        assertEquals("5555550101", field(support, R.id.phone).getText().toString());
        // Content made only of whitespace counts as empty.
        question.setText("   ");
        assertAlertOnSend(support, R.string.enter_some_content);
        // No step got as far as the server.
        assertTrue(LmsServer.mails().isEmpty());
    }

    @Test
    public void supportFromForgotPasswordHandsTheMessageToAMailApp() {
        LoginActivity login = launch().get();
        // On the forgot-password path nobody is signed in, so the support form starts empty and
        // sends through a mail app instead of the server.
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.forget_password_text).performClick();
        SupportActivity support = next(login, SupportActivity.class);
        // No profile is fetched: the empty form shows at once.
        assertEquals(View.VISIBLE, support.findViewById(R.id.support_view).getVisibility());
        assertEquals("", field(support, R.id.username).getText().toString());
        field(support, R.id.company).setText("Northwind Freight");
        field(support, R.id.username).setText("jsmith");
        field(support, R.id.name).setText("John Smith");
        field(support, R.id.email).setText("john@northwind.example");
        field(support, R.id.phone).setText("5555550101");
        ((EditText) support.findViewById(R.id.comment_text_new)).setText("I forgot my password.");

        // No mail app on the device: the error alert, and the form stays.
        support.findViewById(R.id.send).performClick();
        // When no activity resolves a mailto intent, send shows the error alert and the send
        // button stays clickable so the user can try again.
        assertEquals(support.getString(R.string.sorry_there_was_an_error), alertMessage());
        assertTrue(support.findViewById(R.id.send).isClickable());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Registering a resolver for an ACTION_SENDTO mailto intent makes the package manager
        // report a mail app, which turns the next send into a handoff.
        shadowOf(support.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        support.findViewById(R.id.send).performClick();

        // The message leaves as a chooser that wraps the mail intent, aimed at the registered
        // compose activity, with the recipient, the subject and a text body of labelled fields.
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail.Compose", mail.getComponent().getClassName());
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Example PW Recovery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("username: jsmith") && text.contains("body: I forgot my password."));
        assertEquals(support.getString(R.string.successfully_submitted), alertMessage());
        // This path posts nothing to the server; the success alert only confirms the handoff.
        assertTrue(LmsServer.mails().isEmpty());
    }

    // ------------------------------------------------------------------ 29 about

    @Test
    public void aboutShowsVersionAndOpensItsLinks() {
        AboutActivity about = openFromDrawer(signIn("jsmith", "Drive2024"), R.id.about, AboutActivity.class);
        assertEquals("Version 2.12.4", ((TextView) about.findViewById(R.id.version_id)).getText().toString());
        assertEquals("LinkedIn", linkText(about, R.id.linkedin_layout));
        assertEquals("Rate us on Google Play", linkText(about, R.id.play_layout));

        // Each tap is read back as the next intent the activity started. The Play row uses the
        // market scheme, and the share row is a chooser around ACTION_SEND with the store URL as
        // its text.
        assertEquals("https://www.linkedin.com/company/example-company", tapLink(about, R.id.linkedin_layout).getDataString());
        assertEquals("market://details?id=com.rentatix.CE", tapLink(about, R.id.play_layout).getDataString());
        assertEquals("https://www.example-company.example/", tapLink(about, R.id.website_layout).getDataString());
        Intent share = tapLink(about, R.id.share_layout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/work/apps/details?id=com.rentatix.CE", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------ 30 privacy

    @Test
    public void privacyPageOfTheChosenLanguageIsShown() {
        HomeScreenActivity home = signIn("jsmith", "Drive2024");
        String english = privacyText(openFromDrawer(home, R.id.privacy, PrivacyActivity.class));
        // The markup holds the policy heading and text but no nav or footer elements.
        assertTrue(english, english.contains("<h2>Privacy Policy</h2><p>We collect your name"));
        assertFalse(english, english.contains("<nav>") || english.contains("<footer>"));

        // After the language changes, the next opening of the privacy screen loads that language's
        // page.
        chooseLanguage(home, R.id.francis);
        String french = privacyText(openFromDrawer(home, R.id.privacy, PrivacyActivity.class));
        assertTrue(french, french.contains("<h2>Politique de confidentialité</h2><p>Nous recueillons"));

        chooseLanguage(home, R.id.spanish);
        String spanish = privacyText(openFromDrawer(home, R.id.privacy, PrivacyActivity.class));
        assertTrue(spanish, spanish.contains("<h2>Política de privacidad</h2><p>Recopilamos"));
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T openFromDrawer(HomeScreenActivity home, int item, Class<T> type) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would, and the assert
        // fails if no handler takes the item. next then returns the started activity of the given
        // type.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        return next(home, type);
    }

    private static void chooseLanguage(HomeScreenActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.language, 0));
        // The language item opens a popup menu. The chosen item is clicked through the shadow's
        // listener, and the main looper is then idled so the change takes effect before the next
        // step.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String privacyText(PrivacyActivity privacy) {
        WebView web = privacy.findViewById(R.id.webview1);
        // The page is polled because its HTML is handed to loadDataWithBaseURL after the activity
        // opens; data is the HTML string passed in.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static EditText field(Activity activity, int include) {
        // Each form row is an included layout whose EditText has the id comment_text, so the
        // include id alone picks the field.
        return activity.findViewById(include).findViewById(R.id.comment_text);
    }

    private static String linkText(Activity activity, int include) {
        return ((TextView) activity.findViewById(include).findViewById(R.id.text_view)).getText().toString();
    }

    private static Intent tapLink(Activity activity, int include) {
        // Clicks the row and returns the intent it started, or null if it started none.
        activity.findViewById(include).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String alertMessage() {
        AlertDialog alert = latestAlert();
        // Returns an empty string when no dialog has been shown, so polling with equals never
        // meets a null.
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    private static void assertAlertOnSend(Activity activity, int message) {
        // Clearing first makes the message read afterwards come from this click. No wait follows,
        // so the alert must appear during the click itself.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(message), alertMessage());
    }

    /** The password of the stored user, read off the main thread as Room requires. */
    private static String storedPassword() {
        // Reads the password of the user object that load() returns.
        return offMainThread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load().getPassword());
    }
}
