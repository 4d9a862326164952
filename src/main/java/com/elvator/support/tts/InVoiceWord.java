/*
 * Word-reading modes with ids 0 to 2, looked up by id, with null returned for an unknown id.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

/** 读单词选项 */
public enum InVoiceWord implements VoiceOption{
		AUTO(0, "自动判断"),
		ALPHA(1, "字母发音方式"),
		WORD(2, "单词发音方式");

		
		private final int id;
		private final String name;
		
		private InVoiceWord(int id, String name) {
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
		
		public static InVoiceWord getById(int id) {
			InVoiceWord[] values = InVoiceWord.values();
			for (InVoiceWord option : values) {
				if (option.getId() == id) {
					return option;
				}
			}
			return null;
		}


		@Override
		@SuppressLint("DefaultLocale")
		public String getSpeakingString() {
			// Appends the sample word hello after the tagged name; WORD gives "[h2]单词发音方式,hello".
			return String.format("[h%d]%s,hello", getId(), getName());
		}		

	
}
