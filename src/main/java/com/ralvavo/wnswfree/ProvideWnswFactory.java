/*
 * Returns the WNSW instance that the module was constructed with, with no Android lookup.
 * WnswModule's constructor accepts null, so a module built without an app fails only here, at the
 * first get().
 */
package com.ralvavo.wnswfree;

import dagger.internal.Factory;

public final class ProvideWnswFactory implements Factory<WNSW> {
  private final WnswModule module;

  @Override
  public WNSW get() {
    WNSW result = module.getApp();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private ProvideWnswFactory(WnswModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<WNSW> create(WnswModule module) {
    return new ProvideWnswFactory(module);
  }
}
