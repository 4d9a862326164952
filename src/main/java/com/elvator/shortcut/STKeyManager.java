/*
 * Keeps a fixed table from integer event IDs to STFuntions values, filled once in a static
 * initializer, and classifies the running device when an instance is built. The constructor tries
 * AppUtil's year checks, then compares the device info string with known model strings, and stores
 * one Device value that isSupported later tests. getNewKeyName is a static helper that needs no
 * instance.
 */
package com.elvator.shortcut;

import android.util.SparseArray;

import com.elvator.common.AppUtil;
import com.elvator.shortcut.bean.Keys;
import com.elvator.shortcut.bean.STFuntions;

public final class STKeyManager {
	/**
	 * 设备类型
	 */
	private final Device device;
	/**
	 * 事件ID对应的核心功能
	 */
	private static final SparseArray<STFuntions> functionMap = new SparseArray<>();

	static {
		// IDs run from 0 to 62 but are not contiguous: 2, 29, 30, 42, 47, 48 and 59 have no entry,
		// so a SparseArray get on one of them returns null rather than UNDEFINE, which is stored
		// only under 0.
		functionMap.put(0, STFuntions.UNDEFINE);
		functionMap.put(1, STFuntions.SWITCH_ONOFF_COUNT_DOWN);
		functionMap.put(3, STFuntions.REPORT_TIME_AND_REVERT_COUNTER);
		functionMap.put(4, STFuntions.SWITCH_ONOFF_DMPHONEAPP_VOICE);
		functionMap.put(5, STFuntions.SWITCH_ONOFF_DMPHONEAPP);
		functionMap.put(6, STFuntions.SHOW_SHORTCUT_MENU);
		functionMap.put(7, STFuntions.DM_VIRTUAL_SCREEN);
		functionMap.put(8, STFuntions.START_RECORD);
		functionMap.put(9, STFuntions.START_VOICE_ASSISTANT);
		functionMap.put(10, STFuntions.SWITCH_ONOFF_SCREEN_DIM);
		functionMap.put(11, STFuntions.SHOW_NOTIFICATIONS);
		functionMap.put(12, STFuntions.LAUNCH_DM_APP);
		functionMap.put(13, STFuntions.LAUNCH_SYSTEM_APP);
		functionMap.put(14, STFuntions.LAUNCH_IFLYTEK_YUDIAN);
		functionMap.put(15, STFuntions.START_OR_SUSPEND_DMMUSIC);
		functionMap.put(16, STFuntions.START_OR_SUSPEND_DMBOOK);
		functionMap.put(17, STFuntions.FOCUS_FIRST_EDITTEXT);
		functionMap.put(18, STFuntions.SHOW_RECENTS);
		functionMap.put(19, STFuntions.IMAGE_REMARKS);
		functionMap.put(20, STFuntions.NAVIGATE_LAST_PAGE);

		functionMap.put(21, STFuntions.NAVIGATE_NEXT_PAGE);
		functionMap.put(22, STFuntions.NAVIGATE_TO_BEGINNING);
		functionMap.put(23, STFuntions.NAVIGATE_TO_END);
		functionMap.put(24, STFuntions.FULL_SCREEN_READ_FROM_BEGINNING);
		functionMap.put(25, STFuntions.FULL_SCREEN_READ_FROM_CURSOR);
		functionMap.put(26, STFuntions.SCREENSHOTS_AND_SHARE);
		functionMap.put(27, STFuntions.LAUNCH_MM);
		functionMap.put(28, STFuntions.LAUNCH_QQ);
		functionMap.put(31, STFuntions.SWITCH_ONOFF_DATA_NETWORK);

		functionMap.put(32, STFuntions.SWITCH_ONOFF_WLAN);
		functionMap.put(33, STFuntions.SWITCH_ONOFF_AUDIO_RECORD);
		// 34 and 35 map to the same functions as 24 and 25, so going back from a function to its
		// ID has two answers for these two.
		functionMap.put(34, STFuntions.FULL_SCREEN_READ_FROM_BEGINNING);
		functionMap.put(35, STFuntions.FULL_SCREEN_READ_FROM_CURSOR);
		functionMap.put(36, STFuntions.REPORT_CURRENT_STATE);
		functionMap.put(37, STFuntions.LAUNCH_SYSTEM_SETTINGS);
		functionMap.put(38, STFuntions.SWITCH_ONOFF_REPORT_MM_MSG);
		functionMap.put(39, STFuntions.SWITCH_ONOFF_REPORT_QQ_MSG);
		functionMap.put(40, STFuntions.LAUNCH_DMVOICE);
		functionMap.put(41, STFuntions.OPEN_MM_FRIEND_CENTER);

		functionMap.put(43, STFuntions.TOGGLE_TP_STATE);
		functionMap.put(44, STFuntions.SWITCH_ONOFF_FLASHLIGHT);
		functionMap.put(45, STFuntions.SWITCH_ONOFF_BLUETOOTH);
		functionMap.put(46, STFuntions.SWITCH_ONOFF_LOCATION_SERVICE);
		functionMap.put(49, STFuntions.SHOW_OCR_MENU);
		functionMap.put(50, STFuntions.START_OR_SUSPEND_COUNT_DOWN);
		functionMap.put(51, STFuntions.SWITCH_ONOFF_FMRADIO);
		functionMap.put(52, STFuntions.FMRADIO_NEXT_FREQUENCY);
		functionMap.put(53, STFuntions.TOGGLE_OUTPUT_FMRADIO);
		functionMap.put(54, STFuntions.CALL_SOMEONE);

		functionMap.put(55, STFuntions.FOCUS_LONG_PRESS);
		functionMap.put(56, STFuntions.FMRADIO_LAST_FREQUENCY);
		functionMap.put(57, STFuntions.FOCUS_LAST_EDITTEXT);
		functionMap.put(58, STFuntions.VOICE_NOTES);
		functionMap.put(60, STFuntions.AUTO_INPUT_PASSWORD);
		functionMap.put(61, STFuntions.START_UNIVERSAL_GESTURE);

		functionMap.put(62, STFuntions.THIRDAPP_HANDUP_ACTIVICATION);

	}

	public STKeyManager() {
		// Read once up front, but only the 2016 and keyboard branches compare it.
		final String model = AppUtil.getDeviceInfo();
		// Year checks run newest first and the first true one wins, so a device passing several is
		// classed by the newest year.
		if (AppUtil.isDevice2019()) {
			device = Device.ELVATOR2019;
		} else if (AppUtil.isDevice2018()) {
			device = Device.ELVATOR2018;
		} else if (AppUtil.isDevice2017()) {
			device = Device.ELVATOR2017;
		} else if ("alps_DM-2016_DM-2016".equals(model) || "alps_MY-2016_MY-2016".equals(model)) {
			device = Device.ELVATOR2016;
		} else if ("NOAIN_NOAIN X7-C_NOAIN_X7-C".equals(model) ||
				"N11_N11_N11".equals(model) ||
				"alps_HT-F8_HT-F8".equals(model) ||
				"alps_HT-F8_full_nx35asm".equals(model) ||
				"Coobe X909_Coobe X909_Coobe X909".equals(model) ||
				"alps_HC15_HC15".equals(model) ||
				"SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(model)) {
			device = Device.KEYBOARD;
		} else {
			// Every unmatched device lands here, and isSupported counts it as supported.
			device = Device.NORMAL;
		}
	}

	/**
	 * Uses the enum constant's name, not the display name from getName: STLongPressKey0 gives
	 * "new_STLongPressKey0". A null argument throws NullPointerException.
	 */
	public static String getNewKeyName(final Keys keys) {
		return "new_" + keys.name();
	}

	/**
	 * Only ELVATOR2019 and NORMAL count as supported; the 2016–2018 and KEYBOARD classes do not.
	 */
	public final boolean isSupported() {
		// device is final and set once in the constructor, so the answer never changes for an
		// instance.
		return device == Device.ELVATOR2019 || device == Device.NORMAL;
	}

	enum Device {
		/**
		 * 2019款机型
		 */
		ELVATOR2019,
		/**
		 * 2018款机型
		 */
		ELVATOR2018,
		/**
		 * 2017款机型
		 */
		ELVATOR2017,
		/**
		 * 2016款机型
		 */
		ELVATOR2016,
		/**
		 * 有键盘的手机(定制设备)
		 */
		KEYBOARD,
		/**
		 * 普通手机
		 */
		NORMAL,
	}
}
