package com.dorrora.twenty20.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HardwareUtils {
    /**
     * Used to indicate if the device is on Dock.
     *
     *
     * @param context Reference to application to register receivers on.
     * @return True if the device is docked, otherwise false.
     */
    public static boolean isDocked(Context context) {
        boolean isDocked = false;
        if (context != null) {
            // A null receiver only reads the last sticky broadcast for this action and leaves
            // nothing registered. The result is null if that broadcast was never sent.
            Intent intent = context.registerReceiver(null, new IntentFilter("com.dorrora.twenty20.vehicle.intent.action.TCU_CONNECTION_EVENT"));
            if (intent != null) {
                isDocked = intent.getBooleanExtra("com.dorrora.twenty20.vehicle.intent.extra.TCU_CONNECTION_STATE", false);
            }
        }
        // Returns false for a null context, no sticky broadcast, or a missing state extra.
        return isDocked;
    }
}
