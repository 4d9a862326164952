/*
 * Keeps gesture settings in a lazily created singleton: an enabled flag, a cursor movement mode,
 * and three lists of gesture type codes for back, cursor forward and cursor backward. loadSettings
 * reads a JSON string stored under "CursorMovementMode" through SpeakManager. It replaces the
 * lists only when the stored mode differs from the current one. Until lists are loaded, each check
 * falls back to one fixed code.
 */
package com.elvator.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class GestureSettings
{
	private static GestureSettings instance = null;
	
	private boolean enabled = false;
	private int cursorMovementMode = 0;
	
	private List<Integer> backGestures;
	private List<Integer> cursorForwardGestures;
	private List<Integer> cursorBackwardGestures;
	
	private GestureSettings()
	{
	}
	
	/**
	 * Never creates the instance; it returns false while none exists.
	 */
	public static boolean isEnabled()
	{
		return instance!=null && instance.enabled;
	}
	
	public static GestureSettings getInstance()
	{
		if(instance==null)
			instance = new GestureSettings();
		return instance;
	}
	
	public static boolean isInstantiated()
	{
		return instance!=null;
	}
	
	/**
	 * The toast appears only while gestures are enabled.
	 */
	public static void showToast(Context c,String text)
	{
		if(GestureSettings.isEnabled())
			Toast.makeText(c,text,Toast.LENGTH_SHORT).show();
	}
	
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public final boolean isBackGesture(int type)
	{
		// With no list loaded, only type 3 counts as back; a non-null list replaces that default
		// entirely.
		if(backGestures==null)
			return type==3;
		return backGestures.contains(type);
	}
	
	public final boolean isCursorForwardGesture(int type)
	{
		if(cursorForwardGestures==null)
			return type==2;
		return cursorForwardGestures.contains(type);
	}
	
	public final boolean isCursorBackwardGesture(int type)
	{
		if(cursorBackwardGestures==null)
			return type==1;
		return cursorBackwardGestures.contains(type);
	}
	
	public final int getCursorMovementMode()
	{
		return cursorMovementMode;
	}
	
	public final void loadSettings()
	{
		// A missing or empty stored string leaves all settings as they are.
		String settingString = SpeakManager.getInstance().queryString("CursorMovementMode", null);
		if(!TextUtils.isEmpty(settingString))
		{
			JSONObject json = JSONObject.parseObject(settingString);
			int mode = json.getIntValue("currentCursorMovementMode");
			// For example, starting from mode 0, a stored mode of 0 leaves the lists null and the
			// defaults in force, while mode 2 loads all three lists.
			if(mode!=cursorMovementMode)
			{
				cursorMovementMode = mode;
				backGestures = JSON.parseArray(json.getString("backGestures"), Integer.class);
				cursorForwardGestures = JSON.parseArray(json.getString("cursorForwardGestures"), Integer.class);
				cursorBackwardGestures = JSON.parseArray(json.getString("cursorBackwardGestures"), Integer.class);
			}
		}
	}
}
