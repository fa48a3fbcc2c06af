// Stands in for the LeanCloud backend (REST API 1.1 as cn.leancloud:storage-core 8.2.19 calls it):
// a loopback HTTP server holding users, sessions, objects and files in memory.
package standin.leancloud

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

/**
 * The SDK is pointed here with `cn.leancloud.core.LeanCloud.initialize(appId, appKey, baseUrl)`
 * (appId longer than 8 characters). With [appKey] set, requests must carry a valid X-LC-Sign
 * (md5(timestamp + appKey),timestamp); with [appId] set, X-LC-Id must match.
 * Test hooks: [smsCode], [mails], [objects]; over HTTP `GET /__admin/sms?mobilePhoneNumber=…`
 * and `GET /__admin/mails`. Mail links (`/verify/email/{t}`, `/reset/password/{t}?password=…`)
 * act like the ones a user would click.
 */
class LeanCloudServer(private val appId: String? = null, private val appKey: String? = null) {
    class LcError(val status: Int, val code: Int, msg: String) : Exception(msg)
    data class Mail(val type: String, val email: String, val link: String)
    private class Req(val method: String, val path: List<String>, val query: Map<String, String>,
                      val body: JsonObject, val uid: String?, val master: Boolean)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val isoFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    private var http: HttpServer? = null
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "leancloud-standin").apply { isDaemon = true } }
    var baseUrl = ""; private set

    private val classes = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val passwords = HashMap<String, String>()        // user id -> password
    private val sessions = HashMap<String, String>()         // session token -> user id
    private val smsCodes = HashMap<String, String>()         // phone -> last code sent
    private val linkTokens = HashMap<String, Pair<String, String>>() // mail token -> (type, user id)
    private val uploadTokens = HashMap<String, String>()     // upload token -> _File id
    private val blobs = HashMap<String, Pair<String, ByteArray>>()   // file key -> (mime, bytes)
    val mails: MutableList<Mail> = java.util.Collections.synchronizedList(ArrayList())
    /** Called with method, path with query, and body of every request (for tracing in tests). */
    @Volatile var onRequest: ((String, String, String) -> Unit)? = null

    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.executor = pool
        s.createContext("/") { ex -> ex.use { serve(it) } }
        s.start()
        http = s
        baseUrl = "http://127.0.0.1:${s.address.port}"
        return baseUrl
    }

    fun stop() { http?.stop(0); http = null; pool.shutdown() }

    /** The last SMS code "sent" to [phone], or null. */
    @Synchronized fun smsCode(phone: String): String? = smsCodes[phone]

    /** Copies of the stored objects of [className] (`_User`, `_File`, `NewWords`, …). */
    @Synchronized fun objects(className: String): List<JsonObject> = table(className).values.map { it.deepCopy() }

    // ---- HTTP ----

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = parseQuery(ex.requestURI.rawQuery)
        val bytes = ex.requestBody.readBytes()
        onRequest?.invoke(ex.requestMethod, ex.requestURI.toString(), if (path.startsWith("/upload/")) "<${bytes.size} bytes>" else String(bytes, Charsets.UTF_8))
        try {
            when {
                path.startsWith("/1.1/") -> {
                    checkSign(ex)
                    val body = if (bytes.isEmpty()) JsonObject() else JsonParser.parseString(String(bytes, Charsets.UTF_8))
                        .let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
                    val token = ex.requestHeaders.getFirst("X-LC-Session") ?: query["session_token"]
                    // With appKey unset, any X-LC-Sign ending in ",master" gives master rights
                    // with no key check, unlike LeanCloud, which checks that signature against the
                    // master key. With appKey set, checkSign turns down the usual
                    // "sign,timestamp,master" form, so that form of master call is refused there.
                    val master = ex.requestHeaders.getFirst("X-LC-Sign")?.endsWith(",master") == true
                    val segs = path.removePrefix("/1.1/").split('/').filter { it.isNotEmpty() }.map { decode(it) }
                    val (status, out) = synchronized(this) {
                        api(Req(ex.requestMethod.uppercase(), segs, query, body, token?.let { sessions[it] }, master), token)
                    }
                    reply(ex, status, gson.toJson(out).toByteArray(), "application/json; charset=utf-8")
                }
                path.startsWith("/upload/") && ex.requestMethod in setOf("PUT", "POST") -> synchronized(this) {
                    val key = decode(path.removePrefix("/upload/"))
                    if (table("_File").values.none { it.str("key") == key }) throw LcError(404, 404, "Unknown upload.")
                    blobs[key] = (ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream") to bytes
                    reply(ex, 200, ByteArray(0), "text/plain")
                }
                path.startsWith("/files/") -> {
                    val blob = synchronized(this) { blobs[decode(path.removePrefix("/files/"))] } ?: throw LcError(404, 404, "Not found.")
                    reply(ex, 200, if (ex.requestMethod == "HEAD") ByteArray(0) else blob.second, blob.first)
                }
                path.startsWith("/verify/email/") || path.startsWith("/reset/password/") -> synchronized(this) {
                    val (type, uid) = linkTokens.remove(path.substringAfterLast('/')) ?: throw LcError(404, 404, "Link expired.")
                    val user = table("_User")[uid] ?: throw LcError(404, 211, "Could not find user.")
                    if (type == "verifyEmail") user.addProperty("emailVerified", true)
                    else setPassword(uid, query["password"] ?: throw LcError(400, 201, "Password is missing or empty."))
                    touch(user)
                    reply(ex, 200, "$type done".toByteArray(), "text/plain")
                }
                path == "/__admin/sms" -> {
                    val phone = query["mobilePhoneNumber"] ?: ""
                    val code = smsCode(phone) ?: throw LcError(404, 404, "No code sent to $phone.")
                    reply(ex, 200, gson.toJson(mapOf("mobilePhoneNumber" to phone, "code" to code)).toByteArray(), "application/json")
                }
                path == "/__admin/mails" -> reply(ex, 200, gson.toJson(synchronized(mails) { mails.toList() }).toByteArray(), "application/json")
                else -> throw LcError(404, 404, "Not found: $path")
            }
        } catch (e: Exception) {
            val err = e as? LcError ?: LcError(400, 107, "Malformed request: ${e.message}")
            reply(ex, err.status, gson.toJson(mapOf("code" to err.code, "error" to err.message)).toByteArray(), "application/json")
        }
    }

    private fun reply(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun checkSign(ex: HttpExchange) {
        if (appId != null && ex.requestHeaders.getFirst("X-LC-Id") != appId) throw LcError(401, 401, "Unauthorized.")
        // With no appKey, the signature is not checked at all, whereas LeanCloud refuses a request
        // that carries neither a valid X-LC-Sign nor an X-LC-Key. X-LC-Key is never read here, so
        // a request that uses it in place of X-LC-Sign is refused once appKey is set, though
        // LeanCloud accepts it.
        if (appKey == null) return
        val parts = (ex.requestHeaders.getFirst("X-LC-Sign") ?: "").split(',')
        if (parts.size < 2 || parts.getOrNull(2) == "master" || md5(parts[1] + appKey) != parts[0].lowercase())
            throw LcError(401, 401, "Unauthorized.")
    }

    // ---- REST API ----

    private fun api(r: Req, token: String?): Pair<Int, JsonElement> {
        val p = r.path
        val m = r.method
        fun route(a: String, b: String? = null) = p.size == (if (b == null) 1 else 2) && p[0] == a && (b == null || p[1] == b)
        return when {
            route("date") -> 200 to dateJson(now())
            p.size == 2 && p[0] == "classes" && m == "GET" -> 200 to query(p[1], r)
            p.size == 2 && p[0] == "classes" && p[1] == "_User" && m == "POST" -> signUp(r)
            p.size == 2 && p[0] == "classes" && m == "POST" -> create(p[1], r)
            p.size == 3 && p[0] == "classes" -> byId(p[1], p[2], r)
            route("users") && m == "GET" -> 200 to query("_User", r)
            route("users") && m == "POST" -> signUp(r)
            route("users", "me") -> {
                val uid = r.uid ?: throw LcError(400, 211, "Could not find user.")
                200 to userOut(table("_User")[uid]!!, uid)
            }
            p.size == 3 && p[0] == "users" && p[2] == "refreshSessionToken" -> {
                if (r.uid != p[1] && !r.master) throw LcError(403, 206, "The user cannot be altered by a client without the session.")
                val user = table("_User")[p[1]] ?: throw LcError(404, 211, "Could not find user.")
                sessions.values.removeIf { it == p[1] }
                200 to userOut(user, p[1])
            }
            p.size == 3 && p[0] == "users" && p[2] == "updatePassword" -> {
                if (r.uid != p[1]) throw LcError(403, 206, "The user cannot be altered by a client without the session.")
                if (passwords[p[1]] != r.body.str("old_password")) throw LcError(400, 210, "The username and password mismatch.")
                setPassword(p[1], r.body.str("new_password") ?: throw LcError(400, 201, "Password is missing or empty."))
                200 to userOut(table("_User")[p[1]]!!, p[1])
            }
            p.size == 2 && p[0] == "users" -> byId("_User", p[1], r)
            p.size == 2 && p[0] == "files" -> byId("_File", p[1], r)
            route("login") -> login(r)
            route("usersByMobilePhone") -> phoneSignUpOrLogin(r)
            route("requestSmsCode") -> { sendSms(r.body.str("mobilePhoneNumber")); 200 to JsonObject() }
            route("requestLoginSmsCode") || route("requestMobilePhoneVerify") -> {
                val phone = r.body.str("mobilePhoneNumber")
                findUser("mobilePhoneNumber", phone) ?: throw LcError(400, 213, "Could not find user with the mobile phone number.")
                sendSms(phone); 200 to JsonObject()
            }
            p.size == 2 && p[0] == "verifySmsCode" -> {
                takeSms(r.body.str("mobilePhoneNumber"), p[1]); 200 to JsonObject()
            }
            p.size == 2 && p[0] == "verifyMobilePhone" -> {
                val phone = smsCodes.entries.firstOrNull { it.value == p[1] }?.key ?: throw LcError(400, 603, "Invalid SMS code.")
                takeSms(phone, p[1])
                findUser("mobilePhoneNumber", phone)?.let { it.addProperty("mobilePhoneVerified", true); touch(it) }
                200 to JsonObject()
            }
            route("requestPasswordReset") -> { mail("passwordReset", r.body.str("email"), "/reset/password/"); 200 to JsonObject() }
            route("requestEmailVerify") -> { mail("verifyEmail", r.body.str("email"), "/verify/email/"); 200 to JsonObject() }
            route("fileTokens") -> fileToken(r)
            route("fileCallback") -> {
                val fid = uploadTokens.remove(r.body.str("token") ?: "")
                if (fid != null && r.body.get("result")?.asBoolean == false) table("_File").remove(fid)?.let { blobs.remove(it.str("key")) }
                200 to JsonObject()
            }
            route("batch") -> 200 to JsonArray().apply { batch(r, token).forEach { add(it.second) } }
            route("batch", "save") -> 200 to JsonObject().apply {
                batch(r, token).forEach { (id, res) -> res.asJsonObject.get("success")?.let { add(id, it) } ?: throw errorOf(res) }
            }
            else -> throw LcError(404, 404, "Unknown API: $m /1.1/${p.joinToString("/")}")
        }
    }

    /** Runs `{"requests":[{method, path, body, params}]}`; pairs each request's objectId with its result. */
    private fun batch(r: Req, token: String?): List<Pair<String, JsonElement>> =
        (r.body.get("requests") as? JsonArray ?: JsonArray()).map { it.asJsonObject }.map { q ->
            val segs = q.str("path")!!.removePrefix("/").removePrefix("1.1/").split('/').filter { it.isNotEmpty() }
            val params = (q.get("params") as? JsonObject)?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
            val body = q.get("body") as? JsonObject ?: JsonObject()
            val id = segs.getOrNull(2) ?: ""
            try {
                val res = api(Req(q.str("method")!!.uppercase(), segs, params, body, r.uid, r.master), token).second
                (if (id.isEmpty()) (res as? JsonObject)?.str("objectId") ?: "" else id) to JsonObject().apply { add("success", res) }
            } catch (e: LcError) {
                id to JsonObject().apply { add("error", JsonObject().apply { addProperty("code", e.code); addProperty("error", e.message) }) }
            }
        }

    private fun errorOf(res: JsonElement): LcError {
        val e = res.asJsonObject.getAsJsonObject("error")
        return LcError(400, e.get("code").asInt, e.str("error") ?: "")
    }

    // ---- objects ----

    private fun table(cls: String) = classes.getOrPut(cls) { LinkedHashMap() }

    private fun create(cls: String, r: Req): Pair<Int, JsonElement> {
        val o = JsonObject()
        applyOps(o, r.body)
        val id = newId()
        o.addProperty("objectId", id)
        o.addProperty("createdAt", now()); o.addProperty("updatedAt", o.str("createdAt"))
        table(cls)[id] = o
        return 201 to if (r.query["fetchWhenSave"] == "true") out(cls, o, r.uid)
        else JsonObject().apply { addProperty("objectId", id); addProperty("createdAt", o.str("createdAt")) }
    }

    private fun byId(cls: String, id: String, r: Req): Pair<Int, JsonElement> {
        val o = table(cls)[id]?.takeIf { r.master || canRead(it, r.uid) } ?: throw LcError(404, 101, "Object not found.")
        if (r.method == "GET") return 200 to out(cls, o, r.uid)
        if (!r.master && !canWrite(cls, o, r.uid)) {
            if (cls == "_User") throw LcError(403, 206, "The user cannot be altered by a client without the session.")
            throw LcError(403, 1, "Forbidden writing by object's ACL.")
        }
        r.query["where"]?.let { if (!matches(o, JsonParser.parseString(it).asJsonObject)) throw LcError(400, 305, "No effect on updating/deleting a document.") }
        return when (r.method) {
            "PUT" -> {
                if (cls == "_User") checkUnique(r.body, id)
                r.body.str("password")?.let { setPassword(id, it) }
                if (cls == "_User" && r.body.has("email") && r.body.str("email") != o.str("email")) o.addProperty("emailVerified", false)
                applyOps(o, r.body)
                touch(o)
                200 to if (r.query["fetchWhenSave"] == "true") out(cls, o, r.uid)
                else JsonObject().apply { addProperty("objectId", id); addProperty("updatedAt", o.str("updatedAt")) }
            }
            "DELETE" -> {
                table(cls).remove(id)
                if (cls == "_User") { passwords.remove(id); sessions.values.removeIf { it == id } }
                if (cls == "_File") blobs.remove(o.str("key"))
                200 to JsonObject()
            }
            else -> throw LcError(405, 1, "Method not allowed.")
        }
    }

    private fun query(cls: String, r: Req): JsonObject {
        val where = r.query["where"]?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        var rows = table(cls).values.filter { (r.master || canRead(it, r.uid)) && matches(it, where) }
        r.query["order"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.reversed()?.forEach { k ->
            val key = k.removePrefix("-")
            val cmp = Comparator<JsonObject> { a, b -> compare(norm(a.get(key)), norm(b.get(key))) }
            rows = rows.sortedWith(if (k.startsWith("-")) cmp.reversed() else cmp)
        }
        val total = rows.size
        val skip = r.query["skip"]?.toIntOrNull() ?: 0
        val limit = (r.query["limit"]?.toIntOrNull() ?: 100).coerceAtMost(1000)
        // The include parameter is never read, so Pointer fields come back as bare pointers,
        // unlike LeanCloud, which expands the included pointers into full objects.
        val keys = r.query["keys"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
        val results = JsonArray()
        if (limit != 0) rows.drop(skip).let { if (limit > 0) it.take(limit) else it }.forEach { o ->
            val e = out(cls, o, r.uid)
            if (keys != null) e.keySet().toList().forEach { k -> if (k !in keys && k !in setOf("objectId", "createdAt", "updatedAt")) e.remove(k) }
            results.add(e)
        }
        return JsonObject().apply {
            add("results", results)
            if (r.query["count"] == "1" || r.query["count"] == "true") addProperty("count", total)
        }
    }

    private fun out(cls: String, o: JsonObject, uid: String?): JsonObject = if (cls == "_User") userOut(o, uid) else o.deepCopy()

    private fun userOut(u: JsonObject, viewer: String?): JsonObject = u.deepCopy().apply {
        val id = u.str("objectId")!!
        if (viewer == id) addProperty("sessionToken", sessions.entries.firstOrNull { it.value == id }?.key ?: newSession(id))
    }

    private fun aclAllows(o: JsonObject, uid: String?, op: String): Boolean? {
        val acl = o.get("ACL") as? JsonObject ?: return null
        fun grant(k: String) = (acl.get(k) as? JsonObject)?.get(op)?.let { it.isJsonPrimitive && it.asBoolean } == true
        // Only the "*" entry and the caller's own user id are consulted. Role entries such as
        // "role:name" grant nothing here, unlike LeanCloud, which applies them to members of the
        // role.
        return grant("*") || (uid != null && grant(uid))
    }

    private fun canRead(o: JsonObject, uid: String?) = aclAllows(o, uid, "read") ?: true
    private fun canWrite(cls: String, o: JsonObject, uid: String?) =
        (cls == "_User" && uid == o.str("objectId")) || (aclAllows(o, uid, "write") ?: (cls != "_User"))

    private fun applyOps(o: JsonObject, body: JsonObject) {
        for ((k, v) in body.entrySet()) {
            if (k in setOf("objectId", "createdAt", "updatedAt", "className", "password", "sessionToken") || k.startsWith("__")) continue
            applyOp(o, k, v)
        }
    }

    private fun applyOp(o: JsonObject, k: String, v: JsonElement) {
        val op = (v as? JsonObject)?.get("__op")?.asString
        when (op) {
            null -> o.add(k, v.deepCopy())
            "Delete" -> o.remove(k)
            "Increment", "Decrement" -> {
                val amount = (v as JsonObject).get("amount")?.asDouble ?: 1.0
                val n = (o.get(k)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0) + if (op == "Increment") amount else -amount
                o.add(k, if (n == Math.floor(n) && Math.abs(n) < 1e15) JsonPrimitive(n.toLong()) else JsonPrimitive(n))
            }
            "Add", "AddUnique", "Remove" -> {
                val arr = (o.get(k) as? JsonArray)?.deepCopy() ?: JsonArray()
                val items = (v as JsonObject).getAsJsonArray("objects") ?: JsonArray()
                when (op) {
                    "Add" -> arr.addAll(items)
                    "AddUnique" -> items.forEach { if (!arr.contains(it)) arr.add(it) }
                    else -> items.forEach { while (arr.remove(it)) Unit }
                }
                o.add(k, arr)
            }
            "Batch" -> (v as JsonObject).getAsJsonArray("ops")?.forEach { applyOp(o, k, it) }
            "AddRelation", "RemoveRelation" -> if (!o.has(k)) o.add(k, JsonObject().apply {
                addProperty("__type", "Relation")
                add("className", (v as JsonObject).getAsJsonArray("objects")?.firstOrNull()?.asJsonObject?.get("className") ?: JsonNull.INSTANCE)
            })
            else -> o.add(k, v.deepCopy())
        }
    }

    // ---- where ----

    private fun matches(o: JsonObject, where: JsonObject): Boolean = where.entrySet().all { (k, cond) ->
        when (k) {
            "\$or" -> cond.asJsonArray.any { matches(o, it.asJsonObject) }
            "\$and" -> cond.asJsonArray.all { matches(o, it.asJsonObject) }
            "\$nor" -> cond.asJsonArray.none { matches(o, it.asJsonObject) }
            else -> fieldMatches(o.get(k), cond)
        }
    }

    private fun fieldMatches(value: JsonElement?, cond: JsonElement): Boolean {
        val ops = (cond as? JsonObject)?.takeIf { c -> c.size() > 0 && c.keySet().all { it.startsWith("$") } }
            ?: return equalsValue(value, cond)
        val v = norm(value)
        // Operators outside this list fail with code 102. These include $inQuery, $notInQuery,
        // $select and $nearSphere, which LeanCloud accepts.
        return ops.entrySet().all { (op, arg) ->
            when (op) {
                "\$ne" -> !equalsValue(value, arg)
                "\$lt" -> v != null && compare(v, norm(arg)) < 0
                "\$lte" -> v != null && compare(v, norm(arg)) <= 0
                "\$gt" -> v != null && compare(v, norm(arg)) > 0
                "\$gte" -> v != null && compare(v, norm(arg)) >= 0
                "\$in" -> arg.asJsonArray.any { equalsValue(value, it) }
                "\$nin" -> arg.asJsonArray.none { equalsValue(value, it) }
                "\$all" -> arg.asJsonArray.all { a -> (value as? JsonArray)?.any { norm(it) == norm(a) } == true }
                "\$exists" -> (value != null && !value.isJsonNull) == arg.asBoolean
                "\$size" -> (value as? JsonArray)?.size() == arg.asInt
                "\$regex" -> v is String && Regex(arg.asString, if (ops.get("\$options")?.asString?.contains('i') == true)
                    setOf(RegexOption.IGNORE_CASE) else emptySet()).containsMatchIn(v)
                "\$options" -> true
                else -> throw LcError(400, 102, "Unsupported query operator $op.")
            }
        }
    }

    private fun equalsValue(value: JsonElement?, target: JsonElement): Boolean {
        val t = norm(target)
        if (value is JsonArray && target !is JsonArray) return value.any { norm(it) == t }
        return norm(value) == t
    }

    /** Comparable form: Date → iso string, Pointer/File → objectId, numbers → Double. */
    private fun norm(e: JsonElement?): Any? = when {
        e == null || e.isJsonNull -> null
        e is JsonObject && e.str("__type") == "Date" -> e.str("iso")
        e is JsonObject && e.has("objectId") -> e.str("objectId")
        e is JsonObject && e.str("__type") == "_File" -> e.str("id")
        e.isJsonPrimitive && e.asJsonPrimitive.isNumber -> e.asDouble
        e.isJsonPrimitive && e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }

    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        a is Double && b is Double -> a.compareTo(b)
        a is Boolean && b is Boolean -> a.compareTo(b)
        else -> a.toString().compareTo(b.toString())
    }

    // ---- users ----

    private fun findUser(field: String, value: String?): JsonObject? =
        value?.takeIf { it.isNotBlank() }?.let { v -> table("_User").values.firstOrNull { it.str(field) == v } }

    private fun checkUnique(b: JsonObject, self: String?) {
        fun taken(f: String) = b.str(f)?.let { v -> findUser(f, v)?.takeIf { it.str("objectId") != self } } != null
        if (taken("username")) throw LcError(400, 202, "Username has already been taken.")
        b.str("email")?.let { if (it.isNotBlank() && !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(it)) throw LcError(400, 125, "The email address was invalid.") }
        if (taken("email")) throw LcError(400, 203, "This email address has already been taken.")
        if (taken("mobilePhoneNumber")) throw LcError(400, 214, "Mobile phone number has already been taken.")
    }

    private fun signUp(r: Req): Pair<Int, JsonElement> {
        val b = r.body
        if (b.str("username").isNullOrBlank()) throw LcError(400, 200, "Username is missing or empty.")
        val pw = b.str("password")?.takeIf { it.isNotEmpty() } ?: throw LcError(400, 201, "Password is missing or empty.")
        checkUnique(b, null)
        val (_, res) = create("_User", r)
        val id = (res as JsonObject).str("objectId")!!
        val user = table("_User")[id]!!
        user.addProperty("emailVerified", false)
        user.addProperty("mobilePhoneVerified", false)
        passwords[id] = pw
        user.str("email")?.takeIf { it.isNotBlank() }?.let { mail("verifyEmail", it, "/verify/email/") }
        return 201 to userOut(user, id)
    }

    private fun login(r: Req): Pair<Int, JsonElement> {
        val b = r.body
        val user = findUser("username", b.str("username")) ?: findUser("email", b.str("email"))
            ?: findUser("mobilePhoneNumber", b.str("mobilePhoneNumber"))
        val code = b.str("smsCode")
        val pw = b.str("password")
        if (code == null && pw.isNullOrEmpty()) throw LcError(400, 201, "Password is missing or empty.")
        if (user == null) throw LcError(400, 211, "Could not find user.")
        val id = user.str("objectId")!!
        if (code != null) takeSms(user.str("mobilePhoneNumber"), code)
        else if (passwords[id] != pw) throw LcError(400, 210, "The username and password mismatch.")
        return 200 to userOut(user, id)
    }

    private fun phoneSignUpOrLogin(r: Req): Pair<Int, JsonElement> {
        val phone = r.body.str("mobilePhoneNumber")?.takeIf { it.isNotBlank() } ?: throw LcError(400, 127, "Invalid mobile phone number.")
        takeSms(phone, r.body.str("smsCode"))
        findUser("mobilePhoneNumber", phone)?.let { u ->
            u.addProperty("mobilePhoneVerified", true); touch(u)
            return 200 to userOut(u, u.str("objectId"))
        }
        val body = r.body.deepCopy().apply { remove("smsCode"); if (!has("username")) addProperty("username", phone) }
        checkUnique(body, null)
        val (_, res) = create("_User", Req("POST", r.path, emptyMap(), body, null, false))
        val id = (res as JsonObject).str("objectId")!!
        val user = table("_User")[id]!!
        user.addProperty("emailVerified", false)
        user.addProperty("mobilePhoneVerified", true)
        r.body.str("password")?.let { passwords[id] = it }
        return 201 to userOut(user, id)
    }

    private fun setPassword(uid: String, pw: String) {
        passwords[uid] = pw
        sessions.values.removeIf { it == uid }   // a new password ends the old sessions
    }

    private fun newSession(uid: String) = hex(16).also { sessions[it] = uid }

    private fun sendSms(phone: String?) {
        if (phone.isNullOrBlank()) throw LcError(400, 127, "Invalid mobile phone number.")
        // No message leaves the process, unlike LeanCloud, which texts the code to the phone. The
        // six-digit code is only kept in smsCodes, where smsCode() and /__admin/sms can read it; a
        // new request overwrites the earlier code.
        smsCodes[phone] = (100000 + random.nextInt(900000)).toString()
    }

    private fun takeSms(phone: String?, code: String?) {
        if (phone == null || code.isNullOrBlank() || smsCodes[phone] != code) throw LcError(400, 603, "Invalid SMS code.")
        smsCodes.remove(phone)
    }

    private fun mail(type: String, email: String?, linkPath: String) {
        val user = findUser("email", email) ?: throw LcError(400, 205, "Could not find user with the email.")
        val t = hex(16)
        linkTokens[t] = type to user.str("objectId")!!
        // No email is sent, unlike LeanCloud, which mails the link to the user. The link is only
        // appended to mails, and opening it through serve has the effect a click would have.
        mails.add(Mail(type, email!!, "$baseUrl$linkPath$t"))
    }

    // ---- files ----

    private fun fileToken(r: Req): Pair<Int, JsonElement> {
        val name = r.body.str("name") ?: "file"
        val key = hex(16) + (name.substringAfterLast('.', "").takeIf { it.isNotEmpty() && it.length < 10 }?.let { ".$it" } ?: "")
        val o = JsonObject()
        applyOps(o, r.body)
        val id = newId()
        // The file's bytes are held in memory by this server, and upload_url points back at it.
        // LeanCloud instead hands out the upload URL of its storage provider, while "s3" and
        // "standin" here are fixed strings whatever the request asks for.
        val url = "$baseUrl/files/$key"
        o.addProperty("name", name); o.addProperty("key", key); o.addProperty("url", url)
        o.addProperty("bucket", "standin"); o.addProperty("provider", "s3")
        o.addProperty("objectId", id); o.addProperty("createdAt", now()); o.addProperty("updatedAt", o.str("createdAt"))
        table("_File")[id] = o
        val token = hex(16)
        uploadTokens[token] = id
        return 200 to JsonObject().apply {
            addProperty("objectId", id); addProperty("createdAt", o.str("createdAt"))
            addProperty("token", token); addProperty("upload_url", "$baseUrl/upload/$key")
            addProperty("provider", "s3"); addProperty("bucket", "standin"); addProperty("key", key); addProperty("url", url)
        }
    }

    // ---- helpers ----

    private fun touch(o: JsonObject) = o.addProperty("updatedAt", now())
    private fun now(): String = isoFormat.format(Instant.now())
    private fun dateJson(iso: String) = JsonObject().apply { addProperty("__type", "Date"); addProperty("iso", iso) }
    private fun newId() = hex(12)
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
    private fun parseQuery(raw: String?): Map<String, String> = raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    } ?: emptyMap()
    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val server = LeanCloudServer()
            println(server.start(args.firstOrNull()?.toIntOrNull() ?: 0))
            Thread.currentThread().join()
        }
    }
}
