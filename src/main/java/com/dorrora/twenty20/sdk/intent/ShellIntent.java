package com.dorrora.twenty20.sdk.intent;

/**
 * Defines a few intents sent by the host device.
 */
public interface ShellIntent {

    /**
     * Broadcast when the vehicle location has changed.
     */
    String ACTION_LOCATION_CHANGED = "com.dorrora.twenty20.intent.action.LOCATION_CHANGED";

    /**
     * A network link has become active with the Shell.
     */
    String ACTION_CONNECTED_TO_GTC = "com.dorrora.twenty20.intent.action.CONNECTED_TO_GTC";

    /**
     * Broadcast when the account has changed.
     */
    String ACTION_ACCOUNT_CHANGED = "com.dorrora.twenty20.intent.action.ACCOUNT_CHANGED";

    /**
     * Broadcast when the manifest has been updated.
     */
    String ACTION_MANIFEST_UPDATED = "com.dorrora.twenty20.intent.action.MANIFEST_UPDATED";
}
