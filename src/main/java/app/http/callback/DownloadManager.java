/*
 * Starts, pauses, resumes and cancels media downloads with OkDownload, keeping each download's
 * status in DownloadInfoDao keyed by URL. Each enqueued task gets a DownloadTaskListener that
 * writes status changes back to the DAO. The same listener stores progress in the shared
 * progressMap and posts it on the event bus. Status 0 is the only value pauseDownload and
 * resumeAll act on. The listener writes 1 on cancel, 2 on completion and 3 on error or warn, and
 * resumeDownload restarts only 1 or 3.
 */
package app.http.callback;

import app.util2.AppLogger;
import app.utils2.EventBusHelper;
import app.util2.FileUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.EventDownloadInfoProgress;
import com.jallarix.kankan.model.KannMediaInfo;
import com.jallarix.kankan.model.MediaEpisode;

import java.util.HashMap;

import app.db.DownloadInfoDao;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadManager {
   @NotNull
   public static final DownloadManager instance = new DownloadManager();
   /**
    * Maps a download URL to {totalLength, currentOffset}, always in that order, whether filled
    * from a breakpoint on resume or from the listener's progress callback.
    */
   @NotNull
   public static final HashMap<String, Long[]> progressMap = new HashMap<>();

   public static final HashMap getProgressMap() {
      return progressMap;
   }

   public final boolean startDownload(@NotNull KannMediaInfo media, @NotNull MediaEpisode episode) {
      String mediaUrl = episode.getMediaUrl();
      // A null media URL becomes the empty string, which is then used to look up an existing
      // record.
      DownloadInfo downInfo = (new DownloadInfo(mediaUrl == null ? "" : mediaUrl)).setMediaType(media, episode);
      DownloadInfoDao dao = DownloadInfoDao.INSTANCE;
      DownloadInfo existing = dao.findByUrl(downInfo.getUrl());
      // A known URL is handed to resumeDownload, and the method reports true even when the stored
      // status is neither 1 nor 3 and nothing is restarted.
      if (existing != null) {
         this.resumeDownload(existing);
         return true;
      }
      // The task is enqueued only after the record is saved, so a failed save returns false and
      // starts nothing.
      if (dao.save(downInfo)) {
         String listenerUrl = episode.getMediaUrl();
         downInfo.getDownloadTask().enqueue(new DownloadTaskListener(listenerUrl != null ? listenerUrl : ""));
         return true;
      }
      return false;
   }

   public final void cancelDownload(@NotNull DownloadInfo downInfo) {
      // The task is cancelled, its breakpoint removed and its file deleted only when the DAO
      // delete succeeds.
      if (DownloadInfoDao.INSTANCE.delete(downInfo)) {
         DownloadTask task = downInfo.getDownloadTask();
         task.cancel();
         OkDownload.with().breakpointStore().remove(task.getId());
         FileUtils.INSTANCE.deleteFile(task.getFile());
      }
   }

   @Nullable
   public final DownloadInfo findDownload(@NotNull String url) {
      return DownloadInfoDao.INSTANCE.findByUrl(url);
   }

   public final void resumeAll() {
      // Re-enqueues every record still at status 0, each with a fresh listener bound to its URL.
      for (DownloadInfo dl : DownloadInfoDao.INSTANCE.getByStatus(0)) {
         DownloadTask task = dl.getDownloadTask();
         task.enqueue(new DownloadTaskListener(dl.getUrl()));
         // For a URL with no progress entry yet, the saved breakpoint seeds the map and an event
         // is posted, so subscribers get a value before the first progress callback. A task with
         // no breakpoint is skipped.
         if (!progressMap.containsKey(dl.getUrl())) {
            BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            if (info == null) continue;
            Long length = info.getTotalLength();
            Long offset = info.getTotalOffset();
            Long[] progress = new Long[] { length, offset };
            progressMap.put(dl.getUrl(), progress);
            EventBusHelper.INSTANCE.postEvent(new EventDownloadInfoProgress(dl.getUrl(), progress));
         }
      }
   }

   @Nullable
   public final Long[] getProgress(@NotNull String url) {
      return progressMap.get(url);
   }

   public final void pauseDownload(@NotNull DownloadInfo downInfo) {
      int status = downInfo.getStatus();
      // Only status 0 can be paused. The new status 1 is saved before the task is cancelled, and
      // the task is not cancelled if that save fails.
      if (status == 0) {
         // The listener's canceled callback also writes status 1 for this URL.
         downInfo.setStatus_2(1);
         if (DownloadInfoDao.INSTANCE.updateStatus(downInfo.getUrl(), downInfo.getStatus())) {
            downInfo.getDownloadTask().cancel();
         }
      }
   }

   public final void resumeDownload(@NotNull DownloadInfo downInfo) {
      int status = downInfo.getStatus();
      // A paused (1) or failed (3) download goes back to 0 and is re-enqueued only if the DAO
      // accepts the status change. Any other status leaves the download untouched.
      if (status == 1 || status == 3) {
         downInfo.setStatus_2(0);
         if (DownloadInfoDao.INSTANCE.updateStatus(downInfo.getUrl(), downInfo.getStatus())) {
            DownloadTask task = downInfo.getDownloadTask();
            task.enqueue(new DownloadTaskListener(downInfo.getUrl()));
            // Seeds progress from the breakpoint as resumeAll does. For example, total 1000 and
            // offset 400 are stored as {1000, 400}.
            if (!progressMap.containsKey(downInfo.getUrl())) {
               BreakpointInfo info = StatusUtil.getCurrentInfo(task);
               if (info != null) {
                  Long length = info.getTotalLength();
                  Long offset = info.getTotalOffset();
                  Long[] progress = new Long[] { length, offset };
                  progressMap.put(downInfo.getUrl(), progress);
                  EventBusHelper.INSTANCE.postEvent(new EventDownloadInfoProgress(downInfo.getUrl(), progress));
               }
            }
         }
      }
   }

   /**
    * OkDownload listener for one URL. It maps task events onto DAO status codes and progress
    * updates, keyed by the URL it was built with rather than the task's own URL.
    */
   public static final class DownloadTaskListener extends DownloadListener3 {
      @NotNull
      public final String url;

      public DownloadTaskListener(@NotNull String downloadUrl) {
         this.url = downloadUrl;
      }

      @NotNull
      public final String getUrl() {
         return this.url;
      }

      @Override
      public void canceled(@NotNull DownloadTask task) {
         AppLogger.INSTANCE.error("OkDown  canceled  " + task.getUrl());
         DownloadInfoDao.INSTANCE.updateStatus(this.url, 1);
      }

      @Override
      public void completed(@NotNull DownloadTask task) {
         AppLogger.INSTANCE.error("OkDown  completed  " + task.getUrl());
         DownloadInfoDao.INSTANCE.updateStatus(this.url, 2);
      }

      @Override
      public void connected(@NotNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
         // The total length is written to the DAO on a background thread through Anko's doAsync,
         // using the totalLength captured from this call.
         AppLogger.INSTANCE.error("OkDown  connected  " + task.getUrl() + "  blockCount=" + blockCount + "  currentOffset=" + currentOffset + "  totalLength=" + totalLength);
         // Stores the total length off the main thread
         AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<DownloadTaskListener>, Unit>() {
                public final void saveTotalLength(@NotNull AnkoAsyncContext<DownloadTaskListener> asyncContext) {
                    DownloadInfoDao.INSTANCE.updateTotalLength(DownloadTaskListener.this.getUrl(), totalLength);
                }

                @Override
                public Unit invoke(AnkoAsyncContext<DownloadTaskListener> asyncContext) {
                    this.saveTotalLength(asyncContext);
                    return Unit.INSTANCE;
                }
            });
      }

      @Override
      public void error(@NotNull DownloadTask task, @NotNull Exception e) {
         AppLogger.INSTANCE.error("OkDown  error  " + task.getUrl() + "  e=" + e);
         DownloadInfoDao.INSTANCE.updateStatus(this.url, 3);
      }

      @Override
      public void progress(@NotNull DownloadTask task, long currentOffset, long totalLength) {
         AppLogger.INSTANCE.error("OkDown  progress  " + task.getUrl() + "  currentOffset=" + currentOffset + "  totalLength=" + totalLength);
         // Built as {total, offset} to match the order used on resume, then replaces any earlier
         // entry for this URL before the event is posted.
         Long[] progress = new Long[] { totalLength, currentOffset };
         DownloadManager.getProgressMap().put(this.url, progress);
         EventBusHelper.INSTANCE.postEvent(new EventDownloadInfoProgress(this.url, progress));
      }

      /**
       * Retry and start are only logged and change no stored status.
       */
      @Override
      public void retry(@NotNull DownloadTask task, @NotNull ResumeFailedCause cause) {
         AppLogger.INSTANCE.error("OkDown  retry  " + task.getUrl() + "  cause=" + cause);
      }

      @Override
      public void started(@NotNull DownloadTask task) {
         AppLogger.INSTANCE.error("OkDown  started  " + task.getUrl());
      }

      @Override
      public void warn(@NotNull DownloadTask task) {
         AppLogger.INSTANCE.error("OkDown  warn  " + task.getUrl());
         // A warning is stored as status 3, the same as an error, so resumeDownload can restart
         // it.
         DownloadInfoDao.INSTANCE.updateStatus(this.url, 3);
      }
   }
}
