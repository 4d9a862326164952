/*
 * Number-reading modes with ids 0 to 2; getById returns null for any other id.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

/** 读数字选项 */
public enum InVoiceNumber implements VoiceOption{
		AUTO(0, "自动判断"),
		ALPHA(1, "按号码方式读数字"),
		WORD(2, "按数值方式读数字");
		
		private final int id;
		private final String name;
		private InVoiceNumber(int id, String name) {
			this.id = id;
			this.name = name;
		}
		
		@Override
		public int getId() {
			return id;
		}
		@Override
		public String getName() {
			return name;
		}
		
		public static InVoiceNumber getById(int id) {
			for (InVoiceNumber option : values()) {
				if (option.getId() == id) {
					return option;
				}
			}
			return null;
		}
		
		@Override
		@SuppressLint("DefaultLocale")
		public String getSpeakingString() {
			// Appends the digits 123 as a sample after the tagged name; ALPHA gives
			// "[n1]按号码方式读数字,123".
			return String.format("[n%d]%s,123", getId(), getName());
		}

}
