/*
 * Queues AI subtitle task details and runs at most three downloads at a time from the queue, each
 * on a coroutine in GlobalScope. addTask does one of three things: it attaches a listener to a
 * task that is already running, starts the task at once when a listener is given, or queues it and
 * calls startPendingTasks. When a task finishes, removeRunningTask drops it and calls
 * startPendingTasks again, so the queue drains. When nothing is left running, the server is asked
 * for more work through AiSubtitleNotifyManager. notifyServerIds is shared with every task and
 * keeps each id whose completion must be reported until the report succeeds.
 */
package app.http.callback

import app.utils2.AppLogger
import com.jallarix.kankan.model.AISubtitleTaskDetail
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ai字幕下载管理
 */
object AiSubtitleDownloadManager {

    /**
     * Only startPendingTasks checks this cap; addTask with a listener starts the task directly, so
     * the running count can go above three.
     */
    private val MAX_CONCURRENT = 3

    /**
     * Kept in insertion order, so startPendingTasks always takes the oldest queued id first.
     */
    private val pendingDetails = LinkedHashMap<Long?, AISubtitleTaskDetail>()

    /**
     * An entry is added just before its coroutine launches and removed by removeRunningTask when
     * run ends.
     */
    private val runningTasks = HashMap<Long?, DownloadTask2>()

    /**
     * An id stays here after a failed download or a failed report, so a later run of the same id
     * reports again.
     */
    private val notifyServerIds = HashSet<Long?>()

    /**
     * 开启等待中的下载任务
     *
     * @param refreshWhenIdle false after a failed download: the server would list that task again,
     * so the next fetch waits for the timer.
     */
    fun startPendingTasks(refreshWhenIdle: Boolean = true) {
        // 只能同时并行执行3个下载任务
        synchronized(this) {
            // Example: with two tasks running and five queued, one loop pass moves one detail and
            // the loop stops at three running.
            while (runningTasks.size < MAX_CONCURRENT && pendingDetails.size > 0) {
                val firstKey = synchronized(pendingDetails) {
                    pendingDetails.keys.firstOrNull()?.let {
                        pendingDetails.remove(it)
                    }
                }
                firstKey?.let { detail ->
                    startTask(detail, null)
                }
            }
        }
        // After a failure the caller passes false, so no fetch happens here and the next fetch
        // comes from the timer.
        if (refreshWhenIdle && runningTasks.isEmpty()) {
            // 无活动任务，通道畅通，请求远程数据继续下载
            AiSubtitleNotifyManager.refreshPendingTasks()
        }
    }

    /**
     * 获取活动数量（等待和正在执行下载任务数）
     */
    fun getActiveCount(): Int {
        // refreshPendingTasks fetches only when this is zero, meaning nothing is queued and
        // nothing is running.
        return runningTasks.size + pendingDetails.size
    }

    /**
     * 开启任务
     */
    private fun startTask(detail: AISubtitleTaskDetail, lis: DownloadListener?) {
        val task = DownloadTask2(detail)
        lis?.let {
            task.addListener(it)
        }
        synchronized(runningTasks) {
            // The task is registered before launch, so a second addTask for the same id adds its
            // listener here instead of starting a duplicate.
            runningTasks[detail.id] = task
        }
        GlobalScope.launch {
            task.run()
        }
    }

    /**
     * 每个任务执行完成调用
     */
    private fun removeRunningTask(detail: AISubtitleTaskDetail, succeeded: Boolean) {
        synchronized(runningTasks) {
            runningTasks.remove(detail.id)
        }
        // The success flag becomes refreshWhenIdle, so only a successful task can trigger a server
        // fetch.
        startPendingTasks(succeeded)
    }

    /**
     * 添加Ai字幕任务
     *
     * @param notifyServer 是否通知远程
     * @param listener 监听
     */
    @Synchronized
    fun addTask(detail: AISubtitleTaskDetail, notifyServer: Boolean,
                listener: DownloadListener?) {
        if (notifyServer) {
            synchronized(notifyServerIds) {
                notifyServerIds.add(detail.id)
            }
        }
        // An id that is running only gains the listener; a queued or new id either starts now
        // (with a listener) or waits in the queue.
        var task = runningTasks[detail.id]
        if (task != null) {
            listener?.let {
                task.addListener(it)
            }
        } else if (pendingDetails[detail.id] != null) {
            if (listener != null) {
                synchronized(pendingDetails) {
                    pendingDetails.remove(detail.id)
                }
                // A queued id that gets a listener leaves the queue and starts immediately,
                // outside the cap.
                startTask(detail, listener)
            } else {
                // A duplicate add without a listener leaves the queued entry untouched and only
                // nudges the queue.
                startPendingTasks()
            }
        } else {
            if (listener != null) {
                startTask(detail, listener)
            } else {
                synchronized(pendingDetails) {
                    pendingDetails[detail.id] = detail
                }
                startPendingTasks()
            }
        }
    }

    interface DownloadListener {

        /**
         * 下载成功
         */
        fun onSuccess()

        /**
         * 下载失败
         */
        fun onFail()
    }

    private class DownloadTask2(private val detail: AISubtitleTaskDetail) : Runnable {

        private val listeners: HashSet<DownloadListener> = HashSet()

        fun addListener(lis: DownloadListener) {
            synchronized(listeners) {
                listeners.add(lis)
            }
        }
        fun clearListeners() {
            synchronized(listeners) {
                listeners.clear()
            }
        }

        override fun run() {
            // Read once at the start, so an add with notifyServer true made later does not affect
            // this run.
            val notify = notifyServerIds.contains(detail.id)
            var mergeSubPath: String? = null
            try {
                AppLogger.info("AiSubtitleDownloadManager(${detail.id}) task start : notify=${notify}  $detail")
                mergeSubPath = detail.downloadSubtitlesAndMerge()
                AppLogger.info("AiSubtitleDownloadManager(${detail.id}) mergeSubPath=${mergeSubPath}")
                // The server is told only when a merged path came back; a null id is sent as 0.
                if (!mergeSubPath.isNullOrBlank() && notify) {
                    val res = KankanApi.getDownloadedSubtitles(detail.id ?: 0)
                    if (res != null && res.isSuccess) {
                        synchronized(notifyServerIds) {
                            notifyServerIds.remove(detail.id)
                        }
                    }
                    AppLogger.info("AiSubtitleDownloadManager(${detail.id}) notifyAISubtitleDownloadedSync res=$res")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Removal happens before the listeners run, so a listener that calls addTask for this
            // id starts a new task rather than joining this one.
            removeRunningTask(detail, !mergeSubPath.isNullOrBlank())
            if (!mergeSubPath.isNullOrBlank()) {
                synchronized(listeners) {
                    listeners.forEach {
                        it.onSuccess()
                    }
                }
            } else {
                synchronized(listeners) {
                    listeners.forEach {
                        it.onFail()
                    }
                }
            }
            clearListeners()
        }
    }

}
