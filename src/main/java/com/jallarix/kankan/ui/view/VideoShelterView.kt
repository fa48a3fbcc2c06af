/*
 * Draws a movable, resizable black rectangle over the view to cover part of whatever lies beneath
 * it, with a hint text and corner marks that disappear after a delay. The rectangle is kept as
 * four pixel insets from the view edges. Each move or resize also writes them as width- or
 * height-relative fractions into a companion RectF shared by all instances and stores that in
 * AppSettings, and onSizeChanged turns the fractions back into pixels. A press inside the
 * rectangle picks a handle: the body moves the rectangle, a corner resizes the two edges that meet
 * there. Hint visibility follows a scheduled hide task, which is cancelled on each press inside
 * and restarted on release or on becoming visible.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.media.TextDrawer
import app.media2.AppSettings
import app.utils2.DpUtils
import app.util2.TaskScheduler
import java.util.concurrent.ScheduledFuture

class VideoShelterView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {

    companion object {
        private const val HINT_DISMISS_DELAY_MS = 2500L

        /** 归一化遮挡区域缓存 — 0~1 浮点 */
        private var normalizedRect: RectF = AppSettings.shelterPaddingRatio!!
    }

    private val shelterPaint = Paint().apply {
        color = 0xFE000000.toInt()
        isAntiAlias = true
    }
    private val borderPaint = Paint().apply {
        color = 0xFFAAAAAA.toInt()
        isAntiAlias = true
        strokeWidth = DpUtils.swDpToPx(1.5f).toFloat()
    }
    private val textPaint = TextPaint().apply {
        color = 0xAAFFFFFF.toInt()
        isAntiAlias = true
        textSize = DpUtils.swDpToPx(12f).toFloat()
    }

    /** 四边内缩量（像素，相对于本 View 坐标） */
    private var insetLeft = 0
    private var insetRight = 0
    private var insetTop = 0
    private var insetBottom = 0

    private var showHint = false
    private var dragging = false  // 手指是否按在遮挡区域内
    private var hideTask: ScheduledFuture<*>? = null
    private var lastTouchX = 0
    private var lastTouchY = 0
    private var touchDownTime = 0L

    private val cornerLength = DpUtils.swDpToPx(15f)
    private val touchCornerSize = DpUtils.swDpToPx(50f)
    /**
     * cornerLength sets the drawn L marks, and touchCornerSize is the reach of a corner grab zone.
     * minWidth is twice that reach, so the left and right corner zones both fit inside the
     * narrowest allowed rectangle.
     */
    private val minWidth = touchCornerSize * 2
    private val minHeight = DpUtils.swDpToPx(12f)
    /**
     * -1 means no handle (the press began outside), 0 means move the whole rectangle, and 1 to 4
     * are the top-left, top-right, bottom-left and bottom-right corners, which dispatchDrag maps
     * to edges.
     */
    private var activeHandle = -1

    // ==================== 坐标计算 ====================

    /** 获取遮挡裁切矩形（相对于本 View） */
    private fun getShelterRect(): Rect {
        val left = insetLeft
        val top = insetTop
        val right = width - insetRight
        val bottom = height - insetBottom
        return Rect(left, top, right, bottom)
    }

    // ==================== 生命周期 ====================

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            // Clears a drag flag that a gesture cut off while the view was hidden may have left
            // set, since hideHint does nothing while dragging is true.
            dragging = false
            showHint = true
            scheduleHide()
        }
    }

    // ==================== 绘制 ====================

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = getShelterRect()
        val rectWidth = rect.width()
        val rectHeight = rect.height()
        val minSide = minOf(rectWidth, rectHeight)

        canvas.drawRect(rect, shelterPaint)

        if (showHint) {
            // 顶部提示文字
            val textRect = Rect(rect)
            textRect.top += DpUtils.swDpToPx(6f)
            // The text band starts 6dp below the top and is 1.3 text sizes tall. It is drawn only
            // if 6dp still remain below it: with 36 px text and 18 px for 6dp, the rectangle must
            // be taller than 18 + 46 + 18 = 82 px.
            textRect.bottom = (textRect.top + textPaint.textSize * 1.3).toInt()
            if (textRect.bottom + DpUtils.swDpToPx(6f) < rect.bottom) {
                TextDrawer.drawTextLayout(
                    canvas, textRect, "遮挡区域可拖动，拖动角落可调整大小",
                    Layout.Alignment.ALIGN_CENTER, textPaint,
                    DpUtils.swDpToPx(2f).toFloat()
                )
            }

            // 四个角落标记边框（4 条 L 形线）
            val cl = minOf(cornerLength, minSide / 3)
            // 左上
            canvas.drawLine(
                rect.left.toFloat(), rect.top + borderPaint.strokeWidth / 2,
                rect.left + cl.toFloat(), rect.top + borderPaint.strokeWidth / 2, borderPaint
            )
            // 右上
            canvas.drawLine(
                rect.right - cl.toFloat(), rect.top + borderPaint.strokeWidth / 2,
                rect.right.toFloat(), rect.top + borderPaint.strokeWidth / 2, borderPaint
            )
            // 左下
            canvas.drawLine(
                rect.left.toFloat(), rect.bottom - borderPaint.strokeWidth / 2,
                rect.left + cl.toFloat(), rect.bottom - borderPaint.strokeWidth / 2, borderPaint
            )
            // 右下
            canvas.drawLine(
                rect.right - cl.toFloat(), rect.bottom - borderPaint.strokeWidth / 2,
                rect.right.toFloat(), rect.bottom - borderPaint.strokeWidth / 2, borderPaint
            )
            // 四条竖线
            canvas.drawLine(
                rect.left.toFloat() + borderPaint.strokeWidth / 2, rect.top.toFloat(),
                rect.left.toFloat() + borderPaint.strokeWidth / 2, rect.top + cl.toFloat(), borderPaint
            )
            canvas.drawLine(
                rect.right.toFloat() - borderPaint.strokeWidth / 2, rect.top.toFloat(),
                rect.right.toFloat() - borderPaint.strokeWidth / 2, rect.top + cl.toFloat(), borderPaint
            )
            canvas.drawLine(
                rect.left.toFloat() + borderPaint.strokeWidth / 2, rect.bottom - cl.toFloat(),
                rect.left.toFloat() + borderPaint.strokeWidth / 2, rect.bottom.toFloat(), borderPaint
            )
            canvas.drawLine(
                rect.right.toFloat() - borderPaint.strokeWidth / 2, rect.bottom - cl.toFloat(),
                rect.right.toFloat() - borderPaint.strokeWidth / 2, rect.bottom.toFloat(), borderPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // 从归一化缓存恢复像素内缩量
            insetLeft = (normalizedRect.left * w).toInt()
            insetRight = (normalizedRect.right * w).toInt()
            insetTop = (normalizedRect.top * h).toInt()
            insetBottom = (normalizedRect.bottom * h).toInt()
        }
    }

    // ==================== 触摸 ====================

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tx = event.x.toInt()
        val ty = event.y.toInt()
        // Deltas are taken against the previous event before the switch. On ACTION_DOWN they are
        // not used, because DOWN only records the new starting point.
        val dx = tx - lastTouchX
        val dy = ty - lastTouchY
        lastTouchX = tx
        lastTouchY = ty
        if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) {
            // 索引 0 的手指抬起后，下一个事件的索引 0 将是当前索引 1 的手指
            lastTouchX = event.getX(1).toInt()
            lastTouchY = event.getY(1).toInt()
        }

        // Matches on event.action, so pointer-down and pointer-up events of extra fingers fall
        // through, with only the last-touch update above applied.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeHandle = -1
                touchDownTime = System.currentTimeMillis()
                val rect = getShelterRect()
                if (rect.contains(tx, ty)) {
                    dragging = true
                    activeHandle = 0
                    showHint = true  // 立即显示"可拖动"提示
                    postInvalidate()
                    cancelHide()
                    val dl = tx - rect.left
                    val dr = rect.right - tx
                    val dt = ty - rect.top
                    val db = rect.bottom - ty
                    // A corner grab needs the touch within h of a side edge and within v of the
                    // top or bottom edge. v is capped at half the height so the top and bottom
                    // zones never overlap. With h = 150, the values dl 30, dr 500, dt 20, db 80
                    // and height 100 (so v = 50) pick the top-left corner, handle 1.
                    val h = touchCornerSize
                    val v = minOf(touchCornerSize, (rect.height() * 0.5).toInt())
                    if (minOf(dl, dr) < h && minOf(dt, db) < v) {
                        if (dl < dr) {
                            if (dt < db) {
                                if (dl < h && dt < v) {
                                    activeHandle = 1
                                }
                            } else {
                                if (dl < h && db < v) {
                                    activeHandle = 3
                                }
                            }
                        } else {
                            if (dt < db) {
                                if (dr < h && dt < v) {
                                    activeHandle = 2
                                }
                            } else {
                                if (dr < h && db < v) {
                                    activeHandle = 4
                                }
                            }
                        }
                    }
                } else {
                    dragging = false
                    if (showHint) scheduleHide()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Only a press that began inside the rectangle drags. Every move applies its delta
                // to the handle chosen on DOWN.
                if (dragging) dispatchDrag(dx, dy)
                if (activeHandle >= 0) return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // 按住超过点击时长时才应用最后一次位移
                    if (System.currentTimeMillis() - touchDownTime > ViewConfiguration.getTapTimeout()) {
                        dispatchDrag(dx, dy)
                    }
                    // The hide countdown restarts at release, so the hint stays for the full delay
                    // after the finger lifts.
                    scheduleHide()
                }
            }
        }
        // 有既定区域时消费事件（防止底层点击）
        return activeHandle >= 0
    }

    private fun dispatchDrag(dx: Int, dy: Int) {
        // Corner handles pass the same finger delta to the two edges that meet at that corner.
        // adjustEdges adds the left or top delta to its inset and subtracts the right or bottom
        // delta, so dragging right by 10 px grows insetLeft by 10 or shrinks insetRight by 10.
        when (activeHandle) {
            0 -> moveShelter(dx, dy)
            1 -> adjustEdges(dx, 0, dy, 0)      // 左上
            2 -> adjustEdges(0, dx, dy, 0)      // 右上
            3 -> adjustEdges(dx, 0, 0, dy)      // 左下
            4 -> adjustEdges(0, dx, 0, dy)      // 右下
        }
    }

    // ==================== 移动遮挡区域 ====================

    private fun moveShelter(dx: Int, dy: Int) {
        val rect = getShelterRect()
        // Moves the two opposite insets by the same amount so the size is kept. At a view edge the
        // step is cut to the room left: with left at 30 px and dx -50, the rectangle moves only 30
        // px and stops at 0.
        if (dx < 0) {
            if (rect.left + dx < 0) {
                val d = -rect.left
                insetLeft += d
                insetRight -= d
            } else {
                insetLeft += dx
                insetRight -= dx
            }
        } else if (dx > 0) {
            if (rect.right + dx > width) {
                val d = width - rect.right
                insetLeft += d
                insetRight -= d
            } else {
                insetLeft += dx
                insetRight -= dx
            }
        }
        if (dy < 0) {
            if (rect.top + dy < 0) {
                val d = -rect.top
                insetTop += d
                insetBottom -= d
            } else {
                insetTop += dy
                insetBottom -= dy
            }
        } else if (dy > 0) {
            if (rect.bottom + dy > height) {
                val d = height - rect.bottom
                insetTop += d
                insetBottom -= d
            } else {
                insetTop += dy
                insetBottom -= dy
            }
        }
        updateNormalizedRect()
    }

    /** 调整边缘内缩量，自动限制最小尺寸 */
    private fun adjustEdges(left: Int, right: Int, top: Int, bottom: Int) {
        if (left != 0) {
            // Each edge is clamped to the view border and to the minimum size. With width 1000,
            // insetRight 100 and minWidth 300, insetLeft cannot exceed 600. Top and bottom follow
            // the same rule with minHeight.
            insetLeft = (insetLeft + left).let {
                when {
                    it < 0 -> 0
                    width - it - insetRight < minWidth -> width - insetRight - minWidth
                    else -> it
                }
            }
        }
        if (right != 0) {
            insetRight = (insetRight - right).let {
                when {
                    // This test equals insetRight - right < 0 on the old inset, so the right edge
                    // stops at the view border just as the left edge stops at 0.
                    width - insetRight + right > width -> 0
                    width - insetLeft - it < minWidth -> width - insetLeft - minWidth
                    else -> it
                }
            }
        }
        if (top != 0) {
            insetTop = (insetTop + top).let {
                when {
                    it < 0 -> 0
                    height - it - insetBottom < minHeight -> height - insetBottom - minHeight
                    else -> it
                }
            }
        }
        if (bottom != 0) {
            insetBottom = (insetBottom - bottom).let {
                when {
                    height - insetBottom + bottom > height -> 0
                    height - insetTop - it < minHeight -> height - insetTop - minHeight
                    else -> it
                }
            }
        }
        updateNormalizedRect()
    }

    // ==================== 工具 ====================

    private fun updateNormalizedRect() {
        val w = width.toFloat()
        val h = height.toFloat()
        normalizedRect.left = insetLeft / w
        normalizedRect.right = insetRight / w
        normalizedRect.top = insetTop / h
        normalizedRect.bottom = insetBottom / h
        // Stores the same RectF instance that the companion holds, then redraws because the insets
        // changed.
        AppSettings.shelterPaddingRatio = normalizedRect
        postInvalidate()
    }

    private fun scheduleHide() {
        cancelHide()
        // post hands hideHint to the view's UI thread, whatever thread the scheduler runs the task
        // on. The previous task is cancelled first, so only the latest delay counts.
        hideTask = TaskScheduler.schedule({ post { hideHint() } }, HINT_DISMISS_DELAY_MS)
    }

    private fun cancelHide() {
        hideTask?.let {
            TaskScheduler.cancel(it, true)
            hideTask = null
        }
    }

    private fun hideHint() {
        // While a finger is still down the hint stays visible, and the release path schedules a
        // new hide.
        if (dragging) return
        showHint = false
        postInvalidate()
    }
}
