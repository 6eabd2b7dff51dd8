/*
 * Collects the WnswModule and creates the component: module() must be called before build(), which
 * otherwise throws. The same class also carries static helpers for joining and splitting strings,
 * a size-to-count calculation and null checks. Of these helpers, module() uses checkNotNull.
 */
package com.ralvavo.wnswfree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WnswComponentBuilder {
  /**
   * Package-private so DaggerWnswComponent.initialize() can read it directly. It stays null until
   * module() succeeds.
   */
  WnswModule module;

  WnswComponentBuilder() {}

  public WnswComponent build() {
    if (module == null) {
      throw new IllegalStateException(WnswModule.class.getCanonicalName() + " must be set");
    }
    return new DaggerWnswComponent(this);
  }

  public WnswComponentBuilder module(WnswModule module) {
    // A null argument throws NullPointerException before assignment, so a module set earlier stays
    // in place.
    this.module = checkNotNull(module);
    return this;
  }

  public static boolean alwaysFalse() { return false; }

  // Concatenates the non-empty items, each one followed by the delimiter.
  public static String join(List<String> items, String delimeter) {
    String result = "";
    for (String item : items) {
      result = item.length() > 0 ? result.concat(item).concat(delimeter) : result;
    }
    return result;
  }

  public static ArrayList<String> split(String text, String delimeter) {
    ArrayList<String> collection = new ArrayList<String>();
    // String.split treats delimeter as a regular expression and drops trailing empty strings. So
    // split("a,b,", ",") gives [a, b], and a delimiter like "." or "|" must be escaped.
    Collections.addAll(collection, text.split(delimeter));
    return collection;
  }

  // Number of cells n for which 70 * n - 30 stays below the given size, at least 1.
  public static int indexFor(int size) {
    int result = 2;
    while (size > result * 70 - 30) {
      result += 1;
    }
    return result-1;
  }

  /**
   * Returning the argument lets the check sit inline in an assignment, as module() uses it.
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static <T> T checkNotNull(T reference,
      String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
