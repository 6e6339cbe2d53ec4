/*
 * Shows one upcoming event, read from a Bundle stored under "UpcomingEventDetails" in the
 * launching intent's extras. The title goes to the action bar and the other fields are written
 * into labelled TextViews. The meeting detail section is hidden unless isZoomMeeting is true. The
 * join button opens zoomLink through an ACTION_VIEW intent, the copy button puts it on the
 * clipboard, and the close menu item behaves like back. The BaseActivity hooks supply the
 * no-internet layout, return null for the main view and class name, and ignore connectivity
 * changes.
 */
package com.rentatix.CE.components.HomeScreen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rentatix.CE.R;
import com.rentatix.CE.generics.activity.BaseActivity;

import java.util.Objects;

public class UpcomingEventDetailActivity extends BaseActivity {


    /**
     * Kept to 23 characters, the Log tag length limit enforced on older Android versions.
     */
    private static final String TAG = "UpcomingEventDetailActi";

    public static final String textName = "text_name";
    public static final String apiParameters = "api_parameters";
    private RelativeLayout noInternetView;
    private LinearLayout zoomDetailsView;
    private Context mContext;
    private TextView courseNameText;
    private TextView leaderNameText;
    private TextView dateText;
    private TextView registeredCountText;
    private TextView meetingIDText;
    private TextView meetingPasswordText;
    private TextView joinMeetingButton;
    private TextView copyMeetingButton;
    private TextView locationText;
    private RelativeLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_event_detail);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        mContext = this;
        setSupportActionBar(toolbar);
        noInternetView = findViewById(R.id.no_internet_layout);
        zoomDetailsView = findViewById(R.id.ll_upcoming_event_zoom_details);
        courseNameText = findViewById(R.id.tv_upcoming_event_course_name);
        leaderNameText = findViewById(R.id.tv_upcoming_event_leader_name);
        dateText = findViewById(R.id.tv_upcoming_event_date);
        registeredCountText = findViewById(R.id.tv_upcoming_event_registered_count);
        meetingIDText = findViewById(R.id.tv_upcoming_event_meeting_id);
        meetingPasswordText = findViewById(R.id.tv_upcoming_event_meeting_password);
        joinMeetingButton = findViewById(R.id.tv_upcoming_event_join_zoom);
        copyMeetingButton = findViewById(R.id.tv_upcoming_event_copy_link);
        locationText = findViewById(R.id.tv_upcoming_event_location);

        // If the extras or the nested bundle are missing, the views keep their layout defaults and
        // neither button gets a listener.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle upcomingEventDetailBundle = extras.getBundle("UpcomingEventDetails");
            if (upcomingEventDetailBundle != null) {

                String title = upcomingEventDetailBundle.getString("title");
                // setSupportActionBar just above installs the toolbar as the action bar;
                // requireNonNull throws NullPointerException if there is none.
                Objects.requireNonNull(getSupportActionBar()).setTitle(title);

                String courseName = upcomingEventDetailBundle.getString("courseName");
                String leaderName = upcomingEventDetailBundle.getString("leaderName");
                String date = upcomingEventDetailBundle.getString("date");
                String time = upcomingEventDetailBundle.getString("time");
                String registered = upcomingEventDetailBundle.getString("registeredCount");
                String meetingID = upcomingEventDetailBundle.getString("meetingID");
                String meetingPassword = upcomingEventDetailBundle.getString("meetingPassword");
                String zoomURL = upcomingEventDetailBundle.getString("zoomLink");
                String location = upcomingEventDetailBundle.getString("location");

                // getBoolean returns false when the key is absent, so a bundle without this flag
                // hides the meeting section.
                boolean isZoomMeeting = upcomingEventDetailBundle.getBoolean("isZoomMeeting");

                if (!isZoomMeeting) {
                    zoomDetailsView.setVisibility(View.GONE);
                }

                courseNameText.setText(courseName);
                leaderNameText.setText(leaderName);
                // String concatenation turns absent values into the word "null". For example, a
                // missing registeredCount shows "null people registered".
                dateText.setText("Scheduled for " + date + " " + time);
                registeredCountText.setText(registered + " people registered");
                meetingIDText.setText("Meeting ID: " + meetingID);
                meetingPasswordText.setText("Password: " + meetingPassword);
                locationText.setText("Location: " + location);
                // Take me to url
                joinMeetingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // zoomURL is captured from onCreate; the URI is handed to whichever
                        // installed app handles a VIEW intent for it.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(zoomURL));
                        startActivity(i);
                    }
                });


                copyMeetingButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // "Zoom URL" is the clip's user-visible label; the toast below confirms
                        // the copy.
                        ClipData clip = ClipData.newPlainText("Zoom URL", zoomURL);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "Zoom URL is copied to clipboard", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // close comes from test_menu, inflated in onCreateOptionsMenu; any other item falls
        // through to the base handling.
        if (item.getItemId() == R.id.close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the no_internet_layout found in onCreate, so it is null if asked for before onCreate
     * runs.
     */
    @Override
    public View noInternetView() {
        return noInternetView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * The base class receives null here rather than a name.
     */
    @Override
    public String childClassName() {
        return null;
    }

    /**
     * Connectivity changes have no effect on this screen.
     */
    @Override
    public void getInternetStatus(boolean isInternetAvailable) {

    }

    @Override
    public View mainView() {
        // No main view is exposed, so the base class receives null here too.
        return null;
    }

    @Override
    public void setMainViewVisibility(int visibilty) {
    }


}
