/*
 * Stand-in for the ISAAC in-cab security provider (content://com.isaac.onthego.SecurityProvider),
 * which the ISAAC tablet app serves on a real device; package com.rentatix.CE.stubs.devices. Its
 * table "securityinfos" holds the signed-in ISAAC user with the columns LoginActivity reads:
 * username, password, driverno, is_active (an integer, > 0 is active) and server_name.
 * A test or the start command adds rows with addSecurityInfo and registers the provider with
 * Robolectric.setupContentProvider(IsaacSecurityProvider.class, IsaacSecurityProvider.AUTHORITY).
 */
package com.rentatix.CE.stubs.devices;

import android.content.ContentValues;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IsaacSecurityProvider extends DeviceHostProvider {

    public static final String AUTHORITY = "com.isaac.onthego.SecurityProvider";
    private static final String TABLE = "securityinfos";
    private static final String[] COLUMNS = {"username", "password", "driverno", "is_active", "server_name"};

    private static final List<ContentValues> securityInfos = new CopyOnWriteArrayList<>();

    public static void addSecurityInfo(String username, String password, String driverNo, int isActive, String serverName) {
        ContentValues row = new ContentValues();
        row.put("username", username);
        row.put("password", password);
        row.put("driverno", driverNo);
        row.put("is_active", isActive);
        row.put("server_name", serverName);
        securityInfos.add(row);
    }

    public static void clear() {
        securityInfos.clear();
    }

    @Override
    protected String[] columns(Uri uri) {
        return TABLE.equals(uri.getLastPathSegment()) ? COLUMNS : null;
    }

    @Override
    protected List<ContentValues> rows(Uri uri) {
        return securityInfos;
    }
}
