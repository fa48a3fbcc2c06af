/*
 * Collects the new words that appear in a player's subtitle frames. Subclasses supply the frames
 * and an optional keyword. loadNewWords keeps only the matched words that NewWordRepository
 * recognizes, with duplicates removed. getCountText adds the keyword to the count label when one
 * is set.
 */
package com.jallarix.ui.activity.newword

import android.os.Bundle
import app.translation.NewWordRepository
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame

abstract class BasePlayerNewWordActivity() : NewWordActivity() {
    abstract fun getSubTitleFrames (): List<SubTitleFrame>?
    abstract fun getKeyword(): String?
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun loadNewWords(): List<NewWord> {
        // A set means a word matched in several lines or frames is listed once. Because
        // mutableSetOf keeps insertion order, words stay in first-seen order.
        val words: MutableSet<NewWord> = mutableSetOf<NewWord>()
        getSubTitleFrames()?.forEach { frame ->
            frame.showLines.forEach { line ->
                line.words?.forEach { rawWord: MatchedWord ->
                    val word = NewWordRepository.findWord(rawWord.word)
                    // Matched words with no repository entry are skipped.
                    if(word != null) {
                        words.add(word)
                    }
                }
            }
        }
        val list: MutableList<NewWord> = mutableListOf()
        list.addAll(words)
        return list
    }

    override fun getCountText(): String {
        val keyword = getKeyword()
        // A blank keyword is treated like null, so a dataCount of 5 gives "5个生词".
        if(keyword == null || keyword.isBlank()) {
            return dataCount.toString()+"个生词"
        } else {
            return dataCount.toString()+"个“"+keyword+"”的生词"
        }
    }
}
