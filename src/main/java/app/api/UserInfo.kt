/*
 * Fills an LCUser with client details read from the app's own package and device: client type, app
 * version, a registration source chosen by package name, manufacturer and model, region and
 * language, then calls makeUserPublic after every field is set.
 */
package app.api

import android.os.Build
import app.translation.makeUserPublic
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import cn.leancloud.LCUser

fun LCUser.fillUserInfo() {
  val context = AppContextHolder.instance.appContext
  val pm = context.packageManager
  val packageName = context.packageName
  val packageInfo = pm.getPackageInfo(packageName, 0)
  val versionName = packageInfo.versionName
  put("clientType", "android")
  // The version is stored under plk_app_version for zalberix packages and under app_version for
  // all others.
  if (packageName.contains("zalberix")) {
    put("plk_app_version", versionName)
  } else{
    put("app_version", versionName)
  }

  var regionFrom = ""
  // The branches are checked in order and the first match wins, so a package name containing both
  // "tinglee" and "friends" gets "TingLee".
  if (packageName.contains("tinglee")) {
    regionFrom = "TingLee"
  } else if (packageName.contains("friends")) {
    regionFrom = "Friends"
  } else if (packageName.contains("zalberix")) {
    regionFrom = "Zalberix"

  } else if (packageName.contains("tiantianpeiyin")) {
    regionFrom = "ttpy"
  }

  put("reg_from", regionFrom)
  put("device", android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL)
  put("region", AppInfoUtils.getRegion())
  put("lan", AppInfoUtils.getLanguage2())
makeUserPublic()
}
