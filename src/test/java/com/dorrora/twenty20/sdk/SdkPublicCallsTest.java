/*
 * Checks the bundled SDK's public calls under Robolectric, reading tablet data through
 * DeviceProfileProvider and DriverProvider registered at the SDK's authorities. Each test loads
 * those providers' static data, reads it back through the SDK's managers or models, and asserts
 * the parsed and formatted values. Providers are registered before every test and their static
 * data is reset after it, so a profile, asset or driver set never carries into the next test. The
 * remaining tests feed a MatrixCursor, sticky broadcasts or a ShellTile subclass straight to the
 * SDK.
 */
package com.dorrora.twenty20.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.test.core.app.ApplicationProvider;

import com.dorrora.twenty20.sdk.db.InvalidCursorException;
import com.dorrora.twenty20.sdk.deviceprofile.AssetInfo;
import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;
import com.dorrora.twenty20.sdk.deviceprofile.SafeAssetInfo;
import com.dorrora.twenty20.sdk.driver.DriverProfile;
import com.dorrora.twenty20.sdk.driver.DriverProfileManager;
import com.dorrora.twenty20.sdk.driver.Drivers;
import com.dorrora.twenty20.sdk.driver.HomeTerminal;
import com.dorrora.twenty20.sdk.tiles.ShellTile;
import com.dorrora.twenty20.sdk.utils.HardwareUtils;
import com.dorrora.twenty20.sdk.vehicledevice.Bearing;
import com.dorrora.twenty20.sdk.vehicledevice.CompassRose;
import com.dorrora.twenty20.sdk.vehicledevice.CompassRose.CompassType;
import com.dorrora.twenty20.sdk.vehicledevice.VehicleDeviceInfo;
import com.rentatix.CE.AppTestBase;
import com.rentatix.CE.CursorProvider;
import com.rentatix.CE.R;
import com.rentatix.CE.stubs.devices.DeviceProfileProvider;
import com.rentatix.CE.stubs.devices.DriverProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The bundled SDK's public calls, each through its own classes, against the tablet's providers. */
public class SdkPublicCallsTest extends AppTestBase {

    private Context context;

    @Before
    public void registerTabletProviders() {
        context = ApplicationProvider.getApplicationContext();
        // Both providers must be registered before any manager queries them; otherwise the
        // resolver finds nothing at these authorities.
        Robolectric.setupContentProvider(DeviceProfileProvider.class, DeviceProfileProvider.AUTHORITY);
        Robolectric.setupContentProvider(DriverProvider.class, DriverProvider.AUTHORITY);
    }

    @After
    public void clearTablet() {
        // The providers keep their data in static fields, so it has to be cleared here or the next
        // test would start with this one's organisation, asset and drivers.
        DeviceProfileProvider.setOrganizationProfile(null);
        DeviceProfileProvider.setAssetInfo(null);
        DriverProvider.setDrivers();
    }

    private static OrganizationProfile northwind() {
        OrganizationProfile org = new OrganizationProfile();
        org.setAccountCode("NWF-2231");
        org.setCustomerName("Northwind Freight");
        // Underscores separate address lines; the formatted address asserted below shows how they
        // are split.
        org.setCustomerAddress("1 Main St_Suite 4_Kent_WA 98032");
        org.setDotNumber(1234567);
        org.setUnitsOfMeasure("metric");
        org.setDefaultTimezone("America/Los_Angeles");
        return org;
    }

    @Test
    public void organisationProfileFromTheTablet() {
        DeviceProfileManager manager = new DeviceProfileManager(context);
        // With no organisation stored, the manager answers null rather than an empty profile.
        assertNull("no profile on the tablet", manager.getOrganizationProfile());

        DeviceProfileProvider.setOrganizationProfile(northwind());
        OrganizationProfile org = manager.getOrganizationProfile();
        assertEquals("NWF-2231", org.getAccountCode());
        assertEquals("Northwind Freight", org.getCustomerName());
        // Only the first and the last underscore become line breaks; the one in between stays as
        // it is.
        assertEquals("1 Main St\nSuite 4_Kent\nWA 98032", org.getFormattedCustomerAddress());
        assertEquals(1234567, org.getDotNumber());
        assertEquals("America/Los_Angeles", org.getDefaultTimezone());
        assertTrue(org.isMetric());
        // 2500 m shows as "2 km", so the extra half kilometre is not rounded up.
        assertEquals("2 km", org.getDistanceUnits().fromMetersWithUnits(2500));
    }

    @Test
    public void assetProfileFromTheTablet() throws Exception {
        DeviceProfileManager manager = new DeviceProfileManager(context);
        Uri assetUri = Uri.parse(DeviceProfileManager.URI_DEVICE_PROFILE + "/asset_info");
        assertNull("no asset on the tablet", manager.getAssetInfo());
        try (Cursor empty = context.getContentResolver().query(assetUri, null, null, null, null)) {
            // An asset table with no row must throw InvalidCursorException rather than return an
            // empty object.
            SafeAssetInfo.buildFrom(empty);
            fail("an empty asset table is an invalid cursor");
        } catch (InvalidCursorException expected) {
        }

        ContentValues row = new ContentValues();
        row.put("assetNumber", "T-104");
        row.put("type", "Tractor");
        row.put("manufacturer", "Volvo");
        row.put("tagNumber", 5512);
        row.put("vin", "4V4NC9EH5LN223344");
        row.put("licensePlateNum", "C12345X");
        row.put("jurisdiction", "WA");
        row.put("carryingDangerousCargo", "N");
        row.put("length", 7.5f);
        row.put("weight", 9000f);
        row.put("assetId", 88);
        row.put("mobileDeviceTypeId", 4);
        row.put("powerUnitNumber", "PU-104");
        DeviceProfileProvider.setAssetInfo(row);

        AssetInfo asset = manager.getAssetInfo();
        assertEquals("T-104", asset.assetNumber);
        assertEquals("Volvo", asset.manufacturer);
        assertEquals("4V4NC9EH5LN223344", asset.vin);
        // assetId is stored as the int 88 but exposed as the string "88"; tagNumber in the safe
        // model likewise.
        assertEquals("88", asset.assetId);
        assertEquals(7.5f, asset.length, 0f);
        assertEquals(4, asset.mobileDeviceTypeId);
        try (Cursor cursor = context.getContentResolver().query(assetUri, null, null, null, null)) {
            SafeAssetInfo safe = SafeAssetInfo.buildFrom(cursor);
            assertEquals("5512", safe.getTagNumber());
            assertEquals("88", safe.getAssetId());
            assertEquals("PU-104", safe.getPowerUnitNumber());
            assertEquals(9000f, safe.getWeight(), 0f);
            // width was never put in the row, so the safe model reports 0 instead of failing.
            assertEquals(0f, safe.getWidth(), 0f);
        }
    }

    @Test
    public void profilesServedInSeveralRowsAreReadFromTheFirst() throws Exception {
        // CursorProvider takes over the device-profile authority for this test only, so both
        // queries get the two-row cursor built below.
        Robolectric.setupContentProvider(CursorProvider.class, DeviceProfileProvider.AUTHORITY);
        CursorProvider.answer = uri -> {
            // The columns of both tables; this tablet's row comes first, another follows.
            MatrixCursor rows = new MatrixCursor(new String[]{"accountCode", "customerName", "customerAddress", "dotNumber",
                    "unitsOfMeasure", "defaultTimezone", "assetNumber", "type", "manufacturer", "tagNumber", "vin", "ecuVin",
                    "licensePlateNum", "jurisdiction", "carryingDangerousCargo", "width", "height", "length", "weight",
                    "weightPerAxle", "assetId", "mobileDeviceTypeId", "exsid"});
            rows.newRow().add("accountCode", "NWF-2231").add("assetNumber", "T-104");
            rows.newRow().add("accountCode", "NWF-9000").add("assetNumber", "T-900");
            return rows;
        };
        DeviceProfileManager manager = new DeviceProfileManager(context);
        // Each call ends (a reader that went back to row one on every row never would).
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            // Running the reads on their own thread with a 5 second timeout turns a call that
            // never ends into a TimeoutException instead of a hung test run.
            assertEquals("NWF-2231", reader.submit(() -> manager.getOrganizationProfile()).get(5, TimeUnit.SECONDS).getAccountCode());
            assertEquals("T-104", reader.submit(() -> manager.getAssetInfo()).get(5, TimeUnit.SECONDS).assetNumber);
        } finally {
            reader.shutdownNow();
        }
    }

    private static DriverProfile driver(int id, int tagId, String carrierName, DriverProfile.LoginStatus status) {
        DriverProfile p = new DriverProfile();
        p.setId(id);
        p.setTagId(tagId);
        // The PIN is stored in lower case; credentialsMatch is later asked with "AB12", so the
        // comparison ignores case.
        p.setPin("ab12");
        p.setFirstName("Jane" + id);
        p.setLastName("Smith");
        p.setCarrierName(carrierName);
        p.setLicenseInfo("D1234567");
        p.setLoginStatus(status);
        return p;
    }

    @Test
    public void loggedInDriversFromTheTablet() {
        DriverProfileManager manager = new DriverProfileManager(context);
        Drivers none = manager.getLoggedInDrivers();
        assertFalse(none.anyLoggedIn());
        assertNull(none.getDriver());

        DeviceProfileProvider.setOrganizationProfile(northwind());
        DriverProfile driver = driver(7, 40781, "", DriverProfile.LoginStatus.AS_DRIVER);
        HomeTerminal yard = new HomeTerminal("Kent Yard", "1 Main St", "Kent", "WA", "98032", "US", "King", 47.38f, -122.23f);
        driver.setHomeTerminal(yard);
        DriverProfile coDriver = driver(8, 40782, "Other Carrier", DriverProfile.LoginStatus.AS_CO_DRIVER);
        coDriver.setCarrierId("C9");
        // Three drivers are given in order: one not logged in, the driver, then the co-driver;
        // only the last two may count as logged in.
        DriverProvider.setDrivers(driver(6, 40780, "", DriverProfile.LoginStatus.NOT_LOGGED_IN), driver, coDriver);

        Drivers drivers = manager.getLoggedInDrivers();
        assertTrue(drivers.bothLoggedIn());
        DriverProfile d = drivers.getDriver();
        assertEquals(7, d.getId());
        assertEquals(40781, d.getTagId());
        assertTrue(d.isLoggedInAsDriver());
        assertTrue(d.credentialsMatch(40781, "AB12"));
        // getLicenseInfo gives only the last four characters, while getFullLicenseInfo keeps the
        // whole value.
        assertEquals("4567", d.getLicenseInfo());
        assertEquals("D1234567", d.getFullLicenseInfo());
        // An empty carrier is filled from the tablet's organisation profile.
        assertEquals("Northwind Freight", d.getCarrierName());
        // The filled-in carrier id is the organisation's DOT number written as a string.
        assertEquals("1234567", d.getCarrierId());
        assertEquals(yard, d.getHomeTerminal());
        assertEquals("1 Main St\nKent WA, 98032\nUS", d.getHomeTerminal().toString());
        assertEquals("Other Carrier", drivers.getCoDriver().getCarrierName());
        assertEquals("C9", drivers.getCoDriver().getCarrierId());
        // getByDriverId returns the same co-driver object, not a copy.
        assertSame(drivers.getCoDriver(), drivers.getByDriverId(8));
        assertFalse("the signed-out driver is skipped", drivers.isLoggedIn(6));
    }

    @Test
    public void compassBearing() {
        VehicleDeviceInfo info = new VehicleDeviceInfo();
        // The expectations read heading as hundredths of a degree: 9050 is 90.5 degrees, East, and
        // 35000 is 350 degrees, North.
        info.setHeading(9050);
        assertEquals(Bearing.East, info.getBearing());
        info.setHeading(35000);
        assertEquals(Bearing.North, info.getBearing());
        // -9000 is -90 degrees, which wraps to 270 degrees, West.
        info.setHeading(-9000);
        assertEquals(Bearing.West, info.getBearing());
        // 945 degrees is 225 plus two full turns, so whole turns are dropped before the bearing is
        // chosen.
        assertEquals(Bearing.SouthWest, CompassRose.getBearingForDefaultCompass(225 + 720));
        // 22.5 degrees lies exactly on a sector edge and goes to the upper sector, NorthNorthEast.
        assertEquals(Bearing.NorthNorthEast, CompassRose.getBearing(22.5, CompassType.SIXTEEN_POINT));
        assertEquals(Bearing.NorthNorthWest, CompassRose.getBearing(340, CompassType.SIXTEEN_POINT));
        assertEquals(Bearing.North, CompassRose.getBearing(44.9, CompassType.FOUR_POINT));
        // Of the four-point sectors, 44.9 is still North while 45 already counts as East.
        assertEquals(Bearing.East, CompassRose.getBearing(45, CompassType.FOUR_POINT));
        // A null compass type still yields the intercardinal SouthEast for 135 degrees.
        assertEquals(Bearing.SouthEast, CompassRose.getBearing(135, null));
    }

    @Test
    public void vehicleInfoFromACursor() {
        String[] columns = {"deviceId", "latitudeE7", "longitudeE7", "utcTimestamp", "speed", "heading", "odometerMeters",
                "positionBitmask", "gpsLastUpdatedTimestamp", "gpsLinkStatus", "gsmLastUpdatedTimestamp", "gsmLinkStatus",
                "deviceIdLastUpdatedTimestamp", "isConnected", "inMotionSpeedThreshold"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The power and speed-source bits are combined into positionBitmask; the second row sets
        // only the power bit.
        int engine = VehicleDeviceInfo.POWER_ON_MASK | VehicleDeviceInfo.SPEED_ODOMETER_SOURCE_MASK;
        cursor.addRow(new Object[]{1001L, 475000000, -1222500000, 1700000000L, 13411L, 18000, 160934L,
                engine, 5L, 1, 6L, 1, 7L, 1, 5000});
        cursor.addRow(new Object[]{1002L, 0, 0, 0L, 2000L, 0, 160934L, VehicleDeviceInfo.POWER_ON_MASK, 0L, 0, 0L, 0, 0L, 0, 2000});

        cursor.moveToFirst();
        VehicleDeviceInfo moving = VehicleDeviceInfo.fromCursor(cursor);
        assertEquals("1001", moving.getUniqueVehicleId());
        // latitudeE7 and longitudeE7 are degrees times ten million: 475000000 gives 47.5.
        assertEquals(47.5f, moving.getLatitude(), 1e-5f);
        assertEquals(-122.25f, moving.getLongitude(), 1e-5f);
        // utcTimestamp is in seconds; the Date holds milliseconds, so 1700000000 becomes
        // 1700000000000.
        assertEquals(1700000000000L, moving.getTimestamp().getTime());
        // Speed is in millimetres per second: 13411 mm/s is 13.411 m/s, which is 30 mph.
        assertEquals(30, moving.getSpeedInMph());
        assertEquals(Bearing.South, moving.getBearing());
        // 160934 metres is 100 miles; this call gives it only because the speed-source bit is set
        // in the first row.
        assertEquals(100, moving.getOdometerMilesConsiderIsSpeedAndOdometerFromEngine());
        assertTrue(moving.isConnected());
        assertTrue(moving.getGSMLinkStatus());
        assertTrue(moving.isLocationValid());
        assertTrue(moving.isVehicleMoving());
        // A threshold of 5000 mm/s is rejected, leaving the default of 1341 mm/s, which is 3 mph.
        assertEquals("an out-of-range threshold keeps the 3 mph default", 1341,
                moving.getInMotionSpeedThresholdMillimetersPerSecond());

        cursor.moveToNext();
        VehicleDeviceInfo parked = VehicleDeviceInfo.fromCursor(cursor);
        assertEquals(2000, parked.getInMotionSpeedThresholdMillimetersPerSecond());
        // Speed 2000 equals the threshold 2000, and that already counts as moving.
        assertTrue(parked.isVehicleMoving());
        // Without the speed-source bit this call answers 0, while getOdometerMiles still converts
        // the meters.
        assertEquals("odometer not from the engine", 0, parked.getOdometerMilesConsiderIsSpeedAndOdometerFromEngine());
        assertEquals(100, parked.getOdometerMiles());
        assertFalse(parked.isLocationValid());
        assertFalse(parked.isConnected());
        parked.setSpeed(1999);
        // One millimetre per second below the threshold the vehicle counts as stopped.
        assertFalse(parked.isVehicleMoving());
        // toLocation turns 1999 mm/s into 1.999 m/s without rounding.
        assertEquals("2 m/s, fraction kept", 1.999f, parked.toLocation().getSpeed(), 1e-6f);
    }

    @Test
    public void shellTileBroadcast() {
        ShellTile tile = new ShellTile(context, 2) {
            @Override
            protected RemoteViews getRemoteViews() {
                // Any layout in the app's package will do; only the RemoteViews type is checked in
                // the broadcast.
                return new RemoteViews(context.getPackageName(), R.layout.activity_login);
            }

            @Override
            protected RemoteViews getRemoteViewsSecondary() {
                // With no secondary views the broadcast reports the secondary tile as not enabled
                // while in motion.
                return null;
            }

            @Override
            protected boolean isEnabledWhileInMotion() {
                return true;
            }
        };
        // The important send carries the badge count 3; the plain send below has none and its
        // broadcast reports 0.
        tile.send(3, true);
        tile.send(false);

        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            // Only the tile broadcasts are kept, so other broadcasts sent during the test do not
            // change the count of two.
            if (intent.getAction().startsWith("com.dorrora.twenty20.tile.")) sent.add(intent);
        }
        assertEquals(2, sent.size());
        Intent important = sent.get(0);
        assertEquals(ShellTile.ACTION_TILE_UPDATED_IMPORTANT, important.getAction());
        assertEquals(3, important.getIntExtra(ShellTile.EXTRA_PRIMARY_BADGE_COUNT, -1));
        assertEquals(context.getPackageName(), important.getStringExtra(ShellTile.EXTRA_PACKAGE_NAME));
        assertTrue(important.getParcelableExtra(ShellTile.EXTRA_PRIMARY_TILE) instanceof RemoteViews);
        assertTrue(important.getBooleanExtra(ShellTile.EXTRA_PRIMARY_ENABLED_WHILE_IN_MOTION, false));
        assertFalse(important.getBooleanExtra(ShellTile.EXTRA_SECONDARY_ENABLED_WHILE_IN_MOTION, true));
        Intent plain = sent.get(1);
        assertEquals(ShellTile.ACTION_TILE_UPDATED, plain.getAction());
        assertEquals(0, plain.getIntExtra(ShellTile.EXTRA_PRIMARY_BADGE_COUNT, -1));
    }

    @Test
    public void tcuState() {
        String action = "com.dorrora.twenty20.vehicle.intent.action.TCU_CONNECTION_EVENT";
        String state = "com.dorrora.twenty20.vehicle.intent.extra.TCU_CONNECTION_STATE";
        // isDocked reads the last sticky TCU event; before any was sent it answers false, and a
        // null context does too.
        assertFalse("no TCU event yet", HardwareUtils.isDocked(context));
        assertFalse(HardwareUtils.isDocked(null));
        context.sendStickyBroadcast(new Intent(action).putExtra(state, true));
        assertTrue(HardwareUtils.isDocked(context));
        // A newer sticky broadcast replaces the earlier one, so the docked state follows the
        // latest event.
        context.sendStickyBroadcast(new Intent(action).putExtra(state, false));
        assertFalse(HardwareUtils.isDocked(context));
    }
}
