/*
 * Builds the Butter Knife binding for InfoPanel by taking the source's context resources and
 * theme. It hands them, with the target, finder and source, to a new InfoPanelUnbinder, which it
 * returns.
 */
package com.ralvavo.wnswfree.activities;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfoPanel_ViewBinder
        implements ViewBinder<InfoPanel> {
    @Override
    public final Unbinder bind(Finder finder,
                                  InfoPanel target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();

        return new InfoPanelUnbinder<>(target, finder, source, res, theme);
    }
}
