/*
 * Stand-in for the vehicle tablet's driver provider (content://com.dorrora.twenty20.driver, the
 * URI of the bundled SDK's DriverProfileManager), which the tablet's host software serves on a
 * real device; package com.rentatix.CE.stubs.devices. Its table "drivers" has one row per driver
 * known to the tablet, with the DriverProfile.Columns and HomeTerminal.Columns columns; the
 * login_status column tells who is logged in as driver (1) or co-driver (2).
 * A test or the start command sets the rows with setDrivers (each row is the profile's
 * getContentValues(), as the SDK writes it) and registers the provider with
 * Robolectric.setupContentProvider(DriverProvider.class, DriverProvider.AUTHORITY).
 */
package com.rentatix.CE.stubs.devices;

import android.content.ContentValues;
import android.net.Uri;

import com.dorrora.twenty20.sdk.driver.DriverProfile;
import com.dorrora.twenty20.sdk.driver.HomeTerminal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DriverProvider extends DeviceHostProvider {

    public static final String AUTHORITY = "com.dorrora.twenty20.driver";
    private static final String DRIVERS = "drivers";
    private static final String[] COLUMNS = {
            DriverProfile.Columns.COL_DRIVER_ID, DriverProfile.Columns.COL_PIN,
            DriverProfile.Columns.COL_FIRST_NAME, DriverProfile.Columns.COL_LAST_NAME,
            DriverProfile.Columns.COL_CARRIER_NAME, DriverProfile.Columns.COL_CARRIER_ID,
            DriverProfile.Columns.COL_RULESET, DriverProfile.Columns.COL_HOME_TIME_ZONE,
            DriverProfile.Columns.COL_LICENSE_INFO, DriverProfile.Columns.COL_LICENSE_JURD,
            DriverProfile.Columns.COL_LOGIN_STATUS, DriverProfile.Columns.COL_IS_AUTHENTICATED,
            DriverProfile.Columns.COL_TAG_ID, DriverProfile.Columns.COL_LAST_LOGIN,
            DriverProfile.Columns.COL_SHIFT_START_TIME, DriverProfile.Columns.COL_EXTERNAL_ID,
            HomeTerminal.Columns.COL_NAME, HomeTerminal.Columns.COL_STREET, HomeTerminal.Columns.COL_CITY,
            HomeTerminal.Columns.COL_STATE, HomeTerminal.Columns.COL_ZIP, HomeTerminal.Columns.COL_COUNTRY,
            HomeTerminal.Columns.COL_COUNTY, HomeTerminal.Columns.COL_LATITUDE, HomeTerminal.Columns.COL_LONGITUDE};

    private static volatile List<ContentValues> drivers = Collections.emptyList();

    /**
     * Replaces the driver rows; no argument leaves the table empty.
     */
    public static void setDrivers(DriverProfile... profiles) {
        List<ContentValues> rows = new ArrayList<>();
        for (DriverProfile profile : profiles) {
            rows.add(profile.getContentValues());
        }
        drivers = Collections.unmodifiableList(rows);
    }

    @Override
    protected String[] columns(Uri uri) {
        return DRIVERS.equals(uri.getLastPathSegment()) ? COLUMNS : null;
    }

    @Override
    protected List<ContentValues> rows(Uri uri) {
        return drivers;
    }
}
