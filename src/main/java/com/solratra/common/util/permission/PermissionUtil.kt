/*
 * Sorts a permission into allowed, denied or permanently denied. checkPermission counts everything
 * as allowed before Android M. It checks install-packages and overlay access through their own
 * system checks, then falls back to checkSelfPermission. It uses the top activity's rationale flag
 * to tell a permanent denial from an ordinary one. containsDenied applies this to a list of failed
 * permissions.
 */
package com.solratra.common.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.IntDef
import app.utils2.AppActivityTracker as ActivityStack
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

object PermissionUtil {
    @IntDef(
        PermissionStatus.PermissionStatusAllow,
        PermissionStatus.PermissionStatusDenied,
        PermissionStatus.PermissionStatusPermanentlyDenied
    )
    @Retention(RUNTIME)
    annotation class PermissionStatus {
        companion object {
            const val PermissionStatusAllow = 0
            const val PermissionStatusDenied = 1
            const val PermissionStatusPermanentlyDenied = 2
        }
    }

    /**
     * The install and overlay checks come first because those two are granted through system
     * settings rather than through checkSelfPermission.
     */
    @JvmStatic
    @PermissionStatus
    fun checkPermission(context: Context, permission: String): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionStatus.PermissionStatusAllow
        } else {
            if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES && canInstallPackages(context)) {
                return PermissionStatus.PermissionStatusAllow
            }
            if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW && canDrawOverlays(context)) {
                return PermissionStatus.PermissionStatusAllow
            }
            // These two permissions first appear in API 26, so on older versions they count as
            // allowed.
            if ((permission == Manifest.permission.ANSWER_PHONE_CALLS ||
                        permission == Manifest.permission.READ_PHONE_NUMBERS)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            ) {
                return PermissionStatus.PermissionStatusAllow
            }
            val pm = context.checkSelfPermission(permission)
            if (pm == PackageManager.PERMISSION_GRANTED) {
                return PermissionStatus.PermissionStatusAllow
            }
            // The two special permissions can only be reported as Denied, never as permanently
            // denied.
            if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES) {
                return PermissionStatus.PermissionStatusDenied
            }
            if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
                return PermissionStatus.PermissionStatusDenied
            }
            // With no top activity there is no rationale to ask about, so the result stays Denied.
            val cur = ActivityStack.instance.topActivity
            if (cur != null && pm == PackageManager.PERMISSION_DENIED &&
                !(cur.shouldShowRequestPermissionRationale(permission))
            ) {
                return PermissionStatus.PermissionStatusPermanentlyDenied
            }
            PermissionStatus.PermissionStatusDenied
        }
    }

    /**
     * Only a plain Denied counts: for example, a list holding only a permanently denied CAMERA
     * returns false.
     */
    @JvmStatic
    fun containsDenied(activity: Activity, failPermissions: List<String>): Boolean {
        return failPermissions.any {
            it != Manifest.permission.REQUEST_INSTALL_PACKAGES
                    && it != Manifest.permission.SYSTEM_ALERT_WINDOW
                    && checkPermission(activity, it) == PermissionStatus.PermissionStatusDenied
        }
    }

    /**
     * Before Android O there is no per-app install permission, so this returns true.
     */
    @JvmStatic
    fun canInstallPackages(context: Context): Boolean {
        return if (isOreoOrLater()) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    /**
     * Before Android M overlays need no runtime grant, so this returns true.
     */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean {
        return if (isMarshmallowOrLater()) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    fun isOreoOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isMarshmallowOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
