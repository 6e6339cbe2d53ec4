/*
 * Presents a support form (username, company, name, email, phone and question) and sends it in one
 * of two ways chosen once in onCreate. When launched with the "from_login" extra set to true, the
 * form shows at once with empty fields, and sending opens a chooser over the installed mail apps
 * with the form text as the message body. Otherwise the activity subscribes to the view model's
 * profile data, pre-fills the fields when it arrives, and sending posts a JSON object through
 * SupportViewModel.SendQuestion, then reads a "success" flag from the reply. The isNonAuthenticate
 * flag is the shared state that picks the branch in onClick. initialization must run before
 * settingObserver or settingFocusChangeListener, because both use the EditText fields and the
 * holder that it assigns.
 */
package com.rentatix.CE.components.Support.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.R;
import com.rentatix.CE.components.Support.model.ProfileData;
import com.rentatix.CE.components.Support.viewmodel.SupportViewModel;
import com.rentatix.CE.generics.activity.BaseActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the click listener for both the cancel and send buttons, so onClick tells them apart by
 * view id.
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private EditText nameEditText, usernameEditText, companyEditText, emailEditText, phoneEditText, question;
    private LinearLayout supportView;
    private SupportViewModel supportViewModel;
    private TextView send;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private RelativeLayout mainView;

    /**
     * True only when the launching intent carried "from_login" as true; onClick then builds a mail
     * chooser instead of calling the view model.
     */
    private boolean isNonAuthenticate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_screen_layout);
        initialization();
        settingToolbar();
        // Must be assigned before settingObserver below, which reads supportViewModel at once.
        supportViewModel = ViewModelProviders.of(this).get(SupportViewModel.class);
        // A missing extra defaults to false and takes the profile-loading branch; in this branch
        // nothing is loaded, so the progress bar is hidden and the empty form is shown straight
        // away.
        if (getIntent().getBooleanExtra("from_login",false)){
            progressBar.setVisibility(View.GONE);
            supportView.setVisibility(View.VISIBLE);
            hideKeyBoard();
            settingFocusChangeListener();
            isNonAuthenticate = true;
        } else {
            settingObserver();
            isNonAuthenticate = false;
        }
    }

    /**
     * Gives all six inputs the same listener: gaining focus shows the keyboard and the
     * amber-cornered background, losing it restores the white and black-cornered one. A view holds
     * a single focus listener, so calling this again after a later profile emission replaces the
     * earlier listeners rather than stacking them.
     */
    private void settingFocusChangeListener() {

        usernameEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                usernameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));

        companyEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                companyEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                companyEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));

        nameEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                nameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                nameEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));

        emailEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                emailEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                emailEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));

        phoneEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                phoneEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                phoneEditText.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));

        question.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Utility.showKeyboard(SupportActivity.this);
                question.setBackground(getResources().getDrawable(R.drawable.rectangular_amber_corner));
            } else {
                question.setBackground(getResources().getDrawable(R.drawable.rectangular_white_corner_black));
            }
        }));


    }

    /**
     * Observes the profile LiveData with this activity as lifecycle owner, so callbacks arrive
     * only while it is started. The progress bar is hidden on every emission, and a profile counts
     * as usable only when it is non-null with a non-null first name; otherwise the holder shows
     * getErrorMessage(). Any exception while filling the form is logged, so the activity does not
     * crash.
     */
    private void settingObserver() {
        supportViewModel.getProfileData().observe(this, new Observer<ProfileData>() {
            @Override
            public void onChanged(ProfileData profileData) {

                try {
                    progressBar.setVisibility(View.GONE);
                    if (profileData!=null && profileData.getFirstName()!=null) {
                        // Builds the full name from the first name plus a space and the last name
                        // when present: "Ann" and "Lee" give "Ann Lee", and a null last name
                        // leaves just "Ann".
                        StringBuilder name = new StringBuilder(profileData.getFirstName());
                        if (profileData.getLastName() != null) name.append(" ").append(profileData.getLastName());
                        // The username comes from Utility.GetUserName(), not from the profile
                        // object.
                        usernameEditText.setText(Utility.GetUserName());
                        phoneEditText.setText(profileData.getPhone());
                        emailEditText.setText(profileData.getEmail());
                        companyEditText.setText(profileData.getCompany());
                        nameEditText.setText(name);
                        supportView.setVisibility(View.VISIBLE);
                        nonAvailabilityHolder.hide();
                        // Focus is cleared before the listeners are attached, so the clear fires
                        // no listener and no field is left highlighted after pre-filling.
                        hideKeyBoard();
                        usernameEditText.clearFocus();
                        settingFocusChangeListener();
                    } else {
                        nonAvailabilityHolder.show(getErrorMessage());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Timber.e(e, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Each of the five labelled fields is an included layout holding its own R.id.text label and
     * R.id.comment_text input. The same child ids are therefore looked up inside each parent view
     * rather than on the activity. settingHolder runs here, so the holder exists before
     * settingObserver can show it.
     */
    private void initialization() {
        View username = findViewById(R.id.username);
        View company = findViewById(R.id.company);
        View name = findViewById(R.id.name);
        View email = findViewById(R.id.email);
        View phone = findViewById(R.id.phone);
        supportView = findViewById(R.id.support_view);
        progressBar = findViewById(R.id.progress_bar);
        question = findViewById(R.id.comment_text_new);
        mainView = findViewById(R.id.main_view);
        settingHolder();
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        TextView usernameTextview = username.findViewById(R.id.text);
        usernameEditText = username.findViewById(R.id.comment_text);
        TextView companyTextview = company.findViewById(R.id.text);
        companyEditText = company.findViewById(R.id.comment_text);
        TextView nameTextview = name.findViewById(R.id.text);
        nameEditText = name.findViewById(R.id.comment_text);
        TextView emailTextview = email.findViewById(R.id.text);
        emailEditText = email.findViewById(R.id.comment_text);
        TextView phoneTextview = phone.findViewById(R.id.text);
        phoneEditText = phone.findViewById(R.id.comment_text);
        // A numeric keyboard plus a 10-character length filter means typing stops at 10
        // characters. Combined with the "< 10" check in onClick, an accepted phone number has
        // exactly 10 characters. setFilters replaces any filters the layout set.
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        int maxLength = 10;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneEditText.setFilters(FilterArray);
        settingTitle(usernameTextview, companyTextview, nameTextview, emailTextview, phoneTextview);
    }

    /**
     * The holder is attached to the window's content view. Its retry button shows the progress
     * bar, hides the holder and runs settingObserver again. Its close button leaves for the home
     * screen through Utility.navigateToHomeScreen.
     */
    private void settingHolder() {
        nonAvailabilityHolder = new NonAvailabilityHolder(this, findViewById(android.R.id.content));
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        nonAvailabilityHolder.setButton(getString(R.string.retry), view -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            settingObserver();
        });

        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), view -> Utility.navigateToHomeScreen(this));
    }

    @Override
    public String childClassName() {
        return null;
    }



    private void settingTitle(TextView usernameTextview, TextView companyTextview, TextView nameTextview, TextView emailTextview, TextView phoneTextview) {
        usernameTextview.setText(getString(R.string.username));
        companyTextview.setText(getString(R.string.company));
        nameTextview.setText(getString(R.string.name));
        emailTextview.setText(getString(R.string.email));
        phoneTextview.setText(getString(R.string.phone));
    }

    private void settingToolbar() {
        // requireNonNull throws if setting the toolbar left no action bar, rather than failing
        // later on a null title call.
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.support);
    }

    @Override
    public View mainView() {
        return findViewById(R.id.main_view);
    }

    @Override
    public View noInternetView() {
        return findViewById(R.id.no_internet_layout);
    }

    @Override
    public void getInternetStatus(boolean status) {

    }

    /**
     * Uses the mainView field cached in initialization; mainView() looks up the same id again on
     * each call.
     */
    @Override
    public void setMainViewVisibility(int visibilty) {
        mainView.setVisibility(visibilty);
    }

    /**
     * On each ACTION_DOWN, if the focused view is an EditText and the touch falls outside its
     * global visible rectangle, focus is cleared (restoring its normal background through the
     * focus listener) and the keyboard is hidden. The event is always passed on to super, so the
     * tapped view still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a one-button message dialog. When backpress is true, pressing OK also leaves the
     * screen through onBackPressed. The final setCancelable(false) overrides the builder's true,
     * so only OK dismisses the dialog. Button styling comes after show() because getButton returns
     * the buttons only once the dialog has been created.
     */
    private void showingAlert(String message, boolean backpress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SupportActivity.this, R.style.CustomDialogTheme);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                getString(R.string.ok),
                (dialog, id) -> {
                    dialog.cancel();
                    if (backpress)
                        onBackPressed();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;


            case R.id.send:
                // Fields are checked in a fixed order: company, username, name, email, phone,
                // question. The first failure shows an alert, focuses that field and sends
                // nothing. A username must be longer than two characters after trimming, so "ab"
                // fails and "abc" passes; empty and too-short usernames share one message.
                if (companyEditText.getText().toString().trim().equals("")) {
                    showingAlert(getString(R.string.enter_company), false);
                    requestFocus(companyEditText);
                } else if (usernameEditText.getText().toString().trim().equals("")) {
                    showingAlert(getString(R.string.errorusernamelength), false);
                    requestFocus(usernameEditText);
                } else if (usernameEditText.getText().toString().trim().length() <= 2) {
                    showingAlert(getString(R.string.errorusernamelength), false);
                    requestFocus(usernameEditText);
                } else if (nameEditText.getText().toString().trim().equals("")) {
                    showingAlert(getString(R.string.enter_name), false);
                    requestFocus(nameEditText);
                } else if (emailEditText.getText().toString().trim().equals("")) {
                    showingAlert(getString(R.string.enter_email), false);
                    requestFocus(emailEditText);
                } else if (!emailEditText.getText().toString().matches("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
                    showingAlert(getString(R.string.enter_email), false);
                    requestFocus(emailEditText);
                } else if (phoneEditText.getText().length() == 0) {
                    showingAlert(getString(R.string.enter_phone), false);
                    requestFocus(phoneEditText);
                } else if (phoneEditText.getText().length() < 10) {
                    showingAlert(getString(R.string.enter_phone), false);
                    requestFocus(phoneEditText);
                } else if (!Patterns.PHONE.matcher(phoneEditText.getText().toString()).matches()) {
                    showingAlert(getString(R.string.enter_phone), false);
                    requestFocus(phoneEditText);
                } else if (question.getText().toString().trim().equals("") && question.getText().toString().trim().isEmpty()) {
                    showingAlert(getString(R.string.enter_some_content), false);
                    requestFocus(question);
                } else {
                    // Send is made unclickable to block repeat submissions. It is re-enabled when
                    // no mail app is found, when building the request throws, or when the server
                    // reply arrives.
                    send.setClickable(false);
                    JSONObject questionData = new JSONObject();
                    // A plain-text body of labelled lines separated by blank lines, used only in
                    // the mail path.
                    String text = "name: " + nameEditText.getText().toString().trim() + "\n\n" +
                            "phone: " + phoneEditText.getText().toString().trim() + "\n\n" +
                            "email: " + emailEditText.getText().toString().trim() + "\n\n" +
                            "carrier: " + companyEditText.getText().toString().trim() + "\n\n" +
                            "username: " + usernameEditText.getText().toString().trim() + "\n\n" +
                            "body: " + question.getText().toString().trim();

                    if (isNonAuthenticate){
                            // ACTION_SENDTO with a bare "mailto:" resolves only apps that handle
                            // mail. The extras are added after the query, since they play no part
                            // in matching. MATCH_ALL on Android M and later widens the query
                            // beyond the default set of matches.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            List<ResolveInfo> activities;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                activities = getPackageManager()
                                        .queryIntentActivities(emailIntent, PackageManager.MATCH_ALL);
                            } else {
                                activities = getPackageManager()
                                        .queryIntentActivities(emailIntent,0);
                            }

                            List<Intent> finalIntents = new ArrayList<Intent>();

                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Example PW Recovery");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, text);

                            String packageName = getPackageName();

                            // Offer every mail app except this one
                            for (final ResolveInfo app : activities) {
                                String intentPackageName =
                                        app.activityInfo.packageName;

                                if (!intentPackageName.equals(packageName)){
                                    Intent finalIntent = new Intent(Intent.ACTION_SENDTO);
                                    finalIntent.setData(Uri.parse("mailto:"));
                                    finalIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                                    finalIntent.putExtra(Intent.EXTRA_SUBJECT, "Example PW Recovery");
                                    finalIntent.putExtra(Intent.EXTRA_TEXT, text);
                                    finalIntent.setComponent(
                                            new ComponentName(intentPackageName, app.activityInfo.name));
                                    finalIntents.add(finalIntent);
                                }
                            }

                            // The first explicit intent becomes the chooser's main target and the
                            // rest go in EXTRA_INITIAL_INTENTS; with three mail apps, one is the
                            // target and two are extras. The success alert appears as soon as the
                            // chooser launches, and send stays unclickable. If no app qualifies,
                            // send is re-enabled and the error alert is shown.
                            if (!finalIntents.isEmpty()){
                                Intent chooserIntent = Intent.createChooser(
                                        finalIntents.remove(0), "Choose an email app");

                                chooserIntent.putExtra(
                                        Intent.EXTRA_INITIAL_INTENTS,
                                        finalIntents.toArray(new Intent[]{}));
                                startActivity(chooserIntent);
                                showingAlert(getString(R.string.successfully_submitted),true);
                            } else {
                                send.setClickable(true);
                                showingAlert(getString(R.string.sorry_there_was_an_error),false);
                            }
                    } else {
                        // The JSON keys mirror the labels in the mail text. A JSONException from
                        // put lands in the outer catch, which re-enables send.
                        try {
                            questionData.put("name", nameEditText.getText().toString().trim());
                            questionData.put("phone", phoneEditText.getText().toString().trim());
                            questionData.put("email", emailEditText.getText().toString().trim());
                            questionData.put("body", question.getText().toString().trim());
                            questionData.put("carrier", companyEditText.getText().toString().trim());
                            questionData.put("username", usernameEditText.getText().toString().trim());
                            // Hides the form behind the progress bar until the reply callback
                            // restores both.
                            progressBar.setVisibility(View.VISIBLE);
                            supportView.setVisibility(View.GONE);
                            // Observes whatever LiveData SendQuestion returns, with this activity
                            // as owner. The callback restores the form and re-enables send before
                            // looking at the reply.
                            supportViewModel.SendQuestion(questionData, isNonAuthenticate).observe(this, s -> {
                                progressBar.setVisibility(View.GONE);
                                supportView.setVisibility(View.VISIBLE);
                                send.setClickable(true);
                                // A null or empty reply only restores the form and shows no alert.
                                // Unparseable JSON or a missing "success" key is logged and shows
                                // the error alert.
                                if (Utility.IsNotNullOrEmpty(s)) {
                                    try {
                                        JSONObject reply = new JSONObject(s);
                                        // A true flag shows the success alert with backpress set,
                                        // so OK closes the screen; a false flag keeps the form
                                        // open for another try.
                                        if (reply.getBoolean("success")) {
                                            showingAlert(getString(R.string.successfully_submitted), true);
                                        } else {
                                            showingAlert(getString(R.string.sorry_there_was_an_error), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Timber.e(e, e.getLocalizedMessage());
                                        showingAlert(getString(R.string.sorry_there_was_an_error), false);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            send.setClickable(true);
                            e.printStackTrace();
                            Timber.e(e, e.getLocalizedMessage());
                        }
                    }

                }
                break;
        }
    }

    /**
     * The field is made focusable in touch mode first, because in touch mode requestFocus has no
     * effect on a view that is not. Gaining focus then fires the field's listener, when attached,
     * which shows the keyboard and the amber background.
     */
    private void requestFocus(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }


    /**
     * Inflates the toolbar menu, whose close item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item acts like the back button; the call still falls through to super for
        // every item.
        if (item.getItemId() == R.id.close) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
