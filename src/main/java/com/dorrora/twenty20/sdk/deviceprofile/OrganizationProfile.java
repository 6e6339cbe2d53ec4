/*
 * Holds an organization's profile: account code, customer name and address, dotNumber, units
 * setting and default timezone. It converts to and from a one-row cursor. toCursor writes the six
 * named columns that buildFrom reads back, and from reads five of them into an existing object.
 * The unit helpers all rest on whether unitsOfMeasure is exactly "metric".
 */
package com.dorrora.twenty20.sdk.deviceprofile;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Log;

import com.dorrora.twenty20.sdk.db.InvalidCursorException;
import com.dorrora.twenty20.sdk.vehicledevice.DistanceUnits;

public class OrganizationProfile {

    private final static String TAG = "OrgProfile";
    private String accountCode;
    private String customerName;
    private String customerAddress;
    private Integer dotNumber;
    private String unitsOfMeasure;
    private String defaultTimezone;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    /**
     * Returns a customerAddress that inserts line breaks in the address to allow correct splitting over multiple lines.
     *
     * @return {@link String} - the formatted address
     */
    public String getFormattedCustomerAddress() {
        if (isNotBlank(getCustomerAddress())) {
            try {
                StringBuilder customerAddressBuilder = new StringBuilder();
                String[] addressArray = customerAddress.split("_");
                if (addressArray.length > 0) {
                    // Worked example: "A_B_C_D" splits into four parts and yields "A\nB_C\nD". The
                    // first and last parts get their own lines, and everything between is rejoined
                    // with "_" on a middle line. "A_B" gives "A\nB" and "A_B_C" gives "A\nB\nC".
                    // Java's split drops trailing empty pieces, so an input of only underscores
                    // gives an empty array and the result is "".
                    customerAddressBuilder.append(addressArray[0]);
                    if (addressArray.length > 1) {
                        customerAddressBuilder.append("\n");
                    }
                    if (addressArray.length > 3) {
                        // Puts back the underscore after each inner part from index 1 up to the
                        // third-last, so only the split before the second-last part becomes a line
                        // break; "A_B_C_D_E" gives "A\nB_C_D\nE".
                        for (int i = 1; i < addressArray.length - 2; i++) {
                            customerAddressBuilder.append(addressArray[i]).append("_");
                        }
                    }
                    if (addressArray.length > 2) {
                        customerAddressBuilder.append(addressArray[addressArray.length - 2]).append("\n");
                    }
                    if (addressArray.length > 1) {
                        customerAddressBuilder.append(addressArray[addressArray.length - 1]);
                    }
                }
                return customerAddressBuilder.toString();
            } catch (Exception e) {
                // Protect against unexpected exception from logic, default to 'manifest' address
                Log.d(TAG, "unable to reformat address, defaulting to address in manifest", e);
                return customerAddress;
            }
        } else {
            return "";
        }
    }

    /**
     * True when the string has at least one non-whitespace character. Null, "" and all-whitespace
     * strings count as blank, which makes getFormattedCustomerAddress return "".
     */
    private static boolean isNotBlank(String str) {
        if (str != null) {
            int strLen;
            if ((strLen = str.length()) != 0) {
                for (int i = 0; i < strLen; i++) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    /**
     * A dotNumber never set, or set to null through the setter, reads as 0. Values read from a
     * cursor come through getInt and so are never null.
     */
    public int getDotNumber() {
        return dotNumber == null ? 0 : dotNumber;
    }

    public void setDotNumber(Integer dotNumber) {
        this.dotNumber = dotNumber;
    }

    public String getUnitsOfMeasure() {
        return unitsOfMeasure;
    }

    public void setUnitsOfMeasure(String unitsOfMeasure) {
        this.unitsOfMeasure = unitsOfMeasure;
    }

    public boolean isStandard() {
        return !isMetric();
    }

    /**
     * The comparison is exact and case-sensitive, so null, "Metric" or any other value counts as
     * standard. isStandard, getDistanceUnits (Miles otherwise) and isKilometers all follow this
     * one test.
     */
    public boolean isMetric() {
        return "metric".equals(unitsOfMeasure);
    }

    public DistanceUnits getDistanceUnits() {
        return isMetric() ? DistanceUnits.Kilometers : DistanceUnits.Miles;
    }

    public boolean isKilometers() {
        return isMetric();
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public Cursor toCursor() {
        Log.v(TAG, "toCursor()");
        // The capacity of 1 fits the single row added next, and the column names are the same ones
        // buildFrom looks up.
        MatrixCursor cursor = new MatrixCursor(new String[]{"accountCode", "customerName", "customerAddress", "dotNumber", "unitsOfMeasure", "defaultTimezone"}, 1);
        cursor.addRow(new Object[]{accountCode, customerName, customerAddress, dotNumber, unitsOfMeasure, defaultTimezone});
        return cursor;
    }


    /**
     * Builds a new profile from the first row, moving the cursor there. A null or empty cursor is
     * rejected before any read. A missing column makes getColumnIndexOrThrow throw; that, or any
     * other read failure, is logged and rethrown as InvalidCursorException with the cause kept.
     */
    public static OrganizationProfile buildFrom(Cursor cursor) throws InvalidCursorException {
        Log.v(TAG, "buildFrom()");
        if (cursor == null) {
            throw new InvalidCursorException("Cannot build an OrganizationProfile object with a null cursor");
        }
        if (!cursor.moveToFirst()) {
            throw new InvalidCursorException("Cannot build an OrganizationProfile object with an empty cursor");
        }
        try {
            OrganizationProfile org = new OrganizationProfile();
            org.accountCode = cursor.getString(cursor.getColumnIndexOrThrow("accountCode"));
            org.customerName = cursor.getString(cursor.getColumnIndexOrThrow("customerName"));
            org.customerAddress = cursor.getString(cursor.getColumnIndexOrThrow("customerAddress"));
            org.dotNumber = cursor.getInt(cursor.getColumnIndexOrThrow("dotNumber"));
            org.unitsOfMeasure = cursor.getString(cursor.getColumnIndexOrThrow("unitsOfMeasure"));
            org.defaultTimezone = cursor.getString(cursor.getColumnIndexOrThrow("defaultTimezone"));
            return org;
        } catch (Exception ex) {
            Log.e(TAG, "Exception in buildFrom()", ex);
            throw new InvalidCursorException("Cursor is invalid", ex);
        }
    }

    /**
     * Fills this object in place from row one and does not check for a null or empty cursor by
     * throwing; such a cursor leaves every field unchanged. It looks columns up with
     * getColumnIndex and does not touch defaultTimezone.
     */
    public void from(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            this.accountCode = cursor.getString(cursor.getColumnIndex("accountCode"));
            this.customerAddress = cursor.getString(cursor.getColumnIndex("customerAddress"));
            this.customerName = cursor.getString(cursor.getColumnIndex("customerName"));
            this.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("unitsOfMeasure"));
            this.dotNumber = cursor.getInt(cursor.getColumnIndex("dotNumber"));
        }
    }

    public String getDefaultTimezone() {
        return defaultTimezone;
    }

    public void setDefaultTimezone(String defaultTimezone) {
        this.defaultTimezone = defaultTimezone;
    }

}
