/*
 * Builds a word-frequency index over subtitle frames and produces candidate base forms of English
 * words. buildIndex walks every word of every frame's showLines and normalizes it through
 * WordTranslator.translateWord, caching the result for each raw word. It then records the frame
 * under the normalized word, raises that word's count, and files the word under each synonym that
 * lookupSynonyms returns. getLookupForms and getStemCandidates strip contraction, plural, -ing,
 * -ly, -ed, -er and -est endings to list possible dictionary forms; they only generate strings and
 * never check them against a dictionary. WordIndex holds the three maps that buildIndex fills.
 */
package app.media

import util.NumberUtils
import app.config2.LanguageConfig
import app.translation.WordTranslator
import com.github.promeg.pinyinhelper.Pinyin
import com.jallarix.common.model.SubTitleFrame
import java.util.LinkedList
import java.util.TreeMap

object WordIndexer {

    /**
     * 把一个字幕帧加入到单词索引中
     */
    fun addFrame(examword: String, frame: SubTitleFrame, examWordToFrames: HashMap<String, MutableList<SubTitleFrame>>) {
        // Each word gets one LinkedList, created on first use, so frames stay in insertion order;
        // a frame is appended again for every repeat of the word, even within the same frame.
        var frameList = examWordToFrames.get(examword)
        if (frameList == null) {
            // 说明还没有
            frameList = LinkedList()
            examWordToFrames.put(examword, frameList)
        }
        // 加进去
        frameList.add(frame)
    }

    /**
     * 构建指定字幕行的单词索引结构
     * @param frames 字幕列表
     */
    fun buildIndex(frames: List<SubTitleFrame>): WordIndex {
        // 建立一个新的单词索引对象
        val wordIndex = WordIndex()
        // 校对用的缓存
        var wordAdjustMap = HashMap<String, String>()
        // 获取翻译器
        val wordTranslator = WordTranslator
        // 针对每一个字幕帧
        frames.forEach { frame ->
            // 在这个字幕帧中的每个单词
            val lineWords = frame.showLines.mapNotNull { line -> line.words }.flatMap { x -> x.asIterable() }
            // 遍历
            lineWords.forEach {
                // 获取考试单词名
                val examWord = wordAdjustMap.get(it.word)
                // 没有的话就需要查一下
                if (examWord.isNullOrBlank()) {
                    // 需要做下识别纠正,获取当前这个
                    val converted = wordTranslator.translateWord(it.word, LanguageConfig.sourceLanguage)
                    // 有可能识别不出来
                    if (converted != null) {
                        //放到缓存中
                        wordAdjustMap.put(it.word, converted)
                        // 取同义词
                        val synonyms = wordTranslator.lookupSynonyms(converted, LanguageConfig.sourceLanguage)
                        // 做一下同义词记录
                        synonyms?.filterNotNull()?.forEach { synonym ->
                            // 获取该同义词已关联的单词集合
                            var existSynonyms = wordIndex.relatedWords.get(synonym)
                            // relatedWords maps a synonym to the set of normalized words that
                            // listed it; the LinkedHashSet keeps first-seen order and drops
                            // duplicates, and lookups go through the TreeMap comparator, not
                            // equals.
                            if (existSynonyms == null) {
                                // 为空则创建
                                existSynonyms = LinkedHashSet()
                                wordIndex.relatedWords.put(synonym, existSynonyms)
                            }
                            // 加进去
                            existSynonyms.add(converted)
                        }
                        // 记录下
                        addFrame(converted, frame, wordIndex.framesByWord)
                        // 在已有的统计数情况中查找
                        val ct = wordIndex.wordCounts.get(converted)
                        // 全局的统计数量
                        if (NumberUtils.orZero(ct) > 0) {
                            // 已有计数则加一
                            wordIndex.wordCounts.put(converted, NumberUtils.orZero(ct) + 1)
                        } else {
                            // 新单词也要放进去
                            wordIndex.wordCounts.put(converted, 1)
                        }
                    }
                    // After a successful translation the key already exists and nothing changes;
                    // after a null result the raw word is stored as an empty string, and since
                    // that entry is still blank, later occurrences of the word take this branch
                    // and call translateWord again.
                    if (!wordAdjustMap.containsKey(it.word)) {
                        wordAdjustMap.put(it.word, "")
                    }
                } else {
                    // 加进去
                    addFrame(examWord, frame, wordIndex.framesByWord)
                    // 在已有的统计数情况中查找
                    val ct = wordIndex.wordCounts.get(examWord)
                    // 全局的统计数量
                    if (NumberUtils.orZero(ct) > 0) {
                        // A new word starts at 1 and each later occurrence adds one, so a word
                        // seen in three places ends with a count of 3.
                        wordIndex.wordCounts.put(examWord, NumberUtils.orZero(ct) + 1)
                    } else {
                        wordIndex.wordCounts.put(examWord, 1)
                    }
                }
            }
        }
        // framesByWord and wordCounts are keyed only by translated words; raw words for which the
        // translator returned null appear in neither map.
        return wordIndex
    }

    /**
     * 按指定后缀规则添加可能的原形单词
     */
    fun addStemCandidates(word: String, suffix: String, ls: ArrayList<String>) {
        // Appends two or three candidates to ls and returns nothing; ls is left unchanged when the
        // word lacks the suffix or is nothing but the suffix.
        if (!word.endsWith(suffix))
            return
        var remaining = word.length - suffix.length
        if (remaining <= 0)
            return
        // 否则
        var newWord = word.substring(0, word.length - suffix.length)
        // 去掉后缀后末尾两个字母相同，则同时加入去掉一个重复字母的形式
        if (newWord.length > 2 && newWord[newWord.length - 1] == newWord[newWord.length - 2]) {
            // For a doubled final letter, 'bigger' with 'er' gives 'bigg' and then 'big'; a stem
            // of two letters or fewer skips this branch even when its last letters match.
            ls.add(newWord)
            ls.add(newWord.substring(0, newWord.length - 1)) // e.g. stopped -> stopp -> stop
        } else {
            // Otherwise both the e-restored and the bare stem are added: 'happier' with 'er' gives
            // 'happie' and 'happi', and the 'ier' check below adds 'happy'.
            ls.add(newWord + "e") // e.g. saved -> sav -> save
            ls.add(newWord) // e.g. played -> play
            val yiSuffix = "i" + suffix
            if (word.endsWith(yiSuffix) && ((word.length - yiSuffix.length) > 0)) {
                val w2 = word.substring(0, word.length - yiSuffix.length)
                ls.add(w2 + "y") // e.g. copied -> copi -> copy
            }
        }
    }

    /**
     * 获取指定单词的所有词源单词列表（变形列表）
     * @param word 输入单词
     */
    fun getStemCandidates(word: String): List<String> {
        // Only one branch runs, chosen by the first ending matched in this order, so 'boxes' is
        // treated as a plural and never reaches the -ed/-er/-est rules, and a word matching
        // nothing yields an empty list; every length test requires at least one character to
        // remain after the cut.
        var lw = word.lowercase()
        // 返回的结果
        var result = ArrayList<String>(2)
        // 缩写形式的处理
        if (lw.length - 3 > 0 && (lw.endsWith("'ll") || lw.endsWith("'re") || lw.endsWith("'ve"))) {
            // 去除3个缩写的字符
            val baseWord = lw.substring(0, lw.length - 3)
            result.add(baseWord)
        } else if (lw.length - 3 > 0 && lw.endsWith("n't")) {
            // Both cuts are kept: 'can't' gives 'ca' and 'can', while 'don't' gives 'do' and
            // 'don'.
            result.add(lw.substring(0, lw.length - 3)) // don't -> do
            result.add(lw.substring(0, lw.length - 2)) // can't -> can
        } else if (lw.length - 2 > 0 && (lw.endsWith("'s") || lw.endsWith("'t") || lw.endsWith("'d"))) {
            result.add(lw.substring(0, lw.length - 2))
        } else if (lw.endsWith("s")) {
            // 复数规则, es/s复数的处理
            if (lw.length - 1 > 0) {
                // The single-s cut always comes first, so 'tries' yields 'trie', then 'try' from
                // the ies rule, then 'tri' from the es cut.
                result.add(lw.substring(0, lw.length - 1))
                if (lw.endsWith("es")) {
                    if (lw.length - 3 > 0 && lw.endsWith("ies")) // tries -> try
                        result.add(lw.substring(0, lw.length - 3) + "y")
                    // 'knives' gives 'knife' and 'knif' here, after 'knive' above, and the es cut
                    // below adds 'kniv'.
                    if (lw.length - 3 > 0 && lw.endsWith("ves")) {
                        result.add(lw.substring(0, lw.length - 3) + "fe") // knives -> knife
                        result.add(lw.substring(0, lw.length - 3) + "f") // wolves -> wolf
                    }
                    if (lw.length - 2 > 0) {
                        result.add(lw.substring(0, lw.length - 2))
                    }
                }
            }
        } else if (lw.endsWith("ing")) {
            // 进行时结构
            if (lw.length - 3 > 0) {
                // result[0] is the bare stem, and the tests below compare its last two letters.
                result.add(lw.substring(0, lw.length - 3))
                if (result.get(0).length >= 2) {
                    if (result.get(0)[result.get(0).length - 1] == result.get(0)[result.get(0).length - 2]) {
                        result.add(result.get(0).substring(0, result.get(0).length - 1)) // sitting -> sitt -> sit   cutting -> cutt -> cut
                    } else {
                        // 'dying' gives 'dy', then 'die' here, then 'dye' from the e-append below.
                        if (lw.endsWith("ying")) {
                            result.add(lw.substring(0, lw.length - 4) + "ie") // dying -> dy -> die
                        }
                        result.add(result.get(0) + "e") // loving -> lov -> love
                    }
                }
            }
        } else if (lw.endsWith("ly")) {
            // 副词
            if (lw.length - 2 > 0) {
                result.add(lw.substring(0, lw.length - 2))
            }
        } else {
            // 一般来说都是ed/er/est，依次处理
            addStemCandidates(lw, "ed", result)
            addStemCandidates(lw, "er", result)
            addStemCandidates(lw, "est", result)
        }
        return result
    }

    /**
     * 返回指定的单词以及它的变形(例如去掉's'结尾，变为原型)
     */
    fun getLookupForms(word: String): List<String> {
        // 字母全部变小写
        var lw = word.lowercase()
        // 变形列表
        var l = ArrayList<String>(2)
        // 先把原单词放进去
        l.add(lw)
        // 把变形单词也放进去
        l.addAll(getStemCandidates(lw))
        // The lowercased input always comes first, followed by its stems in the order they were
        // generated; duplicates are not removed.
        return l
    }

    /**
     * Holds the results of buildIndex: all three maps are created empty, filled there and exposed
     * as mutable collections.
     */
    class WordIndex {
        /**
         * Each key is a key word, and each value is a list of related words to the key word.
         * 关键字到相关词列表的映射表
         * “全部”排最前，“生词”其次，其余按拼音排序
         */
        val relatedWords = TreeMap<String, LinkedHashSet<String>>(Comparator<String> { o1, o2 ->
            if (o1 == o2) {
                // Keys containing '全部' sort ahead of all others, keys containing '生词' come next,
                // and every remaining key is ordered by pinyin.
                0
            } else if (NumberUtils.isTrue(o1?.contains("全部"))) {
                -1
            } else if (NumberUtils.isTrue(o1?.contains("生词"))) {
                if (NumberUtils.isTrue(o2?.contains("全部"))) 1 else -1
            } else if (NumberUtils.isTrue(o2?.contains("全部")) || NumberUtils.isTrue(o2?.contains("生词"))) {
                1
            } else {
                // Other keys are ordered by pinyin joined with no separator. Two different keys
                // with identical pinyin are then ordered by their own text, so each keeps its
                // own entry.
                var py1 = Pinyin.toPinyin(o1, "")
                var py2 = Pinyin.toPinyin(o2, "")
                val pyCmp = py1.compareTo(py2)
                if (pyCmp != 0) pyCmp else o1.compareTo(o2)
            }
        })

        /**
         * 单词到字幕帧列表的映射表
         */
        val framesByWord = HashMap<String, MutableList<SubTitleFrame>>()

        /**
         * 词频统计表
         */
        val wordCounts = HashMap<String, Int>()
    }
}
