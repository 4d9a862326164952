/*
 * Full-screen dialog driven by swipes, hover events and hardware keys, with speech feedback. A
 * GestureDetector created in onCreate feeds onFling, onScroll and onSingleTapUp. Key events pass
 * through a KeyLongPressHandler, which calls back onShortPress. Every accept path ends in
 * onConfirm and every back path in onBackPressed; each speaks, reports true or false to the
 * ResultListener, and dismisses. Subclasses supply the title and button texts.
 */
package com.elvator.support.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.SpeakManager;
import com.elvator.common.TouchEventConverter;
import com.elvator.device.KeyLongPressHandler;
import com.elvator.device.KeyPressListener;
import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.ViewIds;

public abstract class GestureDialog extends Dialog implements
		ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener, KeyPressListener {

	/**
	 * Read by makeView when the title switcher builds its views, so subclasses change it before
	 * setupTitleSwitcher.
	 */
	protected int textSize = 32;
	/**
	 * Scroll distances summed across onScroll calls and reset to zero whenever a gesture is
	 * classified.
	 */
	private float accumulatedX = 0;
	private float accumulatedY = 0;
	/**
	 * Static, so each new dialog's constructor overwrites both thresholds for every instance.
	 */
	protected static float verticalThreshold = 100;
	protected static float horizontalThreshold = 240;
	protected GestureDetector gestureDetector;
	private String backLabel;
	protected ResultListener resultListener = null;
	private final DisplayMetrics metrics;
	private final KeyLongPressHandler keyHandler = new KeyLongPressHandler();

	public GestureDialog(final Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		// The context must be an Activity; any other Context throws ClassCastException here.
		this.setOwnerActivity((Activity) context);
		DisplayMetrics m = new DisplayMetrics();
		WindowManager wm = (WindowManager) context 
				   .getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(m);
		metrics =m ;
		// Integer division on the display size; a 1080x1920 screen gives a vertical threshold of
		// 240 and a horizontal one of 270.
		GestureDialog.verticalThreshold = metrics.heightPixels/8;
		GestureDialog.horizontalThreshold = metrics.widthPixels/4;
		setCancelable(true);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected final void bindHoverListener(final int viewId) {
		View touchView = this.findViewById(viewId);
		// Below API 14 no hover listener is set, so hover gestures are ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// ICE_CREAM_SANDWICH
			touchView.setOnHoverListener(new View.OnHoverListener() {
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public boolean onHover(final View v, final MotionEvent event) {
					boolean ret = true;
					// When touch exploration is on, hover events are turned into ordinary touch
					// events and run through the gesture detector, then the copy is recycled. When
					// it is off the hover is consumed with no action.
					if (SpeakManager.getInstance().isTouchExplorationEnabled()) {
						MotionEvent newEvent = TouchEventConverter
								.convertToMouse(event);
						ret = onTouchEvent(newEvent);
						newEvent.recycle();
					}
					return ret;
				}
			});
		}
	}

	public abstract String  getCancelText();
	public final void setResultListener(final ResultListener listener) {
		this.resultListener = listener;
	}

	public final void setBackLabel(final String string) {
		this.backLabel = string;
	}

	
	public abstract String  getOkText();

	@Override
	public final boolean onShortPress(final int keyCode) {
		DebugLog.debug(" on key tap :  "+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			onConfirm();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onConfirm();
			break;
		case KeyEvent.KEYCODE_MENU:
			// No separator goes between title and cancel text, for example "删除取消,确定".
			SupportUtils.speakAlways(this.getTitle()+getCancelText()+","+getOkText() );
			break;
		}
		return false;
	}

	public abstract String getTitle();

	public String getDescription() {
		return this.getTitle();
	}

	protected String getConfirmText() {
		return "确认";
	}

	protected final void setupTitleSwitcher() {
		// 设置标题显示内容；
		TextSwitcher switcher = (TextSwitcher) this.findViewById(ViewIds.titleSwitcher);
		switcher.setFactory(this);
		switcher.setText(getTitle());
	}

	protected final String getBackText() {
		// Gives "返回" alone when backLabel is null or empty, otherwise "返回" followed by the label.
		return "返回" + (SupportUtils.isEmpty(backLabel) ? "" : backLabel);
	}

	/**
	 * 用户选择返回；
	 */
	public void onSwipeBack() {
		DebugLog.debug("onFlingLeft");
		onBackPressed();
	}
	/**
	 * 用户选择确认；
	 */
	public void onConfirm() {
		// Speech comes first, then the listener gets true, then the dialog is dismissed; with no
		// listener the dialog just closes.
		SpeakManager.getInstance().speak(getConfirmText());
		if (resultListener != null) {
			resultListener.onResult(true);
		}
		dismiss();
	}

	@Override
	public View makeView() {
		TextView view = new TextView(getContext());
		view.setTextSize(textSize);
		return view;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default cancel behaviour: speaks the back text, reports false and
		// dismisses, so no cancel listener runs.
		SpeakManager.getInstance().speak(getBackText());
		if (resultListener != null) {
			resultListener.onResult(false);
		}
		dismiss();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector exists only after onCreate, so onTouchEvent depends on the dialog having
		// been created.
		this.gestureDetector = new GestureDetector(getContext(), this);
		// Announces the dialog as soon as it is created, using the subclass description.
		SpeakManager.getInstance().speak(this.getDescription());
		this.keyHandler.setListener(this);
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		float dw = Math.abs(e2.getX() - e1.getX());
		float dh = Math.abs(e2.getY() - e1.getY());
		// A fling is horizontal only when its x travel is over twice its y travel and beyond
		// horizontalThreshold; with a threshold of 270, going from x=100 to x=500 with 50 px of
		// vertical drift confirms.
		if (dw > 2 * dh && dw > horizontalThreshold) {
			if (e2.getX() < e1.getX()) {
				onSwipeBack();
				return false;
			} else {
				onConfirm();
				return false;
			}
		}
		// Vertical flings are tested against the horizontal threshold and return false either way,
		// with no action.
		if (dh > 2 * dw && dh > horizontalThreshold) {
			// 纵向滑动不做处理
			if (e2.getY() < e1.getY()) {
				return false;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		this.keyHandler.handleKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		this.keyHandler.handleKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		// Distances from GestureDetector are previous minus current position, so summing them
		// gives net travel opposite to finger motion.
		accumulatedY += distanceY;
		accumulatedX += distanceX;
		// A mostly horizontal scroll clears both sums; otherwise the sums reset only once the
		// vertical total passes plus or minus verticalThreshold.
		if (2 * Math.abs(accumulatedX) > Math.abs(accumulatedY)) {
			accumulatedX = 0;
			accumulatedY = 0;
		} else {
			if (accumulatedY > GestureDialog.verticalThreshold) {
				e1.getX();
				accumulatedY = 0;
				accumulatedX = 0;
			} else {
				if (accumulatedY < 0 - GestureDialog.verticalThreshold) {
					e1.getX();
					accumulatedY = 0;
					accumulatedX = 0;
				}
			}
		}
		return false;
	}

  

	@Override
	public void onShowPress(final MotionEvent e) {
	}
	

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		SupportUtils.speakIfEnabled(getTitle());
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every gesture callback above returns false, so this reports the detector's raw handling
		// result.
		return this.gestureDetector.onTouchEvent(event);
	}

}
