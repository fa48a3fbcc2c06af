/*
 * Polls the server for AI subtitle tasks that have not been fetched yet and hands them to
 * AiSubtitleDownloadManager. A repeating timer calls refreshPendingTasks every three minutes, and
 * the download manager also calls it when its last running task ends. A fetch happens only while
 * an account is logged in and no download is queued or running. Having no account, or getting an
 * empty page back, stops the timer.
 */
package app.http.callback

import app.utils2.AppLogger
import app.util2.TaskScheduler
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.ListPage
import com.jallarix.logic.AccountManager
import java.util.concurrent.ScheduledFuture

object AiSubtitleNotifyManager {

    /**
     * Null while stopped; startDownloadTimeUpdater checks it so that only one timer exists at a
     * time.
     */
    private var downloadTimeUpdater: ScheduledFuture<*>? = null

    /**
     * 通知远程任务，刷新远程未下载字幕任务，如果数量有则下载下来
     */
    fun refreshPendingTasks() {
        if (AccountManager.getAccount() != null) {
            if (AiSubtitleDownloadManager.getActiveCount() < 1) {
                // Requests only the first page with up to ten entries; the rest arrive on later
                // refreshes.
                KankanApi.listUnobtainedSubtitles(0, 10, NotifyTaskCallback())
            }
        } else {
            stopDownloadTimeUpdater()
        }
    }

    /**
     * 启动定时器,每3分钟秒判断下还有没有待下载字幕
     */
    fun startDownloadTimeUpdater() {
        if (downloadTimeUpdater == null && AccountManager.getAccount() != null) {
            AppLogger.info("AiSubtitleNotifyManager  startDownloadTimeUpdater")
            downloadTimeUpdater = TaskScheduler.scheduleRepeating({
                refreshPendingTasks()
            }, 0L, 3 * 60 * 1000L)
        }
    }

    /**
     * 停止定时器
     */
    fun stopDownloadTimeUpdater() {
        if (downloadTimeUpdater != null) {
            AppLogger.info("AiSubtitleNotifyManager  stopDownloadTimeUpdater")
            TaskScheduler.cancel(downloadTimeUpdater, true)
            downloadTimeUpdater = null
        }
    }

    private class NotifyTaskCallback: HttpResult<ListPage<AISubtitleTaskDetail>> {
        override fun onSuccess(result: ListPage<AISubtitleTaskDetail>?) {
            val list = result?.list?: emptyList()
            if (!list.isEmpty()) {
                for (detail in list) {
                    when (detail.status) {
                        // Only details with status 3 are queued, with notifyServer true and no
                        // listener; other statuses are ignored.
                        3 -> {
                            AiSubtitleDownloadManager.addTask(detail, true, null)
                        }
                    }
                }
            } else {
                // An empty page stops polling until startDownloadTimeUpdater is called again.
                stopDownloadTimeUpdater()
            }
        }
        /**
         * Failures are ignored; the timer keeps running and the next tick retries.
         */
        override fun onFail(error: String?, e: Exception?) {
        }
    }

}
