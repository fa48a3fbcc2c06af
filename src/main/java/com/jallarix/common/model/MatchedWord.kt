package com.jallarix.common.model

import java.io.Serializable

/**
 * 在 text中 from 到 to 这段区间内，是单词 word
 */
data class MatchedWord(
    val from: Int = 0, val to: Int = 0, val word: String = ""
) : Serializable
