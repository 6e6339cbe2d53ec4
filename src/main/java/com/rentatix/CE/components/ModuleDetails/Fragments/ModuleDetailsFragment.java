package com.rentatix.CE.components.ModuleDetails.Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;
import com.rentatix.CE.components.ModuleDetails.model.ContentTag;
import com.rentatix.CE.components.ModuleDetails.model.Moduledetails;
import com.rentatix.CE.components.ModuleDetails.model.Objective;
import com.rentatix.CE.components.ModuleDetails.model.Test;
import com.rentatix.CE.components.ModuleDetails.model.Ucsd;
import com.rentatix.CE.components.ModuleDetails.model.UsedLang;
import com.rentatix.CE.components.ModuleDetails.viewmodel.ModuleDetailViewModel;
import com.rentatix.CE.components.TakeTest.activity.TakeTestActivity;
import com.rentatix.CE.enums.CourseType;
import com.rentatix.CE.enums.TagTypes;
import com.rentatix.CE.generics.fragment.BaseFragment;
import com.rentatix.CE.helper.NonAvailabilityHolder;
import com.rentatix.CE.helper.utils.AlertDialogs;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.model.Action;

import java.util.Objects;

import timber.log.Timber;

/**
 * Shows a module's description, objectives, tests, languages, tags, duration and pages, plus the
 * actions the user can take. Views are hidden when their data is absent.
 */
public class ModuleDetailsFragment extends BaseFragment implements View.OnClickListener {

    private TextView textViewDuration, textViewPages, textViewContentTags;
    private LinearLayout linearLayout, linearLayoutLanguage, linearLayoutLessons,
            linearLayoutTestCount, linearLayoutPoints, linearRightLeft, linearLayoutOptions, linearSurveyQuestionsLayout, linearSurveyLayout;
    /**
     * Latest details received from the view model, read by onClick to map option views to their
     * actions.
     */
    private Moduledetails moduledetails;
    private View view;

    private TextView languagesHeaderTextview, lessonsHeaderTextview, testsHeaderTextview,
            optionsHeaderTextview, pagesHeadingTextview, contentTagHeadingTextview,
            durationHeadingTextview;

    /**
     * Labels for test rows and the tests header. Both hold the survey title for survey courses,
     * and both start empty.
     */
    private String testLabel = "";
    private String testsHeader = "";
    private ProgressBar progressBar;
    /**
     * Course whose details are shown. It is replaced when a language is chosen and reused by
     * Retry.
     */
    private int courseId;
    private Typeface custom_font;
    private RelativeLayout moduleDetailsLayout;
    private NonAvailabilityHolder nonAvailabilityHolder;
    private ModuleDetailViewModel moduleDetailViewModel;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module_details, container, false);
        // The font is loaded only above API 19. Below that, custom_font stays null.
        if (Build.VERSION.SDK_INT > 19) {
            custom_font = ResourcesCompat.getFont(getActivity(), R.font.lato);
        }
        initialization();
        // The view model is obtained after the views exist and before gettingData, which uses
        // both.
        this.moduleDetailViewModel = ViewModelProviders.of(this).get(ModuleDetailViewModel.class);
        settingHolder();
        gettingData();
        return view;
    }

    /**
     * Check intent data and perform required operations.
     */
    private void gettingData() {
        // Without arguments no request is made and the screen is not filled.
        if (getArguments() != null) {
            courseId = getArguments().getInt("courseId");
            getModuleDetailsData(courseId);
        }
    }

    /***
     * To set up the non-availability holder.
     */
    private void settingHolder() {
        nonAvailabilityHolder = new NonAvailabilityHolder(getActivity(),view);
        nonAvailabilityHolder.setButtonVisibility(View.VISIBLE);
        // Retry shows progress again, hides the holder and asks for the same courseId again.
        nonAvailabilityHolder.setButton(getString(R.string.retry),
                v -> {
                    progressBar.setVisibility(View.VISIBLE);
                    nonAvailabilityHolder.hide();
                    getModuleDetailsData(courseId);
                });
        // Cancel leaves this screen for the home screen.
        nonAvailabilityHolder.setCloseButton(getString(R.string.cancel),
                v -> Utility.navigateToHomeScreen(getContext()));
    }

    /**
     * Initialize views.
     */
    private void initialization() {


        linearLayout = view.findViewById(R.id.linear_layout);
        linearLayoutPoints = view.findViewById(R.id.linear_points);
        linearLayoutLanguage = view.findViewById(R.id.linear_language);
        linearSurveyQuestionsLayout = view.findViewById(R.id.linear_survey_questions_layout);
        linearSurveyLayout = view.findViewById(R.id.linear_survey_layout);
        linearRightLeft = view.findViewById(R.id.linear_right_left);

        TextView textViewAbout = view.findViewById(R.id.textview_about);
        textViewDuration = view.findViewById(R.id.textView_duration);
        textViewContentTags = view.findViewById(R.id.textView_content_tags);
        textViewPages = view.findViewById(R.id.textView_pages);

        durationHeadingTextview = view.findViewById(R.id.duration_heading_textview);
        pagesHeadingTextview = view.findViewById(R.id.pages_heading_textview);
        contentTagHeadingTextview = view.findViewById(R.id.contentTag_heading_textview);
        languagesHeaderTextview = view.findViewById(R.id.languages_header_textview);
        lessonsHeaderTextview = view.findViewById(R.id.lessons_header_textview);
        testsHeaderTextview = view.findViewById(R.id.tests_header_textview);
        optionsHeaderTextview = view.findViewById(R.id.options_header_textview);

        linearLayoutLessons = view.findViewById(R.id.linear_layout_lessons);
        linearLayoutTestCount = view.findViewById(R.id.linear_layout_test_count);
        linearLayoutOptions = view.findViewById(R.id.linear_layout_options);
        progressBar = view.findViewById(R.id.progress_bar);

        moduleDetailsLayout = view.findViewById(R.id.module_detail_view);

    }

    /**
     * Function to observe Live Data and set the data to UI.
     * When the course type is 5 then call survey method
     * for setting data to survey views, then calling
     * various fragment methods for UI data.
     * If Description and Objectives are both empty and the course is not of
     * type 5 then load view without top margin, otherwise load it with a top margin.
     *
     * @param courseId Course id for whom to fetch details
     */
    private void getModuleDetailsData(int courseId) {
        // Every update hides the progress bar. Non-null data fills the screen, and null data shows
        // the activity's error message in the holder.
        moduleDetailViewModel.getModuleDetails(courseId).observe(Objects.requireNonNull(getActivity()), moduledata -> {
            progressBar.setVisibility(View.GONE);
            if (moduledata != null) {
                // The loaded details are kept so that option clicks can look up their action by
                // view id.
                moduledetails = moduledata;
                if (moduledata.getName() != null) {
                    // Only the "&amp;" entity is decoded for the title. Any other entity is shown
                    // as it is.
                    String tempTitle = moduledata.getName().replaceAll("&amp;", "&");
                    Objects.requireNonNull(((ModuleDetailsActivity) getActivity()).getSupportActionBar()).setTitle(tempTitle);
                }
                try {
                    // For a survey (course type 5) the survey rows are built and the test labels
                    // use the survey title. If the Ucsd list is missing or empty, get(0) throws
                    // and the catch leaves testLabel and testsHeader at their previous values, which are
                    // empty on the first load. This must run before getModuleTestsCounts, which
                    // reads both labels.
                    if (moduledata.getUcsd().get(0).getCourseType() == CourseType.SURVEY.getId()) {
                        surveyType(moduledata);
                        testLabel = getResources().getString(R.string.Survey_title);
                        testsHeader = getResources().getString(R.string.Survey_title);
                    } else {
                        testLabel = getResources().getString(R.string.tests);
                        testsHeader = getResources().getString(R.string.tests);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e, e.getLocalizedMessage());
                }
                paragraphViewData(moduledata);
                objectiveBulletePointsData(moduledata);
                bottomRightLayoutView(moduledata);
                getModuleTestsCounts(moduledata);
                contentTagsData(moduledata);
                usedLanguageData(moduledata);
                durationTagData(moduledata);
                optionsDataList(moduledata);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is dropped only when there is no description, no objectives and
                // the course is not a survey. The Ucsd list is checked first so that get(0) is
                // evaluated only when it has an entry.
                if (!Utility.IsNotNullOrEmpty(moduledata.getDescription()) && !Utility.IsNotNullOrEmpty(moduledata.getObjectives()) && (!Utility.IsNotNullOrEmpty(moduledata.getUcsd()) || moduledata.getUcsd().get(0).getCourseType() != CourseType.SURVEY.getId())) {
                    layoutParams.setMargins(0, 0, 0, 0);
                    // Both branches anchor the right/left block below the objectives block. Only
                    // the top margin differs.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.linear_points);
                    linearRightLeft.setLayoutParams(layoutParams);

                } else {
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.linear_points);
                    linearRightLeft.setLayoutParams(layoutParams);
                }
                moduleDetailsLayout.setVisibility(View.VISIBLE);
                nonAvailabilityHolder.hide();
            } else {
                nonAvailabilityHolder.show(((ModuleDetailsActivity) requireActivity()).getErrorMessage());
            }
        });
    }

    /**
     * For survey type courses, displaying questions number associated with the module
     * and the survey type title.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void surveyType(Moduledetails moduledata) {
        int questionsNumbers = 0;
        // The question row is added only when tests exist. The survey type row is always added.
        if (Utility.IsNotNullOrEmpty(moduledata.getTests())) {
            for (int a = 0; a < moduledata.getTests().size(); a++) {
                questionsNumbers = questionsNumbers + moduledata.getTests().get(a).getNumQuestions();
            }
            // The total counts questions across all tests. For example, tests with 5 and 7
            // questions show 12.
            String surveyquestion = String.format(getResources().getString(R.string.moduleDetailstestquestions), questionsNumbers + "");
            TextView textViewQuestion = new TextView(getActivity());
            textViewQuestion.setText(surveyquestion);
            textViewQuestion.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewQuestion.setTextSize(18);
            textViewQuestion.setAlpha(1);
            textViewQuestion.setTypeface(custom_font);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);
            // These anchors build the vertical order: description, then survey questions, then
            // survey type, then objectives, then the right/left block.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.linear_layout);
            linearSurveyQuestionsLayout.setLayoutParams(layoutParams);
            linearSurveyQuestionsLayout.addView(textViewQuestion);
        }

        TextView surveytype = new TextView(getActivity());
        surveytype.setText(getResources().getString(R.string.moduleDetailssurveytype4));
        surveytype.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
        surveytype.setTextSize(18);
        surveytype.setAlpha(1);
        surveytype.setTypeface(custom_font);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.linear_survey_questions_layout);
        linearSurveyLayout.setLayoutParams(layoutParams);
        linearSurveyLayout.addView(surveytype);
    }

    /**
     * It will fetch the actions from Ucsd object if, is not null,
     * and add one clickable option per action.
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void optionsDataList(Moduledetails moduledata) {
        // Only the first Ucsd entry's actions become options.
        if (Utility.IsNotNullOrEmpty(moduledata.getUcsd()) && Utility.IsNotNullOrEmpty(moduledata.getUcsd().get(0).getActions())) {
            linearLayoutOptions.setPadding(0, 0, 0, 0);
            for (int p = 0; p < moduledata.getUcsd().get(0).getActions().size(); p++) {
                TextView textViewOptions = new TextView(getActivity());
                textViewOptions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                // Matching is by exact text, ignoring case, in English and French. These actions
                // still get a clickable view, but with empty text.
                if (moduledata.getUcsd().get(0).getActions().get(p).getText().equalsIgnoreCase("View Certificate") || moduledata.getUcsd().get(0).getActions().get(p).getText().equalsIgnoreCase("Afficher le certificat")) {
                    textViewOptions.setText("");
                    // The view id is the action's index in the first Ucsd entry's action list, and
                    // onClick reads it back as that index. Ids and list order must therefore stay
                    // aligned with the data held in moduledetails.
                    textViewOptions.setId(p);
                } else if (moduledata.getUcsd().get(0).getActions().get(p).getLinkType().equalsIgnoreCase("none")) {
                    textViewOptions.setText("");
                    textViewOptions.setId(p);
                } else if (moduledata.getUcsd().get(0).getActions().get(p).getText().equalsIgnoreCase("View Test")) {
                    textViewOptions.setText("");
                    textViewOptions.setId(p);
                } else {
                    textViewOptions.setText(moduledata.getUcsd().get(0).getActions().get(p).getText());
                    textViewOptions.setId(p);
                }
                textViewOptions.setTextColor(getResources().getColor(R.color.home_course_text_color));
                textViewOptions.setPadding(0, 0, 26, 0);
                textViewOptions.setOnClickListener(this);
                textViewOptions.setTag(TagTypes.OPTIONSTAG_);
                textViewOptions.setTypeface(custom_font);
                linearLayoutOptions.addView(textViewOptions);
            }
        } else {
            optionsHeaderTextview.setVisibility(View.GONE);
            linearLayoutOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for displaying duration of the module.
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void durationTagData(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getDuration())) {

            StringBuilder builder = new StringBuilder();
            // A value above 1 takes the plural unit, so 2 shows "2 minutes". A value of 1 or less
            // takes the singular.
            if (moduledata.getDuration() > 1) {
                builder.append(moduledata.getDuration()).append(" ").append(getString(R.string.minutes));
            } else {
                builder.append(moduledata.getDuration()).append(" ").append(getString(R.string.minute));
            }
            textViewDuration.setText(builder);

            textViewDuration.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewDuration.setAlpha(1);
            textViewDuration.setTypeface(custom_font);
            textViewDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        } else {
            textViewDuration.setVisibility(View.GONE);
            durationHeadingTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for provide details regarding module information to user in HTML formatted text.
     * If no information is available then we will only hide.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void paragraphViewData(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getDescription())) {
            TextView textViewParagraph = new TextView(getActivity());
            if (moduledata.getDescription() != null && Html.fromHtml(moduledata.getDescription()) != null) {
                // Trimming removes leading and trailing whitespace, including the line breaks that
                // block tags leave in the converted text.
                textViewParagraph.setText(Html.fromHtml(moduledata.getDescription()).toString().trim());
            } else {
                textViewParagraph.setText("No description found!");
                Timber.e("Html.fromHtml(moduledetails.getDescription()) returned null!");
            }
            textViewParagraph.setAlpha(1);
            textViewParagraph.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textViewParagraph.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewParagraph.setTypeface(custom_font);
            textViewParagraph.setPadding(0, 0, 0, 0);
            linearLayout.addView(textViewParagraph);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Function will display test name and question count associated with module.
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void getModuleTestsCounts(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getTests())) {
            for (int a = 0; a < moduledata.getTests().size(); a++) {
                TextView textViewTestCount = new TextView(getActivity());
                // Each row reads like "Tests 1 - 10" for the first test with 10 questions.
                // Numbering starts at 1, and the label comes from the testLabel field.
                textViewTestCount.setText(testLabel + " " + (a + 1) + " " + "-" + " " + moduledata.getTests().get(a).getNumQuestions());
                textViewTestCount.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                textViewTestCount.setAlpha(1);
                textViewTestCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                linearLayoutTestCount.setPadding(0, 0, 0, 0);
                textViewPages.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                textViewTestCount.setTypeface(custom_font);
                linearLayoutTestCount.addView(textViewTestCount);
                // The header is set on every loop pass to the same value.
                testsHeaderTextview.setText(testsHeader);
            }
        } else {
            linearLayoutTestCount.setVisibility(View.GONE);
            testsHeaderTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for displaying language to be used in module if on can select any one of them.
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void usedLanguageData(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getUsedLangs())) {
            linearLayoutLanguage.setPadding(0, 0, 0, 0);
            for (int b = 0; b < moduledata.getUsedLangs().size(); b++) {
                TextView textViewLanguageNames = new TextView(getActivity());
                // Every name except the last gets a trailing comma, so the languages read as a
                // comma-separated list.
                if (b < moduledata.getUsedLangs().size() - 1) {
                    textViewLanguageNames.setText(moduledata.getUsedLangs().get(b).getShort() + ",");
                } else {
                    textViewLanguageNames.setText(moduledata.getUsedLangs().get(b).getShort());
                }
                // The entry whose id equals the current courseId is drawn in the normal text
                // colour. The others use the link colour, marking them as languages the user can
                // switch to.
                if (moduledata.getUsedLangs().get(b).getId() == courseId) {
                    textViewLanguageNames.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    textViewLanguageNames.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                } else {
                    textViewLanguageNames.setTextColor(getResources().getColor(R.color.home_course_text_color));
                    textViewLanguageNames.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                }
                textViewLanguageNames.setTypeface(custom_font);
                textViewLanguageNames.setPadding(0, 0, 24, 0);
                // The view id is the language entry's id, which onClick treats as the new courseId
                // to load.
                textViewLanguageNames.setId(moduledata.getUsedLangs().get(b).getId());
                textViewLanguageNames.setOnClickListener(this);
                textViewLanguageNames.setTag(TagTypes.LANGUAGE_);
                linearLayoutLanguage.addView(textViewLanguageNames);
            }
        } else {
            linearLayoutLanguage.setVisibility(View.GONE);
            languagesHeaderTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible to display content tags associated with the module
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void contentTagsData(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getContentTags())) {
            StringBuilder tags = new StringBuilder();

            for (int p = 0; p < moduledata.getContentTags().size(); p++) {
                tags.append(moduledata.getContentTags().get(p).getName()).append(", ");
            }
            String tempuseTag = tags.toString();
            // Each tag is followed by ", ", so the last two characters are cut off. For example,
            // tags "A" and "B" build "A, B, " and show "A, B". The list is non-empty here, so the
            // string is always at least two characters long.
            String finaliseTags = tempuseTag.substring(0, tempuseTag.length() - 2);
            textViewContentTags.setText(finaliseTags);

            textViewContentTags.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textViewContentTags.setTypeface(custom_font);
            textViewContentTags.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewContentTags.setAlpha(1);
        } else {
            textViewContentTags.setVisibility(View.GONE);
            contentTagHeadingTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for the right side layout which includes pages number,lessons details for the module.
     * If no information is available then we will hide them accordingly.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void bottomRightLayoutView(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getPages())) {
            textViewPages.setText(String.valueOf(moduledata.getPages()));

            textViewPages.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewPages.setAlpha(1);
            textViewPages.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textViewPages.setTypeface(custom_font);
        } else {
            textViewPages.setVisibility(View.GONE);
            pagesHeadingTextview.setVisibility(View.GONE);
        }

        if (Utility.IsNotNullOrEmpty(moduledata.getTopics())) {
            TextView textViewLessonsdetails = new TextView(getActivity());
            textViewLessonsdetails.setText(moduledata.getTopics());
            textViewLessonsdetails.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
            textViewLessonsdetails.setAlpha(1);
            textViewLessonsdetails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textViewLessonsdetails.setTypeface(custom_font);
            linearLayoutLessons.setPadding(0, 0, 0, 0);
            linearLayoutLessons.addView(textViewLessonsdetails);
        } else {
            linearLayoutLessons.setVisibility(View.GONE);
            lessonsHeaderTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for providing details regarding module information to user in HTML formatted text.
     * If no information is available then we will only hide.
     *
     * @param moduledata Responsible for the change in the UI.
     */
    private void objectiveBulletePointsData(Moduledetails moduledata) {
        if (Utility.IsNotNullOrEmpty(moduledata.getObjectives())) {
            for (int p = 0; p < moduledata.getObjectives().size(); p++) {
                TextView textViewPoints = new TextView(getActivity());
                textViewPoints.setText(getResources().getString(R.string.bullatepoints) + " " + Html.fromHtml(moduledata.getObjectives().get(p).getText()).toString().trim());
                textViewPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                textViewPoints.setTextColor(getResources().getColor(R.color.carriers_edge_text_view_color));
                textViewPoints.setTypeface(custom_font);
                textViewPoints.setPadding(0, 0, 0, 0);
                textViewPoints.setAlpha(1);
                linearLayoutPoints.setPadding(0, 10, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen._20dp), (int) getResources().getDimension(R.dimen._10dp), 0, 0);
                // Objectives sit below the survey type row. The same layout params are reapplied
                // on every loop pass with the same values.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.linear_survey_layout);
                linearLayoutPoints.setLayoutParams(layoutParams);
                linearLayoutPoints.addView(textViewPoints);
            }
        } else {
            linearLayoutPoints.setVisibility(View.GONE);
        }
    }

    /**
     * Responsible for the handle click events of the view of the fragment.
     * Check view with their tags and find where click perform and then
     * call respective methods.
     * For Language tag click
     * It will detach and then attach fragment so that the user will get updated UI for
     * the selected language.
     * For option tag click
     * If the arguments ask for identity confirmation, an identity confirmation
     * dialog is shown first, otherwise we will perform required operation.
     * At last api_parameters from intent to decide module flow.
     *
     * @param viewTag responsible for the handle onClick events of the view of the fragment
     */
    @Override
    public void onClick(View viewTag) {
        int id;
        // Only the language and option views created in this fragment register this listener, and
        // each is tagged with a TagTypes value.
        switch ((TagTypes) viewTag.getTag()) {
            case LANGUAGE_: {
                // The fragment in R.id.frameLayout is the one whose courseId argument is replaced
                // (its other arguments stay) and whose view is rebuilt.
                Fragment fragmentLanguage = getFragmentManager().findFragmentById(R.id.frameLayout);
                id = viewTag.getId();
                Bundle bundle = fragmentLanguage.getArguments();
                bundle.putInt("courseId", id);
                fragmentLanguage.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ft.setReorderingAllowed(false);
                }
                // Detaching and re-attaching the same fragment rebuilds its view, so onCreateView
                // runs again and reads the new courseId from the arguments set just above. The
                // fragment library (1.3+) merges a detach and attach of one transaction into
                // nothing, so each goes in its own transaction.
                ft.detach(fragmentLanguage).commitNow();
                getFragmentManager().beginTransaction().attach(fragmentLanguage).commit();
                break;
            }
            case OPTIONSTAG_: {
                // Fetches the parameters which needs to sent for the course according to supported action
                String textName = moduledetails.getUcsd().get(0).getActions().get(viewTag.getId()).getText();
                String api = moduledetails.getUcsd().get(0).getActions().get(viewTag.getId()).getParams();
                String linkType = moduledetails.getUcsd().get(0).getActions().get(viewTag.getId()).getLinkType();
                Bundle bundle = new Bundle();
                bundle.putString("text_name", textName);
                bundle.putString("api_parameters", api);

                // Identity confirmation dialog is shown first when the arguments ask for it
                if (getArguments() != null && getArguments().containsKey(ModuleDetailsActivity.KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION)) {
                    if (getArguments().getBoolean(ModuleDetailsActivity.KEY_SHOULD_SHOW_IDENTITY_CONFIRMATION)) {
                        AlertDialogs.showIdentityConfirmationDialog(getActivity(), () -> optionsTagClick(linkType, bundle), () -> {
                            Objects.requireNonNull(getActivity()).finish();
                            Intent intent = new Intent(getContext(), HomeScreenActivity.class);
                            intent.putExtra(HomeScreenActivity.KEY_LOG_OUT, true);
                            // SINGLE_TOP with CLEAR_TOP reuses an existing home screen instance
                            // and removes the activities above it in the task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        });
                    } else {
                        optionsTagClick(linkType, bundle);
                    }
                } else {
                    optionsTagClick(linkType, bundle);
                }

                break;
            }
        }
    }

    /**
     * Performs the operation according to specified LinkType
     *
     * @param linkType linkType of the course.
     * @param bundle   to transfer data from one Activity to another.
     */
    private void optionsTagClick(String linkType, Bundle bundle) {
        String api = bundle.getString("api_parameters");
        // Start-over and module start share one screen, and all test-related link types open the
        // test activity. An unknown link type does nothing.
        switch (linkType) {
            case "moduleStart":
            case "StartOver":
                replaceFragment(new ModuleStartFragment(), bundle);
                break;
            case "review":
                replaceFragment(new ReviewContentFragment(), bundle);
                break;
            case "Begin":
            case "pretest":
            case "takeTest":
            case "retakeTest":
            case "saveTest":
                openTakeTest(api, linkType);
                break;
            case "event":
                replaceFragment(new EventModuleFragment(), bundle);
                break;
        }
    }

    /**
     * Function will start take test activity
     * if the stored user type is not 2, otherwise
     * a test unavailable dialog is shown.
     *
     * @param api      It will contain Test Type and course id which will forward to TakeTestActivity
     * @param linkType Used for diffrent-different use case.
     */
    private void openTakeTest(String api, String linkType) {
        // A stored user type of 2 blocks tests and shows a dialog instead. When no type is stored,
        // the default -1 lets the test open.
        if (AppController.getAppComponent().getSharedPreferences().getInt("type", -1)
                != 2) {
            Intent intent = new Intent(getActivity(), TakeTestActivity.class);
            // The parameter string is split on "&" and "=" by position, not by key name. The value
            // of the first pair must be an integer and becomes test_type, and the value of the
            // second pair is passed on as the course_id string. For example "x=3&y=77" gives
            // test_type 3 and course_id "77". Fewer than two pairs, or a pair without "=", throws
            // instead of starting the activity.
            intent.putExtra("test_type", Integer.parseInt(api.split("&")[0].split("=")[1]));
            intent.putExtra("course_id", api.split("&")[1].split("=")[1]);
            intent.putExtra("link_type", linkType);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(getContext()).setTitle(getContext().getString(R.string.app_name)).
                    setCancelable(false).setOnDismissListener(dialog -> {

                    }).
                    setMessage(getContext().getString(R.string.test_unavailable)).setPositiveButton(getContext().getString(R.string.ok), (dialog, which) -> dialog.dismiss()).create().show();
        }
    }

    /**
     * Sets the arguments on the new fragment and shows it in R.id.frameLayout.
     */
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        try {
            fragment.setArguments(bundle);
            // The replacement goes on the back stack, so Back returns to these details.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).addToBackStack("tag").commit();
        } catch (Exception e) {
            // If the normal commit throws, the replacement is retried with state loss allowed and
            // without a back stack entry.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
            Timber.e(e, e.getLocalizedMessage());
        }
    }
}
