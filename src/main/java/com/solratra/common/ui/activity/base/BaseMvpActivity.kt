/*
 * Serves as the base for MVP activities, adding a toolbar layout, a counted loading dialog, typed
 * intent-value readers and lifecycle tracking. onCreate records status 1, registers with
 * EventBusHelper and fills mJallarixQuerys from a jallarix data URI. Later callbacks move
 * activityStatus through 2 to 6, and onDestroy closes the dialog and unregisters. The getIntent*
 * readers check intent extras first and mJallarixQuerys second, so subclasses should call them
 * after super.onCreate. showLoading and dismissLoading share loadingNum, so each show needs one
 * matching dismiss; onActivityResult uses this pair around building an export file, which
 * ExportResultCallback then reports.
 */
package com.solratra.common.ui.activity.base

import app.dialog.LoadingDialog
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import util.RomUtils
import app.utils2.StorageDirs
import app.utils2.UriUtils
import app.utils2.UrlParams

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.annotation.StringRes

import com.solratra.common.R
import com.solratra.common.model.ActivtyStatus
import com.google.android.material.appbar.MaterialToolbar
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * V and P are passed straight to MvpActivity; this class adds no presenter logic of its own.
 */
abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>() {

    /**
     * Set to this at the start of onCreate; because it is lateinit, reading it before onCreate
     * throws.
     */
    lateinit var activity: Activity
    /**
     * Cached by getToolBar and by both setContentViewWithToolbar overloads.
     */
    private var mToolbar: MaterialToolbar? = null

    /**
     * Holds 1 after onCreate, 2 after onRestart or onStart, 3 after onResume, 4 after onPause, 5
     * after onStop and 6 after onDestroy.
     */
    @ActivtyStatus
    var activityStatus = 0
        private set

    /**
     * Volatile because the background wait in showLoading and the UI-thread blocks both read it.
     */
    @Volatile
    private var loadingDialog: LoadingDialog? = null
    /**
     * Counts show requests not yet matched by a dismiss; the dialog closes only when this reaches
     * 0.
     */
    @Volatile
    private var loadingNum: Int = 0

    /**
     * Both flags start true and are cleared on first use, so onFirstStart and onFirstResume run
     * once per activity instance.
     */
    private var isFirstStart = true
    private var isFirstResume = true

    /**
     * Filled only by initJallarixQuery and never cleared, so a second call merges into the earlier
     * entries; the getIntent* readers fall back to it.
     */
    private var mJallarixQuerys: HashMap<String, String> = HashMap()

    open fun initJallarixQuery() {
        // Runs from onCreate with the launching intent; subclasses may override to change or skip
        // the parse.
        initJallarixQuery(intent)
    }

    /**
     * Enables the up affordance on the support action bar if one is set, then wires the cached
     * toolbar's navigation click to backCallback, or to finish() when none is given.
     */
    fun addTitleBackButton(backCallback: (() -> Unit)? = null) {
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setHomeButtonEnabled(true)
        }
        getToolBar()?.setNavigationOnClickListener { if (backCallback != null) backCallback() else finish() }
    }

    /**
     * Same as the other overload, but the click listener goes on the toolbar passed in; a null
     * toolbar gets no listener, though the action bar flags are still set.
     */
    fun addTitleBackButton(toolbar: MaterialToolbar?, backCallback: (() -> Unit)? = null) {
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setHomeButtonEnabled(true)
        }
        toolbar?.setNavigationOnClickListener { if (backCallback != null) backCallback() else finish() }
    }

    private fun changeActivityStatus(@ActivtyStatus newStatus: Int) {
        activityStatus = newStatus
    }

    /** Callers also close the loading dialog as `hideLoading()`. */
    fun hideLoading() = dismissLoading()

    /**
     * Decrements first and clamps at 0, so an extra dismiss cannot push the count negative and
     * swallow a later show.
     */
    open fun dismissLoading() {
        --loadingNum
        if (loadingNum < 0) {
            loadingNum = 0
        }
        // The count is checked again on the UI thread because a showLoading posted in between may
        // have raised it. Example: show, show, dismiss leaves 1 and the dialog stays; a second
        // dismiss brings it to 0 and closes it.
        runOnUiThread {
            if (loadingNum <= 0) {// 无排队的对话框才进行dismiss
                try {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Works on the framework action bar from getActionBar(), not the support one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun hideMeizuActionBar() {
        if (getActionBar() != null) {
            RomUtils.setActionBarHidden(getActionBar()!!, true)
        }
    }

    /**
     * Checks in order: the typed extra, then the extra re-read as a string if the typed read
     * throws, then mJallarixQuerys, then defaultValue.
     */
    open fun getIntentBoolean(key: String, defaultValue: Boolean): Boolean {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                // A present extra returns here, so a same-named key in mJallarixQuerys is never
                // reached.
                return intent.getBooleanExtra(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
                val sValue = intent.getStringExtra(key)
                try {
                    if (!TextUtils.isEmpty(sValue)) {
                        return sValue!!.toBoolean()
                    }
                } catch (e0: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e0)
                }

            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            val val_ = mJallarixQuerys[key]
            try {
                // String.toBoolean() is true only for "true" in any case and never throws, so a
                // map value like "yes" gives false rather than defaultValue.
                return val_!!.toBoolean()
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        return defaultValue
    }

    /**
     * Same lookup order as getIntentBoolean; a map value that does not parse, such as "300" or
     * "abc" for a Byte, is logged and defaultValue is returned.
     */
    open fun getIntentByte(key: String, defaultValue: Byte): Byte {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                return intent.getByteExtra(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
                val sValue = intent.getStringExtra(key)
                try {
                    if (!TextUtils.isEmpty(sValue)) {
                        return java.lang.Byte.valueOf(sValue)
                    }
                } catch (e0: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e0)
                }

            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            var val_ = mJallarixQuerys[key]
            try {
                return java.lang.Byte.valueOf(val_!!)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        return defaultValue
    }

    /**
     * Same lookup order as getIntentBoolean, parsing strings with Double.valueOf.
     */
    open fun getIntentDouble(key: String, defaultValue: Double): Double {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                return intent.getDoubleExtra(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
                val sValue = intent.getStringExtra(key)
                try {
                    if (!TextUtils.isEmpty(sValue)) {
                        return java.lang.Double.valueOf(sValue)
                    }
                } catch (e0: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e0)
                }

            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            var val_ = mJallarixQuerys[key]
            try {
                return java.lang.Double.valueOf(val_!!)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        return defaultValue
    }

    /**
     * Same lookup order as getIntentBoolean, parsing strings with Float.valueOf.
     */
    open fun getIntentFloat(key: String, defaultValue: Float): Float {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                return intent.getFloatExtra(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
                val sValue = intent.getStringExtra(key)
                try {
                    if (!TextUtils.isEmpty(sValue)) {
                        return java.lang.Float.valueOf(sValue)
                    }
                } catch (e0: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e0)
                }

            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            var val_ = mJallarixQuerys[key]
            try {
                return java.lang.Float.valueOf(val_!!)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        return defaultValue
    }

    /**
     * Same lookup order as the other readers. Example: extra "count"=5 gives 5; with no extra and
     * map "count"="7" it gives 7; map "count"="x" is logged and gives defaultValue.
     */
    open fun getIntentInteger(key: String, defaultValue: Int): Int {
        val intent = getIntent()
        if (intent != null) {
            if (intent.hasExtra(key)) {
                try {
                    return intent.getIntExtra(key, defaultValue)
                } catch (e: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e)
                    val sValue = intent.getStringExtra(key)
                    try {
                        if (!TextUtils.isEmpty(sValue)) {
                            return Integer.valueOf(sValue)
                        }
                    } catch (e0: Exception) {
                        AppLogger.instance.error(javaClass.toString() + e0)
                    }

                }

            }
            if (mJallarixQuerys.containsKey(key)) {
                val val_ = mJallarixQuerys[key]
                try {
                    return Integer.valueOf(val_!!)
                } catch (e: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * Same lookup order as getIntentBoolean, parsing strings with Long.valueOf.
     */
    open fun getIntentLong(key: String, defaultValue: Long): Long {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                return intent.getLongExtra(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
                val sValue = intent.getStringExtra(key)
                try {
                    if (!TextUtils.isEmpty(sValue)) {
                        return java.lang.Long.valueOf(sValue)
                    }
                } catch (e0: Exception) {
                    AppLogger.instance.error(javaClass.toString() + e0)
                }

            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            var val_ = mJallarixQuerys[key]
            try {
                return java.lang.Long.valueOf(val_!!)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        return defaultValue
    }

    /**
     * A present extra is returned as getStringExtra gives it, possibly null, and the map is not
     * checked.
     */
    open fun getIntentString(key: String, defaultValue: String?): String? {
        val intent = getIntent() ?: return defaultValue
        if (intent.hasExtra(key)) {
            try {
                return intent.getStringExtra(key)
            } catch (e: Exception) {
                AppLogger.instance.error(javaClass.toString() + e)
            }

        }
        if (mJallarixQuerys.containsKey(key)) {
            return mJallarixQuerys[key]
        }
        return defaultValue
    }

    /**
     * A failed lookup leaves mToolbar null, so the search runs again on the next call, for example
     * after the content view is set.
     */
    fun getToolBar(): MaterialToolbar? {
        if (mToolbar == null) {
            mToolbar = findViewById<MaterialToolbar>(R.id.tbBaseToolbar)
        }
        return mToolbar
    }

    /**
     * Only data URIs whose scheme starts with "jallarix" are read. Each key of the JSON in the
     * "data" extra is first copied in as a string. If the URL has a non-blank host and a "?" after
     * its first character, the URL parameters are then added to the map, overriding JSON entries
     * with the same key.
     */
    open fun initJallarixQuery(i: Intent?) {
        if (i != null) {
            val iData = i.data
            if (iData != null) {
                val url = UriUtils.getDecodedUri(iData)
                // Logs every data URI at error level, whatever its scheme.
                AppLogger.instance.error("Activtiy Intent : " + javaClass.simpleName + " -> " + url)
                val s = iData.scheme
                if (s != null && s.startsWith("jallarix")) {
                    val bnus = i.extras
                    if (bnus != null) {
                        val vals = bnus.getString("data")
                        if (!TextUtils.isEmpty(vals)) {
                            try {
                                val jsnobj = JSONObject(vals!!)
                                val jsniter = jsnobj.keys()
                                while (jsniter.hasNext()) {
                                    val jkey = jsniter.next()
                                    // optString turns non-string JSON values into text, so a
                                    // number 3 is stored as "3" and a nested object as its JSON
                                    // text.
                                    mJallarixQuerys[jkey] = jsnobj.optString(jkey)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                    val host = iData.host
                    val pos = (url ?: "").indexOf("?")
                    if (!(host == null || host.isBlank()) && pos > 0) {
                        // Runs after the JSON copy, so URL parameters replace JSON entries that
                        // share a key.
                        mJallarixQuerys.putAll(UrlParams.parseUrlParams(url ?: ""))
                    }
                }
            }
        }
    }

    /**
     * True only between onResume and onPause, when activityStatus is 3.
     */
    open fun isHaveResumed(): Boolean = activityStatus == 3

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For an export request, the loading dialog shown here stays up until ExportResultCallback
        // calls dismissLoading, which keeps loadingNum balanced.
        if (StorageDirs.isExportResult(this, requestCode)) {
            showLoading("")
            doAsync {
                // Builds the file off the main thread; a null result is reported as a failed
                // export by the callback.
                val result = StorageDirs.buildSavableFile(this@BaseMvpActivity, requestCode, resultCode, data)
                uiThread(ExportResultCallback(this@BaseMvpActivity, result))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activity = this
        // Both this call and requestWindowFeature run before super.onCreate; the platform requires
        // window features to be requested before content is added.
        AppInfoUtils.fixOrientationIfNeeded(this)
        if (RomUtils.isMeizu()) {// 如果是魅族手机

            hideMeizuActionBar()
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        super.onCreate(savedInstanceState)
        // Registration and the query parse come after super.onCreate, so when a subclass's
        // onCreate continues past its super call, events can arrive and the getIntent* readers see
        // the parsed map.
        changeActivityStatus(1)
        EventBusHelper.register(this)
        initJallarixQuery()
    }

    /**
     * Returning false keeps the options menu from being shown when RomUtils.isMeizu() is true.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (RomUtils.isMeizu()) {// 如果是魅族手机
            menu?.clear()
            return false
        }else{
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onRestart() {
        super.onRestart()
        changeActivityStatus(2)
    }

    override fun onStart() {
        super.onStart()
        // onStart sets 2 as well, so status 2 covers both a fresh start and a restart.
        changeActivityStatus(2)
        if (isFirstStart) {
            isFirstStart = false
            onFirstStart()
        }
    }

    override fun onResume() {
        super.onResume()
        changeActivityStatus(3)
        if (isFirstResume) {
            isFirstResume = false
            onFirstResume()
        }
    }

    /**
     * Called once, after the first onResume, when the activity is already resumed.
     */
    open fun onFirstResume() {

    }

    /**
     * Called once, after the first onStart, before the first onResume.
     */
    open fun onFirstStart() {

    }

    override fun onPause() {
        super.onPause()
        changeActivityStatus(4)
    }

    override fun onStop() {
        super.onStop()
        changeActivityStatus(5)
    }

    override fun onDestroy() {
        // Closes the dialog before super.onDestroy so it does not outlive the window; loadingNum
        // is left as it was.
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        // 取消EventBus注册
        EventBusHelper.unregister(this)
        changeActivityStatus(6)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * 用于接收消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventMessage) {
    }

    /**
     * Affects only a dialog that already exists; a dialog created by a later showLoading does not
     * take this setting.
     */
    open fun setProgressLoadingCancelable(cancelable: Boolean) {
        if (loadingDialog != null) {
            loadingDialog!!.setCancelable(cancelable)
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Android 8.0 (API 26) throws when a translucent activity asks for a fixed orientation, so
        // the request is dropped there.
        if (android.os.Build.VERSION.SDK_INT == 26) {
            if (AppInfoUtils.isTranslucentActivity(this)) {
                // 透明主题 这里不做处理
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Does nothing until a support action bar is set, for example by setContentViewWithToolbar.
     */
    fun setTitle(title: String?) {
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle(title)
        }
    }

    open fun showLoading(@StringRes resId: Int) {
        showLoading(getString(resId))
    }

    open fun showLoading(msg: String?) {
        showLoading(msg, null)
    }

    /**
     * 显示加载框
     * @param msg
     * @param listener
     */
    open fun showLoading(msg: String?, listener: DialogInterface.OnCancelListener?) {
        // Counted before the resumed check, so a request made while paused or starting still holds
        // the dialog open until it is dismissed.
        loadingNum++
        if (isHaveResumed()) {
            runOnUiThread {
                // loadingNum is checked here because a dismissLoading may have run before this
                // block.
                if (loadingNum > 0 && !isFinishing) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this@BaseMvpActivity)
                    }
                    loadingDialog?.setInfo(msg)
                    loadingDialog?.setOnCancelListener(listener)
                    loadingDialog?.show()
                }
            }
        } else {
            doAsync {
                var outtime = 20 // 4秒超时
                // Stops waiting early once the activity resumes, all requests are dismissed, or it
                // is finishing; after the wait it still tries to show even if never resumed.
                while (loadingNum > 0 && outtime-- > 0 && !isHaveResumed() && !isFinishing) {
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }

                runOnUiThread {
                    if (loadingNum > 0 && !isFinishing) {
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(activity)
                        }
                        loadingDialog?.setInfo(msg)
                        loadingDialog?.setOnCancelListener(listener)
                        loadingDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * 默认添加toolbar布局 using [.setContentView] 前部call
     */
    fun setContentViewWithToolbar(layoutResID: Int) {
        // The base layout supplies tbBaseToolbar and flViewContainer; the given layout is inflated
        // into the container with attachToRoot true.
        super.setContentView(R.layout.activity_base_with_toolbar)
        mToolbar = findViewById<View>(R.id.tbBaseToolbar) as MaterialToolbar
        LayoutInflater.from(this).inflate(layoutResID, findViewById<View>(R.id.flViewContainer) as ViewGroup, true)
        setSupportActionBar(mToolbar)
        // Clears the title the action bar would otherwise show.
        setTitle("")
    }

    fun setContentViewWithToolbar(view: View) {
        // 该布局中，有两个id分别是tbBaseToolbar（toolbar）,flViewContainer (放置我们自己的xml)
        super.setContentView(R.layout.activity_base_with_toolbar)
        mToolbar = findViewById<View>(R.id.tbBaseToolbar) as MaterialToolbar
        val rl_container = findViewById<View>(R.id.flViewContainer) as ViewGroup
        // The view is added with the container's default layout parameters.
        rl_container.addView(view)
        //把toolbar设置到Activity中
        setSupportActionBar(mToolbar)
        //自定义的一些操作
        setTitle("")
    }

    /**
     * Formats the text, then does nothing if no dialog exists. Example: ("Uploading", 40) gives
     * "Uploading   40%", (null, 40) gives "40%", and ("  ", null) gives "".
     */
    open fun updateLoading(msg: String?, progress: Int?) {
        runOnUiThread {
            if (msg == null || msg.isBlank()) {
                if (progress != null) {
                    loadingDialog?.setInfo(progress.toString() + "%")
                } else {
                    loadingDialog?.setInfo("")
                }
            } else {
                if (progress != null) {
                    loadingDialog?.setInfo(msg + "   " + progress + "%")
                } else {
                    loadingDialog?.setInfo(msg)
                }
            }
        }
    }

    fun launchActivity(activityClass: Class<*>) {
        var intent = Intent(this, activityClass)
        // Startup of the intent is left to AppIntents.startActivitySafely.
        AppIntents.startActivitySafely(this, intent)
    }
}
