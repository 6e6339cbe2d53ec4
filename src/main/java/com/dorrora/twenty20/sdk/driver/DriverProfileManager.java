package com.dorrora.twenty20.sdk.driver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorrora.twenty20.sdk.db.CursorVisitorContentResolver;

public class DriverProfileManager {
    public static final String URI_DRIVER = "content://com.dorrora.twenty20.driver";
    private final Context context;

    public DriverProfileManager(Context context) {
        this.context = context;
    }

    /**
     * Reads every driver row of the tablet and pairs the one logged in as driver with the one
     * logged in as co-driver. Either is null when no row has that login status, or when the query
     * yields a null cursor, no rows, or fails.
     */
    public Drivers getLoggedInDrivers() {
        CursorVisitorLoggedInDrivers cvDrivers = new CursorVisitorLoggedInDrivers(this.context);
        cvDrivers.execute(this.context, Uri.parse(URI_DRIVER + "/drivers"));
        return new Drivers(cvDrivers.driver, cvDrivers.coDriver);
    }


    private static class CursorVisitorLoggedInDrivers extends CursorVisitorContentResolver {
        private final Context context;
        public DriverProfile driver;
        public DriverProfile coDriver;

        CursorVisitorLoggedInDrivers(Context context) {
            this.context = context;
        }

        @Override
        protected void visit(Cursor cursor) {
            // Drivers that are not logged in are skipped. If two rows share a status, the later
            // row wins.
            DriverProfile profile = new DriverProfile();
            profile.from(cursor, this.context);
            switch (profile.getLoginStatus()) {
                case AS_DRIVER:
                    this.driver = profile;
                    break;
                case AS_CO_DRIVER:
                    this.coDriver = profile;
                    break;
                default:
                    break;
            }
        }
    }
}
