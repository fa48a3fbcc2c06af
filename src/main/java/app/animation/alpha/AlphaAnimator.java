package app.animation.alpha;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 透明度动画处理器
 * 负责处理View的透明度动画效果
 */
public class AlphaAnimator {
    private static final long DEFAULT_DURATION = 500;
    public final View view;
    /**
     * Holds the last requested target, not the view's live alpha.
     */
    public float alpha = 0f;

    private ObjectAnimator animator;

    /**
     * 构造函数
     * @param view 需要执行动画的目标视图
     *             初始化时将视图透明度设置为完全透明
     */
    public AlphaAnimator(View view) {
        this.view = view;
        this.view.setAlpha(0f);
    }

    /**
     * 执行透明度动画
     * @param targetAlpha 目标透明度值(0-1之间)
     */
    public void animateAlpha(float targetAlpha) {
        if (targetAlpha == alpha) {
            return;
        }

        // A running animation is cancelled and the new one starts from the view's live alpha, so
        // the view does not jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), targetAlpha);
        animator.setDuration(DEFAULT_DURATION);
        animator.start();
        // Set when the animation starts, not when it ends.
        alpha = targetAlpha;
    }

}
