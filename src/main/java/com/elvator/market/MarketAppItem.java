/*
 * Wraps one market app from JSON as a list row whose label, actions and local file depend on its
 * current download task. Every method that needs download state looks the task up again through
 * MarketUtils.findDownloadTask, so the row follows progress without storing the task. getItem and
 * getDescription together form the spoken string, while toString gives a multi-line detail text.
 */
package com.elvator.market;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.elvator.common.BaseListItem;

public final class MarketAppItem extends BaseListItem {
	private int id = -1;
	private String name = null;
	private String sizeText = null;
	private int downloadCount = 0;
	private long updateDate;
	private String introduction = null;
	private String author = null;
	private String filePath = null;

	public MarketAppItem(JSONObject obj, Context ctx) throws JSONException {
		if (obj == null || ctx == null)
			throw new NullPointerException();

		// Every key is required, so any missing one throws JSONException; the size is formatted
		// into text once here and never kept as a number.
		id = obj.getInt("id");
		name = obj.getString("name");
		sizeText = MarketUtils.formatFileSize(ctx, obj.getInt("size"));
		downloadCount = obj.getInt("downloadcount");
		updateDate = obj.getLong("updatedate");
		introduction = obj.getString("introduction");
		author = obj.getString("author");
		filePath = obj.getString("filePath");
	}

	public int[] getActions() {
		DownloadInfo di = MarketUtils.findDownloadTask(3, id, filePath);

		// No task, or a task in state 16, offers download; state 8 puts open before the detail
		// actions; any other state offers only the detail actions.
		if (di != null && di.getState() != 16) {
			return di.getState() == 8 ? new int[] { R.string.open,
					R.string.downloaddetail, R.string.detailview } : new int[] { R.string.downloaddetail,
					R.string.detailview };
		} else {
			return new int[] { R.string.download, R.string.detailview };
		}
	}

	public DownloadInfo getDownloadInfo() {
		return MarketUtils.findDownloadTask(3, id, filePath);
	}

	public File getFile() {
		DownloadInfo downloadInfo = MarketUtils.findDownloadTask(3, id, filePath);
		return MarketUtils.getLocalFile(downloadInfo);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	@Override
    protected final String getDescription() {
		StringBuilder sb = new StringBuilder();

		sb.append(sizeText).append(",");
		sb.append("更新时间:").append(MarketUtils.formatDate(updateDate)).append(",");
		sb.append("下载量:").append(downloadCount);

		return sb.toString();
	}

	@Override
    protected final String getItem() {
		DownloadInfo di = MarketUtils.findDownloadTask(3, id, filePath);
		// The label is the name with the text from MarketUtils.getStatusText appended, given the
		// current task, which may be null, and a default text.
		return name + MarketUtils.getStatusText(di, "[未下载]");
	}

	@Override
    protected final String getSpeakString() {
		return getItem() + "," + getDescription();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Each field goes on its own labelled line, including author and introduction, which the
		// list row itself does not show.
		sb.append("名称：").append(name).append("\n");
		sb.append("大小：").append(sizeText).append("\n");
		sb.append("更新时间：").append(MarketUtils.formatDate(updateDate)).append("\n");
		sb.append("下载量：").append(downloadCount).append("\n");
		sb.append("作者：").append(author).append("\n");
		sb.append("说明：").append(introduction).append("\n");

		return sb.toString();
	}
}
