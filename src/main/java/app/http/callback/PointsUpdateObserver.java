package app.http.callback;

import OooO0o.OooOOO0_2;

import app.util2.AppLogger;

import o000O00O.OooOO0O_2;

import o000OO0O.OooO0O0;

import org.jetbrains.annotations.NotNull;

/**
 * Only completion and errors are logged, both at error level. The other two callbacks do nothing.
 */
public final class PointsUpdateObserver implements OooOO0O_2<OooOOO0_2> {
   @Override
   public void OooO0o(@NotNull OooOOO0_2 t) {
   }

   @Override
   public void OooO0OO() {
      AppLogger.INSTANCE.error("updateLeanclaudPoints  onComplete");
   }

   @Override
   public void OooO0o0(@NotNull OooO0O0 d) {
   }

   @Override
   public void onError(@NotNull Throwable e) {
      AppLogger.INSTANCE.error("updateLeanclaudPoints  onError  " + e.getMessage());
   }
}
