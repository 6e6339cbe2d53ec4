/*
 * Launches the app with no stored user and checks that LoginActivity runs under AppController.
 * Once its main_view turns visible, the username, password and login fields show.
 */
package com.rentatix.CE.components.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rentatix.CE.AppController;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.login.activity.LoginActivity;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsSignInFormWithNoStoredUser() {
        LoginActivity login = launch().get();
        assertTrue(login.getApplication() instanceof AppController);
        // The fields are checked only after main_view is visible, which is polled for.
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_edit_text).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_edit_text).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }
}
