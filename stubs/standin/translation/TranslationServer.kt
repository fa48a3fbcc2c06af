/*
 * Stands in for the online word-lookup services the app calls and that can't be had here: the iciba
 * English-Chinese dictionary (IcibaEnZhTranslator, GET /api/dictionary.php?w=&type=json), the Jisho
 * Japanese-English word search (JishoJaEnTranslator, GET /api/v1/search/words?keyword=), the Youdao
 * text translation API (translate.Translator, GET /api?q=&from=&to=) and Youdao's word pronunciation
 * (WordDialog, GET /dictvoice?type=&audio=). A small HTTP server on the loopback address; the app is
 * pointed at it with the system property zalberix.translation.baseUrl (NetTranslatorConfig).
 * It looks words up in a small table it holds (a few entries to start with; putEnglish/putJapanese
 * add more) and answers in each service's JSON shape; a word it doesn't hold gets the service's
 * "nothing found" answer. The pronunciation is a short generated WAV tone for a word it holds.
 */
package standin.translation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URLDecoder
import java.util.Collections
import kotlin.math.PI
import kotlin.math.sin

class TranslationServer : standin.LoopbackServer("standin-translation") {

    /** An English word: phonetics and one list of Chinese meanings per part of speech. */
    class EnglishEntry(val word: String, val usPhonetic: String, val ukPhonetic: String, val parts: List<Pair<String, List<String>>>)

    /** A Japanese word: its reading and English senses. */
    class JapaneseEntry(val word: String, val reading: String, val senses: List<List<String>>)

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val english = HashMap<String, EnglishEntry>()
    private val japanese = HashMap<String, JapaneseEntry>()

    /** The path and query of every request served, oldest first. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    init {
        putEnglish(EnglishEntry("serendipity", "ˌserənˈdɪpəti", "ˌserənˈdɪpəti", listOf("n." to listOf("意外发现珍奇事物的本领", "机缘巧合"))))
        putEnglish(EnglishEntry("ephemeral", "ɪˈfemərəl", "ɪˈfemərəl", listOf("adj." to listOf("短暂的", "瞬息的"), "n." to listOf("短生植物"))))
        putEnglish(EnglishEntry("whistle", "ˈwɪsl", "ˈwɪsl", listOf("n." to listOf("口哨", "汽笛"), "v." to listOf("吹口哨"))))
        putEnglish(EnglishEntry("lantern", "ˈlæntərn", "ˈlæntən", listOf("n." to listOf("灯笼", "提灯"))))
        putJapanese(JapaneseEntry("猫", "ねこ", listOf(listOf("cat"))))
        putJapanese(JapaneseEntry("食べる", "たべる", listOf(listOf("to eat"), listOf("to live on"))))
    }

    @Synchronized
    fun putEnglish(entry: EnglishEntry) {
        english[entry.word.lowercase()] = entry
    }

    @Synchronized
    fun putJapanese(entry: JapaneseEntry) {
        japanese[entry.word] = entry
    }

    /** Starts serving on 127.0.0.1 (port 0 = any free port); returns the base URL. */
    fun start(port: Int = 0): String = listen(port)

    override fun serve(ex: HttpExchange) = ex.use { handle(it) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        requests.add(path + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val query = parseQuery(ex.requestURI.rawQuery)
        when (path) {
            "/api/dictionary.php" -> json(ex, iciba(query["w"].orEmpty()))
            "/api/v1/search/words" -> json(ex, jisho(query["keyword"].orEmpty()))
            "/api" -> json(ex, youdao(query["q"].orEmpty(), query["from"] ?: "auto", query["to"] ?: "zh-CHS"))
            "/dictvoice" -> voice(ex, query["audio"].orEmpty(), query["type"]?.toIntOrNull() ?: 0)
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    @Synchronized
    private fun iciba(word: String): Map<String, Any> {
        val e = english[word.lowercase()] ?: return mapOf("word_name" to word)
        val parts = e.parts.map { (part, means) -> mapOf("part" to part, "means" to means) }
        return mapOf("word_name" to e.word, "symbols" to listOf(mapOf("ph_en" to e.ukPhonetic, "ph_am" to e.usPhonetic, "parts" to parts)))
    }

    @Synchronized
    private fun jisho(keyword: String): Map<String, Any> {
        val data = japanese.values.filter { it.word == keyword || it.reading == keyword }.map { e ->
            mapOf(
                "slug" to e.word,
                "japanese" to listOf(mapOf("word" to e.word, "reading" to e.reading)),
                "senses" to e.senses.map { mapOf("english_definitions" to it, "parts_of_speech" to emptyList<String>()) }
            )
        }
        return mapOf("meta" to mapOf("status" to 200), "data" to data)
    }

    /** Youdao's answer: errorCode "0" with basic explanations for an English word it holds, else errorCode "302". */
    @Synchronized
    private fun youdao(q: String, from: String, to: String): Map<String, Any> {
        val e = english[q.trim().lowercase()]
        if (e == null || (from != "auto" && from != "en") || !to.startsWith("zh")) {
            return mapOf("errorCode" to "302", "query" to q)
        }
        val explains = e.parts.map { (part, means) -> "$part " + means.joinToString("；") }
        return mapOf(
            "errorCode" to "0",
            "query" to q,
            "translation" to listOf(e.parts.first().second.first()),
            "basic" to mapOf("us-phonetic" to e.usPhonetic, "uk-phonetic" to e.ukPhonetic, "explains" to explains),
            "l" to "en2zh-CHS"
        )
    }

    private fun voice(ex: HttpExchange, word: String, type: Int) {
        val known = synchronized(this) { english.containsKey(word.lowercase()) }
        if (!known) {
            send(ex, 404, "text/plain", "no voice".toByteArray())
            return
        }
        send(ex, 200, "audio/wav", tone(if (type == 0) 440.0 else 520.0, 0.3))
    }

    /** A mono 16-bit 8 kHz WAV of a sine tone. */
    private fun tone(freq: Double, seconds: Double): ByteArray {
        val rate = 8000
        val n = (rate * seconds).toInt()
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        fun le32(v: Int) = d.writeInt(Integer.reverseBytes(v))
        fun le16(v: Int) = d.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        d.writeBytes("RIFF"); le32(36 + n * 2); d.writeBytes("WAVE")
        d.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
        d.writeBytes("data"); le32(n * 2)
        for (i in 0 until n) le16((sin(2 * PI * freq * i / rate) * 8000).toInt())
        return out.toByteArray()
    }

    private fun json(ex: HttpExchange, body: Any) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }
}
