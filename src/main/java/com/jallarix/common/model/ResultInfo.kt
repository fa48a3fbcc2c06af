package com.jallarix.common.model

/**
 * Outcome of a blocking call: on success data holds the value, otherwise error holds the reason.
 */
class ResultInfo<T> private constructor(
    val isSuccess: Boolean,
    val data: T?,
    val error: String?
) {
    companion object {
        @JvmStatic
        fun <T> newSuccessInfo(data: T): ResultInfo<T> = ResultInfo(true, data, null)

        @JvmStatic
        fun <T> newErrorInfo(error: String?): ResultInfo<T> = ResultInfo(false, null, error)
    }

    override fun toString(): String = "ResultInfo(isSuccess=$isSuccess, data=$data, error=$error)"
}
