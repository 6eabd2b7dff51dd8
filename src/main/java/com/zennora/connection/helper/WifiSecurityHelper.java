package com.zennora.connection.helper;

import android.net.wifi.WifiConfiguration;

/**
 * Converts between access point capability strings, stored configurations and key types. It also
 * writes the security settings for a key type into a configuration.
 */
abstract class WifiSecurityHelper {

  /**
   * Get WifiConfiguration's mapped security type
   *
   * @param config WifiConfiguration to retrieve security type information
   * @return key type as String, which can be used for further handling
   */
  public abstract String getConfigKey(WifiConfiguration config);

  /**
   * Map the capabilities of an access point to a key type.
   *
   * @return key type as String
   */
  public abstract String getKeyType(final String capabilities);

  /**
   * Return true if the key type denotes a secured network
   *
   * @param keyType String representation of security type
   * @return true if the key type denotes a secured network
   */
  public abstract boolean isSecurityType(String keyType);

  /**
   * Modifies {@link WifiConfiguration} object to be applied when it is trying to connect
   *
   * @param config WifiConfiguration being used to connect
   * @param keyType key type of the target network
   * @param password password for the target network
   */
  public abstract void applySecurity(WifiConfiguration config, String keyType, String password);

}
