package testsupport

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationBarView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * Drives the app as a user and Android would: starts the launcher from the manifest, follows the
 * activities one screen starts, finds views by their text and reads what a screen shows.
 */
object AppDriver {

    /**
     * What a new process starts with, for a test after the first in this JVM: Robolectric makes a
     * new Application for each test while Kotlin objects live on, so the activity tracker that
     * MyApplication registered on the first test's Application is bound to this one instead.
     */
    @JvmStatic
    fun newProcess() {
        val tracker = app.utils2.AppActivityTracker
        tracker.javaClass.getDeclaredField("lifecycleCallbacks").apply { isAccessible = true }.set(tracker, null)
        (tracker.javaClass.getDeclaredField("activities").apply { isAccessible = true }.get(tracker) as MutableList<*>).clear()
        tracker.init(RuntimeEnvironment.getApplication(), null)
        // the free uses of Pro functions counted so far are read again from the (new) settings
        val vip = com.jallarix.kankan.logic.VipFuncManager
        (vip.javaClass.getDeclaredField("usageCounts").apply { isAccessible = true }.get(vip) as MutableMap<*, *>).clear()
        // Android creates the manifest's content providers as the process starts (okdownload finds
        // the app through its own), on a device with free storage (okdownload checks before writing)
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers?.forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does, created and resumed. */
    @JvmStatic
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        startServices()
        return start(intent)
    }

    /**
     * Creates and starts the services the app asked for with startService (Robolectric only
     * records the request; Android would start them).
     */
    @JvmStatic
    fun startServices() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = shadowApp.nextStartedService ?: return
            val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Service::class.java)
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** Starts the activity [intent] names (as the system would after startActivity), resumed. */
    @JvmStatic
    fun start(intent: Intent): ActivityController<out Activity> {
        val name = intent.component?.className ?: error("intent names no activity: $intent")
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The next activity [from] started, or null. */
    @JvmStatic
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** The dialog shown last, if it is still showing. */
    @JvmStatic
    fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Every view under [root], depth first. */
    @JvmStatic
    fun views(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun shown(v: View): Boolean {
        var p: View? = v
        while (p != null) {
            if (p.visibility != View.VISIBLE) return false
            p = p.parent as? View
        }
        return true
    }

    /** The non-blank texts of the visible text views under [root], in layout order. */
    @JvmStatic
    fun texts(root: View): List<String> =
        views(root).filter { it is TextView && shown(it) }.map { (it as TextView).text.toString().trim() }.filter { it.isNotEmpty() }

    /**
     * Clicks the visible view under [root] whose text is [text], or as a tap does, its nearest
     * clickable parent when the text itself takes no clicks; false if there is none.
     */
    @JvmStatic
    fun clickText(root: View, text: String): Boolean {
        var v: View? = views(root).firstOrNull { it is TextView && shown(it) && it.text.toString().trim() == text } ?: return false
        while (v != null && !v.isClickable && v !== root) v = v.parent as? View
        return v?.performClick() == true
    }

    /** The titles of the bottom navigation's tabs under [root]. */
    @JvmStatic
    fun tabTitles(root: View): List<String> =
        views(root).filterIsInstance<NavigationBarView>().firstOrNull()?.menu?.let { m ->
            (0 until m.size()).map { m.getItem(it).title.toString() }
        } ?: emptyList()

    /** Taps the bottom navigation's tab titled [title] under [root]; false if there is none. */
    @JvmStatic
    fun clickTab(root: View, title: String): Boolean {
        val nav = views(root).filterIsInstance<NavigationBarView>().firstOrNull() ?: return false
        val item = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.firstOrNull { it.title.toString() == title } ?: return false
        return nav.findViewById<View>(item.itemId).performClick()
    }

    /** The fragments [activity] holds that have a view. */
    @JvmStatic
    fun fragments(activity: Activity): List<Fragment> =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filter { it.view != null } ?: emptyList()

    /** A plain-text account of what [activity] shows: tabs, then each fragment's texts. */
    @JvmStatic
    fun describe(activity: Activity): String {
        val root = activity.window.decorView
        val sb = StringBuilder("== ${activity.javaClass.simpleName} (${activity.title})\n")
        tabTitles(root).takeIf { it.isNotEmpty() }?.let { sb.append("tabs: ").append(it.joinToString(" | ")).append('\n') }
        val frags = fragments(activity)
        if (frags.isEmpty()) {
            sb.append("texts: ").append(texts(root).joinToString(" / ")).append('\n')
        }
        frags.forEach { f ->
            sb.append("-- ${f.javaClass.simpleName}: ").append(texts(f.requireView()).joinToString(" / ")).append('\n')
        }
        shownDialog()?.window?.decorView?.let { sb.append("dialog: ").append(texts(it).joinToString(" / ")).append('\n') }
        return sb.toString()
    }

    /** Saves what [activity] draws as a PNG (needs Robolectric's native graphics mode). */
    @JvmStatic
    fun savePng(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
