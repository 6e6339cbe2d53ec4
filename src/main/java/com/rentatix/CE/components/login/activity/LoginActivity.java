/*
 * Runs the sign-in screen: it reads an auth-error flag from the launching intent, binds the views,
 * asks for notification permission, stores an FCM token and a remote network-log flag, and checks
 * for an immediate Play update. On a worker thread it then picks one route: an SSO user from a
 * content provider (authorization code, then token exchange), a user already stored in the
 * database, a device-model lookup, or the manual form. Manual and device logins send a JSON
 * username and password to LoginViewModel.getUsers and observe a pair of user and server code;
 * success opens HomeScreenActivity, failure shows a dialog. The language spinner and balloon
 * dropdown save a language and restart this activity. initialization must run before the flow
 * starts, because every branch of the flow touches the views it binds.
 */
package com.rentatix.CE.components.login.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.Support.activity.SupportActivity;
import com.rentatix.CE.components.login.model.AliasTypeId;
import com.rentatix.CE.components.login.model.IsaacUser;
import com.rentatix.CE.components.login.model.SsoUserDetails;
import com.rentatix.CE.components.login.viewmodel.LoginViewModel;
import com.rentatix.CE.enums.Languages;
import com.rentatix.CE.enums.ServerCodes;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.helper.manager.OAuthManager;
import com.rentatix.CE.helper.manager.TokenRefreshScheduler;
import com.rentatix.CE.helper.manager.TokenStorage;
import com.rentatix.CE.helper.utils.StringUtils;
import com.rentatix.CE.helper.utils.Utility;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.dorrora.twenty20.sdk.deviceprofile.DeviceProfileManager;
import com.dorrora.twenty20.sdk.deviceprofile.OrganizationProfile;
import com.dorrora.twenty20.sdk.driver.DriverProfileManager;
import com.dorrora.twenty20.sdk.driver.Drivers;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Supplies its form and no-internet layouts to BaseActivity, and decides between automatic and
 * manual sign-in before the form is shown.
 */
public class LoginActivity extends BaseActivity {
    /* ------------------------------------------------------
    ==================   Static Variables ===================
    ------------------------------------------------------ */
    private static final String TAG = "LoginActivity";
    /**
     * Serves as the JSON key for the login body, and as the shared-preference key that setUsername
     * writes.
     */
    private static final String USERNAME = "username";
    /**
     * JSON key for the password in the login body that onClickLogin and getZonarInfo build.
     */
    private static final String PASSWORD = "password";
    /**
     * Extra set to true on the SupportActivity intent opened from the forgot-password link.
     */
    private static final String FROM_LOGIN = "from_login";
    /**
     * Preference key whose string set deleteUserDB overwrites with null.
     */
    private static final String COOKIES_DATA = "cookies_data";
    /**
     * Boolean extra; when it is true and no stored user exists, the flow stops at the form and
     * skips the device lookup.
     */
    private static final String FROM_LOGOUT = "from_logout";
    /**
     * Boolean extra read into isAuthError in onCreate.
     */
    private static final String ERROR = "error";
    /**
     * Compared with Build.MODEL using equals, so the match is exact and case-sensitive.
     */
    private static final String ZONAR_CONNECT = "Zonar Connect";
    /**
     * Extra read from the launching intent in startHomeScreen and passed on as FCM_MESSAGE_KEY.
     */
    private static final String EXTRA_VALUE = "value1";
    /**
     * Content URI that fetchIsaacUser queries for the SSO user's columns.
     */
    private static final String ISAAC_CONTENT_PROVIDER = "content://com.isaac.onthego.SecurityProvider/securityinfos";

    /* ------------------------------------------------------
    ==================   Member Variables ===================
    ------------------------------------------------------ */
    private EditText usernameEditText;
    /**
     * Holds the password typed by the user, or filled in by getZonarInfo; cleared by loginManually
     * and after a ZONAR 401.
     */
    private TextInputEditText passwordEditText;
    private Button loginButton;
    private TextView forgetPassword;
    /**
     * Small progress bar that replaces the login button while a login request is pending;
     * mainProgressBar covers the whole screen instead.
     */
    private ProgressBar progressBar;
    /**
     * mainView holds the login form, which stays hidden while the automatic flow decides;
     * noInternetView is handed to BaseActivity.
     */
    private RelativeLayout mainView, noInternetView;
    private Context mContext;
    /**
     * Full-screen loading indicator; showLoading and loginManually hide it once the form is to be
     * shown.
     */
    private ProgressBar mainProgressBar;
    /**
     * Stays null until the language dropdown first opens; showDropdown reuses the reference to
     * close an open balloon.
     */
    private Balloon balloon;
    /**
     * Holds the value1 extra, filled only in startHomeScreen, just before it is forwarded.
     */
    String fcmMessage;
    private LoginViewModel loginViewModel;
    /**
     * True when the activity was launched with the error extra. It routes to the form whenever no
     * SSO user exists, and it stops loginManually from resetting the alias type.
     */
    private boolean isAuthError = false;
    /**
     * Counts spinner callbacks so that the first one is ignored; the spinner reports a selection
     * on its own once the adapter is set.
     */
    private int spinnerSelectionCount = 0;
    /**
     * Selected language code, resolved from Utility in initialization; languageListener compares
     * taps against it.
     */
    private String languageToLoad;
    /**
     * Full language names; index 0, 1 and 2 match languages_short and the spinner positions.
     */
    final String[] languages = {
            Languages.ENGLISH.getLanguageName(),
            Languages.FRENCH.getLanguageName(),
            Languages.SPANISH.getLanguageName()};
    /**
     * Short codes shown in the spinner and the dropdown heading, in the same order as languages.
     */
    final String[] languages_short = {
            Languages.ENGLISH.getShortName(),
            Languages.FRENCH.getShortName(),
            Languages.SPANISH.getShortName()};
    /**
     * The arrow next to the language heading; both the heading and the arrow anchor the balloon on
     * it.
     */
    private View dropDownArrow;
    /**
     * Shows the service-unavailable panel, with a retry button and a cancel button wired in
     * initialization.
     */
    private NonAvailabilityHolder nonAvailabilityHolder;

    /* ------------------------------------------------------
    ==================  Getters and Setters =================
    ------------------------------------------------------ */

    @Override
    public String childClassName() {
        // Returns null, so this screen reports no child class name to BaseActivity.
        return null;
    }

    @Override
    public View mainView() {
        // Gives BaseActivity the form layout to show or hide.
        return mainView;
    }

    @Override
    public View noInternetView() {
        // Gives BaseActivity the layout it shows when there is no connection.
        return noInternetView;
    }

    /**
     * Left empty, so connectivity changes trigger nothing here; the flow goes on whatever the
     * status.
     */
    @Override
    public void getInternetStatus(boolean isConnectedToInternet) {
    }

    @Override
    public void setMainViewVisibility(int visibility) {
        // Hiding is always applied, but a request to show the form is ignored unless the
        // no-internet view is visible; for example, VISIBLE while noInternetView is GONE leaves
        // mainView as it is, so the form stays hidden until the login flow decides.
        if (noInternetView.getVisibility() == View.VISIBLE || visibility == View.GONE)
            mainView.setVisibility(visibility);
    }

    /* ------------------------------------------------------
    ==================   Override Methods ===================
    ------------------------------------------------------ */

    /**
     * Here in the Login Activity, it checks the "isaac security table" through content provider, then an existing login, and otherwise takes the user to manual login...
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Null is checked here, but the extra is then read through getIntent() again, which
        // returns the same intent.
        Intent intent = getIntent();
        mContext = this;
        if (intent != null) {
            isAuthError = getIntent().getBooleanExtra(ERROR, false);
            Timber.e("Authentication error on LoginActivity = " + isAuthError);
        }

        // The view model has to exist before gettingUserDetails can be reached from the flow or
        // from a click.
        setupVMs();
        // Binds every view before the login flow starts, because the flow's UI-thread callbacks
        // write to these fields.
        initialization();
        // These three calls start asynchronous work and return at once, so none of them delays the
        // login flow.
        requestPushNotificationPermission();
        getFCMToken();
        getLoggingDetailsFromFB();

        try {
            // Updates the platform security provider when needed; a failure is only logged, and
            // startup continues.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }

        // The update check runs in parallel with the login flow, so an immediate update can start
        // on top of the form or the loading screen.
        checkForUpdate();
        // Listeners are attached after the flow starts; this still comes first, because the flow
        // reports its result later on the UI thread.
        initializeLoginFlow();
        settingListeners();
    }

    /**
     * Starts the blocking full-screen update only when an update is available and the IMMEDIATE
     * type is allowed; any other result, or a failed check, is just logged.
     */
    private void checkForUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mContext);
        Log.d(TAG, "checkForUpdate: Started checking if there is a new version of the app on Google Play Store");

        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        Log.d(TAG, "checkForUpdate: An update is available...");
                        try {
                            // Request code 0 tags the result of the update flow, which is
                            // delivered back to this activity.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 0);
                        } catch (Exception e) {
                            Log.e(TAG, "checkForUpdate: An error occurred while updating = " + e.getLocalizedMessage());
                            Timber.e(e, e.getLocalizedMessage());
                        }
                    } else {
                        Log.d(TAG, "checkForUpdate: There is no available update...");
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "checkForUpdate: update check is failed", e));
    }

    /**
     * The flow starts here...
     */
    private void initializeLoginFlow() {
        // Delegates straight to checkingExistingLogin, the only entry point to the automatic flow.
        checkingExistingLogin();
    }

    /**
     * Checks for an isaac SSO user, a stored user or a Zonar device before falling back to manual login.
     */
    private void checkingExistingLogin() {
        // The database load and the content-provider query run on this worker thread so that they
        // never block the UI thread.
        new Thread(() -> {
            User user;
            try {
                // If the load throws, the form is shown and the SSO check is skipped entirely.
                user = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
            } catch (Exception e) {
                Timber.e(e);
                showLoading(false);
                return;
            }
            // Blocks this worker thread on the provider query; null means no SSO user.
            SsoUserDetails details = fetchSsoUser(AliasTypeId.ISAAC);
            // Decides in priority order: SSO user, auth-error form, stored user, logout form,
            // device lookup. For example, with isAuthError true and a stored user but no SSO user,
            // the manual form is shown.
            runOnUiThread(() -> {
                if (details != null) {
                    // The ISAAC alias type is saved before the token request; loginManually resets
                    // it to -1 if that request fails, unless isAuthError is set.
                    Utility.SaveAliasTypeId(details.getAliasTypeId());
                    ssoAuthorization(details.getCarrierAlias(), details.getUserAlias(), details.getAliasTypeId());
                } else if (isAuthError) {
                    loginManually();
                    showLoading(false);
                } else {
                    if (user != null) {
                        // A stored user is trusted without a server call; its credentials are
                        // registered and the home screen opens directly.
                        AppController.addAuthCredential(user.getUsername(), user.getPassword());
                        startHomeScreen();
                    } else if (getIntent().getBooleanExtra(FROM_LOGOUT, false)) {
                        showLoading(false);
                    } else {
                        // getZonarInfo also returns true after a failure it has already reported,
                        // so the form is not revealed on top of its alert.
                        boolean zonarFound = getZonarInfo();
                        if (!zonarFound)
                            showLoading(false);
                    }
                }
            });
        }).start();
    }

    private void setupVMs() {
        // Scoped to this activity, so the same LoginViewModel is returned across configuration
        // changes.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    /**
     * Here we gonna hit the acs for checking if we can get user details with the provided username and password...
     * if username & password matches, then we'll move on to the home screen,
     * if doesn't match, then we'll stay in the Login Activity...
     */
    private void gettingUserDetails(JSONObject jsonObject) {
        // Swaps the button for the small spinner; the observer swaps them back on every emitted
        // value, null included.
        loginButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String username = usernameEditText.getText().toString();
        // The typed credentials are registered with AppController before the server has answered,
        // and stay registered on failure as well.
        AppController.addAuthCredential(username, passwordEditText.getText().toString());
        // The alias type is read once, at call time; getZonarInfo saves ZONAR before it calls
        // this, so device logins take the ZONAR branches below.
        int aliasTypeId = Utility.GetAliasTypeId();
        // Saves the username under the "username" preference before the outcome is known.
        setUsername(username);

        // Observes with this activity as lifecycle owner; first is the user, or null on failure,
        // and second is the server status code.
        loginViewModel.getUsers(jsonObject).observe(this, userPair -> {

            loginButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // A null pair only restores the button; loading and the form stay as they are.
            if (userPair == null) return;
            if (userPair.first == null) {
                showLoading(false);
                // For a ZONAR login, a 401 clears the filled-in device credentials and offers
                // Close or manual login; any other alias type gets the plain invalid-credentials
                // alert.
                if (userPair.second == ServerCodes.UNAUTHORIZED.getCode()) {
                    if (aliasTypeId == AliasTypeId.ZONAR.getId()) {
                        usernameEditText.setText("");
                        passwordEditText.setText("");
                        showingAlertWithButtons(getString(R.string.your_account_could_not_be_found));
                    } else {
                        showingAlert(getString(R.string.invalid_username_and_password));
                    }
                } else if (userPair.second == ServerCodes.FORBIDDEN.getCode()) {
                    showingAlert(getString(R.string.account_was_disabled));
                } else if (userPair.second == ServerCodes.SERVICE_UNAVAILABLE.getCode()) {
                    // A 503 opens the non-availability panel, whose Retry runs onClickLogin again
                    // with whatever the fields hold at that moment.
                    nonAvailabilityHolder.show(getErrorMessage());
                } else {
                    showingAlert(getString(R.string.sorry_there_was_an_error));
                }
            } else {
                if (aliasTypeId == AliasTypeId.ZONAR.getId()) {
                    // Saves ZONAR again on success, so the alias type persists into the home
                    // screen.
                    Utility.SaveAliasTypeId(AliasTypeId.ZONAR.getId());
                }
                startHomeScreen();
            }
        });
    }

    /**
     * Stores the two aliases, then requests an authorization code and exchanges it for tokens. Any
     * error in either step, including a missing token key, falls back to loginManually on the UI
     * thread.
     */
    private void ssoAuthorization(String carrierAlias, String userAlias, int aliasTypeId) {

        //storing carrierAlias and userAlias in pref
        AppController.getAppComponent().getSharedPreferences().edit().putString("carrierAlias", carrierAlias).apply();
        // Keys "carrierAlias" and "userAlias" hold the values passed in, which come from the SSO
        // server name and username.
        AppController.getAppComponent().getSharedPreferences().edit().putString("userAlias", userAlias).apply();

        OAuthManager oauthManager = new OAuthManager();
        // The same verifier instance goes to both requestAuthorizationCode and
        // exchangeAuthorizationCode, which ties the exchange to the original request.
        String verifier = oauthManager.generateCodeVerifier();

        OAuthManager.AuthCallback<String> authCodeCallback = new OAuthManager.AuthCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                oauthManager.exchangeAuthorizationCode(authCode, verifier, new OAuthManager.AuthCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject tokens) {
                        try {
                            // getString and getLong throw JSONException when a key is missing, so
                            // a response without any of the three values ends in the catch and the
                            // manual form.
                            String access_token = tokens.getString("access_token");
                            String refresh_token = tokens.getString("refresh_token");
                            long expires_in = tokens.getLong("expires_in");
                            Log.d(TAG, "onSuccess: Access token received");
                            Log.d(TAG, "onSuccess: Refresh token received");
                            // Tokens and their lifetime are stored before the refresh scheduler
                            // starts and before the home screen opens.
                            TokenStorage.saveTokens(mContext, access_token, refresh_token, expires_in);
                            TokenRefreshScheduler.getInstance(getApplicationContext(), oauthManager).start();
                            startHomeScreen();
                        } catch (Exception e) {
                            Log.d(TAG, "onSuccess: ssoAuthorization failed with " + e.getLocalizedMessage());
                            // loginManually changes views, so it is posted to the UI thread from
                            // this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginManually();
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "onError: oauthManager error = " + e.getLocalizedMessage(), e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginManually();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "onError: oauthManager error = " + e.getLocalizedMessage(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginManually();
                    }
                });
            }
        };

        // Starts the chain and returns at once; the results arrive only through authCodeCallback.
        oauthManager.requestAuthorizationCode(carrierAlias, userAlias, aliasTypeId, verifier, authCodeCallback);
    }

    /**
     * Forwards the value1 extra of the launching intent, or null when there are no extras, then
     * finishes so that login is not left in the back stack.
     */
    private void startHomeScreen() {
        Timber.d("Home screen is starting...");
        if (getIntent().getExtras() != null) {
            fcmMessage = getIntent().getExtras().getString(EXTRA_VALUE);
        }

        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.putExtra("FCM_MESSAGE_KEY", fcmMessage);
        startActivity(intent);
        finish();
    }

    private void settingListeners() {
        // The forgot-password link opens SupportActivity on top of this screen without finishing
        // it.
        loginButton.setOnClickListener(view -> onClickLogin());

        forgetPassword.setOnClickListener(view -> {
            Intent intent = new Intent(LoginActivity.this, SupportActivity.class);
            intent.putExtra(FROM_LOGIN, true);
            startActivity(intent);
        });
    }

    /**
     * This method is used to login the user manually...
     */
    private void onClickLogin() {

        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Turns the button amber on each press; clearFocus restores the normal border on a later
        // touch.
        loginButton.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));

        // Blank checks use trimmed text, but the untrimmed values are sent; "  bob " passes and is
        // sent with its spaces.
        if (username.trim().isEmpty()) {
            showingAlert(getString(R.string.username_is_required));
            requestFocus(usernameEditText);
            return;
        }

        if (password.trim().isEmpty()) {
            showingAlert(getString(R.string.password_is_required));
            requestFocus(passwordEditText);
            return;
        }

        // A failure to build the JSON is only logged, and the request is still sent with whatever
        // the object holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USERNAME, username);
            jsonObject.put(PASSWORD, password);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
        gettingUserDetails(jsonObject);
    }

    /**
     * This method is used for initializing all local variables...
     */
    private void initialization() {
        loginButton = findViewById(R.id.login_button);
        forgetPassword = findViewById(R.id.forget_password_text);
        usernameEditText = findViewById(R.id.username_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        progressBar = findViewById(R.id.progress_bar);
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        mainProgressBar = findViewById(R.id.main_progress_bar);
        Spinner spinner = findViewById(R.id.language_spinner);
        // The adapter shows the short codes, so the spinner positions 0 to 2 line up with
        // languages_short.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, languages_short);
        TextView dropDownHeading = findViewById(R.id.dropdown_heading);
        dropDownArrow = findViewById(R.id.arrow_dropdown);

        nonAvailabilityHolder = new NonAvailabilityHolder(this, findViewById(android.R.id.content));
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry hides the panel and reruns the manual login with the current field values.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            onClickLogin();
        });

        // Cancel deletes the database and navigates to login through Utility.
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), v -> Utility.deleteDbAndNavigateToLogin(getApplicationContext()));

        // Every edit of the username passes through StringUtils.getCapToSmallFilter.
        usernameEditText.setFilters(new InputFilter[]{StringUtils.getCapToSmallFilter()});
        spinner.setAdapter(spinnerArrayAdapter);
        languageToLoad = Utility.getSelectedLanguage();
        // The stored value "device" means follow the device locale. It is replaced by that
        // locale's code when it is English, French or Spanish, and otherwise by English, then
        // saved; a device in "de" therefore ends with English stored.
        if (languageToLoad.equalsIgnoreCase("device")) {
            String defaultLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
            if (defaultLanguage.equals(Languages.ENGLISH.getShortNameLowercased())
                    || defaultLanguage.equals(Languages.FRENCH.getShortNameLowercased())
                    || defaultLanguage.equals(Languages.SPANISH.getShortNameLowercased())
            ) {
                Utility.setSelectedLanguage(defaultLanguage);
            } else {
                Utility.setSelectedLanguage(Languages.ENGLISH.getShortNameLowercased()); // default device language not supported by the app
            }

            languageToLoad = Utility.getSelectedLanguage();
        }

        // The heading shows the short code of the resolved language; if none of the three matches,
        // it keeps its layout text.
        if (languageToLoad.equals(Languages.ENGLISH.getShortNameLowercased())) {
            dropDownHeading.setText(languages_short[0]);
        } else if (languageToLoad.equals(Languages.FRENCH.getShortNameLowercased())) {
            dropDownHeading.setText(languages_short[1]);
        } else if (languageToLoad.equals(Languages.SPANISH.getShortNameLowercased())) {
            dropDownHeading.setText(languages_short[2]);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The first callback, fired by the spinner itself after setAdapter, is skipped;
                // from then on position 0, 1 or 2 switches to English, French or Spanish and
                // restarts the screen.
                if (spinnerSelectionCount > 0) {
                    if (position == 0)
                        changeLanguage(Languages.ENGLISH.getShortNameLowercased());
                    else {
                        if (position == 1) {
                            changeLanguage(Languages.FRENCH.getShortNameLowercased());
                        } else if (position == 2) {
                            changeLanguage(Languages.SPANISH.getShortNameLowercased());
                        }
                    }
                }
                spinnerSelectionCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The heading and the arrow both toggle the same balloon, anchored on the arrow.
        dropDownHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(dropDownArrow);
            }
        });

        dropDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(dropDownArrow);
            }
        });

        settingFocusListener();
    }

    /**
     * Setting focus related changes to the views...
     */
    private void settingFocusListener() {
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.login_edit_border_amber));
            } else {
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.login_edit_border));
            }
        });

        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                passwordEditText.setBackground(getResources().getDrawable(R.drawable.login_edit_border_amber));
            } else {
                passwordEditText.setBackground(getResources().getDrawable(R.drawable.login_edit_border));
            }
        });
    }

    /**
     * This method is to request focus on the current editText...
     */
    private void requestFocus(EditText editText) {
        // Making the field focusable in touch mode first lets requestFocus take effect even when
        // the user is interacting by touch.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * A touch outside the focused editText clears its focus and hides the keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // The raw coordinates are screen-based, which matches the global rectangle filled
                // just above.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } else {
                clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clearing focus from the editText when user is selecting other views...
     */
    private void clearFocus() {
        // Resets the amber background that onClickLogin sets on the login button.
        loginButton.clearFocus();
        loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_border));
    }

    /**
     * showing alert with a message and an "ok" button...
     */
    private void showingAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * getting the fcm token from firebase...
     */
    private void getFCMToken() {
        // Only a successful task yields a token; a failure is logged, and nothing is stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Log.d(TAG, "onComplete: FCM token in LoginActivity = " + token);

                // An existing stored token is kept; the fetched one is saved only when none is
                // stored yet.
                if (Utility.getFcmToken() == null) {
                    Utility.setFcmToken(token);
                }
            }
        });
    }

    private void requestPushNotificationPermission() {
        // On API 33 and above the permission must be requested at runtime, with request code 1;
        // below that there is nothing to ask, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
            } else {
                Log.d(TAG, "getFCMToken: Push notifications are already granted...");
            }
        }
    }

    /**
     * Reads the "networkLogs" node once and stores it as the "networkLogsEnabled" preference; a
     * missing node stores false, and a cancelled read leaves the preference unchanged.
     */
    private void getLoggingDetailsFromFB() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("networkLogs");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Boolean logsEnabled = false;

                // A null value keeps the default false, so a missing node disables the logs rather
                // than leaving the old value in place.
                if (snapshot.getValue(Boolean.class) != null) {
                    logsEnabled = snapshot.getValue(Boolean.class);
                }
                AppController.getAppComponent().getSharedPreferences().edit().putBoolean("networkLogsEnabled", logsEnabled).apply();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e("Couldn't read networkLogs configuration from Firebase!");
            }
        });

    }

    /**
     * Acts only on the device model named by ZONAR_CONNECT. It returns false on any other model,
     * and true both after sending a login and after reporting a lookup failure, so the caller
     * shows the form only in the first case.
     */
    private boolean getZonarInfo() {
        boolean result = false;
        if (Build.MODEL.equals(ZONAR_CONNECT)) {
            // Saves ZONAR before the lookup, so gettingUserDetails reads it as the alias type.
            Utility.SaveAliasTypeId(AliasTypeId.ZONAR.getId());
            try {

                DeviceProfileManager deviceProfileManager = new DeviceProfileManager(getApplicationContext());
                OrganizationProfile organizationProfile = deviceProfileManager.getOrganizationProfile();
                DriverProfileManager driverProfileManager = new DriverProfileManager(getApplicationContext());
                Drivers loggedInDrivers = driverProfileManager.getLoggedInDrivers();
                JSONObject jsonObject = new JSONObject();

                // The driver tag id becomes the username and the organization account code becomes
                // the password; the + "" converts the tag id to a string.
                jsonObject.put(USERNAME, loggedInDrivers.getDriver().getTagId() + "");
                jsonObject.put(PASSWORD, organizationProfile.getAccountCode());

                // Fills the visible fields with the same values, so a Retry from the
                // non-availability panel resends them through onClickLogin.
                usernameEditText.setText(loggedInDrivers.getDriver().getTagId() + "");
                passwordEditText.setText(organizationProfile.getAccountCode());
                gettingUserDetails(jsonObject);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // On failure the error message is shown, and both the form and the full-screen
                // progress are hidden.
                showingAlert(e.getMessage());
                mainView.setVisibility(View.GONE);
                mainProgressBar.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    /**
     * Only the ISAAC alias type has a lookup. Every other type, any JSON error and a provider query
     * that fails (a SecurityException, say) return null, which means there is no SSO user.
     */
    private SsoUserDetails fetchSsoUser(AliasTypeId aliasTypeId) {
        switch (aliasTypeId) {
            case ISAAC:
                try {
                    // Null here means the provider returned no cursor or failed while reading
                    // rows.
                    IsaacUser isaacUser = fetchIsaacUser();
                    if (isaacUser == null) return null;
                    // The server name becomes the carrier alias and the username becomes the user
                    // alias passed to ssoAuthorization.
                    return new SsoUserDetails(isaacUser.getServerName(), isaacUser.getUsername(), aliasTypeId.getId());
                } catch (JSONException | RuntimeException e) {
                    Log.d(TAG, "checkingExistingLogin: isaacUser error!" + e.getLocalizedMessage());
                    return null;
                }
            default:
                return null;
        }
    }

    /**
     * Walks every row of the provider. Each non-empty text value overwrites the one before it, and
     * isActive is always overwritten, so later rows win field by field. Rows ("a", server "s1")
     * then ("", server "s2") give username "a" and server "s2".
     */
    private IsaacUser fetchIsaacUser() throws JSONException {
        Uri isaacContentProvider = Uri.parse(ISAAC_CONTENT_PROVIDER);
        String[] projection = {"username", "password", "driverno", "is_active", "server_name"};
        // Queries the five projected columns with no selection or sort order; a null cursor leads
        // to the null return at the end.
        Cursor cursor = getContentResolver().query(isaacContentProvider, projection, null, null, null);
        // Created before the loop, so a cursor with zero rows still returns this empty IsaacUser
        // rather than null.
        IsaacUser isaacUser = new IsaacUser();
        String userName;
        String password;
        String driverNo;
        Boolean isActive;
        String serverName;

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    userName = cursor.getString(cursor.getColumnIndex(projection[0]));
                    password = cursor.getString(cursor.getColumnIndex(projection[1]));
                    driverNo = cursor.getString(cursor.getColumnIndex(projection[2]));
                    // Any positive stored integer counts as active; 0 is inactive.
                    isActive = cursor.getInt(cursor.getColumnIndex(projection[3])) > 0;
                    serverName = cursor.getString(cursor.getColumnIndex(projection[4]));

                    if (userName != null && !userName.isEmpty()) {
                        isaacUser.setUsername(userName);
                    }
                    if (password != null && !password.isEmpty()) {
                        isaacUser.setPassword(password);
                    }
                    if (driverNo != null && !driverNo.isEmpty()) {
                        isaacUser.setDriverNo(driverNo);
                    }
                    isaacUser.setIsActive(isActive);
                    if (serverName != null && !serverName.isEmpty()) {
                        isaacUser.setServerName(serverName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // This runs on checkingExistingLogin's worker thread, so the views change on the
                // UI thread.
                runOnUiThread(() -> {
                    showingAlert(e.getMessage());
                    mainView.setVisibility(View.GONE);
                    mainProgressBar.setVisibility(View.GONE);
                });
                // A read failure returns null after the alert, so fetchSsoUser treats it as no SSO
                // user.
                return null;
            } finally {
                // The cursor is closed on both the normal path and the error path.
                cursor.close();
            }
            return isaacUser;
        } else {
            return null;
        }
    }

    /**
     * Used for a ZONAR 401: Close runs onBackPressed, and Login manually clears the fields and
     * shows the form.
     */
    private void showingAlertWithButtons(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, id) -> onBackPressed());

        alertDialogBuilder.setPositiveButton(R.string.login_manually, (dialog, id) -> {
            dialog.cancel();
            loginManually();
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Hides the full-screen progress, shows an empty form and resets the alias type to -1; after
     * an auth-error launch the saved alias type is kept.
     */
    private void loginManually() {
        if (mainProgressBar != null && mainProgressBar.isShown()) mainProgressBar.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        usernameEditText.setText("");
        passwordEditText.setText("");
        if (!isAuthError)
            Utility.SaveAliasTypeId(-1);
    }

    private void setUsername(String username) {
        // Writes the preference key "username", the same key used for the JSON body.
        AppController.getAppComponent().getSharedPreferences().edit().putString(USERNAME, username).apply();
    }

    private void changeLanguage(String language) {
        // Saves the choice first, so the restarted screen reads the new language in
        // initialization.
        Utility.setSelectedLanguage(language);
        reStart();
    }

    private void reStart() {
        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
        // CLEAR_TOP without SINGLE_TOP finishes this instance, which sits on top, and starts a
        // fresh LoginActivity in its place.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Toggles the language balloon: an open one is dismissed, otherwise a new one is built, shown
     * under the anchor with a centered top arrow, and its three rows are filled and wired to
     * languageListener.
     */
    public void showDropdown(View view) {

        // Set up the custom view

        if (balloon != null && balloon.isShowing()) {
            balloon.dismiss();
        } else {
            balloon = new Balloon.Builder(mContext)
                    .setLayout(R.layout.custom_language_dropdown) // Set your custom layout
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPosition(0.5f)
                    .setPadding(12)
                    .setArrowColor(ContextCompat.getColor(this, R.color.border_stroke_arrow))
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.border_stroke_arrow))
                    .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                    .build();

            // Show the balloon on your desired anchor view
            balloon.showAlignBottom(view);


            if (balloon != null) {
                TextView txtEnglish = balloon.getContentView().findViewById(R.id.en_lang);
                TextView txtFrench = balloon.getContentView().findViewById(R.id.fr_lang);
                TextView txtSpanish = balloon.getContentView().findViewById(R.id.sp_lang);

                // Each row shows the short code in bold, followed by the full name from the
                // parallel languages array.
                String rawEnglish = "<b>" + languages_short[0] + "</b>" + " " + " " + languages[0];
                String rawFrench = "<b>" + languages_short[1] + "</b>" + " " + " " + languages[1];
                String rawSpanish = "<b>" + languages_short[2] + "</b>" + " " + " " + languages[2];
                // FROM_HTML_MODE_LEGACY needs API 24; older releases use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtEnglish.setText(Html.fromHtml(rawEnglish, Html.FROM_HTML_MODE_LEGACY));
                    txtFrench.setText(Html.fromHtml(rawFrench, Html.FROM_HTML_MODE_LEGACY));
                    txtSpanish.setText(Html.fromHtml(rawSpanish, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtEnglish.setText(Html.fromHtml(rawEnglish));
                    txtFrench.setText(Html.fromHtml(rawFrench));
                    txtSpanish.setText(Html.fromHtml(rawSpanish));
                }
                txtEnglish.setOnClickListener(languageListener);
                txtFrench.setOnClickListener(languageListener);
                txtSpanish.setOnClickListener(languageListener);
            }
        }
    }

    /**
     * A tap on a language row switches only when it differs from languageToLoad, and dismisses the
     * balloon either way; with "fr" loaded, tapping French just closes the balloon.
     */
    private final View.OnClickListener languageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int viewId = view.getId();
            if (viewId == R.id.en_lang) {
                if (languageToLoad != null && !languageToLoad.equals(Languages.ENGLISH.getShortNameLowercased()))
                    changeLanguage(Languages.ENGLISH.getShortNameLowercased());

                if (balloon != null && balloon.isShowing())
                    balloon.dismiss();

            } else if (viewId == R.id.fr_lang) {
                if (languageToLoad != null && !languageToLoad.equals(Languages.FRENCH.getShortNameLowercased()))
                    changeLanguage(Languages.FRENCH.getShortNameLowercased());
                if (balloon != null && balloon.isShowing())
                    balloon.dismiss();

            } else if (viewId == R.id.sp_lang) {
                if (languageToLoad != null && !languageToLoad.equals(Languages.SPANISH.getShortNameLowercased()))
                    changeLanguage(Languages.SPANISH.getShortNameLowercased());
                if (balloon != null && balloon.isShowing())
                    balloon.dismiss();
            }
        }
    };

    /**
     * Runs off the UI thread; it deletes every stored user and sets the cookie string set to null.
     */
    public void deleteUserDB() {
        new Thread(() -> {
            AppController.getAppComponent().getCarrierEdgeDatabase().userDao().deleteUsers();
            AppController.getAppComponent().getSharedPreferences().edit().putStringSet(COOKIES_DATA, null).apply();
        }).start();
    }

    /**
     * Posts to the UI thread, so worker threads such as checkingExistingLogin can call it. true
     * shows the full-screen progress and hides the form; false does the reverse.
     */
    private void showLoading(boolean show) {
        runOnUiThread(() -> {
            mainProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mainView.setVisibility(show ? View.GONE : View.VISIBLE);
        });
    }
}
