/*
 * Fetches start details for a module and then either opens it directly or lists languages to
 * choose from. Arguments come either inside a nested "PlayIconClick" bundle or at the top level,
 * and the chosen api_parameters string drives the request. A reply with a redirect URL launches
 * the player activity and leaves this screen. A reply with languages shows a list whose adapter
 * calls back into appendingLanguageSelection, which rewrites the parameters and requests again. A
 * null reply shows the error holder, offering retry and a way home.
 */
package com.rentatix.CE.components.ModuleDetails.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.RecyclerView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleDetails.adapter.ModuleMultiLanguageAdapter;
import com.rentatix.CE.components.ModuleDetails.model.ModuleStartDetails;
import com.rentatix.CE.components.ModuleDetails.viewmodel.StartModuleDetailViewModel;
import com.rentatix.CE.components.ModuleStart.activity.ModuleStartActivity;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.interfaces.LanguageSelection;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

//Starts a module, or lets the user pick a language when the course is multilanguage
public class ModuleStartFragment extends Fragment implements LanguageSelection {

    private TextView moduleParagraph;
    private RecyclerView recyclerView;
    private StartModuleDetailViewModel startModuleDetailViewModel;
    private ModuleMultiLanguageAdapter moduleMultiLanguageAdapter;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private ProgressBar progressBar;
    private LinearLayout languageLayout;
    /**
     * Holds the parameters from the arguments; language selection builds a new string from it
     * without changing it, so retry always resends the original request.
     */
    private String parametersData;
    private View view;
    Typeface custom_font;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module_start, container, false);
        initialization();
        settingHolder();
        // getArguments() must be non-null here; when the nested bundle is present, it takes
        // precedence over the top-level keys.
        if (getArguments().getBundle("PlayIconClick") != null) {
            String text_value = getArguments().getBundle("PlayIconClick").getString("text_name");
            parametersData = getArguments().getBundle("PlayIconClick").getString("api_parameters");
            // A null parameter string skips the request, leaving the screen with neither content
            // nor the error holder.
            if (parametersData != null)
                getStartModuleData(parametersData);
        } else {
            String text_value = getArguments().getString("text_name");
            parametersData = getArguments().getString("api_parameters");
            if (parametersData != null)
                getStartModuleData(parametersData);
        }
        return view;
    }

    //for showing error holder method
    private void settingHolder() {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(), view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows the progress bar and hides the holder, then refetches with the stored
        // parameters.
        nonAvailabilityHolder.setButton(getString(R.string.retry), v -> {
            progressBar.setVisibility(View.VISIBLE);
            nonAvailabilityHolder.hide();
            getStartModuleData(parametersData);
        });
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel),v -> Utility.navigateToHomeScreen(getContext()));
    }

    private void initialization() {
        moduleParagraph = view.findViewById(R.id.textview_start_module_paragraph);
        LinearLayout linearLayout = view.findViewById(R.id.linear_language_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        languageLayout = view.findViewById(R.id.language_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        startModuleDetailViewModel = ViewModelProviders.of(this).get(StartModuleDetailViewModel.class);
    }

    /**
     * @param paramsForApi conatins params to send in api call
     */
    private void getStartModuleData(String paramsForApi) {
        // Bound to this fragment's view, so a reply that comes after the view is gone reaches no one.
        startModuleDetailViewModel.getStartModuleDetails(paramsForApi).observe(getViewLifecycleOwner(), new Observer<ModuleStartDetails>() {
            @Override
            public void onChanged(ModuleStartDetails moduleStartDetails) {
                progressBar.setVisibility(View.GONE);
                if (moduleStartDetails == null) { // it will skip if we got a null response
                    nonAvailabilityHolder.show(((ModuleDetailsActivity)requireActivity()).getErrorMessage());
                    return;
                }
                else if (moduleStartDetails.getRedirectURL() != null && moduleStartDetails.getRedirectURL().length() > 0) {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.log("Course Name = " + moduleStartDetails.getCourseName());
                    Intent moduleStart = new Intent(getActivity(), ModuleStartActivity.class);
                    moduleStart.putExtra("redirect_url", moduleStartDetails.getRedirectURL());
                    // Passes the course height and width as the iframe size for the player
                    // activity.
                    moduleStart.putExtra("iFrameHeight", moduleStartDetails.getCourseHeight());
                    moduleStart.putExtra("iFrameWidth", moduleStartDetails.getCourseWidth());
                    startActivity(moduleStart);
                    // Closes this screen after launching the player, so going back from the player
                    // does not return here.
                    getActivity().onBackPressed();
                } else if (moduleStartDetails.getLanguages() != null && moduleStartDetails.getLanguages().size() > 0) {
                    Objects.requireNonNull(((ModuleDetailsActivity) getActivity()).getSupportActionBar()).setTitle(getResources().getString(R.string.start_module_header));
                    moduleParagraph.setText(getResources().getString(R.string.startModulemultiLang));
                    moduleParagraph.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                    moduleParagraph.setTextSize(17f);
                    moduleParagraph.setAlpha(1f);
                    // The fragment itself is passed as the LanguageSelection listener, so a picked
                    // language arrives in appendingLanguageSelection.
                    moduleMultiLanguageAdapter = new ModuleMultiLanguageAdapter(getActivity(), moduleStartDetails, ModuleStartFragment.this);
                    recyclerView.setAdapter(moduleMultiLanguageAdapter);
                    languageLayout.setVisibility(View.VISIBLE);
                    nonAvailabilityHolder.hide();
                } else {
                    // Reached when the reply has neither a redirect URL nor any languages; the
                    // error holder is left as it was and only a short toast is shown.
                    Toast.makeText(getActivity(), "Try Again ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void appendingLanguageSelection(int courseId) {
        // Shown again because the follow-up request hides it in onChanged.
        progressBar.setVisibility(View.VISIBLE);
        // Assumes the second parameter is courseId. For "a=1&courseId=5" and pick 7, the request
        // becomes "a=1&courseId=7&languageSelected=true". Only that parameter is replaced; a single
        // parameter goes with the appended flag unchanged.
        String languageParameters = parametersData + "&languageSelected=true";
        String[] spilttedParams = languageParameters.split("&");
        // The length includes the appended flag, so two original parameters give three parts and
        // qualify for the rewrite.
        if (spilttedParams != null && spilttedParams.length > 2) {
            spilttedParams[1] = "courseId=" + courseId;
            getStartModuleData(TextUtils.join("&", spilttedParams));
        } else
            getStartModuleData(languageParameters);

    }
}
