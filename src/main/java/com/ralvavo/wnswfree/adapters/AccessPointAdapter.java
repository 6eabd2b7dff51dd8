/*
 * Shows a list of Wi-Fi access points in a RecyclerView, one row per AccessPoint, and turns a tap
 * on a row into a call that opens that network's detail in the hosting InfoPanel. Each row's
 * toggle adds or removes the network's SSID in a delimited string kept in SharedPreferences under
 * the user_prefs_asaps key, then posts an event that resets the auto-switch scheduler. The WNSW
 * instance and the preferences are injected in the constructor. Binding reads both to colour the
 * connected network and to preset each toggle. Callers supply rows through setAccessPoints, which
 * rebinds every row.
 */
package com.ralvavo.wnswfree.adapters;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.WnswComponentBuilder;
import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.events.ResetAutoSwitchScheduledThreadPoolExecuterEvent;
import com.ralvavo.wnswfree.events.SnackbarEvent;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is also the single touch listener for every row's item view, so row taps are handled
 * by onTouch below rather than by a click listener.
 */
public final class AccessPointAdapter extends RecyclerView.Adapter<AccessPointAdapter.AccessPointViewHolder> implements View.OnTouchListener {
        /**
         * Starts as an empty list so getItemCount returns 0 before setAccessPoints is first
         * called.
         */
        private List<AccessPoint> accessPoints = new ArrayList<>();
        /**
         * Both injected fields are filled by the application component inside the constructor and
         * are null until it returns.
         */
        @Inject WNSW wnsw;
        @Inject SharedPreferences prefs;

        /**
         * Adapter-wide context used for colours and preference key strings; onBindViewHolder
         * shadows it with the row's own context for text, drawables and the animator.
         */
        final Context context;

        /**
         * Attached to toggles of secure networks that have no saved configuration; it consumes
         * their touches so the toggle never flips, and explains why with a snackbar.
         */
        static final class SnackbarTouchListener implements View.OnTouchListener {
                private Context context;
                private int messageId;
                SnackbarTouchListener(final Context context, int messageId) {
                        this.context = context;
                        this.messageId = R.string.configureNetworkFirst;
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        // Only the release posts the SnackbarEvent, so one tap gives one message.
                        switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                      EventBus.getDefault().post(new SnackbarEvent(context.getString(messageId)));
                                        break;
                        }
                        // Returning true for every action, ACTION_DOWN included, keeps the whole
                        // gesture here and stops the ToggleButton from handling the tap itself.
                        return true;
                }
        }

        /**
         * Looks up each child view once per inflated row so that binding does not call
         * findViewById again.
         */
        static final class AccessPointViewHolder extends RecyclerView.ViewHolder {
                final TextView ssidView;
                final TextView bssidView;
                final ToggleButton autoSwitchButton;
                final TextView signalView;
                final ImageView checkmarkView;
                final ImageView lockView;

                AccessPointViewHolder(View itemView) {
                        super(itemView);
                        ssidView = (TextView) itemView.findViewById(R.id.rowSSID);
                        bssidView = (TextView) itemView.findViewById(R.id.rowBSSID);
                        autoSwitchButton = (ToggleButton) itemView.findViewById(R.id.rowASButton);
                        signalView = (TextView) itemView.findViewById(R.id.rowSignalStrength);
                        checkmarkView = (ImageView) itemView.findViewById(R.id.rowCheckmark);
                        lockView = (ImageView) itemView.findViewById(R.id.rowLock);
                }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public AccessPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.accesspointrow, parent, false);
                final AccessPointViewHolder viewHolder = new AccessPointViewHolder(view);

                // Every row shares this adapter as its listener; onTouch finds the tapped network
                // from the view tag set during binding.
                viewHolder.itemView.setOnTouchListener(this);

                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                viewHolder.autoSwitchButton.setTextColor(ContextCompat.getColor(context, R.color.darkgrey));
                // This SSID colour is always replaced in onBindViewHolder with green or blue.
                viewHolder.ssidView.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.bssidView.setTextColor(ContextCompat.getColor(context, R.color.clouds));
                viewHolder.autoSwitchButton.setEnabled(true);

                return viewHolder;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onBindViewHolder(final AccessPointViewHolder viewHolder, int position) {

                // The reset runs while the previous row's change listener is still attached. It
                // fires with false and repaints the off background, but writes nothing because the
                // button is not pressed. Both listeners are then dropped so the new row starts
                // with neither.
                viewHolder.autoSwitchButton.setChecked(false);
                viewHolder.autoSwitchButton.setOnCheckedChangeListener(null);
                viewHolder.autoSwitchButton.setOnTouchListener(null);

                final AccessPoint accessPoint = accessPoints.get(position);
                final Context context = viewHolder.itemView.getContext();
                // onTouch reads this tag on ACTION_UP to learn which network was tapped.
                viewHolder.itemView.setTag(accessPoint);

                viewHolder.ssidView.setText(accessPoint.ssid);
                viewHolder.bssidView.setText(accessPoint.bssid);
                viewHolder.signalView.setText(String.format(context.getString(R.string.numberWithPercent), accessPoint.getStrength()));

                // setTextSize takes sp, so strength 100 shows at 15sp and 99 shows at 13sp.
                if (accessPoint.getStrength() == 100) {
                        viewHolder.signalView.setTextSize(15);
                } else {
                        // A recycled holder gets the row layout's size back.
                        viewHolder.signalView.setTextSize(13);
                }
                // Only the row matching the current BSSID while on Wi-Fi is green. Every bind of
                // that row also records its BSSID in WNSW as recently connected.
                if (wnsw.isConnectedToWifi() && accessPoint.bssid.equals(wnsw.getCurrentBssid())) {
                        viewHolder.ssidView.setTextColor(ContextCompat.getColor(context, R.color.green));
                        viewHolder.signalView.setTextColor(ContextCompat.getColor(context, R.color.green));
                        viewHolder.ssidView.setContentDescription("Connected to SSID " + accessPoint.ssid);
                        wnsw.setRecentlyConnectedBssid(accessPoint.bssid);
                } else {
                        viewHolder.ssidView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        viewHolder.signalView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        viewHolder.ssidView.setContentDescription("SSID " + accessPoint.ssid);
                }

                viewHolder.bssidView.setContentDescription("BSSID " + accessPoint.bssid);

                viewHolder.lockView.setImageDrawable(ContextCompat.getDrawable(context, accessPoint.isSecure() ? R.drawable.locksmall : R.drawable.locksmallgrey));
                viewHolder.checkmarkView.setImageDrawable(ContextCompat.getDrawable(context, accessPoint.isConfigured() ? R.drawable.checkmarksmall : R.drawable.checkmarksmallgrey));

                // A secure network without saved configuration cannot be auto-switched. Its toggle
                // gets the snackbar listener and no change listener, so it stays off.
                if (!accessPoint.isConfigured() && accessPoint.isSecure()) {
                        viewHolder.autoSwitchButton.setOnTouchListener(new SnackbarTouchListener(context, R.string.configureNetworkFirst));
                        if (viewHolder.autoSwitchButton.isChecked()) {
                                viewHolder.autoSwitchButton.setChecked(false);
                        }
                } else {
                        // The listener is attached before the default state below is applied, so
                        // the programmatic setChecked(true) runs it and paints the on background.
                        viewHolder.autoSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                        if (isChecked) {
                                                buttonView.setBackgroundResource(R.drawable.toggle_style_on);
                                                // isPressed tells a user tap from setChecked calls
                                                // made during binding; only taps change preferences
                                                // and reset the scheduler.
                                                if (viewHolder.autoSwitchButton.isPressed()) {
                                                        final List<String> ssids = WnswComponentBuilder.split(prefs.getString(AccessPointAdapter.this.context.getString(R.string.user_prefs_asaps), ""), AccessPointAdapter.this.context.getString(R.string.ASAP_delimeter));
                                                        // The SSID is added only if absent, which prevents
                                                        // duplicates. The reset event is posted even when
                                                        // the list did not change.
                                                        if (!ssids.contains(accessPoint.ssid)) {
                                                                ssids.add(accessPoint.ssid);
                                                                prefs.edit().putString(AccessPointAdapter.this.context.getString(R.string.user_prefs_asaps), WnswComponentBuilder.join(ssids, AccessPointAdapter.this.context.getString(R.string.ASAP_delimeter))).apply();
                                                        }
                                                        EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());
                                                }
                                        } else {
                                                buttonView.setBackgroundResource(R.drawable.toggle_style_off);
                                                if (viewHolder.autoSwitchButton.isPressed()) {
                                                        final List<String> ssids = WnswComponentBuilder.split(prefs.getString(AccessPointAdapter.this.context.getString(R.string.user_prefs_asaps), ""), AccessPointAdapter.this.context.getString(R.string.ASAP_delimeter));
                                                        final List<String> newSsids = new ArrayList<>();
                                                        for (final String ssid : ssids) {
                                                                // Drops empty entries and every copy of this SSID.
                                                                // For example, entries a, empty, b, a with this SSID
                                                                // a leave only b.
                                                                if (ssid.length() > 0 && !ssid.equals(accessPoint.ssid)) {
                                                                        newSsids.add(ssid);
                                                                }
                                                        }
                                                        prefs.edit().putString(AccessPointAdapter.this.context.getString(R.string.user_prefs_asaps), WnswComponentBuilder.join(newSsids, AccessPointAdapter.this.context.getString(R.string.ASAP_delimeter))).apply();
                                                        EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());

                                                }
                                        }
                                }
                        });

			/* Default the Switch for AccessPoints which have been set to be
			   Auto-Switched. */
                        if (!viewHolder.autoSwitchButton.isChecked() && wnsw.isAutoSwitchAccessPoint(accessPoint)) {
                                // The listener attached above fires with true. The button is not
                                // pressed, so only the background changes.
                                viewHolder.autoSwitchButton.setChecked(true);
                        }
                }

                // Animate Added Cells
                if (WNSW.HAS_HONEYCOMB) {
                        // The animator runs on every bind, so recycled rows scrolled into view
                        // animate as well as newly added ones.
                        final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.ap_animations);
                        set.setTarget(viewHolder.itemView);
                        set.start();
                }
        }

        @Override
        public int getItemCount() {
                // The null check lets setAccessPoints(null) show an empty list instead of
                // throwing.
                return (accessPoints == null) ? 0 : accessPoints.size();
        }

        /**
         * The application context must be a WNSW or the cast throws; injection then fills wnsw and
         * prefs.
         */
        public AccessPointAdapter(Context context) {
                this.context = context;
                ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);
        }

        /**
         * The caller's list is kept by reference, and notifyDataSetChanged rebinds every visible
         * row.
         */
        public void setAccessPoints(List<AccessPoint> accessPoints) {
                this.accessPoints = accessPoints;
                notifyDataSetChanged();
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
                // Only views containing rowSSID are treated as rows, but every touch is consumed
                // either way.
                if (v.findViewById(R.id.rowSSID) != null) {
                        final LinearLayout wrapperLayout = (LinearLayout) v.findViewById(R.id.ipAPRowID);
                        final TextView ssidView = (TextView) v.findViewById(R.id.rowSSID);
                        final TextView bssidView = (TextView) v.findViewById(R.id.rowBSSID);
                        final TextView signalView = (TextView) v.findViewById(R.id.rowSignalStrength);
                        switch (event.getAction()) {
                                // Pressing paints the wrapper and the three texts dark green;
                                // release and cancel both restore dark grey.
                                case MotionEvent.ACTION_DOWN:
                                        wrapperLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgreen));
                                        ssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgreen));
                                        bssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgreen));
                                        signalView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgreen));
                                        break;
                                case MotionEvent.ACTION_UP:
                                        wrapperLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        ssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        bssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        signalView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        // The row's context must be an InfoPanel activity, or this
                                        // cast throws ClassCastException.
                                        final InfoPanel activity = (InfoPanel) v.getContext();
                                        final AccessPoint accessPoint = (AccessPoint) v.getTag();

                                        activity.showAccessPointDetail(accessPoint);
                                        break;
                                case MotionEvent.ACTION_CANCEL:
                                        wrapperLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        ssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        bssidView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        signalView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgrey));
                                        break;
                        }
                }
                return true;
        }
}
