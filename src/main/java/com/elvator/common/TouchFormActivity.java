/*
 * Base activity shared by the app's screens. It stores the context, initialises the app and speech
 * helpers, and restores a saved screen brightness on resume. Navigation key codes switch between
 * D-pad keys and letter keys according to the static mIsB5530 flag. Key code 1000 schedules a
 * window-flag change and then a gesture command, and the menu key speaks a help string. Touch
 * gestures are collected in static point lists, which every instance shares. prepareForGesture
 * starts a track, addForGesture extends it, and commonMotionEventHandled handles the pointer
 * events of two-finger gestures.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.a.b;
import com.elvator.common.gesture.TouchGestureHandler;
import com.elvator.device.BrightnessUtil;
import com.elvator.ipc2.SpeakService;

import java.util.ArrayList;
import java.util.List;

public class TouchFormActivity extends Activity {
	public static boolean mStaticIsEvaluation = false;
	/**
	 * When true, every key getter except enter returns a letter key instead of a D-pad key.
	 */
	public static boolean mIsB5530 = false;
	protected static long startTime;
	protected static long endTime;
    protected static float startX;
    protected static float startY;
    protected static float endX;
    protected static float endY;
    protected static boolean gotPressEvent = false;
    /**
     * points tracks the first pointer and point2s tracks the second. Because both are static, a
     * gesture track survives across activity instances.
     */
    protected static List<TouchPoint> points = new ArrayList<TouchPoint>();
    protected static List<TouchPoint> point2s = new ArrayList<TouchPoint>();
    
    protected static boolean gesturePrepared = false;

	private Handler mHandler = new Handler();
    /**
     * Runs 100 ms after key code 1000, ahead of gestureTask at 300 ms. It forces the window out of
     * fullscreen.
     */
    private Runnable windowFlagsTask = new Runnable() {
        public void run() {
            TouchFormActivity.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            TouchFormActivity.this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    };
	
    protected final int mInitSeed = 0;
    protected int mSeed;
	public Context mContext;
	protected String mEnterString = "此界面尚未设置提示语";
	protected String mContextHelpString = "此界面尚未提供帮助信息";
	protected boolean mIsEvaluationVersion = false;
    private Runnable gestureTask = new Runnable() {
    	
        public void run() {
        	TouchGestureHandler.sendGestureCommand(TouchFormActivity.this, 14);
        }
    };			

	public boolean isEvaluationVersion() {
		return mIsEvaluationVersion;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
    	AppUtil.initActivity(this);
		AppUtil.init(this);
		SpeakManager.getInstance().initAccessibility(this);
		b.a(this);
	}

	protected int getCenterKeyCode() {
		return getCenterKeyCodeStatic();
	}
	protected int getLeftKeyCode() {
		return getLeftKeyCodeStatic();
	}
	protected int getRightKeyCode() {
		return getRightKeyCodeStatic();
	}
	protected int getUpKeyCode() {
		return getUpKeyCodeStatic();
	}
	protected int getDownKeyCode() {
		return getDownKeyCodeStatic();
	}
	protected int getEnterKeyCode() {
		return getEnterKeyCodeStatic();
	}

    public static int getCenterKeyCodeStatic()
    {
        if (!mIsB5530)
        {
            return KeyEvent.KEYCODE_DPAD_CENTER;
        } else
        {
            return KeyEvent.KEYCODE_F;
        }
    }

    public static int getUpKeyCodeStatic()
    {
        if (!mIsB5530)
        {
            return KeyEvent.KEYCODE_DPAD_UP;
        } else
        {
            return KeyEvent.KEYCODE_R;
        }
    }

    public static int getDownKeyCodeStatic()
    {
        if (!mIsB5530)
        {
            return KeyEvent.KEYCODE_DPAD_DOWN;
        } else
        {
            return KeyEvent.KEYCODE_C;
        }
    }

    public static int getLeftKeyCodeStatic()
    {
        if (!mIsB5530)
        {
            return KeyEvent.KEYCODE_DPAD_LEFT;
        } else
        {
            return KeyEvent.KEYCODE_D;
        }
    }

    public static int getRightKeyCodeStatic()
    {
        if (!mIsB5530)
        {
            return KeyEvent.KEYCODE_DPAD_RIGHT;
        } else
        {
            return KeyEvent.KEYCODE_G;
        }
    }

    public static int getEnterKeyCodeStatic()
    {
    	return KeyEvent.KEYCODE_ENTER;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Both tasks are posted on the main-thread handler. The key is consumed on down and on up,
		// so it never reaches Activity.
		if (keyCode == 1000) {
        	mHandler.postDelayed(windowFlagsTask, 100L);
            mHandler.postDelayed(gestureTask, 300L);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Alt+Menu is excluded. Every other key still falls through to Activity.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_MENU && !event.isAltPressed()) {
			SpeakManager.getInstance().speak(getContextHelpString());
		}
		if (keyCode == 1000) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Get the help prompt text for the current activity interface.
	 * 
	 * @return the help prompt text.
	 */
	protected String getContextHelpString() {
		// If a subclass sets the help string to null, a fixed prompt is spoken in its place.
		return mContextHelpString != null ? mContextHelpString : "此界面尚未设置帮助提示语，请设置";
	}

	protected TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Returning false leaves the editor action to the view's default handling.
			return false;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		SpeakManager.getInstance().bindContext(this);
		// Only a stored rate other than the default 11 triggers a change. The rate maps as (rate -
		// 1) * 25 + 30, so 5 gives 130, and that figure is scaled by getBrightnessOn()/255.
		if(!GestureSettings.isEnabled() && !AppUtil.isBrightnessLocked()){
			int currrentRate = 11;
			try {
				currrentRate = android.provider.Settings.System.getInt(getContentResolver(), "ScreenBrightnessValue", 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(currrentRate != 11) {
				AppUtil.setBrightness(this, (int)((float)((currrentRate - 1)*25 + 30) * (BrightnessUtil.getBrightnessOn()/255)));
			}
		}
	}
	
	/**
	 * Starts a fresh gesture track at the first pointer and seeds the second track when two
	 * pointers are already down.
	 */
	protected void prepareForGesture(MotionEvent event) {
		startX = event.getX(0);
		startY = event.getY(0);
		startTime = event.getEventTime();
		points.clear();
		points.add(new TouchPoint((int)startX, (int)startY, startTime));
		gotPressEvent = true;
		gesturePrepared = true;
		point2s.clear();
		if(event.getPointerCount() > 1) {
			point2s.add(new TouchPoint((int)event.getX(1), (int)event
					.getY(1), startTime));
		}
	}

	protected void addForGesture(MotionEvent event, boolean handle) {
		endX = event.getX(0);
		endY = event.getY(0);
		endTime = event.getEventTime();
		if (event.getPointerCount() == 1) {
			// After a two-finger gesture, the final single-pointer lift is not recorded, which
			// keeps the two tracks the same length.
			if(event.getAction() != MotionEvent.ACTION_UP || point2s.isEmpty()) {
				points.add(new TouchPoint((int)endX, (int)endY, endTime));
			}
		} else if (event.getPointerCount() >= 2){
			points.add(new TouchPoint((int)endX, (int)endY, endTime));
			point2s.add(new TouchPoint((int) event.getX(1), (int) event
					.getY(1), event.getEventTime()));
		}
		// handle ends the gesture. A new prepareForGesture is needed before more points mean
		// anything.
		if (handle) {
			gotPressEvent = false;
			gesturePrepared = false;
		}
	}
	
	protected void handleGesture(int action) {
		
	}
	
	boolean commonMotionEventHandled(MotionEvent event) {
		boolean hasHandled = true;
		switch (event.getAction()) {
		// getAction keeps the pointer index bits, so this case matches only when the first pointer
		// lifts. The last point of each track is replaced by the lift position, and then the
		// gesture ends.
		case MotionEvent.ACTION_POINTER_UP:
			if (points.size() > 1) {
				points.remove(points.size() - 1);
			}
			if (point2s.size() > 1) {
				point2s.remove(point2s.size() - 1);
			}
			addForGesture(event, true);
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_2_UP:
			addForGesture(event, false);
			break;
		// Returns false for all other actions, leaving them to the caller.
		default:
			hasHandled = false;
		}
		
		return hasHandled;
	}
	public void releaseServiceConnection(SpeakService mService,
			ServiceConnection connection) {
		// Any exception from unbindService is swallowed, for example when the connection was never
		// bound.
		if (mService != null) {
			try {
				unbindService(connection);
			} catch (Exception e) {
			}
		}
	}

}
