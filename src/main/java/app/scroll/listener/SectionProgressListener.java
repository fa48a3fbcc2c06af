/*
 * Declares callbacks taking a section of type T and two float progress values.
 */
package app.scroll.listener;

/**
 * 节进度监听器接口
 */
public interface SectionProgressListener<T> {
    void setSection(T section);
    void setProgress(float progress);
    void onScroll(float progress);
}
