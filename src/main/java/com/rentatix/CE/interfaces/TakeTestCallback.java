package com.rentatix.CE.interfaces;

/**
 * Told when an answer of a question is chosen in TakeTestAdapter.
 */
public interface TakeTestCallback {

    /**
     * @param questionId     id of the question
     * @param answerId       id of the chosen answer
     * @param questionNumber one-based number of the question as displayed
     */
    void addAttemptedQuestion(Integer questionId, int answerId, int questionNumber);
}
