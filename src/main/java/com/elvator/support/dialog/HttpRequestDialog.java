/*
 * Progress dialog that runs one HTTP request on a background RequestTask and hands the body to a
 * ResponseHandler. Callers add headers, then call execute with a URL and handler. RequestTask
 * reads timeoutMs, headers and listener from this dialog, and errorMessage turns its status codes
 * into spoken failure text.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.os.Build;

import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.net.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HttpRequestDialog extends BaseProgressDialog {
    /**
     * Used by RequestTask as both the connect and the read timeout.
     */
    protected int timeoutMs = 10000;
    /**
     * Duplicate keys passed to addHeader overwrite earlier values; RequestTask passes the whole
     * map to request.form.
     */
    final Map<String, String> headers = new HashMap<String, String>();
    ResponseHandler listener;

    private boolean toastEnabled = true;

    public HttpRequestDialog(final Activity context, final String taskName) {
        super(context, taskName);
        // Makes the dialog non-cancelable, so the back key cannot set the cancelled flag.
        setCancelable(false);
    }

    public final void addHeader(final String k, final String v) {
        headers.put(k, v);
    }

    /**
     * Codes 1001 and 1002 come from RequestTask, for a thrown exception and a null body. An HTTP
     * status such as 404 falls to the default "网络请求失败".
     */
    protected static String errorMessage(final int status) {
        switch (status) {
            case 1000:
                return "和服务器通讯时发生异常";
            case 1001:
                return "无法连接服务器,或者服务器返回超时";
            case 1002:
                return "服务器返回数据格式错误";
            case 1004:
                return "用户取消";
            default:
                return "网络请求失败";

        }
    }

    static void logResponseHeaders(final HttpRequest req) {
        for (Map.Entry<String, List<String>> k : req.headers().entrySet()) {
            String header = k.getKey();
            for (String val : k.getValue()) {
                DebugLog.debug("[网络]HEAD  " + header + ":" + val);
            }
        }
    }

    static void logHeaders(final Map<String, String> headers) {
        for (Map.Entry<String, String> k : headers.entrySet()) {
            String header = k.getKey();
            DebugLog.debug("[网络]HEAD  " + header + ":" + k.getValue());
        }
    }

    public final void execute(final String url, final ResponseHandler listener) {
        this.listener = listener;
        HttpRequest r = HttpRequest.create(url);
        RequestTask task = new RequestTask(this, r);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each call creates a new cached thread pool for this one task on API 14 and above;
            // older versions use the default executor.
            task.executeOnExecutor(Executors.newCachedThreadPool(), url);
        } else {
            task.execute(url);
        }
        // Shown after the task starts; onPostExecute runs later on the main thread, so the dialog
        // is already showing when it is dismissed.
        show();
        if (!SupportUtils.isEmpty(taskName) && toastEnabled) {
            SupportUtils.speakIfEnabled("正在" + taskName);
        }
    }
}
