package ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势转发器。
 * <p>
 * 把手势事件转发给{@link GestureCallback}。
 */
public class GestureForwarder extends GestureDetector.SimpleOnGestureListener {

	public GestureCallback callback;
	public boolean downEnabled = true;
	public boolean scrollEnabled = true;

	/**
	 * 构造函数
	 * @param callback 手势回调
	 */
	public GestureForwarder(GestureCallback callback) {
		super();
		this.callback = callback;
	}


	/**
	 * 通知Up事件
	 *
	 * @param event 触摸事件
	 */
	public void notifyUp(MotionEvent event) {
		// callback may be null, so every forwarding method checks it. onUp passes no event on.
		if (null != callback) {
			callback.onUp();
		}
	}

	/**
	 * 设置是否接受Down事件。<br/>
	 * Down事件是每个手势开始的标志，如果忽略Down事件，那么后续的手势也会被忽略。
	 * @param enable true for enable down listen, false for ignore down event
	 */
	public void setDownEnabled(boolean enable) {
		downEnabled = enable;
	}

	/**
	 * 设置是否接受Scroll事件
	 * @param enable true if enable scroll listen, false for ignore scroll event
	 */
	public void setScrollEnabled(boolean enable) {
		scrollEnabled = enable;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (null != callback) {
			callback.onDoubleTap(e);
		}
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		if (null != callback) {
			callback.onDown(e);
		}
		
		// Returning false is how setDownEnabled(false) drops the rest of the gesture. The callback
		// still receives onDown either way.
		return downEnabled;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		if (null != callback) {
			callback.onLongPress(e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Only the callback is gated. The return value still comes from the superclass whatever
		// scrollEnabled is.
		if (null != callback && scrollEnabled) {
			callback.onScroll(e1, e2, distanceX, distanceY);
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (null != callback) {
			callback.onSingleTapConfirmed(e);
		}
		return super.onSingleTapConfirmed(e);
	}

}
