/*
 * Contract for a fast-scroll indicator that shows a section value of type T, a progress value, and
 * an alpha used to show or hide it.
 */
package scrollindicator;

public interface ScrollIndicator<T> {
    /**
     * 显示section信息
     */
    void setSection(T section);

    /**
     * @param progress 进度
     */
    void setProgress(float progress);

    /**
     * 设置指示器透明度（显示或隐藏）
     */
    void setIndicatorAlpha(float alpha);
}
