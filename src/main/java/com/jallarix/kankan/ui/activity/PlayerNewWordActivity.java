/*
 * Player screen for new words, built on BasePlayerNewWordActivity. It reads a resource name and
 * subtitle URIs from intent extras and supplies a display title and subtitle frames from them. It
 * closes itself when no subtitles were passed.
 */
package com.jallarix.kankan.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.ui.activity.newword.BasePlayerNewWordActivity;

import java.util.List;

import app.http.callback.MediaUtilsKt;

import app.core.StringHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import util.StringUtils;

import util.NumberUtils;

import org.jetbrains.annotations.Nullable;

public final class PlayerNewWordActivity extends BasePlayerNewWordActivity {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Nullable
    public String resourceName;
    @Nullable
    public String subtitleUris;

    // Long names are cut and marked with an ellipsis
    @Override
    @Nullable
    public String getDisplayTitle() {
        // Both lengths count null as 0. When resourceName is null the right side is 0, which no
        // length is below, so null is returned. A name whose width-limited cut is shorter than the
        // name becomes that cut plus "...".
        String substringByWidth = StringHelper.INSTANCE.substringByWidth(this.resourceName, 12);
        if (NumberUtils.orZero(substringByWidth == null ? null : Integer.valueOf(substringByWidth.length())).intValue() < NumberUtils.orZero(this.resourceName == null ? null : Integer.valueOf(this.resourceName.length())).intValue()) {
            return substringByWidth + "...";
        }
        return this.resourceName;
    }

    @Override
    @Nullable
    public List<SubTitleFrame> getSubtitleFrames() {
        // Subtitle parsing is left to loadSubtitles, which gets the raw extra string, possibly
        // null.
        return MediaUtilsKt.loadSubtitles(this.subtitleUris);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        Intent intent = getIntent();
        this.resourceName = intent == null ? null : intent.getStringExtra("ResourceName");
        Intent intent2 = getIntent();
        this.subtitleUris = intent2 == null ? null : intent2.getStringExtra("SubtitleUris");
        // Both fields are filled before super.onCreate. Any use of getDisplayTitle or
        // getSubtitleFrames during the base setup already sees the extras.
        super.onCreate(bundle);
        // Nothing to show without subtitles
        String str = this.subtitleUris;
        boolean z = true;
        // z stays true for a null or blank extra. finish runs after the base onCreate has
        // completed, not instead of it.
        if (str != null && !StringUtils.isBlank(str)) {
            z = false;
        }
        if (z) {
            finish();
        }
    }

    static {
        new Companion(null);
    }

}
