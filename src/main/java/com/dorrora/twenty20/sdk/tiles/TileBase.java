package com.dorrora.twenty20.sdk.tiles;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * Base of every tile sent to the shell. It keeps the context the update is broadcast through and
 * the tile's priority; subclasses decide how the update is sent and what it shows.
 */
public abstract class TileBase {

    protected final Context context;
    protected final int priority;

    /**
     * @param application reference to application used to call tile
     * @param priority priority of tile
     */
    public TileBase(Context application, int priority) {
        this.context = application;
        this.priority = priority;
    }

    /**
     * Sends the tile to the shell.
     *
     * @param important set to true if tile requires immediate attention
     */
    public abstract void send(boolean important);

    /**
     * Sub classes must provide the remote view specific to themselves so that a relevant visual
     *  tile can be used in Shell UI.
     *
     * @return the primary tile's representative remote view
     */
    abstract protected RemoteViews getRemoteViews();
}
