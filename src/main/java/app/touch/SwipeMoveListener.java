package app.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动变化 回调
 */
public interface SwipeMoveListener {
    /**
     * drag and swap holders
     * @param viewHolder 拖动的ViewHolder
     * @param target 交换目标ViewHolder
     * @return false(default) 不触发 onMoved 回调； true 触发 onMoved 回调
     */
    boolean onMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    /**
     * swipe holder
     * @param viewHolder 滑动触发的ViewHolder
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder);
}
