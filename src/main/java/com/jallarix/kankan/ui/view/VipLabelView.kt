/*
 * Shows a small fixed "pro" badge on a red background only while VipNative.isVip returns false,
 * and sets it to GONE otherwise. The check runs on every attach and again on each
 * EventVipInfoChanged. Because the view registers with EventBus on attach and unregisters on
 * detach, those events reach it on the main thread only while it is attached.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.config.AppEnvironment
import app.utils2.DpUtils
import com.zalberix.R
import com.jallarix.kankan.model.EventVipInfoChanged
import com.jallarix.jni.VipNative
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * VIP 标签 - 显示"pro"标识。
 *
 * - 圆角矩形底板，红色背景，白色文字
 * - 不消费点击事件
 * - 监听 VIP 状态变化，自动隐藏（VIP 用户不显示）
 */
class VipLabelView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    init {
        setBackgroundResource(R.drawable.shape_red_solid_r2dp)
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_PX,  DpUtils.swDpToPx(7f).toFloat())
        text = "pro"
        val px = DpUtils.swDpToPx(1f)
        // Padding is built from 1dp: 2dp on the left and right, 0.2dp on top truncated to whole
        // pixels, and 1dp at the bottom.
        val pxHorizontal = (px * 2)
        val pxVertical = (px * 0.2).toInt()
        setPadding(pxHorizontal, pxVertical, pxHorizontal, px)
        gravity = android.view.Gravity.CENTER
        // 不消费点击事件，透传给父视图
        isClickable = false
    }

    private fun updateVisibility() {
        visibility = if (VipNative.isVip(context, AppEnvironment.getVipKey())) {
            GONE
        } else {
            VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateVisibility()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        updateVisibility()
    }
}
