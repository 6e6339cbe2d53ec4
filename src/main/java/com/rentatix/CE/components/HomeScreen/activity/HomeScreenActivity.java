/*
 * Shows the signed-in user's training plans and upcoming events in a single RecyclerView, backed
 * by three ViewModels for home data, events and logout. onCreate wires the views, drawer and retry
 * holder, then either logs out at once (KEY_LOG_OUT) or registers the push token, shows any push
 * message and loads data. Loading is sequential: plans first, then events, and only then is the
 * adapter refreshed. onNewIntent reuses the same two paths, logout or reload. Module clicks ask
 * the home ViewModel whether identity confirmation is needed before opening ModuleDetailsActivity.
 */
package com.rentatix.CE.components.HomeScreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.adapter.HomeTrainingAdapter;
import com.rentatix.CE.components.HomeScreen.model.Module;
import com.rentatix.CE.components.HomeScreen.model.TrainingPlan;
import com.rentatix.CE.components.HomeScreen.model.UpcomingEvent;
import com.rentatix.CE.components.HomeScreen.viewmodel.HomeScreenViewModel;
import com.rentatix.CE.components.HomeScreen.viewmodel.UpcomingEventViewModel;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.Support.activity.AboutActivity;
import com.rentatix.CE.components.Support.activity.PrivacyActivity;
import com.rentatix.CE.components.Support.activity.ProfileActivity;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.Support.viewmodel.LogoutViewModal;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.enums.Languages;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.OnModuleClickListener;
import com.rentatix.CE.helper.utils.AlertDialogs;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.model.MainAction;
import com.rentatix.CE.service.retrofit.fcm.FCMHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen every sign-in lands on: the user's training plans with their modules, the upcoming
 * events strip, and the drawer to profile, support, privacy, about, language and logout.
 */
public class HomeScreenActivity extends BaseActivity implements OnModuleClickListener {

    /**
     * An intent carrying this extra as true logs the user out, e.g. when the identity
     * confirmation is declined.
     */
    public static final String KEY_LOG_OUT = "KEY_LOG_OUT";
    /**
     * Intent extra carrying a push message text, shown as an alert when the screen is created.
     */
    private static final String FCM_MESSAGE_KEY = "FCM_MESSAGE_KEY";

    private DrawerLayout drawerLayout;
    private View mainView, noInternetView;
    private ProgressBar progressBar;
    private TextView noDataView;
    private HomeTrainingAdapter homeTrainingAdapter;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private HomeScreenViewModel homeScreenViewModel;
    private UpcomingEventViewModel upcomingEventViewModel;
    private LogoutViewModal logoutViewModal;
    /**
     * Final because the adapter was handed this same list; it is cleared and refilled in place so
     * the adapter's reference stays current, whereas upcomingEvents is replaced and passed again
     * through notifyData.
     */
    private final List<TrainingPlan> trainingPlans = new ArrayList<>();
    private List<UpcomingEvent> upcomingEvents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        progressBar = findViewById(R.id.main_progress_bar);
        noDataView = findViewById(R.id.no_data_view);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The drawer is closed before dispatching, and the handler's boolean becomes the
        // listener's result, so unhandled ids return false.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawer(GravityCompat.END);
            return onMenuItemSelected(item.getItemId());
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the context and the module click listener the adapter calls back
        // into.
        homeTrainingAdapter = new HomeTrainingAdapter(this, trainingPlans, upcomingEvents, this);
        recyclerView.setAdapter(homeTrainingAdapter);

        nonAvailabilityHolder = new NonAvailabilityHolder(this, findViewById(android.R.id.content));
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry hides the error holder and reruns the whole plans-then-events load.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            nonAvailabilityHolder.hide();
            gettingHomeScreenData();
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), v -> nonAvailabilityHolder.hide());

        homeScreenViewModel = ViewModelProviders.of(this).get(HomeScreenViewModel.class);
        upcomingEventViewModel = ViewModelProviders.of(this).get(UpcomingEventViewModel.class);
        logoutViewModal = ViewModelProviders.of(this).get(LogoutViewModal.class);
        // Boolean.TRUE.equals treats a null loading value as not loading, so the bar is hidden.
        homeScreenViewModel.getIsLoading().observe(this, loading ->
                progressBar.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));

        // Checked after the ViewModels and progress bar exist, because logout uses both; the
        // return skips token registration and data loading for a session that is ending.
        if (getIntent().getBooleanExtra(KEY_LOG_OUT, false)) {
            logout();
            return;
        }
        registerPushToken();
        String fcmMessage = getIntent().getStringExtra(FCM_MESSAGE_KEY);
        if (fcmMessage != null) {
            showFCMAlert(fcmMessage);
        }
        gettingHomeScreenData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new extras rather than
        // the ones the activity was first started with.
        setIntent(intent);
        if (intent.getBooleanExtra(KEY_LOG_OUT, false)) {
            logout();
        } else {
            // Screens return here with CLEAR_TOP | SINGLE_TOP after a module or test: show the new statuses.
            gettingHomeScreenData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An app-side password change that arrived on another screen is shown once back here.
        if (showAlert) {
            // The flag is cleared before the alert is shown, so a later resume does not show the
            // same message again; showAlert and alertMessage are inherited fields.
            showAlert = false;
            showFCMAlert(alertMessage);
        }
    }

    /**
     * The push token is registered with the server each time a signed-in session lands here.
     */
    private void registerPushToken() {
        FCMHandler.enableFCM();
        // A failed token task is ignored without retry. An already stored token is kept, and only
        // a missing one is replaced by the new result; the server is always sent the stored value.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            if (Utility.getFcmToken() == null) {
                Utility.setFcmToken(task.getResult());
            }
            logoutViewModal.fcmRegistration(Utility.getFcmToken());
        });
    }

    /**
     * Loads the training plans, then the upcoming events, and shows both in one list.
     */
    public void gettingHomeScreenData() {
        // The bar is shown here and hidden only on failure or once events arrive, so it spans both
        // requests; each call adds observers bound to this activity's lifecycle.
        progressBar.setVisibility(View.VISIBLE);
        homeScreenViewModel.getHomeData().observe(this, homeScreenData -> {
            // Null home data means the request failed; the holder is shown only when the base
            // class has an error message to display.
            if (homeScreenData == null) {
                progressBar.setVisibility(View.GONE);
                String errorMessage = getErrorMessage();
                if (errorMessage != null) {
                    nonAvailabilityHolder.show(errorMessage);
                }
                return;
            }
            trainingPlans.clear();
            // A response without trainingPlans leaves the list empty instead of failing.
            if (homeScreenData.getTrainingPlans() != null) {
                trainingPlans.addAll(homeScreenData.getTrainingPlans());
            }
            // Events are requested only after plans arrive, so the adapter is never refreshed with
            // plans alone.
            upcomingEventViewModel.getUpcomingEventsData().observe(this, events -> {
                progressBar.setVisibility(View.GONE);
                // A null events result becomes an empty list, so the emptiness check below cannot
                // throw. For example, zero plans and null events show the no-data view.
                upcomingEvents = events == null ? new ArrayList<>() : events;
                homeTrainingAdapter.notifyData(trainingPlans, upcomingEvents);
                noDataView.setVisibility(trainingPlans.isEmpty() && upcomingEvents.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's settings icon opens the drawer on the END side, the same side the
        // navigation listener closes.
        if (item.getItemId() == R.id.setting_icon) {
            drawerLayout.openDrawer(GravityCompat.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean onMenuItemSelected(int id) {
        if (id == R.id.profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.support) {
            startActivity(new Intent(this, SupportActivity.class));
        } else if (id == R.id.privacy) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.language) {
            showLanguageMenu();
        } else if (id == R.id.logout) {
            logout();
        } else {
            // Ids not handled here return false, so the navigation view does not treat the item as
            // handled.
            return false;
        }
        return true;
    }

    private void showLanguageMenu() {
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.toolbar));
        popupMenu.getMenuInflater().inflate(R.menu.language_manu_view, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.english) {
                changeLanguage(Languages.ENGLISH.getShortNameLowercased());
            } else if (id == R.id.francis) {
                changeLanguage(Languages.FRENCH.getShortNameLowercased());
            } else if (id == R.id.spanish) {
                changeLanguage(Languages.SPANISH.getShortNameLowercased());
            }
            return true;
        });
        popupMenu.show();
    }

    private void changeLanguage(String language) {
        // Choosing the language already selected does nothing; otherwise the choice is saved
        // before recreate() so the rebuilt activity loads its strings in the new language.
        if (!language.equals(Utility.getSelectedLanguage())) {
            Utility.setSelectedLanguage(language);
            recreate();
        }
    }

    /**
     * Unregisters the push token, clears the database and returns to sign-in.
     */
    private void logout() {
        progressBar.setVisibility(View.VISIBLE);
        // The stored push token is passed so the server can drop it along with the session.
        logoutViewModal.logout(Utility.getFcmToken(), success -> {
            progressBar.setVisibility(View.GONE);
            // On failure the user stays signed in on this screen and sees an error alert.
            if (!success) {
                Utility.showingAlertWithButtons(getString(R.string.sorry_there_was_an_error), this, false);
                return;
            }
            // The app component is released before moving to sign-in, so a fresh one is built for
            // the next session.
            AppController.releaseAppComponent();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_logout", true);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
            // cannot return to this signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onClickModuleTitle(Module module, int type) {
        // The clicked row's type is saved to shared preferences before the details screen opens.
        AppController.getAppComponent().getSharedPreferences().edit().putInt("type", type).apply();
        // The details screen itself receives the confirmation flag and acts on it.
        homeScreenViewModel.shouldShowIdentityConfirmation(module, show -> {
            Intent intent = new Intent(this, ModuleDetailsActivity.class);
            intent.putExtra("courseId", module.getCourseId());
            intent.putExtra(ModuleDetailsActivity.KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION, show);
            startActivity(intent);
        });
    }

    @Override
    public void onClickPlayIcon(Module module) {
        // Uses the first main action, the same entry Module.shouldHidePlayButton inspects; get(0)
        // throws on a module whose mainActions is null or empty.
        MainAction mainAction = module.getMainActions().get(0);
        Bundle playIconClick = new Bundle();
        playIconClick.putString("linkType", mainAction.getLinkType());
        playIconClick.putString(ModuleDetailsActivity.apiParameters, mainAction.getParams());
        playIconClick.putString(ModuleDetailsActivity.textName, mainAction.getText());
        Intent intent = new Intent(this, ModuleDetailsActivity.class);
        intent.putExtra("PlayIconClick", playIconClick);
        // The intent is built before the asynchronous check. When confirmation is required,
        // confirming opens the module and declining logs the user out.
        homeScreenViewModel.shouldShowIdentityConfirmation(module, show -> {
            if (show) {
                AlertDialogs.showIdentityConfirmationDialog(this, () -> startActivity(intent), this::logout);
            } else {
                startActivity(intent);
            }
        });
    }

    @Override
    public View mainView() {
        return mainView;
    }

    @Override
    public View noInternetView() {
        return noInternetView;
    }

    @Override
    public void setMainViewVisibility(int visibility) {
        mainView.setVisibility(visibility);
    }

    @Override
    public String childClassName() {
        // Returns null, leaving the base class without a child class name for this screen.
        return null;
    }

    @Override
    public void getInternetStatus(boolean isNetAvailable) {
    }
}
