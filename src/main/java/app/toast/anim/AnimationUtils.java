/*
 * Static helpers for animation code: argument checks that throw IllegalArgumentException on bad
 * input, a power-save query, and a fraction reader that behaves the same across API levels.
 */
package app.toast.anim;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import java.util.Locale;

public class AnimationUtils {

  /**
   * Accepts 0 through 360, with both ends allowed.
   */
  public static void checkAngle(int angle) {
    if (angle < 0 || angle > 360) {
      throw new IllegalArgumentException(
          String.format(Locale.US, "Illegal angle %d: must be >=0 and <=360", angle));
    }
  }

  public static void checkColors(int[] colors) {
    if (colors == null || colors.length == 0) {
      throw new IllegalArgumentException("You must provide at least 1 color");
    }
  }

  /**
   * Rejects only negative values, so zero passes; the message uses Locale.US so the number format
   * does not depend on the device locale.
   */
  public static void checkPositive(float value, String name) {
    if (value < 0) {
      throw new IllegalArgumentException(String.format(Locale.US, "%s %f must be positive", name, value));
    }
  }

  /**
   * Unlike checkPositive, zero is also rejected here.
   */
  public static void checkSpeed(float bendSpeed) {
    if (bendSpeed <= 0) {
      throw new IllegalArgumentException("Speed must be >= 0");
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static boolean isPowerSaveMode(@NonNull PowerManager manager) {
    // PowerManager.isPowerSaveMode exists only from Lollipop, so older devices report false; any
    // exception from the call also yields false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return false;
    }
    try {
      return manager.isPowerSaveMode();
    } catch (Exception e) {
      return false;
    }
  }

  public static float getCompatFraction(ValueAnimator animator) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return animator.getAnimatedFraction();
    } else {
      // Before M, elapsed play time over duration, capped at 1, rebuilds the fraction, and zero
      // duration gives 0; e.g. 150 ms of 300 gives 0.5, which then goes through the interpolator
      // to match the interpolated value of getAnimatedFraction.
      float fraction = Math.min((float) (animator.getDuration() > 0 ? (float) animator.getCurrentPlayTime() / animator.getDuration() : 0), 1);
      return animator.getInterpolator().getInterpolation(fraction);
    }
  }

  public static PowerManager getPowerManager(Context context) {
    return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
  }
}
