/*
 * Provides lookups for one source/target language pair from a dictionary that is downloaded from a
 * per-pair address and stored in a database, with an in-memory word set and an explanation cache
 * in front of it. init must run first. It either reloads the stored rows or downloads, decrypts,
 * unzips and imports the dictionary file, and in both cases fills the word set. Until then,
 * matchWord and lookupExplains return null for every word. A flag file whose name includes a hash
 * of the download address marks a finished import, so a different address leads to a fresh
 * download.
 */
package app.dict

import app.dictdb.LocalDictDatabase
import app.media.EncryptedFileDownloader
import app.media.FileDownloader
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.LineCallback
import app.util2.ZipExtractor
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.dict.LocalDictWord
import org.json.JSONArray
import java.io.File
import java.security.MessageDigest
import java.util.HashSet
import java.util.LinkedList
import java.util.WeakHashMap

/**
 * 本地词典（可扩展多语言的离线词典）
 *
 * ## 架构
 * - [database]：词条数据库
 * - [explainsCache]：词义缓存
 * - [words]：词汇集合，用于快速词形匹配
 *
 * ## 生命周期
 * - 调用 [init]：数据库有数据且 flag 文件存在则直接读入，否则下载词库并写入数据库
 *
 * @param srcLanguage  源语言（如 "ja"）
 * @param transLanguage 翻译语言（如 "zh"）
 */
class LocalDict(
        @SubTitleLanguage val srcLanguage: String,
        @SubTitleLanguage val transLanguage: String
) : DictLookup {

    /** 词汇索引集合，用于快速词形匹配 */
    private val words: MutableSet<String> = HashSet()

    /** 词条数据库 */
    private val database: LocalDictDatabase by lazy {
        // The database is built for this language pair on first use.
        LocalDictDatabase(srcLanguage, transLanguage)
    }

    /** 词义缓存，避免重复查询数据库 */
    private val explainsCache = WeakHashMap<String, String>()

    /**
     * downloadUrls holds a single entry, for ja to zh. For any other pair, init returns at once
     * and the dictionary stays empty.
     */
    companion object {
        /** 各语言对的词库下载地址 */
        @JvmField
        val downloadUrls: HashMap<String, String> = hashMapOf(
            pairKey("ja", "zh") to "https://cdn.dict.example/d1/9825ddb3129ceca9a24a2ea13a44ce68.eczip",
        )

        /**
         * 生成语言对的 key。
         */
        fun pairKey(src: String, trans: String) = "${src}_${trans}"

        /** A download address on the dictionary host, or on the zalberix.dict.baseUrl setting's host when set. */
        fun dictUrl(url: String): String =
            System.getProperty("zalberix.dict.baseUrl")?.let { url.replace("https://cdn.dict.example", it.trimEnd('/')) } ?: url
    }

    /**
     * Queries the database with the word as given and passes srcLanguage into the BaseTranslation;
     * no row gives null.
     */
    override fun findTranslation(word: String): BaseTranslation? {
        val entity = database.findWord(word)
        return if (entity != null) BaseTranslation(entity, srcLanguage) else null
    }

    /**
     * This is an exact, case-sensitive membership test that returns the input itself; no other
     * word forms are tried.
     */
    override fun matchWord(word: String): String? {
        return if (words.contains(word)) word else null
    }

    /**
     * Returns a new one-element list for every word, including unknown words and calls made before
     * init. lookupExplains, by contrast, returns null for unknown words.
     */
    override fun getFilterTypes(word: String): List<String>? {
        return mutableListOf("全部")
    }

    override fun lookupExplains(word: String): String? {
        val lowerWord = word.lowercase()
        // Unknown words, and every word before init has filled the set, return null without a
        // database query.
        if (!words.contains(lowerWord)) return null
        // 优先从缓存取
        var explainsJson: String? = explainsCache[lowerWord]
        // On a miss, the explanation comes from database.findWord and is cached only when not
        // blank.
        if (explainsJson == null) {
            // 缓存未命中时查数据库
            explainsJson = database.findWord(lowerWord)?.explains
            if (!explainsJson.isNullOrBlank()) {
                explainsCache[lowerWord] = explainsJson
            }
        }

        if (explainsJson.isNullOrBlank()) return null

        return try {
            val sb = StringBuilder()
            // The JSON array elements are joined with newlines. For example, ["a","b"] gives
            // "a\nb", and an empty array gives "".
            val array = JSONArray(explainsJson)
            for (i in 0 until array.length()) {
                if (sb.isNotEmpty()) sb.append("\n")
                sb.append(array[i])
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Text that is not a JSON array is returned as stored.
            explainsJson
        }
    }

    /**
     * MD5 哈希后取前 8 位作为文件名后缀。
     */
    fun String.md5Prefix(): String {
        // Hashes the UTF-8 bytes of the string, since Kotlin's toByteArray defaults to UTF-8.
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(this.toByteArray())
        // Each digest byte becomes two lowercase hex digits, so the first 8 characters cover the
        // first 4 bytes.
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 8)
    }

    /**
     * 初始化：加载已有词典数据或下载新数据。
     *
     * 1. 数据库有数据且 flag 文件存在 → 直接读入
     * 2. 否则下载加密词库 → 解密 → 解压 → 逐行解析 json → 写入数据库
     *
     * Synchronized 保证同一时间只有一个线程执行初始化。
     */
    @Synchronized
    override fun init() {
        // dictUrl swaps the default host prefix for the base-URL system property (with trailing
        // slashes trimmed) when that property is set. When it is not set, the address is
        // unchanged.
        val url = downloadUrls[pairKey(srcLanguage, transLanguage)]?.let { dictUrl(it) }
        // With no address for this pair, init returns without touching the database or the word
        // set.
        if (url.isNullOrBlank()) return

        // The name joins the pair key with 8 hex digits hashed from the final address. Every
        // temporary path and the flag file derive from it, so changing the address points to a new
        // flag file and forces a re-download.
        val baseName = "${pairKey(srcLanguage, transLanguage)}_${url.md5Prefix()}"
        val dir = FileUtils2.getPrivateDir("Lexiqo") + "/dict"
        val eczipPath = "$dir/$baseName.eczip"
        val zipPath = "$dir/$baseName.zip"
        val destDir = "$dir/$baseName"
        // The flag sits beside the extraction folder, so deleting the folder after import leaves
        // it in place.
        val flagFile = File("$destDir.txt")

        val db = database.loadAll()

        AppLogger.debug("LocalDict  db.size = ${db.size}  flagFile.exists() = ${flagFile.exists()}")

        // Both conditions are required. Rows without a flag, or a flag with an empty database,
        // lead to a fresh download and import.
        if (db.isNotEmpty() && flagFile.exists()) {
            // 词典数据已在数据库中，读入词汇索引集合
            for (item in db) {
                val word = item.word
                words.add(word)
                explainsCache[word] = item.explains
            }
        } else {
            // 下载加密词库文件
            val eczipFile = File(eczipPath)
            // A failed download goes to the else branch, which deletes the partial file.
            if (FileDownloader.downloadFile(url, eczipFile, null, null)) {
                AppLogger.debug("LocalDict  下载文件成功 $url --> $eczipPath")

                // 先解密，得到普通 zip 文件
                val dezipPath = EncryptedFileDownloader.download(eczipPath, zipPath)
                // A null result from decryption ends init with the word set unchanged.
                if (dezipPath != null) {
                    AppLogger.debug("LocalDict  解密文件  $baseName.eczip  -->  $dezipPath")

                    // 解压 zip，获取 json 文件
                    if (dezipPath.isNotBlank() && File(dezipPath).exists()) {
                        val zipChildFiles = ZipExtractor.unzip(dezipPath, null, destDir)
                        var deJsonPath: String? = null
                        if (zipChildFiles != null) {
                            for (zipChildFile in zipChildFiles) {
                                AppLogger.debug("LocalDict  zipChildFile : ${zipChildFile.name}")
                                // Only a .json file directly inside destDir is taken. When several
                                // match, the last one listed wins.
                                if (zipChildFile.isFile && zipChildFile.name.contains(".json") && zipChildFile.parentFile.absolutePath == destDir) {
                                    deJsonPath = zipChildFile.absolutePath
                                }
                            }
                        }

                        AppLogger.debug("LocalDict  解压zip文件  $dezipPath  -->  $destDir ， deJsonPath = $deJsonPath")

                        if (deJsonPath != null) {
                            // 逐行解析 json，首行若为语言信息则跳过
                            val dictList = LinkedList<LocalDictWord>()
                            var lineIndex = 0
                            FileUtils2.readLines(deJsonPath, object : LineCallback {
                                override fun onLine(line: String) {
                                    // Only the first line may be skipped, and only if it contains
                                    // "wordLanguage". lineIndex counts every line, so later lines
                                    // with that text are parsed as entries.
                                    if (lineIndex == 0 && line.contains("wordLanguage")) {
                                        AppLogger.debug("LocalDict  language line: $line")
                                        lineIndex++
                                        return
                                    }
                                    try {
                                        // Lines that fail to parse are printed and skipped, so the
                                        // rest of the file still imports.
                                        dictList.add(LocalDictWord(line))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    lineIndex++
                                }
                            })

                            // An empty result keeps the existing database instead of clearing it.
                            if (dictList.isNotEmpty()) {
                                // 清空旧数据并插入新数据
                                database.clear()
                                database.insertAll(dictList)

                                // 标记并清理临时文件
                                if (!flagFile.exists()) {
                                    // This runs after insertAll, so the flag exists only when the
                                    // rows are stored.
                                    FileUtils2.createFile(flagFile)
                                    AppLogger.debug("LocalDict  创建flag文件  ${flagFile.exists()}")
                                }
                                FileUtils2.deletePath(zipPath)
                                // Deletes the decrypted zip and the extracted folder; the database
                                // keeps the data.
                                FileUtils2.deleteFile(File(destDir))

                                // 读入词汇索引集合 + 缓存词义
                                for (item in dictList) {
                                    // Words are stored as given. lookupExplains lowercases its
                                    // input, so it only finds words stored in lowercase, while
                                    // matchWord compares exact case.
                                    val word = item.word
                                    words.add(word)
                                    explainsCache[word] = item.explains
                                }
                            }
                        }
                    }
                }
            } else {
                // Removing the partial file lets the next init start clean; the word set stays
                // empty.
                FileUtils2.deletePath(eczipPath)
                AppLogger.debug("LocalDict  下载文件失败 $url --> $eczipPath")
            }
        }
    }

}
