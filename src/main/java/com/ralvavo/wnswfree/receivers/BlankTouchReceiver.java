/*
 * Records an analytics click event when the widget's blank area is touched, and does nothing else.
 * Its tracker field is filled by the application component's inject call at the start of
 * onReceive.
 */
package com.ralvavo.wnswfree.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

public class BlankTouchReceiver extends BroadcastReceiver {
    @Inject
    Tracker tracker;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        // When no tracker was injected, the touch goes unrecorded.
        if (tracker != null)
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(context.getString(R.string.ga_cat_widget))
                    .setLabel(context.getString(R.string.ga_lb_widget_blank))
                    .setAction(context.getString(R.string.ga_ac_click))
                    .build());
    }
}
