/*
 * Stores and reads User rows through a Room database passed to the constructor. The constructor
 * prepares an insertion adapter plus shared DELETE and UPDATE statements, which save, deleteUsers
 * and update reuse inside their own transactions. load runs SELECT * and maps only the first row,
 * so callers get one user or null. The Boolean found field is stored as an integer, 1 or 0, and
 * read back as true, false or null.
 */
package com.rentatix.CE.helper.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentatix.CE.helper.database.entity.User;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    private final SharedSQLiteStatement __preparedStmtOfDeleteUsers;

    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // The six bound values follow this column order exactly, so the bind slots below
                // are tied to it: 1 password, 2 username, 3 NonEncryptedPassword, 4 news, 5 found,
                // 6 errorMsg.
                return "INSERT OR REPLACE INTO `User`(`password`,`username`,`NonEncryptedPassword`,`news`,`found`,`errorMsg`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                if (value.getPassword() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPassword());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
                if (value.getNonEncryptedPassword() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNonEncryptedPassword());
                }
                if (value.getNews() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNews());
                }
                // found is converted before binding: true becomes 1, false becomes 0, and null
                // stays NULL; for example, found = false writes 0 into slot 5.
                final Integer _tmp;
                if (value.getFound() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getFound() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.getErrorMsg() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getErrorMsg());
                }
            }
        };
        // This DELETE has no WHERE clause, so deleteUsers removes every user row.
        this.__preparedStmtOfDeleteUsers = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user";
                return _query;
            }
        };
        // The statement changes both password columns on the rows whose username matches, and
        // leaves the other columns as they are.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE user SET password=? , NonEncryptedPassword=? WHERE username =?";
                return _query;
            }
        };
    }

    @Override
    public void save(User user) {
        // The insert commits only if setTransactionSuccessful is reached; otherwise endTransaction
        // rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUser.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteUsers() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when execution fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUsers.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteUsers.release(_stmt);
        }
    }

    @Override
    public void update(String password, String NonEncryptedPassword, String username) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        __db.beginTransaction();
        try {
            // Slots follow the placeholder order in the UPDATE text (1 password, 2
            // NonEncryptedPassword, 3 username), so swapping the indexes would write the username
            // into a password column.
            int _argIndex = 1;
            if (password == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, password);
            }
            _argIndex = 2;
            if (NonEncryptedPassword == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, NonEncryptedPassword);
            }
            _argIndex = 3;
            // A null username binds NULL, which no username equals in SQL, so nothing is updated.
            if (username == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, username);
            }
            // When no row has the given username, nothing changes and no error is raised, because
            // the row count returned here is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override
    public User load() {
        final String _sql = "SELECT * FROM user";
        // The 0 means no bind slots, since this SELECT has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final User _result;
            // Only the first row the cursor returns is mapped, so other stored users are ignored,
            // and an empty table yields null.
            if(_cursor.moveToFirst()) {
                _result = __entityFromCursor(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are found by name, so the mapping works with SELECT * in any column order; an absent
     * column gives -1 and leaves that field as a new User has it.
     */
    private User __entityFromCursor(Cursor cursor) {
        final int _cursorIndexOfPassword = cursor.getColumnIndex("password");
        final int _cursorIndexOfUsername = cursor.getColumnIndex("username");
        final int _cursorIndexOfNonEncryptedPassword = cursor.getColumnIndex("NonEncryptedPassword");
        final int _cursorIndexOfNews = cursor.getColumnIndex("news");
        final int _cursorIndexOfFound = cursor.getColumnIndex("found");
        final int _cursorIndexOfErrorMsg = cursor.getColumnIndex("errorMsg");
        final User _entity = new User();
        if(_cursorIndexOfPassword != -1) {
            final String _tmpPassword;
            _tmpPassword = cursor.getString(_cursorIndexOfPassword);
            _entity.setPassword(_tmpPassword);
        }
        if (_cursorIndexOfUsername != -1) {
            final String _tmpUsername;
            _tmpUsername = cursor.getString(_cursorIndexOfUsername);
            _entity.setUsername(_tmpUsername);
        }
        if (_cursorIndexOfNonEncryptedPassword != -1) {
            final String _tmpNonEncryptedPassword;
            _tmpNonEncryptedPassword = cursor.getString(_cursorIndexOfNonEncryptedPassword);
            _entity.setNonEncryptedPassword(_tmpNonEncryptedPassword);
        }
        if (_cursorIndexOfNews != -1) {
            final String _tmpNews;
            _tmpNews = cursor.getString(_cursorIndexOfNews);
            _entity.setNews(_tmpNews);
        }
        if (_cursorIndexOfFound != -1) {
            final Boolean _tmpFound;
            final Integer _tmp;
            // found is read into an Integer first so that NULL stays null; any non-zero value
            // becomes true, so 1 gives true, 0 gives false and 2 also gives true.
            if (cursor.isNull(_cursorIndexOfFound)) {
                _tmp = null;
            } else {
                _tmp = cursor.getInt(_cursorIndexOfFound);
            }
            _tmpFound = _tmp == null ? null : _tmp != 0;
            _entity.setFound(_tmpFound);
        }
        if (_cursorIndexOfErrorMsg != -1) {
            final String _tmpErrorMsg;
            _tmpErrorMsg = cursor.getString(_cursorIndexOfErrorMsg);
            _entity.setErrorMsg(_tmpErrorMsg);
        }
        return _entity;
    }
}
