/*
 * RxJava observer for the background save of the LeanCloud user's points. It logs completion and
 * errors at error level and ignores the saved object and the subscription.
 */
package app.http.callback;

import cn.leancloud.LCObject;

import app.util2.AppLogger;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public final class PointsUpdateObserver implements Observer<LCObject> {
   @Override
   public void onNext(@NotNull LCObject t) {
   }

   @Override
   public void onComplete() {
      AppLogger.INSTANCE.error("updateLeanclaudPoints  onComplete");
   }

   @Override
   public void onSubscribe(@NotNull Disposable d) {
   }

   @Override
   public void onError(@NotNull Throwable e) {
      // Only the exception message is logged, so a null message shows as "null".
      AppLogger.INSTANCE.error("updateLeanclaudPoints  onError  " + e.getMessage());
   }
}
