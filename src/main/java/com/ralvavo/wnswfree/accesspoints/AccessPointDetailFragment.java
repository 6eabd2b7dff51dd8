/*
 * Shows the details of one Wi-Fi access point in a dialog and lets the user connect to it or
 * disconnect from it. onCreateView reads the AccessPoint from the fragment arguments and looks up
 * the views. onViewCreated fills those views and wires the buttons, which post events on the
 * default EventBus rather than joining networks here, apart from the direct disconnect call.
 * onResume and onDismiss set and clear a flag on the application object, so the app can tell
 * whether this dialog is on screen. Clicks are also sent to the analytics tracker when one is
 * injected.
 */
package com.ralvavo.wnswfree.accesspoints;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.SnackbarEvent;
import com.ralvavo.wnswfree.events.wifi.RequestConnectToAPEvent;
import com.ralvavo.wnswfree.model.AccessPoint;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public final class AccessPointDetailFragment extends BaseDialogFragment implements BaseDialogFragment.TitleProvider {

    /**
     * View references are assigned in onCreateView and used in onViewCreated, which runs after it,
     * so they are non-null there as long as the layout contains every id.
     */
    private TextView ssidView;
    private TextView bssidView;
    private TextView securityView;
    private TextView strengthView;
    private TextView channelView;
    private ImageView lockIcon;
    private ImageView checkmarkIcon;
    private Button rightButton;
    private Button leftButton;
    /**
     * Package-private and read again when the connect click fires, so the request carries whatever
     * the user typed at that moment.
     */
    EditText passwordField;

    /**
     * Starts as an empty AccessPoint so the view code has an object to read even when no argument
     * was supplied; onCreateView replaces it when the argument is present.
     */
    AccessPoint accessPoint = new AccessPoint();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects the base fields first; the injection below runs the app component
        // on this instance again.
        super.onCreate(savedInstanceState);

        ((WNSW) getActivity().getApplicationContext()).getAppComponent().inject(this);
        final int styleId;
        // Uses the Holo dialog theme where the flag says Honeycomb is available, and the older
        // dialog theme otherwise; STYLE_NO_TITLE hides the system title bar in both cases.
        if (WNSW.HAS_HONEYCOMB) {
            styleId = android.R.style.Theme_Holo_Dialog;
        } else {
            styleId = android.R.style.Theme_Dialog;
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, styleId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.accesspointdetail, container);
        if (view == null) {
            return null;
        }
        // getArguments() must be non-null here, so the caller has to set arguments before showing
        // the dialog; the access point is stored under the key taken from the string resource
        // R.string.accesspoint.
        final Bundle data = this.getArguments();
        final AccessPoint argument = data.getParcelable(getString(R.string.accesspoint));
        // A missing parcelable leaves the default empty AccessPoint in place instead of storing
        // null.
        if (argument != null) {
            accessPoint = argument;
        }

        ssidView = (TextView) view.findViewById(R.id.detailSSID);
        bssidView = (TextView) view.findViewById(R.id.detailBSSID);
        securityView = (TextView) view.findViewById(R.id.detailSecurity);
        strengthView = (TextView) view.findViewById(R.id.detailStrength);
        channelView = (TextView) view.findViewById(R.id.detailChannel);
        lockIcon = (ImageView) view.findViewById(R.id.detailLock);
        checkmarkIcon = (ImageView) view.findViewById(R.id.detailCheckmark);
        rightButton = (Button) view.findViewById(R.id.detailRightButton);
        leftButton = (Button) view.findViewById(R.id.detailLeftButton);
        passwordField = (EditText) view.findViewById(R.id.password_EditText);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag before the base dismissal, pairing with onResume, which sets it each
        // time the dialog comes back to the foreground.
        app.setShowingDetailFragment(false);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        app.setShowingDetailFragment(true);

        // Null until onCreateView has run; the field is cleared so a dialog that returns to the
        // foreground does not keep text typed earlier.
        if (passwordField != null) {
            passwordField.setText("");
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        int darkGrey = ContextCompat.getColor(getContext(), R.color.darkgrey);
        int darkGreen = ContextCompat.getColor(getContext(), R.color.darkgreen);

        // The access point counts as connected only when Wi-Fi is connected, a current BSSID is
        // known, and that BSSID equals this access point's bssid; any of the three failing gives
        // the grey colour and the Connect button.
        String currentBSSID = app.getCurrentBssid();
        final boolean isConnect = (app.isConnectedToWifi() && currentBSSID != null && currentBSSID.equals(accessPoint.bssid));
        int colour = isConnect ? darkGreen : darkGrey;

        ssidView.setText(accessPoint.ssid);
        ssidView.setTextColor(colour);
        bssidView.setText(accessPoint.bssid);
        channelView.setText(String.format(getString(R.string.channel_text), getString(R.string.channel), accessPoint.channel));
        securityView.setText(accessPoint.capabilities);
        // Locale.US fixes the number format, so the digits come out the same on every device
        // locale; the value is whatever AccessPoint.getStrength returns, placed into the percent
        // pattern.
        strengthView.setText(String.format(Locale.US, getString(R.string.numberWithPercent), accessPoint.getStrength()));

        // Full-colour icons mark a secure or a configured network, and grey variants mark the
        // opposite; the two icons are chosen independently.
        if (accessPoint.isSecure()) {
            lockIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.locksmall, null));
        } else {
            lockIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.locksmallgrey, null));
        }
        if (accessPoint.isConfigured()) {
            checkmarkIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmarksmall, null));
        } else {
            checkmarkIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.checkmarksmallgrey, null));
        }

        // With Wi-Fi off, the password field and both buttons are hidden and the method returns
        // before any listener is attached, so the dialog shows information only.
        if (!wifiManager.isWifiEnabled()) {
            passwordField.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            return;
        }

        passwordField.setText("");
        // The field is shown only for a secure network with no saved configuration. For example, a
        // secure, unconfigured network shows it; an open network or a saved one hides it, and its
        // empty text is sent with the request.
        passwordField.setVisibility((accessPoint.isConfigured() || !accessPoint.isSecure()) ? View.GONE : View.VISIBLE);
        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_detail))
                            .setLabel(getString(R.string.ga_lb_df_password))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
            }
        });
        leftButton.setText(getString(R.string.cancelButtonText));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_detail))
                            .setLabel(getString(R.string.ga_lb_df_btn_cancel))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
            }
        });

        // The touch listeners only swap the background between pressed and released styles;
        // returning false lets the event continue, so the click listeners still fire.
        leftButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftButton.setBackgroundResource(R.drawable.button_style_down);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    leftButton.setBackgroundResource(R.drawable.button_style_up);
                }
                return false;
            }
        });

        rightButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rightButton.setBackgroundResource(R.drawable.button_style_down);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    rightButton.setBackgroundResource(R.drawable.button_style_up);
                }
                return false;
            }
        });

        // The right button's label and action depend on isConnect, which is computed once when the
        // view is created.
        if (isConnect) {
            rightButton.setText(getString(R.string.disconnect));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAdded guards getString, which needs the fragment to be attached to an
                    // activity.
                    if (isAdded()) {

                        EventBus.getDefault().post(new SnackbarEvent(getString(R.string.disconnecting)));
                        // Posts the snackbar before asking the WifiManager to disconnect, then
                        // records the click and closes the dialog.
                        wifiManager.disconnect();
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_cat_detail))
                                    .setLabel(getString(R.string.ga_lb_df_btn_disconnect))
                                    .setAction(getString(R.string.ga_ac_click))
                                    .build());
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            rightButton.setText(getString(R.string.connectText));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {

                        EventBus.getDefault().post(new SnackbarEvent(String.format(getString(R.string.stringcolon_stringstring), getString(R.string.connectingTo), accessPoint.ssid, getString(R.string.ellipses))));
                        // This branch is reached only if Wi-Fi has been turned off after the view
                        // was built, since the early return already covers Wi-Fi being off at
                        // creation; it is skipped while the hotspot is on.
                        if (!wifiManager.isWifiEnabled() && !app.isWifiHotspotEnabled()) {
                            app.setWifiEnabledSafely(true);
                            // The Handler is created on the thread running this click, the UI
                            // thread, and waits 1000 ms so the connect request is posted after the
                            // enable request; the password is read when the Runnable runs, after
                            // the dismiss below.
                            Handler handler = new Handler();
                            final int delay = 1000; //milliseconds

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RequestConnectToAPEvent(accessPoint, passwordField.getText().toString()));
                                }
                            }, delay);
                        } else {
                            // With Wi-Fi already on, the connect request carries the access point
                            // and the password text as read now.
                            EventBus.getDefault().post(new RequestConnectToAPEvent(accessPoint, passwordField.getText().toString()));
                        }
                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_cat_detail))
                                    .setLabel(getString(R.string.ga_lb_df_btn_connect))
                                    .setAction(getString(R.string.ga_ac_click))
                                    .setValue(passwordField.getText().length() > 0 ? 1 : 0)
                                    .build());
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.fragmentNameDetail;
    }
}
