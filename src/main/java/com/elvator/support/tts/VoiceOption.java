/*
 * Contract for a selectable voice setting: numeric id, display name and spoken preview text.
 */
package com.elvator.support.tts;

/** 定义一个语音类型 */
public interface VoiceOption {
	public int getId();
	public String getName();
	public String getSpeakingString();
}
