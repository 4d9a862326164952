/*
 * Speaker choices whose ids double as TTS role tags. Each HD variant's id is its base id plus 128,
 * so isRoleHD can test that bit. isSupport is mutable state on the shared constants.
 * getSpeakingString consults it and replaces the tag with a notice for an HD role marked
 * unsupported.
 */
package com.elvator.support.tts;

import android.content.Context;

import com.elvator.common.Util;

/** InVoice发音人选项 */
public enum InVoiceRoler implements VoiceOption{
		XIAOYAN(3, "晓燕（女声）"),
		XIAOYAN_HD(131, "晓燕（高清女声）"),
		YUFENG(4, "宇峰（男声）"),
		YUFENG_HD(132, "宇峰（高清男声）"),
		
		JIUXU(51, "许久（男声）"),
		JIUXU_HD(179, "许久（高清男声）"),
		DUOXU(52, "许多（男声）"),
		DUOXU_HD(180, "许多（高清男声）"),
		XIAOPING(53, "晓萍（女声）"),
		XIAOPING_HD(181, "晓萍（高清女声）"),
		DONALDDUCK(54, "唐老鸭"),
		DONALDDUCK_HD(182, "唐老鸭（高清）"),
		BABYXU(55, "许宝宝（童声）"),
		BABYXU_HD(183, "许宝宝（高清童声）"),
		XIAOMEI(15, "晓美（女声）"),
		XIAOMEI_HD(143, "晓美（高清女声）"),
		DALONG(56, "大龙（男声）"),
		DALONG_HD(184, "大龙（高清男声）");
		
		
		private final int id;
		private final String name;
		/**
		 * Defaults to true; setSupport changes it for every user of that constant until it is set
		 * again.
		 */
		private boolean isSupport = true;
		
		private InVoiceRoler(int id, String name) {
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
		
		public static InVoiceRoler getById(int id) {
			for (InVoiceRoler role : values()) {
				if (role.getId() == id) {
					return role;
				}
			}
			return null;
		}
		
		/**
		 * Tests bit 128: 131 & 128 = 128 gives true, and 3 & 128 = 0 gives false.
		 */
		public static boolean isRoleHD(int nRole) {
			return  (nRole & 128) > 0;
		}
		
		/**
		 * True only when the installed package's version code exceeds 4238.
		 */
		public static boolean isRoleHDSupport(Context context) {
			return Util.getVersionCode(context, "com.elvator.phoneapp") > 4238; 
		}
		
		@Override
		public String getSpeakingString() {
			int nRole = getId();
			if (InVoiceRoler.isRoleHD(nRole) && !isSupport) {
				return getName() + ",请安装最新版示例助手后再试!";
			}
			
			// Uses the same "m" tag VoiceTags builds; for example, XIAOYAN gives "[m3]晓燕（女声）".
			return "[m" + nRole + "]" + getName();
		}

		public boolean isSupport() {
			return isSupport;
		}

		public void setSupport(boolean isSupport) {
			this.isSupport = isSupport;
		}
}
