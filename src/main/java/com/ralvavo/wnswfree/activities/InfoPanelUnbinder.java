/*
 * Binds InfoPanel's floating action button and its two Wi-Fi drawables when constructed, and
 * releases them in unbind.
 */
package com.ralvavo.wnswfree.activities;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.ralvavo.wnswfree.R;

public final class InfoPanelUnbinder<T extends InfoPanel> implements Unbinder {
  /**
   * Set to null by unbind, so calling unbind a second time throws NullPointerException; call it
   * once.
   */
  private T target;

  public InfoPanelUnbinder(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;
    // A required lookup: the view with id fab must exist in source and be a FloatingActionButton,
    // or the finder raises an error instead of leaving the field null.
    target.fab = finder.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // Both drawables are loaded with the given theme.
    target.wifion = Utils.getDrawable(res, theme, R.drawable.wifion);
    target.wifioff = Utils.getDrawable(res, theme, R.drawable.wifioff);
  }

  /**
   * Clears what the constructor bound.
   */
  @Override
  public void unbind() {
    target.fab = null;
    target.wifion = null;
    target.wifioff = null;
    target = null;
  }
}
