/*
 * Lets the user view and edit their profile. On create it wires up the form, loads the profile
 * through ProfileViewModel LiveData, fills the fields and applies each permission flag. Send
 * checks the fields in a fixed order and posts a JSON body through the same view model. On success
 * it updates the local user row and the stored auth credential if the password differs from the
 * loaded one, then leaves the screen. A null result in either flow shows NonAvailabilityHolder,
 * whose retry loads the profile again. When a BaseActivity dialog is dismissed, the password is
 * reloaded from the local database.
 */
package com.rentatix.CE.components.Support.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.Support.viewmodel.ProfileViewModel;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.database.entity.User;
import com.rentatix.CE.helper.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handles clicks for the Cancel and Send labels and receives BaseActivity's dialog-dismiss
 * callback, which is registered only between onResume and onStop.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, BaseActivity.IOnDismissDialog {
    private EditText emailEditText, firstNameEditText, lastNameEditText, usernameEditText;
    private TextInputEditText passwordEditText;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private ProgressBar progressBar;
    private LinearLayout profileView;
    private ProfileViewModel profileViewModel;
    /**
     * Copied from the profile's send-updates permission; when false, validationData skips the
     * email format check entirely.
     */
    private boolean emailIdEnabled;
    /**
     * Only ever set to true, at Send time, so once one send detects a password change it stays
     * true for later sends in this activity instance.
     */
    private boolean passwordIsChanged = false;
    private User user;
    /**
     * Password as last loaded from the server or the local database; Send compares the field
     * against it to detect a change.
     */
    private String oldPassword;
    private String newPassword;
    private RelativeLayout mainView;
    private RelativeLayout noInternetView;
    private boolean isFirstPasswordEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout_activity);
        initialization();
        settingToolbar();
        // The database read runs on a worker thread, and user is assigned whenever that thread
        // finishes, with no ordering against the profile request started next.
        new Thread(() -> user = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load()).start();
        getProfileData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onStop means dismiss callbacks reach this activity only
        // while it is on screen.
        setOnDialogDismissListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setOnDialogDismissListener(null);
    }

    /**
     * Each field is an included row with the same child ids, text for the label and comment_text
     * for the input, so every lookup is scoped to its row view rather than the activity.
     */
    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        View userName = findViewById(R.id.username);
        View firstName = findViewById(R.id.firstName);
        View lastName = findViewById(R.id.lastName);
        View email = findViewById(R.id.email);
        View password = findViewById(R.id.password);
        TextView cancel = findViewById(R.id.cancel);
        TextView send = findViewById(R.id.send);
        profileView = findViewById(R.id.profile_view);
        progressBar = findViewById(R.id.progress_bar);
        // The retry handler reads progressBar when clicked, so the progress bar lookup just above
        // must already be done.
        settingHolder();
        cancel.setOnClickListener(this);
        send.setOnClickListener(this);
        TextView username = userName.findViewById(R.id.text);
        usernameEditText = userName.findViewById(R.id.comment_text);
        usernameEditText.setBackground(getResources().getDrawable(R.drawable.rectangle_whitecorner_box));
        TextView firstname = firstName.findViewById(R.id.text);
        firstNameEditText = firstName.findViewById(R.id.comment_text);
        TextView lastname = lastName.findViewById(R.id.text);
        lastNameEditText = lastName.findViewById(R.id.comment_text);
        TextView emailAddress = email.findViewById(R.id.text);
        emailEditText = email.findViewById(R.id.comment_text);
        TextView passwordTxt = password.findViewById(R.id.text);
        passwordEditText = password.findViewById(R.id.comment_text);
        username.setText(getString(R.string.username));
        firstname.setText(getString(R.string.firstName));
        lastname.setText(getString(R.string.lastName));
        emailAddress.setText(getString(R.string.email));
        passwordTxt.setText(getString(R.string.password));
        // ViewModelProviders returns the same ViewModel across configuration changes;
        // getProfileData and Send both depend on this being set first.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
    }

    /**
     * Called from the profile observer only after the fields have been filled, so the loaded
     * password is not passed through the space-stripping watcher below.
     */
    private void settingFocusChange() {
        firstNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                firstNameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                firstNameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        });
        lastNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                lastNameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                lastNameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        });
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                passwordEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
                // Focusing the password field wipes it so a new password is typed from scratch;
                // leaving it empty makes Send fail with the password-required alert.
                passwordEditText.setText("");
            } else {
                passwordEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        });
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                // The username row goes back to the same white box set in initialization, not the
                // black-bordered drawable the other fields use.
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.rectangle_whitecorner_box));
            }
        });

        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(this);
                emailEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                emailEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText fires afterTextChanged again, but the second pass finds no space, so it
                // stops. The cursor is moved to the end because setText resets the selection.
                // Example: "ab c" becomes "abc" with the cursor at 3.
                if (passwordEditText.getText().toString().contains(" ")) {
                    passwordEditText.setText(passwordEditText.getText().toString().replace(" ", ""));
                    passwordEditText.setSelection(passwordEditText.getText().length());
                }
            }
        });
    }

    private void settingHolder() {
        // The holder overlays the content root. Retry shows the spinner, hides the holder and
        // observes the profile again. Close goes to the home screen.
        nonAvailabilityHolder = new NonAvailabilityHolder(this, findViewById(android.R.id.content));
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        nonAvailabilityHolder.setButton(getString(R.string.retry), view -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            getProfileData();
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), view -> Utility.navigateToHomeScreen(this));
    }

    private void settingToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);  // bind toolbar to activity
        // After setSupportActionBar the action bar is the toolbar, so requireNonNull only guards a
        // layout without R.id.toolbar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.profile);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText's visible bounds, focus is cleared and the
        // keyboard hidden. The event is still dispatched below, so the tap also reaches its
        // target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                Rect outRect = new Rect();
                currentFocus.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    currentFocus.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.send:
                if (validationData()) {
                    progressBar.setVisibility(View.VISIBLE);
                    profileView.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Captured before the request so the change check and the later database
                        // update both use the value that was sent.
                        newPassword = passwordEditText.getText().toString();
                        // Example: loaded "abc", sent "abcd" sets the flag. If oldPassword is
                        // null, the flag keeps its previous value.
                        if (oldPassword != null && !oldPassword.equals(newPassword)) {
                            passwordIsChanged = true;
                        }
                        jsonObject.put("email", emailEditText.getText().toString());
                        jsonObject.put("firstName", firstNameEditText.getText().toString());
                        jsonObject.put("lastName", lastNameEditText.getText().toString());
                        jsonObject.put("password", passwordEditText.getText().toString());
                        jsonObject.put("userId", Utility.GetUserId());
                        // Each Send press observes a new LiveData tied to this activity's
                        // lifecycle. A null result shows the holder with the base error message; a
                        // result with success false shows an alert.
                        profileViewModel.saveProfileMutableData(jsonObject).observe(this, saveProfileResponseModel -> {
                            progressBar.setVisibility(View.GONE);
                            if (saveProfileResponseModel != null) {
                                nonAvailabilityHolder.hide();
                                profileView.setVisibility(View.VISIBLE);
                                if (saveProfileResponseModel.getSuccess()) {
                                    if (passwordIsChanged) {
                                        // The database update runs on a worker thread, while the
                                        // in-memory auth credential is replaced at once on the
                                        // main thread with the same username and new password.
                                        new Thread(() -> AppController.getAppComponent().getCarrierEdgeDatabase().userDao().update(newPassword, passwordEditText.getText().toString(), usernameEditText.getText().toString())).start();
                                        AppController.addAuthCredential(usernameEditText.getText().toString(), newPassword);
                                    }
                                    // Leaves the screen after any successful save, whether or not
                                    // the password changed.
                                    onBackPressed();
                                } else {
                                    showingAlert(getString(R.string.sorry_there_was_an_error));
                                }
                            } else {
                                nonAvailabilityHolder.show(getErrorMessage());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e(e, e.getLocalizedMessage());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's close item, handled below, behaves like the Cancel label and the back button.
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * BaseActivity uses this and the next two hooks to switch between the form and the no-internet
     * layout.
     */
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
    public void getInternetStatus(boolean status) {

    }

    private void getProfileData() {
        // Each call, the first one and every retry, adds an observer. A null profile means the
        // load failed and shows the holder with the error text.
        profileViewModel.getProfileDataMutableLiveData().observe(this, profileData -> {
            progressBar.setVisibility(View.GONE);
            if (profileData != null) {
                usernameEditText.setText(Utility.GetUserName());
                firstNameEditText.setText(profileData.getFirstName());
                lastNameEditText.setText(profileData.getLastName());
                emailEditText.setText(profileData.getEmail());
                // Both name fields share one permission; when it is false they are disabled and
                // greyed.
                Boolean canChangeFirstLastName = profileData.getCanChangeFirstLastName();
                firstNameEditText.setEnabled(canChangeFirstLastName);
                lastNameEditText.setEnabled(canChangeFirstLastName);
                if (!canChangeFirstLastName) {
                    firstNameEditText.setTextColor(getResources().getColor(R.color.light_gray));
                    lastNameEditText.setTextColor(getResources().getColor(R.color.light_gray));
                }
                // The loaded password is kept as the baseline for the Send check and is masked by
                // the transformation method set below.
                passwordEditText.setText(profileData.getPassword());
                oldPassword = profileData.getPassword();
                emailIdEnabled = profileData.getCanChangeSendUpdates();
                emailEditText.setEnabled(emailIdEnabled);
                if (!profileData.getCanChangePassword()) {
                    passwordEditText.setEnabled(false);
                    passwordEditText.setBackgroundResource(R.drawable.login_border_emailbox);
                }
                // The email field is already disabled at this point when the flag is false; this
                // branch also swaps in the bordered background.
                if (!profileData.getCanChangeSendUpdates()) {
                    emailEditText.setEnabled(false);
                    emailEditText.setBackgroundResource(R.drawable.login_border_emailbox);
                }
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hideKeyBoard();
                profileView.setVisibility(View.VISIBLE);
                nonAvailabilityHolder.hide();
                // The username always comes from Utility.GetUserName and is never editable, so its
                // emptiness check in validationData depends on that stored value.
                usernameEditText.setEnabled(false);
                usernameEditText.clearFocus();
                settingFocusChange();
            } else {
                nonAvailabilityHolder.show(getErrorMessage());
            }
        });
    }

    private boolean validationData() {
        if (usernameEditText.getText().toString().trim().length() <= 0) {
            showingAlert(getString(R.string.errorusernameRequired));
            requestFocus(usernameEditText);
            return false;
        } else if (firstNameEditText.getText().toString().trim().length() <= 0) {
            showingAlert(getString(R.string.errorsfn));
            requestFocus(firstNameEditText);
            return false;
        } else if (passwordEditText.getText().toString().trim().length() <= 0) {
            showingAlert(getString(R.string.password_is_required));
            requestFocus(passwordEditText);
            return false;
        } else if (passwordEditText.getText().toString().trim().length() <= 2) {
            showingAlert(getString(R.string.errorpasswordlength));
            requestFocus(passwordEditText);
            return false;
        } else if (lastNameEditText.getText().toString().trim().length() <= 0) {
            showingAlert(getString(R.string.errorsln));
            requestFocus(lastNameEditText);
            return false;
        } else if (emailIdEnabled && emailEditText != null && emailEditText.length() > 0 && !emailEditText.getText().toString().matches("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            showingAlert(getString(R.string.errorsemailValid));
            requestFocus(emailEditText);
            return false;
        }
        return true;
    }

    /**
     * The view is made focusable first because requestFocus does nothing on a view that is not
     * focusable.
     */
    private void requestFocus(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * The dialog has one OK button that cancels it. The button is styled after show() because
     * AlertDialog.getButton returns null until the dialog is shown.
     */
    private void showingAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }


    @Override
    public void onDismissDialog() {
        // Reads the stored user off the main thread, then posts the field update back to it.
        // Resetting oldPassword makes later Send presses compare against the stored password. The
        // new text passes through the space-stripping watcher if it was installed.
        new Thread(() -> {
            User userLocal = AppController.getAppComponent().getCarrierEdgeDatabase().userDao().load();
            runOnUiThread(() -> {
                oldPassword = userLocal.getPassword();
                passwordEditText.setText("");
                passwordEditText.setText(userLocal.getPassword());
            });
        }).start();
    }

    @Override
    public String childClassName() {
        return null;
    }
}
