package app.subtitle2;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import com.jallarix.common.model.LineVisible;
import com.jallarix.common.model.PlayRecycleMode;
import com.jallarix.common.model.SubTitleFrame;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 字幕相关的视图接口
 */
public interface SubtitleListener extends MvpView {

    /**
     * 设置要显示的字幕列表
     * @param subtitles 字幕帧列表
     */
	void setSubtitles(@NotNull ArrayList<SubTitleFrame> subtitles);

	/**
	 * 添加字幕帧
	 * @param subtitles 要添加的字幕帧列表
	 */
	void addSubtitles(@NotNull List<? extends SubTitleFrame> subtitles);

	/**
	 * 设置是否自动播放
	 * @param autoPlay 是否自动播放
	 */
	void setAutoPlay(boolean autoPlay);

	/**
	 * 刷新字幕显示
	 */
	void refresh();

	/**
	 * 设置选中的字幕
	 * @param subTitleFrame 要选中的字幕帧，可为null
	 */
	void setSelectedSubtitle(@Nullable SubTitleFrame subTitleFrame);

	/**
	 * 设置字幕行的可见性模式
	 * @param lineVisible 可见性模式
	 */
	void setLineVisible(@LineVisible int lineVisible);

	/**
	 * 控制字幕显示与隐藏
	 * @param show true显示字幕，false隐藏字幕
	 */
	void setShowSubtitle(boolean show);

	/**
	 * 更新指定位置的字幕内容
	 * @param index 要更新的字幕索引
	 * @param newSubTitleFrame 新的字幕帧内容
	 * @param bestMatchRatio 最佳匹配度
	 */
	void updateSubtitleAt(int index, @NotNull SubTitleFrame newSubTitleFrame, float bestMatchRatio);

	/**
	 * 设置字幕的时间范围
	 * @param start 开始时间
	 * @param end 结束时间
	 */
	void setTimeRange(long start, long end);

	/**
	 * 设置字幕播放的循环模式
	 * @param mode 播放模式
	 */
	void setRecycleMode(@PlayRecycleMode int mode);
}
