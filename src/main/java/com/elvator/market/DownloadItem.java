/*
 * Represents one downloadable market resource parsed from a JSON object, and builds its list,
 * speech and detail text from that data plus the shared download-task cache in MarketUtils. No
 * download state is stored on the item. getActionLabels, getDownloadTask, getLocalFile and getItem
 * each look the task up again by type id 2, this id and filePath, so their results follow the
 * latest reloadDownloadTasks or refreshTask call.
 */
package com.elvator.market;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.elvator.common.BaseListItem;

public final class DownloadItem extends BaseListItem {
	private int id = -1;
	private String name = null;
	private String sizeText = null;
	private int downloadCount = 0;
	private String introduction = null;
	private String author = null;
	private String filePath = null;
	/**
	 * Milliseconds since the epoch, as read from updatedate and later passed to formatDate.
	 */
	private long updateDate;

	/**
	 * Every key is read with a throwing getter, so a missing or mistyped field raises
	 * JSONException; the size is formatted once here and kept as text.
	 */
	public DownloadItem(JSONObject object, Context context) throws JSONException {
		if (object == null || context == null) {
			throw new NullPointerException();
		}
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.sizeText = MarketUtils.formatFileSize(context, object.getInt("size"));
		this.downloadCount = object.getInt("downloadcount");
		this.updateDate = object.getLong("updatedate");
		this.introduction = object.getString("introduction");
		this.author = object.getString("author");
		this.filePath = object.getString("filePath");
	}

	public final int[] getActionLabels() {
		int[] label = null;
		DownloadInfo task = MarketUtils.findDownloadTask(2, this.id, this.filePath);
		// A failed task counts as not downloaded, so the download action is offered again; for
		// example state 16 gives audition, download and detail view.
		if (task == null || task.getState() == 16) {// STATUS_FAILED
			label = new int[] { R.string.audition, R.string.download, R.string.detailview };
		} else if (task.getState() != 8) {// STATUS_SUCCESSFUL
			// Any other unfinished state, such as pending or paused, only allows viewing progress
			// or details.
			label = new int[] { R.string.downloaddetail, R.string.detailview };
		} else {
			label = new int[] { R.string.open, R.string.downloaddetail, R.string.detailview };
		}
		return label;
	}

	public final DownloadInfo getDownloadTask() {
		return MarketUtils.findDownloadTask(2, this.id, this.filePath);
	}

	public final File getLocalFile() {
		return MarketUtils.getLocalFile(MarketUtils.findDownloadTask(2, this.id, this.filePath));
	}
	
	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final long getUpdateDate() {
		return updateDate;
	}

	@Override
	protected final String getDescription() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.sizeText).append(",");
		sb.append("更新时间:").append(MarketUtils.formatDate(this.updateDate)).append(",");
		sb.append("下载量:").append(this.downloadCount);
		return sb.toString();
	}

	@Override
	protected final String getItem() {
		String name = this.name;
		DownloadInfo task = MarketUtils.findDownloadTask(2, this.id, this.filePath);
		// For a task at 45% progress this yields the name followed by [45%]; with no matching task
		// the not-downloaded marker is appended.
		return name + MarketUtils.getStatusText(task, "[未下载]");
	}

	@Override
	protected final String getSpeakString() {
		return getItem() + "," + getDescription();
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("名称：").append(this.name).append("\n");
		sb.append("大小：").append(this.sizeText).append("\n");
		sb.append("更新时间：").append(MarketUtils.formatDate(this.updateDate)).append("\n");
		sb.append("下载量：").append(this.downloadCount).append("\n");
		sb.append("歌手：").append(this.author).append("\n");
		sb.append("说明：").append(this.introduction).append("\n");
		return sb.toString();
	}
}
