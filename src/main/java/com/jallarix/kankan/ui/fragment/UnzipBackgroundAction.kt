/*
 * Background half of unzipping: it extracts filePath with P7ZipExtractor off the main thread, then
 * hands the integer status to UnzipResultUiAction on the UI thread.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View
import app.media.P7ZipExtractor
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 后台线程  解压
 */
class UnzipBackgroundAction(private val filePath: String, private val fragment: LocalFragment) : (AnkoAsyncContext<View>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<View>) {
        val status = P7ZipExtractor.instance.extract(filePath, null)
        // Anko's uiThread runs the action only while the async context's view is still referenced.
        asyncContext.uiThread(UnzipResultUiAction(fragment, status))
    }
}
