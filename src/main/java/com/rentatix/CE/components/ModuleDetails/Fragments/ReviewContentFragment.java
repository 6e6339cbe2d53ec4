/*
 * Shows the review-course-content screen, asks its view model for a redirect URL and, once one
 * arrives, opens ModuleStartActivity with that URL. The module opens after ten seconds, or at once
 * when the user taps the link in the last line. onCreateView runs its steps in order: find the
 * views, start the request from the api_parameters argument, build the error holder, set the
 * toolbar title, then style the texts. A failed or empty response shows the error holder, whose
 * retry repeats the request and whose cancel goes home. The pending start lives in a Handler that
 * a link tap and onDestroy both clear.
 */
package com.rentatix.CE.components.ModuleDetails.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleDetails.viewmodel.ReviewContentViewModel;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.Utility;

import java.util.Objects;

import timber.log.Timber;

public class ReviewContentFragment extends Fragment {

    private View view;
    private ProgressBar progressBar;
    /**
     * Created by redirectScreen for the delayed start and null until the first successful
     * response, which is why both places that cancel it check for null first.
     */
    private Handler handler;
    private LinearLayout linearLayout;
    /**
     * Character range of the clickable part of the link text; both stay 0 unless showPreviewData
     * finds one of its known phrases, and 0 to 0 gives an empty span that makes nothing clickable.
     */
    private int startInt = 0;
    private int endInt = 0;
    private Typeface custom_font;
    /**
     * Set only from a response with a non-null redirect URL; until then startModule passes null as
     * the redirect_url extra.
     */
    private String redirectUrl;
    private ReviewContentViewModel reviewContentViewModel;
    private String parametersData;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private TextView textViewLineOne, textViewLineTwo;
    private TextView textViewLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_review_content, container, false);
        // Loaded on each view creation and applied to all three text views in showPreviewData.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");


        initialization();

        if(getArguments() != null) {

            parametersData =  getArguments().getString(ModuleDetailsActivity.apiParameters);
            if (parametersData != null) {
                // The LiveData observer only receives values once the fragment is started, so by
                // then settingHolder below has created the nonAvailabilityHolder that the callback
                // uses.
                getReviewContentData(parametersData);
            }
        }

        settingHolder();


        // Both requireNonNull calls throw if the fragment is detached or the host has no action
        // bar, and the cast assumes the host is ModuleDetailsActivity.
        Objects.requireNonNull(((ModuleDetailsActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.review_course_content));
        showPreviewData();

        return view;
    }


    /**
     * TO perform the operation for the Retry or cancel in case of error
     */
    private void settingHolder() {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows the spinner again and repeats the request with the parameters saved in
        // onCreateView.
        nonAvailabilityHolder.setButton(getString(R.string.retry), view -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            getReviewContentData(parametersData);
        });


        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel), view -> {

            Utility.navigateToHomeScreen(getContext());
        });
    }

    /**
     * Looks up the views and creates the view model
     */
    private void initialization() {

        textViewLineOne = view.findViewById(R.id.textView_line1);
        textViewLineTwo = view.findViewById(R.id.textView_line2);
        textViewLink = view.findViewById(R.id.textView_link);

        LinearLayout linear_language_layout = view.findViewById(R.id.linear_language_layout);

        progressBar = view.findViewById(R.id.progress_bar);

        linearLayout = view.findViewById(R.id.layout_review_content);

        // Scoped to this fragment, so the view model survives configuration changes along with it.
        reviewContentViewModel = ViewModelProviders.of(this).get(ReviewContentViewModel.class);
    }

    /**
     * Sets and styles the texts and makes the link part of the last line clickable
     */
    private void showPreviewData() {

        textViewLineOne.setText(getResources().getString(R.string.reviewContentParaOne));

        textViewLineTwo.setText(getResources().getString(R.string.reviewContentParatwo));

        textViewLineOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textViewLineOne.setAlpha(1.0f);
        textViewLineOne.setTypeface(custom_font);
        textViewLineOne.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));

        textViewLineTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textViewLineTwo.setAlpha(1.0f);
        textViewLineTwo.setTypeface(custom_font);
        textViewLineTwo.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.reviewContentParaLink));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (handler != null) {
                    // Removes the pending ten-second start so a tap does not open
                    // ModuleStartActivity twice.
                    handler.removeCallbacksAndMessages(null);
                }
                startModule();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                System.out.print("###########" + ds);
                // Draws the link in the course text colour and removes the underline that the
                // super call applies.
                ds.setColor(getResources().getColor(R.color.home_course_text_color));
                ds.setUnderlineText(false);
            }
        };

        // Span positions of the link text in each supported language
        if (spannableString.toString().contains("clic aquí.")) {
            // The checks run in order and the first phrase found wins; the end index is exclusive,
            // so 48 to 59 covers eleven characters, the length of "Click here.".
            startInt = 42;
            endInt = 52;
        } else if (spannableString.toString().contains("Click here.")) {
            startInt = 48;
            endInt = 59;
        } else if (spannableString.toString().contains("cliquer ici.")) {
            startInt = 56;
            endInt = 68;
        }

        // setSpan throws if endInt is past the end of the text, so these fixed offsets must match
        // the string resource exactly.
        spannableString.setSpan(clickableSpan, startInt, endInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLink.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span is drawn but
        // does not respond.
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
        textViewLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textViewLink.setTypeface(custom_font);
        textViewLink.setAlpha(1.0f);
        textViewLink.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));




    }

    /**
     * To get the API request for all the user Review Content Data
     *
     * @param parameters contains data regarding the parameter to be sent to the api client system
     */
    private void getReviewContentData(String parameters) {

        // With the fragment as owner, the observer is removed when the fragment is destroyed.
        // Every result hides the spinner; success starts the countdown and reveals the layout,
        // while a null response or a missing URL shows the holder with the activity's error
        // message.
        reviewContentViewModel.getReviewContentData(parameters).observe(this, reviewContentResponse -> {
            progressBar.setVisibility(View.GONE);
            if (reviewContentResponse != null && reviewContentResponse.getRedirectURL() != null) {
                redirectUrl = reviewContentResponse.getRedirectURL();
                redirectScreen(); //Start Counter for the redirect screen
                linearLayout.setVisibility(View.VISIBLE);
                nonAvailabilityHolder.hide();
            } else {

                nonAvailabilityHolder.show(((ModuleDetailsActivity) requireActivity()).getErrorMessage());
            }
        });
    }

    //start the module screen after a delay
    private void redirectScreen() {

        handler = new Handler();
        // 10000 ms, so the module opens ten seconds after a successful response unless a link tap
        // or onDestroy removes this callback first.
        handler.postDelayed(this::startModule, 10000);
    }

    private void startModule(){
        try {
            Intent intent = new Intent(getActivity(), ModuleStartActivity.class);
            intent.putExtra("redirect_url", redirectUrl);
            startActivity(intent);
            // replaceFragment adds no back stack entries, so this back press closes
            // ModuleDetailsActivity after the launch. Any exception, such as one from a detached
            // fragment, is logged instead of crashing.
            Objects.requireNonNull(getActivity()).onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending start so that a destroyed fragment does not launch
        // ModuleStartActivity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
