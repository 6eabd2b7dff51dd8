/*
 * Configures a newly placed app widget. On creation it reads the widget id, stores a default
 * background for that id and reports RESULT_CANCELED, so leaving the screen without confirming
 * cancels the widget. The create button then reports RESULT_OK, sends update broadcasts through
 * the app, starts a Wi-Fi scan and closes the screen.
 */
package com.ralvavo.wnswfree.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

public class WidgetConfigure extends AppCompatActivity {
    WNSW app;
    Tracker tracker;
    WifiManager wifiManager;
    SharedPreferences prefs;
    private int widgetId;
    private AppWidgetProviderInfo widgetInfo;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ((WNSW) getApplicationContext()).getAppComponent().inject(this);
        setContentView(R.layout.configurescreen);
        Button configButton = (Button) findViewById(R.id.createWidgetButton);
        if (configButton != null) {
            configButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createWidget();
                }
            });
            // Swaps the button background on press and release to give touch feedback.
            configButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundResource(R.drawable.configure_widget_button_style_down);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setBackgroundResource(R.drawable.configure_widget_button_style_up);
                    }
                    // Returning false leaves the touch to the button's own handling after the
                    // background swap, so the click listener creates the widget.
                    return false;
                }
            });
        }
        // AppWidgetManager.INVALID_APPWIDGET_ID, which is 0, is used when the extra is missing.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // The key embeds the widget id; for example, id 42 gives "widget42background", which holds
        // the background drawable's resource id.
        prefs.edit().putInt("widget" + widgetId + "background",
                R.drawable.background).apply();
        app.setPaused(true);
        Intent retValIntent = getIntent();
        retValIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                widgetId);
        // A cancelled result is reported up front, so the widget host treats any exit other than
        // createWidget as a cancel.
        setResult(RESULT_CANCELED, retValIntent);
        // finish() does not return from onCreate, so the tracker and widget-info steps below still
        // run for an invalid id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        if (tracker != null) {
            tracker.setScreenName(
                    getResources()
                            .getString(R.string.fragmentNameAccessPointsList));
            tracker.setClientId(
                    prefs.getString(getString(R.string.user_prefs_unique_id_key_label), "-1"));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Null when the manager knows no widget for this id; createWidget then skips the message
        // broadcast.
        widgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
    }

    /**
     * The result intent carries the widget id back to the host as the configure protocol expects.
     * The message broadcast passes string resource ids, not text, for the top and bottom messages.
     * A scan and a general widget update broadcast follow before the screen closes.
     */
    private void createWidget() {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_cat_conf_widget))
                    .setLabel(getString(R.string.ga_lb_conf_widget_btn_create))
                    .setAction(getString(R.string.ga_ac_click))
                    .build());
        }
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        if (widgetInfo != null) {
            Intent i = new Intent();
            i.setAction("com.ralvavo.wnsw.widget.update.with_messages");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            i.putExtra("top_message", R.string.wifiIs);
            i.putExtra("bottom_message", R.string.connecting);
            app.sendPermissionBroadcast(i);
        }
        setResult(RESULT_OK, resultValue);
        wifiManager.startScan();
        app.sendPermissionBroadcast(new Intent("com.ralvavo.wnsw.widget.update"));
        finish();
    }
}
