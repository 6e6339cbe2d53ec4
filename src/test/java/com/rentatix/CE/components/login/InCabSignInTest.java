/*
 * Sets up a tablet whose Build model and two stub content providers supply an organisation profile
 * and the driver at the wheel, then launches sign-in without typing anything. A known tag id signs
 * in by itself: Home opens, its plan list fills, and the LmsServer stub records a registration
 * whose username is the tag id. An unknown tag id instead raises the account-not-found dialog,
 * whose positive button leads to the empty manual form. @After clears both providers so one test's
 * tablet does not carry into the next.
 */
package com.rentatix.CE.components.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;
import com.dorrora.twenty20.sdk.driver.DriverProfile;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.stubs.devices.DeviceProfileProvider;
import com.rentatix.CE.stubs.devices.DriverProvider;
import com.rentatix.CE.stubs.lms.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** Job 6: in-cab sign-in on a "Zonar Connect" tablet from the SDK's organisation and driver profiles. */
public class InCabSignInTest extends AppTestBase {

    @Before
    public void zonarTablet() {
        zonarTablet("NWF-2231");
    }

    /** A "Zonar Connect" tablet of the organisation with this account code. */
    public static void zonarTablet(String accountCode) {
        // Notifications were allowed earlier, so the start opens no permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // ShadowBuild sets the model string that Build.MODEL returns for this test.
        ShadowBuild.setModel("Zonar Connect");
        // Registers both stub providers under their authorities, so content queries from the app
        // reach them.
        Robolectric.setupContentProvider(DeviceProfileProvider.class, DeviceProfileProvider.AUTHORITY);
        Robolectric.setupContentProvider(DriverProvider.class, DriverProvider.AUTHORITY);
        // Only the account code comes from the caller; the customer name and DOT number are fixed.
        OrganizationProfile org = new OrganizationProfile();
        org.setAccountCode(accountCode);
        org.setCustomerName("Northwind Freight");
        org.setDotNumber(1234567);
        DeviceProfileProvider.setOrganizationProfile(org);
    }

    @After
    public void clearTablet() {
        // Resets both providers' static state: no organisation and an empty driver list.
        DeviceProfileProvider.setOrganizationProfile(null);
        DriverProvider.setDrivers();
    }

    public static void driverAtTheWheel(int tagId) {
        DriverProfile driver = new DriverProfile();
        driver.setId(17);
        driver.setTagId(tagId);
        driver.setFirstName("Carlos");
        driver.setLastName("Diaz");
        driver.setLoginStatus(DriverProfile.LoginStatus.AS_DRIVER);
        // This one driver, with the given tag id and signed in as driver, becomes the provider's
        // only entry.
        DriverProvider.setDrivers(driver);
    }

    @Test
    public void tabletDriverSignsInWithTagIdAndAccountCode() {
        driverAtTheWheel(40781);
        LoginActivity login = launch().get();
        HomeScreenActivity home = next(login, HomeScreenActivity.class);
        // Tag sign-in leaves alias type 1, while the manual path below leaves -1.
        assertEquals(1, Utility.GetAliasTypeId());
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        // Waits until the plan list has an adapter with at least one item.
        waitUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
        // The registration is polled because it may land after Home shows. It matches when the
        // username equals the tag id as text.
        waitUntil(() -> {
            for (JsonObject r : LmsServer.registrations()) {
                if ("40781".equals(r.get("username").getAsString())) return true;
            }
            return false;
        });
    }

    @Test
    public void unknownTabletDriverIsOfferedManualSignIn() {
        driverAtTheWheel(99999);
        LoginActivity login = launch().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared with the app's string resource, so the check holds in any locale.
        assertEquals(login.getString(R.string.your_account_could_not_be_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.username_edit_text)).getText().toString());

        // The positive button leads to the manual form, which is polled until main_view shows with
        // both boxes empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> login.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals("", ((EditText) login.findViewById(R.id.password_edit_text)).getText().toString());
        assertEquals(-1, Utility.GetAliasTypeId());
        assertTrue(!login.isFinishing());
    }
}
