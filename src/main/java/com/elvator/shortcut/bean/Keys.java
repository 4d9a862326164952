/*
 * Lists the key gestures that can be bound, each with a Chinese display name, a type number and an
 * Android key code, and maps a raw (key code, type) pair back to its constant. In the table, type
 * 1 marks a single press, 2 a double click, 3 a long press, 5 the answer key with another key and
 * 6 the F key with another key.
 */
package com.elvator.shortcut.bean;

import android.view.KeyEvent;

public enum Keys {
	/**
	 * The same key code recurs under different types, e.g. KEYCODE_0 with 5, 3 and 6, so the type
	 * is what tells these constants apart.
	 */
	STPhoneAnswerKeyPlus0("接听键加0键", 5, KeyEvent.KEYCODE_0),

	STPhoneAnswerKeyPlus1("接听键加1键", 5, KeyEvent.KEYCODE_1),

	STPhoneAnswerKeyPlus2("接听键加2键", 5, KeyEvent.KEYCODE_2),

	STPhoneAnswerKeyPlus3("接听键加3键", 5, KeyEvent.KEYCODE_3),

	STPhoneAnswerKeyPlus4("接听键加4键", 5, KeyEvent.KEYCODE_4),

	STPhoneAnswerKeyPlus5("接听键加5键", 5, KeyEvent.KEYCODE_5),

	STPhoneAnswerKeyPlus6("接听键加6键", 5, KeyEvent.KEYCODE_6),

	STPhoneAnswerKeyPlus7("接听键加7键", 5, KeyEvent.KEYCODE_7),

	STPhoneAnswerKeyPlus8("接听键加8键", 5, KeyEvent.KEYCODE_8),

	STPhoneAnswerKeyPlus9("接听键加9键", 5, KeyEvent.KEYCODE_9),

	STPhoneAnswerKeyPlusStar("接听键加星号键", 5, KeyEvent.KEYCODE_STAR),

	STPhoneAnswerKeyPlusPound("接听键加井号键", 5, KeyEvent.KEYCODE_POUND),

	STPhoneAnswerKeyPlusUp("接听键加上键", 5, KeyEvent.KEYCODE_DPAD_UP),

	STPhoneAnswerKeyPlusDown("接听键加下键", 5, KeyEvent.KEYCODE_DPAD_DOWN),

	STPhoneAnswerKeyPlusLeft("接听键加左键", 5, KeyEvent.KEYCODE_DPAD_LEFT),

	STPhoneAnswerKeyPlusRight("接听键加右键", 5, KeyEvent.KEYCODE_DPAD_RIGHT),
	/**
	 * The answer key itself appears only as a long press, type 3 with KEYCODE_CALL.
	 */
	STPhoneAnswerKeyLongPress("长按接听键", 3, KeyEvent.KEYCODE_CALL),
	STLongPressKey0("长按0键", 3, KeyEvent.KEYCODE_0),

	STLongPressKey1("长按1键", 3, KeyEvent.KEYCODE_1),

	STLongPressKey2("长按2键", 3, KeyEvent.KEYCODE_2),

	STLongPressKey3("长按3键", 3, KeyEvent.KEYCODE_3),

	STLongPressKey4("长按4键", 3, KeyEvent.KEYCODE_4),

	STLongPressKey5("长按5键", 3, KeyEvent.KEYCODE_5),

	STLongPressKey6("长按6键", 3, KeyEvent.KEYCODE_6),

	STLongPressKey7("长按7键", 3, KeyEvent.KEYCODE_7),

	STLongPressKey8("长按8键", 3, KeyEvent.KEYCODE_8),

	STLongPressKey9("长按9键", 3, KeyEvent.KEYCODE_9),

	STLongPressKeyStar("长按星号键", 3, KeyEvent.KEYCODE_STAR),

	STLongPressKeyPound("长按井号键", 3, KeyEvent.KEYCODE_POUND),
	/**
	 * 双击F键
	 */
	STDoubleClicKeyF3("双击F键", 2, KeyEvent.KEYCODE_F3),
	/**
	 * 长按F键
	 */
	STLongPressKeyF3("长按F键", 3, KeyEvent.KEYCODE_F3),

	/**
	 * F键加0键
	 */
	STF3KeyPlus0("F键加0键", 6, KeyEvent.KEYCODE_0),

	STF3KeyPlus1("F键加1键", 6, KeyEvent.KEYCODE_1),

	STF3KeyPlus2("F键加2键", 6, KeyEvent.KEYCODE_2),

	STF3KeyPlus3("F键加3键", 6, KeyEvent.KEYCODE_3),

	STF3KeyPlus4("F键加4键", 6, KeyEvent.KEYCODE_4),

	STF3KeyPlus5("F键加5键", 6, KeyEvent.KEYCODE_5),

	STF3KeyPlus6("F键加6键", 6, KeyEvent.KEYCODE_6),

	STF3KeyPlus7("F键加7键", 6, KeyEvent.KEYCODE_7),

	STF3KeyPlus8("F键加8键", 6, KeyEvent.KEYCODE_8),

	STF3KeyPlus9("F键加9键", 6, KeyEvent.KEYCODE_9),

	STF3KeyPlusStar("F键加星号键", 6, KeyEvent.KEYCODE_STAR),

	STF3KeyPlusPound("F键加井号键", 6, KeyEvent.KEYCODE_POUND),

	STF3KeyPlusUp("F键加上键", 6, KeyEvent.KEYCODE_DPAD_UP),

	STF3KeyPlusDown("F键加下键", 6, KeyEvent.KEYCODE_DPAD_DOWN),

	STF3KeyPlusLeft("F键加左键", 6, KeyEvent.KEYCODE_DPAD_LEFT),

	STF3KeyPlusRight("F键加右键", 6, KeyEvent.KEYCODE_DPAD_RIGHT),
	/**
	 * 长按音量加
	 */
	STLongPressVolumeUp("长按音量加", 3, KeyEvent.KEYCODE_VOLUME_UP),
	/**
	 * 长按音量减
	 */
	STLongPressVolumeDown("长按音量减", 3, KeyEvent.KEYCODE_VOLUME_DOWN),
	/**
	 * 双击音量加
	 */
	STDoubleClickVolumeUp("双击音量加", 2, KeyEvent.KEYCODE_VOLUME_UP),
	/**
	 * 双击音量减
	 */
	STDoubleClickVolumeDown("双击音量减", 2, KeyEvent.KEYCODE_VOLUME_DOWN),
	/**
	 * Long Press Volume_up and Volume_down at the same time.
	 */
	STPressVolumeDownUpAtTheSameTime("同时按音量加减", 3, 0x19000000),

	/*
	 * 定制键盘按微信键,keycode为132。
	 */
	STPressKeyMM("单击微信键", 1, KeyEvent.KEYCODE_F2),
	/**
	 * 长按微信键
	 */
	STLongPressKeyF2("长按微信键", 3, KeyEvent.KEYCODE_F2);

	private final String name;
	private final int keyCode;
	private final int keyType;

	/**
	 * Arguments arrive as name, type, code, which is not the field order; swapping the two ints in
	 * a new constant would break getKeys lookups.
	 */
	Keys(final String name, final int keyType, final int keyCode) {
		this.name = name;
		this.keyCode = keyCode;
		this.keyType = keyType;
	}

	/**
	 * Scans values() in declaration order and returns the first constant matching both code and
	 * type, or null. Every pair in the table is distinct, so the first match is the only one:
	 * (KEYCODE_0, 3) gives STLongPressKey0, while (KEYCODE_DPAD_UP, 3) gives null because the
	 * d-pad appears only with types 5 and 6.
	 */
	public static Keys getKeys(final int keyCode, final int keyType) {
		Keys keys = null;
		for (final Keys keyEvent : Keys.values()) {
			if (keyCode == keyEvent.keyCode && keyType == keyEvent.keyType) {
				keys = keyEvent;
				break;
			}
		}
		return keys;
	}

	public final int getKeyCode() {
		return this.keyCode;
	}

	public final int getKeyType() {
		return this.keyType;
	}

	/**
	 * Returns the Chinese display name, not the enum name() that STKeyManager.getNewKeyName
	 * prefixes.
	 */
	public final String getName() {
		return this.name;
	}
}
