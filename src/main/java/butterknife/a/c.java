package butterknife.a;

import butterknife.Unbinder;

/**
 * Makes the binding for target from source and returns the Unbinder for it.
 */
public interface c<T> {
  Unbinder a(a_2 finder, T target, Object source);
}
