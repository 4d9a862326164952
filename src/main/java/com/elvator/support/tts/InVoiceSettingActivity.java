/*
 * Activity that, after the base onCreate, enters a VoiceSettingsPage level in CommonListActivity's
 * list.
 */
package com.elvator.support.tts;

import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

/** 语音设置Activity */
public class InVoiceSettingActivity extends CommonListActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enterLevel(new VoiceSettingsPage(InVoiceSettingActivity.this));
	}
}
