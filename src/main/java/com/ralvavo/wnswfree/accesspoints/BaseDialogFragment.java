/*
 * Base dialog fragment whose onCreate fills its shared fields (application object, preferences,
 * WifiManager, analytics tracker) from the app component. onResume reports a screen view to the
 * tracker when one is present. The host activity must implement TitleProvider, since the screen
 * name comes from its title resource.
 */
package com.ralvavo.wnswfree.accesspoints;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

public class BaseDialogFragment extends DialogFragment {

    SharedPreferences prefs;
    Tracker tracker;
    WifiManager wifiManager;
    WNSW app;

    @Override
    public void onResume() {
        super.onResume();
        if (tracker != null) {
            // The cast fails with ClassCastException if the host activity does not implement
            // TitleProvider.
            tracker.setScreenName(getResources().getString(((TitleProvider) getActivity()).getTitleRes()));
            // The client id is read from prefs, with "-1" used when no unique id is stored.
            tracker.setClientId(prefs.getString(getString(R.string.user_prefs_unique_id_key_label), "-1"));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WNSW) getContext().getApplicationContext()).getAppComponent().inject(this);
    }

    /**
     * Returns the string resource id for a screen's title.
     */
    public interface TitleProvider {
        int getTitleRes();
    }
}
