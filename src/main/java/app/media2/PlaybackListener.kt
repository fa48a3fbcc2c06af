package app.media2

/**
 * 播放进度监听器
 */
interface PlaybackListener {

    /**
     * 播放完成回调
     */
    fun onCompletion()

    /**
     * 视频播放错误
     */
    fun onError()

    /**
     * 实时更新进度和总时长
     */
    fun onProgress(current: Int, total: Int)
}
