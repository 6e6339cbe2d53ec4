/*
 * Shows the screen for an earlier submission that did not go through, and lets the user resend the
 * saved result or drop it and start over. The course id and test type come from the hosting
 * TakeTestActivity. For test type 3, the labels come from the saved failed-submission row when
 * Utility.getTitleFromAPI() is true, and from string resources otherwise. Database reads and
 * deletes run on new threads, which then post back to the UI thread to set text or replace the
 * fragment. Submit opens TakeTestResultFragment with the stored response; go-to-test deletes the
 * stored rows and opens a fresh TakeTestFragment.
 */
package com.rentatix.CE.components.TakeTest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.viewmodel.TakeTestViewModel;
import com.rentatix.CE.generics.fragment.BaseFragment;
import com.rentatix.CE.helper.database.entity.FailedSubmission;
import com.rentatix.CE.helper.database.entity.TakeTest;
import com.rentatix.CE.helper.utils.Utility;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

import static java.util.Objects.requireNonNull;

public class FailedSubmissionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept as a field so the worker thread in setFailedSubmissionDataFromLocalDb can post to it.
     */
    private View rootView;
    /**
     * Copied from the activity when the view is created; onClick parses it as an int, so it must
     * hold digits when submit is pressed.
     */
    private String courseId;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.take_test_failed_submission_layout, container, false);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        rootView.findViewById(R.id.go_to_test).setOnClickListener(this);
        courseId = ((TakeTestActivity) requireNonNull(getActivity())).courseId;
        // Only test type 3 sets the labels here; for other types the layout's own text stays.
        if (((TakeTestActivity) requireNonNull(getActivity())).testType==3) {
            if (Utility.getTitleFromAPI()) {
                setFailedSubmissionDataFromLocalDb();
            } else {
                setFailedSubmissionData(getString(R.string.failed_submission_survey_results_found), getString(R.string.it_look_like_your_previous_attempt_to_submit_survey_was_unsuccessful), getString(R.string.submit_previous_results), getString(R.string.go_to_survey));
            }
        }
    return rootView;}

    /**
     * The submit and go_to_test views are cast to TextView, so the layout must give them a
     * TextView type or subclass.
     */
    private void setFailedSubmissionData(String title, String description, String submitButtonText, String goToButtonText) {
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        ((TextView) rootView.findViewById(R.id.description)).setText(description);
        ((TextView) rootView.findViewById(R.id.submit)).setText(submitButtonText);
        ((TextView) rootView.findViewById(R.id.go_to_test)).setText(goToButtonText);
    }

    private void setFailedSubmissionDataFromLocalDb() {
        new Thread(() -> {
            // The lookup by course id runs on this worker thread; the labels are then set through
            // rootView.post.
            FailedSubmission failedSubmission= AppController.getAppComponent().getCarrierEdgeDatabase().failedSubmissionDao().getFailedSubmission(courseId);
            // Views may only be updated on the UI thread
            if (failedSubmission!=null && failedSubmission.getFailedTitle()!=null && failedSubmission.getFailedBody()!=null && failedSubmission.getSubmitButton()!=null && failedSubmission.getGoToButton()!=null)
            {
                // Saved labels are used only when all four are non-null; if any one is missing,
                // all four fall back to the survey resources, so the two sources are never mixed.
                rootView.post(() -> setFailedSubmissionData(failedSubmission.getFailedTitle(), failedSubmission.getFailedBody(), failedSubmission.getSubmitButton(), failedSubmission.getGoToButton()));
            }
            else
            {
                rootView.post(() -> setFailedSubmissionData(getString(R.string.failed_submission_survey_results_found), getString(R.string.it_look_like_your_previous_attempt_to_submit_survey_was_unsuccessful), getString(R.string.submit_previous_results), getString(R.string.go_to_survey)));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.submit:
                new Thread(() -> {
                    // Every stored test is loaded on the worker thread, and the list is filtered
                    // on the UI thread.
                    List<TakeTest> takeTestList = AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().load();
                    requireNonNull(getActivity()).runOnUiThread(() -> {
                        for (TakeTest takeTest : takeTestList) {
                            // For example, courseId "42" matches a row whose course id is 42; the
                            // first match opens the result screen, and the break stops the loop so
                            // only one replacement happens.
                            if (takeTest.getCourseId() == Integer.parseInt(courseId)) {
                                TakeTestViewModel model = ViewModelProviders.of(requireNonNull(getActivity())).get(TakeTestViewModel.class);
                                Fragment fragment = new TakeTestResultFragment();

                                Bundle bundle = new Bundle();
                                try {
                                    // Gson turns the saved response JSON into a HashMap; if
                                    // parsing fails, the bundle stays empty and the result
                                    // fragment opens anyway.
                                    HashMap<String, Object> data = new Gson().fromJson(takeTest.getResponse(), HashMap.class);
                                    bundle.putSerializable("sendingData", data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Timber.e(e,e.getLocalizedMessage());
                                }
                                fragment.setArguments(bundle);
                                ((TakeTestActivity) requireNonNull(getActivity())).replaceFragment(getString(R.string.take_test), fragment);
                                break;
                            }
                        }
                    });
                }).start();
                // onClick returns at once, and the work finishes on the thread.
                break;
            case R.id.go_to_test:
                new Thread(() -> {
                    // This local courseId is read from the activity again and hides the field of
                    // the same name.
                    String courseId = ((TakeTestActivity) requireNonNull(getActivity())).courseId;
                    if (courseId != null) {
                        // Both deletes finish on this thread before the switch to the new test
                        // screen is posted.
                        AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().deleteTest(courseId);
                        AppController.getAppComponent().getCarrierEdgeDatabase().failedSubmissionDao().deleteFailedSubmission(courseId);
                    }
                    requireNonNull(getActivity()).runOnUiThread(() -> ((TakeTestActivity) requireNonNull(getActivity())).replaceFragment(getString(R.string.take_test), new TakeTestFragment()));
                }).start();
                break;
        }
}}
