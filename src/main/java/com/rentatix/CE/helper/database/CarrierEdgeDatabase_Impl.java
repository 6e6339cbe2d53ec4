/*
 * Room's concrete database. It creates the three tables from the SQL below, drops them when Room
 * rebuilds from scratch and tracks writes to them for invalidation. It also hands out one lazily
 * built DAO of each kind. createOpenHelper wires in RoomOpenHelper, which creates the tables in a
 * new file and checks the schema on open. CarrierEdgeDatabase.MIGRATION_1_2 runs
 * CREATE_FAILED_SUBMISSION, so a migrated FailedSubmission table and a freshly created one match.
 */
package com.rentatix.CE.helper.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rentatix.CE.helper.database.dao.FailedSubmissionDao;
import com.rentatix.CE.helper.database.dao.FailedSubmissionDao_Impl;
import com.rentatix.CE.helper.database.dao.TakeTestDao;
import com.rentatix.CE.helper.database.dao.TakeTestDao_Impl;
import com.rentatix.CE.helper.database.dao.UserDao;
import com.rentatix.CE.helper.database.dao.UserDao_Impl;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public final class CarrierEdgeDatabase_Impl extends CarrierEdgeDatabase {
    /**
     * One row per username. The column names must match the User fields that Room maps.
     */
    static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS `User` (`password` TEXT, `username` TEXT, `NonEncryptedPassword` TEXT, `news` TEXT, `found` INTEGER, `errorMsg` TEXT, PRIMARY KEY(`username`))";

    /**
     * Keyed by courseId, so each course holds at most one kept submission. assessmentId, testStart
     * and userId are NOT NULL because the entity holds them as primitives.
     */
    static final String CREATE_TAKE_TEST = "CREATE TABLE IF NOT EXISTS `TakeTest` (`assessmentId` INTEGER NOT NULL, `courseId` INTEGER, `testStart` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`courseId`))";

    /**
     * Also keyed by courseId, so each course has at most one set of prompt texts.
     */
    static final String CREATE_FAILED_SUBMISSION = "CREATE TABLE IF NOT EXISTS `FailedSubmission` (`courseId` INTEGER, `failedTitle` TEXT, `failedBody` TEXT, `submitButton` TEXT, `GoToButton` TEXT, PRIMARY KEY(`courseId`))";

    /**
     * Volatile so that the unlocked null check in the getter sees a fully built DAO created on
     * another thread.
     */
    private volatile UserDao _userDao;

    private volatile TakeTestDao _takeTestDao;

    private volatile FailedSubmissionDao _failedSubmissionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 2 must equal the @Database version. RoomOpenHelper compares the
        // two strings with the hash stored in the file, and a mismatch makes opening fail.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // No table references another, so the order of these statements does not matter.
                _db.execSQL(CREATE_USER);
                _db.execSQL(CREATE_TAKE_TEST);
                _db.execSQL(CREATE_FAILED_SUBMISSION);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `TakeTest`");
                _db.execSQL("DROP TABLE IF EXISTS `FailedSubmission`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker started before the
                // registered callbacks see it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }
        }, "c2a6e1f0d3b4a5968778695a4b3c2d1e", "7d1e2c3b4a5f60718293a4b5c6d7e8f9");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        // These names must match the CREATE statements, and a write to any of these tables
        // notifies that table's observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "TakeTest", "FailedSubmission");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the deletes and VACUUM can be slow.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit or roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `TakeTest`");
            _db.execSQL("DELETE FROM `FailedSubmission`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs even when a delete failed and copies the WAL into the main file.
            // VACUUM then shrinks the file, but it is skipped while an outer transaction is still
            // open, where SQLite would reject it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDao userDao() {
        // Double-checked locking. Once the DAO is built, the fast path skips the lock. Inside the
        // lock the null check is repeated, so two racing threads get the same DAO.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public TakeTestDao takeTestDao() {
        // Same double-checked lazy build as userDao.
        if (_takeTestDao != null) {
            return _takeTestDao;
        } else {
            synchronized (this) {
                if (_takeTestDao == null) {
                    _takeTestDao = new TakeTestDao_Impl(this);
                }
                return _takeTestDao;
            }
        }
    }

    @Override
    public FailedSubmissionDao failedSubmissionDao() {
        // Same double-checked lazy build as userDao.
        if (_failedSubmissionDao != null) {
            return _failedSubmissionDao;
        } else {
            synchronized (this) {
                if (_failedSubmissionDao == null) {
                    _failedSubmissionDao = new FailedSubmissionDao_Impl(this);
                }
                return _failedSubmissionDao;
            }
        }
    }
}
