package com.ralvavo.wnswfree;

import com.ralvavo.wnswfree.accesspoints.AccessPointListFragment;
import com.ralvavo.wnswfree.accesspoints.BaseDialogFragment;
import com.ralvavo.wnswfree.adapters.AccessPointAdapter;
import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.activities.WidgetConfigure;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper;
import com.ralvavo.wnswfree.receivers.BlankTouchReceiver;
import com.ralvavo.wnswfree.receivers.BootCompleteReceiver;
import com.ralvavo.wnswfree.receivers.LowerTouchReceiver;
import com.ralvavo.wnswfree.receivers.UpperTouchReceiver;
import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;
import com.ralvavo.wnswfree.receivers.WifiEventReceiver;
import com.ralvavo.wnswfree.services.ExitNotification;
import com.ralvavo.wnswfree.services.TurnWifiOff;
import com.ralvavo.wnswfree.services.TurnWifiOn;
import com.ralvavo.wnswfree.services.location.LocationService;

/**
 * One inject overload per target type. Adding a type needs an overload here and a matching
 * injector in DaggerWnswComponent.
 */
public interface WnswComponent {
  /**
   * The overload is chosen from the argument's compile-time type, so a subclass passed through a
   * supertype's overload gets only that supertype's fields injected.
   */
  void inject(WNSW arg0);

  void inject(InfoPanel arg0);

  void inject(WidgetConfigure arg0);

  void inject(BaseDialogFragment arg0);

  void inject(AccessPointListFragment arg0);

  void inject(BlankTouchReceiver arg0);

  void inject(BootCompleteReceiver arg0);

  void inject(LowerTouchReceiver arg0);

  void inject(UpperTouchReceiver arg0);

  void inject(WidgetBaseReceiver arg0);

  void inject(WifiEventReceiver arg0);

  void inject(TurnWifiOn arg0);

  void inject(TurnWifiOff arg0);

  void inject(ExitNotification arg0);

  void inject(LocationService arg0);

  void inject(AccessPointAdapter arg0);

  void inject(FreeAPTempStorageDBHelper arg0);
}
