/*
 * Fetches test data and submits answers on background threads, publishing each outcome through
 * LiveData, and decides which questions must be answered. getTotalMandatoryQuestions saves the
 * list it is given in questionsLocal. isQuestionRequired reads that saved list, and
 * isSurveyQuestionOptionsMandatory writes sub-question ids into it, so the counting call has to
 * run first. The counting method, the initial-status method and isQuestionRequired apply the same
 * filter, so their results stay in step.
 */
package com.rentatix.CE.components.TakeTest.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.TakeTest.model.Question;
import com.rentatix.CE.components.TakeTest.model.TakeTestData;
import com.rentatix.CE.components.TakeTest.model.TestResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class TakeTestViewModel extends AndroidViewModel {

    /**
     * Replaced by a fresh instance on every get call, so an observer of an earlier request never
     * receives a later request's result.
     */
    private MutableLiveData<TakeTestData> takeTestData;
    /**
     * One shared instance for every submission; each call's result, or null on failure, overwrites
     * the previous value.
     */
    public final MutableLiveData<TestResultData> testResultData = new MutableLiveData<>();
    public String courseId;
    /**
     * List from the most recent getTotalMandatoryQuestions call; isQuestionRequired looks
     * questions up in it by indexOf.
     */
    private List<Question> questionsLocal;

    public TakeTestViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The request runs off the main thread and uses postValue, which delivers the value on the
     * main thread; observers must handle null as failure.
     */
    public void submitTestData(HashMap<String, Object> sendingData) {
        new Thread(() -> {
            try {
                TestResultData testResult = AppController.getAppComponent().getAPIService().saveTestData(sendingData);
                testResultData.postValue(testResult);
            } catch (Exception e) {
                e.printStackTrace();
                testResultData.postValue(null);
            }
        }).start();
    }

    public LiveData<TakeTestData> getTakeTestData(int testType, String courseId, boolean startTest) {
        takeTestData = new MutableLiveData<>();
        callTestData(testType, courseId, startTest);
        return takeTestData;
    }

    public LiveData<TakeTestData> getTakeTestDataResults(int testType, String courseId, boolean startTest) {
        takeTestData = new MutableLiveData<>();
        callTestDataResults(testType, courseId, startTest);
        return takeTestData;
    }

    private void callTestData(int testType, String courseId, boolean startTest) {
        // Captured locally so this thread posts to the LiveData returned to its own caller, even
        // if a newer request replaces the field first.
        MutableLiveData<TakeTestData> result = takeTestData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().getTakeTestData(courseId, startTest));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // Null tells observers that the fetch failed.
                result.postValue(null);
            }
        }).start();
    }

    private void callTestDataResults(int testType, String courseId, boolean startTest) {
        MutableLiveData<TakeTestData> result = takeTestData;
        new Thread(() -> {
            try {
                // Same as callTestData but asks the API for the results view, passing true as an
                // extra flag.
                result.postValue(AppController.getAppComponent().getAPIService().getTakeTestDataResult(courseId, startTest, true));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }

    /**
     * Counts questions that need an answer, skipping any whose group ids include 7.0 or 8.0, any
     * of type 1, and type-4 questions with no group ids whose options are all optional; e.g.
     * [title{7}, q{type 2}, q{type 2}] gives 2.
     */
    public int getTotalMandatoryQuestions(List<Question> questions) {
        int totalQuestions = 0;

        // Must be saved before the loop, because isSurveyQuestionOptionsMandatory writes
        // sub-question ids into questionsLocal.
        questionsLocal = questions;

        for (int i = 0; i < questions.size(); i++) {
            // Does not include section titles, section descriptions, mark area (8) or survey questions without mandatory options
            if (!(questions.get(i).getGroupIds().contains(7.0) || // section titles
                    questions.get(i).getType() == 1 || // section descriptions
                    questions.get(i).getGroupIds().contains(8.0) || // mark area
                    ((questions.get(i).getType() == 4) // survey questions
                            && questions.get(i).getGroupIds().size() == 0 // question has no group ids
                            && !isSurveyQuestionOptionsMandatory(questions, i)))) { // none of its options is mandatory
                totalQuestions++;
            }
        }
        return totalQuestions;
    }

    /**
     * Returns one 0 status per mandatory question, using the same filter as
     * getTotalMandatoryQuestions, so the list size equals that count.
     */
    public ArrayList<Integer> getInitialUnansweredMandatoryQuestions(List<Question> questions) {
        ArrayList<Integer> answerStatuses = new ArrayList<>();
        Integer answerStatus = 0;

        // Does not include section titles, section descriptions, mark area (8) or survey questions without mandatory options
        for (int i = 0; i < questions.size(); i++) {
            if (!(questions.get(i).getGroupIds().contains(7.0) || // section titles
                    questions.get(i).getType() == 1 || // section descriptions
                    questions.get(i).getGroupIds().contains(8.0)))  // mark area
            {
                // A type-4 question with no group ids gets a slot only if some following option is
                // mandatory.
                if (questions.get(i).getType() == 4 && questions.get(i).getGroupIds().size() == 0) { //Survey Question with No Group Ids
                    if (isSurveyQuestionOptionsMandatory(questions, i)) // check if any option is mandatory
                        answerStatuses.add(answerStatus);
                } else {
                    answerStatuses.add(answerStatus);
                }
            }
        }
        return answerStatuses;
    }

    /**
     * Scans the items after position while they carry group 8.0: an item also carrying 7.0 adds
     * its id; any other item means a mandatory option, so it returns true. E.g. survey, {8,7} id
     * 11, {8,7} id 12, then {} collects [11, 12], stops at index 3 and returns false.
     */
    public boolean isSurveyQuestionOptionsMandatory(List<Question> questionList, int position) {
        int nextPosition = position + 1;
        ArrayList<Integer> subQuestionIds = new ArrayList<>();
        // The bounds check comes first so a survey question at the end of the list does not read
        // past it.
        while (nextPosition < questionList.size() && questionList.get(nextPosition).getGroupIds().contains(8.0)) { //Survey Question Option
            if (questionList.get(nextPosition).getGroupIds().contains(7.0))// Section Title
                subQuestionIds.add(questionList.get(nextPosition).getId());
            else
                return true;
            nextPosition++;
        }

        // No options follow the question
        if (position + 1 == nextPosition && !questionList.get(nextPosition - 1).getGroupIds().contains(7.0))
            return true;

        // Saves the collected ids on the first option in questionsLocal, not on questionList, and
        // reports that no option is mandatory.
        questionsLocal.get(position + 1).setSubQuestions(subQuestionIds);     // Store the option ids as sub-questions
        return false;
    }

    /**
     * Mirrors the getTotalMandatoryQuestions filter for a single question; for survey questions it
     * needs questionsLocal to hold that question.
     */
    public boolean isQuestionRequired(Question question) {
        // Not required for section titles, section descriptions, mark area or survey questions without mandatory options
        if (question.getGroupIds().contains(7.0) ||  // section titles
                question.getType() == 1 ||          // section descriptions
                question.getGroupIds().contains(8.0) ||  // mark area
                ((question.getType() == 4) // survey questions
                        && question.getGroupIds().size() == 0 // question has no group ids
                        && !isSurveyQuestionOptionsMandatory(questionsLocal, questionsLocal.indexOf(question)))) { // none of its options is mandatory
            return false;
        }
        return true;
    }
}
