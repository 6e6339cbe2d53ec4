/*
 * Taps the forgot-password link on the sign-in form and follows the SupportActivity it starts,
 * with the LmsServer stub already set to report the service unavailable. Support must be started
 * with from_login true, and the sign-in screen must stay open beneath it. After idling, Support
 * shows its form with no progress bar, no message and an empty username box.
 */
package com.rentatix.CE.components.login;

import static com.rentatix.CE.components.login.SignInTest.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.Test;

/** Job 7: "Forgot your username or password?" opens Support in its signed-out mode. */
public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void forgotPasswordOpensSupportSignedOut() {
        LoginActivity login = form();
        // Signed out, Support asks the server for nothing: it works with the server down.
        LmsServer.setServiceUnavailable("Down.");
        login.findViewById(R.id.forget_password_text).performClick();
        SupportActivity support = next(login, SupportActivity.class);
        assertTrue(support.getIntent().getBooleanExtra("from_login", false));
        // The sign-in screen is not finished, so back from Support returns to it.
        assertFalse(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, support.findViewById(R.id.support_view).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(support.findViewById(R.id.msg).isShown());
        // The username field is an included layout, so its EditText is found by comment_text under
        // R.id.username.
        EditText username = support.findViewById(R.id.username).findViewById(R.id.comment_text);
        assertEquals("", username.getText().toString());
    }
}
