/*
 * Modal progress dialog that carries one request: callers add headers, then startRequest runs a
 * RequestTask that reads the headers, listener, hint and useToast from this dialog and dismisses
 * it when finished. While it shows, touches and key releases speak the hint again.
 */
package com.elvator.support.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.SpeakManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class RequestDialog extends ProgressDialog implements android.content.DialogInterface.OnCancelListener {
	Map<String, String> headers = new HashMap<String, String>();
	final String hint;
	boolean useToast = false;

	public void addHeader(final String key, final String value) {
		headers.put(key, value);
	}

	protected ResponseHandler listener = null;

	/**
	 * Call after every addHeader, because the task reads the map on its worker thread. From API 14
	 * each call gets a new cached thread pool instead of AsyncTask's serial default executor.
	 */
	public void startRequest(final String uri, final ResponseHandler listener) {
		this.listener = listener;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			new RequestTask(this).executeOnExecutor(
					Executors.newCachedThreadPool(), uri);
		}else{
			new RequestTask(this).execute(uri);
		}
		this.show();
	}

	/**
	 * With no listener, every body passes.
	 */
	public boolean validateBody(final String message) {
		if (listener != null)
			return listener.validate(message);
		return true;
	}

	@Override
	public void dismiss() {
		// Exceptions from dismiss are printed, not thrown into RequestTask.onPostExecute.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (hint != null) {
			SpeakManager.getInstance().speak("正在" + hint);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCancel(DialogInterface dlgInterface) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (hint != null) {
			SpeakManager.getInstance().speak("正在" + hint);
		}
		return super.onKeyUp(keyCode, event);
	}

	public RequestDialog(Context context, String hint) {
		super(context);
		this.setTitle("请稍候");
		this.setMessage(hint);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.hint = hint;
		this.setOnCancelListener(this);
	}
}
