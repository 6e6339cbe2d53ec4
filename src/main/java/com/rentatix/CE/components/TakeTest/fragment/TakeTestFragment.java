/*
 * Shows one test or survey as a scrolling form, tracks which required questions still lack an
 * answer, and submits the chosen answers online or stores them locally. onCreateView wires the
 * views and asks the activity-scoped TakeTestViewModel for data. The first usable value builds a
 * summary header or survey banner, one item per question and a footer, and for tests it starts a
 * chain of CountDownTimer stages that warn before the timeout. Radio, checkbox, grid and comment
 * listeners all feed addAttemptedQuestion or addAttemptedFeedback, which update the shared answer
 * maps and the list of unanswered display numbers and refresh the footer text. Submit goes through
 * only when that list is empty: the answers then go to TakeTestResultFragment when a network is
 * available, or into local database rows when it is not. The host must be a TakeTestActivity that
 * implements OnNavigateToExternalAppListener, because the code casts to the activity and onAttach
 * rejects any other context.
 */
package com.rentatix.CE.components.TakeTest.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.model.Question;
import com.rentatix.CE.components.TakeTest.model.TakeTestData;
import com.rentatix.CE.components.TakeTest.viewmodel.TakeTestViewModel;
import com.rentatix.CE.enums.TestTimerStages;
import com.rentatix.CE.generics.fragment.BaseFragment;
import com.rentatix.CE.helper.AudioWebViewHelper;
import com.rentatix.CE.helper.NetworkHelper;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.PicassoImageGetter;
import com.rentatix.CE.helper.database.entity.FailedSubmission;
import com.rentatix.CE.helper.database.entity.TakeTest;
import com.rentatix.CE.helper.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * All answer state lives in fields of this instance, so a newly created fragment starts with empty
 * maps and an empty unanswered list. onClick serves only the two footer labels.
 */
public class TakeTestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Recorded answers keyed by question id as text. Radio and grid choices use the plain id, so a
     * new choice overwrites the old one. Each checkbox uses "<id>_<answer index>", so several
     * boxes of one question can be stored together. Values are view ids, which the builders set to
     * the answer ids.
     */
    private final HashMap<String, Integer> attemptedQuestionsMap = new HashMap<>();
    /**
     * Comment text per question id, stored URL-encoded. Each keystroke replaces the stored value.
     */
    private final HashMap<String, String> attemptedFeedbackMap = new HashMap<>();
    /**
     * Display numbers of required questions that still need an answer, as shown beside each
     * question. They are kept in insertion order, not sorted. Submit proceeds only when the list
     * is empty.
     */
    private final ArrayList<Integer> unAnsweredQuestionsList = new ArrayList<>();
    /**
     * Count of mandatory questions from the view model, set once after the items are built.
     * settingUnAnsweredText compares the list size with it to decide when to show the "all
     * unanswered" message.
     */
    int totalQuestions = 0;
    /**
     * Footer messages. settingUnAnsweredText rebuilds them from string resources and optional
     * server text on every call.
     */
    Spannable all_questions_unanswered;
    Spannable all_answered_required;
    Spannable all_questions_answered;
    Spannable unanswered_required;
    Spannable unansered_question;
    /**
     * Vertical container that receives the header, the question items and the footer, in that
     * order. It is made visible only after loading succeeds.
     */
    private LinearLayout mainView;
    private TextView unAnsweredQuestionNumbers;
    private TextView unAnsweredQuestionTitle;
    private TakeTestData takeTestData;
    private Typeface custom_font;
    private Typeface custom_font_bold;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private ProgressBar progressBar;
    private LinearLayout surveyView;
    private TextView surveyTitle;
    private TextView surveyDescription;
    private TakeTestViewModel takeTestViewModel;
    private TextView summaryTitle;
    private TextView testQuestionsTitle;
    private TextView moduleTitle;
    private TextView questionTitle;
    private TextView passingScoreTitle;
    private TextView durationTitle;
    private OnNavigateToExternalAppListener onNavigateToExternalAppListener;
    private ViewGroup rootView;
    /**
     * Drives the 30 minute and 1 minute alerts.
     */
    private CountDownTimer countDownTimer;
    private TextView moduleDescription;
    private TextView questionDescription;
    private TextView durationDescription;
    private TextView passingScoreDescription;
    private TextView surveytextviewQuestion;
    int flag = 0;
    /**
     * Fonts are loaded before initialization because it applies custom_font to the survey
     * description. The ViewModel comes from the activity, so anything else that asks the same
     * activity for TakeTestViewModel gets the same instance. The fetch starts last, after the
     * views and the error holder exist, because its observer writes to both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.take_test_fragment_layout, container, false);
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_font_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        initialization(view);
        settingHolder(view);
        takeTestViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(TakeTestViewModel.class);
        gettingTakeTestData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Starts the timer for the given alert stage; each stage schedules the next one when it finishes.
     *
     * @param totalTime       time in milliseconds
     * @param testTimerStages stage to handle when the timer finishes
     */
    private void startTimer(long totalTime, TestTimerStages testTimerStages) {
        // The one-minute tick interval has no effect because onTick is empty; only onFinish
        // matters. Assigning each stage to countDownTimer lets removeTimer cancel whichever stage
        // is running. For a 90 minute test the stages last 60, then 29, then 1 minute, which adds
        // up to the timeout.
        countDownTimer = new CountDownTimer(totalTime, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Each stage starts the next one before it shows its dialog. getString needs the
                // fragment to be attached, which is why onDetach cancels the timer.
                switch (testTimerStages) {
                    case ALERT_BEFORE_30_MIN:
                        startTimer(1000 * 60 * 29, TestTimerStages.ALERT_BEFORE_1_MIN);
                        showingAlert(getString(R.string.you_have_30_minutes_left));
                        break;
                    case ALERT_BEFORE_1_MIN:
                        startTimer(1000 * 60, TestTimerStages.ALERT_AFTER_TIME_EXPIRES);
                        showingAlert(getString(R.string.you_have_1_min_left));
                        break;
                    case ALERT_AFTER_TIME_EXPIRES:
                        alertOnTestExpired(getString(R.string.your_time_expires));
                        break;
                }
            }
        }.start();
    }

    /**
     * Sets up the error panel. Retry hides the panel, shows the progress bar and runs the fetch
     * again, which registers a fresh observer. Cancel leaves for the home screen.
     */
    private void settingHolder(View view) {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        nonAvailabilityHolder.setButton(getString(R.string.retry), listener -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            gettingTakeTestData();
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), listener ->
                Utility.navigateToHomeScreen(getContext())
        );
    }

    /**
     * Creates the unanswered-summary views, so settingUnAnsweredText and every answer listener
     * depend on this having run first. Both footer labels send clicks to onClick, which tells them
     * apart by view id. Server labels replace the layout text only when Utility.getTitleFromAPI()
     * is true.
     */
    private void addFooterView() {
        View view = getLayoutInflater().inflate(R.layout.take_test_footer_layout, null);
        TextView cancelText = view.findViewById(R.id.cancel_text);
        TextView submitText = view.findViewById(R.id.submit_text);
        unAnsweredQuestionNumbers = view.findViewById(R.id.remaining_question_details);
        unAnsweredQuestionTitle = view.findViewById(R.id.remaining_question_text);
        unAnsweredQuestionTitle.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
        unAnsweredQuestionNumbers.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        if (Utility.getTitleFromAPI()) {
            cancelText.setText(takeTestData.getPageStrings().getButtoncancel());
            submitText.setText(takeTestData.getPageStrings().getButtonsubmit());
        }

        cancelText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        mainView.addView(view);
    }

    /**
     * Only the non-survey path calls this, so for surveys the header fields stay null. It has to
     * run before gettingTakeTestData sets the header labels and values.
     */
    private void addHeaderLayout() {
        View view = getLayoutInflater().inflate(R.layout.take_test_header_layout, null);
        summaryTitle = view.findViewById(R.id.summaryTitle);
        moduleTitle = view.findViewById(R.id.moduleTitle);
        questionTitle = view.findViewById(R.id.questionTitle);
        passingScoreTitle = view.findViewById(R.id.passingScoreTitle);
        durationTitle = view.findViewById(R.id.durationTitle);
        testQuestionsTitle = view.findViewById(R.id.testQuestionsTitle);
        moduleDescription = view.findViewById(R.id.module_description);
        questionDescription = view.findViewById(R.id.question_description);
        durationDescription = view.findViewById(R.id.duration_description);
        passingScoreDescription = view.findViewById(R.id.passing_score_description);
        moduleDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        moduleDescription.setTypeface(custom_font);
        moduleDescription.setAlpha(1.0f);
        moduleDescription.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.carriers_edge_text_view_color));

        questionDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        questionDescription.setTypeface(custom_font);
        questionDescription.setAlpha(1.0f);
        questionDescription.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        durationDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        durationDescription.setTypeface(custom_font);
        durationDescription.setAlpha(1.0f);
        durationDescription.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        passingScoreDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        passingScoreDescription.setTypeface(custom_font);
        passingScoreDescription.setAlpha(1.0f);
        passingScoreDescription.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));

        mainView.addView(view);
    }

    /**
     * Reads testType and courseId directly from the host, so this fragment works only inside
     * TakeTestActivity. If the view model returns null instead of LiveData, no observer is added
     * and the screen stays as it is.
     */
    private void gettingTakeTestData() {
        int testType = ((TakeTestActivity) Objects.requireNonNull(getActivity())).testType;
        String courseId = ((TakeTestActivity) getActivity()).courseId;
        LiveData<TakeTestData> takeTestDataLiveData = takeTestViewModel.getTakeTestData(testType,
                courseId, true);
        if (takeTestDataLiveData != null)
            takeTestDataLiveData.observe(this, takeTestData -> {
                // The observer removes itself after the first value, so a later emission cannot
                // append a second set of question views. A retry registers a new observer.
                if (takeTestDataLiveData.hasObservers()) {
                    takeTestDataLiveData.removeObservers(this);
                }
                try {
                    // Data counts as usable only when it has a non-empty question list. Anything
                    // else goes to the error branch below.
                    if (takeTestData != null && takeTestData.getQuestions() != null && !takeTestData.getQuestions().isEmpty()) {
                        this.takeTestData = takeTestData;
                        // The title is replaced only for non-surveys that have a server title. The
                        // show() call below is outside both ifs, so it runs for every usable
                        // result.
                        if (Utility.getTitleFromAPI() && takeTestData.getTestType() != 3)
                            if (takeTestData.getPageStrings().getAdministerAssessmentaction() != null)
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(takeTestData.getPageStrings().getAdministerAssessmentaction());
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        // Type 3 is handled as a survey: it gets a banner with the course name
                        // instead of the summary header, and no timer is started.
                        if (takeTestData.getTestType() == 3) {
                            surveyView.setVisibility(View.VISIBLE);
                            if (takeTestData.getCourseName() != null) {
                                surveyTitle.setVisibility(View.VISIBLE);
                                surveyTitle.setText(takeTestData.getCourseName());
                            }

                            // A first survey item without answers is shown as the banner
                            // description, with its HTML reduced to plain text. It is removed from
                            // the list further down so it does not become a numbered question.
                            if (takeTestData.getQuestions().get(0).getAnswers() == null) {
                                surveyDescription.setVisibility(View.VISIBLE);
                                surveyDescription.setText(Html.fromHtml(takeTestData.getQuestions().get(0).getText()).toString());
                                surveyDescription.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                            }
                        } else {
                            addHeaderLayout();
                            String courseName = takeTestData.getCourseName();
                            // Only the "&amp;" entity is turned back into "&"; other entities
                            // remain as they are.
                            courseName = courseName.replaceAll("&amp;", "&");
                            if (Utility.getTitleFromAPI()) {
                                summaryTitle.setText(takeTestData.getPageStrings().getLabelsummary());
                                moduleTitle.setText(takeTestData.getPageStrings().getLabelmodule());
                                questionTitle.setText(takeTestData.getPageStrings().getLabelquestions());
                                passingScoreTitle.setText(takeTestData.getPageStrings().getLabelpassingScore());
                                durationTitle.setText(takeTestData.getPageStrings().getLabelduration());
                                testQuestionsTitle.setText(takeTestData.getPageStrings().getTestQuestionsTitle());
                            }
                            moduleDescription.setText(courseName);
                            questionDescription.setText(String.valueOf(takeTestData.getNumQuestions()));

                            // The "%s%%" format appends a percent sign, so a score of 80 is shown
                            // as "80%". A missing score shows the literal text NULL.
                            if (takeTestData.getPassingScore() != null) {
                                passingScoreDescription.setText(String.format("%s%%", takeTestData.getPassingScore()));
                            } else {
                                passingScoreDescription.setText("NULL");
                            }
                            // getDurationFormattedText() shows the timeout in whole hours and in
                            // minutes (90 gives 1 hour, 90 minutes) with the timer's first warning
                            // as the reminder; a zero timeout shows 0 hours with a 1 minute reminder.
                            durationDescription.setText(getDurationFormattedText());
                            // A timeout of 60 minutes or more gets the 30 minute warning first; a
                            // shorter one goes straight to the 1 minute stage. For a 45 minute
                            // test the first stage lasts 44 minutes, and then the final minute
                            // runs.
                            if (takeTestData.getTestTimeout() >= 60) {
                                startTimer((long) (takeTestData.getTestTimeout() - 30) * 60 * 1000, TestTimerStages.ALERT_BEFORE_30_MIN);
                            } else {
                                startTimer((long) (takeTestData.getTestTimeout() - 1) * 60 * 1000, TestTimerStages.ALERT_BEFORE_1_MIN);
                            }

                        }
                        // The removal comes after the banner has used the item and before the
                        // items are built, so numbering starts at the first real question.
                        if (takeTestData.getTestType() == 3)
                            if (takeTestData.getQuestions().get(0).getAnswers() == null)
                                takeTestData.getQuestions().remove(0);

                        // The order matters. Building the items fills unAnsweredQuestionsList, the
                        // footer then creates its text views, totalQuestions is set next, and the
                        // footer text is built from both.
                        inflatingQuestionViews(takeTestData.getQuestions());
                        addFooterView();
                        totalQuestions = takeTestViewModel.getTotalMandatoryQuestions(takeTestData.getQuestions());
                        settingUnAnsweredText();
                        progressBar.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        nonAvailabilityHolder.hide();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Error code 60 is not shown here. It is broadcast locally with the action
                        // "msg", carrying the code as the string extra "error" ("60") for any
                        // registered receiver.
                        if (takeTestData != null && takeTestData.getErrorCode() != null && takeTestData.getErrorCode() == 60) {
                            Intent intent = new Intent("msg");
                            intent.putExtra("error", takeTestData.getErrorCode() + "");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        } else
                            nonAvailabilityHolder.getRoot().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while building the form, such as a null field in the data,
                    // ends in the same error panel.
                    progressBar.setVisibility(View.GONE);
                    nonAvailabilityHolder.getRoot().setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * Returns true whenever the error panel is GONE or INVISIBLE, not only when it is GONE.
     */
    public boolean isErrorHidden(){
        return nonAvailabilityHolder.getRoot().getVisibility() != View.VISIBLE;
    }

    /**
     * Replaces the %%TIME%% and %%REMINDER%% placeholders in the server message. A zero timeout
     * and a 1 minute reminder use the singular minute label.
     */
    public String getDurationFormattedText() {
        // Needs takeTestData to be loaded. It is called from the observer right after the header
        // values are filled in.
        String labeldurationmessages = takeTestData.getPageStrings().getLabelAdministerDurationMessage();
        String labelhours = takeTestData.getPageStrings().getLabelhours();
        if (takeTestData.getTestTimeout() == 0) {
            String labelminutes = takeTestData.getPageStrings().getLabelminute();
            return labeldurationmessages.replace("%%TIME%%", 0 + " " + labelhours + " (" + 0 + " " + labelminutes + ")").
                    replace("%%REMINDER%%", 1 + " " + labelminutes);
        } else {
            String labelminutes = takeTestData.getPageStrings().getLabelminutes();
            // The reminder is the timer's first warning: 30 minutes before the end, or 1 minute
            // for a test under an hour.
            String reminder = takeTestData.getTestTimeout() >= 60 ? 30 + " " + labelminutes
                    : 1 + " " + takeTestData.getPageStrings().getLabelminute();
            // Worked case: a 45 minute timeout gives TIME as "0 hours (45 minutes)", with the
            // server's labels, because 45 / 60 is 0 in integer division. REMINDER becomes "1
            // minute" with the singular label.
            return labeldurationmessages.replace("%%TIME%%", takeTestData.getTestTimeout() / 60 + " " + labelhours + " (" + takeTestData.getTestTimeout() + " " + labelminutes + ")").
                    replace("%%REMINDER%%", reminder);
        }
    }

    /**
     * Runs after the fonts are loaded. The surveyDescription styling set here is what the survey
     * banner uses later.
     */
    private void initialization(View view) {
        mainView = view.findViewById(R.id.main_view);
        surveyView = view.findViewById(R.id.survey_header_layout);
        surveyTitle = view.findViewById(R.id.title);
        surveyDescription = view.findViewById(R.id.description);
        progressBar = view.findViewById(R.id.progress_bar);
        surveyDescription.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.carriers_edge_text_view_color));
        surveyDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        surveyDescription.setTypeface(custom_font);

    }

    /**
     * Cancel triggers the activity's back handling. Submit with unanswered required questions
     * shows the footer summary in a dialog; otherwise it builds the submission map and either
     * sends or stores it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_text) {
            Objects.requireNonNull(getActivity()).onBackPressed();
        } else if (id == R.id.submit_text) {
            StringBuilder questionIds = new StringBuilder();
            // Only an empty unanswered list lets the submission through. Optional questions may
            // still be missing from the maps.
            if (unAnsweredQuestionsList != null && unAnsweredQuestionsList.size() == 0) {
                HashMap<String, Object> sendingData = new HashMap<>();
                // Keys become "question_<id>", or for checkboxes "question_<id>_<index>". For
                // example, the box at index 2 of question 12 gives question_12_2, whose value is
                // that answer's id.
                for (Map.Entry<String, Integer> entry : attemptedQuestionsMap.entrySet()) {
                    questionIds.append("question_").append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                    try {
                        sendingData.put("question_" + entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e(e, e.getLocalizedMessage());
                    }
                }
                // Feedback keys have no underscore: question 12 gives feedback12, which holds the
                // URL-encoded comment.
                for (Map.Entry<String, String> entry : attemptedFeedbackMap.entrySet()) {
                    questionIds.append("feedback").append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                    try {
                        sendingData.put("feedback" + entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e(e, e.getLocalizedMessage());
                    }
                }
                try {
                    sendingData.put("courseId", takeTestData.getCourseId());
                    sendingData.put("userId", takeTestData.getUserId());
                    sendingData.put("testStart", takeTestData.getTestStart());
                    sendingData.put("assessmentId", takeTestData.getAssessmentId());
                    sendingData.put("timezone", TimeZone.getDefault().getID());
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e, e.getLocalizedMessage());
                }
                // With a network, the timer is stopped before switching screens so no alert
                // appears over the result screen. The map is passed as a Serializable bundle
                // argument under "sendingData". The toolbar title falls back to the take_test
                // string when the server gives none.
                if (NetworkHelper.haveNetworkConnection(Objects.requireNonNull(getActivity()))) {
                    removeTimer();
                    Fragment fragment = new TakeTestResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sendingData", sendingData);
                    fragment.setArguments(bundle);
                    String toolbarTitle = getString(R.string.take_test);
                    if (Utility.getTitleFromAPI() && takeTestData.getPageStrings().getAdministerAssessmentaction() != null)
                        toolbarTitle = takeTestData.getPageStrings().getAdministerAssessmentaction();
                    ((TakeTestActivity) Objects.requireNonNull(getActivity())).
                            replaceFragment(toolbarTitle, fragment);
                } else {
                    // Without a network, the same map is stored locally as JSON text.
                    saveToLocalDb(new JSONObject(sendingData));
                }
            } else {
                // The dialog text is the footer title, followed by the comma-joined numbers when
                // they are shown, for example the unanswered message followed by 2,5.
                questionIds.append(unAnsweredQuestionTitle.getText().toString());
                if (unAnsweredQuestionNumbers.getVisibility() == View.VISIBLE) {
                    questionIds.append(unAnsweredQuestionNumbers.getText());
                }
                showingAlert(questionIds.toString());
            }
        }
    }

    /**
     * Stops the timer, saves the response as a TakeTest row and possibly records a
     * FailedSubmission. It then swaps the host's main view for its no-internet view, with a
     * message chosen by survey or test type.
     */
    private void saveToLocalDb(JSONObject submissionObject) {
        removeTimer();
        TakeTest takeTest = new TakeTest();
        takeTest.setCourseId(takeTestData.getCourseId());
        takeTest.setAssessmentId(takeTestData.getAssessmentId());
        takeTest.setResponse(submissionObject.toString());
        takeTest.setTestStart(takeTestData.getTestStart());
        takeTest.setUserId(takeTestData.getUserId());
        // The insert runs on its own thread and is not awaited. The UI change below therefore
        // happens whether or not the write has finished, and a failure in that thread is not
        // reported here.
        Thread thread = new Thread(() ->
                AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().save(takeTest)
        );
        thread.start();

        // A FailedSubmission entry is written only when server strings are in use, because its
        // title, body and button texts all come from them.
        if (takeTestData.getTestType() == 3) {
            if (Utility.getTitleFromAPI()) {
                ((TakeTestActivity) Objects.requireNonNull(getActivity())).noInternetText.setText(takeTestData.getPageStrings().getSurveySubmissionfailed());
                saveFailedSubmissionToLocalDb(takeTestData.getPageStrings().getFailedSubmissionSurveyResultsFound(), takeTestData.getPageStrings().getFailedSubmissionSurveyBody(), takeTestData.getPageStrings().getGoToSurveyButtonText());
            } else
                ((TakeTestActivity) Objects.requireNonNull(getActivity())).noInternetText.setText(getString(R.string.the_survey_submission_failed_do_not_logout));
        } else {
            if (Utility.getTitleFromAPI()) {
                ((TakeTestActivity) Objects.requireNonNull(getActivity())).noInternetText.setText(takeTestData.getPageStrings().getTestSubmissionfailed());
                saveFailedSubmissionToLocalDb(takeTestData.getPageStrings().getFailedSubmissionTestResultsFound(), takeTestData.getPageStrings().getFailedSubmissionTestBody(), takeTestData.getPageStrings().getGoToTestButtonText());
            } else
                ((TakeTestActivity) Objects.requireNonNull(getActivity())).noInternetText.setText(getString(R.string.the_test_submission_failed_do_not_logout));
        }
        ((TakeTestActivity) getActivity()).noInternetView.setVisibility(View.VISIBLE);
        ((TakeTestActivity) getActivity()).mainView().setVisibility(View.GONE);
    }

    /**
     * Stores the failure texts together with the course id. The submit-button label always comes
     * from the server strings, and both callers run only when those strings are in use.
     */
    private void saveFailedSubmissionToLocalDb(String failedSubmissionTestResultsFound, String failedSubmissionTestBody, String goToTestButtonText) {
        FailedSubmission failedSubmission = new FailedSubmission();
        failedSubmission.setCourseId(takeTestData.getCourseId());
        failedSubmission.setFailedTitle(failedSubmissionTestResultsFound);
        failedSubmission.setFailedBody(failedSubmissionTestBody);
        failedSubmission.setSubmitButton(takeTestData.getPageStrings().getSubmitPreviousButtonText());
        failedSubmission.setGoToButton(goToTestButtonText);
        Thread thread = new Thread(() -> {
            AppController.getAppComponent().getCarrierEdgeDatabase().failedSubmissionDao().save(failedSubmission);
        });
        thread.start();
    }

    /**
     * Rebuilds all five messages on every call and then shows one of three states. On API 24 and
     * above the compact HTML mode is used; older versions use the single-argument fromHtml. Server
     * text replaces a resource message only when titles come from the API and that text is
     * non-null.
     */
    private void settingUnAnsweredText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            all_questions_unanswered = (Spannable) Html.fromHtml(getString(R.string.all_questions_unanswered), Html.FROM_HTML_MODE_COMPACT);
            all_answered_required = (Spannable) Html.fromHtml(getString(R.string.allanswered_required), Html.FROM_HTML_MODE_COMPACT);
            all_questions_answered = (Spannable) Html.fromHtml(getString(R.string.all_questions_answered), Html.FROM_HTML_MODE_COMPACT);
            unanswered_required = (Spannable) Html.fromHtml(getString(R.string.unanswered_required), Html.FROM_HTML_MODE_COMPACT);
            unansered_question = (Spannable) Html.fromHtml(getString(R.string.unansered_question), Html.FROM_HTML_MODE_COMPACT);
        } else {
            all_questions_unanswered = (Spannable) Html.fromHtml(getString(R.string.all_questions_unanswered));
            all_answered_required = (Spannable) Html.fromHtml(getString(R.string.allanswered_required));
            all_questions_answered = (Spannable) Html.fromHtml(getString(R.string.all_questions_answered));
            unanswered_required = (Spannable) Html.fromHtml(getString(R.string.unanswered_required));
            unansered_question = (Spannable) Html.fromHtml(getString(R.string.unansered_question));
        }
        if (Utility.getTitleFromAPI()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (takeTestData.getPageStrings().getAllQuestionsUnanswered() != null)
                    all_questions_unanswered = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllQuestionsUnanswered(), Html.FROM_HTML_MODE_COMPACT);
                if (takeTestData.getPageStrings().getAllAnsweredRequired() != null)
                    all_answered_required = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllAnsweredRequired(), Html.FROM_HTML_MODE_COMPACT);
                if (takeTestData.getPageStrings().getAllQuestionsAnswered() != null)
                    all_questions_answered = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllQuestionsAnswered(), Html.FROM_HTML_MODE_COMPACT);
                if (takeTestData.getPageStrings().getUnansweredRequired() != null)
                    unanswered_required = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getUnansweredRequired(), Html.FROM_HTML_MODE_COMPACT);
                if (takeTestData.getPageStrings().getUnanseredQuestion() != null)
                    unansered_question = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getUnanseredQuestion(), Html.FROM_HTML_MODE_COMPACT);
            } else {
                if (takeTestData.getPageStrings().getAllQuestionsUnanswered() != null)
                    all_questions_unanswered = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllQuestionsUnanswered());
                if (takeTestData.getPageStrings().getAllAnsweredRequired() != null)
                    all_answered_required = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllAnsweredRequired());
                if (takeTestData.getPageStrings().getAllQuestionsAnswered() != null)
                    all_questions_answered = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getAllQuestionsAnswered());
                if (takeTestData.getPageStrings().getUnansweredRequired() != null)
                    unanswered_required = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getUnansweredRequired());
                if (takeTestData.getPageStrings().getUnanseredQuestion() != null)
                    unansered_question = (Spannable) Html.fromHtml(takeTestData.getPageStrings().getUnanseredQuestion());
            }
        }
        // When the list size equals a non-zero totalQuestions, the "all unanswered" text is shown.
        if (unAnsweredQuestionsList != null && (unAnsweredQuestionsList.size() != totalQuestions || totalQuestions == 0)) {
            // Surveys and tests go through the same logic; only the wording of the chosen message
            // differs.
            if (unAnsweredQuestionsList.size() == 0) {
                if (takeTestData.getTestType() == 3) {
                    unAnsweredQuestionTitle.setText(all_answered_required);
                } else {
                    unAnsweredQuestionTitle.setText(all_questions_answered);
                }
                unAnsweredQuestionTitle.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                unAnsweredQuestionNumbers.setVisibility(View.GONE);
                unAnsweredQuestionNumbers.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
            } else {
                StringBuilder numbersBuilder = new StringBuilder();
                if (takeTestData.getTestType() == 3) {
                    unAnsweredQuestionTitle.setText(unanswered_required);
                } else {
                    unAnsweredQuestionTitle.setText(unansered_question);
                }

                // Joins the numbers with commas and no spaces, in list order. If checkbox question
                // 1 is ticked and then cleared, [1,2,3] becomes [2,3,1] and is shown as 2,3,1.
                for (int i = 0; i < unAnsweredQuestionsList.size(); i++) {
                    if (i > 0) {
                        numbersBuilder.append(",");
                    }
                    numbersBuilder.append(unAnsweredQuestionsList.get(i));
                }
                unAnsweredQuestionNumbers.setText(numbersBuilder);
                unAnsweredQuestionNumbers.setVisibility(View.VISIBLE);
            }
        } else {
            unAnsweredQuestionTitle.setText(all_questions_unanswered);
            unAnsweredQuestionTitle.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.carriers_edge_text_view_color));
            unAnsweredQuestionNumbers.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners pass isAdd as false only when a checkbox is cleared. Adding stores the answer and
     * drops the display number from the list. Removing drops the key and puts the number back,
     * unless another checked box of the same question is still stored.
     */
    private void addAttemptedQuestion(String questionId, int answerId, int questionNumber, boolean isAdd,
                                      Question question) {
        if (isAdd) {
            attemptedQuestionsMap.put(questionId, answerId);
            if (unAnsweredQuestionsList.contains(questionNumber)) {
                // The (Object) cast makes Java pick List.remove(Object), so it removes the number
                // 3 rather than the element at index 3.
                unAnsweredQuestionsList.remove((Object) questionNumber);
                settingUnAnsweredText();
            }
        } else {
            attemptedQuestionsMap.remove(questionId);
            if (!unAnsweredQuestionsList.contains(questionNumber)) {
                // Checkbox keys share the part before "_". Clearing 12_0 while 12_2 is still
                // stored returns early, so question 12 stays answered.
                for (Map.Entry<String, Integer> entry : attemptedQuestionsMap.entrySet()) {
                    if (entry.getKey().contains("_")) {
                        String onlyQuestionId = entry.getKey().split("_")[0];
                        String onlyQuestionIdOfDeletingQuestion = questionId.split("_")[0];
                        if (onlyQuestionId.equals(onlyQuestionIdOfDeletingQuestion))
                            return;
                    }
                }
                // The number is appended at the end of the list, which is why the footer order can
                // differ from display order.
                unAnsweredQuestionsList.add(questionNumber);
                settingUnAnsweredText();
            }
        }
    }

    /**
     * Runs on every keystroke and overwrites the comment each time, so the last text typed is what
     * gets submitted. An answer already chosen for the question is kept.
     */
    public void addAttemptedFeedback(String questionId, String feedback, int questionNumber, int position, int answerId) {
        // URLEncoder turns "good job" into good+job. Every Java platform must support the UTF-8
        // charset, so the catch branch is a formality.
        try {
            // The comment is stored URL-encoded for submission
            feedback = URLEncoder.encode(feedback, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        attemptedFeedbackMap.put(questionId, feedback);
        // A comment on its own still creates an answer entry. The caller passes the first answer's
        // id, or 0 when the question has no answers.
        if (!attemptedQuestionsMap.containsKey(questionId))
            attemptedQuestionsMap.put(questionId, answerId);
        // Only stand-alone comment questions (type 5 with no group ids) count the comment as the
        // answer. The number enters the list when the text becomes empty and leaves it when text
        // appears.
        if (takeTestData.getQuestions().get(position).getGroupIds().size() == 0) {
            if (takeTestData.getQuestions().get(position).getType() == 5.0) {
                if (!unAnsweredQuestionsList.contains(questionNumber) && feedback.trim().length() == 0) {
                    unAnsweredQuestionsList.add(questionNumber);
                    settingUnAnsweredText();
                }

                if (unAnsweredQuestionsList.contains(questionNumber) && feedback.trim().length() > 0) {
                    unAnsweredQuestionsList.remove((Object) questionNumber);
                    settingUnAnsweredText();
                }
            }
        }
    }

    /**
     * Cannot be dismissed by tapping outside or pressing back. OK runs the activity's back
     * handling, which leaves the test without submitting from here.
     */
    private void alertOnTestExpired(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, id) -> Objects.requireNonNull(getActivity()).onBackPressed());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Used both for the timer warnings and for the unanswered-question summary. OK just closes it.
     */
    private void showingAlert(String questionIds) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(questionIds);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds one item per list entry and keeps j as the running display number. A grid header may
     * consume the row items that follow it, in which case the loop index jumps past them. Any
     * exception stops the loop quietly and leaves the items added so far on screen.
     */
    private void inflatingQuestionViews(List<Question> questions) {
        try {

            takeTestViewModel.getTotalMandatoryQuestions(questions);
            int j = 0;
            for (int i = 0; i < questions.size(); i++) {
                final int finalPosition = i;
                View child = getLayoutInflater().inflate(R.layout.take_test_adapter_item, null);
                WebView questionWebView = child.findViewById(R.id.question_text);
                TextView questionNumber = child.findViewById(R.id.question_number);
                RadioGroup radioGroup = child.findViewById(R.id.radio_group);
                LinearLayout checkboxGroup = child.findViewById(R.id.checkbox_group);
                EditText editText = child.findViewById(R.id.comment_text);
                LinearLayout commentLayout = child.findViewById(R.id.comment_layout);
                Utility.appendUserAgentCEAPP(questionWebView);
                // The comment box shows the amber border while it has focus and the
                // white-and-black one otherwise.
                editText.setOnFocusChangeListener((view, hasFocus) -> {
                    if (hasFocus) {
                        editText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
                    } else {
                        editText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
                    }
                });
                LinearLayout gridContainer = child.findViewById(R.id.linear_layout);

                // Comment box rules: group 5.0 adds the box next to the choices. A type 5 question
                // with no groups, or with exactly one answer, shows only the comment box and hides
                // the radio group.
                if (questions.get(i).getGroupIds().contains(5.0)) {
                    commentLayout.setVisibility(View.VISIBLE);
                } else if (questions.get(i).getType() == 5 && questions.get(i).getGroupIds().size() == 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                } else if (questions.get(i).getType() == 5 && questions.get(i).getAnswers().size() == 1) {
                    commentLayout.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                }
                // Grid row items (group 8.0) show no text here; horizontalScrollingView draws
                // their titles inside the grid.
                if (questions.get(i).getGroupIds() != null && !questions.get(i).getGroupIds().contains(8.0)) {
                    String htmlData = "<html><head><style type=\"text/css\">" +
                            "@font-face {" +
                            "font-family: MyFont;" +
                            "src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}" +
                            "body {font-family: MyFont;" +
                            "color: #676971;" +
                            "background-color: #FFFFFF;" +
                            "font-size: 18;" +
                            "}" +
                            "</style></head><body>" + questions.get(i).getText() +
                            "</body></html>";
                    questionWebView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html",
                            "utf-8", null);
                    // Long presses are consumed, so the text cannot be selected. Link taps open
                    // QuestionLinkDetailFragment in the host instead of navigating inside the
                    // WebView.
                    questionWebView.setOnLongClickListener(view -> true);
                    questionWebView.setLongClickable(false);
                    questionWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            QuestionLinkDetailFragment detailFragment = QuestionLinkDetailFragment.newInstance(url);
                            ((TakeTestActivity) Objects.requireNonNull(getActivity())).addFragment(detailFragment);
                            return true;
                        }
                    });
                    questionWebView.setVisibility(View.VISIBLE);
                    // An item gets the next number only if its type is not 1 and it is not a group
                    // 7.0 item without answers. Type 1 items hide the number. A group 7.0 item
                    // without answers leaves the number view as the layout set it and does not
                    // advance j.
                    if ((questions.get(i).getGroupIds().contains(7.0) && questions.get(i).getAnswers() == null)
                            || questions.get(i).getType() != 1) {
                        if (!questions.get(i).getGroupIds().contains(7.0) || questions.get(i).getAnswers() != null) {
                            j++;
                            questionNumber.setText(j + ".");
                            // Required questions are listed by their display number, and
                            // contains() keeps duplicates out.
                            if (takeTestViewModel.isQuestionRequired(questions.get(i)))
                                if (!unAnsweredQuestionsList.contains(j))
                                    unAnsweredQuestionsList.add(j);
                            questionNumber.setVisibility(View.VISIBLE);
                        }
                    } else {
                        questionNumber.setVisibility(View.GONE);
                        questionWebView.setVisibility(View.VISIBLE);
                    }
                } else {
                    questionNumber.setVisibility(View.GONE);
                    questionWebView.setVisibility(View.GONE);
                }
                // Captured after numbering, so the radio listener reports this item's display
                // number. For an item without its own number, this is the number of the latest
                // numbered item.
                final int finalQuestionNo = j;
                // The group's checked id is the answer id, because each radio button's id is set
                // to its answer's id.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    int selectedId = group.getCheckedRadioButtonId();
                    addAttemptedQuestion(questions.get(finalPosition).getId().toString(), selectedId,
                            finalQuestionNo, true, questions.get(finalPosition));
                });
                // Type 4 starts a grid. horizontalScrollingView returns the last position it used,
                // and i continues from there. From this point i may point at the last grid row
                // rather than the header, so the group check and the comment listener below use
                // that row.
                if (questions.get(i).getType() == 4) {
                    if (!questions.get(i).getGroupIds().contains(8.0))
                        i = horizontalScrollingView(questions, i, j, commentLayout, gridContainer);
                } else if (!questions.get(i).getGroupIds().contains(6.0)) {
                    radioGroupViewCase(questions, i, j, radioGroup);
                }

                // Group 6.0 questions get checkboxes instead of radio buttons.
                if (questions.get(i).getGroupIds().contains(6.0)) {
                    checkboxViewCase(questions, i, j, checkboxGroup);
                }

                // The comment listener captures the current position and display number.
                addTextChangeListener(questions, editText, i, j);
                mainView.addView(child);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one radio button per answer; a question with null answers gets none. Answer text counts
     * as audio when it contains "<audio" or its escaped form "&lt;audio".
     */
    private void radioGroupViewCase(List<Question> questions, int i, int questionNumber, RadioGroup radioGroup) {
        if (questions.get(i).getAnswers() != null) {
            List<RadioButton> radioButtons = new ArrayList<>();

            for (int j = 0; j < questions.get(i).getAnswers().size(); j++) {
                String answerText = questions.get(i).getAnswers().get(j).getText();

                if (answerText.contains("<audio") || answerText.contains("&lt;audio")) {
                    int answerId = questions.get(i).getAnswers().get(j).getId();
                    // An audio answer is wrapped in a container, so its button is not a direct
                    // child of the group and the group does not uncheck it.
                    // setupRadioButtonSelection does that by hand. It runs again after each audio
                    // answer, so its listeners cover every button collected so far.
                    handleAudioContentWithRadioButton(radioGroup, answerText, answerId, radioButtons, j);
                    setupRadioButtonSelection(radioButtons, questions, i, questionNumber);
                } else {
                    RadioButton radioButton = new RadioButton(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 25, 0, 0);
                    radioButton.setLayoutParams(params);
                    radioButton.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.radio_button_selector));
                    radioButton.setGravity(Gravity.CENTER_VERTICAL);

                    // Text containing "http" is parsed with PicassoImageGetter so that image tags
                    // can load their pictures. Other text gets a negative top padding, the result
                    // of Utility.convertIntToDp for 5, negated.
                    if (answerText.contains("http")) {
                        Html.ImageGetter imageGetter = new PicassoImageGetter(radioButton, getActivity());
                        radioButton.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(answerText, 0, imageGetter, null) : Html.fromHtml(answerText, imageGetter, null));
                        radioButton.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                        radioButton.setTypeface(custom_font);
                        radioButton.setPadding(10, 0, 0, 0);
                    } else {
                        radioButton.setText(Html.fromHtml(answerText));
                        radioButton.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                        radioButton.setTypeface(custom_font);
                        radioButton.setPadding(10, Utility.convertIntToDp(getResources(), 5) * (-1), 0, 0);
                    }

                    // The button id is the answer id, which is the value that gets recorded and
                    // submitted.
                    radioButton.setId(questions.get(i).getAnswers().get(j).getId());
                    radioButton.setChecked(false);
                    radioButton.setTextSize(18f);

                    radioGroup.setPadding(15, 0, 0, 0);
                    radioGroup.addView(radioButton);
                    radioButtons.add(radioButton);
                }
            }
        }
    }

    /**
     * Builds a vertical container with the radio button above an audio player WebView, which is
     * created from the full answer text.
     */
    private void handleAudioContentWithRadioButton(RadioGroup radioGroup, String answerText, int answerId, List<RadioButton> radioButtons, int index) {
        // Create a container LinearLayout to hold the radio button and audio player
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        container.setLayoutParams(containerParams);
        container.setPadding(0, 0, 0, 0);

        // Create the radio button
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setId(answerId);
        radioButton.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.radio_button_selector));
        radioButton.setChecked(false);
        radioButton.setTextSize(18f);
        radioButton.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
        radioButton.setTypeface(custom_font);
        
        // Set layout params for radio button
        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        radioButton.setLayoutParams(radioParams);

        // Process text content (remove audio tag)
        String textContent = answerText.replaceAll("<audio[^>]*>.*?</audio>", "").trim();
        // The pattern removes only literal audio elements that fit on one line, because '.' does
        // not match line breaks. Escaped &lt;audio text stays in the label. When nothing is left,
        // the label becomes "Option " plus the 1-based index, so index 0 reads Option 1.
        if (!textContent.isEmpty()) {
            if (textContent.contains("http")) {
                Html.ImageGetter imageGetter = new PicassoImageGetter(radioButton, getActivity());
                radioButton.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        Html.fromHtml(textContent, 0, imageGetter, null) :
                        Html.fromHtml(textContent, imageGetter, null));
                radioButton.setPadding(10, 0, 0, 0);
            } else {
                radioButton.setText(Html.fromHtml(textContent));
                radioButton.setPadding(10, Utility.convertIntToDp(getResources(), 5) * (-1), 0, 0);
            }
        } else {
            // If no text, label the option by its position
            radioButton.setText("Option " + (index + 1));
            radioButton.setPadding(10, 0, 0, 0);
        }

        // Create audio WebView
        AudioWebViewHelper audioHelper = new AudioWebViewHelper(getActivity());
        // The player receives the unstripped answer text, so it still sees the audio element.
        WebView audioWebView = audioHelper.createAudioWebView(answerText);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        webParams.setMargins(15, 0, 0, 10);
        audioWebView.setLayoutParams(webParams);


        // Add both radio button and audio player to container
        container.addView(radioButton);
        container.addView(audioWebView);

        // Add container to radio group
        radioGroup.setPadding(15, 0, 0, 0);
        radioGroup.addView(container);
        // Only the button is added to the list, not its container, because
        // setupRadioButtonSelection works on buttons.
        radioButtons.add(radioButton);
    }

    /**
     * Gives each collected button a listener that records its answer and unchecks every other
     * collected button. Calling this again replaces the earlier listeners, since a button holds
     * only one checked-change listener.
     */
    private void setupRadioButtonSelection(List<RadioButton> radioButtons, List<Question> questions,
                                         int i, int questionNumber) {
        for (RadioButton rb : radioButtons) {
            rb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    int answerId = rb.getId();
                    // Passes the display number, as the radio group listener does.
                    addAttemptedQuestion(questions.get(i).getId().toString(), answerId, questionNumber, true, questions.get(i));
                    
                    // Uncheck other radio buttons
                    for (RadioButton otherRb : radioButtons) {
                        // Unchecking the other buttons fires their listeners with isChecked false,
                        // and those listeners then do nothing.
                        if (otherRb != buttonView) {
                            otherRb.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * position is the list position and questionNumber is the display number; they differ once
     * unnumbered items or grid rows come before this question.
     */
    private void addTextChangeListener(List<Question> questions, EditText editText, int position, int questionNumber) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // firstAnswerId stays 0 when the question has no answers. It is stored as the
                // answer only if the question has no entry yet.
                int firstAnswerId = 0;
                if (questions.get(position).getAnswers().size() > 0) {
                    firstAnswerId = questions.get(position).getAnswers().get(0).getId();
                }
                addAttemptedFeedback(questions.get(position).getId().toString(), s.toString().trim(), questionNumber, position, firstAnswerId);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Each box's key is "<question id>_<answer index>", for example 12_1. Several boxes can
     * therefore coexist in the map, and clearing one goes through the prefix check in
     * addAttemptedQuestion. Ticking and clearing both report the question's display number j.
     */
    private void checkboxViewCase(List<Question> questions, int i, int j, LinearLayout checkboxGroup) {
        for (int k = 0; k < questions.get(i).getAnswers().size(); k++) {
            String answerText = questions.get(i).getAnswers().get(k).getText();
            
            if (answerText.contains("<audio") || answerText.contains("&lt;audio")) {
                int answerId = questions.get(i).getAnswers().get(k).getId();
                handleAudioContentWithCheckbox(checkboxGroup, answerText, answerId, questions, i, k, j);
            } else {
                final int answerIndex = k;
                CheckBox checkBox = new CheckBox(getActivity());
                checkBox.setText(Html.fromHtml(answerText));
                checkBox.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                checkBox.setId(questions.get(i).getAnswers().get(k).getId());
                checkBox.setChecked(false);
                checkBox.setTypeface(custom_font);
                checkBox.setTextSize(18f);
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                        addAttemptedQuestion(questions.get(i).getId() + "_" + answerIndex, compoundButton.getId(), j, isChecked,
                                questions.get(i)));
                checkboxGroup.addView(checkBox);
            }
        }
    }

    /**
     * Uses the same key scheme as plain checkboxes, but the box has no label. The audio player
     * sits to its right in a horizontal container.
     */
    private void handleAudioContentWithCheckbox(LinearLayout checkboxGroup, String answerText,
                                             int answerId, List<Question> questions, int questionIndex, int answerIndex, int questionNumber) {
        // Create a container LinearLayout for checkbox and audio
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        container.setPadding(0, 10, 0, 10);

        // Create the checkbox without text
        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setId(answerId);
        checkBox.setChecked(false);
        checkBox.setTypeface(custom_font);
        checkBox.setTextSize(18f);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        
        // Small left padding
        checkBox.setPadding(10, 0, 0, 0);

        // Create audio WebView
        AudioWebViewHelper audioHelper = new AudioWebViewHelper(getActivity());
        WebView audioWebView = audioHelper.createAudioWebView(answerText);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        webParams.setMargins(10, 0, 0, 0);
        audioWebView.setLayoutParams(webParams);

        // Add checkbox listener
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                addAttemptedQuestion(questions.get(questionIndex).getId() + "_" + answerIndex, 
                        compoundButton.getId(), questionNumber, isChecked, questions.get(questionIndex)));

        // Add both checkbox and audio to container
        container.addView(checkBox);
        container.addView(audioWebView);

        // Add container to checkbox group
        checkboxGroup.addView(container);
    }

    /**
     * @param questions     : questions of the test
     * @param i             : current position index
     * @param j             : question number
     * @param commentLayout comment layout of the question item
     * @param gridContainer layout of the question item that receives the grid
     * @return position of the last question consumed by the grid
     */
    private int horizontalScrollingView(List<Question> questions, int i, int j, LinearLayout commentLayout,
                                        LinearLayout gridContainer) {
        // Builds a grid: a header of answer labels, then either one radio row for the header
        // question itself or one row per following group 8.0 item. Row titles go into
        // linearLayoutWithoutScroll and their radio groups into scrollingLayout, so the two
        // columns get a child and a divider per row in the same order. For the list [A of type 4,
        // R1, R2, B] it returns 2, and the caller continues at B.
        flag = 0;
        View view = getLayoutInflater().inflate(R.layout.take_test_horizontal_scrollview, null);
        LinearLayout scrollingLayout = view.findViewById(R.id.linear_layout);
        LinearLayout linearLayoutWithoutScroll = view.findViewById(R.id.linear_layout_without_scroll);
        LinearLayout horizontalHeaderLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        horizontalHeaderLayout.setBaselineAligned(false);
        horizontalHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalHeaderLayout.setLayoutParams(headerLayoutParams);
        int nextPosition = i + 1;
        if (nextPosition == questions.size() || !questions.get(nextPosition).getHasRows() || questions.get(nextPosition).getGroupIds().size() <= 0) {
            horizontalHeaderLayout.setPadding(0, 0, 0, 0);
        } else {
            horizontalHeaderLayout.setPadding(0, 0, 0, 0);
        }
        // Each header cell is a 360 px text view or an audio player, one per answer of the header
        // question. <p> tags are removed so fromHtml adds no paragraph spacing to the label.
        for (int l = 0; l < questions.get(i).getAnswers().size(); l++) {
            String answerText = questions.get(i).getAnswers().get(l).getText();
            
            if (answerText.contains("<audio") || answerText.contains("&lt;audio")) {
                // Handle audio content in header
                handleAudioContentInHeader(horizontalHeaderLayout, answerText);
            } else {
                // Handle regular text content
                TextView newTextView = new TextView(getActivity());
                answerText = answerText.replaceAll("<p>", "");
                answerText = answerText.replaceAll("</p>", "");
                newTextView.setText(Html.fromHtml(answerText));
                newTextView.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                newTextView.setTextSize(18f);
                newTextView.setWidth(360);
                newTextView.setPadding(30, 0, 30, 0);
                newTextView.setTypeface(custom_font);
                newTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerTextParams.gravity = Gravity.BOTTOM;
                newTextView.setLayoutParams(headerTextParams);
                horizontalHeaderLayout.addView(newTextView);
            }
        }

        scrollingLayout.addView(horizontalHeaderLayout);
        // The header question gets its own radio row only when the next item is not a grid row. It
        // is attached here only when it is the last question; otherwise the loop below attaches
        // it.
        if (nextPosition == questions.size() || !questions.get(nextPosition).getHasRows()
                || !questions.get(nextPosition).getGroupIds().contains(8.0)) {
            LinearLayout horizontalLinearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            horizontalLinearLayout.setPadding(0, 0, 0, 0);
            horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLinearLayout.setLayoutParams(layoutParams);
            RadioGroup radioGroup = new RadioGroup(getActivity());
            RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            radioGroupParams.gravity = Gravity.CENTER_HORIZONTAL;
            radioGroup.setLayoutParams(radioGroupParams);

            for (int m = 0; m < questions.get(i).getAnswers().size(); m++) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setId(questions.get(i).getAnswers().get(m).getId());
                radioButton.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.radio_button_selector));
                radioButton.setPadding(5, 0, 0, 0);
                radioButton.setTextSize(18f);
                radioButton.setTextColor(getActivity().getResources().getColor(R.color.carriers_edge_text_view_color));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTypeface(custom_font);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (m == 0) {
                    // Leading margin for the first cell
                    params.leftMargin = 160;
                }
                radioButton.setLayoutParams(params);
                radioButton.setMinWidth(360);
                radioGroup.addView(radioButton);
            }
            // A choice in this single row is recorded under the header question's id, with display
            // number j.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int selectedId = group.getCheckedRadioButtonId();
                addAttemptedQuestion(questions.get(i).getId().toString(), selectedId,
                        j, true, questions.get(i));
            });
            horizontalLinearLayout.addView(radioGroup);

            scrollingLayout.addView(horizontalLinearLayout);
            if (nextPosition == questions.size()) {
                gridContainer.addView(view);
            }
        }
        // firstRowPosition remembers where the rows start, so allMandatoryQuestionAnswered can
        // scan the whole run of rows.
        int firstRowPosition = -1;
        for (int k = i + 1; k < questions.size(); k++) {
            // A row needs hasRows, a non-empty group list and group 8.0. The first item that fails
            // this check ends the grid.
            if (questions.get(k).getHasRows() && questions.get(k).getGroupIds().size() > 0 && questions.get(k).getGroupIds().contains(8.0)) {


                final int rowPosition = k;
                if (firstRowPosition == -1) {
                    firstRowPosition = rowPosition;
                }
                final int finalFirstRowPosition = firstRowPosition;
                LinearLayout horizontalLinearLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLinearLayout.setLayoutParams(layoutParams);
                TextView textView = new TextView(getActivity());
                textView.setText(Html.fromHtml(questions.get(k).getText()));
                textView.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.carriers_edge_text_view_color));
                textView.setTextSize(18f);

                textView.setWidth(700);
                textView.setTypeface(custom_font_bold);
                horizontalLinearLayout.addView(textView);

                RadioGroup radioGroup = new RadioGroup(getActivity());
                // Keeps the radio row height in sync with the row title
                ViewTreeObserver rowTreeObserver = horizontalLinearLayout.getViewTreeObserver();
                if (rowTreeObserver.isAlive()) {
                    rowTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final int height = horizontalLinearLayout.getMeasuredHeight();
                            RadioGroup.LayoutParams rowGroupParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
                            rowGroupParams.gravity = Gravity.CENTER;
                            radioGroup.setLayoutParams(rowGroupParams);
                            // Each listener removes itself after its first layout pass, so the
                            // sizes are fixed once from the first measurement. Once the row is
                            // attached its listeners live on the window's observer, not on the one
                            // captured above.
                            if (horizontalLinearLayout.getViewTreeObserver().isAlive())
                                horizontalLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }

                // Row radio cells match the header cells: 360 px wide, with a 160 px margin before
                // the first cell. Their ids are the row's answer ids.
                for (int m = 0; m < questions.get(rowPosition).getAnswers().size(); m++)
                {

                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setId(questions.get(rowPosition).getAnswers().get(m).getId());
                    radioButton.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.radio_button_selector));
                    radioButton.setPadding(0, 10, 0, 0);

                    radioButton.setTextSize(18f);
                    radioButton.setTypeface(custom_font);
                    radioButton.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (m == 0) {
                        params.leftMargin = 160;
                    }
                    radioButton.setLayoutParams(params);
                    radioGroup.setGravity(14);
                    radioGroup.addView(radioButton);
                }


                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    int selectedId = group.getCheckedRadioButtonId();


                    // Marking the row as answered on the Question object is what
                    // allMandatoryQuestionAnswered reads.
                    questions.get(rowPosition).setAnswered(true);
                    // Every row's choice is recorded. The whole grid shares the header's display
                    // number j, so that number leaves the unanswered list only once every
                    // required row of this grid has an answer.
                    attemptedQuestionsMap.put(questions.get(rowPosition).getId().toString(), selectedId);
                    if (allMandatoryQuestionAnswered(questions, finalFirstRowPosition, rowPosition)) {
                        addAttemptedQuestion(questions.get(rowPosition).getId().toString(), selectedId,
                                j, true, questions.get(rowPosition));
                    }
                });
                // Once laid out, the header height becomes the top padding of the title column, so
                // the first title lines up with the first radio row under the header.
                ViewTreeObserver vto = horizontalHeaderLayout.getViewTreeObserver();

                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final int height = horizontalHeaderLayout.getMeasuredHeight();
                            linearLayoutWithoutScroll.setPadding(0, height, 0, 0);
                            if (vto.isAlive())
                                vto.removeOnGlobalLayoutListener(this);
                        }
                    });
                }
                scrollingLayout.addView(radioGroup);
                linearLayoutWithoutScroll.addView(horizontalLinearLayout);

                horizontalLinearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = horizontalLinearLayout.getMeasuredHeight();
                        int width = horizontalLinearLayout.getMeasuredWidth();
                    }
                });

                // Each row adds a 1 px divider to both columns, which keeps the two columns' child
                // counts in step.
                LinearLayout rowDivider = new LinearLayout(getActivity());
                rowDivider.setBackgroundColor(getResources().getColor(R.color.border_stroke));
                LinearLayout.LayoutParams rowDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 2f);
                rowDivider.setLayoutParams(rowDividerParams);
                scrollingLayout.addView(rowDivider);

                LinearLayout titleDivider = new LinearLayout(getActivity());
                titleDivider.setBackgroundColor(getResources().getColor(R.color.border_stroke));
                LinearLayout.LayoutParams titleDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 2f);
                titleDivider.setLayoutParams(titleDividerParams);
                linearLayoutWithoutScroll.addView(titleDivider);

                // The grid ends at the end of the list. The view is attached, the comment box is
                // shown if the last row has group 5.0, and this row is reported as consumed.
                if (rowPosition + 1 >= questions.size()) {
                    gridContainer.addView(view);
                    if (questions.get(rowPosition).getGroupIds().contains(5.0)) {
                        commentLayout.setVisibility(View.VISIBLE);
                    }

                    commentLayout.setPadding(-8, 10, 0, 0);
                    return rowPosition;
                }
            } else {// reached when the next question is not a row of this grid
                // A non-row item ends the grid and the position before it is returned. That is the
                // header itself when no rows followed.
                int previousPosition = k - 1;
                gridContainer.addView(view);
                if (questions.get(previousPosition).getGroupIds().contains(5.0)) {
                    commentLayout.setVisibility(View.VISIBLE);
                }
                commentLayout.setPadding(-8, 10, 0, 0);
                return previousPosition;
            }
        }
        // Reached only when the header is the last question, because every loop pass otherwise
        // returns.
        return i;
    }

    /**
     * Scans from the first row while items carry group 8.0, skips rows that also carry 7.0, and
     * returns false at the first unanswered row. With required rows R1 and R2 and only R1
     * answered, the result is false. If R2 carries 7.0, the result is true.
     */
    public boolean allMandatoryQuestionAnswered(List<Question> questions, int firstRowPosition, int rowPosition) {
        for (int k = firstRowPosition; k < questions.size(); k++) {
            if (questions.get(k).getGroupIds().contains(8.0)) {
                if (!questions.get(k).getGroupIds().contains(7.0)) {

                    if (!questions.get(k).isAnswered()) {
                        return false;
                    }

                }
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Cancels the alert chain, because its onFinish calls getString, which needs an attached
     * fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        removeTimer();
    }

    /**
     * Cancels the running alert timer, if any.
     */
    public void removeTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes a second call do nothing.
            countDownTimer = null;
        }
    }

    /**
     * A host that does not implement OnNavigateToExternalAppListener fails at attach time with a
     * RuntimeException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNavigateToExternalAppListener) {
            onNavigateToExternalAppListener = (OnNavigateToExternalAppListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnNavigateToExternalAppListener");
        }
    }

    /**
     * Callback the host must provide. onAttach keeps the reference in
     * onNavigateToExternalAppListener.
     */
    public interface OnNavigateToExternalAppListener {
        void onNavigate();
    }

    /**
     * Adds an audio player as a header cell. It is 360 px wide like the text cells and aligned to
     * the bottom in the same way.
     */
    private void handleAudioContentInHeader(LinearLayout horizontalHeaderLayout, String answerText) {
        // Create WebView for audio player in header
        AudioWebViewHelper audioHelper = new AudioWebViewHelper(getActivity());
        WebView audioWebView = audioHelper.createAudioWebView(answerText);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
            360, // Fixed width to match other headers
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        webParams.setMargins(30, 0, 30, 0);
        webParams.gravity = Gravity.BOTTOM;
        audioWebView.setLayoutParams(webParams);

        // Add the WebView to the header
        horizontalHeaderLayout.addView(audioWebView);
    }
}
