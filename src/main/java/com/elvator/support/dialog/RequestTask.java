/*
 * Background half of HttpRequestDialog: it configures and sends the request off the main thread,
 * maps the outcome to a status code, and reports back on the main thread. A 200 body goes to the
 * dialog's ResponseHandler, whose return value becomes the final status. Only 200 counts as
 * success; any other value triggers onFailure and a spoken and toasted error.
 */
package com.elvator.support.dialog;

import android.os.AsyncTask;

import com.elvator.common.GestureSettings;
import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.HttpRequest;

import java.net.HttpURLConnection;

public final class RequestTask extends AsyncTask<String, Integer, Integer> {

	final HttpRequestDialog dialog;
	private final HttpRequest request;

	public RequestTask(final HttpRequestDialog dialog, final HttpRequest req) {
		super();
		this.dialog = dialog;
		this.request = req;
	}

	private Integer doRequest() {
		try {
			// Timeouts are set before form and the connection and body calls that follow.
			request.setReadTimeout(this.dialog.timeoutMs);
			request.setConnectTimeout(this.dialog.timeoutMs);
            
			request.form(this.dialog.headers);
			//增加网络日志
			DebugLog.debug("[网络]请求URL  " + request.getConnection().getURL().toString());
			HttpRequestDialog.logHeaders(this.dialog.headers);
            int status;
			// When ok() is true, the response headers are logged and the status is treated as 200
			// without reading it.
			if (!request.ok()) {
				status = request.getResponseCode();
			} else {
				HttpRequestDialog.logResponseHeaders(request);
				status = HttpURLConnection.HTTP_OK;
			}
			// The final status is 200 only when the handler's parseResponse returns 200, even
			// after a 200 response.
			if (status == HttpURLConnection.HTTP_OK) {
				final String data = request.getResponseBody();
				if (data == null) {
					// 响应数据格式错误；
					return 1002;
				}
				return this.dialog.listener.parseResponse(data);
			}
			// A non-200 HTTP status is returned as is, so errorMessage falls to its default text.
			return status;
		} catch (final Exception e) {
			// Any exception in the request, including a JSONException from parseResponse, becomes
			// 1001.
			e.printStackTrace();
			return 1001;
		}
	}

	@Override
	protected final Integer doInBackground(final String... url) {
		return this.doRequest();
	}

	@Override
	protected final void onPostExecute(final Integer rtnVal) {
		// A cancelled dialog gets no dismiss and no listener callbacks.
		if (dialog.cancelled) {
			return;
		}
		dialog.dismissSafely();
		if (this.dialog.listener != null) {
			if (rtnVal == HttpURLConnection.HTTP_OK) {
				this.dialog.listener.onSuccess();
			} else {
				this.dialog.listener.onFailure();
				// For example, taskName "登录" and status 1001 give "登录失败 :无法连接服务器,或者服务器返回超时".
				String fail_msg = this.dialog.taskName + "失败 :"
						+ HttpRequestDialog.errorMessage(rtnVal);// 全局错误提示
				SupportUtils.speakAlways(fail_msg);
				GestureSettings.showToast(this.dialog.activity, fail_msg);
			}
		}
	}
}
