/*
 * Stands in for the app's backend server (the API that config.ApiConfig's base URL points at), which
 * can't be had here. A small HTTP server on the loopback address: it answers the paths the client
 * calls, in the JSON shapes the client's model classes read ({"res":1,"code":0,"msg":..,"data":..};
 * failures {"res":0,"code":n,"msg":..,"message":..}). Media, products, codes and config come from
 * stubs/standin/api/data.json; accounts, purchases, points records, orders, devices, uploads and AI
 * subtitle tasks are state it keeps in memory while it runs (a new account starts as data.json's
 * newAccount says: points, AI minutes, charge records). Speech recognition hears only silence (an
 * empty text); it has no recognizer for speech. It takes no payments (orders stay
 * unpaid), gives no points and never reports Pro. The query's timestamp/sign parameters are accepted, not verified.
 * Media and subtitle URLs it hands out point at itself (generated WAV audio, SRT/VTT, PNG), and so do
 * the web pages data.json holds ("pages", named by path in the config and in media items).
 */
package standin.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.sin

/**
 * serve parses each request into a Req and route matches it: the exact "METHOD path" table first,
 * then the AI-task and upload-ticket patterns, then for GET or HEAD the file and page paths. All
 * handlers run under one lock, which guards the in-memory maps and the nextId counter numbering
 * accounts, orders, uploads and tasks. start loads data.json before listening; base, set by
 * listen, prefixes the URLs it builds. fail() answers keep HTTP 200 with the code in the JSON
 * body; only an unmatched path or method changes the HTTP status, to 404, or 405 when another
 * method has the path.
 */
class ApiServer : standin.LoopbackServer("standin-api") {
    private class Req(val method: String, val path: String, val query: Map<String, String>, val headers: Headers, val body: ByteArray) {
        val json: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
        }
        fun int(name: String, def: Int) = query[name]?.trim()?.toIntOrNull() ?: def
        val token get() = headers.getFirst("Authorization")?.removePrefix("Bearer")?.trim().orEmpty()
        /** The account a request speaks for: the LeanCloud user id when sent, else the bearer token. */
        val accountKey get() = if (token.isEmpty()) "" else headers.getFirst("LCuid")?.takeIf { it.isNotBlank() } ?: token
    }

    private class Resp(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

    private class Account(val key: String, val id: Long, var points: Int, var aiMinutes: Int) {
        val purchases = LinkedHashMap<String, Long>()          // media id -> purchase time (ms)
        val charges = ArrayList<JsonObject>()                   // PointsChargeRecord, newest first
        val consumes = ArrayList<JsonObject>()                  // PointsConsumeRecord, newest first
        val devices = LinkedHashMap<String, String>()           // device id -> name
        val redeemed = ArrayList<String>()                      // exchange codes used
        var saleCode: JsonObject? = null
        var saleCodeUntil = 0L
    }

    private class Order(val no: String, val owner: String, val kind: String, val productId: String, val name: String,
                        val price: Int, val payChannel: Int, val created: Long)

    private class Upload(val id: Long, val owner: String, val name: String, var bytes: ByteArray? = null, var md5: String? = null)

    private class Task(val id: Long, val owner: String, val title: String, val upload: Upload, val seconds: Int,
                       val lans: List<String>, val submitted: Long, val readyAt: Long, var obtained: Boolean = false)

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private var data = JsonObject()
    private var nextId = 1000L
    private val accounts = HashMap<String, Account>()
    private val orders = LinkedHashMap<String, Order>()
    private val uploads = LinkedHashMap<Long, Upload>()
    private val uploadTickets = HashMap<String, Upload>()
    private val tasks = LinkedHashMap<Long, Task>()
    private val issuedCodes = LinkedHashSet<String>()
    private val usedCodes = HashMap<String, String>()
    private val wavCache = HashMap<String, ByteArray>()

    /** Called with one line per request when set (main sets it to print). */
    var log: ((String) -> Unit)? = null

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns the base URL. */
    @JvmOverloads
    fun start(port: Int = 0, dataPath: String? = null): String {
        data = JsonParser.parseString(findData(dataPath).readText()).asJsonObject
        data.getAsJsonArray("exchangeCodes")?.forEach { issuedCodes.add(it.asString) }
        return listen(port)
    }

    /** Issues a new exchange code (besides those in data.json); /exchange takes it once. */
    fun issueCode(): String = synchronized(lock) {
        ("SI-" + UUID.randomUUID().toString().substring(0, 8).uppercase()).also { issuedCodes.add(it) }
    }

    private fun findData(path: String?): File {
        if (path != null) return File(path)
        var dir: File? = File("").absoluteFile
        while (dir != null) {
            File(dir, "stubs/standin/api/data.json").takeIf { it.isFile }?.let { return it }
            dir = dir.parentFile
        }
        error("stubs/standin/api/data.json not found from ${File("").absolutePath}; pass its path")
    }

    // ---------------------------------------------------------------- dispatch

    private val routes: Map<String, (Req) -> Resp> = mapOf(
        "GET /config" to ::config,
        "GET /home" to ::home,
        "GET /media" to { r -> media(r, r.query["id"]) },
        "GET /media/byEpisode" to { r -> media(r, findEpisode(r.query["id"])?.first?.str("id")) },
        "GET /media/episode" to ::episodes,
        "GET /media/list" to { r -> mediaList(r, false) },
        "GET /media/freeList" to { r -> mediaList(r, true) },
        "GET /media/isPurchased" to ::isPurchased,
        "POST /buy" to ::buy,
        "GET /account" to { r -> withAccount(r) { ok(accountInfo(it)) } },
        "POST /exchange" to ::exchange,
        "GET /points/productList" to { ok(data.getAsJsonArray("pointsProducts")) },
        "POST /points/pay" to ::pointsPay,
        "GET /points/qrCodePay" to { r -> qrPay(r, "points") },
        "POST /points/give" to ::givePoints,
        "GET /points/consumeRecord" to { r -> withAccount(r) { ok(slice(it.consumes, r)) } },
        "GET /points/chargeRecord" to { r -> withAccount(r) { ok(slice(it.charges, r)) } },
        "POST /vip/getVipConf" to ::vipProducts,
        "POST /vip/processSaleCode" to ::saleCode,
        "GET /vip/qrCodePay" to { r -> qrPay(r, "vip") },
        // for client calls not written yet (Pro status, Pro order): no client path names them today
        "GET /vip/user" to { r -> withAccount(r) { ok(obj("endTime" to 0)) } },
        "POST /vip/pay" to ::vipPay,
        "POST /pay/getOrderId" to ::orderId,
        "POST /pay/inAppPay" to ::inAppPay,
        "GET /pay/orderStatus" to ::orderStatus,
        "POST /course/pay" to ::coursePay,
        "POST /device/addDevice" to { r -> device(r, false) },
        "POST /device/veryDevice" to { r -> device(r, true) },
        "POST /subtitleGenTask/check" to ::aiCheck,
        "POST /subtitleGenTask" to ::aiCreate,
        "GET /subtitleGenTask" to { r -> aiList(r, false) },
        "GET /subtitleGenTask/getUnObtainSubtitle" to { r -> aiList(r, true) },
        "POST /file/signature" to ::fileSignature,
        "POST /file/audioToText" to ::audioToText,
        "GET /gettedsource" to ::tedSource,
        "GET /parse" to ::parseLink,
    )

    override fun serve(ex: HttpExchange) {
        val resp = try {
            val uri = ex.requestURI
            val query = (uri.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            }
            val req = Req(ex.requestMethod.uppercase(), uri.path.trimEnd('/').ifEmpty { "/" }, query, ex.requestHeaders, ex.requestBody.readBytes())
            route(req)
        } catch (e: Exception) {
            e.printStackTrace()
            fail("server error: $e", 500)
        }
        log?.invoke("${ex.requestMethod} ${ex.requestURI} -> ${resp.status}")
        resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", resp.type)
        if (ex.requestMethod.equals("HEAD", true)) {
            ex.responseHeaders.add("Content-Length", resp.bytes.size.toString())
            ex.sendResponseHeaders(resp.status, -1)
        } else {
            ex.sendResponseHeaders(resp.status, if (resp.bytes.isEmpty()) -1 else resp.bytes.size.toLong())
            if (resp.bytes.isNotEmpty()) ex.responseBody.write(resp.bytes)
        }
        ex.close()
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun route(r: Req): Resp {
        val p = r.path
        routes["${r.method} $p"]?.let { return synchronized(lock) { it(r) } }
        val read = r.method == "GET" || r.method == "HEAD"
        Regex("/subtitleGenTask/subtitlesDownloaded/(\\d+)").matchEntire(p)?.takeIf { r.method == "POST" }
            ?.let { return synchronized(lock) { aiDownloaded(r, it.groupValues[1].toLong()) } }
        Regex("/subtitleGenTask/(\\d+)").matchEntire(p)?.takeIf { r.method == "GET" }
            ?.let { return synchronized(lock) { aiDetail(r, it.groupValues[1].toLong()) } }
        Regex("/file/upload/([\\w-]+)").matchEntire(p)?.takeIf { r.method == "PUT" || r.method == "POST" }
            ?.let { return synchronized(lock) { fileUpload(r, it.groupValues[1]) } }
        if (read) synchronized(lock) { fileResp(r, p) }?.let { return it }
        val known = routes.keys.any { it.substringAfter(' ') == p }
        return if (known) fail("method ${r.method} not allowed here", 405).copy(405) else fail("no such path: $p", 404).copy(404)
    }

    private fun Resp.copy(status: Int) = Resp(status, type, bytes, headers)

    // ---------------------------------------------------------------- JSON helpers

    private fun tree(v: Any?): JsonElement = v as? JsonElement ?: gson.toJsonTree(v)
    private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { (k, v) -> if (v != null) add(k, tree(v)) } }
    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.int(k: String, def: Int = 0): Int = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: def
    private fun JsonObject.arr(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()

    private fun json(o: JsonObject, status: Int = 200) = Resp(status, "application/json;charset=utf-8", gson.toJson(o).toByteArray())
    private fun ok(data: Any?) = json(obj("res" to 1, "code" to 0, "msg" to "ok", "data" to data))
    private fun fail(msg: String, code: Int = 1) = json(obj("res" to 0, "code" to code, "msg" to msg, "message" to msg))

    private inline fun withAccount(r: Req, f: (Account) -> Resp): Resp = account(r)?.let(f) ?: fail("not signed in", 401)
    private fun account(r: Req): Account? = r.accountKey.takeIf { it.isNotEmpty() }?.let { key ->
        accounts.getOrPut(key) {
            val init = data.getAsJsonObject("newAccount") ?: JsonObject()
            Account(key, nextId++, init.int("points"), init.int("aiMinutes")).apply {
                init.getAsJsonArray("charges")?.forEach { charges.add(it.asJsonObject) }
            }
        }
    }

    private fun now() = System.currentTimeMillis()
    private fun time(ms: Long = now()): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(ms))
    private fun newNo(prefix: String) = prefix + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + (nextId++)

    /** One page of [list] from the query's from (item index; or page, 1-based) and size. */
    private fun slice(list: List<JsonElement>, r: Req): JsonArray {
        val size = r.int("size", 20).coerceIn(1, 200)
        val from = r.query["from"]?.toIntOrNull() ?: ((r.int("page", 1) - 1) * size)
        return JsonArray().apply { list.drop(from.coerceAtLeast(0)).take(size).forEach { add(it) } }
    }

    // ---------------------------------------------------------------- config, media

    /**
     * JallarixAppConfig: {"configs":{channel: settings as JSON text}} ("comm", "android"). A setting
     * whose value is a path ("/pages/...") names a page this server serves, and is sent as a full URL.
     */
    private fun appConfig() = JsonObject().apply {
        add("configs", JsonObject().apply {
            data.getAsJsonObject("config")?.entrySet()?.forEach { (k, v) ->
                val local = if (!v.isJsonObject) v else JsonObject().apply {
                    v.asJsonObject.entrySet().forEach { (n, x) -> add(n, if (x.isJsonPrimitive && x.asString.startsWith("/")) JsonPrimitive(base + x.asString) else x) }
                }
                addProperty(k, if (local.isJsonPrimitive) local.asString else gson.toJson(local))
            }
        })
    }

    private fun config(r: Req) = ok(appConfig())

    private fun mediaItems() = data.arr("media")
    private fun findMedia(id: String?) = mediaItems().firstOrNull { it.str("id") == id }
    private fun findEpisode(id: String?): Pair<JsonObject, JsonObject>? =
        mediaItems().firstNotNullOfOrNull { m -> m.arr("episodes").firstOrNull { it.str("id") == id }?.let { m to it } }
    private fun languageOk(m: JsonObject, lan: String?) =
        lan.isNullOrBlank() || m.getAsJsonArray("subtitleLans")?.any { it.asString == lan } == true
    private fun title(m: JsonObject) = m.getAsJsonObject("titles")?.let { it.str("en") ?: it.entrySet().firstOrNull()?.value?.asString } ?: m.str("id")

    private fun purchased(a: Account?, m: JsonObject): Boolean {
        val at = a?.purchases?.get(m.str("id")) ?: return false
        val days = m.int("buyExpire")
        return days <= 0 || now() < at + days * 86_400_000L
    }

    /** KannMediaInfo. */
    private fun mediaJson(m: JsonObject, a: Account?): JsonObject {
        val o = JsonObject()
        for (k in listOf("id", "type", "year", "rate", "baleCost", "buyExpire", "freeForVip", "trailerID", "titles", "descriptions",
            "subtitleLans", "roleNames", "unavailableLocales")) m.get(k)?.let { o.add(k, it.deepCopy()) }
        val id = m.str("id")
        // An external page shown instead of the player; a path is served from this server's base.
        m.str("otherlink")?.let { o.addProperty("otherlink", if (it.startsWith("/")) base + it else it) }
        o.addProperty("coverUrl", "$base/images/$id-cover.png")
        o.addProperty("posterUrl", "$base/images/$id-poster.png")
        val eps = m.arr("episodes")
        o.add("episodeIDs", JsonArray().apply { eps.forEach { add(it.str("id")) } })
        o.addProperty("episodeDuration", hms(eps.firstOrNull()?.int("seconds") ?: 0))
        o.addProperty("isPurchased", purchased(a, m))
        return o
    }

    private fun hms(s: Int) = "%02d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)

    /** MediaEpisode: its audio and subtitles are served by this server. */
    private fun episodeJson(m: JsonObject, e: JsonObject): JsonObject {
        val id = e.str("id")
        val subs = JsonObject()
        e.getAsJsonObject("lines")?.keySet()?.forEach { subs.addProperty(it, "$base/media-files/$id.$it.srt") }
        return obj("id" to id, "mediaUrl" to "$base/media-files/$id.wav", "lqMediaUrl" to "$base/media-files/$id.wav?q=lq",
            "audioUrl" to "$base/media-files/$id.wav", "subs" to subs, "skipRanges" to e.get("skipRanges"))
    }

    private fun home(r: Req): Resp {
        val a = account(r)
        val items = mediaItems().filter { languageOk(it, r.query["languages"]) }
        val groups = JsonArray()
        items.groupBy { it.str("type") }.forEach { (type, list) ->
            groups.add(obj("type" to type, "mediaInfoList" to JsonArray().apply { list.take(10).forEach { add(mediaJson(it, a)) } }))
        }
        val banners = JsonArray()
        data.arr("banners").forEach { b ->
            banners.add(b.deepCopy().apply { addProperty("coverUrl", "$base/images/banner-${b.str("mediaInfoId")}.png") })
        }
        // HomeInfo.appConfig is JSON text: the JallarixAppConfig shape, with each channel also at top level.
        val cfg = appConfig().apply { getAsJsonObject("configs").entrySet().forEach { (k, v) -> add(k, v) } }
        return ok(obj("bannerList" to banners, "mediaInfoIndexList" to groups, "appConfig" to gson.toJson(cfg)))
    }

    private fun media(r: Req, id: String?): Resp = findMedia(id)?.let { ok(mediaJson(it, account(r))) } ?: fail("media not found", 404)

    private fun episodes(r: Req): Resp {
        val list = JsonArray()
        r.query["ids"].orEmpty().split(",").map { it.trim() }.forEach { id -> findEpisode(id)?.let { list.add(episodeJson(it.first, it.second)) } }
        return ok(list)
    }

    private fun mediaList(r: Req, free: Boolean): Resp {
        val a = account(r)
        val type = r.query["type"]
        val all = mediaItems().filter {
            languageOk(it, r.query["languages"]) &&
                if (free) it.int("baleCost") == 0 else type.isNullOrBlank() || it.str("type").equals(type, true)
        }
        return ok(slice(all.map { mediaJson(it, a) }, r))
    }

    private fun isPurchased(r: Req): Resp = withAccount(r) { a ->
        findMedia(r.query["id"])?.let { ok(purchased(a, it)) } ?: fail("media not found", 404)
    }

    /** Buys a media item with points; the client's isVip flag is not taken: no account here is Pro. */
    private fun buy(r: Req): Resp = withAccount(r) { a ->
        val m = findMedia(r.json.str("mediaID")) ?: return fail("media not found", 404)
        val id = m.str("id")!!
        val cost = m.int("baleCost")
        if (purchased(a, m)) return ok(obj("mediaID" to id, "pointsBalance" to a.points, "pointsCost" to 0))
        if (a.points < cost) return fail("not enough points: $cost needed, ${a.points} held", 402)
        a.points -= cost
        a.purchases[id] = now()
        if (cost > 0) a.consumes.add(0, obj("time" to time(), "points" to cost, "remark" to "bought ${title(m)}"))
        ok(obj("mediaID" to id, "pointsBalance" to a.points, "pointsCost" to cost))
    }

    // ---------------------------------------------------------------- account, codes, points

    /** AccountInfo. Every Pro state is "never a member". */
    private fun accountInfo(a: Account): JsonObject {
        val noPro = obj("endTime" to 0, "vipEndTimestamp" to 0)
        return obj("id" to a.id, "username" to "user${a.id}", "nickname" to "user${a.id}", "enabled" to true, "aiQuestionTimes" to 0,
            "pointsBalance" to a.points, "aiSubtitleDuration" to a.aiMinutes,
            "zalberixVipState" to noPro, "chinleeVipState" to noPro, "tingleeVipState" to noPro, "JpnVipState" to noPro, "jpnVipState" to noPro)
    }

    /** Takes an exchange code this server issued, once; it grants no Pro and no points. */
    private fun exchange(r: Req): Resp = withAccount(r) { a ->
        val code = r.json.str("code")?.trim().orEmpty()
        when {
            code !in issuedCodes -> fail("invalid exchange code")
            usedCodes[code] != null -> fail("exchange code already used")
            else -> {
                usedCodes[code] = a.key
                a.redeemed.add(code)
                ok(accountInfo(a))
            }
        }
    }

    /** Points are bought, never given: a give call is refused. */
    private fun givePoints(r: Req): Resp = withAccount(r) { fail("points are not given", 403) }

    // ---------------------------------------------------------------- orders (created, never paid)

    private fun newOrder(a: Account, kind: String, product: JsonObject, payChannel: Int, price: Int = product.int("price")) =
        Order(newNo("SO"), a.key, kind, product.str("id") ?: "", product.str("name") ?: "", price, payChannel, now()).also { orders[it.no] = it }

    private fun product(kind: String, id: String?) =
        data.arr(if (kind == "points") "pointsProducts" else "vipProducts").firstOrNull { it.str("id") == id && it.get("isOpenBuy")?.asBoolean != false }

    private fun orderStr(o: Order) = "standin-unpaid-order=${o.no}"

    private fun pointsPay(r: Req): Resp = withAccount(r) { a ->
        val p = product("points", r.json.str("productId")) ?: return fail("no such product", 404)
        val o = newOrder(a, "points", p, r.json.int("payChannel"))
        ok(obj("orderNo" to o.no, "orderStr" to orderStr(o), "payChannel" to o.payChannel))
    }

    private fun saleCodeValid(a: Account) = a.saleCode != null && now() < a.saleCodeUntil

    private fun vipProducts(r: Req): Resp = withAccount(r) { a ->
        val list = JsonArray()
        data.arr("vipProducts").forEach { p -> list.add(p.deepCopy().apply { if (!saleCodeValid(a)) addProperty("promotionPrice", 0) }) }
        ok(list)
    }

    /** Binds a recommender's sale code from data.json; "null" or blank asks for the bound one. */
    private fun saleCode(r: Req): Resp = withAccount(r) { a ->
        val code = r.json.str("saleCode")?.trim().orEmpty()
        if (code.isEmpty() || code == "null") {
            return ok(a.saleCode?.takeIf { saleCodeValid(a) }?.let { obj("name" to it.str("name"), "expireDate" to a.saleCodeUntil / 1000) })
        }
        val sc = data.arr("saleCodes").firstOrNull { it.str("code").equals(code, true) } ?: return fail("sale code not found", 404)
        a.saleCode = sc
        a.saleCodeUntil = now() + sc.int("days", 30) * 86_400_000L
        ok(obj("name" to sc.str("name"), "expireDate" to a.saleCodeUntil / 1000))
    }

    /** The page the QR-code pay dialog shows: the order, unpaid. */
    private fun qrPay(r: Req, kind: String): Resp = withAccount(r) { a ->
        val p = product(kind, r.query["productId"]) ?: return fail("no such product", 404)
        val price = if (kind == "vip" && saleCodeValid(a) && p.int("promotionPrice") > 0) p.int("promotionPrice") else p.int("price")
        val o = newOrder(a, kind, p, r.int("payChannel", 0), price)
        val html = "<html><head><meta charset=\"utf-8\"></head><body style=\"font-family:sans-serif;padding:16px\">" +
            "<h3>Order ${o.no}</h3><p>${o.name}: ${"%.2f".format(o.price / 100.0)}</p>" +
            "<p>This stand-in server takes no payments; the order stays unpaid.</p></body></html>"
        Resp(200, "text/html;charset=utf-8", html.toByteArray())
    }

    private fun vipPay(r: Req): Resp = withAccount(r) { a ->
        val p = product("vip", r.json.str("productId")) ?: return fail("no such product", 404)
        val o = newOrder(a, "vip", p, r.json.int("payChannel"))
        ok(obj("orderStr" to orderStr(o), "payChannel" to o.payChannel))
    }

    private fun orderId(r: Req): Resp = withAccount(r) { a ->
        val p = product("vip", r.json.str("vipConfId")) ?: return fail("no such product", 404)
        ok(newOrder(a, "vip", p, 0).no)
    }

    /** Store purchase check: nothing can be verified here, so nothing is ever paid or restored. */
    private fun inAppPay(r: Req): Resp = withAccount(r) { a ->
        val code = r.json.str("orderCode").orEmpty()
        val o = orders[code]?.takeIf { it.owner == a.key }
        when {
            code == "restoreVip" -> fail("no purchase to restore", 404)
            o != null -> fail("purchase not verified; order ${o.no} stays unpaid", 402)
            else -> fail("unknown order", 404)
        }
    }

    private fun orderStatus(r: Req): Resp = withAccount(r) { a ->
        val o = orders[r.query["orderNo"]]?.takeIf { it.owner == a.key } ?: return fail("unknown order", 404)
        ok(obj("orderNo" to o.no, "kind" to o.kind, "productId" to o.productId, "name" to o.name, "price" to o.price,
            "payChannel" to o.payChannel, "createTime" to time(o.created), "paid" to false, "status" to "unpaid"))
    }

    private fun coursePay(r: Req): Resp = withAccount(r) { a ->
        val c = data.arr("courses").firstOrNull { it.str("id") == r.json.str("id") } ?: return fail("no such course", 404)
        val o = newOrder(a, "course", c, r.json.int("payChannel"))
        ok(obj("orderStr" to orderStr(o), "payChannel" to o.payChannel))
    }

    // ---------------------------------------------------------------- devices

    /** addDevice registers; veryDevice answers code 0 when this device may stay signed in. */
    private fun device(r: Req, verify: Boolean): Resp = withAccount(r) { a ->
        val id = r.json.str("deviceId")?.takeIf { it.isNotBlank() } ?: return fail("deviceId missing")
        val max = data.int("maxDevices", 3)
        if (id in a.devices || a.devices.size < max) {
            a.devices[id] = r.json.str("deviceName") ?: ""
            return ok(a.devices.size)
        }
        val msg = "device limit reached ($max devices)"
        if (verify) json(obj("res" to 1, "code" to 1, "msg" to msg, "message" to msg, "data" to a.devices.size)) else fail(msg, 403)
    }

    // ---------------------------------------------------------------- AI subtitles

    private val ai get() = data.getAsJsonObject("aiSubtitle") ?: JsonObject()
    private fun minutes(seconds: Int) = ceil(seconds.coerceAtLeast(1) / 60.0).toInt()
    private fun queued() = tasks.values.count { now() < it.readyAt }
    private fun waitMinutes(t: Task? = null): Int {
        val readyAt = t?.readyAt ?: (now() + ai.int("readySeconds", 5) * 1000L)
        return ceil((readyAt - now()).coerceAtLeast(0) / 60_000.0).toInt()
    }

    private fun aiCheck(r: Req): Resp = withAccount(r) { a ->
        val min = minutes(r.json.int("time"))
        ok(obj("queueNum" to queued(), "remainingTime" to waitMinutes().coerceAtLeast(1), "points" to min * ai.int("pointsPerMinute", 2),
            "pointsBalance" to a.points, "aiSubGerBalanceTime" to a.aiMinutes))
    }

    /** Accepts a task for an uploaded file: its length (WAV/MP4 header, else the request's time) sets the cost. */
    private fun aiCreate(r: Req): Resp = withAccount(r) { a ->
        val req = r.json
        val up = uploads[req.int("fileId").toLong()]?.takeIf { it.owner == a.key && it.bytes != null } ?: return fail("file not found", 404)
        val seconds = audioSeconds(up.bytes!!) ?: req.int("time")
        if (seconds <= 0) return fail("audio length unknown")
        val min = minutes(seconds)
        val cost = min * ai.int("pointsPerMinute", 2)
        when {
            a.aiMinutes >= min -> a.aiMinutes -= min
            a.points >= cost -> {
                a.points -= cost
                a.consumes.add(0, obj("time" to time(), "points" to cost, "remark" to "AI subtitles: ${req.str("title")} ($min min)"))
            }
            else -> return fail("balance not enough: $min minutes or $cost points needed", 402)
        }
        val lans = listOfNotNull(req.str("language")?.ifBlank { null } ?: "en",
            req.str("transLanguage")?.takeIf { req.get("isAutoTrans")?.asBoolean == true && it.isNotBlank() }).distinct()
        val t = Task(nextId++, a.key, req.str("title") ?: up.name, up, seconds, lans, now(), now() + ai.int("readySeconds", 5) * 1000L)
        tasks[t.id] = t
        ok(obj("queueNum" to queued(), "remainingTime" to waitMinutes(t), "title" to t.title, "id" to t.id))
    }

    /** AISubtitleTaskDetail; status 2 (generating) until ready, then 3 (done). */
    private fun taskJson(t: Task): JsonObject {
        val ready = now() >= t.readyAt
        val details = JsonArray()
        if (ready) t.lans.forEach { details.add(obj("lanCode" to it, "srtFile" to "$base/files/ai/${t.id}.$it.srt")) }
        return obj("id" to t.id, "status" to if (ready) 3 else 2, "taskType" to 0, "title" to t.title, "submitTime" to time(t.submitted),
            "completeTime" to if (ready) time(t.readyAt) else null, "fileName" to t.upload.name, "fileUrl" to "$base/files/${t.upload.id}",
            "queueNum" to if (ready) 0 else queued(), "remainingTime" to waitMinutes(t), "subtitleGenDetailList" to if (ready) details else null)
    }

    private fun aiList(r: Req, unobtained: Boolean): Resp = withAccount(r) { a ->
        // Unobtained: every task whose subtitles the client has not reported downloaded, in any state
        // (the client polls while the list holds any and downloads those that are done).
        var list = tasks.values.filter { it.owner == a.key && (!unobtained || !it.obtained) }.sortedBy { it.id }
        if (r.query["sort"]?.endsWith("desc", true) == true) list = list.reversed()
        val size = r.int("size", 20).coerceIn(1, 200)
        val from = r.int("from", 0).coerceAtLeast(0)
        ok(obj("page" to obj("dataCount" to list.size, "pageIndex" to from / size, "pageSize" to size, "pageTotal" to (list.size + size - 1) / size),
            "list" to slice(list.map { taskJson(it) }, r)))
    }

    private fun aiDetail(r: Req, id: Long): Resp = withAccount(r) { a ->
        tasks[id]?.takeIf { it.owner == a.key }?.let { ok(taskJson(it)) } ?: fail("task not found", 404)
    }

    private fun aiDownloaded(r: Req, id: Long): Resp = withAccount(r) { a ->
        val t = tasks[id]?.takeIf { it.owner == a.key && now() >= it.readyAt } ?: return fail("task not found or not ready", 404)
        t.obtained = true
        ok(null)
    }

    /** Seconds of a WAV (RIFF data size / byte rate) or MP4/M4A (mvhd duration / timescale); null otherwise. */
    private fun audioSeconds(b: ByteArray): Int? = runCatching {
        val le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
        if (b.size >= 12 && String(b, 0, 4) == "RIFF" && String(b, 8, 4) == "WAVE") {
            var i = 12
            var byteRate = 0
            while (i + 8 <= b.size) {
                val len = le.getInt(i + 4).toLong() and 0xffffffffL
                when (String(b, i, 4)) {
                    "fmt " -> byteRate = le.getInt(i + 16)
                    "data" -> return@runCatching if (byteRate > 0) ceil(minOf(len, b.size - i - 8L) / byteRate.toDouble()).toInt() else null
                }
                i += (8 + len + (len and 1)).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            }
            return@runCatching null
        }
        val be = ByteBuffer.wrap(b)
        val mvhd = "mvhd".toByteArray()
        val at = (4 until b.size - 36).firstOrNull { i -> (0..3).all { b[i + it] == mvhd[it] } } ?: return@runCatching null
        val (scale, duration) = if (b[at + 4].toInt() == 1) be.getInt(at + 24) to be.getLong(at + 28)
            else be.getInt(at + 16) to (be.getInt(at + 20).toLong() and 0xffffffffL)
        if (scale > 0) ceil(duration / scale.toDouble()).toInt() else null
    }.getOrNull()

    // ---------------------------------------------------------------- uploads

    /** FileSignatureInfo: a file this account already stored (same md5), or a one-time upload URL. */
    private fun fileSignature(r: Req): Resp = withAccount(r) { a ->
        val md5 = r.json.str("md5")?.lowercase()
        uploads.values.firstOrNull { md5 != null && it.owner == a.key && it.md5 == md5 }
            ?.let { return ok(obj("exists" to true, "fileAccess" to fileInfo(it))) }
        val up = Upload(nextId++, a.key, r.json.str("fileName") ?: "upload.bin")
        val ticket = UUID.randomUUID().toString()
        uploadTickets[ticket] = up
        ok(obj("exists" to false, "uploadUrl" to "$base/file/upload/$ticket", "uploadHeaders" to mapOf("Content-Type" to "application/octet-stream")))
    }

    private fun fileInfo(u: Upload) = obj("id" to u.id, "fileUrl" to "$base/files/${u.id}")

    /** PUT with the raw bytes, or POST multipart (the first file part); answers FileInfo. */
    private fun fileUpload(r: Req, ticket: String): Resp {
        val up = uploadTickets.remove(ticket) ?: return fail("unknown or used upload URL", 404)
        val type = r.headers.getFirst("Content-Type").orEmpty()
        val bytes = if (type.startsWith("multipart/", true)) firstPart(r.body, type.substringAfter("boundary=", "").trim('"')) else r.body
        up.bytes = bytes
        up.md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        uploads[up.id] = up
        return ok(fileInfo(up))
    }

    private fun firstPart(body: ByteArray, boundary: String): ByteArray {
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.contains("filename=") } ?: return body
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    // ---------------------------------------------------------------- speech

    /**
     * AudioToTextResponse for the recording in the form's "file" part: a PCM WAV with no sample
     * above 1% of full scale holds no speech, so the text heard is empty. This server has no speech
     * recognizer: a recording with sound in it is answered as not recognizable here.
     */
    private fun audioToText(r: Req): Resp {
        val form = formParts(r.body, r.headers.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"'))
        val audio = form["file"] ?: return fail("no audio file in the request", 400)
        val peak = wavPeak(audio) ?: return fail("unsupported audio format: ${form["audioFormat"]?.let { String(it) } ?: "?"}", 415)
        return if (peak < 0.01) ok(obj("text" to "")) else fail("speech recognition of voiced audio is not available on this server", 501)
    }

    /** The parts of a multipart/form-data body, by their field names. */
    private fun formParts(body: ByteArray, boundary: String): Map<String, ByteArray> {
        if (boundary.isEmpty()) return emptyMap()
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    /** The loudest sample of an 8- or 16-bit PCM WAV as a fraction of full scale; null for anything else. */
    private fun wavPeak(b: ByteArray): Double? {
        if (b.size < 12 || String(b, 0, 4) != "RIFF" || String(b, 8, 4) != "WAVE") return null
        val le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
        var bits = 0
        var i = 12
        while (i + 8 <= b.size) {
            val len = le.getInt(i + 4).toLong() and 0xffffffffL
            when (String(b, i, 4)) {
                "fmt " -> bits = if (le.getShort(i + 8).toInt() == 1) le.getShort(i + 22).toInt() else 0
                "data" -> {
                    val end = minOf(b.size.toLong(), i + 8 + len).toInt()
                    return when (bits) {
                        8 -> (i + 8 until end).maxOfOrNull { abs((b[it].toInt() and 0xff) - 128) / 128.0 } ?: 0.0
                        16 -> (i + 8 until end - 1 step 2).maxOfOrNull { abs(le.getShort(it).toInt()) / 32768.0 } ?: 0.0
                        else -> null
                    }
                }
            }
            i += (8 + len + (len and 1)).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
        return null
    }

    // ---------------------------------------------------------------- web video sources

    private fun webSource(r: Req, kind: String): Pair<JsonObject, JsonObject>? {
        fun norm(u: String?) = u.orEmpty().trim().substringBefore('?').substringBefore('#').trimEnd('/').lowercase()
        val url = norm(r.query["url"])
        return data.arr("webSources").firstOrNull { it.str("kind") == kind && norm(it.str("url")) == url }
            ?.let { s -> findEpisode(s.str("episode"))?.let { s to it.second } }
    }

    /** TedSource for an address listed in data.json; its player URL and WebVTT subtitles are served here. */
    private fun tedSource(r: Req): Resp {
        val (src, e) = webSource(r, "ted") ?: return fail("no source known for this address", 404)
        val m = findEpisode(e.str("id"))!!.first
        val id = e.str("id")
        val subs = JsonArray()
        e.getAsJsonObject("lines")?.keySet()?.forEach { lan ->
            subs.add(obj("code" to if (lan == "zh") "zh-cn" else lan, "name" to lan, "webvtt" to "$base/media-files/$id.$lan.vtt"))
        }
        return ok(obj("id" to id, "title" to title(m), "description" to m.getAsJsonObject("descriptions")?.str("en"),
            "languages" to obj(*(e.getAsJsonObject("lines")?.keySet() ?: emptySet()).map { it to it }.toTypedArray()),
            "playerUrl" to "$base/media-files/$id.wav", "thumb" to "$base/images/${m.str("id")}-cover.png", "subtitles" to subs,
            "canonical" to src.str("url"), "publishedAt" to src.str("publishedAt")))
    }

    /** BilibiliVideoResponse ({"code","data":{"type","link"}}) for an address listed in data.json. */
    private fun parseLink(r: Req): Resp {
        val found = webSource(r, "parse") ?: return json(obj("code" to 404, "msg" to "no source known for this address"))
        return json(obj("code" to 0, "data" to obj("type" to "wav", "link" to "$base/media-files/${found.second.str("id")}.wav")))
    }

    // ---------------------------------------------------------------- files: media, subtitles, uploads, images

    private fun fileResp(r: Req, p: String): Resp? {
        Regex("/media-files/([\\w-]+)\\.wav").matchEntire(p)?.let { mr ->
            val e = findEpisode(mr.groupValues[1])?.second ?: return null
            val bytes = wavCache.getOrPut(e.str("id")!!) { wav(e.int("seconds", 20), lineCount(e)) }
            return ranged(r, bytes, "audio/wav")
        }
        Regex("/media-files/([\\w-]+)\\.([\\w-]+)\\.(srt|vtt)").matchEntire(p)?.let { mr ->
            val e = findEpisode(mr.groupValues[1])?.second ?: return null
            val lines = e.getAsJsonObject("lines")?.getAsJsonArray(mr.groupValues[2])?.map { it.asString } ?: return null
            val vtt = mr.groupValues[3] == "vtt"
            return text(cues(e.int("seconds", 20), lines, vtt), if (vtt) "text/vtt" else "application/x-subrip")
        }
        Regex("/files/ai/(\\d+)\\.([\\w-]+)\\.srt").matchEntire(p)?.let { mr ->
            val t = tasks[mr.groupValues[1].toLong()]?.takeIf { now() >= it.readyAt && mr.groupValues[2] in it.lans } ?: return null
            val step = ai.int("lineSeconds", 4).coerceAtLeast(1)
            val lines = (0 until (t.seconds + step - 1) / step).map { "[${mr.groupValues[2]}] line ${it + 1}" }
            return text(cues(t.seconds, lines, false, step * 1000L), "application/x-subrip")
        }
        Regex("/files/(\\d+)").matchEntire(p)?.let { mr ->
            return uploads[mr.groupValues[1].toLong()]?.bytes?.let { ranged(r, it, "application/octet-stream") }
        }
        // The web pages data.json holds (the community, discussion and AI explanation pages, media pages).
        data.getAsJsonObject("pages")?.get(p)?.takeIf { it.isJsonPrimitive }?.let { return text(it.asString, "text/html") }
        Regex("/images/([\\w-]+)\\.png").matchEntire(p)?.let { mr ->
            val name = mr.groupValues[1]
            val (w, h) = if (name.endsWith("poster")) 240 to 360 else 320 to 180
            return Resp(200, "image/png", png(w, h, (name.hashCode() and 0x7f7f7f) or 0x404040))
        }
        return null
    }

    private fun lineCount(e: JsonObject) = e.getAsJsonObject("lines")?.entrySet()?.firstOrNull()?.value?.asJsonArray?.size() ?: 1

    private fun text(s: String, type: String) = Resp(200, "$type;charset=utf-8", s.toByteArray())

    /** Whole body, or one "bytes=a-b" range (206) for players and resumable downloads. */
    private fun ranged(r: Req, bytes: ByteArray, type: String): Resp {
        val m = Regex("bytes=(\\d*)-(\\d*)").matchEntire(r.headers.getFirst("Range").orEmpty().trim())
            ?: return Resp(200, type, bytes, mapOf("Accept-Ranges" to "bytes"))
        val (a, b) = m.destructured
        val start = if (a.isEmpty()) (bytes.size - (b.toIntOrNull() ?: 0)).coerceAtLeast(0) else a.toInt()
        val end = if (a.isEmpty() || b.isEmpty()) bytes.size - 1 else minOf(b.toInt(), bytes.size - 1)
        if (start >= bytes.size || start > end) return Resp(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${bytes.size}"))
        return Resp(206, type, bytes.copyOfRange(start, end + 1), mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $start-$end/${bytes.size}"))
    }

    /** SRT or WebVTT: [lines] one per [slot] ms (default: spread evenly), the last one ending by [seconds]. */
    private fun cues(seconds: Int, lines: List<String>, vtt: Boolean, slot: Long = seconds * 1000L / lines.size.coerceAtLeast(1)): String {
        fun ts(ms: Long) = "%02d:%02d:%02d%s%03d".format(ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, if (vtt) "." else ",", ms % 1000)
        val sb = StringBuilder(if (vtt) "WEBVTT\n\n" else "")
        lines.forEachIndexed { i, line ->
            val from = i * slot
            val to = minOf(from + slot, seconds * 1000L) - 200
            if (!vtt) sb.append(i + 1).append('\n') // WebVTT cues without identifiers, as the app's parser reads them
            sb.append(ts(from)).append(" --> ").append(ts(to)).append('\n').append(line).append("\n\n")
        }
        return sb.toString()
    }

    /** 8 kHz 8-bit mono PCM WAV: a short tone at the start of each subtitle line, silence between. */
    private fun wav(seconds: Int, lines: Int): ByteArray {
        val rate = 8000
        val n = rate * seconds
        val slot = n / lines.coerceAtLeast(1)
        val out = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + n).put("WAVE".toByteArray()).put("fmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        for (i in 0 until n) {
            val tone = if (slot > 0 && i % slot < rate / 4) 40 * sin(2 * PI * 440 * i / rate) else 0.0
            out.put((128 + tone).toInt().toByte())
        }
        return out.array()
    }

    /** A solid-colour RGB PNG, written by hand (no image libraries needed). */
    private fun png(w: Int, h: Int, rgb: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        val row = ByteArray(1 + w * 3)                                  // filter byte 0, then R G B per pixel
        for (x in 0 until w) for (c in 0..2) row[1 + 3 * x + c] = (rgb shr (16 - 8 * c)).toByte()
        DeflaterOutputStream(raw).use { z -> repeat(h) { z.write(row) } }
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val td = type.toByteArray() + body
            d.writeInt(body.size); d.write(td); d.writeInt(CRC32().apply { update(td) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", raw.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    companion object {
        /** Starts the server and blocks: args [port [path/to/data.json]]; prints the base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer()
            server.log = { println(it) }
            val url = server.start(args.getOrNull(0)?.toIntOrNull() ?: 0, args.getOrNull(1))
            println("standin.api.ApiServer listening on $url")
            val done = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop(); done.countDown() })
            done.await()
        }
    }
}
