/*
 * Shared helpers for the translation package: one OkHttp client, LeanCloud ACL setters for files
 * and users, logging that goes both to the debug log and to LogRecorder, and dialog display that
 * sizes the window to the screen. showStyledDialog applies the bordered background and shows the
 * dialog. It then passes the result to adjustDialogWindow, which hands the dialog's window to
 * setDialogWidth. Other helpers build dictionary page URLs, scroll lists to put an item at the
 * top, share a word list as a text file and pretty-print objects as JSON.
 */
package app.translation

import android.app.Activity
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.StoragePaths
import app.utils2.AppActivityTracker
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.core.ShareHelper
import app.utils2.ScreenSizeHelper
import app.utils2.StringUtils
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCUser
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.GsonBuilder
import com.jallarix.common.R
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.util.LogRecorder
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * One client for all callers; each 15-second limit applies separately to connecting, reading and
 * writing.
 */
val httpClient: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(15, TimeUnit.SECONDS)
    .writeTimeout(15, TimeUnit.SECONDS)
    .build()

//设置公共读权限
fun LCFile.makeFilePublic(): LCFile {
    // Inside apply, this is the ACL, so acl = this assigns it to the file; anyone may read and
    // nobody gets write access through it.
    LCACL().apply {
        setPublicReadAccess(true)
        setPublicWriteAccess(false)
        acl = this
    }
    return this
}

//设置公共读权限，仅用户自己可写
fun LCUser.makeUserPublic(): LCUser {
    // A user not signed up yet has no id to grant; the server's default ACL for a new user is kept.
    if (objectId.isNullOrEmpty()) return this
    LCACL().apply {
        setPublicReadAccess(true)
        // this@makeUserPublic names the user, because a plain this here would be the ACL; only
        // that user may write.
        setWriteAccess(this@makeUserPublic, true)
        acl = this
    }
    return this
}

fun AppLogger.logInfo(msg: String){
    // The message goes both to the debug output and to LogRecorder under the tag Common.
    debug(msg)
    LogRecorder.instance.recordLogAsync("Common", msg)
}

fun AppLogger.logWarning(msg: String){
    debug(msg)
    LogRecorder.instance.recordLogAsync("Common", msg)
}

fun MaterialAlertDialogBuilder.showStyledDialog(setBackground: Boolean = true): AlertDialog {
    // The background is set before show(), because show() builds the dialog from the builder's
    // settings; passing false keeps the theme's own background.
    if (setBackground) {
        background = AppCompatResources.getDrawable(context, R.drawable.dialog_background_with_border)
    }
    return show().adjustDialogWindow()
}

@JvmName("showStyledDialogOf")
fun showStyledDialog(builder: MaterialAlertDialogBuilder, setBackground: Boolean = true): AlertDialog {
    return builder.showStyledDialog(setBackground)
}

fun AlertDialog.adjustDialogWindow(): AlertDialog {
    // A dialog with no window is returned unchanged.
    window?.setDialogWidth()
    return this
}

//设置对话框宽度
fun Window.setDialogWidth() {
    val lp: WindowManager.LayoutParams = attributes
    try {
        val size = ScreenSizeHelper.getScreenSize()
        val Width: Int = size[0]
        val Height: Int = size[1]
        // Landscape 2400x1080 gives a width of 1440 (60%); portrait 1080x2400 gives 1026 (95%,
        // truncated by toInt); size[0] is taken as width and size[1] as height.
        if (Width > Height) {
            lp.width = (Width * 0.6).toInt()
        } else {
            lp.width = (Width * 0.95).toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // If the screen size can't be read, the dialog spans the full width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
    }
    lp.gravity = Gravity.CENTER
    // Writing the attributes back is what applies the change; editing lp alone does not update the
    // window.
    attributes = lp
}


fun getYoudaoUrl(word:String,@SubTitleLanguage wordLanguage:String): String? {
    // Only en, ja, ko and fre produce a URL; any other language code gives null.
    return when (wordLanguage){
        "en" -> "https://m.youdao.com/dict?q=$word" //en
        "ja" -> "https://m.youdao.com/dict?le=jap&q=$word" //ja
        "ko" -> "https://m.youdao.com/dict?le=ko&q=$word"  //ko
        "fre" -> "https://m.youdao.com/dict?le=fr&q=$word"  //fre
        else -> {
            null
        }
    }
}

//扩展 RecyclerView 的滚动功能
fun RecyclerView.scrollToPosition(position: Int) {
    // Offset 0 puts the item at the top edge, whereas plain scrollToPosition only scrolls until it
    // is visible; other layout managers are ignored.
    if (layoutManager != null && layoutManager is LinearLayoutManager) {
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }
}

// RecyclerView's own scrollToPosition hides the extension above from Kotlin callers, so they name
// the list here; it does the same: the item is brought to the top.
@JvmName("scrollListToPosition")
fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
    val layoutManager = recyclerView.layoutManager
    if (layoutManager is LinearLayoutManager) {
        layoutManager.scrollToPositionWithOffset(position, 0)
    }
}

//将单词列表保存到一份文本文件中并分享
fun saveWordsToFile(words: Collection<String>, fileName: String) {
    // An empty collection writes nothing and shares nothing.
    if (words.isEmpty()) return
    val file = File(StoragePaths.tempDir, "$fileName.txt")
    // A file of the same name is removed first, so the shared file holds only this list.
    if (file.exists()) {
        file.delete()
    }
    // Words are joined one per line.
    FileUtils2.writeFileText(StringUtils.joinWithSeparator(words, "\n"), file.absolutePath)
    // !! throws if no activity is tracked as the top one.
    val activity: Activity = AppActivityTracker.getTopActivity()!!
    ShareHelper.INSTANCE.shareFile(activity, file, null, null)
}

fun toPrettyJson(obj: Any?): String {
    // null gives an empty string rather than the JSON text null.
    if (obj == null) return ""
    return GsonBuilder().setPrettyPrinting().create().toJson(obj)
}
