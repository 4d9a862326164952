/*
 * Reads PowerManager.BRIGHTNESS_ON through reflection. If the field is missing or cannot be read,
 * it falls back to 255.
 */
package com.elvator.device;

import android.os.PowerManager;

import java.lang.reflect.Field;

public final class BrightnessUtil {
	public static int getBrightnessOn(){
		int brightness = 255;
		try {
			Field fld = PowerManager.class.getField("BRIGHTNESS_ON");
			fld.setAccessible(true);			
			brightness = (Integer) fld.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}
}
