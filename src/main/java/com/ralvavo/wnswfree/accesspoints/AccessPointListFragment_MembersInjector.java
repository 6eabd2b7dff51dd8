/*
 * Dagger members injector that fills AccessPointListFragment.app from a WNSW provider; create
 * wraps one provider, and injectMembers rejects a null fragment.
 */
package com.ralvavo.wnswfree.accesspoints;

import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AccessPointListFragment_MembersInjector implements MembersInjector<AccessPointListFragment> {
  private final Provider<WNSW> wnswProvider;

  private AccessPointListFragment_MembersInjector(Provider<WNSW> wnswProvider) {
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  @Override public void injectMembers(AccessPointListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() call is made on every injection.
    instance.app = wnswProvider.get();
  }

  public static MembersInjector<AccessPointListFragment> create(Provider<WNSW> wnswProvider) {
    return new AccessPointListFragment_MembersInjector(wnswProvider);
  }
}
