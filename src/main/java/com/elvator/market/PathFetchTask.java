/*
 * Resolves a resource path off the main thread by posting tid and id as form fields to the
 * getpathbyids endpoint, then delivers the result to a ResultCallback on the main thread.
 * doInBackground hands its arguments to requestPath, and the path or null it returns becomes the
 * argument of onPostExecute.
 */
package com.elvator.market;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class PathFetchTask extends AsyncTask<Integer, Integer, String> {
	private ResultCallback listener = null;
	private int callbackType;
	
	public PathFetchTask(ResultCallback listener) {
		super();
		this.listener = listener;
		// Every result from this task is reported with type code 4.
		this.callbackType = 4;
	}

	/**
	 * 根据tid和id请求资源路径
	 */
	private String requestPath(Integer... args) {
		// Expects tid first and id second, the order fetchAuditionPath passes them.
		int tid = args[0];
		int id = args[1];
		AndroidHttpClient httpclient = AndroidHttpClient.newInstance("appmarket");
		HttpPost httpPost = new HttpPost("http://market.example/market/getpathbyids.do");
		List<NameValuePair> formparams = new ArrayList<NameValuePair>(2);
		formparams.add(new BasicNameValuePair("tid", String.valueOf(tid)));
		formparams.add(new BasicNameValuePair("id", String.valueOf(id)));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(formparams));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpResponse response = httpclient.execute(httpPost);
			// A cancelled task, a non-200 status, a false success flag or any exception all lead
			// to null; the client is closed in finally on every path.
			if (!this.isCancelled() && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String entity = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(entity);
				if (jsonObj.getBoolean("success")) {
					return jsonObj.getString("path");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.close();
		}
		return null;
	}

	@Override
	protected final String doInBackground(Integer... params) {
		return requestPath(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		if (listener != null) {
			listener.onResult(result, callbackType);
		}
	}
}
