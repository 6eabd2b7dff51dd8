/*
 * Holds a short-lived service that, once a connection attempt ends, enables every configured Wi-Fi
 * network again without connecting, then stops itself. WifiConnector.enableAndVerify starts it
 * just before calling enableNetwork with disableOthers set to true. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.zennora.connection.helper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.List;

final class WifiNetworkEnabler {

  /**
   * Service that, once a connection is established, enables all configured networks again
   * and then stops itself.
   */
  public static class WifiConnectWatcherService extends Service {
    /**
     * Guards against repeated CONNECTED or FAILED broadcasts arriving before stopSelf takes
     * effect, so the re-enable pass runs once per instance.
     */
    private boolean connectedOnce;
    private BroadcastReceiver stateReceiver;
    private IntentFilter stateFilter;

    public WifiConnectWatcherService() {
      // Captured so the anonymous receiver can stop its own service.
      final WifiConnectWatcherService service = this;
      stateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
          if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            DetailedState state = info.getDetailedState();
            // Only the end of the attempt qualifies: connected, or failed. States on the way,
            // such as CONNECTING or AUTHENTICATING, leave the other networks disabled.
            if ((state == DetailedState.CONNECTED || state == DetailedState.FAILED)
                && !connectedOnce) {
              connectedOnce = true;
              WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
              List<WifiConfiguration> configs = manager.getConfiguredNetworks();
              // getConfiguredNetworks can return null, for example while Wi-Fi is off; the service
              // still stops.
              if (configs != null) {
                for (WifiConfiguration config : configs) {
                  manager.enableNetwork(config.networkId, false); // Won't explicitly connect
                }
              }
              // Stopping leads to onDestroy, which unregisters the receiver.
              service.stopSelf();
            }
          }
        }
      };
    }

    @Override public IBinder onBind(Intent intent) {
      // Started only, never bound.
      return null;
    }

    @Override public void onCreate() {
      super.onCreate();
      // Reset here so every freshly created service does its own single pass.
      connectedOnce = false;
      stateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      registerReceiver(stateReceiver, stateFilter);
    }

    @Override public void onDestroy() {
      super.onDestroy();
      unregisterReceiver(stateReceiver);
    }

  }
}
