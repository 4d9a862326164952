/*
 * Shows the contributors of one app: onCreate takes the app name and package name from the
 * launching intent, then enters a level built from an ApkContributorList over this activity.
 */
package com.elvator.market;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

import java.util.List;

/** 谁为本软件贡献了力量
 * 
 *
 */
public class ApkContributorActivity extends CommonListActivity {
	String appName, packageName;
	List<ApkContributor> contributors;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        appName = intent.getStringExtra("appName");
        packageName = intent.getStringExtra("packageName");
        enterLevel(new ApkContributorList(this, this));
    }
}
