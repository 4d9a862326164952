package com.elvator.downloadmanager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ItemListAction;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.market.MarketUtils;
import com.elvator.market.R;
import com.elvator.providers.DownloadManager;
import com.elvator.providers.DownloadQuery;
import com.elvator.providers.Downloads;
import com.elvator.providers.downloads.Helpers;

/**
 * The download manager: the download tasks of a package (extra "PackageName") with their status and
 * progress, where each can be paused, resumed or deleted, and the download folder, picked with
 * FileExplorer.
 */
public class DownloadMainActivity extends ListTouchFormActivity {
	/**
	 * Holds at most one open cursor. queryTasks replaces it, closeCursor releases it, and
	 * taskListLoader reads whichever cursor is current.
	 */
	Cursor cursor;
	DownloadManager taskProvider;
	DownloadQuery taskQuery;
	private DownloadChangeObserver observer;
	private DownloadTaskItem selectedTask;

	/**
	 * Rebuilds the item list from the current cursor without querying, so queryTasks must have run
	 * first.
	 */
	final ItemListAction taskListLoader = new ItemListAction() {
		@Override
		public void doSomethingWithItemList() {
			mItemList.clear();
			// Rewinds before the row loop, because an earlier load may already have moved the
			// cursor to its end.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				mItemList.add(new DownloadTaskItem(DownloadMainActivity.this,
						cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getInt(cursor.getColumnIndex("status")),
						cursor.getInt(cursor.getColumnIndex("reason")),
						cursor.getLong(cursor.getColumnIndex("total_size")),
						cursor.getLong(cursor.getColumnIndex("bytes_so_far")),
						cursor.getLong(cursor.getColumnIndex("last_modified_timestamp")),
						cursor.getString(cursor.getColumnIndex("uri")),
						cursor.getString(cursor.getColumnIndex("local_filename")),
						cursor.getString(cursor.getColumnIndex("media_type"))));
			}
		}
	};

	/**
	 * Queries again so that tasks added, removed or changed in the provider show up, then rebuilds
	 * the list.
	 */
	private final ItemListAction taskListReloader = new ItemListAction() {
		@Override
		public void doSomethingWithItemList() {
			queryTasks();
			taskListLoader.doSomethingWithItemList();
		}
	};

	private final ItemListAction mainLoader = new ItemListAction() {
		@Override
		public void doSomethingWithItemList() {
			mItemList.clear();
			mItemList.add(new TextListItem(R.string.download_tasks, getString(R.string.download_tasks)));
			mItemList.add(new TextListItem(R.string.download_folder, getString(R.string.download_folder),
					Helpers.getDownloadDir(DownloadMainActivity.this).getPath()));
		}
	};

	private final AdapterView.OnItemClickListener mainClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are told apart by their string resource code, not by their position.
			if (((TextListItem) mItemList.get(position)).code == R.string.download_folder) {
				startActivityForResult(new Intent(DownloadMainActivity.this, FileExplorer.class), 1);
			} else if (queryTasks() == 0) {
				SpeakManager.getInstance().speak("没有下载任务");
			} else {
				ListConfig config = new ListConfig(null, taskClickListener, taskListLoader, taskListReloader);
				config.setTexts(getString(R.string.download_tasks), getString(R.string.download_tasks)
						+ ",列出所有下载任务的状态和进度，选中并点击，暂停、继续或删除任务");
				notifyNewLevelEnter(DownloadMainActivity.this, config);
			}
		}
	};

	private final AdapterView.OnItemClickListener taskClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedTask = (DownloadTaskItem) mItemList.get(position);
			int[] ids;
			// Statuses 1 and 2 offer pause, 8 offers only delete, and any other status offers
			// resume. Delete is always last.
			if (selectedTask.status == 1 || selectedTask.status == 2) {
				ids = new int[] {R.string.download_pause, R.string.download_delete};
			} else if (selectedTask.status == 8) {
				ids = new int[] {R.string.download_delete};
			} else {
				ids = new int[] {R.string.download_resume, R.string.download_delete};
			}
			ListConfig config = new ListConfig(ids, operateClickListener, null, null);
			config.setTexts(getString(R.string.task_operate_view), getString(R.string.task_operate_view)
					+ ",选中并点击，对任务进行相应的操作");
			notifyNewLevelEnter(DownloadMainActivity.this, config);
		}
	};

	private final AdapterView.OnItemClickListener operateClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int code = ((TextListItem) mItemList.get(position)).code;
			if (code == R.string.download_delete) {
				taskProvider.removeDownloads(selectedTask.taskId);
				SpeakManager.getInstance().queueSpeak("已删除" + selectedTask.fileName);
			} else {
				ContentValues values = new ContentValues();
				// control is 1 for pause and 0 otherwise, which here means resume. Resume also
				// sets status to 190.
				values.put("control", code == R.string.download_pause ? 1 : 0);
				if (code == R.string.download_resume) {
					values.put("status", 190);
				}
				getContentResolver().update(ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI,
						selectedTask.taskId), values, null, null);
				SpeakManager.getInstance().queueSpeak(getString(code) + selectedTask.fileName);
			}
			// queryTasks refreshes the cursor before going back, and its count picks 2 when no
			// task remains and 1 otherwise.
			notifyBackToPreviousLevel(DownloadMainActivity.this, queryTasks() == 0 ? 2 : 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskProvider = new DownloadManager(getContentResolver(), getPackageName());
		taskQuery = new DownloadQuery().setFilterByPackageName(getIntent().getStringExtra("PackageName"));
		observer = new DownloadChangeObserver(this);
		// Watches the downloads URI and its descendants. This is paired with the unregister in
		// onDestroy.
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, observer);
		ListConfig config = new ListConfig(null, mainClickListener, mainLoader, mainLoader);
		config.setTexts(getString(R.string.downloadmanager), getString(R.string.downloadmanager)
				+ ",包括下载任务和下载目录，选中并点击，查看下载任务或设置下载目录");
		notifyNewLevelEnter(this, config);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		closeCursor();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// At the first level, back leaves the activity. At deeper levels it steps back one level
		// instead.
		if (mCurrentLevel == 1) {
			super.onBackPressed();
		} else {
			notifyBackToPreviousLevel(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the FileExplorer launch from mainClickListener. Any result other than
		// RESULT_OK leaves the folder unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String path = data.getStringExtra("changePath");
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(Helpers.DOWNLOAD_DIR_KEY, path).commit();
			SpeakManager.getInstance().queueSpeak("下载目录已设为" + path);
			mainLoader.doSomethingWithItemList();
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closes the old cursor before querying, so only one is ever open. Returns the new row count.
	 */
	private int queryTasks() {
		closeCursor();
		cursor = taskProvider.query(taskQuery);
		return cursor.getCount();
	}

	void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Returns 0 when total is 0 or less, which avoids dividing by zero. done * 100 is computed in
	 * long before the cast. Example: total 2000, done 500 gives 25.
	 */
	static int getPercent(long total, long done) {
		return total > 0 ? (int) (done * 100 / total) : 0;
	}

	String getStartTime(long time) {
		return MarketUtils.formatDate(time);
	}
}
