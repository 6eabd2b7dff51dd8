package butterknife.a;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Makes the binding for target from source and returns the Unbinder for it.
 */
public interface c<T> {
  Unbinder a(Finder finder, T target, Object source);
}
