package app.dict

import com.jallarix.common.model.BaseTranslation

/**
 * 词典查询接口（纯数据查询）
 *
 * 职责：
 * - findTranslation / matchWord / getFilterTypes / lookupExplains：词查询
 * - init：预加载
 */
interface DictLookup {

    /** 翻译查询 */
    fun findTranslation(word: String): BaseTranslation?
    /** 词形匹配，返回词典中收录的词形，未收录则返回 null */
    fun matchWord(word: String): String?
    /** 获取词的考试类型过滤器列表 */
    fun getFilterTypes(word: String): List<String>?

    /** 查询词义，多条释义以换行拼接 */
    fun lookupExplains(word: String): String?

    /** 预加载词典数据 */
    fun init()

}
