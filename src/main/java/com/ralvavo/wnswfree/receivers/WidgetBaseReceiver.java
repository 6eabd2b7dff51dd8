/*
 * Central receiver for the home‑screen widget. It turns widget broadcasts into EventBus events for
 * other code to handle, carrying the context, AppWidgetManager, widget id and, where needed, a
 * RemoteViews in the layout the application picks for that widget. Custom actions cover touches,
 * plain updates, updates with message resources and the Wi‑Fi‑off state. Standard widget updates,
 * option changes and deletions are handled too.
 */
package com.ralvavo.wnswfree.receivers;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.ControlAWSThreadPoolExecuterEvent;
import com.ralvavo.wnswfree.events.widget.WidgetTouchEvent;
import com.ralvavo.wnswfree.events.widget.WidgetUpdateEvent;
import com.ralvavo.wnswfree.events.widget.WidgetUpdateMessagesEvent;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class WidgetBaseReceiver extends AppWidgetProvider {
    @Inject
    WNSW app;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // This dispatches standard widget broadcasts to onUpdate, onAppWidgetOptionsChanged and
        // the other callbacks. It runs before injection, so those overrides must not rely on the
        // app field.
        super.onReceive(context, intent);

        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        final String action = intent.getAction();
        Bundle b = intent.getExtras();
        // With no extras the id stays 0; with extras that lack the key, it becomes
        // INVALID_APPWIDGET_ID.
        int appWidgetId = 0;

        if (b != null)
            appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        final AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
        // Built for the intent's widget id; the message loops below build one per widget in its
        // own layout.
        final RemoteViews rvs = new RemoteViews(context.getPackageName(), app.getWidgetLayout(appWidgetId));

        switch (action) {
            case "com.ralvavo.wnsw.widget.onTouch":
                // A missing is_upper extra counts as an upper‑row touch; the shared rvs built
                // above goes along with the event.
                EventBus.getDefault().post(new WidgetTouchEvent(intent.getBooleanExtra(context.getString(R.string.is_upper), true),
                        rvs,
                        appWidgetMgr,
                        appWidgetId));

                break;
            case "com.ralvavo.wnsw.widget.update":
            // ACTION_APPWIDGET_UPDATE reaches onUpdate through super.onReceive and also this loop.
            // The loop posts one event for each id the application reports, not only the ids in
            // the intent.
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                for (int appWidgetIdToUpdate : app.getWidgetIds()) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(context, appWidgetMgr, appWidgetIdToUpdate, null));
                }
                break;
            case "com.ralvavo.wnsw.widget.update.with_messages":
                for (int appWidgetIdToUpdate : app.getWidgetIds()) {
                    // Each widget gets a new RemoteViews in its own layout; missing top or bottom
                    // message extras are passed as 0.
                    EventBus.getDefault().post(new WidgetUpdateMessagesEvent(context,
                            intent.getIntExtra("top_message", 0),
                            intent.getIntExtra("bottom_message", 0),
                            new RemoteViews(context.getPackageName(), app.getWidgetLayout(appWidgetIdToUpdate)),
                            appWidgetMgr,
                            appWidgetIdToUpdate));
                }
                break;
            case "com.ralvavo.wnsw.widget.update.wifi.disabled":
                for (int appWidgetIdToUpdate : app.getWidgetIds()) {
                    // Works like the messages case, but with fixed string resources instead of
                    // intent extras.
                    EventBus.getDefault().post(new WidgetUpdateMessagesEvent(context,
                            R.string.wifiIs,
                            R.string.off,
                            new RemoteViews(context.getPackageName(), app.getWidgetLayout(appWidgetIdToUpdate)),
                            appWidgetMgr,
                            appWidgetIdToUpdate));
                }
                break;
            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                // The control event with false is posted only when no widgets remain and the
                // notification is off; while either is still present, nothing is posted.
                if (app.getWidgetIds().length == 0 && !app.isNotificationEnabled()) {
                    EventBus.getDefault().post(new ControlAWSThreadPoolExecuterEvent(false));
                }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onUpdate(Context ctx, AppWidgetManager widgetManager, int[] widgetIds) {
        super.onUpdate(ctx, widgetManager, widgetIds);

        for (int appWidgetId : widgetIds) {
            // Below Jelly Bean the options bundle is null, since getAppWidgetOptions is not called
            // there; each given id gets its own event.
            EventBus.getDefault().post(new WidgetUpdateEvent(ctx, widgetManager, appWidgetId, WNSW.HAS_JELLY_BEAN ? widgetManager.getAppWidgetOptions(appWidgetId) : null));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager, int appWidgetId, final Bundle newOptions) {
        // Posts the new options bundle as received, without calling super.
        EventBus.getDefault().post(new WidgetUpdateEvent(context, appWidgetManager, appWidgetId, newOptions));
    }
}
