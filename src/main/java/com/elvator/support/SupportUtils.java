/*
 * Static helpers shared by the dialogs: a network type check, URL building, an emptiness test and
 * two speech entry points. The speech path hinges on ttsMissing, which starts true and changes
 * only when isIgTtsPresent is called.
 */
package com.elvator.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.elvator.common.SpeakManager;

import java.io.File;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public final class SupportUtils {
	public static boolean enabled = Boolean.parseBoolean("false");
	public static String serverUrl = "www.vendor.example:8080/Server01WebSite/";
	public static String marketUrl = "market.vendor.example/market/";
	public static boolean debugFlag =false;
	private static Boolean ttsMissing = true;
	public static Boolean forceFlag = false;
	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * @return 返回：-1表示无网络、0表示移动数据连接、1表示wifi网络
	 * */
	public static int getNetworkType(Context context) {
		// Returns -1 when there is no connectivity service, no active network or the active
		// network is unavailable.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			netType = -1;
		} else {
			NetworkInfo nis = connMgr.getActiveNetworkInfo();
			if (nis == null) {
				netType = -1;
			} else if (!nis.isAvailable()) {
				netType = -1;
			} else {
				// Any other network type passes through as its ConnectivityManager constant, not
				// only 0 or 1.
				netType = nis.getType();
			}
		}
		return netType;
	}

	public static String buildUrl(String urlName){
		return String.format("http://%s/%s", marketUrl,urlName);
	}
	
	public static boolean isIgTtsPresent(){
		// Refreshes ttsMissing from whether a ".igTTS" entry exists at the external storage root,
		// which changes what speakIfEnabled does afterwards.
		ttsMissing = !new File(Environment.getExternalStorageDirectory(),
				".igTTS").exists();
		return !ttsMissing;
	}
	
    public static boolean isEmpty(final Object val) {
        if (val == null) {
            return true;
        }
        if (val instanceof String) {
            return ((String) val).length() == 0;
        }
        if (val instanceof List<?>) {
            return ((List<?>) val).isEmpty();
        }
        if (val instanceof Map<?, ?>) {
            return ((Map<?, ?>) val).isEmpty();
        }
        // Any type other than String, List or Map counts as non-empty, including empty arrays and
        // sets.
        return false;
    }

	public static void speakIfEnabled(final String text) {
		// Speaks only while ttsMissing is true; until isIgTtsPresent runs, the initial true value
		// means text is spoken.
		if(ttsMissing){
			SpeakManager.getInstance().speak(text);
		}
		
	}

	public static void speakAlways(final String text) {
		SpeakManager.getInstance().queueSpeak(text);
	}

}
