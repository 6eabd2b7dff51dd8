/*
 * Handles a touch on the widget's lower row. It forwards the touch to WidgetBaseReceiver as an
 * onTouch broadcast marked as not upper, then records an analytics click. Nothing happens while
 * the application reports that auto switching should stop.
 */
package com.ralvavo.wnswfree.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

public class LowerTouchReceiver extends BroadcastReceiver {
    @Inject
    WNSW app;
    @Inject
    Tracker tracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        if (!app.shouldStopAutoSwitch()) {
            Intent updateIntent = new Intent(context, WidgetBaseReceiver.class);

            updateIntent.setAction("com.ralvavo.wnsw.widget.onTouch");
            // The widget id is copied from the incoming intent; when the intent has none,
            // INVALID_APPWIDGET_ID is passed on.
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            // Setting false matters because WidgetBaseReceiver treats a missing is_upper extra as
            // true.
            updateIntent.putExtra(context.getString(R.string.is_upper), false);

            // The broadcast goes out through the application's sendPermissionBroadcast, before the
            // analytics event is recorded.
            app.sendPermissionBroadcast(updateIntent);

            if (tracker != null)
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(context.getString(R.string.ga_cat_widget))
                        .setLabel(context.getString(R.string.ga_lb_widget_bot_row))
                        .setAction(context.getString(R.string.ga_ac_click))
                        .build());
        }
    }
}
