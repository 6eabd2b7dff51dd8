/*
 * Declares the injection entry points of the app's graph, with one inject overload for each of
 * seventeen target types. DaggerWnswComponent implements it and is created through
 * WnswComponentBuilder. Each call fills the target's injected fields from providers shared across
 * all overloads.
 */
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
 * Overloads are resolved at compile time by the argument's declared type. A subclass of a listed
 * type, passed through a variable of that type, is injected by the parent type's injector.
 */
public interface WnswComponent {
  /**
   * Fills six fields, including instance, which receives the WNSW held by the module, not
   * necessarily the target passed in.
   */
  void inject(WNSW target);

  void inject(InfoPanel target);

  void inject(WidgetConfigure target);

  void inject(BaseDialogFragment target);

  void inject(AccessPointListFragment target);

  void inject(BlankTouchReceiver target);

  void inject(BootCompleteReceiver target);

  void inject(LowerTouchReceiver target);

  void inject(UpperTouchReceiver target);

  void inject(WidgetBaseReceiver target);

  void inject(WifiEventReceiver target);

  void inject(TurnWifiOn target);

  void inject(TurnWifiOff target);

  void inject(ExitNotification target);

  void inject(LocationService target);

  void inject(AccessPointAdapter target);

  void inject(FreeAPTempStorageDBHelper target);
}
