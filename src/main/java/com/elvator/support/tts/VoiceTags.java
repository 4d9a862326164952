/*
 * Reads eight integer settings, each with a default, and joins them as bracketed letter-and-value
 * tags into a shared static field.
 */
package com.elvator.support.tts;

import android.content.SharedPreferences;

/** 
 * 根据当前参数构造各个设置项的TAGS，方便在进行TTS合成时使用
 * */
public final class VoiceTags {
	/**
	 * Empty until buildTags runs; each call replaces it.
	 */
	public static String tags = "";
		
	public static void buildTags(final SharedPreferences preferences) {
		String roleTag = "[m" + preferences.getInt("role", 4) + "]";
		String speedTag = "[s" +  preferences.getInt("speed", 4) + "]";
		String volumeTag = "[v" +  preferences.getInt("volume", 8) + "]";
		String pitchTag = "[t" + preferences.getInt("pitch", 5) + "]";
		String numberTag = "[n" +  preferences.getInt("number", 0) + "]";
		String wordTag  = "[h" +  preferences.getInt("word", 0) + "]";
		String styleTag = "[f" + preferences.getInt("style", 1) + "]";
		String effectTag = "[e" + preferences.getInt("effect", 0) + "]";  
		// The order is fixed as m, s, v, t, n, h, f, e; with no saved values the result is
		// "[m4][s4][v8][t5][n0][h0][f1][e0]".
		tags = roleTag  + speedTag + volumeTag + pitchTag + numberTag + wordTag + styleTag + effectTag;
	}

}
