/*
 * Asks the user whether to retake a test or a survey, building the message from the activity's
 * test type and the data fetched through TakeTestViewModel. If loading fails, a
 * NonAvailabilityHolder offers retry, which shows the spinner and fetches again, or cancel, which
 * goes to the home screen. When Utility.getTitleFromAPI() is true, the yes and no buttons stay
 * hidden until data arrives and then take server labels where they are set; otherwise the resource
 * labels show at once. Yes sets the retake status on the activity-scoped SharedViewModel, and No
 * goes back.
 */
package com.rentatix.CE.components.TakeTest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.components.TakeTest.model.TakeTestData;
import com.rentatix.CE.components.TakeTest.viewmodel.TakeTestViewModel;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.SharedViewModel;
import com.rentatix.CE.helper.utils.Utility;

import java.util.Objects;

public class RetakeSurveyFragment extends Fragment implements View.OnClickListener {
    private NonAvailabilityHolder nonAvailabilityHolder;
    private SharedViewModel sharedViewModel;
    private TextView cancel_text, submit_text, heading;
    private ProgressBar progressBar;

    private TakeTestViewModel takeTestViewModel;
    /**
     * Holds the latest non-null result from the observer.
     */
    private TakeTestData takeTestData;
    private LinearLayout mainView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retake_survey, container, false);


        cancel_text = view.findViewById(R.id.cancel_text);
        submit_text = view.findViewById(R.id.submit_text);
        heading = view.findViewById(R.id.textview_heading);
        mainView = view.findViewById(R.id.main_view);
        progressBar = view.findViewById(R.id.progress_bar);



        // The view model is scoped to the activity, so other fragments of the same activity that
        // ask for this class get the same instance.
        takeTestViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(TakeTestViewModel.class);

        int testType = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            testType = bundle.getInt("TestType", 0);
        }

        // The holder is built before the first fetch so that a failed result has a view to show.
        settingHolder(view);
        gettingTakeTestData();
        if(Utility.getTitleFromAPI()){
            cancel_text.setVisibility(View.GONE);
            submit_text.setVisibility(View.GONE);
        }else{
            cancel_text.setVisibility(View.VISIBLE);
            submit_text.setVisibility(View.VISIBLE);
            cancel_text.setText(getString(R.string.no));
            submit_text.setText(getString(R.string.yes));
        }

        cancel_text.setOnClickListener(this);
        submit_text.setOnClickListener(this);
        // Scoped to the activity like the test view model, so the retake status set here is
        // visible to anything else in the activity that reads this class.
        sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        return view;
    }

    private void settingHolder(View view) {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows the spinner, hides the holder and runs the fetch again.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            gettingTakeTestData();
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), v -> {
            Utility.navigateToHomeScreen(getContext());
        });
    }

    private void gettingTakeTestData() {
        // Type and course id are read from the host every time, so the host must be a
        // TakeTestActivity.
        int testType = ((TakeTestActivity) Objects.requireNonNull(getActivity())).testType;
        String courseId = ((TakeTestActivity) getActivity()).courseId;
        // The observer is tied to this fragment's view, so it ends with the view. The true flag is
        // passed through to the view model as is.
        takeTestViewModel.getTakeTestDataResults(testType, courseId, true).observe(getViewLifecycleOwner(), takeTestData -> {
            // A null result is the failure case: the spinner is hidden and the holder's retry view
            // is shown.
            if (takeTestData != null) {
                this.takeTestData = takeTestData;
                if (Utility.getTitleFromAPI()) {
                    // The action bar takes the server title only in API-title mode, for data of
                    // test type 2, and only when that title is set.
                    if (takeTestData.getTestType() == 2) {
                        if (takeTestData.getPageStrings().getRetakeTestTitle() != null) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(takeTestData.getPageStrings().getRetakeTestTitle());
                        }
                    }

                    // In API-title mode the buttons appear only now; a null server label leaves
                    // the layout's own text.
                    cancel_text.setVisibility(View.VISIBLE);
                    submit_text.setVisibility(View.VISIBLE);

                    if (takeTestData.getPageStrings().getLabelno() != null)
                        cancel_text.setText(takeTestData.getPageStrings().getLabelno());
                    if (takeTestData.getPageStrings().getLabelyes() != null)
                        submit_text.setText(takeTestData.getPageStrings().getLabelyes());

                }
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();

                // The message is built from an opening part, an optional limit part and a closing
                // part, in that order.
                StringBuffer stringBuffer = new StringBuffer();
                // This testType is the activity's value read above, not the one from the fragment
                // arguments.
                if (testType == 2) {
                    if (Utility.getTitleFromAPI() && takeTestData.getPageStrings().getRetakeTestMessage1() != null) {
                        stringBuffer.append(takeTestData.getPageStrings().getRetakeTestMessage1());
                    } else {
                        stringBuffer.append(getString(R.string.retake_test_message1));
                    }
                    // The limit part is added only when both counts are present and above zero.
                    if (takeTestData.getNumAttempts() !=null && takeTestData.getRepeatNumber() !=null && takeTestData.getNumAttempts() > 0 && takeTestData.getRepeatNumber() > 0) {
                        String retakeTestMessage = getString(R.string.retake_test_message2);
                        if(Utility.getTitleFromAPI() && takeTestData.getPageStrings().getRetakeTestMessage2()!=null){
                            retakeTestMessage = takeTestData.getPageStrings().getRetakeTestMessage2();
                        }
                        // For example, with repeat number 3 and 1 attempt, "%%LIMIT%%" becomes "3"
                        // and "%%ATTEMPTS%%" becomes "1".
                        stringBuffer.append(retakeTestMessage.replace("%%LIMIT%%",takeTestData.getRepeatNumber()+"").replace("%%ATTEMPTS%%",takeTestData.getNumAttempts()+""));
                    }
                } else{
                    // Every type other than 2 uses the survey strings for the first two parts.
                    if (Utility.getTitleFromAPI() && takeTestData.getPageStrings().getRetakeSurveyMessage1() != null) {
                        stringBuffer.append(takeTestData.getPageStrings().getRetakeSurveyMessage1());
                    } else {
                        stringBuffer.append(getString(R.string.retail_survay_Sting1));
                    }
                    if (takeTestData.getNumAttempts() !=null && takeTestData.getRepeatNumber() !=null && takeTestData.getNumAttempts() > 0 && takeTestData.getRepeatNumber() > 0) {
                        String retakeTestMessage = getString(R.string.retail_survay_Sting2);
                        if(Utility.getTitleFromAPI() && takeTestData.getPageStrings().getRetakeSurveyMessage2()!=null){
                            retakeTestMessage = takeTestData.getPageStrings().getRetakeSurveyMessage2();
                        }
                        stringBuffer.append(retakeTestMessage.replace("%%LIMIT%%",takeTestData.getRepeatNumber()+"").replace("%%ATTEMPTS%%",takeTestData.getNumAttempts()+""));
                    }
                }

                // The closing part uses the test's third message for both tests and surveys.
                if (Utility.getTitleFromAPI() && takeTestData.getPageStrings().getRetakeTestMessage3() != null) {
                    stringBuffer.append(takeTestData.getPageStrings().getRetakeTestMessage3());
                } else {
                    stringBuffer.append(getString(R.string.retake_test_message3));
                }
                heading.setText(stringBuffer);

                // On success the spinner and the holder are hidden, and the main content is shown.
                progressBar.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                nonAvailabilityHolder.hide();
            } else {
                progressBar.setVisibility(View.GONE);
                nonAvailabilityHolder.getRoot().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_text:
                // No only goes back, as a Back press would.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.submit_text:
                // Yes only sets the shared retake flag; this fragment takes no further step
                // itself.
                sharedViewModel.setRetakeStatus(true);
                break;
        }
    }
}
