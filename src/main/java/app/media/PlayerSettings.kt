/*
 * Keeps player preferences in memory: each getter loads its value from Preferences on first call
 * into a nullable field, where null means not loaded yet. Caching setters update the field and the
 * store together. The subtitle visibility and repeat-count setters then post an EventBus event
 * after the field is set, so listeners that read back see the new value. The episode loop mode is
 * not cached.
 */
package app.media

import app.utils2.EventBusHelper
import app.utils2.Preferences
import ext.orZero
import com.jallarix.common.model.EpisodeLoopMode
import com.jallarix.common.model.EventSingleLoopRepeatNum
import com.jallarix.common.model.EventSubtitleLineVisibleChanged
import java.util.TreeSet

object PlayerSettings {

    private var singleLoopRepeatNum: Int? = null
    private var translateAutoSpeak: Boolean? = null
    private var subtitleLineVisible: TreeSet<Int>? = null
    private var loopSpeeds: List<Float>? = null
    private val DEFAULT_LOOP_SPEEDS = arrayListOf(1f, 0.6f, 0.8f, 1f, 1f, 0.6f, 0.8f, 1.0f, 1.0f)

    /**
     * Sets with fewer than two entries are replaced by {0, 1, 2, 3}; larger sets are kept by
     * reference, so later changes by the caller reach the cache.
     */
    fun setSubtitleLineVisible(value: TreeSet<Int>) {
        var set = value
        if (set.size < 2) {
            set = TreeSet()
            set.add(0)
            set.add(1)
            set.add(2)
            set.add(3)
        }
        subtitleLineVisible = set
        Preferences.putString("SubtitleLineVisibleConfig", JsonUtil.toJson(set))
        EventBusHelper.postEvent(EventSubtitleLineVisibleChanged())
    }

    @EpisodeLoopMode
    fun getEpisodeLoopMode(): Int {
        return Preferences.getInt("EpisodeLoopMode", 2)
    }

    fun getLoopSpeeds(): List<Float> {
        if (loopSpeeds == null) {
            val loopSpeedsConfig = Preferences.getString("LoopSpeeds", null)
            // A missing, blank or empty stored list falls back to a mutable copy of the defaults,
            // so the shared default list is not handed out.
            if (!loopSpeedsConfig.isNullOrBlank()) loopSpeeds = JsonUtil.fromJsonList(loopSpeedsConfig, Float::class.java)
            if (loopSpeeds.isNullOrEmpty()) loopSpeeds = DEFAULT_LOOP_SPEEDS.toMutableList()
        }
        return loopSpeeds!!
    }

    fun getSingleLoopRepeatNum(): Int {
        // Uses the same key the setter writes; the value is 10 when never set.
        if (singleLoopRepeatNum == null) singleLoopRepeatNum =
            Preferences.getInt("SingleLoopRepetNum", 10)
        return singleLoopRepeatNum.orZero()
    }

    /**
     * Returns the cached set itself, so a caller's edits change it without saving.
     */
    fun getSubtitleLineVisible(): TreeSet<Int> {
        if (subtitleLineVisible == null) {
            val visibleConfig = Preferences.getString("SubtitleLineVisibleConfig", null)
            if (!visibleConfig.isNullOrBlank()) {
                subtitleLineVisible = TreeSet()
                subtitleLineVisible!!.addAll(JsonUtil.fromJsonList(visibleConfig, Int::class.java) ?: emptyList())
            } else {
                subtitleLineVisible = TreeSet()
                subtitleLineVisible!!.add(0)
                subtitleLineVisible!!.add(1)
                subtitleLineVisible!!.add(2)
                subtitleLineVisible!!.add(3)
            }
        }
        return subtitleLineVisible!!
    }

    fun isTranslateAutoSpeak(): Boolean {
        if (translateAutoSpeak == null) translateAutoSpeak =
            Preferences.getBoolean("TranslateDialogAutoSpeak", true)
        return translateAutoSpeak ?: true
    }

    fun setEpisodeLoopMode(@EpisodeLoopMode episodeLoopMode: Int) {
        Preferences.putInt("EpisodeLoopMode", episodeLoopMode)
    }

    fun setSingleLoopRepeatNum(value: Int) {
        singleLoopRepeatNum = value
        Preferences.putInt("SingleLoopRepetNum", value)
        EventBusHelper.postEvent(EventSingleLoopRepeatNum())
    }

    fun setTranslateAutoSpeak(value: Boolean) {
        translateAutoSpeak = value
        Preferences.putBoolean("TranslateDialogAutoSpeak", value)
    }

    /**
     * Without the permission flag the first line is 0; otherwise it is the smallest visible index,
     * e.g. {1, 3} gives 1.
     */
    fun getFirstVisibleLine(isCanUseThisVipFunc: Boolean) = if (!isCanUseThisVipFunc) {
        0
    } else getSubtitleLineVisible().first()
}
