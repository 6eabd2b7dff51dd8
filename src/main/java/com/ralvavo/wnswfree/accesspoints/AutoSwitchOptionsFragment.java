/*
 * Lets the user pick two auto-switch thresholds from spinners: a minimum signal strength and a
 * number of seconds. Both are kept as ints in the "wnsw_user_prefs" SharedPreferences file.
 * onCreate injects fields and picks a dialog theme, and onCreateView inflates the layout and wires
 * Save and Cancel. onViewCreated attaches press feedback, and onResume builds the spinner adapters
 * and selects the stored values. Save writes both values, reposts the last scan results, posts an
 * event asking for the auto-switch executor to be reset, and dismisses the dialog.
 */
package com.ralvavo.wnswfree.accesspoints;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.ResetAutoSwitchScheduledThreadPoolExecuterEvent;

import org.greenrobot.eventbus.EventBus;

public final class AutoSwitchOptionsFragment extends BaseDialogFragment implements BaseDialogFragment.TitleProvider {

    private Spinner minStrengthSpinner;
    private Spinner minSecondsSpinner;
    /**
     * The application context, assigned in onCreate and used to build adapters and read strings,
     * so the values do not depend on the activity staying alive.
     */
    private Context context;

    Button saveButton;
    Button cancelButton;

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onViewCreated, so these adapters, with the spinner_item dropdown
        // layout, replace the ones set there each time the dialog resumes.
        ArrayAdapter<CharSequence> percentageAdapter = ArrayAdapter.createFromResource(context, R.array.percentages, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> secondsAdapter = ArrayAdapter.createFromResource(context, R.array.percentages, android.R.layout.simple_spinner_item);
        percentageAdapter.setDropDownViewResource(R.layout.spinner_item);
        secondsAdapter.setDropDownViewResource(R.layout.spinner_item);

        minStrengthSpinner.setAdapter(percentageAdapter);
        minSecondsSpinner.setAdapter(secondsAdapter);

        // The stored int is turned into a String so it can be compared with the spinner entries.
        // When no value is stored, 50 and 90 are used. For example, a stored 70 selects the "70"
        // entry if the array has one, and the first entry otherwise.
        String currentStrength = getPrefs().getInt("autoSwitchMinStrengthOfCurrentAP",50) + "";
        int pos = findPosition(minStrengthSpinner, currentStrength);
        minStrengthSpinner.setSelection(pos);
        String currentSeconds = getPrefs().getInt("autoSwitchMinSecondsOnTopBeforeSwitch",90) + "";
        int pos2 = findPosition(minSecondsSpinner, currentSeconds);
        minSecondsSpinner.setSelection(pos2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autoswitchoptionsfragment, container, false);
        minStrengthSpinner = (Spinner) view.findViewById(R.id.autoSwitchMinStrength);
        minSecondsSpinner = (Spinner) view.findViewById(R.id.autoSwitchMinSeconds);
        saveButton = (Button) view.findViewById(R.id.saveButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);

        final AutoSwitchOptionsFragment fragment = this;
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.dismissAllowingStateLoss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected entry is parsed as an int, with 80 used when nothing is selected;
                // an entry that is not a number would make parseInt throw NumberFormatException.
                int strength = (fragment.minStrengthSpinner.getSelectedItem() != null) ? Integer.parseInt(fragment.minStrengthSpinner.getSelectedItem().toString()):80;
                // apply() writes asynchronously; the key comes from a string resource, while
                // onResume reads the literal key names.
                getPrefs().edit().putInt(context.getString(R.string.user_prefs_autoSwitchMinStrengthOfCurrentAP), strength).apply();

                int seconds = (fragment.minSecondsSpinner.getSelectedItem() != null) ? Integer.parseInt(fragment.minSecondsSpinner.getSelectedItem().toString()):80;
                getPrefs().edit().putInt(context.getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), seconds).apply();

                // Reposts the last scan results object so subscribers to that type receive it
                // again after the change; nothing is posted when no scan has been stored.
                if (app.getLastScanResults() != null) {
                    EventBus.getDefault().post(app.getLastScanResults());
                }
                EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());
                fragment.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Adapters set here use the platform dropdown layout; the ones built in onResume take
        // their place.
        ArrayAdapter<CharSequence> percentageAdapter = ArrayAdapter.createFromResource(context, R.array.percentages, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> secondsAdapter = ArrayAdapter.createFromResource(context, R.array.percentages, android.R.layout.simple_spinner_item);

        percentageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        minStrengthSpinner.setAdapter(percentageAdapter);
        minSecondsSpinner.setAdapter(secondsAdapter);

        // Both touch listeners only swap the pressed and released backgrounds and return false, so
        // the click listeners set in onCreateView still run.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setBackgroundResource(R.drawable.button_style_down);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    saveButton.setBackgroundResource(R.drawable.button_style_up);
                }
                return false;
            }
        });
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelButton.setBackgroundResource(R.drawable.button_style_down);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    cancelButton.setBackgroundResource(R.drawable.button_style_up);
                }
                return false;
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WNSW) getContext().getApplicationContext()).getAppComponent().inject(this);
        // Must run before onResume, which needs this context to build the spinner adapters.
        context = getActivity().getApplicationContext();
        final int styleId;
        // Uses the Material dialog theme where the flag says Lollipop is available, and the plain
        // dialog theme otherwise.
        if (WNSW.HAS_LOLLIPOP) {
            styleId = android.R.style.Theme_Material_Dialog;
        } else {
            styleId = android.R.style.Theme_Dialog;
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, styleId);
    }

    private SharedPreferences getPrefs() {
        // Needs an attached activity, because getActivity() returns null once the fragment is
        // detached.
        return getActivity().getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A linear scan that matches by equals against the adapter items; it returns 0 when no item
     * matches or the spinner is empty, so the first entry is selected in those cases.
     */
    private static int findPosition(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object obj = spinner.getItemAtPosition(i);
            if (obj != null && obj.equals(item)) return i;
        }
        return 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.fragmentNameAutoSwitchOptions;
    }
}
