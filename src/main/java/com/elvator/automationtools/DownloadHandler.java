/*
 * Handles the download and polling side of an automation run. It remembers the download announced
 * by message 1000. When message 1 arrives, it checks the file's size, MD5 and package name against
 * that record and installs the APK only on a full match. Verified installs, rejected files and
 * connection failures (message 3) are reported to the application's current task through
 * reportCurrentTaskResult. Message 1200 polls the accessibility service state for the current
 * task.
 */
package com.elvator.automationtools;

import android.os.Message;

import com.elvator.common.AppUtil;
import com.elvator.common.WeakHandler;
import com.elvator.common.apk.ApkInfo;
import com.elvator.common.apk.Md5;
import com.elvator.tools.tasks.Conditions;
import com.elvator.tools.tasks.DownloadInfo;
import com.elvator.tools.tasks.IndependentTask;

final class DownloadHandler extends WeakHandler<AutomationApplication> {

	public DownloadHandler(AutomationApplication app) {
		super(app);
	}

	/**
	 * Set by message 1000 and cleared by messages 1 and 3 whether or not it was set, so a second 1
	 * or 3 without a new 1000 reports nothing to the task.
	 */
	private DownloadInfo pendingDownload = null;
	@Override
	protected final void dispatchMessage(Message msg, AutomationApplication outerApp) {
		switch(msg.what) {
		// A download has been started
		case(1000):
			pendingDownload = (DownloadInfo)msg.obj;
			break;
		// The download has finished: verify the file and install it
		case (1):
			if (pendingDownload != null) {
				String downloadPath = Conditions.getDownloadDir(outerApp) + pendingDownload.mDownloadFileName;
				ApkInfo info = ApkInfo.parse(outerApp, downloadPath);
				String pkgName = info.getPackageName();
				String fileMD5 = Md5.computeMd5(downloadPath);
				long fileSize = info.getFileSize();
				// The sizes must differ by less than 512 bytes: with 10,000 expected, 10,400 gives
				// 400 and passes, while 10,512 gives 512 and fails. The MD5 and package name must
				// match exactly.
				final long ALLOWED_SIZE_ERROR = 512;
				if (Math.abs(pendingDownload.mFileSize - fileSize) < ALLOWED_SIZE_ERROR &&
					pendingDownload.mFileMD5.equals(fileMD5) && pendingDownload.mPkgName.equals(pkgName)) {
					AppUtil.installApk(pendingDownload.mActivity, new java.io.File(downloadPath));
					// A verified file reports -1 to the task, while a rejected file or a
					// connection failure reports 0.
					outerApp.reportCurrentTaskResult(pendingDownload.mLoopId, -1);
				} else {
					info.delete();
					outerApp.reportCurrentTaskResult(pendingDownload.mLoopId, 0);
				}
			} 
			pendingDownload = null;
			break;
		// The connection failed
		case(3):
			DownloadInfo failedDownload = pendingDownload;
			// The fixed message is spoken on every connection failure, even when no download was
			// recorded.
			AutomationApplication.showMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5\uff01");
			if(failedDownload != null) {
				outerApp.reportCurrentTaskResult(failedDownload.mLoopId, 0);
			}
			pendingDownload = null;
			break;
		// Download progress in percent
		case (2):
			// msg.arg1 carries the percentage, appended to a fixed spoken prefix.
			AutomationApplication.showMessage("\u5df2\u4e0b\u8f7d\u767e\u5206\u4e4b" + msg.arg1);
			break;
		// Poll until the condition for loop 1 or 2 is met
		case (1200):
			IndependentTask task = outerApp.currentTask;
			if (task != null) {
				int loopId = task.getLoopId();
				// Both accessibility loop ids wait on the same IS_ACCESSIBILITY_SERVICE_ENABLED
				// condition. Once it holds, -1 is reported and polling ends.
				if ((loopId == Conditions.IS_ACCESSIBILITY_ENABLED || loopId == Conditions.IS_ACCESSIBILITY_SERVICE_ENABLED)) {
					if (Conditions.ifByID(outerApp, Conditions.IS_ACCESSIBILITY_SERVICE_ENABLED)) {
						outerApp.reportCurrentTaskResult(task.getLoopId(), -1);
					} else {
						// The check repeats every 1000 ms. When currentTask is null or has another
						// loop id, nothing is reposted, which also ends the poll.
						outerApp.taskHandler.sendEmptyMessageDelayed(1200, 1000);
					}
				}
			}
			break;
		// All tasks have been run
		case 1100:
			// WorkerHandler sends this with its task arguments when a batch ends, and nothing is
			// done with it here.
			break;
		}
	}
}
