package player.ui

/**
 * 视频播放控制 - 宽度改变回调
 */
interface WidthChangeListener {

    /**
     * 某物件的显示宽度发生变化
     */
    fun onWidthChanged(visibleWidth: Int)
}
