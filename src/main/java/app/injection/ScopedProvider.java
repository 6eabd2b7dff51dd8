package app.injection;

import com.ralvavo.wnswfree.WnswComponentBuilder;

import javax.inject.Provider;

/**
 * Caches the first value the wrapped provider returns, so every later get() returns that same
 * instance, and drops the delegate afterwards.
 */
public final class ScopedProvider<T> implements Provider<T> {

  private static final Object UNSET = new Object();

  private volatile Provider<T> delegate;
  private volatile Object value = UNSET;

  private ScopedProvider(Provider<T> delegate) {
    assert delegate != null;
    this.delegate = delegate;
  }

  /**
   * Wraps the given provider in a scoped provider, unless it already is one.
   */
  public static <T> Provider<T> wrap(Provider<T> delegate) {
    WnswComponentBuilder.checkNotNull(delegate);
    return delegate instanceof ScopedProvider ? delegate : new ScopedProvider<>(delegate);
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public final T get() {
    Object result = value;
    // Double-checked locking. The volatile read skips the lock once a value is set, and the second
    // read under the lock keeps two threads from both calling the delegate.
    if (result == UNSET) {
      synchronized (this) {
        result = value;
        if (result == UNSET) {
          result = delegate.get();
          // The delegate may call back into this provider and set value first. That is accepted
          // only if it produced the same instance.
          Object currentValue = value;
          if (currentValue != UNSET && currentValue != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentValue
                    + " & "
                    + result);
          }
          value = result;

          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
