/*
 * Keeps a sideways drag on a view from being taken over by the nearest JallarixPtrLayout ancestor.
 * The owner must forward each touch event to onTouchEvent. A down event records the start point,
 * finds the layout and flags it as horizontally touched. A move that runs mostly sideways then
 * asks the layout not to intercept, and an up event releases that request. The dragging flag makes
 * sure the claim happens at most once per gesture.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.dict.newword.HttpClientUtil;
import kotlin.jvm.internal.Intrinsics;

import com.jallarix.kankan.ui.view.JallarixPtrLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 处理触摸事件和父级通知
public final class HorizontalTouchHandler {

   /**
    * Detects sideways drags on a view inside a JallarixPtrLayout and stops that layout from taking
    * over the gesture.
    */
   public int touchSlop;

   /**
    * Start coordinates recorded at the down event, used as the baseline for move distances.
    */
   public float downX;

   public float downY;

   public float deltaX;

   public float deltaY;

   /**
    * True from the moment a sideways drag is claimed until the up event.
    */
   public boolean dragging;

   @NotNull
   public final View horizontalView;

   @Nullable
   public JallarixPtrLayout ptrLayout;

   /**
    * Walks every ancestor and returns the nearest JallarixPtrLayout, or null if none exists.
    */
   public final JallarixPtrLayout findPtrLayout() {
         ViewParent parent = this.horizontalView.getParent();

         while(parent != null) {
            if (parent instanceof JallarixPtrLayout) {
               return (JallarixPtrLayout)parent;
            }

            parent = parent.getParent();
         }

         return null;
      }

   public final void onTouchEvent(@NotNull MotionEvent ev) {
     
               Intrinsics.checkNotNullParameter(ev, "ev");
             // Zero marks the slop as not yet computed, so it is worked out on the first event and
             // then reused.
             if (this.touchSlop == 0) {
                this.touchSlop = HttpClientUtil.dpToPx(2.0F);
             }

             switch (ev.getAction()) {
               // Codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any
               // other action code matches no case and is ignored.
               case 0: {
                  this.downX = ev.getX();
                  this.downY = ev.getY();
                  this.dragging = false;
                  this.ptrLayout = this.findPtrLayout();
                  if (this.ptrLayout != null) {
                     JallarixPtrLayout layout = this.ptrLayout;
                     Intrinsics.checkNotNull(layout);

                     layout.setHorizontalTouching(true);
                  }
                  break;
               }
               case 1:
                  // The release happens only if this gesture actually claimed the drag.
                  if (this.dragging && this.ptrLayout != null) {
                     JallarixPtrLayout layout = this.ptrLayout;
                     Intrinsics.checkNotNull(layout);

                     layout.requestDisallowInterceptTouchEvent(false);
                     this.dragging = false;
                  }
                  break;
               case 2:
                  // Once dragging, later moves skip the check, so the disallow request is sent
                  // only once.
                  if (this.ptrLayout != null && !this.dragging) {
                     this.deltaX = Math.abs(ev.getX() - this.downX);
                     this.deltaY = Math.abs(ev.getY() - this.downY);
                     // Example with touchSlop 6: dx 10 and dy 4 claims the drag, since 6 < 10 and
                     // 10 > 4. dx 10 and dy 12 leaves the gesture to the layout, because the
                     // vertical movement dominates.
                     if ((float)this.touchSlop < this.deltaX && this.deltaX > this.deltaY) {
                        JallarixPtrLayout layout = this.ptrLayout;
                        Intrinsics.checkNotNull(layout);

                        layout.requestDisallowInterceptTouchEvent(true);
                        this.dragging = true;
                     }
                  }
                  break;
            }

      }

   public HorizontalTouchHandler(@NotNull View horizontalView) {
             super();
               Intrinsics.checkNotNullParameter(horizontalView, "horizontalView");
             this.horizontalView = horizontalView;
          }
}
