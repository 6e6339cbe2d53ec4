/*
 * Binds each module of one training plan into a row of a list view, reusing inflated rows through
 * a holder kept in the view tag. For every row it picks a status icon and text colour from the
 * module's status id, shows either the status or the action text, sets how the play button looks,
 * and fades some rows. Clicks on the play button and on the title go to the shared listener
 * together with the plan type given at construction; a play click first stores that type in shared
 * preferences. The adapter reads the caller's list directly, so the caller's later changes show
 * after notifyDataSetChanged.
 */
package com.rentatix.CE.components.HomeScreen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.model.Module;
import com.rentatix.CE.helper.OnModuleClickListener;
import com.rentatix.CE.helper.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

class HomeModuleBaseAdapter extends BaseAdapter {

    private final Context context;
    private final List<Module> modules;
    /**
     * Plan type passed to the listener on title clicks and written to preferences on play clicks.
     */
    private final int type;
    private final OnModuleClickListener onModuleClickListener;

    HomeModuleBaseAdapter(@NonNull Context context, @NonNull List<Module> modules,
                          Integer type, OnModuleClickListener onModuleClickListener) {
        this.context = context;
        this.modules = modules;
        // The Integer argument is unboxed here, so a null type throws NullPointerException before
        // the adapter exists.
        this.type = type;
        this.onModuleClickListener = onModuleClickListener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id belongs to a row slot, not to a module.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModuleClass moduleClass;
        // Only a newly inflated row looks up its child views; recycled rows get them back from the
        // tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_course_adapter_item, parent, false);
            moduleClass = new ModuleClass();
            moduleClass.statusIcon = convertView.findViewById(R.id.status_image_view);
            moduleClass.playIcon = convertView.findViewById(R.id.play_image_view);
            moduleClass.statusTitle = convertView.findViewById(R.id.status_text_view);
            moduleClass.courseTitle = convertView.findViewById(R.id.title_text);
            moduleClass.linearLayout = convertView.findViewById(R.id.parent_view);
            convertView.setTag(moduleClass);
        } else {
            moduleClass = (ModuleClass) convertView.getTag();
        }

        // Both branches set the background because a recycled row may still carry the colour of
        // the module it showed before.
        if (modules.get(position).getIsNew()) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFF0"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        try {
            // Shared by a null status id and by any id outside the listed cases, so both show as
            // not started.
            Runnable setNotStartedStatus = () -> {
                moduleClass.statusIcon.setImageResource(R.drawable.ic_status_notstarted);
                moduleClass.statusTitle.setTextColor(ContextCompat.getColor(context, R.color.carriers_edge_text_view_color));
            };

            if (modules.get(position).getStatusId() == null) {
                setNotStartedStatus.run();
            } else {
                // Ids 1 to 4 get the warning icon, 5, 7 and 9 the expired icon with red text, and
                // 6 the complete icon with green text; for example id 7 shows expired in red.
                switch (modules.get(position).getStatusId()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    moduleClass.statusIcon.setImageResource(R.drawable.ic_status_warning);
                    moduleClass.statusTitle.setTextColor(ContextCompat.getColor(context, R.color.carriers_edge_text_view_color));
                    break;
                case 5:
                case 7:
                case 9:
                    moduleClass.statusIcon.setImageResource(R.drawable.ic_status_expired);
                    moduleClass.statusTitle.setTextColor(ContextCompat.getColor(context, R.color.Red));
                    break;
                case 6:
                    moduleClass.statusIcon.setImageResource(R.drawable.ic_status_complete);
                    moduleClass.statusTitle.setTextColor(ContextCompat.getColor(context, R.color.green));
                    break;
                default:
                    setNotStartedStatus.run();
                    break;
                }
            }

            // Names may carry the HTML entity, so "A &amp; B" is displayed as "A & B".
            String title = modules.get(position).getName().replaceAll("&amp;", "&");
            moduleClass.courseTitle.setText(title);

            // Modules with an event date show their action text in the status line, and the fade
            // check below compares that same action text with today as a date string.
            if (modules.get(position).getEventDate() == null) {
                moduleClass.statusTitle.setText(modules.get(position).getStatus());
            } else {
                moduleClass.statusTitle.setText(modules.get(position).getAction());
            }

            // Hidden takes priority over faded; the visible branches reset alpha to 1 so a
            // recycled row does not keep a faded button from an earlier module.
            if (modules.get(position).shouldHidePlayButton()) {
                moduleClass.playIcon.setVisibility(View.GONE);
            } else {
                if (modules.get(position).shouldShowFadedPlayButton()) {
                    moduleClass.playIcon.setVisibility(View.VISIBLE);
                    moduleClass.playIcon.setAlpha(0.4f);
                } else {
                    moduleClass.playIcon.setVisibility(View.VISIBLE);
                    moduleClass.playIcon.setAlpha(1f);
                }
            }

            Calendar c = Calendar.getInstance();
            // Zero-padded fixed-width yyyy-MM-dd strings sort as text in the same order as the
            // dates they hold, which the compareTo below relies on.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
            String currentDate = sdf.format(c.getTime());

            // Java binds && tighter than ||, so the row fades when the list check, a present event
            // date and today sorting after the action text all hold, or when the status reads
            // complete or passed! in any letter case, whatever the event date.
            if (Utility.IsNotNullOrEmpty(modules) && modules.get(position).getEventDate() != null &&
                    (currentDate.compareTo(modules.get(position).getAction()) > 0) ||
                    (modules.get(position).getStatus().equalsIgnoreCase("complete")) ||
                    (modules.get(position).getStatus().equalsIgnoreCase("passed!"))) {
                moduleClass.linearLayout.setAlpha(0.4f);
            } else {
                moduleClass.linearLayout.setAlpha(1.0f);
            }

            // The module is looked up by the captured position at click time, so the click uses
            // whatever the list holds at that index then; apply stores the type in memory at once,
            // before the callback runs.
            moduleClass.playIcon.setOnClickListener(view -> {
                SharedPreferences preferences = AppController.getAppComponent().getSharedPreferences();
                preferences.edit().putInt("type", type).apply();
                onModuleClickListener.onClickPlayIcon(modules.get(position));
            });

            moduleClass.courseTitle.setOnClickListener(view -> onModuleClickListener.onClickModuleTitle(modules.get(position), type));

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
        return convertView;
    }

    /**
     * Holder for one row's child views, stored as that row's tag.
     */
    private static class ModuleClass {
        private ImageView statusIcon;
        private ImageView playIcon;
        private TextView statusTitle;
        private TextView courseTitle;
        private LinearLayout linearLayout;
    }
}
