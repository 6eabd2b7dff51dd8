package com.ralvavo.wnswfree.activities;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Builds the unbinder for InfoPanel. The resources and theme come from the source's context so
 * bound drawables resolve against the current theme.
 */
public final class InfoPanel_ViewBinder
        implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder,
                                  Object target, Object source) {
        InfoPanel infoPanel = (InfoPanel) target;

        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();

        InfoPanelUnbinder<InfoPanel> unbinder
                = new InfoPanelUnbinder<>(infoPanel, finder, source, res, theme);
        return unbinder;
    }
}
