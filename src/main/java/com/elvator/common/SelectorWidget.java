/*
 * Runs a full-screen picker for one to three integer values, driven by vertical swipes, recognised
 * gestures, hover events under touch exploration, and up, down, centre and enter keys, and each
 * change is spoken through SpeakManager. Slot 0 of the parallel start, current and end arrays is
 * the working value, and slots 1 to 3 hold the selectors. advanceSelector and onBackPressed copy
 * the working value into a selector slot and load another selector's range into slot 0. Intent
 * flags pick a mode in which speakCurrentValue applies the chosen value to speech settings or to a
 * stream volume. Advancing past the last selector returns SelectResult1 to SelectResult3 with
 * RESULT_OK, and backing out of the first selector returns RESULT_CANCELED.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(15)
public class SelectorWidget extends TouchFormActivity{

	/**
	 * Filled from the down event to the up event of one touch, and handed to
	 * AppUtil.recognizeGesture on release.
	 */
	protected List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();

	TextView valueText;
	/**
	 * Slot 0 holds the range and value being edited, and slots 1 to 3 hold one selector each, so
	 * the arrays cover three selectors at most.
	 */
	int[] startValues = new int[4];
	int[] currentValues = new int[4];
	int[] endValues = new int[4];
	/**
	 * One-based index of the selector shown in slot 0, starting at 1 in onCreate.
	 */
	int currentIndex;
	
	/**
	 * downY is the reference for swipe steps and moves to the latest applied point after each
	 * change.
	 */
	int downX, downY;
	int moveX, moveY;
	/**
	 * Compared with the working value on release, so a swipe that changed nothing triggers no
	 * speakCurrentValue.
	 */
	int valueAtTouch;
	/**
	 * Written by all four step methods. The swipe methods derive it from the drag distance, and
	 * the key path passes -1 or 1.
	 */
	private int swipeSteps;
	
	private int selectorCount;
	String[] counterPrompts = new String[4];
	String[] promptSuffixes = new String[4];

	/**
	 * In speakCurrentValue these flags are tested in the order they are declared here, with call
	 * volume last, so the first one that is set decides the mode.
	 */
	private boolean voiceSpeedMode = false;
	private boolean voiceSpeedBMode = false;
	boolean voiceSizeMode = false;
	/**
	 * Holds an AudioManager stream constant, or -1 when the intent does not set one. In voice size
	 * mode it also becomes volumeStream.
	 */
	private int specialStreamType;
	boolean nextWithLimit = false;
	private boolean voiceVolumeMode = false;
	private boolean voicePitchMode = false;
	private boolean dateMode = false;
	private boolean callVolumeMode = false;
	
	private AudioManager audioManager;
	private int volumeStream;
	private Ringtone ringtone;
	TextToSpeech tts;
	
	/**
	 * Calculate next value by swipeSteps; when passing the end or start value,
	 * the value wraps around to the other end of the range.
	 */
	private int stepValueWrapped(int swipeSteps) {
		// -1 means no step, and callers ignore negative results. With a range of 1 to 10, value 9
		// and a step of +3, the sum is 12, which wraps to 2.
		int nextValue = -1;
		this.swipeSteps = swipeSteps;
		if (this.swipeSteps != 0) {
			if (this.swipeSteps > 0) {
				nextValue = currentValues[0] + this.swipeSteps;
				if(nextValue > endValues[0]) {
					nextValue = nextValue - endValues[0] + startValues[0] - 1;
					// A step longer than the range wraps only once and is then clamped. Value 9
					// plus 25 gives 34, then 24, which is clamped to 10.
					if(nextValue < startValues[0]) {
						nextValue = startValues[0];
					}
					if(nextValue > endValues[0]) {
						nextValue = endValues[0];
					}
				}
			} else {
				nextValue = currentValues[0] + this.swipeSteps;
				if(nextValue < startValues[0]) {
					// With a range of 1 to 10, value 2 and a step of -3, the sum is -1, which
					// becomes -1 - 1 + 10 + 1 = 9.
					nextValue = nextValue - startValues[0] + endValues[0] + 1;
					if(nextValue < startValues[0]) {
						nextValue = startValues[0];
					}
					if(nextValue > endValues[0]) {
						nextValue = endValues[0];
					}
				}
			}
		}
		return nextValue;
	}
	
	/**
	 * Calculate next value, based on the direction indicated by swipeSteps, 
	 * while staying in the valid range defined by start and end values.
	 *  
	 * If the range value reaches max/min, the procedure stays with them.
	 *  
	 * @param swipeSteps indicate the step and direction of range value switching.
	 * @return the next range value; -1 if the parameter swipeSteps is invalid (equals zero)
	 */
	private int stepValueClamped(int swipeSteps) {
		int nextValue = -1;
		this.swipeSteps = swipeSteps;
		if (this.swipeSteps != 0) {
			if (this.swipeSteps > 0) {
				// With an end of 10, value 9 and a step of +3, the result stops at 10 instead of
				// wrapping.
				nextValue = currentValues[0] + this.swipeSteps;
				if(nextValue > endValues[0]) {
					nextValue = endValues[0];
				}
			} else {
				nextValue = currentValues[0] + this.swipeSteps;
				if(nextValue < startValues[0]) {
					nextValue = startValues[0];
				}
			}
		}
		return nextValue;
	}
	
	/**
	 * The field is cleared so that the next speakCurrentValue call in voice size mode builds and
	 * plays a new Ringtone.
	 */
	final void stopRingtone() {
		if(ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}
	
	/**
	 * Applies the working value to the chosen mode. The speech modes send or speak a tagged
	 * command through SpeakManager. Voice size mode sets the stream volume and plays a sample
	 * sound on that stream. Call volume mode sets the music stream volume and speaks a fixed
	 * sample.
	 */
	final void speakCurrentValue() {
		int value = currentValues[0];
		if(voiceSpeedMode) {
			SpeakManager.getInstance().sendCommand("[s" + value + "]");
		} else if(voiceSpeedBMode) {
			SpeakManager.getInstance().sendCommand("[s" + value + "]");
		} else if(voiceVolumeMode) {
			SpeakManager.getInstance().speak("[v" + value + "]这是一段语音的测试");
		} else if(voicePitchMode) {
			SpeakManager.getInstance().speak("[t" + value + "]这是一段语音的测试");
		} else if(voiceSizeMode) {
			Uri sound = null;
			switch (specialStreamType) {
			case AudioManager.STREAM_RING:
				sound = Settings.System.DEFAULT_RINGTONE_URI;
				break;

			case AudioManager.STREAM_MUSIC:
				sound = Settings.System.DEFAULT_ALARM_ALERT_URI;
				// On the music stream a value of 0 is raised to 1 in the working value itself
				// before the volume is set, so the display and the result both see 1.
				if (currentValues[0] <= 0) {
					currentValues[0] = 1;
				}
				break;
				
			case AudioManager.STREAM_ALARM:
				sound = Settings.System.DEFAULT_ALARM_ALERT_URI;
				break;
			
			case AudioManager.STREAM_NOTIFICATION:
				sound = Settings.System.DEFAULT_NOTIFICATION_URI;
				break;
				
			default:
				break;
			}
			AppUtil.log("Util_", "valuechange:: "+ volumeStream);
			// The volume is set before the sample plays, so the sample sounds at the new level.
			audioManager.setStreamVolume(volumeStream, currentValues[0], 0);
			if(sound != null) {
				// A sound that is still playing is left running, so repeated key presses do not
				// restart it. A touch down stops the sound, so the next release starts it fresh.
				if(ringtone == null || !ringtone.isPlaying()) {
					ringtone = RingtoneManager.getRingtone(mContext, sound);
					if(ringtone != null) {
						ringtone.setStreamType(volumeStream);
						ringtone.play();
					}
				}
			}
		} else if(callVolumeMode){
			// Unlike voice size mode, this mode always writes to the music stream, whatever the
			// intent's stream type is.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentValues[0], 0);
			SpeakManager.getInstance().speak("[v10]这是一段语音的测试");
		}
	}
	
	/**
	 * Saves the working value into the current selector's slot and moves on. If there is a next
	 * selector, its range and value are loaded and announced. After the last selector, the
	 * activity finishes with the values collected in slots 1 to 3.
	 */
	final void advanceSelector() {
		if (currentIndex < selectorCount) {
			currentValues[currentIndex] = currentValues[0];
			currentIndex++;
			
			// In date mode the third selector reads slot 1 as the year and slot 2 as a one-based
			// month, which Calendar needs shifted to zero-based.
			if(dateMode && currentIndex == 3) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(currentValues[1], currentValues[2] - 1, 1);
				endValues[0] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// The day's end becomes the length of the chosen month, and the stored day and
				// start are clamped to it. For February in a non-leap year the end is 28, so a
				// stored day of 31 shows as 28.
				currentValues[0] = Math.min(currentValues[currentIndex], endValues[0]);
				startValues[0] = Math.min(startValues[currentIndex], endValues[0]);				
			} else {
				currentValues[0] = currentValues[currentIndex];
				startValues[0] = startValues[currentIndex];
				endValues[0] = endValues[currentIndex];
			}
			
			valueText.setText(currentValues[0] + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
			// The spoken text is the counter prompt, then the tagged number, then the suffix, and
			// either part is left out when it is null.
			String text = "[n2]"+currentValues[0];
			if (counterPrompts[currentIndex] != null) {
				text = counterPrompts[currentIndex] + text;
				}
			if (promptSuffixes[currentIndex] != null) {
				text = text + promptSuffixes[currentIndex];
			}
			SpeakManager.getInstance().speak(text);        		
		} else {
			Intent result = new Intent();
			AppUtil.log("UtilBug", "currentSelector:" + currentIndex + ", 0:" + currentValues[0] + ", 1:" + currentValues[1]);
			// Here currentIndex equals selectorCount, so the last selector's slot gets the final
			// working value before the results are read.
			currentValues[currentIndex] = currentValues[0];
			result.putExtra("SelectResult1", currentValues[1]);
			
			// Only the extras for configured selectors are added, so callers of a one-selector
			// picker receive SelectResult1 alone.
			if (selectorCount > 1) {
				result.putExtra("SelectResult2", currentValues[2]);
				}
			
			if (selectorCount > 2) {
				result.putExtra("SelectResult3", currentValues[3]);
				}
			
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
	
	/**
	 * Next value for the current vertical swipe, one step per 80 pixels,
	 * wrapping around the range ends.
	 */
	final int swipeValueWrapped() {
		// Integer division truncates toward zero, so a 79-pixel drag gives no step, a 170-pixel
		// drag down gives +2, and a 160-pixel drag up gives -2.
		int nextValue = -1;
		swipeSteps = (moveY - downY) / 80;
		if (swipeSteps != 0) {
			if (swipeSteps > 0) {
				nextValue = currentValues[0] + swipeSteps;
				if(nextValue > endValues[0]) {
					nextValue = nextValue - endValues[0] + startValues[0] - 1;
					if(nextValue < startValues[0]) {
						nextValue = startValues[0];
					}
					if(nextValue > endValues[0]) {
						nextValue = endValues[0];
					}
				}
			} else {
				nextValue = currentValues[0] + swipeSteps;
				if(nextValue < startValues[0]) {
					nextValue = nextValue - startValues[0] + endValues[0] + 1;
					if(nextValue < startValues[0]) {
						nextValue = startValues[0];
					}
					if(nextValue > endValues[0]) {
						nextValue = endValues[0];
					}
				}
			}
		}
		return nextValue;
	}
	
	/**
	 * Next value for the current vertical swipe, one step per 80 pixels,
	 * staying at the range ends.
	 */
	final int swipeValueClamped() {
		// Same step rule as swipeValueWrapped, but the value stops at the range ends.
		int nextValue = -1;
		swipeSteps = (moveY - downY) / 80;
		if (swipeSteps != 0) {
			if (swipeSteps > 0) {
				nextValue = currentValues[0] + swipeSteps;
				if(nextValue > endValues[0]) {
					nextValue = endValues[0];
				}
			} else {
				nextValue = currentValues[0] + swipeSteps;
				if(nextValue < startValues[0]) {
					nextValue = startValues[0];
				}
			}
		}
		return nextValue;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Beyond the first selector, back saves the working value and reloads the previous
		// selector, mirroring advanceSelector. From the first selector it cancels the picker.
		if (currentIndex > 1) {
			currentValues[currentIndex] = currentValues[0];
			currentIndex--;
			currentValues[0] = currentValues[currentIndex];
			startValues[0] = startValues[currentIndex];
			endValues[0] = endValues[currentIndex];
			valueText.setText(currentValues[0] + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
			String text = "[n2]"+currentValues[0];
			if (counterPrompts[currentIndex] != null) {
				text = counterPrompts[currentIndex] + text;
				}
			if (promptSuffixes[currentIndex] != null) {
				text = text + promptSuffixes[currentIndex];
			}
			SpeakManager.getInstance().speak(text);        		
		} else {
			if(voiceSizeMode) {
				// Slot 1 still holds the launch value unless the user has advanced past the first
				// selector, so cancelling puts the stream back at that volume.
				audioManager.setStreamVolume(volumeStream, currentValues[1], 0);
				stopRingtone();
			}
			setResult(Activity.RESULT_CANCELED);	
			finish();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.elvator.common.TouchFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.selectorWidget);
		Intent intent = getIntent();
		voiceSpeedMode = intent.getBooleanExtra("SpecialForVoiceSpeed", false);
		voiceSpeedBMode = intent.getBooleanExtra("SpecialForVoiceSpeed_b", false);
		voiceSizeMode = intent.getBooleanExtra("SpecialForVoiceSize", false);
		// -1 when the extra is absent, which matches none of the stream cases in
		// speakCurrentValue.
		specialStreamType = intent.getIntExtra("SpecialForStreamType", -1);		
		nextWithLimit = intent.getBooleanExtra("NextValueWithLimit", false);
		voiceVolumeMode = intent.getBooleanExtra("SpecialForVoiceVolume", false);
		voicePitchMode = intent.getBooleanExtra("SpecialForVoicePitch", false);
		dateMode = intent.getBooleanExtra("SpecialForDate", false);
		callVolumeMode = intent.getBooleanExtra("specialForVoiceVolumeInCall", false);
		// audioManager is created only in the two modes that set a volume, and speakCurrentValue
		// and onBackPressed use it only in those modes.
		if (voiceSizeMode) {
			audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			volumeStream = specialStreamType;
		} else if(callVolumeMode) {
			audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			volumeStream = AudioManager.STREAM_MUSIC;
		}
		
		selectorCount = intent.getIntExtra("Selectors", 1);
		// Selector 1 is loaded into both slot 0, as the working copy, and slot 1.
		currentIndex = 1;
		
		startValues[0] = startValues[1] = intent.getIntExtra("StartValue1", 0);
		endValues[0] = endValues[1] = intent.getIntExtra("EndValue1", 9);
		// In both voice speed modes the intent's end value is replaced by 25 or 10, depending on
		// the installed version code of another package.
		if(voiceSpeedMode || voiceSpeedBMode) {
			if(Util.getVersionCode(this, "com.elvator.phoneapp") > 4230) {
				endValues[0] = endValues[1] = 25;
			} else {
				endValues[0] = endValues[1] = 10;
			}
		}
		// With no CurrentValue1 extra the picker starts at the first selector's start value.
		currentValues[0] = currentValues[1] = intent.getIntExtra("CurrentValue1", startValues[0]);
		
		counterPrompts[0] = counterPrompts[1] = intent.getStringExtra("CounterPrompt1");
		promptSuffixes[0] = promptSuffixes[1] = intent.getStringExtra("PromptSuffix1");
		
		// The opening announcement is spoken only when a counter prompt is given.
		if (counterPrompts[1] != null) {
			String text = counterPrompts[0] + "[n2]" + currentValues[0]
					+ (promptSuffixes[0] != null ? promptSuffixes[0] : "");
			SpeakManager.speakNow(this, text);
		}
		
		// Later selectors are read only when Selectors asks for them. Their slots stay zero or
		// null otherwise.
		if (selectorCount > 1) {
			startValues[2] = intent.getIntExtra("StartValue2", 0);
			endValues[2] = intent.getIntExtra("EndValue2", 9);
			currentValues[2] = intent.getIntExtra("CurrentValue2", startValues[2]);
			
			counterPrompts[2] = intent.getStringExtra("CounterPrompt2");
			promptSuffixes[2] = intent.getStringExtra("PromptSuffix2");
		}

		if (selectorCount > 2) {
			startValues[3] = intent.getIntExtra("StartValue3", 0);
			endValues[3] = intent.getIntExtra("EndValue3", 9);
			currentValues[3] = intent.getIntExtra("CurrentValue3", startValues[3]);
			
			counterPrompts[3] = intent.getStringExtra("CounterPrompt3");
			promptSuffixes[3] = intent.getStringExtra("PromptSuffix3");
		}
		
		valueText = (TextView) findViewById(ViewIds.valueText);
		// With gestures enabled, every change to the value text is also read by a separate
		// TextToSpeech engine, and QUEUE_FLUSH drops any earlier unfinished utterance.
		if(GestureSettings.isEnabled()) {
			tts = new TextToSpeech(this, null);
			valueText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			});
		}
		// The first text is set after the watcher is attached, so the watcher reads the initial
		// value too.
		valueText.setText(currentValues[0] + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
		
    	View touchView = findViewById(ViewIds.touchArea);
    	View.OnTouchListener touchListener = new View.OnTouchListener() {

    		@SuppressLint("ClickableViewAccessibility")
			@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			switch (event.getAction()) {
    			// A new touch restarts the gesture track and the swipe reference, and it stops any
    			// sample sound that is playing.
    			case MotionEvent.ACTION_DOWN:
    				touchPoints.clear();
    				touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
                	downX = (int) event.getX();
                	downY = (int) event.getY();
                	valueAtTouch = currentValues[0];
                	if(voiceSizeMode) {
                		stopRingtone();
                	}
                	break;
                	
                case MotionEvent.ACTION_UP:
                	touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
                	int action = AppUtil.recognizeGesture(touchPoints, null);
                    // Gesture 258 steps back like onBackPressed. Gesture 257 advances.
                    if (action == 258) {
                        if (currentIndex > 1) {
                            currentValues[currentIndex] = currentValues[0];
                            currentIndex--;
                            currentValues[0] = currentValues[currentIndex];
                            startValues[0] = startValues[currentIndex];
                            endValues[0] = endValues[currentIndex];
                            valueText.setText(currentValues[0] + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
                    		String text = "[n2]"+currentValues[0];
                    		if (counterPrompts[currentIndex] != null) {
                    			text = counterPrompts[currentIndex] + text;
                    			}
                    		if (promptSuffixes[currentIndex] != null) {
                    			text = text + promptSuffixes[currentIndex];
                    		}
                    		SpeakManager.getInstance().speak(text);        		
                        } else {
                        	SpeakManager.getInstance().queueSpeak("返回");
                        	onBackPressed();
                        }
                    } else if (action == 257) {
                    	advanceSelector();
                    } else if(valueAtTouch != currentValues[0]) {
                    	speakCurrentValue();
                    }
                	break;

    			case MotionEvent.ACTION_MOVE:
    				touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
                	moveX = (int) event.getX();
                	moveY = (int) event.getY();
                	// Only drags that are more vertical than horizontal change the value.
                	if (Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
                		int nextValue;
                		if (nextWithLimit) {
                        	nextValue = swipeValueClamped();
                		} else {
                        	nextValue = swipeValueWrapped();
                    	}
                    	// A zero step returns -1, and a clamped step at a range end returns the
                    	// same value, so neither one updates or announces anything.
                    	if (nextValue >= 0 && nextValue != currentValues[0]) {
                			currentValues[0] = nextValue;
                			valueText.setText(nextValue + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
                			SpeakManager.getInstance().speak("[n2]"+nextValue+(promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));        		
                			AppUtil.playFeedback(mContext);
                			SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
                			// The reference moves to the current point, so the next step counts
                			// from here and any leftover pixels under 80 are dropped.
                			downY = moveY;
                    	}
                	}
                	break;
                	
                default://不需要处理
                }
                return true;
             }
    		
    	};
    	touchView.setOnTouchListener(touchListener);
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	touchView.setOnHoverListener(new View.OnHoverListener() {
    			
    			@Override
    			public boolean onHover(View view, MotionEvent event) {
    				// Under touch exploration, hover events are converted and routed through the
    				// same touch listener. The converted copy is recycled after use.
    				if(SpeakManager.getInstance().isTouchExplorationEnabled()) {
    					MotionEvent mevent = TouchEventConverter.convertToMouse(event);
    					boolean ret = touchListener.onTouch(view, mevent);
    					mevent.recycle();
    					return ret;
    				}
    				return true;
    			}
    		});
    	}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Centre and enter advance the selector. Up steps -1 and down steps +1, honouring
		// NextValueWithLimit. Every key still reaches super.onKeyUp, which speaks help on the menu
		// key.
		if ((keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode())) {
			advanceSelector();
		} else if(keyCode == getUpKeyCode()) {
			int nextValue;
    		if (nextWithLimit) {
            	nextValue = stepValueClamped(-1);
    		} else {
            	nextValue = stepValueWrapped(-1);	
        	}
        	if (nextValue >= 0 && nextValue != currentValues[0]) {
    			currentValues[0] = nextValue;
    			valueText.setText(nextValue + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
    			SpeakManager.getInstance().speak("[n2]"+nextValue+(promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));        		
    			AppUtil.playFeedback(mContext);
    			SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
    			// Keys apply the value to the mode at once, whereas swipes wait for the release.
    			speakCurrentValue();
        	}
		} else if(keyCode == getDownKeyCode()) {
			int nextValue;
    		if (nextWithLimit) {
            	nextValue = stepValueClamped(1);
    		} else {
            	nextValue = stepValueWrapped(1);	
        	}
        	if (nextValue >= 0 && nextValue != currentValues[0]) {
    			currentValues[0] = nextValue;
    			valueText.setText(nextValue + (promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
    			SpeakManager.getInstance().speak("[n2]"+nextValue+(promptSuffixes[currentIndex] != null ? promptSuffixes[currentIndex] : ""));
    			AppUtil.playFeedback(mContext);
    			SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
    			speakCurrentValue();
        	}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the sample sound when the activity leaves the screen, the same way stopRingtone
		// does.
		if(ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// tts exists only when gestures were enabled in onCreate.
		if(tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}
	
}
