/*
 * Stand-in for the vehicle tablet's device-profile provider (content://com.dorrora.twenty20.deviceprofile),
 * which the tablet's host software serves on a real device; package com.rentatix.CE.stubs.devices.
 * It serves the two single-row tables the bundled SDK reads: "organization_profile" (the columns
 * of OrganizationProfile.buildFrom) and "asset_info" (the columns of SafeAssetInfo/AssetInfo.from).
 * A test or the start command sets them with setOrganizationProfile / setAssetInfo and registers
 * the provider with Robolectric.setupContentProvider(DeviceProfileProvider.class,
 * DeviceProfileProvider.AUTHORITY). A table that was not set has no rows.
 */
package com.rentatix.CE.stubs.devices;

import android.content.ContentValues;
import android.net.Uri;

import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;

import java.util.Collections;
import java.util.List;

public class DeviceProfileProvider extends DeviceHostProvider {

    public static final String AUTHORITY = "com.dorrora.twenty20.deviceprofile";
    private static final String ORGANIZATION_PROFILE = "organization_profile";
    private static final String ASSET_INFO = "asset_info";
    private static final String[] ORGANIZATION_COLUMNS = {"accountCode", "customerName", "customerAddress",
            "dotNumber", "unitsOfMeasure", "defaultTimezone"};
    private static final String[] ASSET_COLUMNS = {"assetNumber", "type", "manufacturer", "tagNumber", "vin",
            "ecuVin", "licensePlateNum", "jurisdiction", "carryingDangerousCargo", "width", "height", "length",
            "weight", "weightPerAxle", "assetId", "mobileDeviceTypeId", "exsid", "powerUnitNumber"};

    private static volatile ContentValues organizationProfile;
    private static volatile ContentValues assetInfo;

    /**
     * Serves the profile's values as the organization_profile row; null leaves the table empty.
     */
    public static void setOrganizationProfile(OrganizationProfile profile) {
        if (profile == null) {
            organizationProfile = null;
            return;
        }
        ContentValues row = new ContentValues();
        row.put("accountCode", profile.getAccountCode());
        row.put("customerName", profile.getCustomerName());
        row.put("customerAddress", profile.getCustomerAddress());
        row.put("dotNumber", profile.getDotNumber());
        row.put("unitsOfMeasure", profile.getUnitsOfMeasure());
        row.put("defaultTimezone", profile.getDefaultTimezone());
        organizationProfile = row;
    }

    /**
     * Serves the values, keyed by the asset_info column names, as the asset_info row; null leaves
     * the table empty.
     */
    public static void setAssetInfo(ContentValues values) {
        assetInfo = values == null ? null : new ContentValues(values);
    }

    @Override
    protected String[] columns(Uri uri) {
        String table = uri.getLastPathSegment();
        if (ORGANIZATION_PROFILE.equals(table)) {
            return ORGANIZATION_COLUMNS;
        }
        if (ASSET_INFO.equals(table)) {
            return ASSET_COLUMNS;
        }
        return null;
    }

    @Override
    protected List<ContentValues> rows(Uri uri) {
        ContentValues row = ORGANIZATION_PROFILE.equals(uri.getLastPathSegment()) ? organizationProfile : assetInfo;
        return row == null ? Collections.<ContentValues>emptyList() : Collections.singletonList(row);
    }
}
