/*
 * Declares the save, delete and lookup operations for failed-submission records keyed by course
 * id.
 */
package com.rentatix.CE.helper.database.dao;

import com.rentatix.CE.helper.database.entity.FailedSubmission;

public interface FailedSubmissionDao {

    void save(FailedSubmission failedSubmission);

    void deleteFailedSubmission(String courseId);

    FailedSubmission getFailedSubmission(String courseId);

}
