package com.jallarix.kankan.ui.activity;

import app.core.AppPrefs;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import o00O00o0.OooO00o_2;

import org.jetbrains.annotations.NotNull;

public final class FlagSetterTask extends o000_2 implements o0ooOOo_2 {

    /**
     * Shared instance; it holds no state.
     */
    public static final FlagSetterTask instance = new FlagSetterTask();

    public FlagSetterTask() {
        super(1);
    }

    @Override
    public Object invoke(Object context) {
        this.setFlagEnabled((OooO00o_2)context);
        return o0000.OooO00o;
    }

    /**
     * Setting the flag true stops MainActivity from queuing the welcome dialog again.
     */
    public final void setFlagEnabled(@NotNull OooO00o_2<OooO00o_2<MainActivity>> asyncContext) {
        AppPrefs.INSTANCE.setShowWelcomeDialog(true);
    }
}
