/*
 * Contract between a video view and its render surface. Callers register RenderCallbacks to be
 * told when the surface is created, changed or destroyed. Each notification carries a RenderHolder
 * that can attach an IMediaPlayer to that surface. The setters pass video size, sample aspect
 * ratio, rotation and aspect mode to the view.
 */
package com.jallarix.kankan.ui.view.ijk;

import android.view.View;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder holder);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int w, int h);
    }

    interface RenderHolder {
        @NonNull
        IRenderView getRenderView();

        void bindToMediaPlayer(IMediaPlayer mp);
    }

    View getView();

    boolean shouldWaitForResize();

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);
}
