/*
 * Voice effect choices, each with a numeric id from 0 to 7 and a display name. The speaking string
 * puts an [e] tag carrying the id in front of the name.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

/** 音效设置 */
public enum 	InVoiceEffect implements VoiceOption{
		AUTO(0, "关闭"),
		WANDER(1, "忽远忽近"),
		ECHO(2, "回声"),
		ROBOT(3, "机器人"),
		CHROUS(4, "合唱"),
		UNDERWATER(5, "水下"),
		REVERB(6, "混响"),
		ECCENTRIC(7, "阴阳怪气");

		
		private final int id;
		private final String name;
		
		private InVoiceEffect(int id, String name) {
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
		
		/**
		 * Linear scan over values(); an id outside 0 to 7 returns null, so callers must handle a
		 * missing effect.
		 */
		public static InVoiceEffect getById(int id) {
			for (InVoiceEffect option : values()) {
				if (option.getId() == id) {
					return option;
				}
			}
			return null;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public String getSpeakingString() {
			// The tag prefix "e" matches VoiceTags's effect tag; for example, ECHO gives
			// "[e2]回声".
			return String.format("[e%d]%s", getId(), getName());
		}
}
