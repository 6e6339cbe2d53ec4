/*
 * Feeds a list of test questions, one row per question: the 1-based number, the question HTML in a
 * WebView, and one radio button per answer whose view id is that answer's id. Choices are kept in
 * selectedMap by row position, so a recycled row shows the right button again. Each change is
 * reported through TakeTestCallback with the question id, the checked button id and the 1-based
 * question number.
 */
package com.rentatix.CE.components.TakeTest.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rentatix.CE.R;
import com.rentatix.CE.components.TakeTest.model.Question;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.interfaces.TakeTestCallback;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

class TakeTestAdapter extends BaseAdapter {

    private final List<Question> questions;
    private final TakeTestCallback takeTestCallback;
    /**
     * Maps a row position to the checked radio button id, which is an answer id; this class never
     * removes entries.
     */
    private final HashMap<Integer, Integer> selectedMap = new HashMap<>();
    private final Context context;

    public TakeTestAdapter(Context context, List<Question> questions, TakeTestCallback takeTestCallback) {
        this.context = context;
        this.questions = questions;
        this.takeTestCallback = takeTestCallback;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TakeTestClass takeTestClass;
        // Views are built only when no recycled row is given; the holder kept in the tag saves the
        // lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.take_test_adapter_item, parent, false);
            takeTestClass = new TakeTestClass();
            takeTestClass.question = convertView.findViewById(R.id.question_text);
            Utility.appendUserAgentCEAPP(takeTestClass.question);
            takeTestClass.questionNumber = convertView.findViewById(R.id.question_number);
            takeTestClass.questionGroup = convertView.findViewById(R.id.radio_group);
            convertView.setTag(takeTestClass);
        } else {
            takeTestClass = (TakeTestClass) convertView.getTag();
        }

        try {

            // Position 0 shows "1.", position 4 shows "5.".
            takeTestClass.questionNumber.setText((position + 1) + ".");
            takeTestClass.question.loadDataWithBaseURL(null, questions.get(position).getText(), "text/html", "UTF-8", null);
            takeTestClass.question.setBackgroundColor(ContextCompat.getColor(context, R.color.screen_background_color));




            // Returning true consumes the long press, so the WebView's own long-press handling
            // does not run for the question.
            takeTestClass.question.setOnLongClickListener(v -> {
                return true;
            });
            takeTestClass.question.setLongClickable(false);
            takeTestClass.question.getSettings().setDefaultFontSize(20);

            // The listener is set again on every bind so it captures this row's position; for
            // example, picking answer id 57 on row 2 stores 2→57 and reports question number 3.
            takeTestClass.questionGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                selectedMap.put(position, radioButtonId);
                takeTestCallback.addAttemptedQuestion(questions.get(position).getId(), radioButtonId, position + 1);
            });

            takeTestClass.questionGroup.invalidate();
            // Buttons left over from a recycled row are cleared before this question's answers are
            // added.
            takeTestClass.questionGroup.removeAllViews();

            for (int i = 0; i < questions.get(position).getAnswers().size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(Html.fromHtml(questions.get(position).getAnswers().get(i).getText()));
                // Because the button id is the answer id, the checked id read by the listener is
                // the answer id.
                radioButton.setId(questions.get(position).getAnswers().get(i).getId());
                // A button starts checked only when the map holds an id for this row and that id
                // equals this answer's id.
                radioButton.setChecked(selectedMap.containsKey(position) && selectedMap.get(position) == radioButton.getId());
                radioButton.setTextSize(20);
                takeTestClass.questionGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e,e.getLocalizedMessage());
        }

        return convertView;
    }

    private static class TakeTestClass {
        private WebView question;
        private TextView questionNumber;
        private RadioGroup questionGroup;
    }
}
