/*
 * Event packing a Context, an AppWidgetManager, a widget id and a Bundle, stored as given in the
 * constructor and exposed only through getters.
 */
package com.ralvavo.wnswfree.events.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

@SuppressWarnings("unused")
public class WidgetUpdateEvent {
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;
    private Bundle bundle;

    /**
     * No argument is checked, so any reference may be null and the getters hand it back unchanged.
     */
    public WidgetUpdateEvent(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.bundle = bundle;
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

    public Bundle getBundle() {
        return bundle;
    }
}
