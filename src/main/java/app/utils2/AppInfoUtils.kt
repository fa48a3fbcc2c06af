/*
 * Gathers facts about the running app and device from the application context in AppContextHolder.
 * It covers region and language with fallbacks, a channel label derived from the package name,
 * version data from PackageInfo, the app label and storage folders. getDeviceInfo joins the
 * results of getRegion, getLanguage2, getChannel and getVersionName into one string.
 * fixOrientationIfNeeded uses the reflection pair isTranslucentActivity and
 * forceUnspecifiedOrientation to clear an activity's orientation on API 26. Nothing is stored, so
 * every call reads the context anew.
 */
package app.utils2

import app.util2.FileUtils.INSTANCE as FileUtils

import util.NumberUtils
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.os.Build
import java.util.Locale

object AppInfoUtils {
    /** Callers reach the object as `AppInfoUtils.instance`. */
    val instance get() = this

    /**
     * Tries the first configuration locale's country, then the default locale's country, then
     * Locale.CHINA's country, so the last fallback is never blank.
     */
    fun getRegion(): String {
        var region = AppContextHolder.getAppContext().resources.configuration.locales[0].country
        if(region.isNullOrBlank()){
            region = Locale.getDefault().country
        }
        if(region.isNullOrBlank()){
            region = Locale.CHINA.country
        }
        return region
    }

    fun fixOrientationIfNeeded(activity: Activity) {
        // Acts only on exactly API 26 and only for an activity whose window theme is translucent
        // or floating; any other case leaves the activity untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity(activity)) {
            forceUnspecifiedOrientation(activity)
        }
    }

    fun isTranslucentActivity(activity: Activity): Boolean {
        var result = false
        var ta: TypedArray? = null
        try {
            // Reads the platform-internal Window styleable array by reflection; any missing class,
            // field or method is printed and leaves the result false.
            val clz = Class.forName("com.android.internal.R\$styleable")
            val styleable = clz.getField("Window").get(null) as IntArray
            ta =
                activity.obtainStyledAttributes(styleable)
            // isTranslucentOrFloating is a hidden static method, hence the null receiver in
            // invoke. The TypedArray is recycled in finally whether or not reflection worked.
            val method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            method.isAccessible = true
            result = method.invoke(null, ta) as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ta?.recycle()
        }
        return result
    }
    fun forceUnspecifiedOrientation(activity: Activity): Boolean {
        try {
            // Writes UNSPECIFIED into the activity's own private ActivityInfo in place. It returns
            // false when the field can't be read or cast.
            val activityInfoField = Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            val activityInfo = activityInfoField.get(activity) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    fun getDeviceInfo():String{
        return getDeviceInfo(getChannel())
    }
    fun getDeviceInfo(appName: String):String {
        // Yields e.g. region:US;lan:en;model:<model>;system:android13;app:<channel>-V1.2.3. The OS
        // release follows android with no separator, and an unknown version leaves nothing after
        // -V.
        return "region:" + getRegion() + ";lan:" + getLanguage2() + ";model:" + Build.MODEL + ";system:android" + Build.VERSION.RELEASE + ";app:" + appName + "-V" + getVersionName()
    }


    fun getStorageDir(): String {
        // getExternalFilesDir returns null when shared storage is unavailable, and then filesDir
        // is used. The path goes through FileUtils.ensureFolder, whose result is returned.
        return FileUtils.ensureFolder(
            AppContextHolder.getAppContext().getExternalFilesDir(null)?.absolutePath ?: AppContextHolder.getAppContext().filesDir.absolutePath)
    }

    fun getChannel(): String {
        val pageName = AppContextHolder.getAppContext().packageName
        // Tests substrings in order: within the first prefix family, jpn is checked before fre.
        // Two other prefixes follow, and any other package name is returned unchanged as its own
        // label.
        return if (pageName.contains("com.brightnote")) {
            if (pageName.contains("jpn")) {
                "jabright"
            } else if (pageName.contains("fre")) {
                "FRE"
            } else {
                "Brightnote"
            }
        } else if (pageName.contains("com.quietleaf")) {
            "Quietleaf"
        } else if (pageName.contains("com.dailyvoice")) {
            "dlvc"
        } else {
            AppContextHolder.getAppContext().packageName
        }
    }
    fun getCacheDir(): String {
        // The cache folder follows whichever base getStorageDir picked.
        return FileUtils.ensureFolder(getStorageDir() + "/cache")
    }

    fun getMaxMemory(): Long {
        return Runtime.getRuntime().maxMemory()
    }

    /**
     * Uses the same three-step fallback as getRegion, applied to the language code.
     */
    fun getLanguage2(): String {
        var language = AppContextHolder.getAppContext().resources.configuration.locales[0].language
        if(language.isNullOrBlank()){
            language = Locale.getDefault().getLanguage()
        }
        if(language.isNullOrBlank()){
            language = Locale.CHINA.language
        }
        return language
    }


    fun getAppName(): String{
        try {
            val context = AppContextHolder.getAppContext()
            // Returns the label the package manager shows for this app, or an empty string after
            // any Throwable.
            return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return ""
    }

    fun getAppName(context: Context): String {
        try {
            return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return ""
    }

    fun getPackageInfo2(): PackageInfo? {
        val c = AppContextHolder.getAppContext()
        try {
            val packageInfo =
                c.packageManager.getPackageInfo(c.packageName, PackageManager.GET_CONFIGURATIONS)
            return packageInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getVersionName(): String {
        return getPackageInfo2()?.versionName ?: ""
    }


    fun getVersionCode(): Int {
        // From API 28 the long versionCode is read and truncated by toInt; earlier releases only
        // have the int field.
        if (Build.VERSION.SDK_INT >= 28) {
            return NumberUtils.orZero(getPackageInfo2()?.longVersionCode).toInt()
        }
        return NumberUtils.orZero(getPackageInfo2()?.versionCode)
    }


    fun getVersionNumber(): Int {
        // Packs the version name via parseVersionCode, e.g. 2.10.3 becomes 2010003.
        return NumberUtils.orZero(parseVersionCode(getVersionName()))
    }

    fun isX5WebViewAvailable(): Boolean {
        try {
            // Class.forName throws ClassNotFoundException when this SDK class can't be loaded,
            // which yields false.
            Class.forName("com.tencent.smtt.sdk.WebView")
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Compares the first three numbers against the installed version, most significant first, and
     * is true only when strictly greater. For example, 1.3.0 against 1.2.9 gives diff1 0 and diff2
     * 1, so true; equal versions reach diff3 0 and give false.
     */
    fun isVersionNewer(version: String):Boolean{
        // Blank input, input without a dot, or input with fewer than three parts is never reported
        // as newer.
        if(version.isBlank() || !version.contains(".")){
            return false
        }
        val v1s = version.split(".")
        if(v1s.size < 3){
            return false
        }

        val v2s = getVersionName().split(".")

        val diff1 = v1s[0].toInt() - v2s[0].toInt()
        if (diff1 > 0) {
            return true
        }
        if(diff1 < 0){
            return false
        }

        val diff2 = v1s[1].toInt() - v2s[1].toInt()
        if (diff2 > 0) {
            return true
        }
        if (diff2 < 0) {
            return false
        }

        val diff3 = v1s[2].toInt() - v2s[2].toInt()
        return diff3 > 0
    }

    fun parseVersionCode(varName: String): Int? {
        if (!varName.isBlank()) {
            // Drops everything after the first hyphen and ignores parts after the third. For
            // example, 1.2.3-rc1 packs to 1*1000000 + 2*1000 + 3 = 1002003.
            var v = varName.split("-")[0].split(".")
            if (v.size >= 3) {
                try {
                    var vc =
                        v[0].trim().toInt() * 1000000 + v[1].trim().toInt() * 1000 + v[2].trim()
                            .toInt()
                    // A zero or negative total such as 0.0.0 gives null, as do blank input, fewer
                    // than three parts and unparseable numbers.
                    return if (vc > 0) vc else null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

}
