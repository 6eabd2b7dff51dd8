/*
 * Event carrying two ints, top and bot, with a Context, RemoteViews, AppWidgetManager and widget
 * id; all six are set in the constructor and read through getters.
 */
package com.ralvavo.wnswfree.events.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

@SuppressWarnings("unused")
public class WidgetUpdateMessagesEvent {
    private Context context;
    private int top;
    private int bot;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;
    private RemoteViews remoteViews;

    /**
     * Parameter order differs from field order: remoteViews comes before appWidgetManager and
     * appWidgetId, so callers must pass them in that order.
     */
    public WidgetUpdateMessagesEvent(Context context, int top, int bot, RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.top = top;
        this.bot = bot;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.remoteViews = remoteViews;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public AppWidgetManager getAppWidgetManager() {
        return appWidgetManager;
    }

    public Context getContext() {
        return context;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public int getTop() {
        return top;
    }

    public int getBot() {
        return bot;
    }
}
