/*
 * Fetches market data in the background and reports a result code to a MarketCallback once done.
 * start creates and runs the task; doInBackground asks either for the latest update info or for
 * one category, sending device and client details as parameters, and turns the reply into a code.
 * Category replies with content are pushed onto the shared static jsonStack and cached, and the
 * static push, peek, pop and reset methods let callers walk that stack as a navigation history.
 */
package com.elvator.market;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;
import com.elvator.ipc2.SpeakService;
import com.elvator.support.net.HttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarketRequestTask extends AsyncTask<Integer, Object, Integer>
{
	private static final String CATEGORY_URL = "http://market.example/market/category.do";
	private static final String LASTUPDATE_URL = "http://market.example/market/lastupdate.do";
	
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_NO_INTERNET = -2;
	public static final int RESULT_VERSION = 5;
	
	/**
	 * Raw response body from the last update-info request.
	 */
	public static String latestVersionText = null;
	
	public static String cachedContent = null;
	/**
	 * Shared history of category responses; its last element is the current one.
	 */
	public static final ArrayList<JSONObject> jsonStack = new ArrayList<JSONObject>();
	
	private Context context;
	private MarketCallback listener;
	/**
	 * Set in doInBackground and read in onPostExecute, so the callback receives the id that was
	 * requested.
	 */
	private int requestType;
	
	private MarketRequestTask(Context context, MarketCallback listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@SuppressLint("NewApi")
	public static MarketRequestTask start(Context context, MarketCallback listener, int type) {
		MarketRequestTask task = new MarketRequestTask(context, listener);
		// From API 14 the task runs on a newly created cached thread pool instead of the default
		// AsyncTask executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			task.executeOnExecutor(Executors.newCachedThreadPool(), type);
		} else {
			task.execute(type);
		}
		return task;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		requestType = params[0];
		// -1 asks for the latest update info, any other value is a category id
		HttpRequest request = HttpRequest.create(requestType == -1 ? LASTUPDATE_URL : CATEGORY_URL);
		int result;
		
		try {
			request.setConnectTimeout(5000);
			request.setReadTimeout(5000);
			
			request.addParam("id", String.valueOf(requestType));
			request.addParam("clientVersionCode", "2");
			
			String imei = null;
			// Each device identifier is read in its own try, so a missing service, permission or
			// adapter only sends the text null for that field.
			try {
				imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Throwable t) {
			}
			request.addParam("imei", imei != null ? imei : "null");
			
			String mac = null;
			try {
				WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				if (wifiInfo != null) {
					mac = wifiInfo.getMacAddress();
				}
			} catch (Throwable t) {
			}
			request.addParam("mac", mac != null ? mac : "null");
			
			String bt = null;
			try {
				bt = BluetoothAdapter.getDefaultAdapter().getAddress();
			} catch (Throwable t) {
			}
			request.addParam("bt", bt != null ? bt : "null");
			
			SpeakService service = SpeakManager.getInstance().getService();
			// valid is 1 only when the speech service is available and not currently speaking.
			request.addParam("valid", String.valueOf((service != null && !service.isSpeaking()) ? 1 : 0));
			
			request.addParam("bk", AppUtil.getBuildKey());
			
			String packageName = context.getPackageName();
			request.addParam("pn", packageName);
			int packageVersion = -1;
			try {
				packageVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			} catch (Throwable t) {
			}
			request.addParam("pv", String.valueOf(packageVersion));
			
			if (request.execute() && request.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String json = request.getResponseBody();
				
				if (requestType == -1) {
					latestVersionText = json;
					result = RESULT_VERSION;
				} else {
					JSONObject jsonObj = new JSONObject(json);
					// A reply with valid 0 carries a message in content, which is spoken and
					// reported as RESULT_ERROR.
					if (jsonObj.has("valid") && jsonObj.getInt("valid") == 0) {
						String content = jsonObj.getString("content");
						SpeakManager.getInstance().queueSpeak(content);
						result = RESULT_ERROR;
					} else {
						// The reply's content_type becomes the result code passed to the callback.
						result = jsonObj.getInt("content_type");
						JSONArray content = jsonObj.getJSONArray("content");
						// Non-empty content is saved to the category cache and, except for request
						// type 2, pushed on jsonStack; an empty array is reported as
						// RESULT_NO_INTERNET.
						if (content.length() > 0) {
							if (requestType != 2) {
								jsonStack.add(jsonObj);
							}
							MarketUtils.saveCategoryCache(requestType, json);
						} else {
							result = RESULT_NO_INTERNET;
						}
					}
				}
			} else {
				// A failed call or any status other than 200 also reports RESULT_NO_INTERNET,
				// while any exception, including bad JSON, reports RESULT_ERROR.
				result = RESULT_NO_INTERNET;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = RESULT_ERROR;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the main thread after doInBackground returns.
		listener.onResult(requestType, result);
	}

	public static void reset() 
	{
		jsonStack.clear();
		cachedContent = null;
	}
	
	public static void push(JSONObject obj) 
	{
		jsonStack.add(obj);
	}
	
	public static JSONObject peek() 
	{
		// Returns the most recent response, or null when the stack is empty.
		return jsonStack.size() > 0 ? jsonStack.get(jsonStack.size() - 1) : null;
	}
	
	public static void pop() 
	{
		// Never removes the last element, so the root response stays: with one entry pop does
		// nothing, with three it leaves two.
		if (jsonStack.size() > 1) {
			jsonStack.remove(jsonStack.size() - 1);
		}
	}
}
