package com.jallarix.kankan.model

/**
 * 评测初始化回调接口
 */
interface SpeechEvaluateInitListener {

    /**
     * 初始化成功
     */
    fun initSuccess()

    /**
     * 初始化失败
     */
    fun initFailed(errorCode: Int)

    /**
     * 初始化Progress
     */
    fun initProgress(progress: Int)
}
