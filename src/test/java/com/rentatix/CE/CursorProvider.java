package com.rentatix.CE;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.function.Function;

/**
 * A device host that answers as a test sets it: registered at a host's authority with
 * Robolectric.setupContentProvider(CursorProvider.class, authority), each query returns what
 * answer makes of the uri (a fresh cursor, or a thrown failure).
 */
public class CursorProvider extends ContentProvider {

    public static volatile Function<Uri, Cursor> answer = uri -> null;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return answer.apply(uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
