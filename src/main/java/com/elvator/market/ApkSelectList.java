/*
 * Builds a list screen of remote market apps whose versioncode is higher than the installed
 * version, lets the user check or uncheck them, and queues downloads for the checked ones. Apps
 * come either from JSON passed to loadApkList or, while remoteApks is still null, from a request
 * that fillItems starts and whose onSuccess fills selectedApks and calls refreshList. Once data
 * exists, fillItems shows a start-install entry, the select-all toggle and the candidate apps.
 * Clicks flip each app's multi-selected flag and keep the toggle label in step, and onGestureEvent
 * turns every checked app into a download task and leaves the screen.
 */
package com.elvator.market;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.common.BaseListItem;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.providers.DownloadManager;
import com.elvator.providers.DownloadRequest;
import com.elvator.support.dialog.HttpRequestDialog;
import com.elvator.support.dialog.ResponseHandler;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.util.ArrayList;
import java.util.List;

public final class ApkSelectList extends ListLevel {
    /**
     * Candidate apps shown in the list; only these are checked, toggled and downloaded, while
     * remoteApks keeps the full parsed response.
     */
    final List<DMMarketApkInfo> selectedApks = new ArrayList<DMMarketApkInfo>();
    /**
     * Null means nothing has been fetched yet, which makes fillItems start a network request
     * instead of adding items.
     */
    List<DMMarketApkInfo> remoteApks;
    /**
     * Field initializers run after the superclass constructor, so activity is usable here; the
     * label starts as unselect_all because every candidate is added already checked.
     */
    private final TextListItem selectAllItem = new TextListItem(R.string.unselect_all,
            activity.getString(R.string.unselect_all));
    private final DownloadManager downloadManager;

    public ApkSelectList(CommonListActivity commonListActivity, DownloadManager dm) {
        super(commonListActivity);
        this.downloadManager = dm;
    }

    /**
     * Returns how many apps are upgrade candidates. Earlier candidates are cleared first, but
     * remoteApks keeps its earlier value if the JSON fails to parse, and a null remoteApks returns
     * 0.
     */
    public final int loadApkList(String json) {
        this.selectedApks.clear();
        try {
            // The response wraps the app array as a string under the content key, so the text is
            // parsed twice.
            remoteApks = JSON.parseArray(JSONObject.parseObject(json).getString("content"), DMMarketApkInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageManager pm = activity.getPackageManager();

        if (remoteApks == null) {
            return 0;
        }
        for (DMMarketApkInfo app : remoteApks) {
            String pname = app.getPname();
            boolean installed = false;
            boolean newer = false;

            try {
                // getPackageInfo throws NameNotFoundException for an app that is not installed,
                // which leaves installed false and skips the app.
                PackageInfo info = pm.getPackageInfo(pname, 0);
                installed = true;

                // Only a strictly higher remote versioncode counts: installed 5 and remote 6
                // selects the app, remote 5 does not.
                newer = app.getVersioncode() > info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (installed && newer) {
                app.setMultiSelected(true);
                // Unlike the fetch path in fillItems, this path sets the file size and does not
                // look for an existing download task.
                app.setFileSize(activity);
                this.selectedApks.add(app);
            }
        }

        return this.selectedApks.size();
    }

    @Override
    public final String getName() {
        return "星光应用选择界面";
    }

    @Override
    public final void onCommonItemClick(TextListItem item) {
        // Codes here are string resource ids, so the select-all toggle is matched by whichever
        // label it currently shows.
        switch (item.code) {
        case R.string.unselect_all:
        case R.string.select_all:
            // Clicking select_all checks every candidate and unselect_all clears them all.
            boolean selected = item.code == R.string.select_all;
            for (DMMarketApkInfo app : this.selectedApks) {
                app.setMultiSelected(selected);
            }

            // The prompt is built before the label is swapped, so when item is selectAllItem it
            // names the action just performed.
            SpeakManager.getInstance().speak("已" + item.item);
            // The toggle now offers the opposite of the action just done.
            selectAllItem.code = selected ? R.string.unselect_all : R.string.select_all;
            selectAllItem.item = activity.getString(selectAllItem.code);
            this.notifyDataChanged();
            break;

        case R.string.start_install:
            this.onGestureEvent();
            break;
        }
    }

    @Override
    public final void onGenericItemClick(BaseListItem item) {
        item.setMultiSelected(!item.isMultiSelected());
        // After flipping the clicked app, the toggle reads unselect_all only if every candidate is
        // checked; with three apps and one unchecked it reads select_all.
        boolean selectAll = true;

        for (DMMarketApkInfo app : this.selectedApks) {
            if (!app.isMultiSelected()) {
                selectAll = false;
                break;
            }
        }

        this.selectAllItem.code = selectAll ? R.string.unselect_all : R.string.select_all;
        this.selectAllItem.item = activity.getString(this.selectAllItem.code);
        this.notifyDataChanged();
        SpeakManager.getInstance().speak(item.getCommonSpeakString(activity));
    }

    @Override
    public final void fillItems(List<BaseListItem> items) {
        if (remoteApks == null) {
            // No items are added in this branch; candidates appear only after the response handler
            // fills selectedApks and calls refreshList.
            final HttpRequestDialog dialog = new HttpRequestDialog(activity, "获取星光应用信息");
            dialog.addHeader("id", "51");
            dialog.execute("http://market.example/market/category.do", new ResponseHandler() {
                @Override
                public int parseResponse(String rsp) {
                    try {
                        String json = JSONObject.parseObject(rsp).getString("content");
                        remoteApks = JSON.parseArray(json, DMMarketApkInfo.class);
                        // Returns 200 when an array was parsed, 1002 when parsing gave null, and
                        // 1000 when the body could not be parsed at all.
                        return remoteApks != null ? 200 : 1002;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 1000;
                    }
                }

                @Override
                public boolean onSuccess() {
                    PackageManager pm = activity.getPackageManager();

                    // Same upgrade test as loadApkList, but apps that already have a task from
                    // findDownloadTask are skipped so they are not queued a second time.
                    for (DMMarketApkInfo app : remoteApks) {
                        String pname = app.getPname();
                        boolean installed = false;
                        boolean newer = false;

                        try {
                            PackageInfo info = pm.getPackageInfo(pname, 0);
                            installed = true;

                            newer = app.getVersioncode() > info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        if (!installed || !newer) {
                            continue;
                        }

                        DownloadInfo downloadInfo = MarketUtils.findDownloadTask(1, app.getId(), app.getFilePath());
                        if (downloadInfo != null) {
                            continue;
                        }

                        app.setMultiSelected(true);
                        selectedApks.add(app);
                    }

                    // With no candidates the screen queues a spoken notice and goes back instead
                    // of showing an empty list.
                    if (selectedApks.isEmpty()) {
                        SpeakManager.getInstance().queueSpeak("没有需要升级的应用");
                        activity.goBack();
                    } else {
                        refreshList();
                        SpeakManager.getInstance().speak("获取成功，请选择！");
                    }

                    return true;
                }

                @Override
                public boolean onFailure() {
                    activity.goBack();
                    return false;
                }
            });
        } else {
            // Row order is fixed: start-install first, then the toggle, then one row per candidate
            // app.
            items.add(new TextListItem(R.string.start_install, activity.getString(R.string.start_install)));
            items.add(this.selectAllItem);
            items.addAll(this.selectedApks);
        }
    }

    @Override
    public final void onGestureEvent() {
        // Counts only checked candidates; the count decides between leaving the screen and
        // prompting the user to pick something.
        int count = 0;
        for (DMMarketApkInfo app : selectedApks) {
            if (!app.isMultiSelected()) {
                continue;
            }

            ++count;
            int id = app.getId();
            // The id travels both in the URL and in the data pairs handed to the download request.
            String url = "http://market.example/market/getpathbyids.do&tid=1&id=" + id;

            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
            data.add(new Pair<String, String>("tid", "1"));
            data.add(new Pair<String, String>("id", String.valueOf(id)));
            data.add(new Pair<String, String>("size", String.valueOf(app.getSize())));
            data.add(new Pair<String, String>("package_name", app.getPname()));

            DownloadRequest request = new DownloadRequest(Uri.parse(url), data);
            request.setTitle(app.getName());

            // Display name and version name are joined without a separator, so name Foo with
            // versionname 1.2 gives Foo1.2.apk, stored under a directory named after this app's
            // own package.
            String downFileName = app.getName() + app.getVersionname() + ".apk";
            String downPathName = activity.getPackageName();

            request.setDestination(activity, downFileName, downPathName);

            // Each checked app gets its own task, which is refreshed right away using the id that
            // insertDownloadTask returns.
            long taskId = MarketUtils.insertDownloadTask(downloadManager, request, 2);
            MarketUtils.refreshTask(downloadManager, taskId);
        }

        // With nothing checked the screen stays open so the user can still choose apps.
        if (count > 0) {
            SpeakManager.getInstance().speak(count + "个应用已加入下载列表！");
            activity.goBack();
        } else {
            SpeakManager.getInstance().speak("您还未选择任何应用！");
        }
    }
}
