/*
 * Supplies the notification system service by passing the WNSW from wnswProvider to
 * WnswModule.provideNotificationManager on every get(). A null result is turned into an exception.
 * In this graph, only the WNSW injector consumes this factory.
 */
package com.ralvavo.wnswfree;

import android.app.NotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final WnswModule module;
  private final Provider<WNSW> wnswProvider;

  @Override
  public NotificationManager get() {
    NotificationManager result = WnswModule.provideNotificationManager(wnswProvider.get());
    // A null lookup surfaces as this exception when a WNSW is injected, not later when a
    // notification is posted.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private NotificationManagerFactory(WnswModule module, Provider<WNSW> wnswProvider) {
    assert module != null;
    this.module = module;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static Factory<NotificationManager> create(WnswModule module, Provider<WNSW> wnswProvider) {
    return new NotificationManagerFactory(module, wnswProvider);
  }
}
