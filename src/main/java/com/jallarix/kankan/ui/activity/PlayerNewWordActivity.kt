/*
 * Shows a new-word screen for a played resource. The resource name and the subtitle URI set arrive
 * as Intent extras. Subtitle frames are parsed from those URIs against the external download
 * directory, and the name is shortened for display. Both extras are read before the base onCreate
 * runs, and the screen closes itself when no usable URI set was passed.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.ui.activity.newword.BasePlayerNewWordActivity
import app.config2.StoragePaths
import util.StringUtils
import app.media.SubtitleFileManager
import app.media2.TextUtils2
import util.NumberUtils

class PlayerNewWordActivity : BasePlayerNewWordActivity() {
    /**
     * 资源名称
     */
    private var resourceName: String? = null

    /**
     * 字幕地址集
     */
    private var subtitleUris: String? = null

    /**
     * 解析字幕地址集得到字幕帧列表
     * @return 字幕帧列表
     */
    override fun getSubTitleFrames(): List<SubTitleFrame>? {
            // A missing URI set is passed on as an empty string rather than as null.
            val uris = subtitleUris ?: ""
            return SubtitleFileManager.getOrParseSubtitles(uris, StoragePaths.getExternalDownloadDir(), null, null)
        }

    /**
     * 资源名称截断到长度 12，被截断时追加省略号
     * @return 显示用的资源名称
     */
    override fun getKeyword(): String? {
            val name = TextUtils2.truncateToChineseLength(resourceName, 12)
            // Lengths are compared with null treated as 0, so the ellipsis is added only when
            // truncation actually shortened the name; a null resourceName gives null.
            if (NumberUtils.orZero(name?.length) < NumberUtils.orZero(resourceName?.length)) {
                return name + "..."
            } else {
                return resourceName
            }
        }

    // ==================== Lifecycle ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        // 1. 从 Intent 中获取 resourceName
        resourceName = intent?.getStringExtra(EXTRA_RESOURCE_NAME)

        // 2. 从 Intent 中获取 subtitleUris
        subtitleUris = intent?.getStringExtra(EXTRA_SUBTITLE_URIS)

        super.onCreate(savedInstanceState)

        // 3. 检查数据
        val uris = subtitleUris
        // This check runs after super.onCreate, so the base class still sets up once before the
        // activity finishes on a null or blank URI set.
        if (uris == null || StringUtils.isBlank(uris)) {
            finish()
        }
    }

    companion object {
        // ==================== Constants ====================
        const val EXTRA_RESOURCE_NAME: String = "ResourceName"

        /**
         * 字幕地址集
         */
        const val EXTRA_SUBTITLE_URIS: String = "SubtitleUris"
    }
}
