package com.rentatix.CE.helper.database;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.rentatix.CE.helper.database.dao.FailedSubmissionDao;
import com.rentatix.CE.helper.database.dao.TakeTestDao;
import com.rentatix.CE.helper.database.dao.UserDao;
import com.rentatix.CE.helper.database.entity.FailedSubmission;
import com.rentatix.CE.helper.database.entity.TakeTest;
import com.rentatix.CE.helper.database.entity.User;

/**
 * The app's Room database: the signed-in user, the test submissions kept while offline and the
 * texts of their failed-submission prompts. Room's generated class is CarrierEdgeDatabase_Impl.
 */
@Database(entities = {User.class, TakeTest.class, FailedSubmission.class}, version = 2, exportSchema = false)
public abstract class CarrierEdgeDatabase extends RoomDatabase {

    /**
     * Version 2 added the FailedSubmission table.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(CarrierEdgeDatabase_Impl.CREATE_FAILED_SUBMISSION);
        }
    };

    public abstract UserDao userDao();

    public abstract TakeTestDao takeTestDao();

    public abstract FailedSubmissionDao failedSubmissionDao();
}
