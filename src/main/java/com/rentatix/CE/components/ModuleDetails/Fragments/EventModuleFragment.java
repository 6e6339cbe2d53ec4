/*
 * Shows one event's details from a request whose parameters arrive in the fragment arguments.
 * onCreateView inflates the layout, finds the views and the view model, sets up the error holder
 * and then requests the data. The observer fills in the name, course, date and location, and for
 * upcoming online meetings also the meeting ID, password and link buttons. A null reply shows the
 * error holder, whose retry button repeats the same request and whose cancel button returns to the
 * home screen.
 */
package com.rentatix.CE.components.ModuleDetails.Fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleDetails.model.EventModuleData;
import com.rentatix.CE.components.ModuleDetails.viewmodel.EventModuleViewModel;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

//To show the details of the event
public class EventModuleFragment extends Fragment {

    private TextView textViewName, textViewCourseView, textViewLocation, textViewDatTime, meetingIDText, meetingPasswordText;
    private ProgressBar progressBar;
    private LinearLayout linearLayoutReview, zoomViewLinearLayout;
    private Typeface custom_font;
    private View view;
    private EventModuleViewModel eventModuleViewModel;
    private NonAvailabilityHolder nonAvailabilityHolder;
    /**
     * Kept so the retry button can resend the exact request taken from the arguments.
     */
    private String parametersData;
    private TextView joinMeetingButton, copyMeetingLinkButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_event_module, container, false);
        // Needs the fragment to be attached, since the font is read from the activity's assets;
        // the same typeface is applied to each text view once data arrives.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        initialization();
        settingHolder();
        // Without arguments no request is made, and none of the event views are filled in.
        if (getArguments() != null) {
            String text_value = getArguments().getString("text_name");
            parametersData = getArguments().getString("api_parameters");
            getEventModule(parametersData);
        }
        return view;
    }

    //to show the not availablity holder
    private void settingHolder() {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows the progress bar and hides the holder before refetching with the same stored
        // parameters.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            getEventModule(parametersData);
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel),v -> Utility.navigateToHomeScreen(getContext()));
    }

    /**
     * initialization of the layout
     */
    private void initialization() {
        textViewName = view.findViewById(R.id.textView_Name);
        textViewCourseView = view.findViewById(R.id.textView_CourseName);
        textViewLocation = view.findViewById(R.id.textView_Location);
        textViewDatTime = view.findViewById(R.id.textView_DateTime);
        meetingIDText = view.findViewById(R.id.tv_upcoming_event_meeting_id);
        meetingPasswordText = view.findViewById(R.id.tv_upcoming_event_meeting_password);
        joinMeetingButton = view.findViewById(R.id.tv_upcoming_event_join_zoom);
        copyMeetingLinkButton = view.findViewById(R.id.tv_upcoming_event_copy_link);
        zoomViewLinearLayout = view.findViewById(R.id.ll_upcoming_event_zoom_details);
        linearLayoutReview = view.findViewById(R.id.linear_layout_eventContent);
        // Scoped to this fragment, so the view model lives as long as the fragment rather than its
        // activity.
        eventModuleViewModel = ViewModelProviders.of(this).get(EventModuleViewModel.class);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * @param parametersForApi contains parameters to send in the api
     */
    @SuppressLint("SetTextI18n")
    private void getEventModule(String parametersForApi) {
        // The observer is bound to this fragment's view, so a reply that comes after the view is
        // gone reaches no one.
        eventModuleViewModel.getEventModuleData(parametersForApi).observe(getViewLifecycleOwner(), new Observer<EventModuleData>() {
            @Override
            public void onChanged(EventModuleData eventModuleData) {
                // The progress bar is hidden for both success and failure, before either branch
                // runs.
                progressBar.setVisibility(View.GONE);
                if (eventModuleData != null) {
                    // The host must be a ModuleDetailsActivity with an action bar; any other host
                    // throws ClassCastException, and a missing action bar throws
                    // NullPointerException.
                    Objects.requireNonNull(((ModuleDetailsActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.eventHeaderPage));
                    textViewName.setText(eventModuleData.getName());
                    textViewName.setAlpha(1f);
                    textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    textViewName.setTypeface(custom_font);
                    textViewName.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                    textViewCourseView.setText(eventModuleData.getCourseName());
                    textViewCourseView.setAlpha(1f);
                    textViewCourseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    textViewCourseView.setTypeface(custom_font);
                    textViewCourseView.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));

                    textViewDatTime.setAlpha(1f);
                    textViewDatTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    textViewDatTime.setTypeface(custom_font);
                    textViewDatTime.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));

                    // Today is formatted as yyyy-MM-dd so it can be compared as text with the
                    // event start date, which is expected in the same form; with fixed-width
                    // fields, a later day always compares greater.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
                    String formattedDate = simpleDateFormat.format(calendar.getTime());
                    // Greater than zero means the event started before today, so the past-tense
                    // strings are used; an event starting today counts as upcoming. In both
                    // branches the first string goes into the date-time view and the second into
                    // the location view.
                    if (formattedDate.compareTo(eventModuleData.getStartDate()) > 0) {
                        textViewDatTime.setText(String.format(getResources().getString(R.string.eventEditordetailsinput1past), eventModuleData.getLocationName(), eventModuleData.getLeader()));
                        textViewLocation.setText(String.format(getResources().getString(R.string.eventEditordetailsinput2past), eventModuleData.getStartDate(), eventModuleData.getStartEndTime()));
                    } else {
                        textViewDatTime.setText(String.format(getResources().getString(R.string.eventEditordetailsinput1), eventModuleData.getLocationName(), eventModuleData.getLeader()));
                        textViewLocation.setText(String.format(getResources().getString(R.string.eventEditordetailsinput2), eventModuleData.getStartDate(), eventModuleData.getStartEndTime()));
                        // Meeting details appear only for events that have not yet started; past
                        // events never show the meeting section.
                        if(eventModuleData.getZoomMeeting()){
                            zoomViewLinearLayout.setVisibility(View.VISIBLE);
                            meetingIDText.setText("Meeting ID: "+eventModuleData.getZoomMeetingId());
                            meetingPasswordText.setText("Password: "+eventModuleData.getZoomMeetingPassword());
                            // Without a non-empty link, the ID and password are still shown, but
                            // the two buttons get no click listeners.
                            if(eventModuleData.getZoomMeetingLink()!=null&&!eventModuleData.getZoomMeetingLink().isEmpty()){
                                joinMeetingButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the link with whatever app handles the URI;
                                        // startActivity throws ActivityNotFoundException when no
                                        // installed app can view it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventModuleData.getZoomMeetingLink()));
                                        startActivity(intent);
                                    }
                                });
                                copyMeetingLinkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Copies the raw link to the clipboard as plain text, then
                                        // confirms with a long toast.
                                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("Zoom URL",eventModuleData.getZoomMeetingLink());
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(getContext(), "Zoom URL is copied to clipboard", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                    // The location view is styled after the branch because both branches set its
                    // text.
                    textViewLocation.setAlpha(1f);
                    textViewLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    textViewLocation.setTypeface(custom_font);
                    textViewLocation.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                    // The content section becomes visible only on a non-null reply; on null, the
                    // error holder shows the activity's error message instead.
                    linearLayoutReview.setVisibility(View.VISIBLE);
                    nonAvailabilityHolder.hide();
                }else
                    nonAvailabilityHolder.show(((ModuleDetailsActivity)requireActivity()).getErrorMessage());

            }
        });
    }
}
