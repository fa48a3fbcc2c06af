/*
 * Pairs display text with an optional drawable resource; the one-argument constructor leaves the
 * icon null.
 */
package player.ui

import androidx.annotation.DrawableRes

/**
 * Spinner中的列表数据
 */
class TextIconItem(
    /**
     * 当前item展示的文字
     */
    val text: String,

    /**
     * 当前item展示的图标id
     */
    @DrawableRes val iconResId: Int?,
) {
    constructor(text: String) : this(text, null)
}
