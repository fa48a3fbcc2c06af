package ui.gesture;

import android.view.MotionEvent;

/**
 * 手势控制
 * <p>
 * 拦截用户手势，实现手势操作。
 */

public interface GestureCallback {

	/**
	 * Down事件回调
	 * @param event 触摸事件
	 */
	void onDown(MotionEvent event);

	/**
	 * Up事件回调
	 */
	void onUp();

	/**
	 * 单击事件回调
	 * @param e 触摸事件
	 */
	void onSingleTapConfirmed(MotionEvent e);

	/**
	 * 双击事件回调
	 * @param e 触摸事件
	 */
	void onDoubleTap(MotionEvent e);

	/**
	 * 长按事件回调
	 * @param e 触摸事件
	 */
	void onLongPress(MotionEvent e);

	/**
	 * 拖动事件回调
	 * @param e1 起始事件
	 * @param e2 当前事件
	 * @param distanceX X方向距离
	 * @param distanceY Y方向距离
	 */
	void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

}
