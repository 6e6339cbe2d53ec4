/*
 * Covers how the sign-in screen picks its language. Choosing another entry in the heading's popup
 * closes it and starts a new LoginActivity with translated texts, and the choice reaches later
 * requests, as the news stored after sign-in shows. Choosing the language already in use starts
 * nothing. With @Config qualifiers the device locale decides: a supported one is taken as is, and
 * an unsupported one falls back to English.
 */
package com.rentatix.CE.components.login;

import static com.rentatix.CE.components.login.SignInTest.form;
import static com.rentatix.CE.components.login.SignInTest.tapLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.utils.Utility;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Job 4: the language from the sign-in dropdown; the carrier news comes back in the language the request names. */
public class LanguageTest extends AppTestBase {

    /**
     * The news text expected in French after signing in with French chosen.
     */
    private static final String NEWS_FR = "Les rappels sur la conduite hivernale sont disponibles.";

    @Test
    public void frenchFromTheDropdownReloadsTheScreenAndGoesWithRequests() {
        LoginActivity login = form();
        assertEquals("EN", heading(login));
        PopupWindow dropdown = openDropdown(login);
        assertEquals("FR Français", ((TextView) dropdown.getContentView().findViewById(R.id.fr_lang)).getText().toString());
        dropdown.getContentView().findViewById(R.id.fr_lang).performClick();
        waitUntil(() -> !dropdown.isShowing());

        // The choice starts a new LoginActivity, and that new instance, not login, holds the
        // French texts.
        LoginActivity french = next(login, LoginActivity.class);
        assertEquals("fr", Utility.getSelectedLanguage());
        assertEquals("FR", heading(french));
        assertEquals("Se connecter", ((TextView) french.findViewById(R.id.login_button)).getText().toString());
        assertEquals("Nom d'utilisateur ou mot de passe oublié?",
                ((TextView) french.findViewById(R.id.forget_password_text)).getText().toString());

        tapLogIn(french, "jsmith", "Drive2024");
        next(french, HomeScreenActivity.class);
        // The stored user carries French news, so the chosen language reached the request.
        assertEquals(NEWS_FR, storedUser().getNews());
    }

    @Test
    public void pickingTheLanguageInUseKeepsTheScreen() {
        LoginActivity login = form();
        PopupWindow dropdown = openDropdown(login);
        dropdown.getContentView().findViewById(R.id.en_lang).performClick();
        waitUntil(() -> !dropdown.isShowing());
        // No activity was started, so the current screen stays as it is.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("en", Utility.getSelectedLanguage());
    }

    @Test
    @Config(qualifiers = "es")
    public void aSupportedDeviceLanguageIsTakenWithoutPicking() {
        LoginActivity login = form();
        assertEquals("ES", heading(login));
        assertEquals("es", Utility.getSelectedLanguage());
        assertEquals("Iniciar sesión", ((TextView) login.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void anUnsupportedDeviceLanguageFallsBackToEnglish() {
        LoginActivity login = form();
        assertEquals("EN", heading(login));
        tapLogIn(login, "jsmith", "Drive2024");
        next(login, HomeScreenActivity.class);
        assertEquals("Winter driving refreshers are now available.", storedUser().getNews());
    }

    private static String heading(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.dropdown_heading)).getText().toString();
    }

    /**
     * Tapping the heading opens a PopupWindow. ShadowApplication keeps the latest one, which is
     * polled for until it exists.
     */
    private static PopupWindow openDropdown(LoginActivity login) {
        login.findViewById(R.id.dropdown_heading).performClick();
        ShadowApplication app = shadowOf(login.getApplication());
        waitUntil(() -> app.getLatestPopupWindow() != null);
        return app.getLatestPopupWindow();
    }
}
