/*
 * Runs one HTTP request off the main thread for a RequestDialog and speaks the outcome.
 * sendRequest turns every result into an Integer: the HTTP status, 1000 when the listener rejects
 * the body, 1001 when any exception is thrown, or 1002 when the body is null. onPostExecute then
 * dismisses the dialog and treats only 200 as success.
 */
package com.elvator.support.net;

import android.os.AsyncTask;

import com.elvator.common.SpeakManager;
import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

import java.util.List;
import java.util.Map;

public final class RequestTask extends AsyncTask {
	final RequestDialog dialog;
	public RequestTask(final RequestDialog dialog) {
		super();
		this.dialog = dialog;
	}

	private Integer sendRequest(final String... urls) {
		Integer result;
		try {
			HttpRequest request = HttpRequest.create(urls[0]);
			request.setReadTimeout(10 * 1000);
			request.setConnectTimeout(10 * 1000);
			request.form(dialog.headers);
			DebugLog.debug("[网络]请求URL  " + urls[0]);

			for (Map.Entry<String, String> header : dialog.headers.entrySet()) {
				DebugLog.debug("[网络]HEAD  " + header.getKey() + ":" + header.getValue());
			}
			// The body is read and validated only for an OK response; any other code falls through
			// and its status is returned.
			if (request.ok()) {
				for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
					String headerName = header.getKey();
					for (String headerValue : header.getValue()) {
						DebugLog.debug("[网络]HEAD  " + headerName + ":" + headerValue);
					}
				}

				String body = request.getResponseBody();

				if (body == null) {
					return 1002;
				}

				DebugLog.debug("[网络]POST BODY " + body);
				if (!dialog.validateBody(body)) {
					return 1000;
				}
			} else {
				DebugLog.debug("[网络]  " + request + "  " + request.getResponseCode());
			}
			result = request.getResponseCode();
		} catch (HttpRequestException e) {
			result = 1001;
			e.printStackTrace();
		} catch (Exception e) {
			result = 1001;
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return sendRequest((String) arg0[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		DebugLog.debug("[网络]请求返回 " + result);
		dialog.dismiss();
		if (dialog.listener != null) {
			if (((Integer)result).intValue() == 200) {
				// Success is spoken only for a non-silent listener, and useToast picks speakAlways
				// over speakIfEnabled.
				if (!dialog.listener.isSilent()) {
					if (dialog.useToast) {
						SupportUtils.speakAlways(dialog.hint + "成功");
					} else {
						SupportUtils.speakIfEnabled(dialog.hint + "成功");
					}
				}
			} else {
				// Any non-200 value lands here, including 1000 to 1002, so validation failures and
				// exceptions also get the failure message.
				dialog.listener.onError();
				String speakStr = dialog.hint + "失败";

				// A negative value from getNetworkType appends the connection advice to the
				// failure message.
				if (SupportUtils.getNetworkType(dialog.getContext()) < 0) {
					speakStr = speakStr + ",请检查网络连接,或者稍候再试";
				}

				if (dialog.useToast) {
					SupportUtils.speakAlways(speakStr);
				} else {
					SupportUtils.speakIfEnabled(speakStr);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		SpeakManager.getInstance().speak("正在" + dialog.hint);
	}
}
