package com.elvator.support;

import com.elvator.market.R;

/**
 * String resource ids.
 */
public final class StringIds {
	/**
	 * Each field holds the same id as its R.string counterpart; renaming a resource changes only
	 * the right-hand side here, not the callers of these names.
	 */
	public static final int inputLengthFormat = R.string.inputLengthFormat;
	public static final int voiceRole = R.string.voiceRole;
	public static final int voiceSpeed = R.string.voiceSpeed;
	public static final int voiceVolume = R.string.voiceVolume;
	public static final int voicePitch = R.string.voicePitch;
	public static final int voiceNumber = R.string.voiceNumber;
	public static final int voiceWord = R.string.voiceWord;
	public static final int voiceStyle = R.string.voiceStyle;
	public static final int voiceEffect = R.string.voiceEffect;
	public static final int voiceRoleTitle = R.string.voiceRoleTitle;
	public static final int voiceNumberTitle = R.string.voiceNumberTitle;
	public static final int voiceWordTitle = R.string.voiceWordTitle;
	public static final int voiceStyleTitle = R.string.voiceStyleTitle;
	public static final int voiceEffectTitle = R.string.voiceEffectTitle;
}
