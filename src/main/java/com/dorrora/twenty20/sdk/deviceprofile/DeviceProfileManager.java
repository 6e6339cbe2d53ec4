/*
 * Reads the device profile from a content provider under one fixed authority, with one path per
 * kind of data, and turns it into an OrganizationProfile or an AssetInfo. Each getter makes a
 * fresh visitor and runs its query on the calling thread. It then returns the field the visitor
 * filled, which stays null if the query gave no cursor or no rows, or failed before the first
 * visit.
 */
package com.dorrora.twenty20.sdk.deviceprofile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dorrora.twenty20.sdk.db.CursorVisitorContentResolver;
import com.dorrora.twenty20.sdk.db.InvalidCursorException;

public class DeviceProfileManager {
    public static final String URI_DEVICE_PROFILE = "content://com.dorrora.twenty20.deviceprofile";
    private static final String TAG = "SDK-DevProfileManager";
    private final Context context;

    public DeviceProfileManager(Context context) {
        this.context = context;
    }

    public OrganizationProfile getOrganizationProfile() {
        CursorVisitorOrgProfile cvOrgProfile = new CursorVisitorOrgProfile();
        cvOrgProfile.execute(this.context, Uri.parse(URI_DEVICE_PROFILE + "/organization_profile"));
        return cvOrgProfile.organizationProfile;
    }

    public AssetInfo getAssetInfo() {
        CursorVisitorAssetInfo cvAssetInfo = new CursorVisitorAssetInfo();
        cvAssetInfo.execute(this.context, Uri.parse(URI_DEVICE_PROFILE + "/asset_info"));
        return cvAssetInfo.assetInfo;
    }


    private static class CursorVisitorOrgProfile extends CursorVisitorContentResolver {
        public OrganizationProfile organizationProfile;

        @Override
        protected void visit(Cursor cursor) {
            // Each visit rebuilds from row one, since buildFrom moves the cursor there. A bad
            // cursor is logged here and swallowed, so it never reaches onException and the field
            // keeps its previous value, null on the first row.
            try {
                this.organizationProfile = OrganizationProfile.buildFrom(cursor);
            } catch (InvalidCursorException e) {
                Log.e(TAG, "Exception in calling OrganizationProfile.buildFrom(Cursor)", e);
            }
        }
    }

    private static class CursorVisitorAssetInfo extends CursorVisitorContentResolver {
        public AssetInfo assetInfo;

        @Override
        protected void visit(Cursor cursor) {
            // A new object is made on every visit and filled from row one, so after the walk the
            // field holds row one's data whenever the cursor had any row.
            this.assetInfo = new AssetInfo();
            this.assetInfo.from(cursor);
        }
    }
}
