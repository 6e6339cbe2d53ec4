package com.rentatix.CE.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.CE.R;

/**
 * The "service unavailable" panel (layout non_available_view) laid over a screen: the server's
 * message with Retry and Cancel buttons. It is added to the given view, which must be a
 * ViewGroup that lets children overlap (an activity's content frame or a fragment's root), and
 * starts hidden with its buttons hidden.
 */
public class NonAvailabilityHolder {

    private final Context context;
    private final View root;
    private final TextView messageText;
    private final Button button;
    private final Button closeButton;

    public NonAvailabilityHolder(Context context, View parentView) {
        this.context = context;
        ViewGroup parent = (ViewGroup) parentView;
        root = LayoutInflater.from(context).inflate(R.layout.non_available_view, parent, false);
        messageText = root.findViewById(R.id.msg);
        button = root.findViewById(R.id.button);
        closeButton = root.findViewById(R.id.buttonClose);
        root.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        parent.addView(root);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Shows or hides both buttons.
     */
    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
        closeButton.setVisibility(visibility);
    }

    /**
     * Sets the text and action of the main (Retry) button.
     */
    public void setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * Sets the text and action of the Cancel button.
     */
    public void setCloseButton(String text, View.OnClickListener listener) {
        closeButton.setText(text);
        closeButton.setOnClickListener(listener);
    }

    /**
     * Shows the panel with the server's message, or a general error text when there is none.
     */
    public void show(String message) {
        messageText.setText(message != null ? message : context.getString(R.string.sorry_there_was_an_error));
        root.bringToFront();
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }
}
