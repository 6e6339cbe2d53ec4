/*
 * Sends Timber log calls either to Logcat or, when remote logging is on, to a Firebase Realtime
 * Database node for one day and one device. The constructor fixes that node from the date at
 * construction, so a tree built on one day keeps writing under that day's path. Each remote entry
 * is a RemoteLog saved under a millisecond timestamp key, and the device details are rewritten
 * beside the entries on every call.
 */
package com.rentatix.CE.helper.logger;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class TimberRemoteTree extends Timber.DebugTree {

    Boolean remoteLogging = false;
    final FirebaseDatabase database;
    final DeviceDetails deviceDetails;
    final DatabaseReference logRef;

    public TimberRemoteTree(DeviceDetails deviceDetails, Boolean remoteLogging) {
        this.deviceDetails = deviceDetails;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        database = FirebaseDatabase.getInstance();
        logRef = database.getReference("logs").child(date).child(deviceDetails.getDeviceID());
        this.remoteLogging = remoteLogging;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // When true, the entry goes only to Firebase and never reaches super.log, so nothing
        // appears in Logcat.
        if (remoteLogging) {
            String dateTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a zzz").format(new Date());
            RemoteLog log = new RemoteLog();
            log.setPriority(priorityAsString(priority));
            log.setTag(tag);
            log.setMessage(message);
            if (t != null) {
                log.setThrowable(t.toString());
            } else {
                log.setThrowable("no throwable");
            }
            log.setTime(dateTime);

            Map<String, Object> extras = new HashMap<>();
            // updateChildren merges this one key into the device node and leaves the stored log
            // entries in place.
            extras.put("-DeviceDetails", deviceDetails);
            logRef.updateChildren(extras);
            // Two entries logged in the same millisecond get the same key, so the later setValue
            // replaces the earlier one.
            String key = String.valueOf(new Date().getTime());
            logRef.child(key).setValue(log);
        } else {
            super.log(priority, tag, message, t);
        }
    }

    /**
     * Return the priority string of the associated int
     *
     * @param priority int value of the priority
     * @return priority string of the associated int
     */
    private String priorityAsString(int priority) {
        if (priority == Log.VERBOSE) {
            return "VERBOSE";
        }
        if (priority == Log.DEBUG) {
            return "DEBUG";
        }
        if (priority == Log.INFO) {
            return "INFO";
        }
        if (priority == Log.WARN) {
            return "WARN";
        }
        if (priority == Log.ERROR) {
            return "ERROR";
        }
        if (priority == Log.ASSERT) {
            return "ASSERT";
        }
        // Any value that is not one of the six android.util.Log constants falls back to its
        // decimal text, so 42 gives "42".
        return priority + "";
    }
}
