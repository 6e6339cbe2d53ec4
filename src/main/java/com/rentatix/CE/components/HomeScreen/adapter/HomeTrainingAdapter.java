/*
 * Builds the home screen as a vertical list of cards: an optional first card of upcoming events
 * that scroll sideways, then one card per training plan. Each plan card shows the plan's name, a
 * nested list of its modules through HomeModuleBaseAdapter, an optional deadline line, and a help
 * icon; tapping the title area can show a balloon tooltip naming the plan type. When the events
 * list is non-empty, every plan sits one position after its index in the plan list, and
 * getItemCount, getItemViewType and onBindViewHolder all apply that same offset. notifyData swaps
 * both lists and refreshes this adapter and the most recently created child adapters.
 */
package com.rentatix.CE.components.HomeScreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.model.TrainingPlan;
import com.rentatix.CE.components.HomeScreen.model.UpcomingEvent;
import com.rentatix.CE.helper.CustomListView;
import com.rentatix.CE.helper.OnModuleClickListener;
import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class HomeTrainingAdapter extends RecyclerView.Adapter<HomeTrainingAdapter.ViewHolder> {

    private final Context context;
    private List<TrainingPlan> trainingPlans;
    private List<UpcomingEvent> upcomingEvents;
    private final OnModuleClickListener onModuleClickListener;
    /**
     * Child adapters are created again on every bind, and this field keeps only the last events
     * adapter made, which is the only one notifyData refreshes.
     */
    private UpcomingEventAdapter upcomingEventAdapter;

    /**
     * Points at the module adapter of whichever plan card was bound last, not at the adapter of
     * every visible card.
     */
    private HomeModuleBaseAdapter homeModuleBaseAdapter;

    public HomeTrainingAdapter(Context context, List<TrainingPlan> trainingPlans,
                               List<UpcomingEvent> upcomingEvents,
                               OnModuleClickListener onModuleClickListener) {
        this.context = context;
        this.trainingPlans = trainingPlans;
        this.upcomingEvents = upcomingEvents;
        this.onModuleClickListener = onModuleClickListener;
        // Stable ids are turned on, yet getItemId returns the position, so an id follows the row
        // slot rather than the plan.
        this.setHasStableIds(true);
    }

    /**
     * Both lists are replaced before any refresh, so the new counts and the events-card offset
     * apply in the same pass.
     */
    public void notifyData(List<TrainingPlan> trainingPlans, List<UpcomingEvent> upcomingEvents) {
        this.trainingPlans = trainingPlans;
        this.upcomingEvents = upcomingEvents;
        this.notifyDataSetChanged();
        if (homeModuleBaseAdapter != null) {
            homeModuleBaseAdapter.notifyDataSetChanged();
        }

        if (upcomingEventAdapter != null) {
            upcomingEventAdapter.notifyDataSetChanged();
        }
    }

    private static final int VIEW_TYPE_UPCOMING_EVENTS = 0;
    private static final int VIEW_TYPE_TRAINING_PLAN = 1;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the events card, and only when there is at least one event; with
        // no events, position 0 is the first plan.
        if (position == 0 && upcomingEvents != null && !upcomingEvents.isEmpty()) {
            return VIEW_TYPE_UPCOMING_EVENTS;
        }

        return VIEW_TYPE_TRAINING_PLAN;
    }

    @NonNull
    @Override
    public HomeTrainingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both row types share one layout, and binding decides which of its parts show.
        View view = LayoutInflater.from(context).inflate(R.layout.home_module_adapter_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The events card builds a fresh UpcomingEventAdapter on each bind, and the horizontal
        // layout manager set second is the one the list keeps.
        if (getItemViewType(position) == VIEW_TYPE_UPCOMING_EVENTS) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            viewHolder.upcomingEventRecyclerView.setLayoutManager(layoutManager);
            upcomingEventAdapter = new UpcomingEventAdapter(context, upcomingEvents);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.upcomingEventRecyclerView.setLayoutManager(layoutManager);
            viewHolder.upcomingEventRecyclerView.setAdapter(upcomingEventAdapter);
            viewHolder.upcomingEventRecyclerView.setVisibility(View.VISIBLE);
            // The events card uses the plan title view for its heading and hides the help icon,
            // since it has no plan type.
            viewHolder.moduleTitle.setText("Upcoming Events");
            viewHolder.helpTooltip.setVisibility(View.GONE);
            upcomingEventAdapter.notifyData(upcomingEvents);

            return;
        }

        TrainingPlan trainingPlan;
        // Example: with 2 events and 3 plans there are 4 rows, and row 2 maps to plan index 1;
        // with no events, row 2 maps to plan index 2.
        if (upcomingEvents == null || upcomingEvents.isEmpty()) {
            trainingPlan = trainingPlans.get(position);
        } else {
            // the first row holds the upcoming events
            trainingPlan = trainingPlans.get(position - 1);
        }

        // A recycled row may have been the events card, so its inner list is hidden again here.
        viewHolder.upcomingEventRecyclerView.setVisibility(View.GONE);

        viewHolder.moduleTitle.setText(trainingPlan.getName());
        homeModuleBaseAdapter = new HomeModuleBaseAdapter(context, trainingPlan.getModules(), trainingPlan.getType(), onModuleClickListener);
        viewHolder.listView.setAdapter(homeModuleBaseAdapter);

        // The listener captures this type: 0, 1 and 2 each have a tooltip text, -1 also hides the
        // help icon, and a tap for any other value, -1 included, shows nothing.
        int type = trainingPlan.getType();
        if (type == -1)
            viewHolder.helpTooltip.setVisibility(View.GONE);
        else
            viewHolder.helpTooltip.setVisibility(View.VISIBLE);

        viewHolder.moduleTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // location[1] is the top edge of the title layout in screen pixels; a title above
                // 805 gets a tooltip with its arrow on top, a lower one an arrow on the bottom.
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                boolean topOrierntation = false;

                if (y < 805) {
                    topOrierntation = true;
                }
                if (type == 0) {
                    showTooltip(context.getString(R.string.program_required), viewHolder.moduleTitleLayout, topOrierntation);
                } else if (type == 1) {
                    showTooltip(context.getString(R.string.program_optional), viewHolder.moduleTitleLayout, topOrierntation);
                }

                if (type == 2) {
                    showTooltip(context.getString(R.string.program_reference), viewHolder.moduleTitleLayout, topOrierntation);
                }
            }
        });

        try {
            // A missing or empty deadline hides the deadline line.
            if (trainingPlan.getDeadline() == null || "".equals(trainingPlan.getDeadline())) {
                viewHolder.deadlineText.setVisibility(View.GONE);
            } else {
                viewHolder.deadlineText.setVisibility(View.VISIBLE);
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                String currentDate = sdf.format(c.getTime());
                StringBuilder stringBuilder = new StringBuilder();
                // Both dates are compared as yyyy-MM-dd text; a deadline equal to today gives 0
                // and reads completed by, and only a strictly earlier deadline reads expired.
                if (currentDate.compareTo(trainingPlan.getDeadline()) > 0) {
                    stringBuilder.append(context.getString(R.string.this_program_expired_on));
                } else {
                    stringBuilder.append(context.getString(R.string.this_program_completed_by));
                }
                // The deadline is wrapped in b tags and parsed by Html.fromHtml so only the date
                // shows in bold after the sentence.
                stringBuilder.append(" ").append("<b>").append(trainingPlan.getDeadline()).append("</b>");

                viewHolder.deadlineText.setText(Html.fromHtml(stringBuilder.toString()));
            }
        } catch (Exception e) {
            // A failure here only affects the deadline line; the title, module list and tooltip
            // were already set up.
            e.printStackTrace();
            Timber.e(e, e.getLocalizedMessage());
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showTooltip(String text, View view, boolean tooltipOrientaion) {

        ArrowOrientation orientation = ArrowOrientation.TOP;
        if (!tooltipOrientaion) {
            orientation = ArrowOrientation.BOTTOM;
        }

        Balloon balloon = new Balloon.Builder(context)
                .setArrowSize(10)
                .setArrowOrientation(orientation)
                .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                .setArrowVisible(true)
                .setWidthRatio(0.25f)
                .setHeight(65)
                .setTextSize(15f)
                .setArrowPosition(0.5f)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setText(text)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.login_button_color))
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setAutoDismissDuration(5000L)
                .build();

        balloon.showAlignBottom(view);
    }

    @Override
    public int getItemCount() {
        // One extra row for the events card when there is at least one event; trainingPlans must
        // not be null here or in binding.
        if (upcomingEvents != null && !upcomingEvents.isEmpty()) {
            return trainingPlans.size() + 1;
        }

        return trainingPlans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views of one card, looked up once when the card is inflated and kept for rebinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView moduleTitle;
        private final CustomListView listView;
        private final TextView deadlineText;
        private final ImageView helpTooltip;
        private final RelativeLayout moduleTitleLayout;
        private final RecyclerView upcomingEventRecyclerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            moduleTitle = itemView.findViewById(R.id.module_title);
            listView = itemView.findViewById(R.id.list_view);
            deadlineText = itemView.findViewById(R.id.deadline_text_view);
            helpTooltip = itemView.findViewById(R.id.help_tooltip);
            moduleTitleLayout = itemView.findViewById(R.id.module_title_layout);
            upcomingEventRecyclerView = itemView.findViewById(R.id.rv_upcoming_events);
        }
    }
}
