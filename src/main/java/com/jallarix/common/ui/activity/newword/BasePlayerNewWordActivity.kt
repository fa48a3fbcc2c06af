/*
 * Builds the new-word list for a player screen: it keeps only the saved new words that occur in
 * the subclass's subtitle frames, and puts the optional search key into the count title.
 */
package com.jallarix.common.ui.activity.newword

import android.os.Bundle
import app.dict.newword.NewWordManager
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame

/**
 * 播放界面生词查看数据创建器
 */
abstract class BasePlayerNewWordActivity : NewWordActivity() {
    override fun getCountTitle(): String {
        val key = searchKey
        // A null or blank key gives e.g. "3个生词"; a key such as "abc" gives "3个“abc”的生词".
        return if (key.isNullOrBlank()) {
            "${dataCount}个生词"
        } else {
            "${dataCount}个“${key}”的生词"
        }
    }

    abstract val searchKey: String?

    abstract val subtitleFrames: MutableList<out SubTitleFrame>?
    override fun getNewWords(): MutableList<NewWord> {
        // The set drops repeats but keeps the order of first appearance, so a word found in three
        // frames is listed once.
        val allWords = LinkedHashSet<NewWord>()
        subtitleFrames?.map { frame ->
            frame.movieLine?.let { movieLine ->
                movieLine.words?.map { wordFrame ->
                    val findNewWord = NewWordManager.findNewWord(wordFrame.word)
                    // Words that NewWordManager.findNewWord does not return are left out.
                    if (findNewWord != null) {
                        allWords.add(findNewWord)
                    }
                }
            }
        }
        val list = ArrayList<NewWord>(allWords.size)
        list.addAll(allWords)
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
