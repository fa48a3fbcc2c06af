/*
 * Stands in for the two netdisk services the app signs in to and browses, which can't be had here:
 * Baidu's OAuth (openapi.baidu.com) and xpan file API (pan.baidu.com) with its download links, and
 * Aliyun Drive's open API (openapi.alipan.com: OAuth, drive info, file list, download URLs) with the
 * page its OAuth redirect lands on (the app's auth host, /alipan_auth). A small HTTP server on the
 * loopback address that lists, describes and serves the files of a folder on this machine that it
 * is given (the Baidu disk and the Aliyun backup drive; an optional second folder is the Aliyun
 * resource drive). Sign-in grants the one account it has: the authorize pages redirect at once with
 * a one-time code; codes, access and refresh tokens and their expiry are state it keeps. Download
 * links are signed and expire as the services' do (Baidu dlink 8 hours, Aliyun 15 minutes). The
 * answers follow the JSON shapes of the services' documented APIs, as the app's models read them.
 */
package standin.netdisk

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.io.RandomAccessFile
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CountDownLatch
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Answers the app's Baidu and Aliyun sign-in, listing and download calls from folders on this
 * machine over loopback. serve parses each exchange into a Req. route hands it, holding one lock,
 * to a handler that reads the folders and the shared code and token maps. serve then writes the
 * Resp, streaming file bodies and byte ranges.
 */
class NetdiskServer @JvmOverloads constructor(
    /** The Baidu disk's root, also the Aliyun backup drive. */
    val root: File,
    /** The Aliyun resource drive; without it the account has only the backup drive. */
    val resourceRoot: File? = null,
) : standin.LoopbackServer("standin-netdisk") {
    private class Resp(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap(),
                       val file: File? = null, val range: LongRange? = null)

    private class Code(val service: String, val clientId: String, val redirectUri: String, val expiresAt: Long)
    private class Grant(val service: String, val expiresAt: Long)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private val secret = UUID.randomUUID().toString().toByteArray()
    private val codes = HashMap<String, Code>()
    private val accessTokens = HashMap<String, Grant>()
    private val refreshTokens = HashMap<String, Grant>()

    /** The clock the server judges codes, tokens and links by; a test may move it. */
    var clock: () -> Long = System::currentTimeMillis

    /** Called with one line per request when set (main sets it to print). */
    var log: ((String) -> Unit)? = null

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns the base URL. */
    @JvmOverloads
    fun start(port: Int = 0): String {
        require(root.isDirectory) { "not a folder: $root" }
        return listen(port)
    }

    // ---------------------------------------------------------------- dispatch

    private class Req(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>,
                      val body: ByteArray) {
        val json: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
        }
        fun str(name: String): String? = query[name] ?: json.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        val bearer get() = headers["authorization"]?.removePrefix("Bearer")?.trim().orEmpty()
    }

    override fun serve(ex: HttpExchange) {
        val resp = try {
            val uri = ex.requestURI
            val query = (uri.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            route(Req(ex.requestMethod.uppercase(), uri.path, query, headers, ex.requestBody.readBytes()))
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, obj("error" to "server_error", "error_description" to e.toString()))
        }
        log?.invoke("${ex.requestMethod} ${ex.requestURI} -> ${resp.status}")
        resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", resp.type)
        val length = resp.range?.let { it.last - it.first + 1 } ?: resp.file?.length() ?: resp.bytes.size.toLong()
        if (ex.requestMethod.equals("HEAD", true)) {
            ex.responseHeaders.add("Content-Length", length.toString())
            ex.sendResponseHeaders(resp.status, -1)
        } else if (resp.file != null) {
            ex.sendResponseHeaders(resp.status, if (length == 0L) -1 else length)
            RandomAccessFile(resp.file, "r").use { f ->
                f.seek(resp.range?.first ?: 0L)
                val buf = ByteArray(64 * 1024)
                var left = length
                try {
                    while (left > 0) {
                        val n = f.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                        if (n <= 0) break
                        ex.responseBody.write(buf, 0, n)
                        left -= n
                    }
                } catch (e: java.io.IOException) {
                    // the client went away (a paused download, a player seeking)
                }
            }
        } else {
            ex.sendResponseHeaders(resp.status, if (resp.bytes.isEmpty()) -1 else resp.bytes.size.toLong())
            if (resp.bytes.isNotEmpty()) ex.responseBody.write(resp.bytes)
        }
        ex.close()
    }

    private fun route(r: Req): Resp {
        val read = r.method == "GET" || r.method == "HEAD"
        synchronized(lock) {
            when {
                // Baidu OAuth (openapi.baidu.com)
                read && r.path == "/oauth/2.0/authorize" -> return authorize(r, "baidu")
                read && r.path == "/oauth/2.0/token" -> return baiduToken(r)
                // Baidu xpan (pan.baidu.com)
                read && r.path == "/rest/2.0/xpan/nas" && r.query["method"] == "uinfo" -> return baiduUserInfo(r)
                read && r.path == "/rest/2.0/xpan/file" && r.query["method"] == "list" -> return baiduList(r)
                read && r.path == "/rest/2.0/xpan/multimedia" && r.query["method"] == "filemetas" -> return baiduFileMetas(r)
                // Aliyun Drive open API (openapi.alipan.com)
                read && r.path == "/oauth/authorize" -> return authorize(r, "aliyun")
                r.method == "POST" && r.path == "/oauth/access_token" -> return aliyunToken(r)
                r.method == "POST" && r.path == "/adrive/v1.0/user/getDriveInfo" -> return aliyunDriveInfo(r)
                r.method == "POST" && r.path == "/v1.0/user/getVipInfo" -> return aliyunVipInfo(r)
                r.method == "POST" && r.path == "/adrive/v1.0/openFile/list" -> return aliyunList(r)
                r.method == "POST" && r.path == "/adrive/v1.0/openFile/getDownloadUrl" -> return aliyunDownloadUrl(r)
                // the page the Aliyun OAuth redirect lands on
                read && r.path == "/alipan_auth" -> return html("<html><body><p>" +
                        (if (r.query["code"].isNullOrBlank()) "No authorization code." else "Signed in; returning to the app.") +
                        "</p></body></html>")
            }
        }
        if (read) {
            Regex("/file/(\\d+)").matchEntire(r.path)?.let { return synchronized(lock) { baiduDownload(r, it.groupValues[1].toLong()) } }
            Regex("/alipan-files/([\\w-]+)/([0-9a-f]+)").matchEntire(r.path)
                ?.let { return synchronized(lock) { aliyunDownload(r, it.groupValues[1], it.groupValues[2]) } }
        }
        return json(404, obj("error" to "not_found", "error_description" to "no such path: ${r.method} ${r.path}"))
    }

    // ---------------------------------------------------------------- sign-in, both services

    /** The one account is signed in already: the authorize page redirects with a code at once. */
    private fun authorize(r: Req, service: String): Resp {
        // Any non-blank client_id is accepted and redirect_uri is not checked against a registered
        // app. The real Baidu and Aliyun authorize endpoints reject an unknown client id.
        val clientId = r.query["client_id"].orEmpty()
        val redirect = r.query["redirect_uri"].orEmpty()
        if (r.query["response_type"] != "code" || clientId.isBlank() || redirect.isBlank()) {
            return json(400, obj("error" to "invalid_request", "error_description" to "response_type=code, client_id and redirect_uri are needed"))
        }
        val code = token()
        codes[code] = Code(service, clientId, redirect, clock() + 10 * 60_000L)
        val state = r.query["state"]?.let { "&state=" + encode(it) }.orEmpty()
        val location = redirect + (if (redirect.contains('?')) "&" else "?") + "code=" + code + state
        return Resp(302, "text/html;charset=utf-8", ByteArray(0), mapOf("Location" to location))
    }

    /**
     * Takes a one-time code issued for [service]; null when unknown, used or expired. The client id is
     * not compared: the app's key and client id are placeholders that differ.
     */
    private fun takeCode(code: String?, service: String): Code? {
        val c = codes.remove(code ?: return null) ?: return null
        return c.takeIf { it.service == service && clock() < it.expiresAt }
    }

    private fun grant(service: String, lifetimeSeconds: Long): Pair<String, String> {
        val access = token()
        val refresh = token()
        accessTokens[access] = Grant(service, clock() + lifetimeSeconds * 1000)
        refreshTokens[refresh] = Grant(service, clock() + 10L * 365 * 86_400_000)
        return access to refresh
    }

    /** 0 valid, 1 expired, 2 unknown. */
    private fun check(access: String?, service: String): Int {
        val g = accessTokens[access ?: return 2]?.takeIf { it.service == service } ?: return 2
        return if (clock() < g.expiresAt) 0 else 1
    }

    // ---------------------------------------------------------------- Baidu

    private fun baiduToken(r: Req): Resp {
        // No client_id or client_secret is read for either grant type. Baidu's token endpoint
        // requires both and rejects wrong ones.
        when (r.query["grant_type"]) {
            "authorization_code" -> {
                val c = takeCode(r.query["code"], "baidu")
                if (c == null || c.redirectUri != r.query["redirect_uri"]) {
                    return json(400, obj("error" to "invalid_grant", "error_description" to "Invalid authorization code: ${r.query["code"]}"))
                }
            }
            "refresh_token" -> {
                val g = refreshTokens.remove(r.query["refresh_token"].orEmpty())
                if (g == null || g.service != "baidu" || clock() >= g.expiresAt) {
                    return json(400, obj("error" to "expired_token", "error_description" to "refresh token has been used or is unknown"))
                }
            }
            else -> return json(400, obj("error" to "unsupported_grant_type", "error_description" to "${r.query["grant_type"]}"))
        }
        val (access, refresh) = grant("baidu", BAIDU_TOKEN_SECONDS)
        return json(200, obj("expires_in" to BAIDU_TOKEN_SECONDS, "refresh_token" to refresh, "access_token" to access,
            "session_secret" to "", "session_key" to "", "scope" to "basic netdisk"))
    }

    /** errno -6 for an unknown token and 111 for an expired one, as the xpan API answers. */
    private fun baiduAuthError(r: Req): Resp? = when (check(r.query["access_token"], "baidu")) {
        0 -> null
        1 -> json(200, obj("errno" to 111, "errmsg" to "access token expired", "request_id" to requestId()))
        else -> json(200, obj("errno" to -6, "errmsg" to "invalid access token", "request_id" to requestId()))
    }

    private fun baiduUserInfo(r: Req): Resp {
        baiduAuthError(r)?.let { return it }
        // The user info is fixed: one name, no avatar, vip_type 0 and the constant uk, whatever
        // the token.
        return json(200, obj("errno" to 0, "errmsg" to "succ", "baidu_name" to ACCOUNT_NAME, "netdisk_name" to ACCOUNT_NAME,
            "avatar_url" to "", "vip_type" to 0, "uk" to UK, "request_id" to requestId()))
    }

    private fun baiduList(r: Req): Resp {
        baiduAuthError(r)?.let { return it }
        val dir = resolve(root, r.query["dir"] ?: "/")?.takeIf { it.isDirectory }
            ?: return json(200, obj("errno" to -9, "errmsg" to "file does not exist", "request_id" to requestId()))
        // The xpan list parameters order, desc and folder are ignored. Entries always come folders
        // first, then by name. On Baidu, order and desc choose sorting by name, time or size, and
        // folder=1 lists only folders.
        val start = r.query["start"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = r.query["limit"]?.toIntOrNull()?.coerceIn(1, 10_000) ?: 1000
        val list = JsonArray()
        children(dir).drop(start).take(limit).forEach { list.add(baiduEntry(it, false)) }
        return json(200, obj("errno" to 0, "guid_info" to "", "list" to list, "request_id" to requestId(), "guid" to 0))
    }

    private fun baiduFileMetas(r: Req): Resp {
        baiduAuthError(r)?.let { return it }
        val ids = runCatching { JsonParser.parseString(r.query["fsids"].orEmpty()).asJsonArray.map { it.asLong } }.getOrNull()
            ?: return json(200, obj("errno" to 2, "errmsg" to "param error: fsids", "request_id" to requestId()))
        val list = JsonArray()
        ids.mapNotNull { findFile(root) { f -> fsId(f) == it } }
            .forEach { list.add(baiduEntry(it, r.query["dlink"] == "1")) }
        return json(200, obj("errmsg" to "succ", "errno" to 0, "list" to list, "names" to JsonObject(), "request_id" to requestId()))
    }

    private fun baiduEntry(f: File, withDlink: Boolean): JsonObject {
        val secs = f.lastModified() / 1000
        val o = obj("fs_id" to fsId(f), "path" to diskPath(root, f), "server_filename" to f.name, "filename" to f.name,
            "size" to (if (f.isDirectory) 0L else f.length()), "isdir" to (if (f.isDirectory) 1 else 0),
            "category" to baiduCategory(f), "md5" to (if (f.isDirectory) "" else hash("md5:" + diskPath(root, f) + f.length() + secs, 16)),
            "server_mtime" to secs, "server_ctime" to secs, "local_mtime" to secs, "local_ctime" to secs,
            "dir_empty" to (if (f.isDirectory && children(f).isEmpty()) 1 else 0))
        if (withDlink && f.isFile) {
            val expires = clock() / 1000 + BAIDU_DLINK_SECONDS
            val id = fsId(f)
            o.addProperty("dlink", "$base/file/$id?fid=$UK-250528-$id&expires=$expires&sign=${sign("baidu/$id/$expires")}&rt=pr")
        }
        return o
    }

    /** A dlink: signed, good for 8 hours, and only with a valid access token, as Baidu's are. */
    private fun baiduDownload(r: Req, id: Long): Resp {
        val expires = r.query["expires"]?.toLongOrNull() ?: 0
        if (r.query["sign"] != sign("baidu/$id/$expires")) return json(403, obj("error_code" to 31064, "error_msg" to "invalid sign"))
        if (clock() / 1000 >= expires) return json(403, obj("error_code" to 31360, "error_msg" to "url expired"))
        // The User-Agent header is not checked here. Baidu's dlink downloads require the
        // pan.baidu.com User-Agent.
        if (check(r.query["access_token"], "baidu") != 0) return json(403, obj("error_code" to -6, "error_msg" to "invalid access token"))
        val f = findFile(root) { fsId(it) == id }?.takeIf { it.isFile } ?: return json(404, obj("error_code" to 31066, "error_msg" to "file does not exist"))
        return ranged(r, f)
    }

    // ---------------------------------------------------------------- Aliyun Drive

    private fun aliyunError(status: Int, code: String, message: String) = json(status, obj("code" to code, "message" to message))

    private fun aliyunToken(r: Req): Resp {
        // Neither client_id nor client_secret is read. The Aliyun open API token endpoint requires
        // the app's client_id together with its secret (or a PKCE verifier).
        when (r.str("grant_type")) {
            "authorization_code" -> takeCode(r.str("code"), "aliyun")
                ?: return aliyunError(400, "InvalidCode", "code is invalid or has been used")
            "refresh_token" -> {
                val g = refreshTokens.remove(r.str("refresh_token").orEmpty())
                if (g == null || g.service != "aliyun" || clock() >= g.expiresAt) {
                    return aliyunError(400, "RefreshTokenExpired", "refresh token is expired or has been used")
                }
            }
            else -> return aliyunError(400, "InvalidParameter.GrantType", "grant_type is invalid")
        }
        val (access, refresh) = grant("aliyun", ALIYUN_TOKEN_SECONDS)
        return json(200, obj("token_type" to "Bearer", "access_token" to access, "refresh_token" to refresh, "expires_in" to ALIYUN_TOKEN_SECONDS))
    }

    private fun aliyunAuthError(r: Req): Resp? = when (check(r.bearer, "aliyun")) {
        0 -> null
        1 -> aliyunError(401, "AccessTokenExpired", "AccessToken is expired")
        else -> aliyunError(401, "AccessTokenInvalid", "AccessToken is invalid")
    }

    private fun drives(): Map<String, File> = LinkedHashMap<String, File>().apply {
        put(BACKUP_DRIVE, root)
        resourceRoot?.let { put(RESOURCE_DRIVE, it) }
    }

    private fun aliyunDriveInfo(r: Req): Resp {
        aliyunAuthError(r)?.let { return it }
        return json(200, obj("user_id" to UK.toString(), "name" to ACCOUNT_NAME, "avatar" to "", "nick_name" to ACCOUNT_NAME,
            "user_name" to ACCOUNT_NAME, "default_drive_id" to BACKUP_DRIVE, "backup_drive_id" to BACKUP_DRIVE,
            "resource_drive_id" to (if (resourceRoot != null) RESOURCE_DRIVE else null)))
    }

    private fun aliyunVipInfo(r: Req): Resp {
        aliyunAuthError(r)?.let { return it }
        // The VIP answer is fixed as a member with no level or expiry for every valid token.
        return json(200, obj("identity" to "member", "level" to "", "expire" to 0))
    }

    private fun aliyunFolder(driveRoot: File, parentId: String): File? =
        if (parentId == "root") driveRoot else findFile(driveRoot) { it.isDirectory && fileId(driveRoot, it) == parentId }

    private fun aliyunList(r: Req): Resp {
        aliyunAuthError(r)?.let { return it }
        val driveId = r.str("drive_id").orEmpty()
        val driveRoot = drives()[driveId] ?: return aliyunError(404, "NotFound.Drive", "drive $driveId not found")
        val parentId = r.str("parent_file_id").orEmpty()
        val dir = aliyunFolder(driveRoot, parentId) ?: return aliyunError(404, "NotFound.File", "file $parentId not found")
        val marker = r.str("marker").orEmpty()
        val start = if (marker.isBlank()) 0 else marker.toIntOrNull() ?: return aliyunError(400, "InvalidParameter.Marker", "marker is invalid")
        // The list filters and sort options of the open API (order_by, order_direction, category,
        // type) are ignored. Any folder's children come back folders first, by name.
        val limit = r.json.get("limit")?.asInt?.coerceIn(1, 100) ?: 50
        val all = children(dir)
        val items = JsonArray()
        all.drop(start).take(limit).forEach { f ->
            val ext = f.extension.lowercase()
            val stamp = Instant.ofEpochMilli(f.lastModified()).toString()
            items.add(obj("drive_id" to driveId, "file_id" to fileId(driveRoot, f), "parent_file_id" to parentId, "name" to f.name,
                "type" to (if (f.isDirectory) "folder" else "file"), "category" to (if (f.isDirectory) null else aliyunCategory(ext)),
                "file_extension" to (if (f.isDirectory) null else ext), "size" to (if (f.isDirectory) null else f.length()),
                "created_at" to stamp, "updated_at" to stamp))
        }
        val next = if (start + limit < all.size) (start + limit).toString() else ""
        return json(200, obj("items" to items, "next_marker" to next))
    }

    /** A signed link good for 15 minutes (the API's default expire_sec of 900). */
    private fun aliyunDownloadUrl(r: Req): Resp {
        aliyunAuthError(r)?.let { return it }
        val driveId = r.str("drive_id").orEmpty()
        val driveRoot = drives()[driveId] ?: return aliyunError(404, "NotFound.Drive", "drive $driveId not found")
        val id = r.str("file_id").orEmpty()
        val f = findFile(driveRoot) { fileId(driveRoot, it) == id } ?: return aliyunError(404, "NotFound.File", "file $id not found")
        if (f.isDirectory) return aliyunError(400, "InvalidParameter.FileId", "file $id is a folder")
        val seconds = r.json.get("expire_sec")?.asLong?.coerceIn(60, 14_400) ?: ALIYUN_LINK_SECONDS
        val expires = clock() + seconds * 1000
        val url = "$base/alipan-files/$driveId/$id?x-oss-expires=$expires&x-oss-signature=${sign("aliyun/$driveId/$id/$expires")}"
        return json(200, obj("url" to url, "expiration" to Instant.ofEpochMilli(expires).toString(), "method" to "GET", "size" to f.length()))
    }

    private fun aliyunDownload(r: Req, driveId: String, id: String): Resp {
        val expires = r.query["x-oss-expires"]?.toLongOrNull() ?: 0
        val denied = { msg: String -> Resp(403, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>$msg</Message></Error>".toByteArray()) }
        if (r.query["x-oss-signature"] != sign("aliyun/$driveId/$id/$expires")) return denied("The request signature does not match.")
        if (clock() >= expires) return denied("Request has expired.")
        val driveRoot = drives()[driveId] ?: return denied("No such drive.")
        val f = findFile(driveRoot) { it.isFile && fileId(driveRoot, it) == id } ?: return denied("The specified key does not exist.")
        return ranged(r, f)
    }

    // ---------------------------------------------------------------- files

    /** The folder's entries, folders first, each group by name. */
    private fun children(dir: File): List<File> =
        (dir.listFiles() ?: emptyArray()).filter { !it.isHidden }.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name }))

    /** A disk path ("/a/b") under [driveRoot]; null when it leaves it. */
    private fun resolve(driveRoot: File, path: String): File? {
        val f = File(driveRoot, path.trimStart('/')).canonicalFile
        val r = driveRoot.canonicalFile
        return f.takeIf { it == r || it.path.startsWith(r.path + File.separator) }
    }

    private fun diskPath(driveRoot: File, f: File): String =
        "/" + f.canonicalFile.relativeTo(driveRoot.canonicalFile).invariantSeparatorsPath

    private fun findFile(driveRoot: File, match: (File) -> Boolean): File? =
        driveRoot.walkTopDown().filter { it != driveRoot && !it.isHidden }.firstOrNull(match)

    private fun fsId(f: File): Long = hash("fs:" + diskPath(root, f), 12).toLong(16)

    private fun fileId(driveRoot: File, f: File): String = hash("file:" + driveRoot.canonicalPath + diskPath(driveRoot, f), 40)

    private fun baiduCategory(f: File): Int {
        if (f.isDirectory) return 6
        return when (f.extension.lowercase()) {
            in VIDEO -> 1
            in AUDIO -> 2
            in IMAGE -> 3
            in DOC -> 4
            "apk" -> 5
            "torrent" -> 7
            else -> 6
        }
    }

    private fun aliyunCategory(ext: String): String = when (ext) {
        in VIDEO -> "video"
        in AUDIO -> "audio"
        in IMAGE -> "image"
        in DOC -> "doc"
        "zip", "rar", "7z", "gz", "tar" -> "zip"
        else -> "others"
    }

    /** The whole file, or one "bytes=a-b" range (206), for players and resumable downloads. */
    private fun ranged(r: Req, f: File): Resp {
        val size = f.length()
        val type = when (f.extension.lowercase()) {
            in VIDEO -> "video/" + if (f.extension.lowercase() == "mkv") "x-matroska" else f.extension.lowercase()
            "srt" -> "application/x-subrip"
            "vtt" -> "text/vtt"
            "txt" -> "text/plain;charset=utf-8"
            "torrent" -> "application/x-bittorrent"
            in IMAGE -> "image/" + f.extension.lowercase()
            else -> "application/octet-stream"
        }
        val headers = mutableMapOf("Accept-Ranges" to "bytes", "ETag" to "\"" + hash(diskPath(f.parentFile, f) + size + f.lastModified(), 16) + "\"",
            "Content-Disposition" to "attachment;filename=\"" + encode(f.name) + "\"")
        val m = Regex("bytes=(\\d*)-(\\d*)").matchEntire(r.headers["range"].orEmpty().trim())
            ?: return Resp(200, type, ByteArray(0), headers, f)
        val (a, b) = m.destructured
        val start = if (a.isEmpty()) (size - (b.toLongOrNull() ?: 0)).coerceAtLeast(0) else a.toLong()
        val end = if (a.isEmpty() || b.isEmpty()) size - 1 else minOf(b.toLong(), size - 1)
        if (start >= size || start > end) return Resp(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */$size"))
        headers["Content-Range"] = "bytes $start-$end/$size"
        return Resp(206, type, ByteArray(0), headers, f, start..end)
    }

    // ---------------------------------------------------------------- helpers

    private fun token() = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").take(8)

    private fun requestId() = (clock() % 1_000_000_000L).toString()

    private fun sign(s: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        return mac.doFinal(s.toByteArray()).joinToString("") { "%02x".format(it) }.take(32)
    }

    private fun hash(s: String, hexChars: Int): String =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }.take(hexChars)

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            null -> {}
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun json(status: Int, o: JsonElement) = Resp(status, "application/json;charset=utf-8", gson.toJson(o).toByteArray())
    private fun html(s: String) = Resp(200, "text/html;charset=utf-8", s.toByteArray())

    companion object {
        const val BACKUP_DRIVE = "standin-backup"
        const val RESOURCE_DRIVE = "standin-resource"
        private const val ACCOUNT_NAME = "standin"
        private const val UK = 2_082_810_368L
        private const val BAIDU_TOKEN_SECONDS = 2_592_000L     // 30 days
        private const val BAIDU_DLINK_SECONDS = 8 * 3600L
        private const val ALIYUN_TOKEN_SECONDS = 7200L
        private const val ALIYUN_LINK_SECONDS = 900L
        private val VIDEO = setOf("mp4", "mkv", "avi", "mov", "flv", "rmvb", "wmv", "m4v", "ts", "webm", "3gp")
        private val AUDIO = setOf("mp3", "wav", "aac", "flac", "m4a", "ogg", "wma")
        private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
        private val DOC = setOf("txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx")

        /** Starts the server and blocks: args folder [port [resource-folder]]; prints the base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val folder = File(args.getOrNull(0) ?: error("usage: NetdiskServer <folder> [port [resource-folder]]"))
            val server = NetdiskServer(folder, args.getOrNull(2)?.let { File(it) })
            server.log = { println(it) }
            val url = server.start(args.getOrNull(1)?.toIntOrNull() ?: 0)
            println("standin.netdisk.NetdiskServer serving $folder on $url")
            val done = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop(); done.countDown() })
            done.await()
        }
    }
}
