/*
 * Maps Wi-Fi security to one of four key-type strings and back. Two readers exist: getConfigKey
 * inspects a stored WifiConfiguration's key-management bits and WEP key, and getKeyType searches a
 * scan result's capabilities text. applySecurity does the reverse, resetting a configuration's key
 * management and filling in the password the way each type needs. isSecurityType lets callers tell
 * from a key type whether a password is needed.
 */
package com.zennora.connection.helper;

import android.net.wifi.WifiConfiguration;

/**
 * Key types OPEN, WEP, PSK and EAP, read from an access point's capabilities or from a stored
 * configuration, and written into a new configuration.
 */
final class DefaultWifiSecurityHelper extends WifiSecurityHelper {
  static final String OPEN = "OPEN";
  static final String WEP = "WEP";
  static final String PSK = "PSK";
  static final String EAP = "EAP";

  /**
   * PSK is tested before EAP, so a configuration with both key-management bits set reports PSK.
   */
  @Override
  public String getConfigKey(WifiConfiguration config) {
    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
      return PSK;
    }
    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
      return EAP;
    }
    // A configuration with neither PSK nor EAP bits counts as WEP only when WEP key slot 0 holds a
    // key, and otherwise as OPEN.
    return config.wepKeys[0] != null ? WEP : OPEN;
  }

  /**
   * Matching is by case-sensitive substring, in the order WEP, PSK, EAP: "[WPA2-PSK-CCMP][ESS]"
   * gives PSK, while "[ESS]" contains none of the three and gives OPEN.
   */
  @Override
  public String getKeyType(final String capabilities) {
    if (capabilities.contains(WEP)) {
      return WEP;
    }
    if (capabilities.contains(PSK)) {
      return PSK;
    }
    return capabilities.contains(EAP) ? EAP : OPEN;
  }

  /**
   * Any value that is not exactly "OPEN", null included, counts as secured.
   */
  @Override
  public boolean isSecurityType(String keyType) {
    return !OPEN.equals(keyType);
  }

  @Override
  public void applySecurity(WifiConfiguration config, String keyType, String password) {
    // Clearing first means that reusing a configuration for another key type leaves none of the
    // old key-management bits behind.
    config.allowedKeyManagement.clear();
    if (WEP.equals(keyType)) {
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
      // WEP keys of 10, 26 or 58 hex digits are passed as they are, others as quoted text.
      int length = password.length();
      // For example, "0123456789" is 10 hex digits and is stored raw, while "letmein1" is 8
      // characters and is stored as "\"letmein1\"".
      boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*");
      config.wepKeys[0] = hex ? password : quote(password);
      // The key was written to slot 0, so slot 0 is also the one used for sending.
      config.wepTxKeyIndex = 0;
    } else if (PSK.equals(keyType)) {
      // This mirrors the WEP case: exactly 64 hex digits are taken as the key itself, and anything
      // else becomes a quoted passphrase.
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
      // A 64-digit hex key is the raw key; shorter passphrases are quoted.
      config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quote(password);
    } else if (EAP.equals(keyType)) {
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
      // For EAP the password goes into the enterprise settings rather than preSharedKey.
      config.enterpriseConfig.setPassword(password);
    } else {
      // Any other value, null included, ends up as an open network with no key management.
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
  }

  /**
   * Wraps text in double quotes, the form the Wi-Fi configuration uses for text passphrases and
   * keys.
   */
  private static String quote(String text) {
    return '"' + text + '"';
  }
}
