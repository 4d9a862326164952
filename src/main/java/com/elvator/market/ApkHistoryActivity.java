/*
 * Shows one app's update history, chosen by the appName and packageName extras, through an
 * ApkHistoryList adapter. A new intent sent to a running instance replaces both fields, clears the
 * cached histories and asks the adapter to reload. onResume speaks the screen title if speech is
 * enabled.
 */
package com.elvator.market;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.ui.CommonListActivity;

import java.util.List;

/**
 * 更新历史
 * 
 */
public class ApkHistoryActivity extends CommonListActivity {
	String appName, packageName;
	private ApkHistoryList adapter;
	List<ApkHistory> histories;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
		appName = intent.getStringExtra("appName");
		packageName = intent.getStringExtra("packageName");
		adapter = new ApkHistoryList(this, this);
        enterLevel(adapter);
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.debug("onNewIntent");
		// setIntent makes later getIntent calls return this intent's extras instead of the ones
		// read in onCreate.
		setIntent(intent);
		appName = intent.getStringExtra("appName");
		packageName = intent.getStringExtra("packageName");
		if (adapter != null) {
			histories = null;
			adapter.refreshList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SupportUtils.speakIfEnabled((appName == null ? "" : appName) + "更新记录界面");
	}
}
