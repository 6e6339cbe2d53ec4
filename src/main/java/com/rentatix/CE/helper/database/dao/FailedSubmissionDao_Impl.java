/*
 * Stores, removes and fetches FailedSubmission rows through a Room database passed to the
 * constructor. The constructor builds an insertion adapter and a shared delete statement once, and
 * each public method reuses them inside its own transaction. save writes all five columns with
 * replace-on-conflict semantics. deleteFailedSubmission removes the rows that match a course id.
 * getFailedSubmission reads the first matching row back into an entity through __entityFromCursor,
 * and no state is kept beyond the database handle and the two reusable statements.
 */
package com.rentatix.CE.helper.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentatix.CE.helper.database.entity.FailedSubmission;

@SuppressWarnings("unchecked")
public final class FailedSubmissionDao_Impl implements FailedSubmissionDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FailedSubmission> __insertionAdapterOfFailedSubmission;

    private final SharedSQLiteStatement __preparedStmtOfDeleteFailedSubmission;

    public FailedSubmissionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter binds entity fields to the five placeholders in the same order as the column
        // list in the INSERT text, so reordering either side would put values into the wrong
        // columns.
        this.__insertionAdapterOfFailedSubmission = new EntityInsertionAdapter<FailedSubmission>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts with an existing one on a unique
                // key replace that row instead of failing, so save also acts as an update.
                return "INSERT OR REPLACE INTO `FailedSubmission`(`courseId`,`failedTitle`,`failedBody`,`submitButton`,`GoToButton`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FailedSubmission value) {
                // Each nullable field is bound as SQL NULL when absent; courseId is written as an
                // integer through bindLong, while the other four fields are written as text.
                if (value.getCourseId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getCourseId());
                }
                if (value.getFailedTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFailedTitle());
                }
                if (value.getFailedBody() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFailedBody());
                }
                if (value.getSubmitButton() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubmitButton());
                }
                if (value.getGoToButton() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGoToButton());
                }
            }
        };
        // SharedSQLiteStatement compiles the DELETE once and hands out the same statement on
        // acquire, so every caller must release it when done.
        this.__preparedStmtOfDeleteFailedSubmission = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FailedSubmission WHERE courseId = ?";
                return _query;
            }
        };
    }

    @Override
    public void save(FailedSubmission failedSubmission) {
        // The insert is committed only if setTransactionSuccessful is reached; if insert throws,
        // that call is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFailedSubmission.insert(failedSubmission);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteFailedSubmission(String courseId) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFailedSubmission.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null courseId binds NULL, and because "courseId = NULL" is never true in SQL, the
            // delete then matches no rows.
            if (courseId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, courseId);
            }
            // executeUpdateDelete returns the number of rows removed, which this method discards,
            // so deleting a missing course id passes silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteFailedSubmission.release(_stmt);
        }
    }

    @Override
    public FailedSubmission getFailedSubmission(String courseId) {
        final String _sql = "SELECT * FROM FailedSubmission WHERE courseId = ?";
        // The 1 reserves one bind slot for the single placeholder; the matching release in finally
        // hands the query object back for reuse.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in the delete, a null courseId produces a query that matches nothing, so the method
        // then returns null.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final FailedSubmission _result;
            // Only the first matching row is mapped, so further rows with the same course id are
            // ignored, and an empty result gives null.
            if(_cursor.moveToFirst()) {
                _result = __entityFromCursor(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are found by name rather than by position, so the mapping works with SELECT * in any
     * column order; a name that is absent gives -1, and that field keeps the value a new
     * FailedSubmission starts with.
     */
    private FailedSubmission __entityFromCursor(Cursor cursor) {
        final int _cursorIndexOfCourseId = cursor.getColumnIndex("courseId");
        final int _cursorIndexOfFailedTitle = cursor.getColumnIndex("failedTitle");
        final int _cursorIndexOfFailedBody = cursor.getColumnIndex("failedBody");
        final int _cursorIndexOfSubmitButton = cursor.getColumnIndex("submitButton");
        final int _cursorIndexOfGoToButton = cursor.getColumnIndex("GoToButton");
        final FailedSubmission _entity = new FailedSubmission();
        if(_cursorIndexOfCourseId != -1) {
            final Integer _tmpCourseId;
            // The isNull check keeps a NULL courseId as null instead of reading it through getInt
            // as a number.
            if (cursor.isNull(_cursorIndexOfCourseId)) {
                _tmpCourseId = null;
            } else {
                _tmpCourseId = cursor.getInt(_cursorIndexOfCourseId);
            }
            _entity.setCourseId(_tmpCourseId);
        }
        if (_cursorIndexOfFailedTitle != -1) {
            final String _tmpFailedTitle;
            _tmpFailedTitle = cursor.getString(_cursorIndexOfFailedTitle);
            _entity.setFailedTitle(_tmpFailedTitle);
        }
        if (_cursorIndexOfFailedBody != -1) {
            final String _tmpFailedBody;
            _tmpFailedBody = cursor.getString(_cursorIndexOfFailedBody);
            _entity.setFailedBody(_tmpFailedBody);
        }
        if (_cursorIndexOfSubmitButton != -1) {
            final String _tmpSubmitButton;
            _tmpSubmitButton = cursor.getString(_cursorIndexOfSubmitButton);
            _entity.setSubmitButton(_tmpSubmitButton);
        }
        if (_cursorIndexOfGoToButton != -1) {
            final String _tmpGoToButton;
            _tmpGoToButton = cursor.getString(_cursorIndexOfGoToButton);
            _entity.setGoToButton(_tmpGoToButton);
        }
        return _entity;
    }
}
