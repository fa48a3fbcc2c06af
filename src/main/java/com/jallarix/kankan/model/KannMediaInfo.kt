/*
 * Holds one media title's catalogue data and answers questions about it: the title and description
 * in a requested language with fallbacks, the description rendered as styled text with a tappable
 * link, episode lookup, and whether the viewer must pay or has used up the free preview. Price
 * checks build on each other: isFree feeds isNeedPurchase, which adds the VIP and account state,
 * and only then is an asynchronous MediaPurchaseCache lookup made, answered through a Result
 * callback. isTryWatchFinished keeps a timestamp throttle and a volatile in-flight flag so
 * repeated calls during playback don't start overlapping lookups.
 */
package com.jallarix.kankan.model

import android.text.Html
import android.text.SpannableString
import android.text.Spanned

import app.core.LinkSpan
import com.jallarix.logic.AccountManager
import app.http.callback.MediaPurchaseCache
import com.jallarix.logic.VipManager
import app.paths.LanguageCodes
import app.util2.TimeUtils

import cn.leancloud.annotation.JsonIgnore

import com.jallarix.common.model.Result

import ext.orFalse
import ext.orZero

import java.io.Serializable
import java.util.regex.Pattern

import kotlin.math.abs

class KannMediaInfo : Serializable {
    /**
     * Non-greedy, so a match ends at the first '>' after "<link"; getDescriptionSpanned uses only
     * the first such tag.
     */
    val REGEX_DESCRIPTION_LINK = "<link.*?>"

    @JsonIgnore
    var episodeInfos: MutableList<MediaEpisode>? = null
    var coverUrl: String? = null
    var posterUrl: String? = null
    var id: String? = null
    var freeForVip = false
    var trailerID: String? = null
    var type: String? = null
    var year: String? = null
    var rate: Float? = null
    /**
     * Null and 0 both count as free, because every check goes through orZero().
     */
    var baleCost: Int? = null
    var buyExpire: Int? = null
    /**
     * List order defines the episode index; more than one entry makes the media a series.
     */
    var episodeIDs: MutableList<String>? = null
    var titles: MutableMap<String, String>? = null
    var descriptions: MutableMap<String, String>? = null
    var subtitleLans: MutableList<String>? = null
    var episodeDuration: String? = null
    var roleNames: MutableList<String>? = null
    var unavailableLocales: MutableList<String>? = null
    /** An external page shown instead of the player when set. */
    var otherlink: String? = null
    var isPurchased = false
    @Volatile
    private var isTryWatchPurchasedQuerying = false
    /**
     * Wall-clock millis of the last isTryWatchFinished call that got past the 3-second throttle.
     */
    private var lastTryWatchQueryTime: Long = 0

    /**
     * Scans the whole list without stopping early, so with duplicate ids the last matching index
     * is returned; -1 for a blank id, a null list or no match.
     */
    fun findEpisodeIndex(episodeId: String?): Int {
        if (episodeId.isNullOrBlank()) {
            return -1
        }
        var index = -1
        episodeIDs?.forEachIndexed { i, eIndex ->
            if (eIndex == episodeId) {
                index = i
            }
        }
        return index
    }

    fun getDescription(): String {
        return getDescription(LanguageCodes.chinese)
    }

    fun getDescription(language: String): String {
        return getDescriptionArray(language)?.get(1) ?: ""
    }

    /**
     * @param language 优先使用的语言，取不到时依次退回默认语言、任意语言
     * @return arrayOf(language, description)
     */
    fun getDescriptionArray(language: String): Array<String>? {
        var description = descriptions?.get(language)
        var language: String? = language
        if (description.isNullOrBlank()) {
            if (language != LanguageCodes.chinese) {
                description = descriptions?.get(LanguageCodes.chinese)
                language = LanguageCodes.chinese
            }
        }
        if (description.isNullOrBlank()) {
            // Only the map's first entry is tried, not the first non-blank one; e.g. {"en": "",
            // "fr": "x"} asked for "en" with no Chinese entry ends on the blank "en" value and
            // returns null.
            descriptions?.iterator()?.run {
                if (hasNext()) {
                    val next = next()
                    description = next?.value
                    language = next?.key
                }
            }
        }
        return if (description.isNullOrBlank()) null else arrayOf(
            language ?: "",
            description ?: ""
        )
    }

    fun getDescriptionSpanned(): Spanned {
        val descriptionPair = getDescriptionArray(LanguageCodes.chinese)
        val description = descriptionPair?.get(1)
        // Compares the resolved language with the literal "zh", so the English label appears
        // whenever the description came from any other key.
        val buttonText = if (descriptionPair?.get(0) == "zh") {
            "→ 查看更多"
        } else {
            "→ More details"
        }

        // Each newline becomes a break plus two em-spaces, so every paragraph starts indented like
        // the first.
        val descriptionAdaptedHtml =
            "<p>&emsp;&emsp;" + (description ?: "").replace(
                "\n",
                "<br/>&emsp;&emsp;"
            )
        val pattern = Pattern.compile(REGEX_DESCRIPTION_LINK)
        val matcher = pattern.matcher(descriptionAdaptedHtml)

        if (matcher.find()) {
            val link = matcher.group()
            // Drops the six characters "<link " and the closing '>', e.g. "<link abc>" gives
            // "abc".
            val url = link.substring(6, link.length - 1).trim()
            // Replaces every occurrence of that exact tag text, so a repeated identical tag also
            // becomes the button label.
            val descWithoutLink = descriptionAdaptedHtml.replace(link, " $buttonText")

            val content = SpannableString(Html.fromHtml(descWithoutLink))
            // Indices come from the rendered text, where tags are already gone; the span covers
            // the first occurrence of the label.
            content.setSpan(
                LinkSpan(url, "", LinkSpan.DEFAULT_LINK_COLOR, true),
                content.indexOf(buttonText),
                content.indexOf(buttonText) + buttonText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return content
        } else {
            return Html.fromHtml(descriptionAdaptedHtml)
        }
    }

    fun getEpisodeDurationMs(): Int {
        // A duration string of 0 or 1 characters gives 0; otherwise the parsed value is truncated
        // to Int.
        return if (episodeDuration?.length.orZero() > 1) TimeUtils.INSTANCE.parseTime(
            episodeDuration
        ).toInt() else 0
    }

    fun getEpisodeTryWatchMinutes(): Int {
        // 试看的分钟数 = 单集视频总时长/4，至少3分钟
        val minutes = (getEpisodeDurationMs() / 1000 / 60) / 4
        return if (minutes < 3) 3 else minutes
    }

    /**
     * @param language 优先使用的语言，取不到时依次退回默认语言、任意语言
     */
    @JvmOverloads
    fun getTitle(language: String = LanguageCodes.chinese): String {
        var title = titles?.get(language)
        if (title.isNullOrBlank()) {
            if (language != LanguageCodes.chinese) {
                title = titles?.get(LanguageCodes.chinese)
            }
        }
        if (title.isNullOrBlank()) {
            title = titles?.iterator()?.run {
                if (hasNext()) {
                    val next = next()
                    next?.value
                } else {
                    null
                }
            }
        }
        return title ?: ""
    }

    /**
     * Branches are tried in order: already bought, first episode of a series, VIP-free, then the
     * preview length. A failed lookup yields an empty tip, not an error.
     */
    fun getVideoBuyTips(currentPlayIndex0base: Int = 0, callback: Result<String>) {
        if (baleCost.orZero() > 0) {
            MediaPurchaseCache.checkPurchased(id ?: "", object : Result<Boolean> {
                override fun onResult(data: Boolean) {
                    callback.onResult(
                        if (data.orFalse()) {
                            ""
                        } else if (isSeriesMedia() && currentPlayIndex0base == 0) {
                            "第一集免费"
                        } else if (freeForVip && VipManager.isVipValid()) {
                            "Pro版免费"
                        } else {
                            "免费试看" + getEpisodeTryWatchMinutes() + "分钟"
                        }
                    )
                }

                override fun onError(code: String?, ex: Throwable?) {
                    callback.onResult("")
                }
            })
        } else {
            callback.onResult("免费")
        }
    }

    fun isFree(): Boolean {
        return baleCost.orZero() == 0
    }

    /**
     * 查询用户是否 已经购买了 或者已经成为VIP
     */
    fun isFreeOrPurchased(callback: Result<Boolean>) {
        // Skips the network lookup when the media is free or covered by VIP.
        if (!isNeedPurchase()) {
            callback.onResult(true)
        } else {
            MediaPurchaseCache.checkPurchased(id ?: "", object :
                Result<Boolean> {
                override fun onResult(data: Boolean) {
                    callback.onResult(data)
                }

                override fun onError(code: String?, ex: Throwable?) {
                    callback.onError(code, ex)
                }
            })
        }
    }

    fun isNeedPurchase(): Boolean {
        if (isFree()) {
            return false
        }

        // 已登录 且为pro版
        val vipFree = freeForVip && VipManager.isVipValid()
        // VIP exemption needs all three: freeForVip, a valid VIP and a non-null account.
        if (AccountManager.account != null && vipFree) {
            return false
        }

        return true
    }

    /**
     * Whether this media may be shown in the device's country: false when the country is among
     * unavailableLocales (copyright).
     */
    fun checkLocalesAvailable(): com.jallarix.common.model.ResultInfo<Boolean> =
        com.jallarix.common.model.ResultInfo.newSuccessInfo(
            unavailableLocales?.none { it.equals(java.util.Locale.getDefault().country, true) } ?: true
        )

    fun isSeriesMedia(): Boolean {
        return episodeIDs?.size.orZero() > 1
    }

    fun isTryWatchFinished(
        positionMs: Long,/*当前播放位置，毫秒*/
        currentPlayIndex: Int,/*当前第几集*/
        callback: Result<Boolean>
    ) {
        val now = System.currentTimeMillis()
        // Within 3 s of the last counted call, answers false without checking; abs also covers a
        // clock moved backwards.
        if (abs(now - lastTryWatchQueryTime) < 3000) {
            callback.onResult(false)
            return
        }

        // Stamped before the other checks, so any call past the throttle restarts the window even
        // if it returns early.
        lastTryWatchQueryTime = now
        // 连续剧第一集免费，未超过试看时长也不算结束
        if (isSeriesMedia() && currentPlayIndex == 0 || positionMs <= getEpisodeTryWatchMinutes() * 60 * 1000) {
            callback.onResult(false)
            return
        }

        if (!isNeedPurchase()) {
            callback.onResult(false)
            return
        }

        // While a lookup is pending, further calls answer false instead of starting a second one.
        if (isTryWatchPurchasedQuerying) {
            callback.onResult(false)
            return
        }

        isTryWatchPurchasedQuerying = true
        MediaPurchaseCache.checkPurchased(id ?: "", object :
            Result<Boolean> {
            override fun onResult(data: Boolean) {
                isTryWatchPurchasedQuerying = false
                // Purchased means the preview limit no longer applies; the flag is cleared in both
                // callbacks so a failed lookup doesn't block later ones.
                callback.onResult(!data.orFalse())
            }

            override fun onError(code: String?, ex: Throwable?) {
                isTryWatchPurchasedQuerying = false
                callback.onError(code, ex)
            }
        })
    }
}
