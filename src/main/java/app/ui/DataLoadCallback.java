package app.ui;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param <T> 数据类型
 */
public interface DataLoadCallback<T> {
    /**
     * 数据加载成功回调
     * 
     * @param page 页码
     * @param data 加载的数据列表
     */
    public void onDataLoaded(int page, @NotNull List<? extends T> data);

    /**
     * 数据加载失败回调
     * 
     * @param code      错误码
     * @param message   错误信息
     */
    public void onDataError(int code, @Nullable String message);
}
