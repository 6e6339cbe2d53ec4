/*
 * Shows upcoming events as cards, each with its start day, title, date, time and course name.
 * Tapping a card packs the event's details into a Bundle and opens UpcomingEventDetailActivity
 * with it under the extra UpcomingEventDetails. notifyData swaps the list and redraws every card,
 * and the list is read on every bind and count, so it must not be null.
 */
package com.rentatix.CE.components.HomeScreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.UpcomingEventDetailActivity;
import com.rentatix.CE.components.HomeScreen.model.UpcomingEvent;
import com.rentatix.CE.helper.utils.Utility;

import java.util.List;

public class UpcomingEventAdapter extends RecyclerView.Adapter<UpcomingEventAdapter.MyView> {

    private static final String TAG = "UpcomingEventAdapter";
    private final Context context;
    private List<UpcomingEvent> upcomingEvents;

    public UpcomingEventAdapter(Context context, List<UpcomingEvent> upcomingEvents) {
        this.context = context;
        this.upcomingEvents = upcomingEvents;
    }

    /**
     * Replaces the list reference, so the caller's list object is the one read on later binds.
     */
    public void notifyData(List<UpcomingEvent> upcomingEvents) {
        this.upcomingEvents = upcomingEvents;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_upcoming_event_adapter_item, viewGroup, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView viewHolder, int position) {
        UpcomingEvent upcomingEvent = upcomingEvents.get(position);

        if (upcomingEvent.getStart() != null) {
            // The start is split on hyphens and its third part taken, so a yyyy-MM-dd start gives
            // the dd day; a start with fewer than two hyphens throws an index error here.
            String day = upcomingEvent.getStart().split("-")[2];
            // An empty day part leaves the calendar text as it was.
            if (Utility.IsNotNullOrEmpty(day))
                viewHolder.calendarTextView.setText(day);
        }
        viewHolder.titleTextView.setText(upcomingEvent.getTitle());
        viewHolder.dateTextView.setText(upcomingEvent.getDate());
        viewHolder.timeTextView.setText(upcomingEvent.getStartEndTime());
        viewHolder.courseTextView.setText(upcomingEvent.getCourseName());

        // The listener captures this event object, so a tap opens the event bound at that time.
        viewHolder.upcomingEventItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Clicked Upcoming event title = " + upcomingEvent.getTitle());

                Intent intent = new Intent(context, UpcomingEventDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", upcomingEvent.getTitle());
                bundle.putString("courseName", upcomingEvent.getCourseName());
                bundle.putString("leaderName", upcomingEvent.getLeaderName());

                // The date extra holds the start alone, or start to end when end is non-empty; an
                // event with an empty end shows only its start.
                if (upcomingEvent.getEnd() != null && !upcomingEvent.getEnd().isEmpty())
                    bundle.putString("date", upcomingEvent.getStart() + " to " + upcomingEvent.getEnd());
                else
                    bundle.putString("date", upcomingEvent.getStart());

                bundle.putString("time", upcomingEvent.getStartEndTime());
                // String concatenation turns the count and the meeting id into text so they go in
                // with putString.
                bundle.putString("registeredCount", upcomingEvent.getTotalReg() + "");
                bundle.putString("meetingID", upcomingEvent.getZoomMeetingId() + "");
                bundle.putString("meetingPassword", upcomingEvent.getZoomMeetingPassword());
                bundle.putString("zoomLink", upcomingEvent.getZoomMeetingLink());
                bundle.putBoolean("isZoomMeeting", upcomingEvent.getIsZoomMeeting());
                bundle.putString("location", upcomingEvent.getLocation());

                intent.putExtra("UpcomingEventDetails", bundle);
                // The same bundle is also passed as the second argument of startActivity, which
                // takes activity options.
                context.startActivity(intent,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null.
        return upcomingEvents.size();
    }

    /**
     * Child views of one event card, looked up once when the card is inflated.
     */
    public static class MyView extends RecyclerView.ViewHolder {

        private final LinearLayout upcomingEventItem;
        private final TextView calendarTextView;
        private final TextView titleTextView;
        private final TextView dateTextView;
        private final TextView timeTextView;
        private final TextView courseTextView;

        public MyView(View view) {
            super(view);
            upcomingEventItem = view.findViewById(R.id.ll_upcoming_event_item);
            calendarTextView = view.findViewById(R.id.tv_calendar_text);
            titleTextView = view.findViewById(R.id.tv_upcoming_event_title);
            dateTextView = view.findViewById(R.id.tv_upcoming_event_date);
            timeTextView = view.findViewById(R.id.tv_upcoming_event_time);
            courseTextView = view.findViewById(R.id.tv_upcoming_event_course_name);
        }
    }
}
