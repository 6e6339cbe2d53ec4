/*
 * Holds the display text for taking a test or survey and for viewing its result, as flat String
 * fields that Gson fills from a JSON object. TakeTestData and TestResultData each carry one
 * instance under their pageStrings key, so both payloads share this key set. Each field is bound
 * to an exact JSON key by @SerializedName, and a key missing from the payload leaves its field
 * null, so any label read here may be null. Every accessor reads or writes one field and nothing
 * else, but many accessor names differ from the key they serve, so search by key name to find the
 * field.
 */
package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageStrings {

    /**
     * The five assessmentResult keys hold only headings for the result summary: total, correct,
     * wrong, percentage and question details. The figures shown beside them arrive as numbers in
     * TestResultData (numQuestions, rightAnswers, wrongAnswers, percentage), not in this class.
     */
    @SerializedName("assessmentResulttotalquestions")
    @Expose
    private String assessmentResulttotalquestions;
    @SerializedName("assessmentResultcorrectanswers")
    @Expose
    private String assessmentResultcorrectanswers;
    @SerializedName("assessmentResultwronganswers")
    @Expose
    private String assessmentResultwronganswers;
    @SerializedName("assessmentResultpercentage")
    @Expose
    private String assessmentResultpercentage;
    @SerializedName("assessmentResultquestiondetails")
    @Expose
    private String assessmentResultquestiondetails;
    /**
     * navprogresssummary has no accessor named after it. It is read and written through
     * getSummaryTitle and setSummaryTitle, which is easy to confuse with labelsummary, a separate
     * key further down.
     */
    @SerializedName("navprogresssummary")
    @Expose
    private String navprogresssummary;

    //ASSESSMENT

    @SerializedName("administerAssessmentmodule")
    @Expose
    private String administerAssessmentmodule;
    /**
     * labelquestions and labelpassingScore are captions only. The matching values come from
     * TakeTestData's numQuestions and passingScore, which are Integers and are not formatted by
     * this class.
     */
    @SerializedName("labelquestions")
    @Expose
    private String labelquestions;
    @SerializedName("labelpassingScore")
    @Expose
    private String labelpassingScore;
    @SerializedName("labelduration")
    @Expose
    private String labelduration;
    /**
     * Read through getTestQuestionsTitle and written through setTestQuestionsTitle rather than
     * accessors named after the key.
     */
    @SerializedName("administerAssessmenttestquestions")
    @Expose
    private String administerAssessmenttestquestions;
    /**
     * Three keys describe answer state. administerAssessmentallanswered is read by
     * getAllQuestionsAnswered, administerAssessmentallunanswered by getAllQuestionsUnanswered, and
     * administerAssessmentunansweredquestions by getUnanseredQuestion.
     */
    @SerializedName("administerAssessmentallanswered")
    @Expose
    private String administerAssessmentallanswered;
    @SerializedName("administerAssessmentallunanswered")
    @Expose
    private String administerAssessmentallunanswered;
    @SerializedName("administerAssessmentunansweredquestions")
    @Expose
    private String administerAssessmentunansweredquestions;

    /**
     * These two keys lack the administerAssessment prefix that their neighbours have. Gson matches
     * keys exactly and case-sensitively, so adding the prefix here would leave both fields null
     * without any error.
     */
    @SerializedName("assessmentallansweredrequired")
    @Expose
    private String assessmentallansweredrequired;
    @SerializedName("assessmentunansweredrequired")
    @Expose
    private String assessmentunansweredrequired;
    /**
     * This is the test variant of the submission-failed message. The survey variant is the same
     * key with survey appended (administerAssessmentsubmissionfailedsurvey), and each has its own
     * accessor pair: getTestSubmissionfailed and getSurveySubmissionfailed.
     */
    @SerializedName("administerAssessmentsubmissionfailed")
    @Expose
    private String administerAssessmentsubmissionfailed;

    /**
     * The key mixes case (assessmenttestDetailstext) and Gson compares it case-sensitively. For
     * example, a payload spelling it assessmenttestdetailstext would leave this field null.
     */
    @SerializedName("assessmenttestDetailstext")
    @Expose
    private String assessmenttestDetailstext;

    @SerializedName("buttoncancel")
    @Expose
    private String buttoncancel;
    @SerializedName("buttonsubmit")
    @Expose
    private String buttonsubmit;

    @SerializedName("buttontryAgain")
    @Expose
    private String buttontryAgain;
    @SerializedName("buttonclose")
    @Expose
    private String buttonclose;

    /**
     * One of the few keys whose accessors keep the key's own name, getAdministerAssessmentaction
     * and setAdministerAssessmentaction.
     */
    @SerializedName("administerAssessmentaction")
    @Expose
    private String administerAssessmentaction;

    /**
     * Read by getRetakeTestTitle. The key and the accessor share no wording, so renaming either
     * one needs this pairing checked.
     */
    @SerializedName("ucsdactionincomplete")
    @Expose
    private String ucsdactionincomplete;

    /**
     * The three passed messages are keyed confirmTakeTestpassed, confirmTakeTestpassed2 and
     * confirmTakeTestpassed3. The first has no digit. They map in order to getRetakeTestMessage1,
     * getRetakeTestMessage2 and getRetakeTestMessage3.
     */
    @SerializedName("confirmTakeTestpassed")
    @Expose
    private String confirmTakeTestpassed;
    @SerializedName("confirmTakeTestpassed2")
    @Expose
    private String confirmTakeTestpassed2;

    @SerializedName("confirmTakeTestpassed3")
    @Expose
    private String confirmTakeTestpassed3;
    @SerializedName("confirmTakeTestcompletesurvey")
    @Expose
    private String confirmTakeTestcompletesurvey;
    @SerializedName("confirmTakeTestcomplete2survey")
    @Expose
    private String confirmTakeTestcomplete2survey;

    /**
     * Generic yes and no captions, kept apart from the button keys above.
     */
    @SerializedName("labelno")
    @Expose
    private String labelno;
    @SerializedName("labelyes")
    @Expose
    private String labelyes;

    //assessment resume

    @SerializedName("administerAssessmentcookiefound")
    @Expose
    private String administerAssessmentcookiefound;
    /**
     * The survey body key places survey after Message. It is read by
     * getFailedSubmissionSurveyBody, while the test body at administerAssessmentcookiefoundMessage
     * is read by getFailedSubmissionTestBody.
     */
    @SerializedName("administerAssessmentcookiefoundMessagesurvey")
    @Expose
    private String administerAssessmentcookiefoundMessagesurvey;

    /**
     * administerAssessmentuseresults is read by getSubmitPreviousButtonText and
     * administerAssessmentgototest by getGoToTestButtonText. The survey counterpart of the second
     * is administerAssessmentgotosurvey, read by getGoToSurveyButtonText.
     */
    @SerializedName("administerAssessmentuseresults")
    @Expose
    private String administerAssessmentuseresults;
    @SerializedName("administerAssessmentgototest")
    @Expose
    private String administerAssessmentgototest;

    /**
     * The survey heading for found results is read by getFailedSubmissionSurveyResultsFound. Its
     * test counterpart, administerAssessmentcookiefound, is read by
     * getFailedSubmissionTestResultsFound.
     */
    @SerializedName("administerAssessmentcookiefoundsurvey")
    @Expose
    private String administerAssessmentcookiefoundsurvey;
    @SerializedName("administerAssessmentgotosurvey")
    @Expose
    private String administerAssessmentgotosurvey;

    @SerializedName("administerAssessmentcookiefoundMessage")
    @Expose
    private String administerAssessmentcookiefoundMessage;
    @SerializedName("administerAssessmentsubmissionfailedsurvey")
    @Expose
    private String administerAssessmentsubmissionfailedsurvey;

    //survey complete

    @SerializedName("surveyCompletetitle")
    @Expose
    private String surveyCompletetitle;
    /**
     * Two more survey completion texts sit beside surveyCompletetitle. Their accessors keep the
     * key names: getSurveysubmittedthankyou and getSurveyCompletetext2.
     */
    @SerializedName("surveysubmittedthankyou")
    @Expose
    private String surveysubmittedthankyou;
    @SerializedName("surveyCompletetext2")
    @Expose
    private String surveyCompletetext2;

    /**
     * labelsummary is a separate key from navprogresssummary (getSummaryTitle). Likewise
     * labelmodule is separate from administerAssessmentmodule (getModuleTitle), so setting one
     * never changes the other.
     */
    @SerializedName("labelsummary")
    @Expose
    private String labelsummary;

    @SerializedName("labelmodule")
    @Expose
    private String labelmodule;

    @SerializedName("administerAssessmentdurationmessage")
    @Expose
    private String labelAdministerDurationMessage;

    /**
     * labelhours, labelminutes and labelminute are unit words for showing a duration. The singular
     * and plural minute forms are both kept, and nothing in this class chooses between them.
     */
    @SerializedName("labelhours")
    @Expose
    private String labelhours;

    @SerializedName("labelminutes")
    @Expose
    private String labelminutes;

    @SerializedName("labelminute")
    @Expose
    private String labelminute;

    /**
     * @return The navprogresssummary
     */
    public String getSummaryTitle() {
        return navprogresssummary;
    }

    /**
     * @param navprogresssummary The navigation progress summary
     */
    public void setSummaryTitle(String navprogresssummary) {
        this.navprogresssummary = navprogresssummary;
    }

    /**
     *
     * @return Module title
     */
    public String getModuleTitle() {
        return administerAssessmentmodule;
    }

    /**
     * Writes the field that Gson binds to administerAssessmentmodule. A value set here is what
     * getModuleTitle returns, and it is written out under that key if this object is serialized.
     */
    public void setModuleTitle(String administerAssessmentmodule){
        this.administerAssessmentmodule = administerAssessmentmodule;

    }


    public String getLabelquestions() {
        return labelquestions;
    }

    public void setLabelquestions(String labelquestions) {
        this.labelquestions = labelquestions;
    }

    public String getLabelpassingScore() {
        return labelpassingScore;
    }

    public void setLabelpassingScore(String labelpassingScore) {
        this.labelpassingScore = labelpassingScore;
    }

    public String getLabelduration() {
        return labelduration;
    }

    public void setLabelduration(String labelduration) {
        this.labelduration = labelduration;
    }

    public String getTestQuestionsTitle() {
        return administerAssessmenttestquestions;
    }

    public void setTestQuestionsTitle(String administerAssessmenttestquestions) {
        this.administerAssessmenttestquestions = administerAssessmenttestquestions;
    }

    public String getButtoncancel() {
        return buttoncancel;
    }

    public void setButtoncancel(String buttoncancel) {
        this.buttoncancel = buttoncancel;
    }

    public String getButtonsubmit() {
        return buttonsubmit;
    }

    public void setButtonsubmit(String buttonsubmit) {
        this.buttonsubmit = buttonsubmit;
    }


    public String getAllQuestionsAnswered() {
        return administerAssessmentallanswered;
    }

    public void setAllQuestionsAnswered(String administerAssessmentallanswered) {
        this.administerAssessmentallanswered = administerAssessmentallanswered;
    }

    /**
     * Returns the text for the administerAssessmentunansweredquestions key, or null when the
     * payload did not send it.
     */
    public String getUnanseredQuestion() {
        return administerAssessmentunansweredquestions;
    }

    public void setUnanseredQuestion(String administerAssessmentunansweredquestions) {
        this.administerAssessmentunansweredquestions = administerAssessmentunansweredquestions;
    }

    public String getAllAnsweredRequired() {
        return assessmentallansweredrequired;
    }

    public void setAllAnsweredRequired(String assessmentallansweredrequired) {
        this.assessmentallansweredrequired = assessmentallansweredrequired;
    }

    public String getAllQuestionsUnanswered() {
        return administerAssessmentallunanswered;
    }

    public void setAllQuestionsUnanswered(String administerAssessmentallunanswered) {
        this.administerAssessmentallunanswered = administerAssessmentallunanswered;
    }

    public String getUnansweredRequired() {
        return assessmentunansweredrequired;
    }

    public void setUnansweredRequired(String assessmentunansweredrequired) {
        this.assessmentunansweredrequired = assessmentunansweredrequired;
    }

    /**
     * Returns only the test variant. Survey screens need getSurveySubmissionfailed, because the
     * two keys are filled independently and either may be null.
     */
    public String getTestSubmissionfailed() {
        return administerAssessmentsubmissionfailed;
    }

    public void setTestSubmissionfailed(String administerAssessmentsubmissionfailed) {
        this.administerAssessmentsubmissionfailed = administerAssessmentsubmissionfailed;
    }

    public String getSurveySubmissionfailed() {
        return administerAssessmentsubmissionfailedsurvey;
    }

    public void setSurveySubmissionfailed(String administerAssessmentsubmissionfailedsurvey) {
        this.administerAssessmentsubmissionfailedsurvey = administerAssessmentsubmissionfailedsurvey;
    }

    public String getAdministerAssessmentaction() {
        return administerAssessmentaction;
    }

    public void setAdministerAssessmentaction(String administerAssessmentaction) {
        this.administerAssessmentaction = administerAssessmentaction;
    }

    /**
     * Returns the value of the ucsdactionincomplete key, despite the retake wording of the
     * accessor.
     */
    public String getRetakeTestTitle() {
        return ucsdactionincomplete;
    }

    public void setRetakeTestTitle(String ucsdactionincomplete) {
        this.ucsdactionincomplete = ucsdactionincomplete;
    }

    public String getRetakeTestMessage1() {
        return confirmTakeTestpassed;
    }

    public void setRetakeTestMessage1(String confirmTakeTestpassed) {
        this.confirmTakeTestpassed = confirmTakeTestpassed;
    }

    public String getRetakeTestMessage2() {
        return confirmTakeTestpassed2;
    }

    public void setRetakeTestMessage2(String confirmTakeTestpassed2) {
        this.confirmTakeTestpassed2 = confirmTakeTestpassed2;
    }

    public String getRetakeTestMessage3() {
        return confirmTakeTestpassed3;
    }

    public void setRetakeTestMessage3(String confirmTakeTestpassed3) {
        this.confirmTakeTestpassed3 = confirmTakeTestpassed3;
    }

    /**
     * getRetakeSurveyMessage1 and getRetakeSurveyMessage2 read confirmTakeTestcompletesurvey and
     * confirmTakeTestcomplete2survey. The second key is not the first with a digit appended, since
     * the 2 sits before survey.
     */
    public String getRetakeSurveyMessage1() {
        return confirmTakeTestcompletesurvey;
    }

    public void setRetakeSurveyMessage1(String confirmTakeTestcompletesurvey) {
        this.confirmTakeTestcompletesurvey = confirmTakeTestcompletesurvey;
    }

    public String getRetakeSurveyMessage2() {
        return confirmTakeTestcomplete2survey;
    }

    public void setRetakeSurveyMessage2(String confirmTakeTestcomplete2survey) {
        this.confirmTakeTestcomplete2survey = confirmTakeTestcomplete2survey;
    }

    public String getButtonclose() {
        return buttonclose;
    }

    public void setButtonclose(String buttonclose) {
        this.buttonclose = buttonclose;
    }

    public String getButtontryAgain() {
        return buttontryAgain;
    }

    public void setButtontryAgain(String buttontryAgain) {
        this.buttontryAgain = buttontryAgain;
    }
    public String getLabelno() {
        return labelno;
    }
    public void setLabelno(String labelno) {
        this.labelno = labelno;
    }

    public String getLabelyes() {
        return labelyes;
    }

    public void setLabelyes(String labelyes) {
        this.labelyes = labelyes;
    }


    /**
     * Returns the administerAssessmentcookiefound heading. The body text shown with it comes from
     * getFailedSubmissionTestBody, a separate key that may be null independently.
     */
    public String getFailedSubmissionTestResultsFound() {
        return administerAssessmentcookiefound;
    }
    public void setFailedSubmissionTestResultsFound(String administerAssessmentcookiefound) {
        this.administerAssessmentcookiefound = administerAssessmentcookiefound;
    }

    public String getFailedSubmissionSurveyBody() {
         return administerAssessmentcookiefoundMessagesurvey;
    }

    public void setFailedSubmissionSurveyBody(String administerAssessmentcookiefoundMessagesurvey) {
        this.administerAssessmentcookiefoundMessagesurvey= administerAssessmentcookiefoundMessagesurvey;
    }

    /**
     * Returns the administerAssessmentuseresults text. The same button text serves test and survey
     * flows, because no survey variant of this key exists.
     */
    public String getSubmitPreviousButtonText() {
        return administerAssessmentuseresults;
    }

    public void setSubmitPreviousButtonText(String administerAssessmentuseresults) {
        this.administerAssessmentuseresults= administerAssessmentuseresults;
    }

    public String getGoToTestButtonText() {
        return administerAssessmentgototest;
    }

    public void setGoToTestButtonText(String administerAssessmentgototest) {
        this.administerAssessmentgototest= administerAssessmentgototest;
    }
    public String getFailedSubmissionSurveyResultsFound() {
        return administerAssessmentcookiefoundsurvey;
    }
    public void setFailedSubmissionSurveyResultsFound(String administerAssessmentcookiefoundsurvey) {
        this.administerAssessmentcookiefoundsurvey = administerAssessmentcookiefoundsurvey;
    }

    public String getGoToSurveyButtonText() {
        return administerAssessmentgotosurvey;
    }
    public void setGoToSurveyButtonText(String administerAssessmentgotosurvey) {
        this.administerAssessmentgotosurvey= administerAssessmentgotosurvey;
    }


    /**
     * Reads administerAssessmentcookiefoundMessage, the test-side body. Its survey pair is
     * getFailedSubmissionSurveyBody.
     */
    public String getFailedSubmissionTestBody() {
        return administerAssessmentcookiefoundMessage;
    }
    public void setFailedSubmissionTestBody(String administerAssessmentcookiefoundMessage) {
        this.administerAssessmentcookiefoundMessage= administerAssessmentcookiefoundMessage;

    }

    public String getSurveyCompletetitle() {
        return surveyCompletetitle;
    }

    public void setSurveyCompletetitle(String surveyCompletetitle) {
        this.surveyCompletetitle= surveyCompletetitle;

    }
    public String getSurveysubmittedthankyou() {
        return surveysubmittedthankyou;
    }

    public void setSurveysubmittedthankyou(String surveysubmittedthankyou) {
        this.surveysubmittedthankyou= surveysubmittedthankyou;

    }
    public String getSurveyCompletetext2() {
        return surveyCompletetext2;
    }

    public void setSurveyCompletetext2(String surveyCompletetext2) {
        this.surveyCompletetext2 = surveyCompletetext2;
    }

    /**
     * The result-heading accessors keep the key names unchanged, so
     * getAssessmentResulttotalquestions returns the assessmentResulttotalquestions text directly.
     */
    public String getAssessmentResulttotalquestions() {
        return assessmentResulttotalquestions;
    }

    public void setAssessmentResulttotalquestions(String assessmentResulttotalquestions) {
        this.assessmentResulttotalquestions = assessmentResulttotalquestions;
    }

    public String getAssessmentResultcorrectanswers() {
        return assessmentResultcorrectanswers;
    }

    public void setAssessmentResultcorrectanswers(String assessmentResultcorrectanswers) {
        this.assessmentResultcorrectanswers = assessmentResultcorrectanswers;
    }

    public String getAssessmentResultwronganswers() {
        return assessmentResultwronganswers;
    }

    public void setAssessmentResultwronganswers(String assessmentResultwronganswers) {
        this.assessmentResultwronganswers = assessmentResultwronganswers;
    }

    public String getAssessmentResultpercentage() {
        return assessmentResultpercentage;
    }

    public void setAssessmentResultpercentage(String assessmentResultpercentage) {
        this.assessmentResultpercentage = assessmentResultpercentage;
    }

    public String getAssessmentResultquestiondetails() {
        return assessmentResultquestiondetails;
    }

    public void setAssessmentResultquestiondetails(String assessmentResultquestiondetails) {
        this.assessmentResultquestiondetails = assessmentResultquestiondetails;
    }

    public String getAssessmenttestDetailstext() {
        return assessmenttestDetailstext;
    }

    public void setAssessmenttestDetailstext(String assessmenttestDetailstext) {
        this.assessmenttestDetailstext = assessmenttestDetailstext;
    }

    public String getLabelsummary() {
        return labelsummary;
    }

    public void setLabelsummary(String labelsummary) {
        this.labelsummary = labelsummary;
    }

    public String getLabelmodule() {
        return labelmodule;
    }

    public void setLabelmodule(String labelmodule) {
        this.labelmodule = labelmodule;
    }

    /**
     * Returns the text for the administerAssessmentdurationmessage key, because the field is named
     * differently from its key.
     */
    public String getLabelAdministerDurationMessage() {
        return labelAdministerDurationMessage;
    }

    public void setLabelAdministerDurationMessage(String labelAdministerDurationMessage) {
        this.labelAdministerDurationMessage = labelAdministerDurationMessage;
    }

    public String getLabelhours() {
        return labelhours;
    }

    public void setLabelhours(String labelhours) {
        this.labelhours = labelhours;
    }

    public String getLabelminutes() {
        return labelminutes;
    }

    public void setLabelminutes(String labelminutes) {
        this.labelminutes = labelminutes;
    }

    public String getLabelminute() {
        return labelminute;
    }

    /**
     * Sets the singular minute word only. The plural form is held separately in labelminutes.
     */
    public void setLabelminute(String labelminute) {
        this.labelminute = labelminute;
    }
}
