/*
 * Holds one asset's profile in private boxed fields behind getters, filled from row one of a
 * cursor either in place by from or as a new object by buildFrom. The getters soften missing data:
 * the float measurements and mobileDeviceTypeId return 0 instead of null. tagNumber and assetId,
 * kept as integers, are handed out as decimal strings. Compared with AssetInfo, it also reads
 * powerUnitNumber and keeps the two ids as numbers.
 */
package com.dorrora.twenty20.sdk.deviceprofile;

import android.database.Cursor;
import android.util.Log;

import com.dorrora.twenty20.sdk.db.InvalidCursorException;

public class SafeAssetInfo {
    private static final String TAG = "SafeAssetInfo";
    /**
     * Fallback for the five float getters while their field is still null, that is, before from or
     * buildFrom has set it. Cursor reads arrive through getFloat and getInt, so those values are
     * never null.
     */
    public static final float DEFAULT_FLOAT_VALUE = 0f;
    public static final int DEFAULT_INTEGER_VALUE = 0;
    private String assetNumber;
    private String type;
    private String manufacturer;
    private Integer tagNumber;
    private String vin;
    private String ecuVin;
    private String licensePlateNum;
    private String jurisdiction;
    private String carryingDangerousCargo;
    private Float width;
    private Float height;
    private Float length;
    private Float weight;
    private Float weightPerAxle;
    private Integer assetId;
    private Integer mobileDeviceTypeId;
    private String exsid;
    private String powerUnitNumber;

    public String getAssetNumber() {
        return assetNumber;
    }

    public String getType() {
        return type;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Example: a stored tagNumber of 42 comes back as "42". An unset one stays null rather than
     * taking the integer default.
     */
    public String getTagNumber() {
        return tagNumber != null ? Integer.toString(tagNumber) : null;
    }

    public String getVin() {
        return vin;
    }

    public String getEcuVin() {
        return ecuVin;
    }

    public String getLicensePlateNum() {
        return licensePlateNum;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public Float getHeight() {
        return getValueOrDefault(height);
    }

    public Float getWeight() {
        return getValueOrDefault(weight);
    }

    public Float getWeightPerAxle() {
        return getValueOrDefault(weightPerAxle);
    }

    public Float getWidth() {
        return getValueOrDefault(width);
    }

    public Float getLength() {
        return getValueOrDefault(length);
    }

    public String getCarryingDangerousCargo() {
        return carryingDangerousCargo;
    }

    /**
     * Same conversion for assetId, giving callers a string id as AssetInfo does, or null when
     * unset.
     */
    public String getAssetId() {
        return assetId != null ? Integer.toString(assetId) : null;
    }

    public Integer getMobileDeviceTypeId() {
        return getValueOrDefault(mobileDeviceTypeId);
    }

    public String getExsid() {
        return exsid;
    }

    public String getPowerUnitNumber() {
        return powerUnitNumber;
    }

    /**
     * The two overloads are chosen by the field's static type: Float fields fall back to
     * DEFAULT_FLOAT_VALUE, and Integer fields to DEFAULT_INTEGER_VALUE.
     */
    private Float getValueOrDefault(Float value) {
        return value == null ? DEFAULT_FLOAT_VALUE : value;
    }

    private Integer getValueOrDefault(Integer value) {
        if (value == null) {
            return DEFAULT_INTEGER_VALUE;
        } else {
            return value;
        }
    }

    /**
     * Reads row one into this object, moving the cursor there, and a null or empty cursor leaves
     * all fields as they were. Columns are found with getColumnIndex and nothing is caught, so a
     * read failure reaches the caller directly.
     */
    public void from(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            this.assetNumber = cursor.getString(cursor.getColumnIndex("assetNumber"));
            this.carryingDangerousCargo = cursor.getString(cursor.getColumnIndex("carryingDangerousCargo"));
            this.ecuVin = cursor.getString(cursor.getColumnIndex("ecuVin"));
            this.vin = cursor.getString(cursor.getColumnIndex("vin"));
            this.jurisdiction = cursor.getString(cursor.getColumnIndex("jurisdiction"));
            this.type = cursor.getString(cursor.getColumnIndex("type"));
            this.licensePlateNum = cursor.getString(cursor.getColumnIndex("licensePlateNum"));
            this.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
            // Read as an int and boxed, so after this line tagNumber is never null and
            // getTagNumber returns its decimal text.
            this.tagNumber = cursor.getInt(cursor.getColumnIndex("tagNumber"));
            this.length = cursor.getFloat(cursor.getColumnIndex("length"));
            this.height = cursor.getFloat(cursor.getColumnIndex("height"));
            this.weight = cursor.getFloat(cursor.getColumnIndex("weight"));
            this.weightPerAxle = cursor.getFloat(cursor.getColumnIndex("weightPerAxle"));
            this.width = cursor.getFloat(cursor.getColumnIndex("width"));

            this.assetId = cursor.getInt(cursor.getColumnIndex("assetId"));
            this.mobileDeviceTypeId = cursor.getInt(cursor.getColumnIndex("mobileDeviceTypeId"));
            this.exsid = cursor.getString(cursor.getColumnIndex("exsid"));
            this.powerUnitNumber = cursor.getString(cursor.getColumnIndex("powerUnitNumber"));
        }
    }


    /**
     * Builds a new object from row one, moving the cursor there. A null cursor, or one with no
     * rows, throws InvalidCursorException before any read. Any exception from the reads is wrapped
     * in one with the cause kept. Unlike OrganizationProfile.buildFrom, it is not logged here, and
     * columns are looked up with getColumnIndex rather than getColumnIndexOrThrow.
     */
    public static SafeAssetInfo buildFrom(Cursor cursor) throws InvalidCursorException {
        Log.v(TAG, "buildFrom()");
        if (cursor == null) {
            throw new InvalidCursorException("Cannot build a SafeAssetInfo object with a null cursor");
        }
        if (!cursor.moveToFirst()) {
            throw new InvalidCursorException("Cannot build a SafeAssetInfo object with an empty cursor");
        }
        try {
            SafeAssetInfo assetInfo = new SafeAssetInfo();
            assetInfo.assetNumber = cursor.getString(cursor.getColumnIndex("assetNumber"));
            assetInfo.carryingDangerousCargo = cursor.getString(cursor.getColumnIndex("carryingDangerousCargo"));
            assetInfo.ecuVin = cursor.getString(cursor.getColumnIndex("ecuVin"));
            assetInfo.vin = cursor.getString(cursor.getColumnIndex("vin"));
            assetInfo.jurisdiction = cursor.getString(cursor.getColumnIndex("jurisdiction"));
            assetInfo.type = cursor.getString(cursor.getColumnIndex("type"));
            assetInfo.licensePlateNum = cursor.getString(cursor.getColumnIndex("licensePlateNum"));
            assetInfo.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
            assetInfo.tagNumber = cursor.getInt(cursor.getColumnIndex("tagNumber"));
            assetInfo.length = cursor.getFloat(cursor.getColumnIndex("length"));
            assetInfo.height = cursor.getFloat(cursor.getColumnIndex("height"));
            assetInfo.weight = cursor.getFloat(cursor.getColumnIndex("weight"));
            assetInfo.weightPerAxle = cursor.getFloat(cursor.getColumnIndex("weightPerAxle"));
            assetInfo.width = cursor.getFloat(cursor.getColumnIndex("width"));
            assetInfo.assetId = cursor.getInt(cursor.getColumnIndex("assetId"));
            assetInfo.mobileDeviceTypeId = cursor.getInt(cursor.getColumnIndex("mobileDeviceTypeId"));
            assetInfo.exsid = cursor.getString(cursor.getColumnIndex("exsid"));
            assetInfo.powerUnitNumber = cursor.getString(cursor.getColumnIndex("powerUnitNumber"));
            return assetInfo;
        } catch (Exception ex) {
            throw new InvalidCursorException("Cursor is invalid", ex);
        }
    }
}
