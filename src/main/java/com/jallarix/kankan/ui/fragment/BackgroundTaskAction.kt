/*
 * Anko background task that calls AppSettings' incLocalVideoPlayNum; FileItemClickListener queues
 * it each time its video branch runs.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View
import app.media2.AppSettings
import org.jetbrains.anko.AnkoAsyncContext

object BackgroundTaskAction : (AnkoAsyncContext<View>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<View>) {
        AppSettings.instance.incLocalVideoPlayNum()
    }
}
