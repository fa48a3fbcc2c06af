package app.utils2

import app.core.ShareHelper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import app.toast.view.ToastFactory as ToastUtils
import java.io.File

/**
 * 跳转应用
 */
object AppIntents {
    /**
     * 是否安装了指定应用
     * @param packageName String 包名
     * @return Boolean
     */
    fun isPackageInstalled(packageName: String): Boolean {
        val context = AppContextHolder.appContext
        val packageManager = context.packageManager
        // getPackageInfo throws when the package is absent, so the catch branch is the usual
        // not-installed path.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            return packageInfo != null
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 检查应用是否有安装权限
     * @param act Activity
     * @param installUnknownAppRequestCode Int?
     * @return Boolean
     */
    fun checkInstallPermission(
        act: Activity,
        installUnknownAppRequestCode: Int?
    ): Boolean {
        var ret = true
        // The result stays false even when the settings screen is opened; the user's choice
        // arrives later through onActivityResult with the given request code.
        val hasInstallPermission: Boolean = act.packageManager.canRequestPackageInstalls()
        if (!hasInstallPermission) {
            ret = false
            // A null request code means check only, without sending the user to this package's
            // unknown-sources settings page.
            if (null != installUnknownAppRequestCode) {
                val packageURI = Uri.parse("package:" + act.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                intent.data = packageURI
                act.startActivityForResult(intent, installUnknownAppRequestCode)
            }
        }
        return ret
    }


    /**
     * 跳转华为应用市场
     * @param packageName String
     * @return Intent
     */
    fun createHuaweiDetailIntent(packageName: String): Intent {
        val intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
        intent.setPackage("com.huawei.appmarket")
        intent.putExtra("APP_PACKAGENAME", packageName)
        return intent
    }

    /**
     * True means a handler exists and a launch was attempted, not that it succeeded, because
     * startActivitySafely swallows launch errors.
     */
    fun launchHuaweiAppDetail(context: Context, packageName: String): Boolean {
        val intent = createHuaweiDetailIntent(packageName)
        val resolvable = isIntentResolvable(intent)
        if (resolvable) {
            startActivitySafely(context, intent)
        }
        return resolvable
    }

    fun openAppMarket(context: Context, packageName: String? = null) {
        val targetPackage = packageName ?: context.packageName
        if (launchHuaweiAppDetail(context, targetPackage)) {
            return
        }
        try {
            val uri =
                Uri.parse("market://details?id=" + (packageName ?: context.packageName))
            val marketIntent = Intent(Intent.ACTION_VIEW, uri)
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            ToastUtils.makeText(context, "没有安装应用市场 !", Toast.LENGTH_LONG).show()
        }
    }

    fun installApk(act: Activity, apkPath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The installer is granted read access to this Uri. The activity is started directly, so
        // launch exceptions reach the caller.
        val fileUri = ShareHelper.INSTANCE.getFileUri(act, File(apkPath), null)
        val type = "application/vnd.android.package-archive"
        intent.setDataAndType(fileUri, type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        act.startActivity(intent)
    }

    /**
     * 指定意图是否能被(至少一个)activity处理
     * @param i Intent
     * @return Boolean
     */
    fun isIntentResolvable(i: Intent): Boolean {
        val context = AppContextHolder.appContext
        val packageManager = context.packageManager
        // resolveActivity returns null when no activity matches, so this checks for a handler
        // without launching anything.
        return i.resolveActivity(packageManager) != null
    }

    /**
     * 指定Uri是否能被(至少一个)activity处理
     * @param uri String
     * @return Boolean
     */
    fun canHandleUri(uri: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        return isIntentResolvable(intent)
    }

    fun openFile(file: File) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        // Because the application context is used, startActivitySafely adds
        // FLAG_ACTIVITY_NEW_TASK. The MIME type comes from the file path.
        val uri =
            ShareHelper.INSTANCE.getFileUri(AppContextHolder.appContext, file, null)
        intent.setDataAndType(uri, MimeTypes.getMimeType(file.getAbsolutePath()))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivitySafely(AppContextHolder.appContext, intent)
    }

    fun openWebUri(context: Context, webUri: String) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(webUri))
        startActivitySafely(context, intent)
    }

    /**
     * 发邮件
     * @param email String
     * @param title String
     * @param content String
     */
    fun sendEmail(email: String, title: String, content: String) {
        // ACTION_SENDTO with a mailto: Uri limits handlers to mail apps; the subject and body
        // travel as extras.
        val uri = Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_EMAIL, email)
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, content)

        startActivitySafely(AppContextHolder.appContext, intent)
    }

    fun openActivity(context: Context, cls: Class<*>) {
        val intent = Intent()
        intent.setClass(context, cls)
        startActivitySafely(context, intent)
    }

    fun startActivitySafely(context: Context, intent: Intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's
        // own intent object, so it stays set if the intent is reused.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startActivityForResultSafely(
        context: Activity,
        intent: Intent,
        requestCode: Int
    ) {
        try {
            context.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
