package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum InVoiceStyle implements VoiceOption{
		/**
		 * The ids do not follow declaration order, so store getId() rather than ordinal();
		 * VoiceTags's default style 1 is AUTO.
		 */
		AUTO(1, "平铺直叙"),
		ALPHA(0, "一字一顿");

		private final int id;
		private final String name;
		
		private InVoiceStyle(int id, String name) {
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
		
		public static InVoiceStyle getById(int id) {
			for (InVoiceStyle option : values()) {
				if (option.getId() == id) {
					return option;
				}
			}
			return null;
		}
		
		@Override
		@SuppressLint("DefaultLocale")
		public String getSpeakingString() {
			return String.format("[f%d]%s", getId(), getName());
		}

}
