/*
 * Hosts a test or survey flow in one fragment container and picks the first fragment from the
 * intent extras course_id, test_type and link_type. A retake link opens RetakeSurveyFragment
 * first. When the shared view model reports a confirmed retake, the title is reset and the normal
 * start path runs. That path checks the local database for a stored entry for the course and shows
 * FailedSubmissionFragment if one is found, otherwise TakeTestFragment. Stopping the activity for
 * anything other than a configuration change or an announced launch sends the user to the home
 * screen.
 */
package com.rentatix.CE.components.TakeTest.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.TakeTest.fragment.FailedSubmissionFragment;
import com.rentatix.CE.components.TakeTest.fragment.QuestionLinkDetailFragment;
import com.rentatix.CE.components.TakeTest.fragment.RetakeSurveyFragment;
import com.rentatix.CE.components.TakeTest.fragment.TakeTestFragment;
import com.rentatix.CE.components.TakeTest.fragment.TakeTestResultFragment;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.SharedViewModel;
import com.rentatix.CE.helper.database.entity.TakeTest;
import com.rentatix.CE.helper.utils.Utility;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * Activity to start the Test. It can be Test or Survey, depending on the extras
 * sent from the previous screen: course_id, test_type and link_type.
 * Conditions are applied according to the extra send from previous screen.
 */

public class TakeTestActivity extends BaseActivity implements TakeTestFragment.OnNavigateToExternalAppListener {
    /**
     * Course id as text from the intent; checkingTestIdInDb parses it with Integer.parseInt, so
     * when not null it must hold an integer or the main thread throws.
     */
    public String courseId;
    private RelativeLayout mainView;
    public RelativeLayout noInternetView;
    public TextView noInternetText;
    /**
     * Stays -1 when the extra is absent; the code branches only on 2 and 3 to choose test or
     * survey titles and the retake screen.
     */
    public int testType = -1;
    private String linkType;
    /**
     * Set just before this activity itself moves to another screen, so the onStop that follows
     * does not also redirect home; onStop clears it again.
     */
    private boolean isLaunchingNewActivity = false;
    /**
     * Scoped to this activity; its retake status is what moves the flow from the retake screen
     * into the test.
     */
    SharedViewModel sharedViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_test_activity_layout);
        courseId = getIntent().getStringExtra("course_id");
        testType = getIntent().getIntExtra("test_type",
                -1);
        linkType = getIntent().getStringExtra("link_type");
        sharedViewModel= ViewModelProviders.of(this).get(SharedViewModel.class);
        // Runs after the extras are read because the title depends on testType and linkType;
        // initialization must precede any connectivity callback that touches the views.
        settingToolbar();
        initialization();
        // The observer is tied to this activity's lifecycle and acts only on true: type 2 gets the
        // take_test title, any other type take_survey, then takeTest starts.
        sharedViewModel.getRetakeStatus().observe(this, retakeConfirmed -> {
            if(retakeConfirmed){
                if(testType==2) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.take_test);
                }else {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.take_survey);
                }
                takeTest(); }
        });
        // Example: test_type 3 with link_type "retakeTest" shows RetakeSurveyFragment with
        // TestType 3, while test_type 3 with "takeTest" goes straight to takeTest; the null check
        // guards the equals call.
        if ((testType == 2 || testType == 3) &&
                linkType != null && linkType.equals("retakeTest")) {
            Fragment fragment = new RetakeSurveyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TestType", testType);
            fragment.setArguments(bundle);
            replaceFragment(getString(R.string.take_survey), fragment);
        } else {
            takeTest();
        }

    }

    /**
     * Method to open normal take test.
     * If @param{course id} has value then checking whether it is in database.
     * And if the test is present in database, then open the {@link FailedSubmissionFragment}
     * otherwise normal open test {@link TakeTestFragment}.
     */
    private void takeTest() {
        if (courseId != null) {
            checkingTestIdInDb();
        } else {
            replaceFragment(getString(R.string.take_test), new TakeTestFragment());
        }
    }

    private void checkingTestIdInDb() {
        // The database read runs off the main thread, and the fragment swap is sent back with
        // runOnUiThread because fragment transactions must run on the main thread.
        new Thread(() -> {
            final List<TakeTest> takeTestList = AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().load();
            runOnUiThread(() -> {
                boolean isPresent = false;
                for (TakeTest takeTest : takeTestList) {
                    // Compares against the parsed id, e.g. courseId "42" matches an entry whose
                    // course id is 42; an empty list leaves isPresent false and opens
                    // TakeTestFragment.
                    if (takeTest.getCourseId() == Integer.parseInt(courseId)) {
                        isPresent = true;
                        break;
                    }
                }
                if (isPresent) {
                    // Stops TakeTestFragment's timer before it is replaced; removeTimer checks the
                    // fragment type, so this does nothing when another fragment is showing.
                    removeTimer();
                    replaceFragment(getString(R.string.take_test), new FailedSubmissionFragment());
                } else {
                    replaceFragment(getString(R.string.take_test), new TakeTestFragment());
                }
            });
        }).start();
    }

    private void settingToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // Title precedence: type 3 with takeTest gives take_survey, type 3 with retakeTest gives
        // retake_survey, type 2 with retakeTest gives retake_test, and anything else, including a
        // missing link type, gives take_test.
        if (testType == 3 && linkType != null && linkType.equals("takeTest")) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.take_survey);
        } else if (testType == 3 && linkType != null && linkType.equals("retakeTest")) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.retake_survey);
        } else if (testType == 2 && linkType != null && linkType.equals("retakeTest")) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.retake_test);
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.take_test);
        }
        // When Utility.getTitleFromAPI() is true, the toolbar is hidden whatever title was set
        // above.
        if (Utility.getTitleFromAPI()) { Objects.requireNonNull(getSupportActionBar()).hide();}
    }

    public void replaceFragment(String title,Fragment fragment) {
        try {
            // commit throws IllegalStateException after the activity has saved its state, for
            // instance when the background database check finishes after onStop. The fallback
            // builds a new transaction and commits it anyway, accepting that the change may be
            // lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    public void addFragment(Fragment fragment) {
        try {
            // Adds on top of the current fragment and records it on the back stack so popping
            // returns to it, with the same state-loss fallback as replaceFragment.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the close item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing asks for confirmation only while TakeTestFragment hides its error. Otherwise it
        // behaves like back.
        if (item.getItemId() == R.id.close) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragment instanceof TakeTestFragment) {
                if (((TakeTestFragment) fragment).isErrorHidden()) {
                    // Touching outside the dialog or pressing back cannot dismiss it. Yes finishes
                    // the activity, and No calls cancel, which runs the cancel listener that only
                    // logs.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.app_name))
                            .setCancelable(false)
                            .setOnDismissListener(dialog -> {

                            })
                            .setOnCancelListener(dialog -> {
                                Log.e("Here ", "true");
                            })
                            .setMessage(getString(R.string.exit_test_msg))
                            .setPositiveButton(getString(R.string.yes), (dialog, which) -> finish())
                            .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.cancel()).create().show();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
        // Every item, close included, is still passed on to the superclass after any handling
        // above.
        return super.onOptionsItemSelected(item);
    }

    private void initialization() {
        // These lookups must run before mainView(), noInternetView() or getInternetStatus are
        // used, or those return and touch null views.
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        noInternetText = findViewById(R.id.no_internet_text);
    }

    /**
     * The main and no-internet views from this layout are handed to BaseActivity through these
     * overrides.
     */
    @Override
    public View mainView() {
        return mainView;
    }

    @Override
    public View noInternetView() {
        return noInternetView;
    }


    /**
     * Returns the name of the current screen, or null while the
     * test result is shown.
     */
    @Override
    public String childClassName() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TakeTestResultFragment) {
            return null;
        }
        return "Take_Test";
    }


    @Override
    public void getInternetStatus(boolean isConnected) {
        // Acts only while the no-internet view is visible and ignores isConnected: it stops the
        // timer, hides that view, shows FailedSubmissionFragment and reveals the main content
        // again.
        if (noInternetView.getVisibility() == View.VISIBLE) {
            removeTimer();
            noInternetView.setVisibility(View.GONE);
            replaceFragment(getString(R.string.take_test), new FailedSubmissionFragment());
            mainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMainViewVisibility(int visibilty) {
        mainView.setVisibility(visibilty);
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeScreenActivity forward and removes the
        // activities above it instead of stacking a new one. The flag is set first so the onStop
        // this launch causes does not launch home again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        isLaunchingNewActivity = true;
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving by other means, such as pressing Home or switching apps, sends the user to the
        // home screen. Rotation is exempt, as are launches marked through isLaunchingNewActivity
        // or onNavigate; resetting the flag lets the next stop be judged afresh.
        if (!isChangingConfigurations() && !isLaunchingNewActivity) {
            startHomeActivity();
        }
        isLaunchingNewActivity = false;
    }

    /**
     * Back asks for confirmation only while TakeTestFragment hides its error.
     * QuestionLinkDetailFragment is popped instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof TakeTestFragment) {
            if (((TakeTestFragment) fragment).isErrorHidden()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.app_name))
                        .setCancelable(false)
                        .setOnDismissListener(dialog -> {

                        })
                        .setOnCancelListener(dialog -> {
                            Log.e("Here ", "true");
                        })
                        .setMessage(getString(R.string.exit_test_msg))
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> finish())
                        .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.cancel()).create().show();
            } else {
                super.onBackPressed();
            }
        }else if (fragment instanceof QuestionLinkDetailFragment){
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Method to remove Timer running on {@link TakeTestFragment}
     * when change the fragment.
     */
    public void removeTimer() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if(fragment instanceof TakeTestFragment){
           ((TakeTestFragment)fragment).removeTimer();
        }
    }

    @Override
    public void onNavigate() {
        // Callback from TakeTestFragment's listener interface; marking the launch keeps the
        // following onStop from redirecting to the home screen.
        isLaunchingNewActivity=true;
    }
}
