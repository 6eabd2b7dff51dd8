/*
 * Handles a touch on the widget's upper row or from the notification. It turns Wi‑Fi on if it is
 * off, forwards the touch to WidgetBaseReceiver as an onTouch broadcast marked as upper, and
 * records an analytics click labelled by where the touch came from. All of this is skipped while
 * the application reports that auto switching should stop.
 */
package com.ralvavo.wnswfree.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

public class UpperTouchReceiver extends BroadcastReceiver {
    @Inject
    WNSW app;
    @Inject
    WifiManager wifiManager;
    @Inject
    Tracker tracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        if (!app.shouldStopAutoSwitch()) {
            // The enable helper is called only when Wi‑Fi is currently off; the touch is forwarded
            // afterwards either way.
            if (!wifiManager.isWifiEnabled())
                app.setWifiEnabledSafely(true);

            // An intent without this extra counts as a widget touch, since the default is false.
            boolean isFromNotification = intent.getBooleanExtra(context.getString(R.string.intent_extra_isfromnoti), false);
            Intent updateIntent = new Intent(context, WidgetBaseReceiver.class);

            updateIntent.setAction("com.ralvavo.wnsw.widget.onTouch");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            // Setting true matches WidgetBaseReceiver's own default for a missing is_upper flag.
            updateIntent.putExtra(context.getString(R.string.is_upper), true);

            app.sendPermissionBroadcast(updateIntent);

            // Only the analytics category and label depend on the source; the forwarded broadcast
            // is the same in both cases.
            if (isFromNotification) {
                if (tracker != null)
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(context.getString(R.string.ga_cat_notif))
                            .setLabel(context.getString(R.string.ga_lb_notif_main))
                            .setAction(context.getString(R.string.ga_ac_click))
                            .build());
            } else {
                if (tracker != null)
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(context.getString(R.string.ga_cat_widget))
                            .setLabel(context.getString(R.string.ga_lb_widget_top_row))
                            .setAction(context.getString(R.string.ga_ac_click))
                            .build());
            }
        }
    }
}
