/*
 * Decides whether to ask a signed-in user to rate the app, and if so shows a three-choice dialog.
 * showRatingGuide runs shouldShowRating on a background thread, then on the UI thread sets the
 * session flag, saves a baseline and opens the dialog. The baseline is the current time, total
 * play time and total use days, kept in Preferences. Later checks measure growth since that
 * baseline. shownThisSession lives only in memory, so it allows one prompt per process run.
 */
package app.media2

import android.app.Activity
import app.http.callback.WatchTimeTracker
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.utils2.Preferences
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.ui.activity.FeedbackActivity
import com.jallarix.logic.AccountManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// 评分指引，向用户请求评分
object RatingGuide
{
  private const val RATING_GUIDE_TIME_KEY = "RatingGuideTime"

  // Baseline keys. A missing value reads as 0, so the first check measures totals from zero.
  private const val LAST_SHOWN_TOTAL_PLAY_TIME_KEY = "LastShowTotalPlayTime"
  private const val LAST_SHOWN_TOTAL_USE_DAYS_KEY = "LastShowTotalUseDays"

  private var shownThisSession = false


  fun setShownThisSession( shown: Boolean )
  {
    shownThisSession = shown
  }


  fun showRatingGuide( act: Activity )
  {
    if ( shownThisSession )
      return

    // The Preferences and settings reads run off the main thread. The dialog needs an Activity, so
    // it is built in uiThread.
    doAsync {
      val showRating = RatingGuide.shouldShowRating()
      uiThread {
        if ( showRating )
        {
          // The flag and baseline are saved before the dialog opens, so the next interval counts
          // from this prompt whatever button the user picks, Cancel included.
          showOnceThisSession()
          setRatingInfo()
          popUpRatingApp( act )
        }
      }
    }
  }

  private fun showOnceThisSession()
  {
    setShownThisSession( true )
  }

  private fun setRatingInfo()
  {
    setRatingTime( System.currentTimeMillis() )
    setLastPlayTime( AppSettings.instance.videoTotalPlayTime )
    setLastUseDays( AppSettings.instance.totalUseDays )
  }

  private fun popUpRatingApp( act: Activity )
  {
    // The Cancel handler is empty. It only closes the dialog, and the saved baseline stays in
    // place.
    val view = VerticalChoiceButtonView( act )
      .setTitle( AppInfoUtils.getAppName() + "对您的学习有帮助吗？" )
      .setMessage1( "程序员日夜苦干，动动您的小手，给我们一个爱的鼓励❤" )
      .addButton( "帮助很大，去好评", com.zalberix.R.color.app_yellow ) { openReview(act) }
      .addButton( "没啥帮助，去反馈", com.zalberix.R.color.app_yellow ) { openFeedback(act) }
      .addButton( "取消", com.zalberix.R.color.app_blue ) {}

    view.createDialog()
  }

  private fun openReview( act: Activity )
  {
    AppIntents.openAppMarket( act )
  }

  private fun openFeedback( act: Activity )
  {
    AppIntents.openActivity( act, FeedbackActivity::class.java )
  }


  private fun setRatingTime( time: Long )
  {
    Preferences.putLong( RATING_GUIDE_TIME_KEY, time )
  }

  fun getLastShownRatingTime(): Long
  {
    return Preferences.getLong( RATING_GUIDE_TIME_KEY, 0 )
  }


  private fun setLastPlayTime( time: Long )
  {
    Preferences.putLong( LAST_SHOWN_TOTAL_PLAY_TIME_KEY, time )
  }

  fun getLastShownPlayTime(): Long
  {
    return Preferences.getLong( LAST_SHOWN_TOTAL_PLAY_TIME_KEY, 0 )
  }


  private fun setLastUseDays( useDays: Int )
  {
    Preferences.putInt( LAST_SHOWN_TOTAL_USE_DAYS_KEY, useDays )
  }

  fun getLastShownUseDays(): Int
  {
    return Preferences.getInt( LAST_SHOWN_TOTAL_USE_DAYS_KEY, 0 )
  }


  fun getRatingIntervalMillis(): Long
  {
    return 2592000000L // 30 days
  }

  fun getMinPlayMillis(): Int
  {
    return 1200000 // 20 minutes
  }

  fun getMinPlayIntervalMillis(): Int
  {
    return 36000000 // 10 hours
  }

  fun getRequiredUseDays(): Int
  {
    return 7
  }

  private fun shouldShowRating(): Boolean
  {
    if ( AccountManager.getAccount() != null )
    {
      val curTime = System.currentTimeMillis()
      // With no saved time the stored value is 0, so this check passes on the first run.
      if ( curTime - getLastShownRatingTime() >= getRatingIntervalMillis() )
      {
        val curTotalPlayTime = AppSettings.instance.videoTotalPlayTime
        // 距上次显示后播放总时长增加超过 10 小时才继续判断
        if ( curTotalPlayTime - getLastShownPlayTime() > getMinPlayIntervalMillis() )
        {
          val curTotalUseDays = AppSettings.instance.totalUseDays
          // The comparison is strict. If the last prompt came at day 3, at least day 11 is needed.
          if ( curTotalUseDays - getLastShownUseDays() > getRequiredUseDays() )
          {
            // The current session alone must have more than 1,200,000 ms of watching. All four
            // gates plus a signed-in account are required.
            if ( WatchTimeTracker.sessionWatchTime > getMinPlayMillis() )
            {
              return true
            }
          }
        }
      }
    }
    return false
  }
}
