/*
 * Renders video into a SurfaceView and implements IRenderView. Sizing is handed to a
 * VideoSizeMeasurer, which the video-size, sample-aspect and aspect-mode setters update before
 * asking for a new layout. A SurfaceCallback listens to the SurfaceHolder, records the surface's
 * state and forwards each event to registered RenderCallbacks. A callback added late has the
 * current state replayed to it. Each event hands out a new SurfaceRenderHolder, which attaches a
 * player to the SurfaceHolder through setDisplay.
 */
package com.jallarix.kankan.ui.view.ijk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ui.video.VideoSizeMeasurer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;

public class SurfaceRenderView extends SurfaceView implements IRenderView {

    public VideoSizeMeasurer measureHelper;
    public SurfaceCallback surfaceCallback;

    public SurfaceRenderView(final Context context) {
        super(context);
        initSurface(context);
    }

    public SurfaceRenderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public SurfaceRenderView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface(context);
    }

    /**
     * Every constructor runs this, so measureHelper and surfaceCallback are never null once
     * construction ends. The callback must exist before being added to the holder.
     */
    public final void initSurface(final Context context) {
        measureHelper = new VideoSizeMeasurer(this);
        surfaceCallback = new SurfaceCallback(this);
        getHolder().addCallback(surfaceCallback);
        //noinspection deprecation
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // requestLayout makes onMeasure run again with the new mode.
        measureHelper.setAspectMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoSize(final int videoWidth, final int videoHeight) {
        // A zero or negative dimension is ignored, which leaves the previous size in place.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // The surface buffer is fixed at the video size, for example 1920x1080, whatever size
            // the view is laid out at.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(final int videoSarNum,
                                          final int videoSarDen) {
        // For example, 4 and 3 give pixels 4/3 as wide as they are tall. A zero or negative part
        // is ignored.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(final int degree) {
        // Rotation isn't applied here. Only an error is logged.
        Log.e("", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void addRenderCallback(final RenderCallback callback) {
        surfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(final RenderCallback callback) {
        surfaceCallback.removeRenderCallback(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Same guard as the TargetApi(14) annotation: the class name is set only on API 14 and
        // above.
        if (Build.VERSION.SDK_INT >= 14) {
            info.setClassName(SurfaceRenderView.class.getName());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer computes the size from the parent's specs and the stored video state. That
        // result is used directly, without calling super.onMeasure.
        measureHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(),
                measureHelper.getMeasuredHeight());
    }

    public static final class SurfaceRenderHolder implements RenderHolder {
        /**
         * Can be null when SurfaceCallback's weak reference to the view has been cleared.
         */
        public SurfaceRenderView renderView;
        public SurfaceHolder mSurfaceHolder;

        public SurfaceRenderHolder(@NonNull SurfaceRenderView renderView,
                                   @Nullable SurfaceHolder surfaceHolder) {
            this.renderView = renderView;
            mSurfaceHolder = surfaceHolder;
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return renderView;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            // A null player is ignored.
            if (mp == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Passes null to setSurfaceTexture on players that implement ISurfaceTextureHolder
                // before handing them the SurfaceHolder. This happens only on Jelly Bean and
                // above.
                if (mp instanceof ISurfaceTextureHolder) {
                    ((ISurfaceTextureHolder) mp).setSurfaceTexture(null);
                }
            }
            // After surfaceDestroyed, mSurfaceHolder is null, so null is passed to setDisplay.
            mp.setDisplay(mSurfaceHolder);
        }
    }

    public static final class SurfaceCallback
            implements SurfaceHolder.Callback {
        /**
         * True only from surfaceChanged until the next surfaceCreated or surfaceDestroyed. Only
         * while it is true are surfaceFormat, surfaceWidth and surfaceHeight real values rather
         * than 0.
         */
        public boolean hasSurface;
        public SurfaceHolder surfaceHolder;
        public int surfaceFormat;
        public int surfaceWidth;
        public int surfaceHeight;

        /**
         * Used as a set: each key maps to itself. ConcurrentHashMap rejects a null key with
         * NullPointerException. Its weakly consistent key iteration lets callbacks be added or
         * removed while an event is being delivered.
         */
        public Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
        /**
         * Weak so that the callback, which the SurfaceHolder keeps, doesn't hold the view. get()
         * may return null, and the holders then carry a null view.
         */
        public WeakReference<SurfaceRenderView> renderViewRef;

        public SurfaceCallback(@NonNull SurfaceRenderView renderView) {
            renderViewRef = new WeakReference<>(renderView);
        }

        /**
         * Replays state to the new callback. Example: after surfaceChanged(h, f, 1080, 608), the
         * new callback gets onSurfaceCreated(holder, 1080, 608) and then onSurfaceChanged(holder,
         * f, 1080, 608). Between created and changed it gets only onSurfaceCreated with 0 and 0.
         * Adding the same callback again replays it again.
         */
        public void addRenderCallback(@NonNull RenderCallback callback) {
            callbacks.put(callback, callback);
            RenderHolder holder = null;
            if (surfaceHolder != null) {
                holder = new SurfaceRenderHolder(renderViewRef.get(), surfaceHolder);
                callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            }
            if (hasSurface) {
                if (holder == null) {
                    holder = new SurfaceRenderHolder(renderViewRef.get(), surfaceHolder);
                }
                callback.onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
            }
        }

        public void removeRenderCallback(@NonNull RenderCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            surfaceHolder = holder;
            // Size and format are unknown until surfaceChanged, so they are reset and callbacks
            // receive 0 and 0.
            hasSurface = false;
            surfaceWidth = 0;
            surfaceHeight = 0;
            surfaceFormat = 0;

            SurfaceRenderHolder surfaceRenderHolder = new SurfaceRenderHolder(renderViewRef.get(),
                    surfaceHolder);

            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(surfaceRenderHolder, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder,
                                   final int format, final int width, final int height) {
            surfaceHolder = holder;
            hasSurface = true;
            surfaceFormat = format;
            surfaceWidth = width;
            surfaceHeight = height;
            SurfaceRenderHolder surfaceRenderHolder = new SurfaceRenderHolder(renderViewRef.get(),
                    surfaceHolder);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(surfaceRenderHolder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            // The holder is cleared before the SurfaceRenderHolder is built, so callbacks receive
            // a holder whose SurfaceHolder is null.
            surfaceHolder = null;
            hasSurface = false;
            surfaceWidth = 0;
            surfaceHeight = 0;
            surfaceFormat = 0;
            SurfaceRenderHolder surfaceRenderHolder = new SurfaceRenderHolder(renderViewRef.get(),
                    surfaceHolder);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(surfaceRenderHolder);
            }
        }
    }
}
