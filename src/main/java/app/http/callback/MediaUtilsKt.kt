/*
 * Top-level helpers for screens that show media: resource lookups and the download icon read the
 * context from ContextHolder, and the others parse account extra info, pick subtitle languages,
 * turn file names into display titles, load subtitle frames into the download cache, send
 * signed-out users to login and load images. cleanTitle builds its output through appendWithGap,
 * and setDownloadStatusIcon and loadImage write straight to the given ImageView.
 */
@file:JvmName("MediaUtilsKt")

package app.http.callback

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.DimenRes
import app.common.StoragePaths
import app.core.ImageLoader
import app.dict.newword.AccountManager
import app.paths.LanguageCodes
import app.util2.ActivityStack
import app.utils2.ColorResolver
import app.util2.ContextHolder
import app.util2.FileUtils.INSTANCE as FileUtils
import app.util2.RegexUtils
import com.bumptech.glide.Glide
import com.jallarix.common.model.Account
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.loadAndSaveFromUri
import com.jallarix.common.ui.activity.account.LoginActivity
import com.jallarix.kankan.model.AccountExtreInfo
import com.jallarix.kankan.model.DownloadInfo
import java.util.Locale
import app.media.JsonUtil as JsonUtils

fun getDimenPixelSize(@DimenRes id: Int): Int {
    return ContextHolder.getContext().resources.getDimensionPixelSize(id)
}

/**
 * Returns null for a null or blank extreInfo; otherwise the JSON string is parsed into
 * AccountExtreInfo.
 */
fun Account.parseExtreInfo(): AccountExtreInfo? {
    val extreInfo = this.extreInfo
    if (extreInfo.isNullOrBlank()) {
        return null
    }

    return JsonUtils.fromJson(this.extreInfo, AccountExtreInfo::class.java)
}

fun getStringRes(id: Int): String {
    return ContextHolder.getContext().getString(id)
}

/**
 * Keeps the English and [translateLanguage] entries; if neither is present,
 * falls back to the first entry when its value is not blank.
 */
fun filterByLanguage(
        subtitle: HashMap<String, String>?,
        translateLanguage: String
): LinkedHashMap<String, String> {
    // Entries go in insertion order, so English always comes before the translation. For example,
    // {"en":"Hi","fr":"Salut"} with "fr" gives {en=Hi, fr=Salut}. When translateLanguage is
    // English, only one entry results.
    val map = LinkedHashMap<String, String>()
    if (subtitle.isNullOrEmpty()) {
        return map
    }
    val en = subtitle[LanguageCodes.English]
    if (!en.isNullOrBlank()) {
        map[LanguageCodes.English] = en
    }
    val langTran = subtitle[translateLanguage]
    if (!langTran.isNullOrBlank()) {
        map[translateLanguage] = langTran
    }

    if (map.size < 1) {
        // A HashMap has no fixed order, so which entry counts as first is not set by the input's
        // order.
        val entry = subtitle.entries.iterator().next()
        if (!entry.value.isNullOrBlank()) {
            map[entry.key] = entry.value
        }
    }
    return map
}

fun cleanTitle(
    original: String,
    containSeason: Boolean = false
): String {
    // Worked example: "Movie.Name.2019.1080p.mkv" loses its extension, then its separators become
    // spaces. The words "Movie" and "Name" are appended, and "2019" matches the year rule, is
    // kept, and stops the loop, giving "Movie Name 2019".
    var title = FileUtils.stripExtension(original)
    title = title.replace(".", " ")
    title = title.replace(",", " ")
    title = title.replace("_", " ")
    title = title.replace("-", " ")
    val builder = StringBuilder()
    val words = title.split(" ")

    for (str in words) {
        // Tags are tested in upper case, so "1080p" is matched as "1080P".
        val text = str.uppercase()
        if (RegexUtils.matches("^(19|20)\\d{2}$", text)) {
            // 19xx/20xx
            appendWithGap(str, builder)
            break
        } else if (RegexUtils.matches("^(\\d{3,5})P", text)) {
            // 480P/720P/1080P/...
            break
        } else if (RegexUtils.matches("S\\d{1,2}E\\d{1,3}", text)) {
            // Both paths end the scan. containSeason only decides whether the episode tag itself
            // is kept, so "Show.S01E02" gives "Show S01E02" or just "Show".
            if (containSeason) {
                appendWithGap(str, builder)
                break
            }
            break
        } else if (RegexUtils.matches("^(E\\d{1,3})", text)) {
            if (containSeason) {
                appendWithGap(str, builder)
                break
            }
            break
        } else if (text.startsWith("CRF")) {
            continue
        } else {
            appendWithGap(str, builder)
        }
    }
    // If the very first word is a cut-off tag such as "720p", no words were kept, and the
    // untouched input, extension included, is returned.
    if (builder.isEmpty()) {
        return original
    }
    return builder.toString()
}

fun loadSubtitles(
    s: String?
): List<SubTitleFrame>? {
    if (s.isNullOrBlank()) {
        return null
    }

    // Only non-blank sources are loaded, and the result is stored under the download cache
    // directory.
    return loadAndSaveFromUri(
        s,
        false,
        null,
        null,
        storagePath = StoragePaths.cacheDownloadDir
    )
}

/**
 * Opens the login screen and returns true when no account is signed in.
 */
fun ensureLoggedIn() : Boolean {
    // Returns true whenever no account exists, even when there is no top activity to start the
    // login screen from.
    if (AccountManager.getCurrentAccount() == null) {
        ActivityStack.topMvpActivity?.startTargetActivity(
            LoginActivity::class.java
        )
        return true
    }
    return false
}

fun setDownloadStatusIcon(
    info: DownloadInfo?,
    imageView: ImageView,
    downloadedB: Boolean
) {
    var tintList: ColorStateList? = null
    val context = ContextHolder.getContext()
    // A null info is drawn the same way as status 1 or 3. Any status other than 0 to 3 returns
    // early and leaves the icon and its tint unchanged.
    if (info != null) {
        if (info.status == 2) {
            imageView.setImageResource(2131623946)
            tintList = ColorResolver.getColorStateList2(context, 2131099684)
        } else if (info.status == 3
            || info.status == 1
        ) {
            // When downloadedB is true, the icon is cleared and no tint is set.
            if (downloadedB) {
                imageView.setImageDrawable(null)
                return
            } else {
                imageView.setImageResource(2131623945)
                tintList = ColorResolver.getColorStateList2(context, 2131100627)
            }
        } else if (info.status == 0) {
            imageView.setImageResource(2131623948)
            tintList = ColorResolver.getColorStateList2(context, 2131099692)
        } else {
            return
        }
    } else {
        if (downloadedB) {
            imageView.setImageDrawable(null)
            return
        } else {
            imageView.setImageResource(2131623945)
            tintList = ColorResolver.getColorStateList2(context, 2131100627)
        }
    }
    // The tint chosen in the branch above is applied once, after the image is set.
    imageView.imageTintList = tintList
}

fun ImageView.loadImage(
        s: String?,
        defaultSrc: Int = 1000
) {
    if (s.isNullOrBlank()) {
        setImageBitmap(null)
        tag = null
    } else {
        // The lower-cased copy is used only for the extension check, and the loaders get the
        // original string.
        val tempUri = s.lowercase(Locale.getDefault())
        if (tempUri.endsWith(".jp2")) {
            // defaultSrc is used only on this path, and tag is left as it was.
            ImageLoader.displayImage(
                s, defaultSrc, this
            )
        } else {
            // Only the Glide path records the loaded URL in tag, and a blank source resets tag to
            // null.
            tag = s
            Glide.with(context).load(s).into(this)
        }
    }
}

fun appendWithGap(info: String, builder: StringBuilder, gap: String = " ") {
    // The gap is added only between items, so the text never begins with a gap.
    if (builder.isNotEmpty()) {
        builder.append(gap)
    }
    builder.append(info)
}
