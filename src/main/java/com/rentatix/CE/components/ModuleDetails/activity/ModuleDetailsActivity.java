/*
 * Hosts the module-details screens in one frame layout and, on each resume with a network
 * connection, picks what to show from the launch intent's extras. A nested PlayIconClick bundle is
 * routed by its linkType either to the test activity or to a review, event or module-start
 * fragment. Without that bundle, the whole extras go to a details fragment. Each fragment gets its
 * bundle as arguments and reads the api_parameters key declared here. The main and no-internet
 * layouts found in onCreate are returned to BaseActivity through its overrides.
 */
package com.rentatix.CE.components.ModuleDetails.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.Fragments.EventModuleFragment;
import com.rentatix.CE.components.ModuleDetails.Fragments.ModuleDetailsFragment;
import com.rentatix.CE.components.ModuleDetails.Fragments.ModuleStartFragment;
import com.rentatix.CE.components.ModuleDetails.Fragments.ReviewContentFragment;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NetworkHelper;

import java.util.Objects;

import timber.log.Timber;

public class ModuleDetailsActivity extends BaseActivity {
    public static String KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION = "KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION";

    private Context mContext;
    private RelativeLayout mainView, noInternetView;
    /**
     * Argument key shared with the fragments; ReviewContentFragment reads its request parameters
     * under it.
     */
    public static final String apiParameters = "api_parameters";
    public static final String textName = "text_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Kept as the context for the test-unavailable dialog that openTakeTest builds.
        mContext = this;
        setSupportActionBar(toolbar);

        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.close) {
            // The close menu item behaves exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String childClassName() {
        return null;
    }

    @Override
    public void getInternetStatus(boolean newStatus) {
    }

    @Override
    public View mainView() {
        // Null until onCreate has looked up the layout.
        return mainView;
    }

    @Override
    public View noInternetView() {
        return noInternetView;
    }

    @Override
    public void setMainViewVisibility(int visibilty) {
        mainView.setVisibility(visibilty);
    }

    //Handling all the click on the options button
    private void optionsTagClick(String linkType, Bundle bundle) {

        // Several link types share one target; an unknown linkType changes nothing and leaves
        // whatever fragment is already shown.
        switch (linkType) {
            case "saveTest":
            case "takeTest":
            case "pretest":
            case "Begin":
                // requireNonNull throws at once when the bundle has no parameters, before
                // openTakeTest tries to split them.
                openTakeTest(Objects.requireNonNull(bundle.getString(apiParameters)), linkType);// For opening the test screen
                break;
            case "review":
                //Review course content screen
                ReviewContentFragment reviewContentFragment = new ReviewContentFragment();
                replaceFragment(reviewContentFragment, bundle);
                break;
            case "event":
                //For Event screen and API calling
                EventModuleFragment eventModuleFragment = new EventModuleFragment();
                replaceFragment(eventModuleFragment, bundle);
                break;
            case "moduleStart":
            case "StartOver":
                ModuleStartFragment moduleStartFragment = new ModuleStartFragment();
                replaceFragment(moduleStartFragment, bundle);
                break;
            case "retakeTest":
                openTakeTest(bundle.getString(apiParameters), linkType);// For opening the test screen
                break;
            default:
                return;
        }
    }

    /**
     * Open test screen base on the parameters received
     *
     * @param parameters :- value of parameters
     */
    private void openTakeTest(String parameters, String linkType) {
        // A stored type of 2 blocks the test with a dialog, while a missing value reads as -1 and
        // lets the test open.
        int type = AppController.getAppComponent().getSharedPreferences().getInt("type", -1);
        if (type != 2) {
            Intent intent = new Intent(this, TakeTestActivity.class);

            // Parameters are read by position as ampersand-separated key=value pairs: the first
            // value becomes test_type and the second becomes course_id, so "a=3&b=45" gives 3 and
            // "45". Fewer than two pairs, a pair without '=', or a non-numeric first value throws.
            intent.putExtra("test_type", Integer.parseInt(parameters.split("&")[0].split("=")[1]));
            intent.putExtra("course_id", parameters.split("&")[1].split("=")[1]);
            intent.putExtra("link_type", linkType);
            startActivity(intent);
            // This screen holds nothing but the play icon's action, and it runs on every resume:
            // it closes, so back from the test goes Home instead of opening the test again.
            finish();
        } else {
            // The dialog only informs the user; OK dismisses it and the activity stays open.
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.app_name))
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> {
                    })
                    .setMessage(mContext.getString(R.string.test_unavailable))
                    .setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        }
    }


    private void replaceFragment(Fragment fragment, Bundle bundle) {
        try {

            // Arguments are attached before the transaction so the fragment can read them in
            // onCreateView.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
        } catch (Exception e) {
            // commit throws once the activity has saved its state; the fallback commits anyway,
            // and this change may be lost if the activity is later restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        Fragment fragment = null;
        // Without a connection, nothing is replaced on this resume.
        if(NetworkHelper.haveNetworkConnection(this)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Because this runs on every resume, coming back to the activity repeats the same
                // routing and replaces the fragment afresh.
                if (bundle.getBundle("PlayIconClick") != null) {
                    optionsTagClick(bundle.getBundle("PlayIconClick").getString("linkType"), bundle.getBundle("PlayIconClick"));

                } else {
                    fragment = new ModuleDetailsFragment();
                    replaceFragment(fragment, bundle);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ModuleDetailsActivity", "onPause");
    }

}
