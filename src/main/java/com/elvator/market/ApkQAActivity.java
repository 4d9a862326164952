/*
 * Shows one app's frequently asked questions through an ApkQAList adapter, keyed by the appName
 * and packageName extras. As on the history screen, onNewIntent swaps in the new extras, clears
 * the cached notes and refreshes the adapter.
 */
package com.elvator.market;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.ui.CommonListActivity;

import java.util.List;

public class ApkQAActivity extends CommonListActivity {
	String appName, packageName;
	private ApkQAList adapter;
	List<ApkNote> notes;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Clears the inherited ifPlayEnterStringOnResume flag before the list is entered; onResume
        // below speaks its own screen title.
        ifPlayEnterStringOnResume = false;
        Intent intent = getIntent();
		appName = intent.getStringExtra("appName");
		packageName = intent.getStringExtra("packageName");
		adapter = new ApkQAList(this, this);
        enterLevel(adapter);
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.debug("onNewIntent");
		setIntent(intent);
		appName = intent.getStringExtra("appName");
		packageName = intent.getStringExtra("packageName");
		if (adapter != null) {
			notes = null;
			adapter.refreshList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing appName extra gives just the screen title instead of a leading "null".
		SupportUtils.speakIfEnabled((appName == null ? "" : appName) + "常见问题集界面");
	}
}
