/*
 * Runs a dialog's ProgressTask in the background and reports the result through the dialog. The
 * dialog field must be assigned before execution, since every callback reads it. Progress values
 * go to updateProgress. The task's return value decides whether handleSuccess or handleFailure
 * runs, and a false return from either adds a spoken and toasted default message.
 */
package com.elvator.support.dialog;

import android.os.AsyncTask;

import com.elvator.common.GestureSettings;
import com.elvator.support.SupportUtils;

import java.net.HttpURLConnection;

public final class ResultTask extends AsyncTask<String, Integer, Integer> {
	BaseProgressDialog dialog;

	@Override
	protected final Integer doInBackground(final String... url) {
		if (dialog.task != null) {
			return dialog.task.runTask();
		}
		// With no task this returns -1, and onPostExecute then only dismisses.
		return -1;
	}

	@Override
	protected final void onProgressUpdate(final Integer... progress) {
		if (progress[0] != null) {
			dialog.updateProgress(progress[0]);
		}
	}

	@Override
	protected final void onPostExecute(final Integer rtnVal) {
		// When cancelled, it returns before dismissSafely and leaves dismissal to the cancel path.
		if (dialog.cancelled) {
			return;
		}
		if (dialog.task != null) {
			// Only 200 means success; any other code, including -1, goes to handleFailure.
			if (rtnVal.intValue() == HttpURLConnection.HTTP_OK) {
				if (!dialog.task.handleSuccess()) {
					String success_msg = dialog.taskName + "成功";
					SupportUtils.speakAlways(success_msg);
                    GestureSettings.showToast(dialog.activity, success_msg);
				}
			} else {
				if (!dialog.task
						.handleFailure()) {
					String fail_msg = dialog.taskName + "失败";
					SupportUtils.speakAlways(fail_msg);
                    GestureSettings.showToast(dialog.activity, fail_msg);
				}
			}
		}
		dialog.dismissSafely();
	}
}
