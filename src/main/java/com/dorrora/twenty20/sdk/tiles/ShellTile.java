package com.dorrora.twenty20.sdk.tiles;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * This class represents a object used to send Tile updates from the application to the shell. You
 *  should use subclasses of this class to create the actual tile type from which you wish to send
 *  the tile update. This class should not be used directly.
 */
public abstract class ShellTile extends TileBase {

    /**
     * The shell reads these exact action and extra strings, so renaming any of them stops it from
     * matching the broadcast.
     */
    public static final String TAG = "TileUpdatedBroadcast";
    public static final String EXTRA_PRIMARY_TILE = "com.dorrora.twenty20.tile.intent.extra.PRIMARY_TILE";
    public static final String EXTRA_PRIMARY_BADGE_COUNT = "com.dorrora.twenty20.tile.intent.extra.PRIMARY_BADGE_COUNT";
    public static final String EXTRA_SECONDARY_TILE = "com.dorrora.twenty20.tile.intent.extra.SECONDARY_TILE";
    public static final String EXTRA_PACKAGE_NAME = "com.dorrora.twenty20.tile.intent.extra.PACKAGE_NAME";
    public static final String EXTRA_PRIMARY_ENABLED_WHILE_IN_MOTION = "com.dorrora.twenty20.tile.intent.extra.ENABLED_WHILE_IN_MOTION";
    public static final String EXTRA_SECONDARY_ENABLED_WHILE_IN_MOTION = "com.dorrora.twenty20.tile.intent.extra.SECONDARY_ENABLED_WHILE_IN_MOTION";
    public static final String ACTION_TILE_REQUEST_UPDATE = "com.dorrora.twenty20.tile.intent.action.TILE_REQUEST_UPDATE";
    public static final String ACTION_TILE_UPDATED = "com.dorrora.twenty20.tile.intent.action.TILE_UPDATED";
    public static final String ACTION_TILE_UPDATED_IMPORTANT = "com.dorrora.twenty20.tile.intent.action.TILE_UPDATED_IMPORTANT";

    /**
     * This subclass's constructor should not be called directly, rather you should instantiate
     *  a subclass that matches the actual Tile type desired to deliver to the shell.
     *
     * @param application reference to application used to call tile
     * @param priority priority of tile
     */
    public ShellTile(Context application, int priority) {
        super(application, priority);
    }

    /**
     * Used to send a message indicating the tile needs to be updated. If a tile update is not
     *  explicitly sent it will not be updated.
     *
     * @param important set to true if tile requires immediate attention
     */
    @Override
    public void send(boolean important){
        // A plain update always carries a badge count of zero.
        this.send(0, important);
    }

    /**
     * This method sends tile content to host based on correctly initialized borad cast intent
     * via the context which has been set by class constructor.
     *
     * @param badgeCount number of events occurred
     * @param important set to true if tile requires immediate attention
     */
    public void send(int badgeCount, boolean important){
        // Any failure while building or sending the update is logged and swallowed. Callers never
        // see an exception and are not told that the update was lost.
        try {
            String tileUpdateIntent = getAction(important);
            Intent intent = createIntent(badgeCount, tileUpdateIntent);
            Log.d(TAG,"Sending: " + intent.getAction());
            context.sendBroadcast(intent);
        } catch(Exception e) {
            Log.e(TAG, "Could not update remote views for package: " + context.getPackageName(), e);
        }
    }

    /**
     * This method sets parameters as intent extras values. Those parameters are required by shell
     *  to create matching tile on Shell UI.
     *
     * @param badgeCount is used to show how many notifications are associated with this tile.
     * @param tileUpdateIntent intent used to broad cast the particular actions
     * @return Intent object initialized with required values
     */
    protected Intent createIntent(int badgeCount, String tileUpdateIntent){
        // Only the action chooses between an ordinary and an important update. No package is set
        // on the intent, so delivery is decided by the action alone.
        Intent intent = new Intent(tileUpdateIntent);
        intent.putExtra(EXTRA_PRIMARY_TILE, getRemoteViews());
        intent.putExtra(EXTRA_PRIMARY_BADGE_COUNT, badgeCount);
        intent.putExtra(EXTRA_SECONDARY_TILE, getRemoteViewsSecondary());
        // Every update carries the sender's package name, so the shell can tell which application
        // the tile came from.
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        // Both motion flags are always sent. They are false unless a subclass overrides the hooks
        // below.
        intent.putExtra(EXTRA_PRIMARY_ENABLED_WHILE_IN_MOTION, isEnabledWhileInMotion());
        intent.putExtra(EXTRA_SECONDARY_ENABLED_WHILE_IN_MOTION, isSecondaryEnabledWhileInMotion());
        return intent;
    }

    /**
     * Returns the intent action based on whether there was an important event occurred.
     *
     * @param important if true specific intent action would be returned
     * @return intent action for shell
     */
    protected String getAction(boolean important) {
        // Subclasses may override this to send a different action. By default it returns one of
        // these two constants.
        return important ?
                ACTION_TILE_UPDATED_IMPORTANT : ACTION_TILE_UPDATED;
    }

    /**
     * Sub classes must provide the remote view specific to themselves so that a relevant visual
     *  tile can be used in Shell UI.
     *
     * @return connected secondary tile's representative remote view
     */
    abstract protected RemoteViews getRemoteViewsSecondary();

    /**
     * Sub classes can override this method and return true if tile needs to enabled during motion
     *
     * @return false by default otherwise override the same
     */
    protected boolean isEnabledWhileInMotion() {
        return false;
    }

    /**
     * Sub classes can override this method and return true if tile needs to enabled during motion
     *
     * @return false by default otherwise override the same
     */
    protected boolean isSecondaryEnabledWhileInMotion() {
        return false;
    }

}
