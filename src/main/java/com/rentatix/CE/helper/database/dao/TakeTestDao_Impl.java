/*
 * Persists TakeTest rows through a Room database passed to the constructor. One insertion adapter
 * and two shared delete statements are built once and then reused. save writes a row with
 * replace-on-conflict, deleteTest(String) removes the rows for one course id, and deleteTest()
 * empties the table. load reads every row into a list through __entityFromCursor. Each write runs
 * in its own transaction, and each acquired statement or cursor is released in a finally block.
 */
package com.rentatix.CE.helper.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentatix.CE.helper.database.entity.TakeTest;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TakeTestDao_Impl implements TakeTestDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TakeTest> __insertionAdapterOfTakeTest;

    private final SharedSQLiteStatement __preparedStmtOfDeleteTest;

    /**
     * Backs the no-argument deleteTest(), which removes every row; the suffix keeps it apart from
     * the per-course statement above.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteTest_1;

    public TakeTestDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTakeTest = new EntityInsertionAdapter<TakeTest>(__db) {
            @Override
            public String createQuery() {
                // Replace-on-conflict means saving a row that clashes on a unique key overwrites
                // the stored row instead of raising an error.
                return "INSERT OR REPLACE INTO `TakeTest`(`assessmentId`,`courseId`,`testStart`,`userId`,`response`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TakeTest value) {
                // assessmentId, testStart and userId are bound without a null check, so a value is
                // always written for them; only courseId and response can be stored as NULL.
                stmt.bindLong(1, value.getAssessmentId());
                if (value.getCourseId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCourseId());
                }
                stmt.bindLong(3, value.getTestStart());
                stmt.bindLong(4, value.getUserId());
                if (value.getResponse() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getResponse());
                }
            }
        };
        this.__preparedStmtOfDeleteTest = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The lowercase taketest names the same table as `TakeTest` in the INSERT, because
                // SQLite matches ASCII table names without regard to case.
                final String _query = "DELETE FROM taketest WHERE courseId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteTest_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM taketest";
                return _query;
            }
        };
    }

    @Override
    public void save(TakeTest takeTest) {
        // The single insert runs in a transaction that commits only when setTransactionSuccessful
        // is reached; an exception skips that call and the write is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTakeTest.insert(takeTest);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteTest(String courseId) {
        // The shared statement is acquired before the transaction and released in finally, after
        // endTransaction, so it is returned even if execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTest.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null courseId binds NULL, which never equals any column value in SQL, so no rows
            // are deleted.
            if (courseId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, courseId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteTest.release(_stmt);
        }
    }

    @Override
    public void deleteTest() {
        // Nothing is bound here because the DELETE has no placeholders and removes every row in
        // the table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTest_1.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteTest_1.release(_stmt);
        }
    }

    @Override
    public List<TakeTest> load() {
        final String _sql = "SELECT * FROM taketest";
        // The 0 means no bind slots, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The list is presized to the cursor's row count; an empty table returns an empty
            // list, never null.
            final List<TakeTest> _result = new ArrayList<TakeTest>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // in cursor order.
            while(_cursor.moveToNext()) {
                final TakeTest _item;
                _item = __entityFromCursor(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are found by name, so the mapping works with SELECT * in any column order; an absent
     * column gives -1 and leaves that field as a new TakeTest has it.
     */
    private TakeTest __entityFromCursor(Cursor cursor) {
        final int _cursorIndexOfAssessmentId = cursor.getColumnIndex("assessmentId");
        final int _cursorIndexOfCourseId = cursor.getColumnIndex("courseId");
        final int _cursorIndexOfTestStart = cursor.getColumnIndex("testStart");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfResponse = cursor.getColumnIndex("response");
        final TakeTest _entity = new TakeTest();
        if (_cursorIndexOfAssessmentId != -1) {
            final int _tmpAssessmentId;
            _tmpAssessmentId = cursor.getInt(_cursorIndexOfAssessmentId);
            _entity.setAssessmentId(_tmpAssessmentId);
        }
        if (_cursorIndexOfCourseId != -1) {
            final Integer _tmpCourseId;
            // Only courseId is checked for NULL before it is read, so it alone can map back to
            // null; the primitive fields are read directly with getInt or getLong.
            if (cursor.isNull(_cursorIndexOfCourseId)) {
                _tmpCourseId = null;
            } else {
                _tmpCourseId = cursor.getInt(_cursorIndexOfCourseId);
            }
            _entity.setCourseId(_tmpCourseId);
        }
        if (_cursorIndexOfTestStart != -1) {
            final long _tmpTestStart;
            _tmpTestStart = cursor.getLong(_cursorIndexOfTestStart);
            _entity.setTestStart(_tmpTestStart);
        }
        if (_cursorIndexOfUserId != -1) {
            final long _tmpUserId;
            _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
            _entity.setUserId(_tmpUserId);
        }
        if (_cursorIndexOfResponse != -1) {
            final String _tmpResponse;
            _tmpResponse = cursor.getString(_cursorIndexOfResponse);
            _entity.setResponse(_tmpResponse);
        }
        return _entity;
    }
}
