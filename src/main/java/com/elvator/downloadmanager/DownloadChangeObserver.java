/*
 * Watches for content changes while the download task list is showing. On each change it
 * re-queries the activity's task provider into the activity's cursor, replacing the old one. It
 * steps back a level when no tasks remain, and otherwise rebuilds and redraws the list.
 */
package com.elvator.downloadmanager;

import android.database.ContentObserver;
import android.os.Handler;

final class DownloadChangeObserver extends ContentObserver {
	final DownloadMainActivity activity;

	public DownloadChangeObserver(DownloadMainActivity context) {
		super(new Handler());
		activity = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Acts only when the current level holds task items, so a change that arrives while
		// another list is showing is ignored.
		if (activity.mItemList.size() > 0
				&& activity.mItemList.get(0) instanceof DownloadTaskItem) {
			activity.closeCursor();
			activity.cursor = activity.taskProvider
					.query(activity.taskQuery);
			if (activity.cursor.getCount() == 0) {
				activity.notifyBackToPreviousLevel(activity);
			} else {
				DownloadTaskItem firstTask = (DownloadTaskItem) activity.mItemList
						.get(0);
				// 已结束（失败或完成）且数量未变时不刷新列表
				if ((firstTask.status == 16 || firstTask.status == 8)
						&& activity.mItemList.size() == activity.cursor
								.getCount()) {
					return;
				} else {
					activity.taskListLoader.doSomethingWithItemList();
					activity.mListAdapter.notifyDataSetChanged();
				}

			}

		}
	}
}
