/*
 * Event carrying an isUpper flag, a RemoteViews, an AppWidgetManager and a widget id, all set once
 * in the constructor and only read afterwards.
 */
package com.ralvavo.wnswfree.events.widget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

@SuppressWarnings("unused")
public class WidgetTouchEvent {
    private boolean isUpper;
    private RemoteViews remoteViews;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;

    /**
     * isUpper arrives as a boxed Boolean and is unboxed into the primitive field, so passing null
     * throws a NullPointerException here.
     */
    public WidgetTouchEvent(Boolean isUpper, RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.isUpper = isUpper;
        this.remoteViews = remoteViews;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    public boolean isUpper() { return isUpper; }
    public RemoteViews getRemoteViews() { return remoteViews; }
    public AppWidgetManager getAppWidgetManager() { return appWidgetManager; }
    public int getAppWidgetId() { return appWidgetId; }
}
