/*
 * Shows a confirm-or-cancel prompt, both on screen and spoken, whose kind comes from the launching
 * intent's type and whose text comes from its extras. onCreate builds the prompt by appending
 * swipe instructions, then wires a confirm, a cancel and a repeat-prompt gesture; the center and
 * Enter keys act like confirm, and Back acts like cancel. Confirm either places a call or returns
 * RESULT_OK, and cancel returns RESULT_CANCELED; each one finishes the activity. onResume speaks
 * the prompt every time the dialog comes back to the front.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.elvator.common.gesture.GestureInfo;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.TouchGestureHandler;

/**
 * 对话框
 */
@TargetApi(15)
public class DialogActivity extends TouchFormActivity {
	long startTime;
	String type = null; // type 包括 Delete, Call, Weiboregister, Alarm
	String phoneNumber = null;
	float textSize = -1;
	String promptString = null; // 点明用途
	// 语音播放的提示信息，如果非空，使用该信息，否则使用promptString来提示
	private String speakPrompt = null;
	TouchGestureHandler gestureController = null;
	boolean enabled = false;
	
	@Override
	public void onBackPressed() {
		// Gives the same spoken feedback and result as the cancel gesture.
		SpeakManager.getInstance().speak("取消,返回");
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.dialog);
		
		startTime = System.currentTimeMillis();
		
		Intent intent = getIntent();
		
		// -1 marks an absent TextSize extra, so the layout's text size stays unless one is given.
		textSize = intent.getIntExtra("TextSize", -1);
		// The kind is read from the intent's MIME type field, not from an extra; a missing type
		// behaves as Delete.
		type = intent.getType();
		if(type == null) {
			type = "Delete";
		}

		if (type.equals("Alarm")) {
			final Window win = getWindow();
			// An alarm must show over the lock screen and wake the display.
			win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	
		promptString = intent.getStringExtra("PromptString");
		speakPrompt = intent.getStringExtra("PromptStringForSpeak");
		
		View gestureView = findViewById(ViewIds.gestureView);
		
		TextView tv = (TextView)findViewById(ViewIds.promptText);
		
		if (type.equals("Delete")) 
		{
			if (promptString != null) {
				promptString += "右划确定,左划取消！";
			} else {
				promptString = "确定要删除吗?右划确定,左划取消！";
			}
			
			if (speakPrompt != null) {
				speakPrompt += "右划确定,左划取消！";
			}
		} 
		else if (type.equals("Call")) 
		{
			// PhoneNumber must be supplied, since both confirm paths call length() on it.
			phoneNumber = intent.getStringExtra("PhoneNumber");
			// Unlike Delete, there is no default here, so an absent PromptString is concatenated
			// as the text null.
			promptString += "右划呼叫,左划取消！";
			if (speakPrompt != null) {
				speakPrompt += "右划确定,左划取消！";
			}
		}
		else if (type.equals("Weiboregister")) 
		{
			promptString += "右划确定,左划取消！";
			if (speakPrompt != null) {
				speakPrompt += "右划确定,左划取消！";
			}
		}
		
		tv.setText(promptString);
		
		if (textSize != -1)
			tv.setTextSize(textSize);
		
		mContextHelpString = getString(StringIds.dialogHelp) + "," + promptString;
		
		gestureController = new TouchGestureHandler(this, gestureView);
		gestureController.disable();
		// 右划：呼叫或确定
		gestureController.registerListener(4, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo gesture) {
				if (type.equals("Call")) {
					if (phoneNumber.length() > 0)
						AppUtil.callPhone(DialogActivity.this, mContext, phoneNumber);
				} else {
					SpeakManager.getInstance().speak("确定");
					// The Call path sets no result, so its caller gets the Activity default
					// RESULT_CANCELED.
					setResult(Activity.RESULT_OK);
				}

				finish();
			}
		});
		// 左划取消
		gestureController.registerListener(3, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo gesture) {
				SpeakManager.getInstance().speak("取消,返回");
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		// 重新播报提示
		gestureController.registerListener(20, new GestureListener(){
			@Override
			public void onGesture(MotionEvent event, GestureInfo gesture) {
				if (promptString != null) {
					SpeakManager.getInstance().speak("[n1]" + promptString);
				}
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Mirrors the confirm-gesture handler exactly.
		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode())
		{
			if(type.equals("Call"))
			{
				if(phoneNumber.length() > 0)
					AppUtil.callPhone(DialogActivity.this, mContext, phoneNumber);
			}
			else
			{
				SpeakManager.getInstance().speak("确定");
				setResult(Activity.RESULT_OK);
			}

			finish();
			return true;
		}
		else
			return super.onKeyUp(keyCode, event);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 界面恢复时播报提示
		if (speakPrompt != null) {
			SpeakManager.getInstance().speak("[n1]" + speakPrompt);
		} else if (promptString != null) {
			SpeakManager.getInstance().speak("[n1]" + promptString);
		}
	}
}
