/*
 * Holds one driver's identity, credentials, carrier, license and login state, and moves it between
 * a database cursor and ContentValues using the names in Columns, with the home terminal's columns
 * merged in from HomeTerminal. from reads a row into an existing instance and, when the row has no
 * carrier name, takes carrier data from the device's organization profile. getContentValues writes
 * the instance back and puts the current time in place of a zero last login. Login status is
 * stored as an int and mapped through LoginStatus. The ACTION_ and EXTRA_ constants name intents
 * about driver login changes, and createDriverLoginRelatedIntentFilter builds a filter for three
 * of those actions.
 */
package com.dorrora.twenty20.sdk.driver;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;

import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;

import java.io.Serializable;
import java.util.Date;

public class DriverProfile implements Serializable {

    /**
     * Written to and read from the driver_id column; Drivers matches logged-in drivers by this
     * value.
     */
    private int id;
    private String pin;
    private String firstName = "";
    private String lastName = "";
    private String carrierName = "";
    private String carrierId = "";
    private String ruleset = "";
    private String homeTimeZone = "";
    private String licenseInfo = "";
    /**
     * Cache of the last four characters of licenseInfo, filled on demand by getLastFourOfLicense
     * and reset to "" by setLicenseInfo so it cannot outlive the license it came from.
     */
    private String lastFour = "";
    private String licenseJurisdiction = "";
    private String shiftStartTime = "";
    /**
     * Persisted as 1 or 0 in is_authenticated, and left out of equals and hashCode.
     */
    private boolean isAuthenticated;
    /**
     * May be null; equals treats two null terminals as the same, and hashCode uses 0 for null.
     */
    private HomeTerminal homeTerminal;
    /**
     * Neither getContentValues nor from touches this value, so it lives only on the object itself,
     * for example across Java serialization.
     */
    private long scannedDate;
    /**
     * Timestamp of the last driver login in milliseconds or zero if never logged in.
     */
    private long lastLogin;

    /**
     * The codes 0, 1 and 2 are what the login_status column holds, and from maps them back to
     * constants.
     */
    public enum LoginStatus {
        NOT_LOGGED_IN(0),
        AS_DRIVER(1),
        AS_CO_DRIVER(2);

        private final int value;

        LoginStatus(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 or 2, including 0, negatives and unknown values, maps to
         * NOT_LOGGED_IN, so an unexpected stored value reads as logged out instead of failing.
         */
        public static LoginStatus from(final int value) {
            switch (value) {
                case 1:
                    return AS_DRIVER;
                case 2:
                    return AS_CO_DRIVER;
                default:
                    return NOT_LOGGED_IN;
            }
        }

        public int getValue() {
            return value;
        }

        public String getValueAsString() {
            return String.valueOf(value);
        }

        /**
         * True only for AS_DRIVER; a co-driver login gives false.
         */
        public boolean isDriver() {
            return this == AS_DRIVER;
        }
    }

    /**
     * Stays NOT_LOGGED_IN until set directly or read from a row by from.
     */
    protected LoginStatus loginStatus = LoginStatus.NOT_LOGGED_IN;

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Sets the login status from its stored integer value.
     *
     * @param value login status value
     */
    private void setLoggedIn(final int value) {
        this.loginStatus = LoginStatus.from(value);
    }

    public boolean isLoggedInAsDriver() {
        return getLoginStatus() == LoginStatus.AS_DRIVER;
    }

    /**
     * Both the tag id and the pin must match; a matching pin with a different tag id gives false.
     */
    public boolean credentialsMatch(int tagId, String pin) {
        return (getTagId() == tagId) && StringUtils.equalsIgnoreCase(getPin(), pin);

    }

    private int tagId;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Needs a non-empty first name, since substring(0, 1) throws StringIndexOutOfBoundsException
     * on an empty string; for example "Ann" and "Lee" give "A. Lee".
     */
    public String getFirstInitialLastName() {
        return getFirstName().substring(0, 1) + ". " + getLastName();
    }

    /**
     * Needs a non-empty last name for the same reason; "Ann" and "Lee" give "Ann L.".
     */
    public String getFirstNameLastInitial() {
        return getFirstName() + " " + getLastName().substring(0, 1) + ".";
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public void setHomeTerminal(HomeTerminal homeTerminal) {
        this.homeTerminal = homeTerminal;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public HomeTerminal getHomeTerminal() {
        return homeTerminal;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the identity, credential, carrier, license, shift, home terminal and external
        // id fields, but not login status, authentication, last login or scanned date, so two
        // copies of a driver in different login states are equal.
        if ((o != null) && (o instanceof DriverProfile)) {
            DriverProfile rhs = (DriverProfile) o;
            return StringUtils.equals(rhs.carrierId, carrierId) &&
                    StringUtils.equals(rhs.carrierName, carrierName) &&
                    StringUtils.equals(rhs.firstName, firstName) &&
                    StringUtils.equals(rhs.lastName, lastName) &&
                    StringUtils.equals(rhs.homeTimeZone, homeTimeZone) &&
                    StringUtils.equals(rhs.licenseInfo, licenseInfo) &&
                    StringUtils.equals(rhs.ruleset, ruleset) &&
                    (rhs.getTagId() == tagId) &&
                    rhs.id == id &&
                    StringUtils.equals(rhs.pin, pin) &&
                    StringUtils.equals(rhs.shiftStartTime, shiftStartTime) &&
                    isHomeTerminalSame(rhs) &&
                    StringUtils.equals(rhs.licenseJurisdiction, licenseJurisdiction) &&
                    StringUtils.equals(rhs.externalId, externalId);
        }

        // For null or any other type this falls to Object.equals, which compares references and so
        // returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with null strings and a null terminal hashing to 0, so
        // equal profiles give equal hash codes.
        int result = id;
        result = 31 * result + tagId;
        result = 31 * result + (pin != null ? pin.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (carrierName != null ? carrierName.hashCode() : 0);
        result = 31 * result + (carrierId != null ? carrierId.hashCode() : 0);
        result = 31 * result + (ruleset != null ? ruleset.hashCode() : 0);
        result = 31 * result + (homeTimeZone != null ? homeTimeZone.hashCode() : 0);
        result = 31 * result + (licenseInfo != null ? licenseInfo.hashCode() : 0);
        result = 31 * result + (licenseJurisdiction != null ? licenseJurisdiction.hashCode() : 0);
        result = 31 * result + (shiftStartTime != null ? shiftStartTime.hashCode() : 0);
        result = 31 * result + (homeTerminal != null ? homeTerminal.hashCode() : 0);
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        return result;
    }

    /**
     * Two null terminals count as the same, one null and one set count as different, and otherwise
     * HomeTerminal.equals decides.
     */
    private boolean isHomeTerminalSame(DriverProfile rhs) {
        if (rhs == null) {
            return false;
        } else if ((this.homeTerminal == null) && (rhs.homeTerminal == null)) {
            return true;
        } else {
            return (this.homeTerminal != null) && (rhs.homeTerminal != null) && this.homeTerminal.equals(rhs.homeTerminal);
        }
    }

    /**
     * Changing this value makes DriverProfile objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 8191273940423152345L;
    private String externalId;

    /**
     * Column names read by from and written by getContentValues; the home terminal's columns come
     * from HomeTerminal.Columns instead.
     */
    public static interface Columns {
        String COL_PIN = "pin";
        String COL_FIRST_NAME = "first_name";
        String COL_LAST_NAME = "last_name";
        String COL_CARRIER_NAME = "carrier_name";
        String COL_CARRIER_ID = "carrier_id";
        String COL_DRIVER_ID = "driver_id";
        String COL_RULESET = "ruleset";
        String COL_HOME_TIME_ZONE = "home_time_zone";
        String COL_LICENSE_INFO = "license_info";
        String COL_LICENSE_JURD = "license_jurd";
        String COL_LOGIN_STATUS = "login_status";
        String COL_IS_AUTHENTICATED = "is_authenticated";
        String COL_TAG_ID = "tag_id";
        String COL_LAST_LOGIN = "last_login";
        String COL_SHIFT_START_TIME = "shift_start_time";
        String COL_EXTERNAL_ID = "external_id";
    }

    /**
     * Intent action names; createDriverLoginRelatedIntentFilter registers every one of them except
     * ACTION_DRIVER_PROFILE_DATA_CHANGED.
     */
    public static final String ACTION_DRIVER_LOGIN = "com.dorrora.twenty20.driver.intent.action.DRIVER_LOGIN";
    public static final String ACTION_DRIVER_LOGOUT = "com.dorrora.twenty20.driver.intent.action.DRIVER_LOGOUT";
    public static final String ACTION_DRIVER_PROFILE_DATA_CHANGED = "com.dorrora.twenty20.driver.intent.action.DRIVER_PROFILE_DATA_CHANGED";
    public static final String ACTION_SWITCH_ACTIVE_DRIVER = "com.dorrora.twenty20.driver.intent.action.SWITCH_ACTIVE_DRIVER";
    public static final String EXTRA_DRIVER_PROFILE = "com.dorrora.twenty20.driver.intent.extra.DRIVER_PROFILE";
    public static final String EXTRA_DRIVER_PROFILE_OLD = "com.dorrora.twenty20.driver.intent.extra.DRIVER_PROFILE_OLD";
    public static final String EXTRA_WAS_DRIVER = "com.dorrora.twenty20.driver.intent.extra.WAS_DRIVER";

    /**
     * A receiver registered with this filter gets switch, login and logout intents only; one that
     * also needs profile data changes must add ACTION_DRIVER_PROFILE_DATA_CHANGED itself.
     */
    public static IntentFilter createDriverLoginRelatedIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverProfile.ACTION_SWITCH_ACTIVE_DRIVER);
        filter.addAction(DriverProfile.ACTION_DRIVER_LOGIN);
        filter.addAction(DriverProfile.ACTION_DRIVER_LOGOUT);
        return filter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    @Deprecated
    public String getRuleset() {
        return ruleset;
    }

    public void setRuleset(String ruleset) {
        this.ruleset = ruleset;
    }

    public String getHomeTimeZone() {
        return homeTimeZone;
    }

    public void setHomeTimeZone(String homeTimeZone) {
        this.homeTimeZone = homeTimeZone;
    }

    /**
     * Returns only the last four characters, not the stored license string; getFullLicenseInfo
     * gives the whole value, and getContentValues uses that one.
     */
    public String getLicenseInfo() {
        return getLastFourOfLicense();
    }

    /**
     * Returns the last 4 characters of driver's license.
     * @return the last 4 characters of driver's license
     */
    private String getLastFourOfLicense() {
        // The last four characters are cached in lastFour once found, until setLicenseInfo
        // clears them. A blank license, or one
        // shorter than four characters, gives "" and is worked out again on each call. For
        // example, "D1234567" gives "4567".
        if(StringUtils.isBlank(lastFour)) {
            if(StringUtils.isBlank(licenseInfo) || licenseInfo.length() < 4) {
                lastFour = "";
            }else{
                lastFour =  licenseInfo.substring(licenseInfo.length() - 4);
            }
        }
        return lastFour;
    }

    /**
     * Returns the full info from the license scan.
     * @return the full info from the license scan.
     */
    public String getFullLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(String licenseInfo) {
        this.licenseInfo = licenseInfo;
        // Clearing lastFour makes the next getLicenseInfo call derive the last four characters
        // from the new license.
        this.lastFour = "";
    }

    public void setLicenseJurisdiction(String licenseJurisdiction) {
        this.licenseJurisdiction = licenseJurisdiction;
    }

    public String getLicenseJurisdiction() {
        return licenseJurisdiction;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public String getIdAsString() {
        return Integer.toString(getId());
    }

    public String getTagIdAsString() {
        return Integer.toString(getTagId());
    }

    public long getScannedDate() {
        return scannedDate;
    }

    public void setScannedDate(long scannedDate) {
        this.scannedDate = scannedDate;
    }

    /**
     * Set the timestamp of the last time the driver was logged in.  Zero results in the current
     * time being stored by {@link #getContentValues()}.
     */
    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * Get the timestamp of the last time the driver was logged in.
     * @return the timestamp of the last time the driver was logged in.
     */
    public long getLastLogin() {
        return lastLogin;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFullName(){
        // A null name appears as the text "null", since %s formats null that way; toString behaves
        // the same through string concatenation.
        return String.format("%s %s", firstName, lastName);
    }

    /**
     * Initialize a DriverProfile from a cursor.  You must query all of the fields in {@link DriverProfile.Columns}
     * in order for each non-null property to be initialized as expected.
     *
     * @param cursor The cursor to populate from.
     */
    public void from(Cursor cursor, Context context) {
        // Each column is looked up by name, so the order of columns in the query does not matter.
        setId(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_DRIVER_ID)));
        setPin(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_PIN)));
        setFirstName(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_FIRST_NAME)));
        setLastName(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_LAST_NAME)));
        setRuleset(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_RULESET)));
        setHomeTimeZone(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_HOME_TIME_ZONE)));
        // Going through setLicenseInfo resets the cached last four characters for this row.
        setLicenseInfo(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_LICENSE_INFO)));
        // Unknown stored codes read as NOT_LOGGED_IN through LoginStatus.from.
        setLoggedIn(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_LOGIN_STATUS)));
        setAuthenticated(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_IS_AUTHENTICATED)) != 0);
        setTagId(cursor.getInt(cursor.getColumnIndex(DriverProfile.Columns.COL_TAG_ID)));
        setShiftStartTime(cursor.getString(cursor.getColumnIndex(DriverProfile.Columns.COL_SHIFT_START_TIME)));
        // fromCursor always builds a new HomeTerminal, so after from the home terminal is never
        // null, even when its columns hold no data.
        setHomeTerminal(HomeTerminal.fromCursor(cursor));
        setLastLogin(cursor.getLong(cursor.getColumnIndex(Columns.COL_LAST_LOGIN)));
        // The jurisdiction column is optional: when the cursor lacks it, the current value is kept
        // instead of failing.
        int licenseJurdIndex = cursor.getColumnIndex(DriverProfile.Columns.COL_LICENSE_JURD);
        if(licenseJurdIndex != -1) {
            setLicenseJurisdiction(cursor.getString(licenseJurdIndex));
        }
        setCarrierName(cursor.getString(cursor.getColumnIndex(Columns.COL_CARRIER_NAME)));
        setCarrierId(cursor.getString(cursor.getColumnIndex(Columns.COL_CARRIER_ID)));
        // With no carrier name in the row, both carrier name and carrier id are replaced from the
        // organization profile, the id being getDotNumber as text, so 1234567 gives "1234567";
        // without an organization profile both keep the row's values.
        if (carrierName.isEmpty()) {
            DeviceProfileManager manager = new DeviceProfileManager(context);
            OrganizationProfile organization = manager.getOrganizationProfile();
            if (organization != null) {
                carrierName = organization.getCustomerName();
                carrierId = Integer.toString(organization.getDotNumber());
            }
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when external_id is missing, and
        // by then every other field has already been overwritten.
        setExternalId(cursor.getString(cursor.getColumnIndexOrThrow(DriverProfile.Columns.COL_EXTERNAL_ID)));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(DriverProfile.Columns.COL_DRIVER_ID, getId());
        values.put(DriverProfile.Columns.COL_PIN, getPin());
        values.put(DriverProfile.Columns.COL_FIRST_NAME, getFirstName());
        values.put(DriverProfile.Columns.COL_LAST_NAME, getLastName());
        values.put(DriverProfile.Columns.COL_CARRIER_NAME, getCarrierName());
        values.put(DriverProfile.Columns.COL_CARRIER_ID, getCarrierId());
        values.put(DriverProfile.Columns.COL_RULESET, getRuleset());
        values.put(DriverProfile.Columns.COL_HOME_TIME_ZONE, getHomeTimeZone());
        // Stores the full license string; getLicenseInfo would store only its last four
        // characters.
        values.put(DriverProfile.Columns.COL_LICENSE_INFO, getFullLicenseInfo());
        values.put(DriverProfile.Columns.COL_LOGIN_STATUS, getLoginStatus().getValue());
        // Stored as 1 or 0, which from reads back with its != 0 test.
        values.put(DriverProfile.Columns.COL_IS_AUTHENTICATED, isAuthenticated ? 1 : 0);
        values.put(DriverProfile.Columns.COL_TAG_ID, getTagId());
        values.put(DriverProfile.Columns.COL_EXTERNAL_ID, getExternalId());
        // A zero lastLogin becomes the time of this call, so each call on a never-logged-in
        // profile writes a new timestamp while the field itself stays zero.
        long now = new Date().getTime();
        values.put(DriverProfile.Columns.COL_LAST_LOGIN, getLastLogin() != 0 ? getLastLogin() : now);
        values.put(DriverProfile.Columns.COL_SHIFT_START_TIME, getShiftStartTime());

        // With no home terminal the ht_ columns are left out of the values rather than set to
        // null; with one, its columns join these values.
        if (homeTerminal != null) {
            values.putAll(homeTerminal.getContentValues());
        }
        values.put(DriverProfile.Columns.COL_LICENSE_JURD, licenseJurisdiction);
        return values;
    }

    @Override
    public String toString() {
        return this.firstName + " " + this.lastName;
    }
}
