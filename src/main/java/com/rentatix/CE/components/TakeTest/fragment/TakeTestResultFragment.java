/*
 * Submits a finished test's answer map, received as the "sendingData" argument, through
 * TakeTestViewModel in onCreate and renders whatever the view model's testResultData delivers. A
 * successful result (error code 0) detaches the observer and deletes the locally stored test and
 * failed-submission rows for its courseId. It then shows either a survey thank-you (testType 3) or
 * a scored summary with one card per wrong answer. A null result shows the unavailable view, whose
 * retry resubmits the same map; a nonzero error code shows an alert that leaves the screen.
 */
package com.rentatix.CE.components.TakeTest.fragment;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.model.TestResultData;
import com.rentatix.CE.components.TakeTest.model.WrongAnswerList;
import com.rentatix.CE.components.TakeTest.viewmodel.TakeTestViewModel;
import com.rentatix.CE.generics.fragment.BaseFragment;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.Utility;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the close and try-again buttons, which onClick tells apart by
 * view id.
 */
public class TakeTestResultFragment extends BaseFragment implements View.OnClickListener {
    private TakeTestViewModel takeTestViewModel;
    private TextView close_message;
    private TextView thank_you_message;
    private TextView thank_you_textview;
    private TextView totalQuestions, moduleTitle, totalQuestionsTitle, correctAnswersTitle, wrongAnswersTitle, percentageTitle, summaryTitle,
            incorrectly_answered_questions, closeText, tryAgainText, questions_details, testResultText;
    private ProgressBar progressBar;
    private TextView percentage;
    private TextView correctAnswers;
    private TextView wrongAnswers;
    private TextView module;
    private LinearLayout questionsLayout, testLayout, surveyLayout, buttonLayout;
    private NonAvailabilityHolder nonAvailabilityHolder;
    /**
     * The container passed to onCreateView, kept only as the parent for inflating wrong-answer
     * cards so their layout params resolve; the cards are added to questionsLayout, not to this
     * group.
     */
    private ViewGroup rootView;
    /**
     * Lato Regular, applied to the numeric and module value views.
     */
    private Typeface custom_font;
    /**
     * Answers to submit. It starts as an empty map, so with no arguments an empty map is still
     * submitted; a bundle lacking the key makes it null, and then no view model, submission or
     * observer is set up.
     */
    private HashMap<String, Object> sendingData = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.take_test_result_layout, container, false);
        rootView = container;
        // Created before initialization(view) because that method applies custom_font to the value
        // views; in the other order setTypeface would receive null.
        custom_font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), "fonts/Lato-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        initialization(view);
        setClickListener();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The unchecked cast expects a serializable HashMap; the same map is later read
            // through JSONObject for its courseId entry.
            sendingData = (HashMap<String, Object>) getArguments().getSerializable("sendingData");
        }
        if (sendingData != null) {
            // Submission starts in onCreate, before any view exists. LiveData delivers only to an
            // owner that is at least started, which comes after onCreateView, so the views found
            // in initialization are set by the time the observer runs.
            takeTestViewModel = ViewModelProviders.of(this).get(TakeTestViewModel.class);
            takeTestViewModel.submitTestData(sendingData);
            settingObserver();
        }
    }

    /**
     * Must run after initialization, which assigns closeText and tryAgainText.
     */
    private void setClickListener() {
        closeText.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    /**
     * Wraps text in a font tag for Html.fromHtml, e.g. ("83.3%", "#228239") gives "<font
     * color=#228239>83.3%</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private void settingObserver() {
        takeTestViewModel.testResultData.observe(this, new Observer<TestResultData>() {
            @Override
            public void onChanged(TestResultData testResultData) {
                // Only error code 0 counts as success; a null result or a nonzero code goes to the
                // else branch at the end.
                if (testResultData != null && testResultData.getErrorCode() == 0) {
                    if (takeTestViewModel.testResultData.hasObservers()) {
                        // Detaching after the first success means later emissions are ignored and
                        // the wrong-answer cards are built only once; on failure the observer
                        // stays attached, so a retry's result still arrives here.
                        takeTestViewModel.testResultData.removeObserver(this);
                    }
                    try {
                        // The answer map is read back through JSONObject to get courseId; a
                        // missing key throws JSONException, which is only logged, and the local
                        // rows are then kept.
                        JSONObject jsonObject = new JSONObject(sendingData);
                        String courseId = jsonObject.getString("courseId");
                        if (courseId != null) {
                            // Each deletion runs on its own thread to keep database work off the
                            // main thread; the two run in no set order and nothing waits for them.
                            new Thread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().deleteTest(courseId)).start();
                            new Thread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().failedSubmissionDao().deleteFailedSubmission(courseId)).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // testType 3 selects the survey layout: no score is shown and try again stays
                    // hidden.
                    if (((TakeTestActivity) Objects.requireNonNull(getActivity())).testType == 3) {
                        progressBar.setVisibility(View.GONE);
                        surveyLayout.setVisibility(View.VISIBLE);
                        tryAgainText.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        // When titles come from the API, the page strings replace the layout's
                        // text; otherwise the layout's own text stays.
                        if (Utility.getTitleFromAPI()) {
                            thank_you_textview.setText((testResultData.getPageStrings().getSurveyCompletetitle()));
                            thank_you_message.setText((testResultData.getPageStrings().getSurveysubmittedthankyou()));
                            close_message.setText((testResultData.getPageStrings().getSurveyCompletetext2()));
                            closeText.setText((testResultData.getPageStrings()).getButtonclose());
                        }
                    } else {
                        try {
                            String moduleName = "";
                            if (testResultData.getCourseName() != null) {
                                // The course name arrives with "&amp;" escaped. setText would show
                                // that escape literally, so it is turned back into "&".
                                moduleName = testResultData.getCourseName().replaceAll("&amp;", "&");
                            }
                            module.setText(moduleName);
                            StringBuilder percentageText = new StringBuilder();
                            if (testResultData.getPercentage() != null) {
                                // One decimal place, e.g. 83.333 becomes 83.3, giving "83.3%"; a
                                // null percentage shows "NULL%".
                                percentageText.append(round(testResultData.getPercentage().doubleValue()));
                            } else {
                                percentageText.append("NULL");
                            }
                            percentageText.append("%");
                            percentage.setText(percentageText);
                            correctAnswers.setText(String.valueOf(testResultData.getRightAnswers()));
                            wrongAnswers.setText(String.valueOf(testResultData.getWrongAnswers()));
                            totalQuestions.setText(String.valueOf(testResultData.getNumQuestions()));
                            // Same API-title rule as the survey branch, here for the summary
                            // labels and both buttons.
                            if (Utility.getTitleFromAPI()) {
                                summaryTitle.setText((testResultData.getPageStrings()).getSummaryTitle());
                                moduleTitle.setText((testResultData.getPageStrings()).getModuleTitle());
                                totalQuestionsTitle.setText((testResultData.getPageStrings()).getAssessmentResulttotalquestions());
                                correctAnswersTitle.setText((testResultData.getPageStrings()).getAssessmentResultcorrectanswers());
                                wrongAnswersTitle.setText((testResultData.getPageStrings()).getAssessmentResultwronganswers());
                                percentageTitle.setText((testResultData.getPageStrings()).getAssessmentResultpercentage());
                                questions_details.setText((testResultData.getPageStrings()).getAssessmentResultquestiondetails());
                                incorrectly_answered_questions.setText((testResultData.getPageStrings()).getAssessmenttestDetailstext());
                                tryAgainText.setText((testResultData.getPageStrings()).getButtontryAgain());
                                closeText.setText((testResultData.getPageStrings()).getButtonclose());
                            }
                            // These stay empty when the grade is neither PASS nor FAIL (case
                            // ignored), so the sentence then lacks the colored score and grade. A
                            // null grade throws here and ends in the catch below.
                            String coloredCorrectAnswersText = "";
                            String coloredGradeText = "";
                            if (testResultData.getGrade().equalsIgnoreCase("FAIL")) {
                                // Red for fail, green for pass; the same color wraps both the
                                // score text and the grade.
                                coloredCorrectAnswersText = getColoredSpanned(percentageText.toString(), "#ed1c24");
                                coloredGradeText = getColoredSpanned(testResultData.getGrade(), "#ed1c24");
                            }
                            if (testResultData.getGrade().equalsIgnoreCase("PASS")) {
                                coloredCorrectAnswersText = getColoredSpanned(percentageText.toString(), "#228239");
                                coloredGradeText = getColoredSpanned(testResultData.getGrade(), "#228239");
                            }
                            // Builds e.g. "module_requires_a_score 80.0% your_score_of 83.3%
                            // give_you_grade PASS." with the fixed strings in gray; the passing
                            // score prints via doubleValue, so 80 shows as 80.0.
                            if (testResultData.getPassingScore() != null) {
                                testResultText.setText(Html.fromHtml("<font color='#676971'>" + TakeTestResultFragment.this.getString(R.string.module_requires_a_score)
                                        + " " + testResultData.getPassingScore().doubleValue() + "% </font><font color='#676971'>" + TakeTestResultFragment.this.getString(R.string.your_score_of) + "</font> " + coloredCorrectAnswersText + " <font color='#676971'>"
                                        + TakeTestResultFragment.this.getString(R.string.give_you_grade) + "</font> " + coloredGradeText + "."));
                            } else {
                                // Without a passing score, "NULL" takes its place in the same
                                // sentence.
                                testResultText.setText(Html.fromHtml("<font color='#676971'>" + TakeTestResultFragment.this.getString(R.string.module_requires_a_score)
                                        + " NULL % </font><font color='#676971'>" + TakeTestResultFragment.this.getString(R.string.your_score_of) + "</font> " + coloredCorrectAnswersText + " <font color='#676971'>"
                                        + TakeTestResultFragment.this.getString(R.string.give_you_grade) + "</font> " + coloredGradeText + "."));
                            }
                            // Cards are added before the result layout is made visible.
                            inflatingQuestionView(testResultData);
                            progressBar.setVisibility(View.GONE);
                            testLayout.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.VISIBLE);
                            // Try again appears only when getPassedfailed() is exactly "failed"
                            // (case-sensitive, unlike the grade checks), getLocked() is false and
                            // getUcrStatus() is nonzero.
                            if (testResultData.getPassedfailed().equals("failed") && !testResultData.getLocked() && testResultData.getUcrStatus() != 0) {
                                tryAgainText.setVisibility(View.VISIBLE);
                            } else {
                                tryAgainText.setVisibility(View.GONE);
                            }
                            nonAvailabilityHolder.hide();
                        } catch (Exception e) {
                            // Any exception stops rendering at that step; the result layout stays
                            // hidden unless it was already shown, and the unavailable view with
                            // its retry appears instead.
                            progressBar.setVisibility(View.GONE);
                            nonAvailabilityHolder.getRoot().setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A null result means no data arrived, so the unavailable view offers retry or
                    // cancel.
                    if (testResultData == null) {
                        progressBar.setVisibility(View.GONE);
                        nonAvailabilityHolder.getRoot().setVisibility(View.VISIBLE);
                    } else if (testResultData.getErrorCode() != 0) {
                        // A nonzero error code is reported with the course name in the message;
                        // confirming the alert leaves the screen.
                        showingAlert(String.format(getResources().getString(R.string.your_test_submission_failed), testResultData.getCourseName()));
                    }
                }
            }
        });
    }

    /**
     * Rounds half up to one decimal by scaling: 66.666 * 10 = 666.66, Math.round gives 667, and
     * 667 / 10 gives 66.7.
     */
    private static double round(double value) {
        int places = 1;
        // factor is 10 for one place; changing places changes the precision.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    private void inflatingQuestionView(TestResultData testResultData) {
        // The section shows only when there is at least one wrong answer; a null list would throw
        // in the loop below and be handled by the caller's catch.
        if (Utility.IsNotNullOrEmpty(testResultData.getWrongAnswerList())) {
            questionsLayout.setVisibility(View.VISIBLE);
        }
        for (WrongAnswerList wrongAnswerList : testResultData.getWrongAnswerList()) {
            // Inflated against rootView only for layout params; each card is appended to
            // questionsLayout at the end of its iteration, in list order, without clearing earlier
            // cards.
            View questionView = getLayoutInflater().inflate(R.layout.take_test_result_item_layout, rootView, false);
            WebView questionText = questionView.findViewById(R.id.question_text);
            WebView answerText = questionView.findViewById(R.id.answer_text);
            WebView commentText = questionView.findViewById(R.id.comment_text);
            Utility.appendUserAgentCEAPP(questionText);
            Utility.appendUserAgentCEAPP(answerText);
            Utility.appendUserAgentCEAPP(commentText);

            // The bold font is loaded from assets again for every card.
            Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
            TextView questionTitle = questionView.findViewById(R.id.question_title);
            questionTitle.setTypeface(boldTypeface);
            TextView commentTitle = questionView.findViewById(R.id.comment_title);
            commentTitle.setTypeface(boldTypeface);
            TextView answerTitle = questionView.findViewById(R.id.answer_title);
            answerTitle.setTypeface(boldTypeface);

            String questionBaseUrl = "file:///android_asset/", answerBaseUrl = "file:///android_asset/", commentBaseUrl = "file:///android_asset/";
            // Server HTML goes into the body as it arrives; the answer uses the same red as a
            // failing grade, while question and feedback use the gray of the result sentence.
            String questionHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}body {font-family: MyFont;color: #676971;background-color: #FFFFFF;font-size: 18;}</style></head><body>" + wrongAnswerList.getQuestionText() + "</body></html>";
            String answerHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}body {font-family: MyFont;color: #ed1c24;background-color: #FFFFFF;font-size: 18;}</style></head><body>" + wrongAnswerList.getAnswerText() + "</body></html>";
            String commentHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}body {font-family: MyFont;color: #676971;background-color: #FFFFFF;font-size: 18;}</style></head><body>" + wrongAnswerList.getFeedback() + "</body></html>";

            // The charset in the MIME type makes non-ASCII text in the HTML decode as UTF-8.
            questionText.loadDataWithBaseURL(questionBaseUrl, questionHtml, "text/html; charset=UTF-8", null, null);
            answerText.loadDataWithBaseURL(answerBaseUrl, answerHtml, "text/html; charset=UTF-8", null, null);
            commentText.loadDataWithBaseURL(commentBaseUrl, commentHtml, "text/html; charset=UTF-8", null, null);

            questionsLayout.addView(questionView);
        }
    }

    private void showingAlert(String msg) {
        // Cancelable, so back or an outside touch closes only the dialog, while OK also leaves the
        // screen via onBackPressed.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                (dialog, id) -> {
                    dialog.cancel();
                    Objects.requireNonNull(getActivity()).onBackPressed();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Needs custom_font already set; settingHolder runs last, once all views are found.
     */
    private void initialization(View view) {
        thank_you_textview = view.findViewById(R.id.thank_you_textview);
        thank_you_message = view.findViewById(R.id.thank_you_message);
        close_message = view.findViewById(R.id.close_message);
        questionsLayout = view.findViewById(R.id.question_linear_layout);
        percentage = view.findViewById(R.id.percentage);
        module = view.findViewById(R.id.module_text);
        totalQuestions = view.findViewById(R.id.total_questions_text);
        correctAnswers = view.findViewById(R.id.correct_answers);
        wrongAnswers = view.findViewById(R.id.wrong_answers);
        summaryTitle = view.findViewById(R.id.summaryTitle);
        moduleTitle = view.findViewById(R.id.moduleTitle);
        totalQuestionsTitle = view.findViewById(R.id.totalQuestionsTitle);
        correctAnswersTitle = view.findViewById(R.id.correctAnswersTitle);
        wrongAnswersTitle = view.findViewById(R.id.wrongAnswersTitle);
        percentageTitle = view.findViewById(R.id.percentageTitle);
        questions_details = view.findViewById(R.id.questions_details);
        incorrectly_answered_questions = view.findViewById(R.id.incorrectly_answered_questions);
        progressBar = view.findViewById(R.id.progress_bar);
        testLayout = view.findViewById(R.id.test_layout);
        surveyLayout = view.findViewById(R.id.survey_layout);
        buttonLayout = view.findViewById(R.id.button_layout);
        closeText = view.findViewById(R.id.close_text);
        tryAgainText = view.findViewById(R.id.try_again_text);
        testResultText = view.findViewById(R.id.test_result_text);
        // Value views share 18dip Lato Regular at full opacity in the shared text color; the
        // result sentence is 19dip and takes its colors from its own font tags.
        wrongAnswers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        wrongAnswers.setTypeface(custom_font);
        wrongAnswers.setAlpha(1);
        wrongAnswers.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.carriers_edge_text_view_color));

        percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        percentage.setTypeface(custom_font);
        percentage.setAlpha(1);
        percentage.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        testResultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        testResultText.setTypeface(custom_font);
        testResultText.setAlpha(1);
        module.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        module.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        module.setTypeface(custom_font);
        module.setAlpha(1);
        module.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
        totalQuestions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        totalQuestions.setTypeface(custom_font);
        totalQuestions.setAlpha(1);
        totalQuestions.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        correctAnswers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        correctAnswers.setTypeface(custom_font);
        correctAnswers.setAlpha(1);
        correctAnswers.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
        module.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        module.setTypeface(custom_font);
        module.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
        settingHolder(view);
    }

    private void settingHolder(View view) {
        // Builds the unavailable view around this fragment's layout, with both retry and cancel
        // buttons.
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows the spinner again and resubmits the same map; since the observer is removed
        // only after a success, it renders the new result.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            takeTestViewModel.submitTestData(sendingData);
        });
        // Cancel leaves the test flow for the home screen.
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), v -> Utility.navigateToHomeScreen(getContext()));
    }

    @Override
    public void onClick(View view) {
        // Only the close and try-again views are registered, in setClickListener.
        switch (view.getId()) {
            case R.id.close_text:
                // Close behaves like the back key.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            // Try again starts the test over by having the host TakeTestActivity show a new
            // TakeTestFragment, titled with the take_test string.
            case R.id.try_again_text:
                ((TakeTestActivity) Objects.requireNonNull(getActivity())).replaceFragment(getString(R.string.take_test), new TakeTestFragment());
                break;
        }
    }
}
