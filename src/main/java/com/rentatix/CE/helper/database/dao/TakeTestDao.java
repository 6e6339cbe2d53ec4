/*
 * Declares saving test attempts, deleting them by course or all at once, and loading every stored
 * attempt.
 */
package com.rentatix.CE.helper.database.dao;

import com.rentatix.CE.helper.database.entity.TakeTest;

import java.util.List;

public interface TakeTestDao {

    void save(TakeTest takeTest);

    void deleteTest(String courseId);

    void deleteTest();

    List<TakeTest> load();

}
