/*
 * Robolectric widget shadow that skips updates for widget ids it has no widget for, instead of
 * failing on them.
 */
package com.ralvavo.wnswfree;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric's widget host as a device's widget service answers: an update for an id that holds
 * no widget is skipped (the shadow throws a NullPointerException for it).
 */
@Implements(AppWidgetManager.class)
public class DeviceAppWidgetManager extends ShadowAppWidgetManager {
    /**
     * widgetInfos is the parent shadow's private map of created widgets, read by reflection; only
     * ids added with createWidget are in it.
     */
    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        Map<Integer, ?> widgets = ReflectionHelpers.getField(this, "widgetInfos");
        if (widgets.containsKey(appWidgetId)) {
            super.updateAppWidget(appWidgetId, views);
        }
    }
}
