/*
 * Shared top-level helpers for media screens. They find subtitle files next to media, launch the
 * import, player, login and web screens, build HTML subtitle text with highlighted words, pick
 * download icons and load images, plus small formatting and timing utilities. Two pieces of state
 * are shared by every caller: a single-thread scheduler that runAsyncTask feeds, and the last
 * accepted tap time read by isRapidRepeat. Subtitle lookup flows from findExternalSubtitle to
 * LinkedSubTitleStore, then falls back to findMediaSubtitle. setHighlightedHtml and
 * showAutoDismissDialog start work now and finish it later on the main thread.
 */
package app.http.callback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.appcompat.app.AlertDialog
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.util.LogRecorder
import com.jallarix.jni.VipNative
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.AccountExtraInfo
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.kankan.ui.view.VideoSubtitleView
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.JallarixAppConfig
import com.jallarix.ui.activity.account.AccountRegistActivity
import com.jallarix.ui.activity.account.PhoneLoginActivity
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.utils2.ColorResolver
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.core.ShareHelper
import app.utils2.MainThreadExecutor
import app.core.StringHelper
import app.utils2.UriUtil
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.media2.DownloadVipDialogs
import app.media2.Jp2ImageLoader
import app.config.AppEnvironment
import com.bumptech.glide.Glide as ImageLoader
import app.media.JsonUtil
import app.media.MediaUrlChecker
import app.media.SubtitleWordMatcher
import app.database.LinkedSubTitleStore
import app.config2.LanguageConfig
import app.translation.NewWordRepository
import app.translation.showStyledDialog
import util.NumberUtils.isTrue

/**
 * Single worker thread shared by every runAsyncTask call, so submitted tasks run one at a time in
 * submission order and never in parallel.
 */
private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

/**
 * Time of the last accepted call to isRapidRepeat; it is shared by all callers, so a tap in one
 * place can make a tap elsewhere count as a repeat.
 */
private var lastTapTime: Long = 0

/**
 * Launches the fixed import intent for the given files, skipping any file whose URI cannot be
 * obtained. With several files the URIs go as a list in EXTRA_STREAM; with one file only its URI
 * goes, and nothing if it failed. All URIs are also URL-encoded and joined by ';' in the "uris"
 * extra, so two files give "a;b".
 */
fun importFiles(context: Context, files: List<File>) {
    // The multi-file form is chosen from the input count, not from how many URIs end up resolved.
    val newWordFileName = files.size > 1
    val uris = ArrayList<Uri>(2)
    val intent = Intent("android.intent.action.VIEW", Uri.parse("app://importer.example/importfile"))
    // Lets the receiving app read the content URIs attached to this intent.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    for (file in files) {
        val newWordFileName = ShareHelper.INSTANCE.getFileUri(context, file, intent)
        if (newWordFileName != null) {
            uris.add(newWordFileName)
        }
    }
    if (newWordFileName) {
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    } else if (uris.isNotEmpty()) {
        intent.putExtra(Intent.EXTRA_STREAM, uris[0])
    }
    intent.putExtra("uris", uris.joinToString(";", transform = UrlEncodeUri))
    AppIntents.startActivitySafely(context, intent)
}

/**
 * Clicks go to onClickAction; a null color falls back to the paint's own link color, and underline
 * only switches the underline on or off.
 */
fun createClickableSpan(@ColorInt color: Int?, underline: Boolean, onClickAction: (View) -> Unit): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickAction(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = underline
            ds.color = color ?: ds.linkColor
            ds.linkColor = color ?: ds.linkColor
        }
    }
}

/**
 * The gap is inserted only when the builder already has text, so appending "A" then "B" to an
 * empty builder gives "A B".
 */
fun appendWithGap(info: String, builder: StringBuilder, gap: String = " ") {
    if (builder.length > 0) {
        builder.append(gap)
    }
    builder.append(info)
}

/**
 * Decodes standard Base64 and builds the string with the platform default charset; malformed input
 * makes Base64.decode throw.
 */
fun String.decodeBase64(): String {
    val decodedBytes = Base64.decode(this, Base64.DEFAULT)
    return String(decodedBytes)
}

/**
 * The receiver is held only through a WeakReference, so a queued task does not keep it alive; the
 * returned Future can cancel the task or wait for it.
 */
fun <T> T.runAsyncTask(task: AnkoAsyncContext<T>.() -> Unit): Future<*>? {
    val context = AnkoAsyncContext(WeakReference(this))
    return scheduler.submit(Runnable {
        invokeTaskSafely(task, context)
    })
}

/**
 * Every Throwable is caught and printed, so a failing task's error shows up instead of being kept
 * silently in its Future.
 */
private fun <T> invokeTaskSafely(task: AnkoAsyncContext<T>.() -> Unit, context: AnkoAsyncContext<T>) {
    try {
        task(context)
    } catch (thr: Throwable) {
        thr.printStackTrace()
    }
}

/**
 * A subtitle linked to the video in LinkedSubTitleStore wins if its file exists. With
 * needSameNameWithMedia, a linked file whose name lacks the audio's base name is copied into the
 * subtitles directory as <audio name>.<ext>; if the copy fails, the original path is kept.
 * Otherwise the result is a name match next to the audio file. Any exception is logged and the
 * path found so far is returned.
 */
fun findExternalSubtitle(audioFilePath: String, needSameNameWithMedia: Boolean, videoFilePath: String?, videoThirdId: String?): String? {
    var linekSubtitleUri: String? = null
    try {
        if (videoFilePath != null && !videoFilePath.isBlank()) {
            val linkedSubTitle = LinkedSubTitleStore.findByVideo(videoFilePath, videoThirdId)
            if (linkedSubTitle != null && File(linkedSubTitle.subTitleUri).exists()) {
                val subTitleUri = linkedSubTitle.subTitleUri
                linekSubtitleUri = subTitleUri
                LogRecorder.recordLogAsync("Common", "exportToTinglee  linekSubtitleUri = $subTitleUri")
                val audioFileName = FileUtils2.stripExtension(File(audioFilePath).getName())
                // For example, audio "talk.mp3" with a linked "/x/movie.srt" is copied to
                // "talk.srt" in the subtitles directory.
                if (needSameNameWithMedia && !File(subTitleUri).getName().contains(audioFileName)) {
                    val extension = FileUtils2.getExtension(subTitleUri)
                    val renamedUri = "${StoragePaths.getSubtitlesDir()}/${audioFileName}.${extension}"
                    FileUtils2.createFile(File(renamedUri))
                    // Copy the linked subtitle next to the exported media under the media's name
                    if (FileUtils2.copyStream(FileInputStream(subTitleUri), File(renamedUri))) {
                        linekSubtitleUri = renamedUri
                        LogRecorder.recordLogAsync("Common", "exportToTinglee  linekSubtitleUri renameTo = $linekSubtitleUri")
                    }
                }
            }
        }
        if (linekSubtitleUri != null && !linekSubtitleUri.isBlank()) {
            return linekSubtitleUri
        }
        linekSubtitleUri = findMediaSubtitle(audioFilePath)
        LogRecorder.recordLogAsync("Common", "exportToTinglee  findNameMatchSubtitle = $linekSubtitleUri")
        return linekSubtitleUri
    } catch (e: Exception) {
        LogRecorder.recordException(e)
    }
    return linekSubtitleUri
}

/**
 * Candidates are files in the media's folder that pass hasYtencPrefix and have more than 16 bytes
 * available when opened. Their names must contain the media's base name, either directly or after
 * punctuation is removed from both names. One candidate is returned as is, several are ranked
 * below, and none gives null.
 */
fun findMediaSubtitle(mediaFilePath: String): String? {
    var mediaFileName = File(mediaFilePath).getName()
    // Names ending "_t.mp4" lose that whole suffix, so "clip_t.mp4" and "clip.mp4" both look for
    // "clip".
    mediaFileName = if (mediaFileName.endsWith("_t.mp4")) {
        mediaFileName.replace("_t.mp4", "")
    } else {
        FileUtils2.stripExtension(mediaFileName)
    }
    val subtitleUris = ArrayList<String>(4)
    val fileArray = File(mediaFilePath).getParentFile().listFiles()
    for (file in fileArray) {
        if (!file.isDirectory()) {
            if (MediaUrlChecker.hasYtencPrefix(file.getAbsolutePath())) {
                val fileNamePart = FileUtils2.stripExtension(file.getName())
                if (!fileNamePart.contains(mediaFileName)) {
                    val cleanedFilePart = StringHelper.removePunctuation(fileNamePart)
                    val cleanedMediaPart = StringHelper.removePunctuation(mediaFileName)
                    if (!cleanedFilePart.contains(cleanedMediaPart)) {
                        continue
                    }
                }
                val inputStream = UriUtil.openStreamFromString(file.getAbsolutePath())
                // use closes the stream; a stream that cannot be opened counts as too small.
                if (inputStream?.use { it.available() > 16 } == true) {
                    subtitleUris.add(file.getAbsolutePath())
                }
            }
        }
    }
    if (subtitleUris.size == 1) {
        return subtitleUris[0]
    }
    // Several candidates are sorted by path length, shortest first. The result is the shortest one
    // whose name has the base name followed by '.' or '_', else the shortest overall. For "clip",
    // both "/d/clip.en.srt" and "/d/clip-old.srt" qualify, and "/d/clip.en.srt" wins.
    if (subtitleUris.size > 1) {
        val sortedUris = subtitleUris.sortedWith({ a, b -> Integer.compare(a.length, b.length) })
        val filteredUris = ArrayList<String>()
        for (uri in sortedUris) {
            val fileName = File(uri).getName()
            if (!fileName.contains("${mediaFileName}.")) {
                if (!File(uri).getName().contains("${mediaFileName}_")) {
                    continue
                }
            }
            filteredUris.add(uri)
        }
        return if (filteredUris.isNotEmpty()) {
            filteredUris[0]
        } else {
            sortedUris[0]
        }
    }
    return null
}

/**
 * Matching and ranking work as in findMediaSubtitle. Here a candidate is a file for which
 * MediaUrlChecker.findStreamPrefix returns a non-blank value, and the base name is always the name
 * without its extension.
 */
fun findAudioSubtitle(audioFilePath: String): String? {
    val audioFileName = FileUtils2.stripExtension(File(audioFilePath).getName())
    val audioPrefix = ArrayList<String>(4)
    val fileArray = File(audioFilePath).getParentFile().listFiles()
    for (file in fileArray) {
        if (!file.isDirectory()) {
            val streamCandidate = MediaUrlChecker.findStreamPrefix(file.getAbsolutePath())
            if (streamCandidate != null && !streamCandidate.isBlank()) {
                val fileNamePart = FileUtils2.stripExtension(file.getName())
                if (!fileNamePart.contains(audioFileName)) {
                    val cleanedFilePart = StringHelper.removePunctuation(fileNamePart)
                    val cleanedAudioPart = StringHelper.removePunctuation(audioFileName)
                    if (!cleanedFilePart.contains(cleanedAudioPart)) {
                        continue
                    }
                }
                val inputStream = UriUtil.openStreamFromString(file.getAbsolutePath())
                if (inputStream?.use { it.available() > 16 } == true) {
                    audioPrefix.add(file.getAbsolutePath())
                }
            }
        }
    }
    return if (audioPrefix.size == 1) {
        audioPrefix[0]
    } else if (audioPrefix.size > 1) {
        val sortedPrefix = audioPrefix.sortedWith({ a, b -> Integer.compare(a.length, b.length) })
        val filteredPrefix = ArrayList<String>()
        for (uri in sortedPrefix) {
            val fileName = File(uri).getName()
            if (!fileName.contains("${audioFileName}.")) {
                if (!File(uri).getName().contains("${audioFileName}_")) {
                    continue
                }
            }
            filteredPrefix.add(uri)
        }
        return if (filteredPrefix.isNotEmpty()) {
            filteredPrefix[0]
        } else {
            sortedPrefix[0]
        }
    } else {
        null
    }
}

private fun dismissDialog(dialog: AlertDialog) {
    dialog.dismiss()
}

/**
 * The dismissal is posted to the main thread timeMs after showing; the returned dialog can still
 * be dismissed earlier by the caller.
 */
fun MaterialAlertDialogBuilder.showAutoDismissDialog(timeMs: Long): AlertDialog {
    val dialog = showStyledDialog()
    MainThreadExecutor.postDelayed({ dismissDialog(dialog) }, timeMs)
    return dialog
}

/**
 * Resolved against the application context, not an activity; getDimensionPixelSize rounds the
 * value to whole pixels.
 */
fun dimenPixelSize(@DimenRes resId: Int): Int {
    return AppContextHolder.appContext.resources.getDimensionPixelSize(resId)
}

/** Callers also ask for a dimension as `getDimenPixelSize(id)`. */
fun getDimenPixelSize(@DimenRes resId: Int): Int = dimenPixelSize(resId)

/**
 * Status 2 gives the success icon and 0 the in-progress icon; a null receiver or any other status
 * gives the plain download icon, which setDownloadIcon compares against.
 */
fun DownloadInfo?.getDownloadIconRes(): Int {
    var drawResId = R.mipmap.ic_download
    if (this != null) {
        if (status == 2) {
            drawResId = R.mipmap.ic_download_success
        } else if (status == 0) {
            drawResId = R.mipmap.ic_downloading2
        }
    }
    return drawResId
}

/**
 * Keeps at most the source-language and translateLanguage entries, in that order, and only when
 * non-blank; if both languages are the same, there is one entry. If neither is found, the first
 * entry in the HashMap's unspecified iteration order is used, again only if non-blank. Null or
 * empty input gives an empty map.
 */
fun filterSubtitleUris(subtitleUris: HashMap<String, String>?, translateLanguage: String): LinkedHashMap<String, String> {
    val filteredUris = LinkedHashMap<String, String>()
    if (subtitleUris != null) {
        if (subtitleUris.isNotEmpty()) {
            val languageSubtitleUris = subtitleUris[LanguageConfig.sourceLanguage]
            if (languageSubtitleUris != null) {
                if (!languageSubtitleUris.isBlank()) {
                    filteredUris[LanguageConfig.sourceLanguage] = languageSubtitleUris
                }
            }
            val translatedUris = subtitleUris[translateLanguage]
            if (translatedUris != null) {
                if (!translatedUris.isBlank()) {
                    filteredUris[translateLanguage] = translatedUris
                }
            }
            if (filteredUris.size < 1) {
                val firstEntry = subtitleUris.entries.iterator().next()
                if (!firstEntry.value.isNullOrBlank()) {
                    filteredUris[firstEntry.key] = firstEntry.value
                }
            }
        }
    }
    return filteredUris
}

/**
 * Null or blank extraInfo gives null; a JSON parse failure prints the error and also gives null.
 */
fun Account.parseAccountExtraInfo(): AccountExtraInfo? {
    val extraInfo = this.extraInfo
    if (extraInfo != null) {
        if (!extraInfo.isBlank()) {
            try {
                return JsonUtil.fromJson(this.extraInfo, AccountExtraInfo::class.java)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
    return null
}

fun getStringById(res: Int): String {
    return AppContextHolder.appContext.getString(res)
}

/**
 * Only accepted calls move lastTapTime. With the 500 ms default, calls at 0, 400 and 600 ms return
 * false, true, false, because 600 is measured from 0.
 */
fun isRapidRepeat(continuousTime: Long = 500): Boolean {
    val currentTime = System.currentTimeMillis()
    val isRapidRepeat = currentTime - lastTapTime < continuousTime
    if (!isRapidRepeat) {
        lastTapTime = currentTime
    }
    return isRapidRepeat
}

/**
 * Drops the extension, turns '.', ',', '_' and '-' into spaces, then keeps words until a marker. A
 * year such as 2019 is kept and ends the scan; a resolution like 1080P ends it; an episode tag
 * like S01E02 ends it and is kept only with keepEpisode. Tags in invalidSymbols and words
 * containing CRF are skipped. So "Movie.Name.2019.1080p.mkv" gives "Movie Name 2019". If nothing
 * is kept, the original title is returned, so "1080p.mkv" comes back unchanged.
 */
fun normalizeMovieTitle(title: String, keepEpisode: Boolean): String {
    val builder = FileUtils2.stripExtension(title).replace(".", " ").replace(",", " ").replace("_", " ").replace("-", " ")
    val invalidSymbols = hashSetOf("BD", "HD", "DVD", "HDVD", "TS", "TC", "SCR", "R5", "CAM", "TVRIP")
    val validBuilder = builder.split(" ")
    val sb = StringBuilder()
    for (builder in validBuilder) {
        // Tests use the uppercased word, so "1080p" and "hd" still match, while kept words keep
        // their original case.
        val symbolUpper = builder.uppercase(Locale.getDefault())
        if (StringHelper.matches("^(19|20)\\d{2}$", symbolUpper)) {
            appendWithGap(builder, sb)
            break
        }
        if (StringHelper.matches("^(\\d{3,5})P", symbolUpper)) {
            break
        } else if (invalidSymbols.contains(symbolUpper)) {
        } else if (StringHelper.matches("S\\d{1,2}E\\d{1,3}", symbolUpper) || StringHelper.matches("^(E\\d{1,3})", symbolUpper)) {
            if (keepEpisode) {
                appendWithGap(builder, sb)
            }
            break
        } else if (symbolUpper.contains("CRF")) {
        } else {
            appendWithGap(builder, sb)
        }
    }
    if (sb.length != 0) {
        return sb.toString()
    }
    return title
}

/**
 * With checkExtraCondition, a user past 2 days of use is out of review mode if VIP, if total play
 * time exceeds 5 hours, or at 5 or more days. Otherwise isWebFiling in the Android config turns it
 * on. Last, it is on only when the configured review version equals this app's version number. For
 * example, 3 days, no VIP, 1 hour played and no web filing falls through to the version check.
 */
fun JallarixAppConfig.isReviewMode(checkExtraCondition: Boolean = true): Boolean {
    if (checkExtraCondition) {
        val uses = AppSettings.totalUseDays
        if (uses > 2) {
            if (VipNative.isVip(AppContextHolder.appContext, AppEnvironment.getChannel())) {
                return false
            }
            val isLargePlayback = AppSettings.videoTotalPlayTime > 5 * 60 * 60 * 1000L
            if (isLargePlayback) {
                return false
            }
            if (uses >= 5) {
                return false
            }
        }
        val androidConfig = getAndroidConfig()
        if (isTrue(androidConfig?.optBoolean("isWebFiling", false))) {
            return true
        }
    }
    val androidAppConfig = getAndroidAppConfig()
    val submitReviewVer: Int? = androidAppConfig?.getSubmitReviewVersionInt()
    if (submitReviewVer != null && submitReviewVer == AppInfoUtils.getVersionNumber()) {
        return true
    } else {
        return false
    }
}

/**
 * Checks that something can handle the same intent importFiles sends.
 */
fun canHandleImportIntent(): Boolean {
    val intent = Intent("android.intent.action.VIEW", Uri.parse("app://importer.example/importfile"))
    return AppIntents.isIntentResolvable(intent)
}

fun isTingleeInstalled(): Boolean {
    return AppIntents.isPackageInstalled("com.tinglee")
}

/**
 * A null or blank url clears both the image and the tag. Names ending in .jp2, in any case, go to
 * Jp2ImageLoader with maxSide passed along; other urls are stored in the tag and loaded with
 * Glide.
 */
fun ImageView.loadImageUrl(url: String?, maxSide: Int = 1000) {
    if (url != null && !url.isBlank()) {
        if (url.lowercase(Locale.getDefault()).endsWith(".jp2")) {
            Jp2ImageLoader.displayImage(url, maxSide, this)
        } else {
            setTag(url)
            ImageLoader.with(context).load(url).into(this)
        }
    } else {
        setImageBitmap(null)
        setTag(null)
    }
}

/**
 * Every {AandI} token is replaced with a Base64-decoded constant.
 */
fun String.replacePlaceholder(): String {
    return replace("{AandI}", "QUk=".decodeBase64())
}

/**
 * The text is shown at once on one line, then spans are added on a background thread. The builder
 * is stored under R.id.subtitle and a later call stores a new one. The UI step refreshes only when
 * at least one span was added and this call's builder is still the tag, then clears the tag.
 */
fun TextView.setHighlightedHtml(text: String) {
    val singleLineText = text.replace("\n", " ").replace("<br>", " ")
    val rawHtml: Spanned = Html.fromHtml(singleLineText)
    val ssb = SpannableStringBuilder(rawHtml)
    setText(ssb, TextView.BufferType.NORMAL)
    setTag(R.id.subtitle, ssb)
    doAsync {
        var matchedCount = 0
        // For English, SubtitleWordMatcher narrows the words first and NewWordRepository checks
        // only those; other languages search the whole text directly.
        if (LanguageConfig.sourceLanguage == "en") {
            val matchedWords = SubtitleWordMatcher.matchWords(rawHtml, LanguageConfig.sourceLanguage)
            if (matchedWords.isNotEmpty()) {
                val newWords = NewWordRepository.findMatches(rawHtml, LanguageConfig.sourceLanguage, matchedWords)
                if (newWords.isNotEmpty()) {
                    val maxLen = ssb.length
                    for (word in newWords) {
                        // Empty, negative or out-of-range matches are skipped, so setSpan is only
                        // given ranges inside the text.
                        if (word.to <= maxLen && word.to > word.from && word.from >= 0) {
                            ssb.setSpan(createClickableSpan(VideoSubtitleView.AMBER_COLOR, false, NoOpSpanClick), word.from, word.to, 17)
                            matchedCount++
                        }
                    }
                }
            }
        } else {
            val matchedWords = NewWordRepository.findMatchesInText(rawHtml, LanguageConfig.sourceLanguage)
            if (matchedWords.isNotEmpty()) {
                val maxLen = ssb.length
                for (word in matchedWords) {
                    if (word.to <= maxLen && word.to > word.from && word.from >= 0) {
                        ssb.setSpan(createClickableSpan(VideoSubtitleView.AMBER_COLOR, false, NoOpSpanHighlight), word.from, word.to, 17)
                        matchedCount++
                    }
                }
            }
        }
        uiThread {
            // Only refresh if the view still shows the same text
            if (matchedCount > 0 && getTag(R.id.subtitle) == ssb) {
                setText(ssb, TextView.BufferType.NORMAL)
                setTag(R.id.subtitle, null)
            }
        }
    }
}

fun openMediaPlayer(context: Context, mediaInfo: KannMediaInfo, currentPlayPosition: Int? = null, checkCopyright: Boolean = true) {
    val otherlink = mediaInfo.otherlink
    if (otherlink == null || otherlink.isEmpty()) {
        PlayerActivity.playKannMedia(mediaInfo, currentPlayPosition, checkCopyright)
    } else {
        KanKanWebviewActivity.start(context, mediaInfo.otherlink ?: "")
    }
}

/**
 * The plain download state is tinted white, and with onlyStatus it shows no icon at all; in
 * progress is tinted yellow and finished is tinted green.
 */
fun DownloadInfo?.setDownloadIcon(imageView: ImageView, onlyStatus: Boolean) {
    val appContext = AppContextHolder.appContext
    val drawResId = getDownloadIconRes()
    if (drawResId == R.mipmap.ic_download) {
        if (onlyStatus) {
            imageView.setImageDrawable(null)
        } else {
            imageView.setImageResource(drawResId)
        }
        imageView.setImageTintList(ColorResolver.getColorStateList2(appContext, R.color.white))
    } else {
        imageView.setImageResource(drawResId)
        imageView.setImageTintList(when (drawResId) {
            R.mipmap.ic_downloading2 -> ColorResolver.getColorStateList2(appContext, R.color.app_yellow)
            R.mipmap.ic_download_success -> ColorResolver.getColorStateList2(appContext, R.color.app_green)
            else -> ColorResolver.getColorStateList2(appContext, R.color.white)
        })
    }
}

/**
 * Returns true whenever no account is signed in, even when there is no MVP activity on top to
 * start a screen from. App type 101 opens phone login with three policy links; other types open
 * registration with two.
 */
fun showLoginIfNeeded(): Boolean {
    if (AccountManager.getAccount() == null) {
        var activity: BaseMvpActivity<*, *>?
        if (DeviceBrandHelper.resolveAppType() == 101) {
            activity = AppActivityTracker.getTopMvpActivity()
            if (activity != null) {
                PhoneLoginActivity.LoginIntentBuilder.start(activity, AppEnvironment.userAgreement, AppEnvironment.privacyPolicy, AppEnvironment.childrenPrivacyPolicy)
            }
        } else {
            activity = AppActivityTracker.getTopMvpActivity()
            if (activity != null) {
                AccountRegistActivity.startWith(activity, AppEnvironment.userAgreement, AppEnvironment.privacyPolicy)
            }
        }
        return true
    }
    return false
}

/**
 * Without an exchange URL, signed-out users go to login, and signed-in users get the exchange-code
 * dialog, whose callback posts a VIP-info change. With a URL, that page opens in the web view.
 */
fun openMembershipExchange(context: Context) {
    if (AppEnvironment.getMembershipExchangeUrl().isEmpty()) {
        if (AccountManager.getAccount() == null) {
            showLoginIfNeeded()
        } else {
            DownloadVipDialogs.showExchangeCodeDialog(context, PostVipInfoChanged)
        }
    } else {
        KanKanWebviewActivity.start(context, AppEnvironment.getMembershipExchangeUrl(), "会员兑换")
    }
}
