/*
 * Part of the device-host stand-ins (package com.rentatix.CE.stubs.devices): the content providers
 * that the vehicle tablet and the ISAAC security app serve on a real device. Those apps are not
 * on this machine, so these providers serve the rows a test or the start command sets, and
 * Robolectric registers them with Robolectric.setupContentProvider(TheProvider.class,
 * TheProvider.AUTHORITY) (Robolectric does not start manifest providers).
 *
 * This base class answers a query with a MatrixCursor of the table the URI names: the requested
 * projection, or every column of the table when the projection is null. Selection and sort order
 * are not applied (no caller passes them). The providers are read-only.
 */
package com.rentatix.CE.stubs.devices;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

abstract class DeviceHostProvider extends ContentProvider {

    /**
     * The columns of the table the uri names, or null when the provider has no such table.
     */
    protected abstract String[] columns(Uri uri);

    /**
     * The rows of the table the uri names, keyed by column name.
     */
    protected abstract List<ContentValues> rows(Uri uri);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] tableColumns = columns(uri);
        if (tableColumns == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection != null ? projection : tableColumns;
        for (String column : columns) {
            if (!Arrays.asList(tableColumns).contains(column)) {
                throw new IllegalArgumentException("No such column: " + column + " in " + uri);
            }
        }
        List<ContentValues> rows = rows(uri);
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }
}
