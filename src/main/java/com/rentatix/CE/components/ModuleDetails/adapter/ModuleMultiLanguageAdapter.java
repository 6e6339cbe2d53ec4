/*
 * Shows each language of a ModuleStartDetails as one row with a capitalized short name and a full
 * name, and passes the tapped row's language id to a LanguageSelection callback. RecyclerView
 * sizes the list with getItemCount, inflates a row and caches its three views in
 * onCreateViewHolder, then fills it for a position in onBindViewHolder, all reading the same
 * shared ModuleStartDetails.
 */
package com.rentatix.CE.components.ModuleDetails.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.ModuleDetails.model.Language;
import com.rentatix.CE.components.ModuleDetails.model.ModuleStartDetails;
import com.rentatix.CE.interfaces.LanguageSelection;

public class ModuleMultiLanguageAdapter extends RecyclerView.Adapter<ModuleMultiLanguageAdapter.ViewHolderData> {
    private final Context context;
    private final ModuleStartDetails moduleStartDetails;
    private final LanguageSelection languageSelection;

    public ModuleMultiLanguageAdapter(Context context, ModuleStartDetails moduleStartDetailsData,
                                      LanguageSelection languageSelection) {
        this.context = context;
        this.moduleStartDetails = moduleStartDetailsData;
        this.languageSelection = languageSelection;
    }

    @NonNull
    @Override
    public ViewHolderData onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.start_module_language_adapter, parent, false);
        return new ViewHolderData(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderData holder, int position) {
        // Upper-cases only the first character and keeps the rest as it is, so "en" shows as "En"
        // and "pt-br" as "Pt-br"; the language code must be non-empty or substring(0, 1) throws.
        String capitalize = moduleStartDetails.getLanguages().get(position).getLang().substring(0, 1).toUpperCase() +
                moduleStartDetails.getLanguages().get(position).getLang().substring(1);
        holder.shortNameTextView.setText(capitalize);
        holder.fullnameTextView.setText(moduleStartDetails.getLanguages().get(position).getLangFull());
        // The listener is replaced on every bind, so a recycled row reports the id of the language
        // at the position it was last bound to.
        holder.linearLayout.setOnClickListener(view -> languageSelection.appendingLanguageSelection(moduleStartDetails.getLanguages().get(position).getId()));
    }


    @Override
    public int getItemCount() {
        // Reads the size live from the shared list on each call, so the language list must be
        // non-null before the adapter is attached.
        return moduleStartDetails.getLanguages().size();
    }


    static class ViewHolderData extends RecyclerView.ViewHolder {
        private final TextView shortNameTextView;
        private final TextView fullnameTextView;
        private final LinearLayout linearLayout;

        ViewHolderData(final View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linear_layout);
            shortNameTextView = itemView.findViewById(R.id.short_name_textView);
            fullnameTextView = itemView.findViewById(R.id.full_name_textView);
        }
    }
}
