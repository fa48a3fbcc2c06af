/*
 * Serves word lookups from a bundled English–Chinese dictionary kept in a database, with an
 * in-memory word set and two caches in front of it. init must run first. It fills the database
 * from a bundled asset when needed and loads every word into the set. Until then the set is empty,
 * so matchWord, getFilterTypes and lookupExplains return null for every word. getFilterTypes and
 * lookupExplains share both caches, and a miss in either one fills both from a single database
 * row. findTranslation goes straight to the database and does not consult the word set.
 */
package app.dict

import app.dictdb.EnglishDictDatabase
import app.media.EncryptedFileDownloader
import app.media.WordIndexer
import app.utils2.AppLogger
import app.utils2.AssetFileCopier
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.LineCallback
import app.util2.ZipExtractor
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.dict.LocalEnDictWord
import org.json.JSONArray
import java.io.File
import java.util.HashSet
import java.util.LinkedList
import java.util.WeakHashMap

/**
 * 英语词典（内置离线词典）
 *
 * 从内置资产文件加载词典数据。
 */
class EnglishDict : DictLookup {

    /** 词汇索引集合，用于快速词形还原匹配 */
    private val words: MutableSet<String> = HashSet(22767)

    /** 词条数据库 */
    private val database: EnglishDictDatabase by lazy { EnglishDictDatabase() }

    /** 词义缓存 */
    private val explainsCache = WeakHashMap<String, String>(22767)

    /** 考试类型过滤器缓存 */
    private val examTypesCache = WeakHashMap<String, List<String>>(22767)

    /**
     * Queries the database with the word exactly as given, with no lowercasing and no word-set
     * check, and wraps a found row in a BaseTranslation; no row gives null.
     */
    override fun findTranslation(word: String): BaseTranslation? {
        val entity = database.findWord(word)
        return if (entity != null) BaseTranslation(entity) else null
    }

    override fun matchWord(word: String): String? {
        // Candidate forms are tried in the order getLookupForms yields them, and the first one
        // present in the word set wins. The set test is case-sensitive and this method does not
        // lowercase the input.
        for (candidate in WordIndexer.getLookupForms(word)) {
            if (words.contains(candidate)) return candidate
        }
        return null
    }

    override fun getFilterTypes(word: String): List<String>? {
        val w = word.lowercase()
        // Words outside the set return null before any database access.
        if (!words.contains(w)) return null

        // A null here means either no cache entry or a stored null list (init stores whatever
        // getExamTypeList returned); both fall through to a database query.
        var types: List<String>? = examTypesCache[w]
        if (types == null) {
            val entity = database.queryWord(w)
            if (entity != null) {
                val explains = entity.explains
                // One database row fills both caches, so a later lookupExplains for this word
                // needs no query. Blank explanations are not cached.
                if (!explains.isNullOrBlank()) explainsCache[w] = explains
                entity.getExamTypeList()?.let { types = it; examTypesCache[w] = it }
            }
        }
        // Null when the row is missing or has no exam type list.
        return types
    }

    override fun lookupExplains(word: String): String? {
        val lowerWord = word.lowercase()
        if (!words.contains(lowerWord)) return null

        // 优先从缓存取
        var explainsJson: String? = explainsCache[lowerWord]
        // On a cache miss, both caches are filled from one row, the same way getFilterTypes does
        // it.
        if (explainsJson == null) {
            val entity = database.queryWord(lowerWord)
            if (entity != null) {
                val explains = entity.explains
                if (!explains.isNullOrBlank()) {
                    explainsJson = explains
                    explainsCache[lowerWord] = explains
                }
                val examTypes = entity.getExamTypeList()
                if (examTypes != null) {
                    examTypesCache[lowerWord] = examTypes
                }
            }
        }

        // Missing or blank explanations give null, not an empty string.
        if (explainsJson.isNullOrBlank()) return null

        return try {
            val sb = StringBuilder()
            // Explanations are stored as a JSON array, and each element's string form is joined
            // with newlines. For example, ["n. a","v. b"] becomes "n. a\nv. b", and an empty array
            // gives "".
            JSONArray(explainsJson).let { array ->
                for (i in 0 until array.length()) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(array[i])
                }
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Text that is not a JSON array is returned unchanged after the stack trace is
            // printed.
            explainsJson
        }
    }

    /**
     * 初始化词典：从内置资产加载词典数据到数据库。
     *
     * 如果数据库中有数据且 flag 文件存在，直接使用；
     * 否则从资产文件解密、解压并写入数据库。
     */
    @Synchronized
    override fun init() {
        val dictVersion = "en_zh_20231101"

        val dir = FileUtils2.getPrivateDir("Lexiqo") + "/dict"
        val zipPath = "${dir}/${dictVersion}.zip"
        // The flag file is created only after new rows are inserted, so its presence marks a
        // finished import for this dictionary version.
        val flagFile = File("${dir}/${dictVersion}.txt")

        val entries = database.loadAll()
        AppLogger.debug("LocalEnDict  db.size = ${entries.size}  flagFile.exists() = ${flagFile.exists()}")

        // Both conditions are required. Rows without a flag (for example, when init stopped
        // between insertAll and createFile) or a flag with an empty database both lead to a fresh
        // import from the asset.
        if (entries.isNotEmpty() && flagFile.exists()) {
            // 数据库中有数据，读入内存
            for (e in entries) {
                val word = e.word
                words.add(word)
                explainsCache[word] = e.explains
                examTypesCache[word] = e.getExamTypeList()
            }
        } else {
            var deJsonPath: String? = null

            // 从内置资产解密词库
            val dezipPath = EncryptedFileDownloader.saveStream(
                AssetFileCopier.openAsset("offline_words_20231101.eczip"), zipPath)
            // The asset stream is written through saveStream to zipPath. A null result ends init
            // and leaves the database and word set as they were.
            if (dezipPath != null) {
                AppLogger.debug("LocalEnDict  解密文件  $dictVersion.eczip  -->  $dezipPath")

                if (dezipPath.isNotBlank() && File(dezipPath).exists()) {
                    // 解压
                    val zipChildFiles = ZipExtractor.unzip(dezipPath, null, dir + "/" + dictVersion)
                    if (zipChildFiles != null) {
                        for (zipChildFile in zipChildFiles) {
                            // Only a .json file directly inside the extraction folder is taken, so
                            // files in subfolders are ignored. When several files match, the last
                            // one listed wins.
                            if (zipChildFile.isFile && zipChildFile.name.contains(".json")
                                && zipChildFile.parentFile.absolutePath == dir + "/" + dictVersion) {
                                deJsonPath = zipChildFile.absolutePath
                            }
                        }
                    }

                    AppLogger.debug("LocalEnDict  解压zip文件  $dezipPath  -->  $dir/$dictVersion ， deJsonPath = $deJsonPath")

                    if (deJsonPath != null) {
                        // 逐行解析 json
                        val dictList = LinkedList<LocalEnDictWord>()
                        // Each line is parsed as one entry. Lines that fail to parse are printed
                        // and skipped, so one bad line does not abort the import.
                        FileUtils2.readLines(deJsonPath, object : LineCallback {
                            override fun onLine(line: String) {
                                try {
                                    dictList.add(LocalEnDictWord(line))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })

                        // An empty parse result keeps the existing database instead of clearing
                        // it.
                        if (dictList.isNotEmpty()) {
                            // 清空旧数据并插入新数据
                            database.clear()
                            database.insertAll(dictList)

                            // 创建 flag 文件
                            if (!flagFile.exists()) {
                                // This runs after insertAll, so the flag never exists without the
                                // rows in place.
                                FileUtils2.createFile(flagFile)
                                AppLogger.debug("LocalEnDict  创建flag文件  ${flagFile.exists()}")
                            }

                            // 清理
                            FileUtils2.deletePath(zipPath)
                            // Removes the temporary zip and the extracted folder, leaving the
                            // database as the only copy.
                            FileUtils2.deleteFile(File("$dir/$dictVersion"))

                            // 读入内存
                            for (e in dictList) {
                                // Fills memory from the parsed list, so no second database read is
                                // needed.
                                val word = e.word
                                words.add(word)
                                explainsCache[word] = e.explains
                                examTypesCache[word] = e.getExamTypeList()
                            }
                        }
                    }
                }
            }
        }
    }

}
