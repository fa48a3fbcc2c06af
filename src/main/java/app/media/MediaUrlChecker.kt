/*
 * Classifies URL and file-path strings only by how their lowercased text ends. The extension lists
 * come from MediaFormatDetector, and knownPrefixes merges the stream, subtitle and ytenc lists
 * into one set. The find* methods return the matched ending itself, either bare or followed by one
 * of the wrapper extensions .ytenc, .plk or .kkv. The is* and has* checks keep no state and depend
 * on nothing else here, so they can be called in any order.
 */
package app.media

import util.NumberUtils
import app.download.MediaFormatDetector

object MediaUrlChecker {

    /**
     * 流类型文件前缀名
     */
    val streamPrefixes: Array<String> = MediaFormatDetector.VIDEO_EXTENSIONS

    /**
     * 字幕文件前缀名
     */
    val subtitlePrefixes: Array<String> = MediaFormatDetector.SUBTITLE_EXTENSIONS

    /**
     * 字幕加密前缀
     */
    val ytencPrefixes = MediaFormatDetector.SUBTITLE_EXTENSIONS

    /**
     * 已知的文件前缀集合
     */
    val knownPrefixes: HashSet<String> = HashSet<String>().also {
        // Because the target is a HashSet, an entry shared by several lists is stored once;
        // ytencPrefixes refers to the same SUBTITLE_EXTENSIONS array as subtitlePrefixes, so its
        // entries are already present when it is added.
        it.addAll(streamPrefixes)
        it.addAll(subtitlePrefixes)
        it.addAll(ytencPrefixes)
    }

    fun isYtencUrl(url:String?):Boolean
    {
        // A null url makes the safe-call chain yield a null Boolean, which is passed to
        // NumberUtils.isTrue rather than compared directly.
        return NumberUtils.isTrue(url?.lowercase()?.endsWith(".ytenc"))
    }

    /**
     * 返回指定URL字符串末尾匹配的字幕类型扩展名
     */
    fun findKnownPrefix(dataString: String):String?
    {
        // Only the input is lowercased; the array entries are compared exactly as stored.
        var lowerDataString = dataString.lowercase()
        // Entries are tried in array order, and for each one the bare ending is tested before the
        // three wrapped forms, so the first hit wins; for example, if '.srt' is an entry,
        // 'a.srt.plk' yields '.srt.plk'.
        for (subUrl in subtitlePrefixes) {
            // 如果路径末尾就是字幕前缀
            if (lowerDataString.endsWith(subUrl))
                return subUrl
            // 字幕URL+ytenc扩展名
            if (lowerDataString.endsWith("${subUrl}.ytenc"))
                return "${subUrl}.ytenc"
            // 字幕URL+PLK扩展名
            if (lowerDataString.endsWith("${subUrl}.plk"))
                return "${subUrl}.plk"
            // 字幕URL+KKV扩展名
            if (lowerDataString.endsWith("${subUrl}.kkv"))
                return "${subUrl}.kkv"
        }
        // null means no subtitle entry matched, either bare or wrapped.
        return null
    }

    /**
     * 根据扩展名称判断是否是流类型文件（譬如GSA/GSV/SRB扩展名）
     */
    fun isStreamUrl(url: String?): Boolean {
        // Only these three literal endings are tested, not streamPrefixes, and each operand
        // lowercases the string again.
        return (NumberUtils.isTrue(url?.lowercase()?.endsWith(".gsa"))
                || NumberUtils.isTrue(url?.lowercase()?.endsWith(".gsv"))
                || NumberUtils.isTrue(url?.lowercase()?.endsWith(".srb")))
    }

    /**
     * 判断指定的URL是否是KKV文件
     */
    fun isKkvUrl(url: String?): Boolean {
        var kkv = url?.lowercase()?.endsWith(".kkv")
        return NumberUtils.isTrue(kkv)
    }

    /**
     * 判断指定的文件是否是归档文件（各种压缩文件）
     */
    fun isArchiveFile(filePath: String): Boolean {
        var lowerFilePath = filePath.lowercase()
        // The list is literal and separate from MediaFormatDetector; a compound name such as
        // 'x.tar.gz' is caught by the '.gz' test.
        return (lowerFilePath.endsWith(".7z")
                || lowerFilePath.endsWith(".rar")
                || lowerFilePath.endsWith(".tar")
                || lowerFilePath.endsWith(".zip")
                || lowerFilePath.endsWith(".zipx")
                || lowerFilePath.endsWith(".jar")
                || lowerFilePath.endsWith(".bz2")
                || lowerFilePath.endsWith(".bzip2")
                || lowerFilePath.endsWith(".tbz2")
                || lowerFilePath.endsWith(".tbz")
                || lowerFilePath.endsWith(".gz")
                || lowerFilePath.endsWith(".gzip")
                || lowerFilePath.endsWith(".tgz")
                || lowerFilePath.endsWith(".xz")
                || lowerFilePath.endsWith(".txz")
                )
    }

    /**
     * 判断指定字符串是否以YTENC前缀结尾
     * @param dataString 输入字符串
     * @return true以其结尾
     */
    fun hasYtencPrefix(dataString: String): Boolean {
        // 字符串全部变小写后判断
        var lowerDataString = dataString.lowercase()
        // 遍历所有的加密字幕文件前缀
        for (srcUrl in ytencPrefixes) {
            // 如果以YTENC前缀结尾
            if (lowerDataString.endsWith(srcUrl))
                return true
            // 或者前缀后还带有YTENC扩展名
            if (lowerDataString.endsWith(srcUrl + ".ytenc"))
                // The bare-ending test above already matches strings that end in an entry, so this
                // branch only adds the '.ytenc'-wrapped form.
                return true
        }
        return false
    }

    /**
     * 根据URL的扩展名返回是否是PLK/SRP类型
     */
    fun isPlkOrSrpUrl(url: String?): Boolean {
        return (NumberUtils.isTrue(url?.lowercase()?.endsWith(".plk"))
                || NumberUtils.isTrue(url?.lowercase()?.endsWith(".srp")))
    }

    /**
     * 判断是否是种子文件
     */
    fun isTorrentUrl(url: String): Boolean {
        // Unlike the nullable checks above, this one takes a non-null url.
        return url.lowercase().endsWith(".torrent")
    }

    /**
     * 返回字符串末尾匹配的流类型文件前缀名
     */
    fun findStreamPrefix(dataString: String): String? {
        // 全部变小写先
        var lowerDataString = dataString.lowercase()
        // 遍历所有的视频类型URL前缀名
        for (streamPrefix in streamPrefixes!!) {
            // 如果数据URL末尾本身就是视频的URL
            if (lowerDataString.endsWith(streamPrefix))
                return streamPrefix
            // 如果是末尾是带有YTENC扩展名的视频URL
            if (lowerDataString.endsWith("${streamPrefix}.ytenc"))
                return "${streamPrefix}.ytenc"
            // 如果是末尾是PLK扩展名的
            if (lowerDataString.endsWith("${streamPrefix}.plk"))
                return "${streamPrefix}.plk"
            // KKV
            if (lowerDataString.endsWith("${streamPrefix}.kkv"))
                return "${streamPrefix}.kkv"
            // 包含.m3u8?时返回.m3u8
            if (lowerDataString.contains(".m3u8?"))
                // This test sits inside the loop, so it runs once the first entry's four endings
                // fail: a string containing '.m3u8?' then returns '.m3u8' before later entries are
                // tried, and with an empty streamPrefixes array it is never reached.
                return ".m3u8"
        }
        return null
    }
}
