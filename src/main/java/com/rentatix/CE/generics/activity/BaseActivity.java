/*
 * Shared base for the app's screens. It keeps the window full-screen, applies the chosen app
 * language, and reacts to connectivity changes and local broadcasts while the screen is in the
 * foreground. onResume registers four receivers and marks this screen as AppController's current
 * activity; onPause unregisters the same receivers, and onDestroy clears the mark, so these
 * lifecycle methods must stay paired. Messages on the "show_alert" broadcast open either a plain
 * alert or a non-cancelable re-login dialog whose submit goes through LoginViewModel. Subclasses
 * supply the offline view, a main-view visibility switch and a class tag that changes how
 * connectivity changes are handled.
 */
package com.rentatix.CE.generics.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.components.ModuleStart.activity.WebViewPageActivity;
import com.rentatix.CE.components.login.viewmodel.LoginViewModel;
import com.rentatix.CE.enums.ServerCodes;
import com.rentatix.CE.helper.NetworkHelper;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.helper.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These are compared against the "click_action" extra of a "show_alert" broadcast. The web
     * value opens the re-login dialog; the app value records a deferred alert in showAlert and
     * alertMessage.
     */
    private static final String PASSWORD_CHANGED_FROM_WEB = "PASSWORD_CHANGED_FROM-WEB";
    private static final String PASSWORD_CHANGED_FROM_APP = "PASSWORD_CHANGED_FROM-APP";
    /**
     * Public so that senders can broadcast this action locally, with the message under
     * EXTRA_ERROR_MESSAGE; httpError503BroadcastReceiver stores that message for getErrorMessage.
     */
    public static final String ACTION_HTTP_ERROR_CODE_503 = "ACTION_HTTP_ERROR_CODE_503";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
    /**
     * Static, so an alert recorded by one screen's receiver outlives that activity instance and is
     * visible from every screen.
     */
    protected static boolean showAlert;
    public static String alertMessage;
    /**
     * Holds the most recent re-login dialog; the message receiver checks it so a second dialog is
     * not opened over one already showing.
     */
    public AlertDialog passwordDialog;

    /**
     * Set by the message receiver from a background database read; it is null when no user is
     * stored.
     */
    protected User mUser;
    protected AppController appController;
    private NetworkChangeReceiver networkChangeReceiver;
    private IOnDismissDialog mOnDismissDialogListener;
    /**
     * Attached to the re-login dialog only when a listener was registered before showCustomDialog
     * ran. The lambda reads the field at dismiss time, so whichever listener is set then gets
     * called.
     */
    final DialogInterface.OnDismissListener onDismissListener = di -> mOnDismissDialogListener.onDismissDialog();

    /**
     * Interface to Dismiss Dialog
     */
    public interface IOnDismissDialog {
        void onDismissDialog();
    }

    // Use AtomicReference for thread-safe access
    private final AtomicReference<String> atomicReferenceErrorMessage = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before anything else reads resources.
        applyLanguage();
        AppController.isAppOpen = true;
        // This cast throws ClassCastException unless the application object is an AppController.
        appController = (AppController) getApplicationContext();
        setImmersiveMode();
    }

    /**
     * Set the immersive mode to hide navigation and status bars.
     */
    private void setImmersiveMode() {
        View decorView = getWindow().getDecorView();

        // On API 30 and above, both bar types are hidden through the insets controller, and a
        // swipe reveals them only briefly; older versions use the sticky immersive flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use the WindowInsetsController API on API 30 and above
            WindowInsetsController controller = decorView.getWindowInsetsController();
            // When the controller is null, nothing is hidden on this pass; the next focus gain
            // tries again.
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Use the deprecated setSystemUiVisibility below API 30
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain because system bars can reappear while focus is elsewhere,
        // for example under a dialog.
        if (hasFocus) {
            setImmersiveMode();
        }
    }

    public void hideKeyBoard() {
        // Sets the window's soft-input state to always hidden, rather than closing the keyboard
        // through the input method service.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with clearReferences in onDestroy, this keeps AppController pointing at the
        // screen that resumed most recently.
        appController.setCurrentActivity(this);
        // Reapplied on resume so that a language changed on another screen takes effect when the
        // user returns here.
        applyLanguage();

        // Register the network change receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // A new receiver object is created on each resume, and onPause must unregister that same
        // instance; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(networkChangeReceiver, intentFilter);
        // Register the broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("show_alert"));
        // The "show_alert", "msg" and 503 local broadcasts are handled only between onResume and
        // onPause, so a backgrounded screen ignores them.
        LocalBroadcastManager.getInstance(this).registerReceiver(authErrorReceiver, new IntentFilter("msg"));
        LocalBroadcastManager.getInstance(this).registerReceiver(httpError503BroadcastReceiver, new IntentFilter(ACTION_HTTP_ERROR_CODE_503));
    }

    /**
     * Subclass hooks. NetworkChangeReceiver uses noInternetView, setMainViewVisibility and
     * childClassName to swap between the content and the offline view.
     */
    public abstract View mainView();

    public abstract View noInternetView();

    public abstract void setMainViewVisibility(int visible);

    /**
     * Return null to get plain visibility swapping on reconnect, or a tag to have
     * getInternetStatus(true) called instead. The tag "Take_Test" also keeps the current view when
     * the connection drops.
     */
    public abstract String childClassName();

    // Unregister the receivers when the activity is paused
    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registrations in onResume exactly, so that no receiver keeps a reference
        // to this paused activity.
        unregisterReceiver(networkChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authErrorReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(httpError503BroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // A finished screen is no longer the application's current activity.
        clearReferences();
        super.onDestroy();
    }

    /**
     * @param newBase
     * Changing Application Language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, when only the base context is available. The value "device" means
        // follow the system locale, in which case the incoming context is passed through
        // unchanged.
        String appLanguage = Utility.getSelectedLanguage();
        Context context = null;
        // For any other value, the locale is set process-wide, a context built with it wraps the
        // activity, and the base resources are updated too, so lookups through either context see
        // the same language.
        if (!appLanguage.equals("device")) {
            Locale locale = new Locale(appLanguage);
            Locale.setDefault(locale);

            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.locale = locale;
            context = newBase.createConfigurationContext(configuration);
            newBase.getResources().updateConfiguration(configuration, newBase.getResources().getDisplayMetrics());
        }
        if (context == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(context);
        }
    }

    /**
     * Applying App Language.
     */
    private void applyLanguage() {
        // Repeats the locale switch on the attached base context's resources. With "device" the
        // configuration is left untouched, so a locale set earlier through Locale.setDefault stays
        // in place.
        String appLanguage = Utility.getSelectedLanguage();
        if (!appLanguage.equals("device")) {
            Locale locale = new Locale(appLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().
                    getResources().getDisplayMetrics());
        }
    }

    // Handling the received message inside the broadcast receiver
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("value1");
                String action = intent.getStringExtra("click_action");
                // The stored user is read on a worker thread, and all dialog work is posted back
                // to the UI thread.
                new Thread(() -> {
                    mUser = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
                    runOnUiThread(() -> {
                        // A web-side password change opens the re-login dialog only when a user is
                        // stored and no such dialog is already showing. If either check fails,
                        // control falls through to the plain alert below.
                        if (PASSWORD_CHANGED_FROM_WEB.equals(action)) {
                            if (mUser != null && (passwordDialog == null || !passwordDialog.isShowing())) {
                                showCustomDialog(message);
                                return;
                            }
                        } else if (!(BaseActivity.this instanceof HomeScreenActivity)) {
                            if (PASSWORD_CHANGED_FROM_APP.equals(action)) {
                                showAlert = true;
                                alertMessage = message;
                            }
                        }
                        // The plain alert is skipped on the module start and web page screens,
                        // whatever the action.
                        if (!((BaseActivity.this instanceof ModuleStartActivity)
                                || (BaseActivity.this instanceof WebViewPageActivity))) {
                            showFCMAlert(message);
                        }
                    });
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Handling the received message inside the broadcast receiver
    private final BroadcastReceiver authErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("error");
                if (message != null) {
                    // An error value of "60" shows the no-permission message with false as the
                    // last argument. Any other non-null value shows the account-not-found message
                    // with true. A missing extra shows nothing.
                    if (message.equalsIgnoreCase("60")) {
                        Utility.showingAlertWithButtons(getString(R.string.no_permission_survey), BaseActivity.this, false);
                    } else {
                        Utility.showingAlertWithButtons(getString(R.string.your_account_could_not_be_found), BaseActivity.this, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Show alert when receiving FCM.
     *
     * @param message
     */
    public void showFCMAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setCancelable(true);
        // On the home screen, OK also reloads that screen's data; closing the alert with back or
        // an outside touch cancels it without reloading.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            if (BaseActivity.this instanceof HomeScreenActivity) {
                ((HomeScreenActivity) BaseActivity.this).gettingHomeScreenData();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the button only after show(), so this styling must stay after
        // alertDialog.show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Show alert when receiving FCM for changed password.
     *
     * @param message
     */
    public void showCustomDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_password_change, null);
        // Replaces any earlier dialog reference. The dialog starts empty and receives the inflated
        // layout through setView below.
        passwordDialog = new AlertDialog.Builder(this).create();
        passwordDialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        TextInputEditText edtPassword = dialogView.findViewById(R.id.edt_password);
        TextView txtError = dialogView.findViewById(R.id.txt_error);
        TextView mTxtMessage = dialogView.findViewById(R.id.text_message);
        Button btnLogin = dialogView.findViewById(R.id.btn_login);
        ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
        // Start state: no error, no spinner, login button shown. The click handler and loginUser
        // toggle these three views as a request starts and ends.
        txtError.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        edtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // hasFocus = true means the editText is in focus.
                edtPassword.setBackground(getResources().getDrawable(R.drawable.login_edit_border_amber));
            } else { // hasFocus = false means the EditText is out of focus.
                edtPassword.setBackground(getResources().getDrawable(R.drawable.login_edit_border));
            }
        });
        passwordDialog.setView(dialogView);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password shows the required message and sends no request. Otherwise the
                // button is swapped for the spinner until loginUser's response restores it.
                if (!edtPassword.getText().toString().isEmpty()) {
                    txtError.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    btnLogin.setVisibility(View.GONE);
                    loginUser(edtPassword.getText().toString(), passwordDialog, txtError, progressBar, btnLogin);
                } else {
                    showErrorMessage(txtError, getString(R.string.password_is_required));
                }
            }
        });
        // Not cancelable, so back and outside touches cannot close it; loginUser dismisses it
        // after a successful response.
        passwordDialog.setCancelable(false);
        if (mOnDismissDialogListener != null) {
            passwordDialog.setOnDismissListener(onDismissListener);
        }
        // The width is set after show(). It is 80% of the screen width, so a 1080 px wide screen
        // gives 864 px, and the height follows the content.
        passwordDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(passwordDialog.getWindow().getAttributes());
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        passwordDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Show alert for password.
     *
     * @param message
     */
    public void showPasswordAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        final EditText edittext = new EditText(this);
        edittext.setBackgroundColor(Color.WHITE);
        edittext.setTextColor(Color.BLACK);
        edittext.setHint(R.string.password);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setTextColor(Color.WHITE);
        textView.setText("Test message");
        builder.setView(edittext);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton(getString(R.string.cancel), null);
        final AlertDialog alertDialog = builder.create();
        // Button listeners are installed in onShow because getButton returns the buttons only once
        // the dialog is shown. A listener set this way replaces the default one, so the dialog
        // stays open until a handler closes it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and, on the home screen, reloads its data.
                        alertDialog.cancel();
                        if (BaseActivity.this instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) BaseActivity.this).gettingHomeScreenData();
                        }
                    }
                });
            }
        });

        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When online, screens with a class tag handle the change in getInternetStatus(true),
            // and untagged screens just switch back to the main view.
            if (NetworkHelper.haveNetworkConnection(BaseActivity.this)) {
                if (childClassName() != null) {
                    getInternetStatus(true);
                } else {
                    setMainViewVisibility(View.VISIBLE);
                    noInternetView().setVisibility(View.GONE);
                }
            } else {
                // When offline, the "Take_Test" screen keeps its view, and every other screen
                // hides the main view and shows the offline view. getInternetStatus is never
                // called with false here.
                if (childClassName() != null && childClassName().equals("Take_Test")) {
                    return;
                }
                setMainViewVisibility(View.GONE);
                noInternetView().setVisibility(View.VISIBLE);
            }
        }

    }

    private void clearReferences() {
        // The mark is cleared only while it still points at this instance, so a screen that
        // resumed later stays current. For example, if A opens B and B resumes, destroying A
        // leaves B as the current activity.
        if (this.equals(appController.getCurrentActivity())) {
            appController.setCurrentActivity(null);
        }
    }

    public abstract void getInternetStatus(boolean isNetAvailable);

    private void loginUser(String password, DialogInterface dialog, TextView tvError, ProgressBar pbLogin, Button btnLogin) {
        // The view model is fetched on the UI thread. The user is then loaded off the main thread,
        // and the request is made back on the UI thread.
        LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        new Thread(() -> {
            User user = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
            runOnUiThread(() -> {
                if (user != null) {
                    // Credentials are registered with AppController before the request and again
                    // on success. No request is made when no user is stored.
                    AppController.addAuthCredential(user.getUsername(), password);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", user.getUsername());
                        jsonObject.put("password", password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Observed with this activity as lifecycle owner. Every response, including
                    // null, hides the spinner and brings the button back.
                    loginViewModel.getUsers(jsonObject).observe(this, response -> {
                        pbLogin.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        if (response == null) return;

                        // A null first element means the login failed, and second holds the HTTP
                        // status. Only 401 shows the invalid-password message; any other code just
                        // brings the button back. A non-null first element closes the dialog and
                        // confirms with a toast.
                        if (response.first == null) {
                            int statusCode = response.second;
                            if (statusCode == ServerCodes.UNAUTHORIZED.getCode()) {
                                showErrorMessage(tvError, getString(R.string.invalid_password));
                            }
                        } else {
                            passwordDialog.dismiss();
                            passwordDialog.cancel();
                            Toast.makeText(this, getString(R.string.login_successful), Toast.LENGTH_LONG).show();
                            AppController.addAuthCredential(user.getUsername(), password);
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Used both for the empty-password check and for a 401 response in the re-login dialog.
     */
    public void showErrorMessage(TextView tvError, String errorMessage) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(errorMessage);
    }

    /**
     * To affect the re-login dialog, this must be called before showCustomDialog, which attaches
     * the dismiss listener only when this field is non-null.
     */
    public void setOnDialogDismissListener(IOnDismissDialog listener) {
        mOnDismissDialogListener = listener;
    }

    // Receives HTTP 503 error messages
    private final BroadcastReceiver httpError503BroadcastReceiver = new BroadcastReceiver() {
        // Each new message overwrites any unread one, so only the latest 503 message is kept until
        // getErrorMessage takes it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract the error message passed with the broadcast
            String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
            // Update the thread-safe AtomicReference with the new error message
            atomicReferenceErrorMessage.set(errorMessage);
        }
    };

    // Method to get the error message from the AtomicReference
    public String getErrorMessage() {
        // Retrieve the error message and clear it to ensure it is only used once
        return atomicReferenceErrorMessage.getAndSet(null);
    }
}
