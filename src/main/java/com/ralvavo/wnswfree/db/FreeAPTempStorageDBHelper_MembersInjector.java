/*
 * Sets the wnsw field of a FreeAPTempStorageDBHelper from a WNSW provider, through injectMembers
 * or the static injectWnsw, calling the provider's get on every call.
 */
package com.ralvavo.wnswfree.db;

import dagger.MembersInjector;

import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

public final class FreeAPTempStorageDBHelper_MembersInjector implements MembersInjector<FreeAPTempStorageDBHelper> {
  private final Provider<WNSW> wnswProvider;

  public FreeAPTempStorageDBHelper_MembersInjector(Provider<WNSW> wnswProvider) {  
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static MembersInjector<FreeAPTempStorageDBHelper> create(Provider<WNSW> wnswProvider) {  
      return new FreeAPTempStorageDBHelper_MembersInjector(wnswProvider);
  }

  @Override
  public final void injectMembers(FreeAPTempStorageDBHelper instance) {  
    // A null target fails here with a clear message, before the field write is tried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.wnsw = wnswProvider.get();
  }

  /**
   * Does the same write as injectMembers but without the null check.
   */
  public static void injectWnsw(FreeAPTempStorageDBHelper instance, Provider<WNSW> wnswProvider) {
    instance.wnsw = wnswProvider.get();
  }
}
