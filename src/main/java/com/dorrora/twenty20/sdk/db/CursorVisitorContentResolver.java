/*
 * Runs one content-provider query and hands each row of the result to visit, which subclasses
 * implement to read what they need. When the query yields a cursor, it is closed at the end
 * whatever happens. A null cursor is only logged. Any exception from the query or from a visit is
 * logged and passed to onException, which ends the walk at that row.
 */
package com.dorrora.twenty20.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public abstract class CursorVisitorContentResolver {
    private static final String TAG = "CVContentResolver";

    public void execute(Context context, Uri uri) {
        execute(context, uri, null);
    }

    public void execute(Context context, Uri uri, String[] projection) {
        execute(context, uri, projection, null, null, null);
    }

    public void execute(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                    // A visit may move the cursor (the profile readers go to row one); the row is
                    // put back so the loop still ends after the last row.
                    int row = cursor.getPosition();
                    visit(cursor);
                    cursor.moveToPosition(row);
                }
            } else {
                Log.w(TAG, "Cursor null for uri: " + uri);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception fetching from uri: " + uri, ex);
            onException(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    protected abstract void visit(Cursor cursor);

    /**
     * Does nothing by default, so after a failed query a subclass's results stay as its visits
     * last set them.
     */
    protected void onException(Exception ex) {
    }
}
