/*
 * Shows scanned Wi-Fi access points in a RecyclerView and keeps that list in step with scan-result
 * events, applying removals, content changes, reorders and insertions one step at a time so the
 * adapter gets a notify call for each. Event handlers receive events only between onStart and
 * onStop and run on the main thread; they use the injected app, which is set in onCreate. A scroll
 * listener writes an is-scrolling flag to shared preferences, and updateAPList reads it to skip
 * refreshes during a scroll. Network-state events recolor the connected access point's row green
 * and the recently connected one's row blue. An empty scan shows a no-access-points panel, may
 * post a location-permission request and schedules retries with growing delays.
 */
package com.ralvavo.wnswfree.accesspoints;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.adapters.AccessPointAdapter;
import com.ralvavo.wnswfree.events.RequestLocationPermissionsEvent;
import com.ralvavo.wnswfree.events.wifi.NetworkStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.NewScanResultsEvent;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AccessPointListFragment extends Fragment {
  private Context context;
  private View fragmentView;
  private RecyclerView accessPointList;
  private AccessPointAdapter adapter;
  private List<AccessPoint> accessPoints;
  private LayoutManagerType layoutManagerType;

  /**
   * Caps how many delayed retries consecutive empty scans can schedule; retryCount is reset to 0
   * by a non-empty scan or by onResume.
   */
  private int maxRetries = 8;
  private int retryCount = 0;
  /**
   * Package-private so the injector can assign it; it stays null until onCreate runs the
   * injection.
   */
  WNSW app;

  @Override public void onDestroyView() {
    super.onDestroyView();

    // This clears every child of the parent container, not only this fragment's view.
    if (fragmentView != null) {
      ViewGroup parent = (ViewGroup) fragmentView.getParent();

      if (parent != null) {
        parent.removeAllViews();
      }
    }
  }

  @Override @Nullable public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    fragmentView = inflater.inflate(R.layout.accesspointlist, container, false);

    // A fresh empty list is made each time the view is created; updateAPList edits it in place and
    // reports each edit to the adapter.
    accessPoints = new ArrayList<>();
    adapter = new AccessPointAdapter(context);
    adapter.setAccessPoints(accessPoints);

    accessPointList = (RecyclerView) fragmentView.findViewById(R.id.accessPointListRecyclerView);
    // The listener keeps the is-scrolling flag current, which gates refreshes in updateAPList.
    accessPointList.addOnScrollListener(scrollListener);
    accessPointList.setAdapter(adapter);

    setLayoutManagerType(accessPointList, LayoutManagerType.LINEAR_LAYOUT_MANAGER);

    return fragmentView;
  }

  /**
   * Returns -1 for a null list, a null bssid or no match. No row is laid out at -1, so none is
   * recolored.
   */
  private int findPositionByBssid(String bssid) {
    AccessPoint ap = new AccessPoint();
    ap.bssid = bssid;

    if (accessPoints != null) {
      if (ap.bssid != null) {
        for (int i = 0; i < accessPoints.size(); i++) {
          if (accessPoints.size() > i) {
            if (ap.bssid.equals(accessPoints.get(i).bssid)) {
              return i;
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * findViewByPosition returns null for -1 and for rows not laid out, so only visible rows are
   * recolored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateAPsOnNetworkChangedEvent(NetworkStateChangedEvent e) {
    if (accessPointList != null) {
      switch (e.getDetailedState()) {
        default:
          // child is declared here but stays in scope in the CONNECTED case, because a switch body
          // is one block; CONNECTED is still matched even though default comes first.
          View child = accessPointList.getLayoutManager().findViewByPosition(
              findPositionByBssid(app.getRecentlyConnectedBssid()));

          if (child != null) {
            TextView ssidTV = (TextView) child.findViewById(R.id.rowSSID);
            TextView signalStrengthTV = (TextView) child.findViewById(R.id.rowSignalStrength);

            if (ssidTV != null && signalStrengthTV != null) {
              ssidTV.setTextColor(ContextCompat.getColor(context, R.color.blue));
              signalStrengthTV.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
          }
          break;
        case CONNECTED:
          child = accessPointList.getLayoutManager().findViewByPosition(
              findPositionByBssid(e.getBSSID()));

          if (child != null) {
            TextView ssidTV = (TextView) child.findViewById(R.id.rowSSID);
            TextView signalStrengthTV = (TextView) child.findViewById(R.id.rowSignalStrength);

            if (ssidTV != null && signalStrengthTV != null) {
              ssidTV.setTextColor(ContextCompat.getColor(context, R.color.green));
              signalStrengthTV.setTextColor(ContextCompat.getColor(context, R.color.green));
            }
          }
          break;
      }
    }
  }

  /**
   * getChildAt uses child indices of attached views and returns null past the last one, so only
   * on-screen rows are recolored: green when the row's BSSID text equals the current BSSID,
   * otherwise blue.
   */
  @Override public void onResume() {
    // Resetting makes the next empty-scan retry start at the shortest delay again.
    retryCount = 0;

    String currentBssid = app.getCurrentBssid();

    for (int i = 0; i < accessPoints.size(); i++) {
      View child = accessPointList.getChildAt(i);

      if (child != null) {
        TextView bssidTV = (TextView) child.findViewById(R.id.rowBSSID);
        TextView ssidTV = (TextView) child.findViewById(R.id.rowSSID);
        TextView signalStrengthTV = (TextView) child.findViewById(R.id.rowSignalStrength);

        if (currentBssid != null && currentBssid.equals(bssidTV.getText())){
          ssidTV.setTextColor(ContextCompat.getColor(context, R.color.green));
          signalStrengthTV.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else{
          ssidTV.setTextColor(ContextCompat.getColor(context, R.color.blue));
          signalStrengthTV.setTextColor(ContextCompat.getColor(context, R.color.blue));
        }
      }
    }

    super.onResume();
  }

  @Override public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * Saved under the same "layoutManager" key that onViewStateRestored reads back.
   */
  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putSerializable("layoutManager", layoutManagerType);
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      layoutManagerType =
          (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
    }
  }

  /**
   * Swaps the layout manager while keeping the scroll place: it reads the first fully visible
   * position from the old manager, installs the new one, records the type and scrolls back to that
   * position.
   */
  public void setLayoutManagerType(RecyclerView view, LayoutManagerType type) {
    int scrollPosition = 0;

    if (view.getLayoutManager() != null) {
      // The cast also holds for a GridLayoutManager, because GridLayoutManager extends
      // LinearLayoutManager.
      scrollPosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    RecyclerView.LayoutManager layoutManager;

    switch (type) {
      case GRID_LAYOUT_MANAGER:
        // The grid uses two columns.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        break;
      case LINEAR_LAYOUT_MANAGER:
      // Any type other than GRID_LAYOUT_MANAGER falls through to the linear layout.
      default:
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    }

    view.setLayoutManager(layoutManager);
    view.scrollToPosition(scrollPosition);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The application context is cast to WNSW for injection and is later used for colors and
    // shared preferences.
    context = this.getActivity().getApplicationContext();

    ((WNSW) context).getAppComponent().inject(this);
  }

  /**
   * Merges a scan result into accessPoints in four passes (remove, update, reorder, insert), then
   * mirrors the result into the app's shared list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateAPList(NewScanResultsEvent e) {
    SharedPreferences prefs = context.getSharedPreferences(
        "wnsw_user_prefs", Context.MODE_PRIVATE);

    // Don't refresh the data if the user is currently scrolling
    if (!prefs.getBoolean(context.getString(R.string.user_prefs_isscrolling), false)) {
      // No access points found
      if (e.getAPsInWidgetOrder().size() == 0) {
        // getView() is null once the view is destroyed; the panels are looked up from the root
        // view, so they can sit outside this fragment's layout.
        if (getView() != null) {
          getView().getRootView().findViewById(R.id.infoPanelNoAccessPointsMessageLL).setVisibility(View.VISIBLE);
          getView().getRootView().findViewById(R.id.infoPanelMainLayout).setVisibility(View.GONE);
        }

        // Can't get any access points, let's ask
        // For the location permission required to get them
        if (!app.hasLocationPermission()) {
          EventBus.getDefault().post(new RequestLocationPermissionsEvent());
        }

        // Try to scan and populate ap list again but with incremental backoff
        if (retryCount < maxRetries) {
          // The delay is 1000 * 3^(retryCount + 1) ms: 3 s on the first retry, 9 s on the second,
          // and 3^8 s (6561 s) on the eighth, after which no more are scheduled until retryCount
          // is reset.
          getView().postDelayed(new Runnable() {
            @Override public void run() {
              InfoPanel activity = (InfoPanel) getActivity();
              // getActivity() is null if the fragment has been detached by the time the delay
              // expires.
              if (activity != null) {
                activity.fabClicked();
              }
            }
          }, 1000 * (long) Math.pow(3, retryCount + 1));

          retryCount++;
        }
      }
      // If we have access points available
      else {
        // Reset the retry count
        retryCount = 0;

        if (getView() != null) {
          getView().getRootView().findViewById(R.id.infoPanelNoAccessPointsMessageLL).setVisibility(View.GONE);
          getView().getRootView().findViewById(R.id.infoPanelMainLayout).setVisibility(View.VISIBLE);
        }

        // Indices are collected in ascending order and removed in descending order so each removal
        // leaves earlier indices unchanged: with removals at 1 and 3, removing 3 first keeps 1
        // valid.
        List<Integer> indiciesToBeRemoved = new ArrayList<>();


        // Find the APs we need to remove from the AP list
        for (int i = 0; i < accessPoints.size(); i++) {
          // getIndicies() is treated as keyed by BSSID; any access point absent from it is
          // dropped.
          if (!e.getIndicies().containsKey(accessPoints.get(i).bssid)) {
            indiciesToBeRemoved.add(i);
          }
        }

        // Remove the required APs
        for (int i = indiciesToBeRemoved.size() - 1; i >= 0; i--) {
          int index = indiciesToBeRemoved.get(i);

          if (accessPoints.size() > index) {
            accessPoints.remove(index);
            adapter.notifyItemRemoved(index);
          }
        }

        // Determine the new indicies of each of the APs in the AP List
        HashMap<String, Integer> newIndicies = new HashMap<>();

        // Maps each BSSID to its position in the event's widget order; if a BSSID appears twice,
        // the later position wins.
        for (int i = 0; i < e.getAPsInWidgetOrder().size(); i++) {
          newIndicies.put(e.getAPsInWidgetOrder().get(i).bssid, i);
        }


        // A retained row is replaced only when its SSID, strength, configured or secure state, or
        // capabilities differ; the new object is also passed as the change payload.
        for (int i = 0; i < accessPoints.size(); i++) {
          // Update retained items when required
          if (newIndicies.containsKey(accessPoints.get(i).bssid)) {
            AccessPoint eAP = e.getAPsInWidgetOrder().get(newIndicies.get(accessPoints.get(i).bssid));

            if (i < accessPoints.size()) {
              AccessPoint fAP = accessPoints.get(i);

              if (!((fAP.ssid.equals(eAP.ssid)) && (fAP.getStrength() == eAP.getStrength()) &&
                  (fAP.isConfigured() == eAP.isConfigured()) && (fAP.isSecure() == eAP.isSecure()) &&
                  (fAP.capabilities.equals(eAP.capabilities)))) {
                if (accessPoints.size() > i) {
                  accessPoints.set(i, eAP);
                  adapter.notifyItemChanged(i, eAP);
                }
              }
            }
          }
        }

        // Handling position changes of existing items
        ArrayList<AccessPoint> currentListToSort = new ArrayList<>();
        // A sorted copy gives the target order while the live list is rearranged move by move.
        currentListToSort.addAll(accessPoints);
        Collections.sort(currentListToSort, new SignalComparator());

        // The BSSID-to-position map is rebuilt for each target slot because every move shifts
        // positions: with [A,B,C] sorted as [C,A,B], step 0 moves C from 2 to 0, giving [C,A,B],
        // and steps 1 and 2 find A and B already in place.
        for (int i = 0; i < currentListToSort.size(); i++) {
          HashMap<String, Integer> currentListNewIndicies = new HashMap<>();

          for (int j = 0; j < accessPoints.size(); j++) {
            currentListNewIndicies.put(accessPoints.get(j).bssid, j);
          }

          if (currentListNewIndicies.containsKey(currentListToSort.get(i).bssid)) {
            if (i != currentListNewIndicies.get(currentListToSort.get(i).bssid)) {
              int currentAPIndex = currentListNewIndicies.get(currentListToSort.get(i).bssid);

              if (currentAPIndex < accessPoints.size() && i < accessPoints.size()) {
                AccessPoint toBeMovedAP = accessPoints.get(currentAPIndex);
                accessPoints.remove(currentAPIndex);
                accessPoints.add(i, toBeMovedAP);
                adapter.notifyItemMoved(currentAPIndex, i);
              }
            }
          }
        }

        // Handle item insertion into list
        for (int i = 0; i < e.getAPsInWidgetOrder().size(); i++) {
          // The map is rebuilt on each pass because every insertion shifts later rows.
          HashMap<String, Integer> currentListNewIndicies = new HashMap<>();

          for (int j = 0; j < accessPoints.size(); j++) {
            currentListNewIndicies.put(accessPoints.get(j).bssid, j);
          }

          // Insert newly discovered AP
          if (!currentListNewIndicies.containsKey(e.getAPsInWidgetOrder().get(i).bssid)) {
            AccessPoint newAP = e.getAPsInWidgetOrder().get(i);
            // A bssid listed twice is inserted once, so a later position can pass the list's end.
            int index = Math.min(i, accessPoints.size());
            accessPoints.add(index, newAP);
            adapter.notifyItemInserted(index);
          }
        }

        // The shared list in the app is refilled so that it matches the displayed order.
        app.getAccessPoints().clear();
        app.getAccessPoints().addAll(accessPoints);
      }
    }
  }

  // Take note of when the user is scrolling
  // so that the AP list isn't refreshed by a scan result
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
    // Any non-idle state, dragging or settling, sets the flag; only idle clears it. apply()
    // updates the in-memory preferences at once, so the next read already sees the new value.
    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if(newState == RecyclerView.SCROLL_STATE_IDLE){
        context.getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(getString(R.string.user_prefs_isscrolling), false)
            .apply();
      }
      else {
        context.getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(getString(R.string.user_prefs_isscrolling), true)
            .apply();
      }
      super.onScrollStateChanged(recyclerView, newState);
    }
  };

  public enum LayoutManagerType {
    GRID_LAYOUT_MANAGER, LINEAR_LAYOUT_MANAGER
  }

  // Sorts configured APs first, then by signal strength (strongest first)
  static final class SignalComparator implements Serializable, Comparator<AccessPoint> {
    /**
     * With equal configured state, the result is strength2 minus strength1, so the stronger access
     * point comes first: strengths 70 and 40 give 40 - 70 = -30, which puts 70 ahead.
     */
    @Override public int compare(AccessPoint ap1, AccessPoint ap2) {
      return ap1.isConfigured() && !ap2.isConfigured() ? -1 : !ap1.isConfigured() && ap2.isConfigured() ? 1 : ap2.getStrength() - ap1.getStrength();
    }
  }
}
