/*
 * Builds and shows the app's system notifications, and builds the player notification with custom
 * expanded and collapsed layouts. The general helpers create a notification channel before each
 * builder, fill in standard fields, and post or cancel notifications by id through the system
 * NotificationManager. buildPlayerNotification reads the current position, duration and playing
 * state from the video view, and up to two subtitle lines from the subtitle player. It renders
 * them into two RemoteViews coloured for day or night mode, with broadcast PendingIntents for the
 * playback buttons and an activity PendingIntent that reopens PlayerActivity. The caller must pass
 * the returned Notification to showNotification, or to a foreground service, for it to appear.
 */
package app.media2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.translation.SubtitlePlayer
import app.utils2.AppContextHolder
import app.utils2.SequenceCounter
import app.utils2.TimeUtils
import com.zalberix.R
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.receiver.MyReceiver
import com.jallarix.kankan.service.PlayerService
import com.jallarix.kankan.ui.activity.PlayerActivity

object NotificationHelper {

    /**
     * 取消通知
     */
    fun  cancelNotification(notifyId : Int) {
        // Cancelling an id that is not showing has no effect, so this can be called whether or not
        // the notification was posted.
        val notifyMgr = AppContextHolder.instance.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyMgr.cancel(notifyId);
    }

    /**
     * 创建通知渠道
     * @param channelId String 渠道Id
     */
    fun  createChannel(channelId: String, notifyMgr : NotificationManager? = null) {
        // The channel id also serves as its visible name. Creating a channel that already exists
        // does not reset the importance or vibration the user chose, so calling this repeatedly is
        // allowed.
        val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableVibration(false)
        (notifyMgr ?: AppContextHolder.instance.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    /**
     * 构建通知对象
     *
     * @param channelId String 渠道Id
     * @param tickText String  通知字幕
     * @param contentTitle String 通知标题
     * @param contentText String 通知内容
     * @param pendingIntent PendingIntent 通知响应Intent
     * @param autoCancel Boolean 通知是否自动取消
     * @param when Long 时间
     * @param priority Int 优先等级
     * @param visibility Int 显示等级
     * @return NotificationCompat.Builder
     */
    fun  buildNotificationBuilder(channelId: String,
                                  tickText : String?,
                                  contentTitle : String,
                                  contentText : String,
                                  pendingIntent: PendingIntent?,
                                  autoCancel : Boolean,
                                  `when` : Long,
                                  priority : Int,
                                  visibility : Int) : NotificationCompat.Builder {
        // The channel is created before every build, so callers never need to register channelId
        // first.
        createChannel(channelId)
        val builder = NotificationCompat.Builder(AppContextHolder.instance.getAppContext(), channelId)
        builder.setSmallIcon(R.mipmap.ic_notification_small_icon)
        builder.setTicker(tickText)
        builder.setContentTitle(contentTitle)
        builder.setContentText(contentText)
        builder.setContentIntent(pendingIntent)
        // A value of 0 or less leaves the builder's default timestamp, which is the moment the
        // builder was created.
        if ((`when` > 0L)) {
            builder.setWhen(`when`)
        }
        builder.setPriority(priority)
        builder.setVisibility(visibility)
        builder.setDefaults(8)
        builder.setDefaults(Notification.DEFAULT_SOUND)
        builder.setVibrate(null)
        // When autoCancel is true, the notification is dismissed as soon as the user taps it.
        builder.setAutoCancel(autoCancel)
        return builder
    }

    /**
     * 显示通知
     * @param notifyId Int 通知id
     * @param notification Notification 通知对象
     */
    fun showNotification(notifyId: Int, notification: Notification) {
        // Posting with an id that is already showing replaces that notification in place; this is
        // how the player notification refreshes.
        val notifyMgr = AppContextHolder.instance.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyMgr.notify(notifyId, notification)
    }

    /**
     * 构建通知
     *
     * @param playerPresenter SubtitlePlayer?
     * @param videoView IVideoView?
     * @param title String
     * @param cover Bitmap?
     * @return Notification
     */
    fun buildPlayerNotification(playerPresenter: SubtitlePlayer?, videoView: IVideoView?, title : String, cover : Bitmap?) :Notification {
        // The result is built from a snapshot: the position, subtitles and play state are read
        // once, so the caller must rebuild and repost to update them.
        val context = AppContextHolder.instance.getAppContext()
        val channelId = "ChannalVideoPlayer"
        // This method builds its own channel instead of calling createChannel because it also
        // needs public lockscreen visibility.
        val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableVibration(false)
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        (AppContextHolder.instance.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.mipmap.ic_notification_small_icon)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Silent, non-cancelable and ongoing, so refreshes make no sound, and tapping or swiping
        // does not remove the notification while playback is shown.
        builder.setSilent(true)
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setDefaults(8)
        builder.setTicker(title) // android低版本通知栏标题

        //计算显示字幕
        val currentTime = videoView?.getMediaCurrentTime() ?: 0L
        // With no video view the position is 0L; with no subtitle player the frame is null and no
        // subtitle lines are produced.
        val curSubtitleFrame = playerPresenter?.getCurPlaySubtitle()
        var subtitles = mutableListOf<String>()
        // Subtitles are used only when the current frame matches the current position; Long
        // positions are narrowed to Int for this check.
        if (playerPresenter != null && curSubtitleFrame?.isMatchTime(currentTime.toInt(), 0) == true) {
            val subtitleArray = curSubtitleFrame.showTwoLineTextArray
            var subtitle1 = subtitleArray[0].replace("<br>", "\n", false).trim()
            // A blank first line falls back to the frame's start time, so a frame holding only a
            // second line shows, for example, [formatted start, second line].
            if (subtitle1.trim().isNullOrEmpty()) {
                subtitle1 = TimeUtils.instance.formatHms(curSubtitleFrame.startTime.toLong())
            }
            val subtitle2 = subtitleArray[1].replace("<br>", "\n", false).trim()
            if (!subtitle1.isNullOrBlank()) subtitles.add(subtitle1)
            if (!subtitle2.isNullOrEmpty()) subtitles.add(subtitle2)
            // After padding the list holds exactly two entries whenever this block ran, and none
            // otherwise, so indexes 0 and 1 below are always valid.
            while(subtitles.size < 2) { subtitles.add("") }
        }

        //字体颜色
        val isNightMode = DeviceUtil.isNightMode()
        // The colours and icons are chosen once from night mode and shared by both layouts, so
        // they match the light or dark notification background.
        val titleColor = context.getColor(if(isNightMode) R.color.white else R.color.black)
        val subtitleColor = context.getColor(if(isNightMode) R.color.text_color_white_nor else R.color.text_color_gray_nor)
        val subtitleShadowColor = context.getColor(if(isNightMode) R.color.text_color_white_invalid else R.color.text_color_gray_invalid)
        val playResId = if(isNightMode) R.mipmap.icon_play_start_white else R.mipmap.icon_play_start
        val preResId = if(isNightMode) R.mipmap.player_icon_rotateback_white else R.mipmap.player_icon_rotateback
        val nextResId = if(isNightMode) R.mipmap.player_icon_rotatefwd_white else R.mipmap.player_icon_rotatefwd

        //视图大图
        val bigViewPacker = RemoteViews(context.packageName, R.layout.notification_view_video_player)
        bigViewPacker.setTextColor(R.id.tvTitle, titleColor)
        bigViewPacker.setTextColor(R.id.tvSubtitle1, subtitleColor)
        bigViewPacker.setTextColor(R.id.tvSubtitle2, subtitleShadowColor)
        bigViewPacker.setTextColor(R.id.tvCurTime, subtitleColor)
        bigViewPacker.setTextColor(R.id.tvTotalTime, subtitleColor)
        // With no cover the image view is hidden, and setting a null bitmap leaves it blank.
        if (cover != null) {
            bigViewPacker.setViewVisibility(R.id.ivCover, View.VISIBLE)
        } else {
            bigViewPacker.setViewVisibility(R.id.ivCover, View.GONE)
        }
        bigViewPacker.setImageViewBitmap(R.id.ivCover, cover)
        // While PlayerService reports a recent start, the title is replaced by a red upgrade
        // prompt built from VipFuncManager's name for the fixed id; otherwise the real title is
        // shown in the normal colour.
        if (PlayerService.isRecentlyStarted()) {
            bigViewPacker.setTextColor(R.id.tvTitle, context.getColor(R.color.app_red))
            var funcName = VipFuncManager.getFunctionName(12)
            bigViewPacker.setTextViewText(R.id.tvTitle, "$funcName 需要升级为Pro版解锁")
        } else {
            bigViewPacker.setTextColor(R.id.tvTitle, titleColor)
            bigViewPacker.setTextViewText(R.id.tvTitle, title)
        }
        // The list is either empty or holds exactly two lines, so the empty case clears both text
        // views.
        if (subtitles.size > 0) {
            bigViewPacker.setTextViewText(R.id.tvSubtitle1, subtitles[0])
            bigViewPacker.setTextViewText(R.id.tvSubtitle2, subtitles[1])
        } else {
            bigViewPacker.setTextViewText(R.id.tvSubtitle1, "")
            bigViewPacker.setTextViewText(R.id.tvSubtitle2, "")
        }
        // With no video view the duration becomes 1 and the position 0, so the bar shows empty and
        // the total shows formatTime(1).
        val mediaDuration = videoView?.getMediaDuration() ?: 1L
        bigViewPacker.setTextViewText(R.id.tvTotalTime, TimeUtils.instance.formatTime(mediaDuration))
        // The progress bar takes Int values, so the Long millisecond duration and position are
        // narrowed here.
        bigViewPacker.setProgressBar(R.id.pbProgress, mediaDuration.toInt(), currentTime.toInt(), false)
        bigViewPacker.setTextViewText(R.id.tvCurTime, TimeUtils.instance.formatTime(currentTime))
        // The pause icon shows only while the view reports it has started; a null view counts as
        // not started and shows the play icon.
        if (videoView?.isStarted() ?: false) {
            bigViewPacker.setImageViewResource(R.id.ivPlay, R.mipmap.icon_play_pause_green)
        } else {
            bigViewPacker.setImageViewResource(R.id.ivPlay, playResId)
        }
        bigViewPacker.setImageViewResource(R.id.ivPre, preResId)
        bigViewPacker.setImageViewResource(R.id.ivNext, nextResId)

        // Each button pulls its own request code from nextSequence(). Android matches
        // PendingIntents by request code and intent but ignores extras, so if createIntent's
        // intents differ only in extras, distinct codes keep FLAG_UPDATE_CURRENT from merging them
        // into one.
        bigViewPacker.setOnClickPendingIntent(R.id.ivPlay, PendingIntent.getBroadcast(context, SequenceCounter.nextSequence(), MyReceiver.createIntent(1), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        bigViewPacker.setOnClickPendingIntent(R.id.ivPre, PendingIntent.getBroadcast(context, SequenceCounter.nextSequence(), MyReceiver.createIntent(2), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        bigViewPacker.setOnClickPendingIntent(R.id.ivNext, PendingIntent.getBroadcast(context, SequenceCounter.nextSequence(), MyReceiver.createIntent(3), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        // With CLEAR_TOP, tapping the notification returns to an existing PlayerActivity in its
        // task and closes any activities above it.
        val intent = Intent(context, PlayerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        // Both layouts use the same request code and an identical intent, so they resolve to the
        // same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        bigViewPacker.setOnClickPendingIntent(R.id.lyPlayerRoot, pendingIntent)
        // The expanded layout holds the full controls: cover, both subtitle lines, times,
        // progress, and the previous, play and next buttons.
        builder.setCustomBigContentView(bigViewPacker)

        //视图小图
        val smallViewPacker = RemoteViews(context.packageName, R.layout.notification_view_video_player_small)
        // The collapsed layout repeats the title, cover, subtitles and play button, but has no
        // progress bar, times or previous and next buttons.
        smallViewPacker.setTextColor(R.id.tvTitle, titleColor)
        smallViewPacker.setTextColor(R.id.tvSubtitle1, subtitleColor)
        smallViewPacker.setTextColor(R.id.tvSubtitle2, subtitleShadowColor)
        if (cover != null) {
            smallViewPacker.setViewVisibility(R.id.ivCover, View.VISIBLE)
        } else {
            smallViewPacker.setViewVisibility(R.id.ivCover, View.GONE)
        }
        smallViewPacker.setImageViewBitmap(R.id.ivCover, cover)
        if (PlayerService.isRecentlyStarted()) {
            smallViewPacker.setTextColor(R.id.tvTitle, context.getColor(R.color.app_red))
            var funcName = VipFuncManager.getFunctionName(12)
            smallViewPacker.setTextViewText(R.id.tvTitle, "$funcName 需要升级为Pro版解锁")
        } else {
            smallViewPacker.setTextColor(R.id.tvTitle, titleColor)
            smallViewPacker.setTextViewText(R.id.tvTitle, title)
        }
        if (subtitles.size > 0) {
            // Line breaks are replaced with spaces here because the collapsed layout shows each
            // subtitle on a single line.
            val subtitle1 = subtitles[0].replace("\n", " ", false)
            smallViewPacker.setTextViewText(R.id.tvSubtitle1, subtitle1)
            val subtitle2 = subtitles[1].replace("\n", " ", false)
            smallViewPacker.setTextViewText(R.id.tvSubtitle2, subtitle2)
        } else {
            smallViewPacker.setTextViewText(R.id.tvSubtitle1, "")
            smallViewPacker.setTextViewText(R.id.tvSubtitle2, "")
        }
        if (videoView?.isStarted() ?: false) {
            smallViewPacker.setImageViewResource(R.id.ivPlay, R.mipmap.icon_play_pause_green)
        } else {
            smallViewPacker.setImageViewResource(R.id.ivPlay, playResId)
        }
        // Only the play button is wired in the collapsed view, and it uses a fresh request code of
        // its own.
        smallViewPacker.setOnClickPendingIntent(R.id.ivPlay, PendingIntent.getBroadcast(context, SequenceCounter.nextSequence(), MyReceiver.createIntent(1), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        val intent2 = Intent(context, PlayerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        val pendingIntent2 = PendingIntent.getActivity(context, 111, intent2, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        smallViewPacker.setOnClickPendingIntent(R.id.lyPlayerRoot, pendingIntent2)
        builder.setCustomContentView(smallViewPacker)

        // The decorated style keeps the system header (app icon, name, time) around both custom
        // views, so the layouts hold only the player content.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        return builder.build()
    }
}
