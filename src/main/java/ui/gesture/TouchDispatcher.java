package ui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 触摸分发器。
 * <p>
 * 接收{@link MotionEvent}并交给{@link GestureDetector}处理，抬起时先通知Up事件。
 */
public class TouchDispatcher {

	public GestureDetector detector;
	public GestureForwarder forwarder;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param forwarder 手势转发器
	 */
	public TouchDispatcher(Context context, GestureForwarder forwarder) {
		super();
		this.forwarder = forwarder;
		detector = new GestureDetector(context, forwarder);
	}

	/**
	 * 通知Up事件
	 *
	 * @param event 触摸事件
	 */
	public void notifyUp(MotionEvent event) {
		forwarder.notifyUp(event);
	}

	/**
	 * 分发TouchEvent
	 * @param event 触摸事件
	 * @return 是否消耗TouchEvent
	 */
	public boolean dispatchTouch(MotionEvent event) {

		// Up goes to the forwarder before the detector sees the event, so onUp runs ahead of
		// anything the detector reports for the same event. ACTION_CANCEL does not trigger it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			notifyUp(event);
		}

		// The result follows the forwarder's onDown. With Down disabled, the Down is reported as
		// not consumed, and the view may not receive the rest of the gesture.
		return detector.onTouchEvent(event);
	}

	/**
	 * 设置是否接受Down事件。<br/>
	 * Down事件是每个手势开始的标志，如果忽略Down事件，那么后续的手势也会被忽略。
	 * @param enable true for enable down listen, false for ignore down event
	 */
	public void setDownEnabled(boolean enable) {
		forwarder.setDownEnabled(enable);
	}

	/**
	 * 设置是否接受Scroll事件
	 * @param enable true for enable scroll listen, false for ignore scroll event
	 */
	public void setScrollEnabled(boolean enable) {
		forwarder.setScrollEnabled(enable);
	}

}
