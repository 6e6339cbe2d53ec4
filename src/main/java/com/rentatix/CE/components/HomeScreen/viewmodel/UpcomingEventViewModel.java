/*
 * Loads upcoming events from today to the same day next month, with both bounds formatted as
 * yyyy-MM-dd in the US locale. Every getUpcomingEventsData call builds a fresh LiveData and starts
 * a background request that posts the event list into it, or null when the request throws.
 */
package com.rentatix.CE.components.HomeScreen.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.HomeScreen.model.UpcomingEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpcomingEventViewModel extends AndroidViewModel {

    private static final String TAG = "UpcomingEventViewModel";
    private MutableLiveData<List<UpcomingEvent>> upcomingEventsData;

    public UpcomingEventViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<UpcomingEvent>> getUpcomingEventsData() {

        /*
        Current implementation is for getting the upcoming events from the current date to next month's current date.
        */

        SimpleDateFormat calendarFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date currentDate = new Date();
        Date nextMonthCurrentDate = new Date();
        // Date.setMonth rolls over: in December, month 11 + 1 = 12 gives January of the next year,
        // and January 31 becomes February 31, which normalizes into early March.
        nextMonthCurrentDate.setMonth(currentDate.getMonth()+1);

        String startDateString = calendarFormatter.format(currentDate);
        String endDateString = calendarFormatter.format(nextMonthCurrentDate);

        Log.d(TAG, "getUpcomingEventsData: startDateString = "+ startDateString);
        Log.d(TAG, "getUpcomingEventsData: endDateString = "+ endDateString);

        upcomingEventsData = new MutableLiveData<>();

        callUpcomingEventsData(startDateString, endDateString);

        return upcomingEventsData;
    }

    private void callUpcomingEventsData(final String startDate, final String endDate) {
        // Held locally so a later call that replaces the field leaves this thread posting into the
        // LiveData that its own caller observes.
        MutableLiveData<List<UpcomingEvent>> result = upcomingEventsData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent()
                        .getAPIService().getUpcomingEventsData(startDate, endDate));
            } catch (Exception ex) {
                ex.printStackTrace();
                result.postValue(null);
            }
        }).start();
    }
}
