package com.zennora.connection.helper;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public final class WifiConnector {

  private static final WifiSecurityHelper helper;

  static {
    helper = new DefaultWifiSecurityHelper();
  }

  /**
   * Connect to a Wifi Network.
   *
   * @param context Used for starting the watcher service.
   * @param bssid BSSID of the target network.
   * @param capabilities Access Points security types.
   * @param password Password for the target network.
   * @param wapiCertSlot Currently unused.
   * @return true when enabling the newly configured access point was successful.
   */
  public static boolean connect(Context context,
      final WifiManager manager,
      String ssid,
      String bssid,
      String capabilities,
      String password,
      int wapiCertSlot) {
    String keyType = helper.getKeyType(capabilities);
    if (helper.isSecurityType(keyType)) {
      // We have security type. Max is 10.
      List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
      sortByPriority(configuredNetworks);
      int currentNumOfAddedNetworks = 0;
      boolean didRemoveNetwork = false;
      // Walking from the highest priority down, the first nine secured networks are kept and every
      // later one is removed. With 12 secured configs, the 3 lowest-priority ones go, leaving room
      // for the new one as the tenth.
      for (int i = configuredNetworks.size() - 1; i >= 0; --i) {
        WifiConfiguration config = configuredNetworks.get(i);
        String configKeyType = helper.getConfigKey(config);
        if (!helper.isSecurityType(configKeyType)) continue;
        if (++currentNumOfAddedNetworks < 10) continue;
        didRemoveNetwork = true;
        manager.removeNetwork(config.networkId);
      }
      if (didRemoveNetwork) manager.saveConfiguration();
    }

    WifiConfiguration _newConfig = new WifiConfiguration();
    // A null or empty SSID stays empty. findMatchingConfig then returns null, so connect returns
    // false after saving.
    if (TextUtils.isEmpty(ssid)) {
      ssid = "";
    } else {
      int last = ssid.length() - 1;
      // Quotes the SSID unless it is already wrapped in quotes. A one-character SSID is always
      // quoted, so ab becomes "ab" and x becomes "x".
      if (last <= 0 || ssid.charAt(0) != '"' || ssid.charAt(last) != '"') {
        ssid = '"' + ssid + '"';
      }
    }
    _newConfig.SSID = ssid;
    _newConfig.BSSID = bssid;
    helper.applySecurity(_newConfig, keyType, password);

    int _id = -1;
    try {
      _id = manager.addNetwork(_newConfig);
    } catch (final NullPointerException e) {
      Log.e("WNSW-wifiConnecter", "Weird!! Really!! What's wrong??", e);
    }

    if (_id == -1) {
      return false; // Adding new  network failed
    }
    if (!manager.saveConfiguration()) {
      return false; // Connect via saving new configuration failed.
    }

    // Looks up the stored entry, which carries the networkId the system assigned.
    _newConfig = findMatchingConfig(manager, _newConfig, keyType);
    return _newConfig != null && enableAndVerify(context, manager, _newConfig);
  }

  /**
   * Connect to already configured {@link WifiConfiguration}
   *
   * @param context A context from which to launch the ConnectWatcherService.
   * @return true if the new configuration was enabled successfully.
   */
  public static boolean enableAndVerify(final Context context,
      final WifiManager manager,
      WifiConfiguration config) {
    // The new priority is one above the highest in use. If the maximum is 7, this network gets 8.
    int _newPriority = 0;
    int _old_priority = 0;

    final String keyType = helper.getConfigKey(config);
    _old_priority = config.priority;
    // Find the maximum priority in use.
    List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
    for (final WifiConfiguration c : configuredNetworks) {
      _newPriority = (c.priority > _newPriority) ? c.priority : _newPriority;
    }
    ++_newPriority;

    // Past 99999, all priorities are renumbered 0..n-1 in ascending order and this network gets n.
    // With 4 networks they become 0–3 and this one gets 4. The passed config is fetched again
    // because its priority is now stale.
    if (_newPriority > 99999) {
      configuredNetworks = manager.getConfiguredNetworks();
      sortByPriority(configuredNetworks);
      // Change the sorted network configs to be 0 through size of List
      for (int i = 0, size = configuredNetworks.size(); i < size; ++i) {
        final WifiConfiguration _config = configuredNetworks.get(i);
        _config.priority = i;
        // The return value is not checked.
        manager.updateNetwork(_config);
      }
      manager.saveConfiguration();

      // Now, set the _newPriority to be size of configuredNetworks.
      _newPriority = configuredNetworks.size();
      // We now need to get the updated network config's that match this one.
      config = findMatchingConfig(manager, config, keyType);
      if (config == null) {
        return false;
      }
    }

    config.priority = _newPriority;
    int _id = config.networkId;
    // From Android M on, updateNetwork is not called. The raised priority is set only on this
    // object and the existing networkId is used.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
      _id = manager.updateNetwork(config);
      if (_id == -1) {
        return false;
      }
    }

    if (!manager.enableNetwork(_id, false)) {
      // Only the local object's priority is restored. Any priority already written by
      // updateNetwork stays.
      config.priority = _old_priority;
      return false;
    }

    if (!manager.saveConfiguration()) {
      config.priority = _old_priority;
      return false;
    }

    // Look up the stored configuration again.
    config = findMatchingConfig(manager, config, keyType);
    if (config == null) {
      return false;
    }

    // enableNetwork with true disables every other network. The watcher service re-enables them
    // after the first connection.
    context.startService(new Intent(context, WifiNetworkEnabler.WifiConnectWatcherService.class));
    // reassociate is tried only when reconnect returns false.
    return manager.enableNetwork(config.networkId, true) && (manager.reconnect()
        || manager.reassociate());
  }

  private static void sortByPriority(final List<WifiConfiguration> configurations) {
    Collections.sort(configurations, new Comparator<WifiConfiguration>() {
      @Override public int compare(WifiConfiguration o1, WifiConfiguration o2) {
        // Orders configurations by ascending priority, so the last element has the highest.
        return o1.priority - o2.priority;
      }
    });
  }

  /**
   * Returns the first stored configuration whose SSID and key type equal ours and whose BSSID
   * matches. A null keyType is derived from config, and an empty SSID returns null.
   */
  private static WifiConfiguration findMatchingConfig(final WifiManager manager,
      final WifiConfiguration config, String keyType) {
    final String SSID = config.SSID;
    if (SSID.length() == 0) {
      return null;
    }
    final String BSSID = config.BSSID;
    if (keyType == null) {
      keyType = helper.getConfigKey(config);
    }
    for (WifiConfiguration foundConfig : manager.getConfiguredNetworks()) {
      if (foundConfig.SSID == null) continue;
      if (!SSID.equals(foundConfig.SSID)) continue;
      if (foundConfig.BSSID == null || "any".equals(foundConfig.BSSID)) {
        // No specific BSSID stored, so any BSSID matches.
      } else {
        // A specific BSSID is stored; it has to match ours if we have one.
        if (BSSID != null && !BSSID.equals(foundConfig.BSSID)) {
          continue;
        }
      }
      if (!keyType.equals(helper.getConfigKey(foundConfig))) continue;

      // We are sure that everything matched our criteria
      return foundConfig;
    }
    return null;
  }

}
