/*
 * Works out the size a video view should take. It uses the parent's measure specs, the video's
 * pixel size, its sample aspect ratio, its rotation and an aspect mode. Callers set those values
 * through the setters, pass the view's specs to onMeasure, then read getMeasuredWidth and
 * getMeasuredHeight. Rotations of 90 or 270 swap the specs before anything else. Whenever the
 * video size is unknown, only View.getDefaultSize is applied.
 */
package ui.video;

import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    /**
     * Values read by onMeasure: 0, 4 and 5 fit inside the bounds, 1 covers them, 3 returns the raw
     * specs, and any other value is capped at the video's own size.
     */
    public int aspectMode;
    public int measuredHeight;
    public int measuredWidth;
    /**
     * In degrees. Only 90 and 270 change the result.
     */
    public int rotation;
    /**
     * The sample aspect ratio applies only when both sarNum and sarDen are positive.
     */
    public int sarDen;
    public int sarNum;
    public int videoHeight;
    public int videoWidth;

    public VideoSizeMeasurer(View view) {
        this.aspectMode = 0;
        new WeakReference<>(view);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setSampleAspectRatio(int num, int den) {
        this.sarNum = num;
        this.sarDen = den;
    }

    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean swapDims = (rotation == 90 || rotation == 270);

        // a rotated video is measured against the swapped specs
        if (swapDims) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }

        // For AT_MOST and EXACTLY specs getDefaultSize gives the spec size, and for UNSPECIFIED
        // the video size. These stay the result when either video dimension is 0 or less.
        int result_w = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int result_h = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // mode 3 hands the measure specs back unchanged
        if (aspectMode == 3) {
            // These are packed spec values, not pixels, returned even before the video size is
            // checked.
            measuredWidth = widthMeasureSpec;
            measuredHeight = heightMeasureSpec;
            return;
        }

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            // From here the two spec variables hold plain pixel sizes, not packed specs.
            widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
                // Bounds of 1080 by 720 give a specAspect of 1.5.
                float specAspect = (float) widthMeasureSpec / heightMeasureSpec;
                float mediaAspect;

                switch (aspectMode) {
                    case 4: // ASPECT_16_9
                        mediaAspect = 16f / 9f;
                        if (rotation == 90 || rotation == 270)
                            mediaAspect = 9f / 16f;
                        break;
                    case 5: // ASPECT_4_3
                        mediaAspect = 4f / 3f;
                        if (rotation == 90 || rotation == 270)
                            mediaAspect = 3f / 4f;
                        break;
                    default:
                        // A 1920 by 1080 video with a 4:3 sample ratio gives 1.778 * 4 / 3, about
                        // 2.37.
                        mediaAspect = (float) videoWidth / videoHeight;
                        if (sarNum > 0 && sarDen > 0) {
                            mediaAspect = mediaAspect * sarNum / sarDen;
                        }
                        break;
                }

                // A 16:9 video in 1080 by 720 bounds is wider (1.778 > 1.5). Mode 0 then gives
                // 1080 by 607.
                boolean wider = mediaAspect > specAspect;

                switch (aspectMode) {
                    case 1: // fill the bounds, keeping the aspect ratio
                        if (wider) {
                            // In the same case, mode 1 widens to 720 * 1.778 = 1280 and keeps the
                            // height of 720, overflowing the bounds.
                            result_w = (int) (heightMeasureSpec * mediaAspect);
                        } else {
                            result_h = (int) (widthMeasureSpec / mediaAspect);
                        }
                        break;
                    case 0: // ASPECT_BEST_FIT
                    case 4: // ASPECT_16_9
                    case 5: // ASPECT_4_3
                        if (wider) {
                            result_h = (int) (widthMeasureSpec / mediaAspect);
                        } else {
                            result_w = (int) (heightMeasureSpec * mediaAspect);
                        }
                        break;
                    default:
                        // A 1280 by 720 video in 1080 by 720 bounds gives a width of min(1280,
                        // 1080) = 1080 and a height of 1080 / 1.778 = 607.
                        if (wider) {
                            result_w = Math.min(videoWidth, widthMeasureSpec);
                            result_h = (int) (result_w / mediaAspect);
                        } else {
                            result_h = Math.min(videoHeight, heightMeasureSpec);
                            result_w = (int) (result_h * mediaAspect);
                        }
                        break;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Cross-multiplying compares the two ratios without division, and equal ratios
                // keep both spec sizes. A 1920 by 1080 video in 1000 by 1000 gives a height of
                // 1080 * 1000 / 1920 = 562.
                if (videoWidth * heightMeasureSpec < widthMeasureSpec * videoHeight) {
                    result_w = videoWidth * heightMeasureSpec / videoHeight;
                } else if (videoWidth * heightMeasureSpec > widthMeasureSpec * videoHeight) {
                    result_h = videoHeight * widthMeasureSpec / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                result_w = widthMeasureSpec;
                result_h = videoHeight * widthMeasureSpec / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && result_h > heightMeasureSpec) {
                    result_h = heightMeasureSpec;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                result_h = heightMeasureSpec;
                result_w = videoWidth * heightMeasureSpec / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && result_w > widthMeasureSpec) {
                    result_w = widthMeasureSpec;
                }
            } else {
                // Starts at the video size and shrinks it proportionally, first to any AT_MOST
                // height and then to any AT_MOST width.
                result_w = videoWidth;
                result_h = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && result_h > heightMeasureSpec) {
                    result_h = heightMeasureSpec;
                    result_w = videoWidth * result_h / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && result_w > widthMeasureSpec) {
                    result_w = widthMeasureSpec;
                    result_h = videoHeight * result_w / videoWidth;
                }
            }
        }

        // The getters return these values until the next onMeasure.
        measuredWidth = result_w;
        measuredHeight = result_h;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
