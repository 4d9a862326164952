/*
 * Receives a refreshed app list, called from the manager's worker thread.
 */
package com.elvator.settings.appsmanager;

import java.util.List;

public interface AppListCallback {
	void onAppListReady(final List<AppInfo> data);
}
