/*
 * Lets the user pick an app and returns it as the activity result, echoing back the caller's isDm
 * flag, function id and shortcut key. onCreate shows the manager's cached list at once and
 * registers itself for the reload the manager then runs. onAppListReady moves to the UI thread and
 * rebuilds the items. Cancelling through the inherited gesture returns RESULT_CANCELED.
 */
package com.elvator.settings.appsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListConfig;
import com.elvator.common.TextListItem;

import java.util.List;

public class DMAliasEditActivity extends ADMListActivity implements AppListCallback {
	static final String KEY_SHORT_CUT_SAVE = "key_short_cut_save";
	static final String VAL_APP_INFO = "val_app_info";
	static final String IS_DM = "is_dm";
	static final String FUNC_ID = "func_id";
	List<AppInfo> appList = null;
	String shortCutKey = null;
	boolean isDm = false;
	int funcId;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes appList directly, which holds because refreshList adds items in
			// appList order, with the index as their code.
			AppInfo appInfo = appList.get(position);
			final Intent intent = new Intent();
			intent.putExtra(IS_DM, isDm);
			intent.putExtra(FUNC_ID, funcId);
			intent.putExtra(KEY_SHORT_CUT_SAVE, shortCutKey);
			intent.putExtra(VAL_APP_INFO, appInfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private ListConfig itemListLevel = new ListConfig(null, itemClickListener, null, null);

	final void refreshList() {
		if (appList != null) {
			// The items are cleared first, so a reload replaces the rows rather than appending to
			// them.
			mItemList.clear();
			int listSize = appList.size();
			for (int i = 0; i < listSize; i++) {
				AppInfo info = appList.get(i);
				TextListItem item = new TextListItem(i, info.mAppName, "");
				mItemList.add(item);
			}
			notifyNewLevelEnter(this, itemListLevel);
		}
	}

	@Override
	public final void onAppListReady(final List<AppInfo> appInfoList) {
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				appList = appInfoList;
				refreshList();
			}
		});
	}

	@Override
	protected final void cancelSelection() {
		setResult(Activity.RESULT_CANCELED);
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEnterString = "应用程序选择界面";
		Intent intent = getIntent();
		isDm = intent.getBooleanExtra(IS_DM, false);
		funcId = intent.getIntExtra(FUNC_ID, 0);

		shortCutKey = intent.getStringExtra(KEY_SHORT_CUT_SAVE);

		final AppInfoManager appInfoManager = AppInfoManager.getInstance(this);
		// The returned copy is empty until a first reload has finished; the reload that getApps
		// schedules then delivers the full list through onAppListReady.
		appList = appInfoManager.getApps(isDm, this);
		refreshList();
	}
}
