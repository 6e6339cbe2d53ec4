/*
 * Deprecated holder for one asset's profile, filled from row one of a cursor by from, with every
 * field public and written directly. Strings start as "" and numbers as 0. They keep these values
 * only while from has not found a row.
 */
package com.dorrora.twenty20.sdk.deviceprofile;

import android.database.Cursor;

@Deprecated
public class AssetInfo {
    public String assetNumber = "";
    public String type = "";
    public String manufacturer = "";
    public String tagNumber = "";
    public String vin = "";
    public String ecuVin = "";
    public String licensePlateNum = "";
    public String jurisdiction = "";
    public String carryingDangerousCargo = "";
    public float width;
    public float height;
    public float length;
    public float weight;
    public float weightPerAxle;

    public String assetId = "";
    public int mobileDeviceTypeId;
    public String exsid = "";

    /**
     * Moves the cursor to its first row and reads each field by column name, so the column order
     * of the result does not matter. A null or empty cursor leaves the object as it was. Because
     * the cursor is moved, a caller walking rows must restore its own position, as
     * CursorVisitorContentResolver.execute does. Unlike SafeAssetInfo, assetId is read and kept as
     * a string here.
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
            this.tagNumber = cursor.getString(cursor.getColumnIndex("tagNumber"));
            this.length = cursor.getFloat(cursor.getColumnIndex("length"));
            this.height = cursor.getFloat(cursor.getColumnIndex("height"));
            this.weight = cursor.getFloat(cursor.getColumnIndex("weight"));
            this.weightPerAxle = cursor.getFloat(cursor.getColumnIndex("weightPerAxle"));
            this.width = cursor.getFloat(cursor.getColumnIndex("width"));

            this.assetId = cursor.getString(cursor.getColumnIndex("assetId"));
            this.mobileDeviceTypeId = cursor.getInt(cursor.getColumnIndex("mobileDeviceTypeId"));
            this.exsid = cursor.getString(cursor.getColumnIndex("exsid"));
        }
    }
}
