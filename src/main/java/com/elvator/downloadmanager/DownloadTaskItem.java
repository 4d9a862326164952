/*
 * Holds one download task's row values and turns them into list text and spoken text. The owning
 * activity supplies the localized strings, the percentage and the start-time formatting.
 */
package com.elvator.downloadmanager;

import com.elvator.common.TextListItem;
import com.elvator.market.MarketUtils;
import com.elvator.market.R;

final class DownloadTaskItem extends TextListItem {
	final DownloadMainActivity activity;
	public int taskId;
	public String fileName;
	public int status;
	public int flags;
	public long totalBytes;
	public long downloadedBytes;
	public long startTime;
	public String uri;
	public String localPath;
	public String mimeType;

	public DownloadTaskItem(DownloadMainActivity mainActivity, int id,
			String file, int stat, int flag, long total, long downloaded,
			long start, String taskUri, String path, String mime) {
		activity = mainActivity;
		taskId = id;
		fileName = file;
		status = stat;
		flags = flag;
		totalBytes = total;
		downloadedBytes = downloaded;
		startTime = start;
		uri = taskUri;
		localPath = path;
		mimeType = mime;
	}

	/**
	 * Maps status codes to labels: 4 is paused, 1 and 2 are downloading, 8 is finished and 16 is
	 * failed. Any other code returns null, and string concatenation in the callers renders that as
	 * "null".
	 */
	private String getStatusText() {
		String statusText = null;
		switch (status) {
		case 4:
			statusText = activity
					.getString(R.string.download_pause_status);
			break;
		case 1:
		case 2:
			statusText=activity
					.getString(R.string.download_downloading_status);
			break;
		case 8:
			statusText = activity
					.getString(R.string.download_finish_status);
			break;
		case 16:
			statusText = activity
					.getString(R.string.download_failed_status);
			break;
		default:
			break;
		}
		return statusText;
	}

	@Override
	protected String getDescription() {
		// Joins the status label, the percentage from getPercent and the formatted start time,
		// separated by three spaces.
		return getStatusText() + "   "
				+ DownloadMainActivity.getPercent(totalBytes, downloadedBytes)
				+ "%" + "   " + activity.getStartTime(startTime);
	}

	@Override
	protected String getItem() {
		// A null or empty name shows a placeholder without the size; otherwise the name and the
		// formatted size are joined by "--".
		return (fileName != null && fileName.length() > 0) ? (fileName + "--" + MarketUtils
				.formatFileSize(activity, totalBytes)) : "<未知文件>";
	}

	@Override
	protected String getSpeakString() {
		// Builds a comma-separated sentence for speech: the name, the size and the status, then
		// the progress for unfinished tasks, then the start time.
		final StringBuilder sb = new StringBuilder();
		sb.append(fileName);
		sb.append(",[n2]文件大小:");
		sb.append(MarketUtils.formatFileSize(activity, totalBytes));
		sb.append(",");
		sb.append(getStatusText());

		// 未完成的任务才播报下载进度
		if (status != 8) {
			sb.append(",已下载");
			sb.append(DownloadMainActivity.getPercent(totalBytes,
					downloadedBytes));
			sb.append("%");
		}
		sb.append(",下载时间:");
		sb.append(activity.getStartTime(startTime));
		return sb.toString();
	}
}
