package com.jallarix.kankan.model

/**
 * 语音评测回调接口
 */
interface SpeechEvaluateListener {

    /**
     * 语音评测结果返回
     * @param resultText 语音评测的结果
     */
    fun onResult(score: Float, resultText: String?)

    /**
     * 语音评测发生错误返回
     */
    fun onError(error: String?)
}
