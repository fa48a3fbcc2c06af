/*
 * Background action that records the welcome dialog as handled by setting the show-welcome flag to
 * true. MainActivity reuses the shared instance after scheduling the dialog, so once the flag
 * reads true its guard stops offering the dialog.
 */
package com.jallarix.kankan.ui.activity;

import app.core.AppPrefs;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;

import org.jetbrains.annotations.NotNull;

public final class FlagSetterTask extends Lambda implements Function1 {

    public static final FlagSetterTask instance = new FlagSetterTask();

    public FlagSetterTask() {
        super(1);
    }

    @Override
    public Object invoke(Object context) {
        this.setFlagEnabled((AnkoAsyncContext)context);
        return Unit.INSTANCE;
    }

    /**
     * The async context argument is not used; the single preference write is the whole effect.
     */
    public final void setFlagEnabled(@NotNull AnkoAsyncContext<AnkoAsyncContext<MainActivity>> asyncContext) {
        AppPrefs.INSTANCE.setShowWelcomeDialog(true);
    }
}
