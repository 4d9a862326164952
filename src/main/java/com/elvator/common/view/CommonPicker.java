/*
 * A TextView that holds an integer value between minValue and maxValue, changed by the up and down
 * keys or by typed digits and announced through SpeakManager after each change. Every change goes
 * through selectValue, which wraps or clamps the value, updates the text and chooses what to
 * speak. Digits build a number across key presses, and it is committed when no further digit could
 * fit, when pound or star is pressed, or 3 seconds after the last digit through a PickerRunnable
 * checked against inputTimeout. Key events go first to a KeyEventDispatcher, which also receives
 * any listener passed to setOnKeyListener.
 */
package com.elvator.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elvator.common.SpeakManager;
import com.elvator.common.Util.EffectType;

public class CommonPicker extends TextView {
	private boolean initialized;
	Handler handler;
	int delayMillis;
	Runnable pendingSwitch;
	Object lock;
	boolean hasPendingSwitch;

	private int cycleLength;
	private int minSwipeDistance;
	private int maxSwipeDistance;

	private int currentValue;
	private int minValue;
	private int maxValue;

	private KeyEventDispatcher keyDispatcher;
	private PickerTextProvider textProvider;
	private OutOfRangeTextProvider outOfRangeProvider;
	private PickerCallback callback;
	
	public CommonPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		// An empty array used only as a monitor for the pending-switch fields.
		lock = new byte[0];
		hasPendingSwitch = false;
		keyDispatcher = new KeyEventDispatcher();
		textProvider = null;
		outOfRangeProvider = null;
		callback = null;
		init();
	}

	public CommonPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		lock = new byte[0];
		hasPendingSwitch = false;
		keyDispatcher = new KeyEventDispatcher();
		textProvider = null;
		outOfRangeProvider = null;
		callback = null;
		init();
	}

	private void init() {
		initialized = false;
		// While cycleLength is -1, selectValue returns without doing anything.
		cycleLength = -1;
		minSwipeDistance = 10;
		maxSwipeDistance = 25;
	}

	private void moveBy(int offset) {
		selectValue(currentValue + offset);
	}

	@SuppressLint("UseValueOf")
	private void selectValue(int value) {
		if (cycleLength != -1) {
			SpeakManager.getInstance().stopSpeak();

			// Cancels a switch already scheduled on the handler so it cannot fire after this newer
			// selection.
			synchronized (lock) {
				if (hasPendingSwitch) {
					handler.removeCallbacks(pendingSwitch);
				}
				pendingSwitch = null;
				hasPendingSwitch = false;
			}

			// play moving sound effect
			if (Math.abs(value - currentValue) == 1) {
				// Only a one-step move plays the switch sound here; a typed jump does not.
				SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}

			int normalizedValue = value;
			// Example with minValue 1, maxValue 10 and cycleLength 10: 11 gives ((10 % 10) + 10) %
			// 10 + 1 = 1, and 0 gives ((-1 % 10) + 10) % 10 + 1 = 10. Adding cycleLength before
			// the second modulo keeps negative remainders in range, and wrapping applies only once
			// initialized is true.
			if ((value < minValue || value > maxValue) && initialized) {
				normalizedValue = ((((value - minValue) % cycleLength) + cycleLength) % cycleLength) + minValue;
			}

			// Clamps in every case, so without wrapping 11 stays at 10 and 0 stays at 1.
			normalizedValue = Math.max(minValue, Math.min(maxValue, normalizedValue));

			currentValue = normalizedValue;

			// update displayed text
			if (displayTexts != null) {
				// displayTexts is indexed by the value itself, so every value in range must be a
				// valid index into it.
				CommonPicker.this.setText(displayTexts[currentValue]);
			} else {
				CommonPicker.this.setText(new Integer(currentValue).toString());
			}

			String speakString = null;

			// Read out textProvider text
			if (textProvider != null) {
				speakString = textProvider.getText();
			}

			// Read out outOfRangeProvider text
			if (outOfRangeProvider != null) {
				String outOfRangeText = null;
				// Checks the requested value, not the normalized one, so the out-of-range text
				// replaces the provider text only when the request fell outside the range.
				if (value < minValue) {
					outOfRangeText = outOfRangeProvider.getText();
				} else if (value > maxValue) {
					outOfRangeText = outOfRangeProvider.getText();
				}
				if (outOfRangeText != null) {
					speakString = outOfRangeText;
				}
			}

			// With no provider text, the value's display text or number is spoken.
			if (speakString == null) {
				if (displayTexts != null) {
					speakString = displayTexts[currentValue];
				} else {
					speakString = new Integer(currentValue).toString();
				}
			}

			// schedule pending switch
			if (pendingSwitch != null) {
				final Runnable expected = pendingSwitch;
				// The callback posts the switch only if pendingSwitch is still the same runnable,
				// so a later selection that cleared or replaced it wins.
				SpeakManager.getInstance().speakAndRunOnDone(speakString, new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							if (pendingSwitch == expected) {
								handler.postDelayed(pendingSwitch, delayMillis);
								hasPendingSwitch = true;
							}
						}
					}

				});
			} else {
				SpeakManager.getInstance().speak(speakString);
			}
		}
	}

	Runnable inputTimeout;

	/**
	 * Returns true only if a digit timeout was still waiting, which tells callers that earlier
	 * digits are pending.
	 */
	private boolean cancelInputTimeout() {
		synchronized (inputLock) {
			if (inputTimeout == null) {
				return false;
			}
			inputHandler.removeCallbacks(inputTimeout);
			inputTimeout = null;
			return true;
		}
	}

	private Handler inputHandler = new Handler();

	private int inputNumber = 0;
	Object inputLock = new byte[0];
	private boolean inputPending = false;

	private synchronized void appendDigit(int digit) {
		if (cancelInputTimeout()) {
			// Example: 1 then 2 within 3 seconds gives 12, while a digit typed after the timeout
			// has fired starts over at that digit.
			inputNumber = inputNumber * 10 + digit;
		} else {
			inputNumber = digit;
		}

		inputPending = true;

		// Commits at once when one more digit would exceed maxValue and negating with star could
		// not reach minValue. Example with range 1 to 20: 5 commits immediately because 50 > 20,
		// while 1 waits because 10 is not above 20.
		if (inputNumber * 10 > maxValue && -inputNumber < minValue) {
			commitPendingInput();
		} else {
			inputTimeout = new PickerRunnable();
			// Three seconds without another digit commits the number through PickerRunnable.
			inputHandler.postDelayed(inputTimeout, 3000);
		}
	}

	synchronized boolean commitInput() {
		// Returns true without committing when no digits are pending; otherwise commits now and
		// reports whether the number was in range.
		return !cancelInputTimeout() || commitPendingInput();
	}

	final boolean commitPendingInput() {
		if (inputPending) {
			// A number outside the range is not selected and stays pending until the next digit
			// restarts input.
			if (inputNumber >= minValue && inputNumber <= maxValue) {
				selectValue(inputNumber);
				inputPending = false;
				return true;
			}
		}

		return false;
	}

	private class PickerRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (inputLock) {
				// A timeout that was cancelled or replaced no longer matches and does nothing.
				if (inputTimeout == this) {
					commitPendingInput();
					inputTimeout = null;
				}
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher's listener sees the key first and can consume it.
		if (keyDispatcher.handleKeyDown(this, keyCode, event)) {
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			moveBy(-1);
			SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveBy(1);
			SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!keyDispatcher.handleKeyUp(this, keyCode, event)) {
				Log.d("xw","keyCode:"+keyCode);
			int digit = -1;
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				digit = 0;
				break;
			case KeyEvent.KEYCODE_1:
				digit = 1;
				break;
			case KeyEvent.KEYCODE_2:
				digit = 2;
				break;
			case KeyEvent.KEYCODE_3:
				digit = 3;
				break;
			case KeyEvent.KEYCODE_4:
				digit = 4;
				break;
			case KeyEvent.KEYCODE_5:
				digit = 5;
				break;
			case KeyEvent.KEYCODE_6:
				digit = 6;
				break;
			case KeyEvent.KEYCODE_7:
				digit = 7;
				break;
			case KeyEvent.KEYCODE_8:
				digit = 8;
				break;
			case KeyEvent.KEYCODE_9:
				digit = 9;
				break;
			case KeyEvent.KEYCODE_STAR:
				// Star negates and commits the digits only while they are still pending; otherwise
				// it is simply consumed.
				if (cancelInputTimeout()) {
					inputNumber = -inputNumber;
					commitPendingInput();
				}
				return true;
			case KeyEvent.KEYCODE_POUND:
				commitInput();
				return true;
			default:
				return false;
			}

			// Each digit is echoed by speech before it joins the number.
			SpeakManager.getInstance().speak(String.valueOf(digit));
			appendDigit(digit);
			return true;
		}

		// Keys consumed by the dispatcher's listener are reported as handled without any digit
		// processing.
		return true;
	}

	/**
	 * Does not call the TextView method, so the listener runs only through the KeyEventDispatcher
	 * from onKeyDown and onKeyUp.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener listener) {
		keyDispatcher.setKeyListener(listener);
	}

	private String[] displayTexts;


}
