/*
 * Drives a spoken, list-based store screen that walks the user from categories down to apps, music
 * and books, with each step entered as a new list level through ListConfig and
 * notifyNewLevelEnter. Server responses sit on a stack in MarketRequestTask: itemLoader turns the
 * top response, or the cached top category, into rows; category clicks push a response and
 * onBackPressed pops it. Nothing is set up until the privacy clause has been accepted in onCreate;
 * setupMarket then creates the provider and registers the package receiver, download receiver and
 * download observer that keep rows current. Row clicks branch on the item's class to search, batch
 * upgrade, download, open or show details.
 */
package com.elvator.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.common.BaseListItem;
import com.elvator.common.Config;
import com.elvator.common.ContentDetailView;
import com.elvator.common.ItemListAction;
import com.elvator.common.ListConfig;
import com.elvator.common.SpeakManager;
import com.elvator.common.AppUtil;
import com.elvator.common.TextListItem;
import com.elvator.common.UpgradeChecker;
import com.elvator.providers.Downloads;
import com.elvator.providers.downloads.DownloadProvider;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.HttpRequestDialog;
import com.elvator.support.dialog.InputCallback;
import com.elvator.support.dialog.ResponseHandler;
import com.elvator.support.dialog.ResultListener;
import com.elvator.support.dialog.TextInputDialog;
import com.elvator.support.ui.CommonListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMarket extends CommonListActivity implements
		MarketCallback, ActionHandler, ResultCallback {

	/**
	 * Task returned by MarketUtils.fetchAuditionPath; while it is fetching, musicClickListener
	 * ignores every click, and onBackPressed and onDestroy cancel it.
	 */
	PathFetchTask downloadHelper;

	/**
	 * Application provider
	 */
	com.elvator.providers.AppProvider appProvider;
	/**
	 * Apps to select for the batch upgrade
	 */
	ApkSelectList batchUpgradeList;
	/**
	 * Checks for updates of this market itself
	 */
	private UpgradeChecker upgradeChecker;
	/**
	 * Selected application
	 */
	ApkItem selectedApp;
	/**
	 * Selected music item
	 */
	DownloadItem selectedMusic = null;
	/**
	 * Selected book item
	 */
	MarketAppItem selectedBook = null;
	
    /**
     * Handler for the download observer
     */
    private final Handler handler = new Handler();

	/**
	 * Built with the activity's handler, which is bound to the looper of the thread that creates
	 * the activity, so onChange can touch the list adapter directly.
	 */
	private final ContentObserver downloadObserver = new ContentObserver(
			handler) {
		@Override
		public final void onChange(boolean selfChange, Uri uri) {
			// Only URIs that DownloadProvider's matcher maps to 2 or 4 carry a single download's
			// id; any other change to the downloads tree is ignored here.
			int match = DownloadProvider.uriMatcher.match(uri);
			if (match == 2 || match == 4) {
				// Updates downloading/waitingQueue apps
				int id = Integer.valueOf(uri.getPathSegments().get(1));
				// Path segment 1 is taken as the download id, so a URI with segments [x, "17"]
				// updates task 17; a non-numeric segment throws NumberFormatException.
				MarketUtils.updateTaskProgress(appProvider, id);

				mListAdapter.notifyDataSetChanged();// 刷新下载的应用
			}
		}
	};
	/**
	 * Set only at the end of a successful setupMarket, so onResume re-registers the observer and
	 * reloads tasks only when the provider exists.
	 */
	private boolean observerRegistered = false;

	/**
	 * Refreshes download state when the download-complete broadcast arrives, but redraws only when
	 * the current level shows app, music or book rows; category and text levels are left
	 * untouched.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elvator.action.DOWNLOAD_COMPLETE")) {
				MarketUtils.reloadDownloadTasks(appProvider,AppMarket.this);
				if(mItemList.size() > 0) {
					if(mItemList.get(0) instanceof ApkItem || mItemList.get(0) instanceof DownloadItem || mItemList.get(0) instanceof MarketAppItem) {
						mListAdapter.notifyDataSetChanged();// 刷新下载的应用
					}
				}
			}
		}
	};
	/**
	 * Reacts to packages being added, removed or changed so the installed and upgradable state on
	 * the rows stays right.
	 */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean filter = action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| action.equals(Intent.ACTION_PACKAGE_INSTALL)
					|| action.equals(Intent.ACTION_PACKAGE_CHANGED);
			if (filter) {
				// The installed-package cache must be refreshed before the rows are rebuilt or
				// redrawn, because rows read their state from it.
				MarketUtils.refreshInstalledPackages(AppMarket.this);
				// At the top level the rows are rebuilt, not just redrawn, so the batch-update row
				// and its count follow the new install state.
				if (mCurrentLevel == 1) {
					itemLoader.doSomethingWithItemList();
					mListAdapter.notifyDataSetChanged();
				}
				if(mItemList.size() > 0 && mItemList.get(0) instanceof ApkItem){
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Load list online
	 */
	private MarketRequestTask loadTask;

    /**
     * Load list online
     */
	private void loadList(int categoryId) {
		// Only one load may run at a time: while the previous task has not finished, the user
		// hears a busy warning and no second request is started.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			SpeakManager.getInstance().queueSpeak(getString(R.string.warnofloading));
		} else {
			loadTask = MarketRequestTask.start(this, this, categoryId);
		}
	}

	/**
	 * Rebuilds mItemList for any level that uses it. When MarketRequestTask has a response on its
	 * stack, that response is used; otherwise the cached category 0 JSON is pushed and used; if
	 * that is missing or unreadable, category 0 is requested and a single placeholder row with
	 * code 0 is shown, which onResult later detects and replaces.
	 */
	ItemListAction itemLoader = new ItemListAction() {
		@Override
		public final void doSomethingWithItemList() {
			// The list is cleared first, so a parse failure part way leaves only the rows built
			// before the failure.
			mItemList.clear();
			if (MarketRequestTask.peek() != null) {
				JSONObject http = MarketRequestTask.peek();
				try {
					int type = http.getInt("content_type");
					JSONArray content = http.getJSONArray("content");
					// content_type picks the row class: 0 builds CategoryItem, 1 ApkItem, 3
					// MarketAppItem and 2 DownloadItem; any other value adds no content rows.
					if (type == 0) {
						for (int i = 0; i < content.length(); i++) {
							JSONObject jsonObj = (JSONObject) content.get(i);
							CategoryItem item = new CategoryItem(jsonObj,
									AppMarket.this);
							// Category id 2 is the one showHistoryVersions reads from the cache,
							// so it is never listed as a normal category.
							if (!(item.getId() == 2)) {
								mItemList.add(item);
							}
						}
					} else if (type == 1) {
						List<ApkItem> apps = new ArrayList<ApkItem>();
						for (int i = 0; i < content.length(); i++) {
							JSONObject jsonObj = (JSONObject) content.get(i);
							apps.add(new ApkItem(jsonObj, AppMarket.this));
						}
						// Sorts by status in descending order, so statuses 1, 3, 2 come out as 3,
						// 2, 1; onKeyUp's batch download relies on this order, because it stops at
						// the first row that is not upgradable.
						Collections.sort(apps, new Comparator<ApkItem>() {
							public int compare(ApkItem first, ApkItem second) {
								return second.getStatus() - first.getStatus();
							}
						});
						mItemList.addAll(apps);
					}else if(type == 3){
						// Book List
						for (int i = 0; i < content.length(); i++) {
							JSONObject item = (JSONObject) content.get(i);
							mItemList.add(new MarketAppItem(item, AppMarket.this));
						}
					} else if(type == 2){
						// Music List
						for (int i = 0; i < content.length(); i++) {
							JSONObject item = (JSONObject) content.get(i);
							mItemList.add(new DownloadItem(item, AppMarket.this));
						}
					}
				} catch (JSONException e) {
					AppUtil.log("Util_", "------JSONException-----" + e.getMessage());
				}
				// 自定义的textlist
				if (mCurrentLevel == 1) {
					mItemList.add(0, new TextListItem(R.string.search,
							getString(R.string.search)));
					// While no upgrade data has been fetched, the batch-update row is shown
					// without a count; once data is cached, the row appears only if at least one
					// app can be upgraded.
					if (MarketRequestTask.cachedContent == null) {
						mItemList.add(1, new TextListItem(
								R.string.dmapps_batch_update,
								getString(R.string.dmapps_batch_update)));
					} else {
						// With 3 upgradable apps, the format call produces the label "共3项" for the
						// row.
						final int upgradeCount = batchUpgradeList
								.loadApkList(MarketRequestTask.cachedContent);
						if (upgradeCount > 0) {
							mItemList.add(
									1,
									new TextListItem(
											R.string.dmapps_batch_update,
											getString(R.string.dmapps_batch_update),
											String.format("共%d项", upgradeCount)));
						}
					}
					mItemList.add(new TextListItem(R.string.downloadmanager,
							getString(R.string.downloadmanager)));
					mItemList.add(new TextListItem(R.string.privacy_clause,
							getString(R.string.privacy_clause)));
				}

			} else {
				String categoryJsonString = MarketUtils
						.getCachedCategoryJson(0);
				if (categoryJsonString != null) {
					try {
						JSONObject http = new JSONObject(categoryJsonString);
						// The cached JSON is pushed so the stack has a top for later rebuilds and
						// for onBackPressed to pop, just as a live response would.
						MarketRequestTask.push(http);
						int type = http.getInt("content_type");
						JSONArray content = http.getJSONArray("content");
						if (type == 0) {
							for (int i = 0; i < content.length(); i++) {
								JSONObject jsonObj = (JSONObject) content
										.get(i);
								CategoryItem item = new CategoryItem(jsonObj,
										AppMarket.this);
								if (!(item.getId() == 2)) {
									mItemList.add(item);
								}
							}
						} else if (type == 1) {
							List<ApkItem> apps = new ArrayList<ApkItem>();
							for (int i = 0; i < content.length(); i++) {
								JSONObject jsonObj = (JSONObject) content
										.get(i);
								apps.add(new ApkItem(jsonObj, AppMarket.this));
							}
							Collections.sort(apps, new Comparator<ApkItem>() {
								public int compare(ApkItem first, ApkItem second) {
									return second.getStatus() - first.getStatus();
								}
							});
							mItemList.addAll(apps);
						}else if(type == 3){
							// Book List
							for (int i = 0; i < content.length(); i++) {
								JSONObject item = (JSONObject) content.get(i);
								mItemList.add(new MarketAppItem(item, AppMarket.this));
							}
						} else if(type == 2){
							// Music List
							for (int i = 0; i < content.length(); i++) {
								JSONObject item = (JSONObject) content.get(i);
								mItemList.add(new DownloadItem(item, AppMarket.this));
							}
						}
						// 自定义的textlist
						if (mCurrentLevel == 1) {
							mItemList.add(0, new TextListItem(R.string.search,
									getString(R.string.search)));
							if (MarketRequestTask.cachedContent == null) {
								mItemList.add(1, new TextListItem(
										R.string.dmapps_batch_update,
										getString(R.string.dmapps_batch_update)));
							} else {
								final int upgradeCount = batchUpgradeList
										.loadApkList(MarketRequestTask.cachedContent);
								if (upgradeCount > 0) {
									mItemList.add(
											1,
											new TextListItem(
													R.string.dmapps_batch_update,
													getString(R.string.dmapps_batch_update),
													String.format("共%d项",
															upgradeCount)));
								}
							}
							// In this cached branch the privacy clause row is not appended, unlike
							// the branch above.
							mItemList.add(new TextListItem(
									R.string.downloadmanager,
									getString(R.string.downloadmanager)));
						}
					} catch (JSONException e) {
						// Read Category JSON failed
						loadList(0);
						mItemList.add(new TextListItem(0,
								getString(R.string.warnofloading)));
					}
				} else {
					loadList(0);
					mItemList.add(new TextListItem(0,
							getString(R.string.warnofloading)));
				}
			}
		}
	};

	/**
	 * Name of the last opened category, used by this listener and by onResult to title the next
	 * level.
	 */
	String currentCategory = "";
	
	/**
	 * Handles clicks on every level built by itemLoader and branches on the clicked row's class;
	 * positions index mItemList directly, so the rows and the adapter must stay in step.
	 */
	AdapterView.OnItemClickListener mainClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mItemList.get(position) instanceof TextListItem) {
				TextListItem listItem = (TextListItem) mItemList.get(position);
				// Text rows are told apart by their code field, which holds the string resource id
				// they were built with.
				if (listItem.code == R.string.downloadmanager) {
					MarketUtils.openDownloadManager(AppMarket.this);
				} else if (listItem.code == R.string.search) {
					// Turns off the input dialog's exit confirmation before the search dialog is
					// shown.
					TextInputDialog.disableExitConfirm();
					TextInputDialog.showInputDialog(AppMarket.this,
							"请输入搜索关键字",
							TextInputDialog.DEFAULT_VALIDATOR,
							new InputCallback() {
								@Override
								public void onTextSubmitted(final String key) {
									HttpRequestDialog searching = new HttpRequestDialog(
											AppMarket.this, "搜索");
									// The search request sends type 4 and the key as headers to
									// the search endpoint.
									searching.addHeader("type", "4");
									searching.addHeader("key", key);
									searching.execute("http://market.example/market/search.do",
											new ResponseHandler() {
												private String responseJson;
												private int resultCount;

												@Override
												public int parseResponse(
														String response)
														throws JSONException {
													// An unparseable response throws here and is left to
													// HttpRequestDialog; each result array that is
													// missing is skipped, so apkfiles of 2, no textfiles
													// and musicfiles of 1 give a count of 3.
													JSONObject result = new JSONObject(
															response);
													this.responseJson = response;
													resultCount = 0;
													try {
														JSONArray list = result
																.getJSONArray("apkfiles");
														resultCount += list
																.length();
													} catch (JSONException ex) {
													}
													try {
														JSONArray list = result
																.getJSONArray("textfiles");
														resultCount += list
																.length();
													} catch (JSONException ex) {
													}
													try {
														JSONArray list = result
																.getJSONArray("musicfiles");
														resultCount += list
																.length();
													} catch (JSONException ex) {
													}
													// Success is reported as 200 whatever the counts
													// are; onSuccess decides what to do with an empty
													// result.
													return 200;
												}

												@Override
												public boolean onSuccess() {
													if (resultCount > 0) {
														SpeakManager
																.getInstance()
																.queueSpeak(
																		"搜索成功");
														SearchResultActivity
																.start(AppMarket.this,
																		responseJson,
																		key);
													} else {
														// When nothing was found, the user is asked only
														// while FirstSearch3rdAppMarket is still true, which
														// is its default; after one confirmation, later
														// empty searches go straight to the outside market
														// search.
														SharedPreferences settings = PreferenceManager
																.getDefaultSharedPreferences(AppMarket.this);
														if (settings
																.getBoolean(
																		"FirstSearch3rdAppMarket",
																		true)) {
															ConfirmDialog.showConfirm(
																	AppMarket.this,
																	"示例商店中未找到搜索结果，现在跳转到第三方应用市场搜索吗?",
																	new ResultListener() {
																		@Override
																		public void onResult(
																				boolean confirmed) {
																			// Declining leaves the flag set, so the same
																			// question is asked on the next empty search.
																			if (confirmed) {
																				settings.edit()
																						.putBoolean(
																								"FirstSearch3rdAppMarket",
																								false)
																						.commit();
																				MarketUtils
																						.searchInMarket(
																								AppMarket.this,
																								key);
																			}
																		}
																	});
														} else {
															MarketUtils
																	.searchInMarket(
																			AppMarket.this,
																			key);
														}
													}
													return true;
												}

												@Override
												public boolean onFailure() {
													return false;
												}
											});
								}
							});
				} else if (listItem.code == R.string.privacy_clause) {
					// Shows the privacy clause in ContentDetailView at text size 20; the same text
					// is shown as a consent dialog in onCreate.
					Intent intent = new Intent(
							AppMarket.this, ContentDetailView.class);
					intent.putExtra("TextSize", 20);
					intent.putExtra("ContentDetail", "本隐私政策介绍本公司的隐私数据相关政策和惯例，这将涵盖我们如何收集、使用、处理、存储和/或披露那些通过本公司的移动App收集的关于您的个人信息。请你仔细阅读我们的隐私政策。\n" + 
							"一、本公司如何收集您的个人信息\n" + 
							"个人信息是可用于唯一地识别或联系某人的数据。\n" + 
							"当您使用本公司的移动App，注册用户过程中我们将会收集您的个人信息，如：电话号码。为了保护个人隐私，您不应提供除本公司特别要求之外的任何其它信息。\n" + 
							"\n\n"+
							"二、本公司如何使用您的个人信息\n" + 
							"1、通过您的个人信息，向您发送本公司移动App的服务信息。\n" + 
							"2、通过您的个人信息实现密码找回功能。\n" + 
							"3、除本公司发生重组、合并或出售，可将我们收集的一切个人信息转让给相关第三方外，本公司不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本公司单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些信息。\n" + 
							"\n\n"+
							"三、个人信息安全\n" + 
							"保证您的个人数据的安全对我们来说至关重要。当您在本公司的移动App中注册输入个人数据时，我们会利用安全套接字层技术 (SSL) 对这些信息进行加密。在数据传输和数据保管两个阶段里，我们会通过广为接受的行业标准（如防火墙、加密和数据隐私法律要求）来保护您向我们提交的信息。然而，没有任何一种互联网传输或电子存储方法是100%安全的。因此，尽管我们通过商业上可接受的方式来保护您的个人信息，但仍无法保证信息的绝对安全。\n" + 
							"\n\n"+
							"四、本公司会将个人信息保存多久\n" + 
							"一般来说，本公司仅保留您的个人信息至履行收集目的所需的期限，同时将遵守适用法律规定的数据保留期限。\n" + 
							"\n\n"+
							"五、法律免责声明\n" + 
							"在法律要求的情况下，以及本公司认为必须披露与您有关的信息来保护本公司的法定权益和/或遵守司法程序、法院指令或适用于本公司的移动App的法律程序时，我们有权透露您的个人信息。如果本公司确定为了执行本公司的条款和条件或保护我们的经营，披露是合理必须的，则我们可披露与您有关的信息。\n" + 
							"\n\n"+
							"六、本隐私政策的更改\n" + 
							"如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。本公司保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本公司会通过网站通知的形式告知。\n" + 
							"\n\n"+
							"七、隐私问题\n" + 
							"如果你对本公司的隐私政策或数据处理有任何问题或顾虑，请通过400-000-0000与本公司联系。");
					startActivity(intent);
				} else if (listItem.code == R.string.dmapps_batch_update) {
					// Updating dmapps
					// 需要先检测分类
					if (MarketRequestTask.cachedContent == null) {
						HttpRequestDialog category = new HttpRequestDialog(
								AppMarket.this, "获取应用升级信息");
						category.addHeader("id", "51");
						category.execute("http://market.example/market/category.do",
								new ResponseHandler() {
									public int parseResponse(String response) {
										MarketRequestTask.cachedContent = response;
										return 200;
									}

									public boolean onSuccess() {
										if (batchUpgradeList
												.loadApkList(MarketRequestTask.cachedContent) > 0) {
											enterLevel(batchUpgradeList);
										} else {
											// Index 1 is where itemLoader puts the batch-update
											// row at the top level, so the row is dropped once it
											// is known that nothing can be upgraded.
											mItemList.remove(1);
											mListAdapter.notifyDataSetChanged();
											SpeakManager.getInstance()
											.queueSpeak("没有需要升级的应用!");
										}
										return true;
									}

									public boolean onFailure() {
										return false;
									}
								});
					} else {
						enterLevel(batchUpgradeList);
					}
				}
			} else if (mItemList.get(position) instanceof CategoryItem) {
				// Category should be loaded
				CategoryItem cate = (CategoryItem) mItemList.get(position);
				// A cached category opens at once by pushing its JSON; otherwise it is loaded
				// online only if its count is positive, and an empty category just speaks a
				// notice.
				String categoryJsonString = MarketUtils
						.getCachedCategoryJson(cate.getId());
				currentCategory = cate.getName();
				if (categoryJsonString != null) {
					try {
						JSONObject http = new JSONObject(categoryJsonString);
						MarketRequestTask.push(http);
						ListConfig config = new ListConfig(null,
								mainClickListener, itemLoader, itemLoader);
						config.setTexts(currentCategory + getString(R.string.view),
								currentCategory + getString(R.string.view) + 
								", 该界面列出分类中包含的内容，选中并点击，操作里面的内容。");

						notifyNewLevelEnter(AppMarket.this, config);
					} catch (JSONException e) {
						// A cached category that cannot be parsed falls back to an online load,
						// which reaches onResult and opens the level from there.
						loadList(cate.getId());
					}
				} else if (cate.getCount() > 0) {
					loadList(cate.getId());
				} else {
					// Category has no content
					SpeakManager.getInstance().speak("本类别中没有内容");
				}
			} else if (mItemList.get(position) instanceof ApkItem) {
				selectedApp = (ApkItem) mItemList.get(position);
				// The false flag marks an app opened from a normal list; history versions pass
				// true.
				enterLevel(new ApkOperateList(AppMarket.this, AppMarket.this, appProvider,
						selectedApp, false));
			} else if (mItemList.get(position) instanceof DownloadItem) {
				selectedMusic = (DownloadItem) mItemList.get(position);
				ListConfig config = new ListConfig(selectedMusic.getActionLabels(), musicClickListener, null, null);
				config.setTexts(getString(R.string.musicoperateview), getString(R.string.musicoperateview) + ", 该界面列出对音乐的所有操作，选中并点击，进行相应的操作。");

				notifyNewLevelEnter(AppMarket.this, config);
			} else if (mItemList.get(position) instanceof MarketAppItem) {
				selectedBook = (MarketAppItem) mItemList.get(position);
				ListConfig config = new ListConfig(selectedBook.getActions(), bookClickListener, null, null);
				config.setTexts(getString(R.string.bookoperateview), getString(R.string.bookoperateview) + ", 该界面列出对书籍的所有操作，选中并点击，进行相应的操作。");

				notifyNewLevelEnter(AppMarket.this, config);
			}
		}
	};

	/**
	 * Rows on this level are the music action labels, so every row is a TextListItem and its code
	 * picks the action on selectedMusic.
	 */
	AdapterView.OnItemClickListener musicClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (MarketUtils.isFetching(downloadHelper))
				return;
			switch (((TextListItem) mItemList.get(position)).code) {
			case R.string.download: {
				DownloadInfo task = selectedMusic.getDownloadTask();
				// Any existing download task for this track is removed before a new one is queued,
				// so repeating a download starts over instead of adding a duplicate.
				if (task != null) {
					appProvider.removeDownloads(new long[] { task.getId() });
				}
				String name = selectedMusic.getName();
				// Music downloads pass 2 to enqueueDownloadByIds; books pass 3.
				MarketUtils.enqueueDownloadByIds(AppMarket.this, appProvider,
						name, 2, selectedMusic.getId());
			}
				break;
			case R.string.audition:
				// Only starts the fetch and stores it; onResult(String, int) plays the returned
				// path when callbackType is 4.
				downloadHelper = MarketUtils.fetchAuditionPath(
						AppMarket.this, selectedMusic.getId());
				break;
			case R.string.open: {
				MarketUtils.openMusicFile(AppMarket.this, selectedMusic.getLocalFile());
			}
				break;
			case R.string.downloaddetail:
				MarketUtils.openDownloadManager(AppMarket.this);// 跳转到下载管理界面
				break;
			case R.string.detailview:
				Intent intent = new Intent(
						AppMarket.this, ContentDetailView.class);
				intent.putExtra("ContentDetail",
				selectedMusic.toString());
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Same pattern as musicClickListener for books, without the audition action and without the
	 * fetch guard.
	 */
	AdapterView.OnItemClickListener bookClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (((TextListItem) mItemList.get(position)).code) {
			case R.string.download: {
				DownloadInfo task = selectedBook.getDownloadInfo();
				if (task != null) {
					appProvider.removeDownloads(new long[] { task.getId() });
				}
				String name = selectedBook.getName();
				MarketUtils.enqueueDownloadByIds(AppMarket.this, appProvider,
						name, 3, selectedBook.getId());
			}
				break;
			case R.string.open: {
				MarketUtils.openBookFile(AppMarket.this, selectedBook.getFile());
			}
				break;
			case R.string.downloaddetail:
				MarketUtils.openDownloadManager(AppMarket.this);// 跳转到下载管理界面
				break;
			case R.string.detailview:
				Intent intent = new Intent(
						AppMarket.this, ContentDetailView.class);
				intent.putExtra("ContentDetail",
				selectedBook.toString());
				startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Callback for MarketRequestTask: result 5 opens the latest-version text in
	 * SearchResultActivity, 0 to 3 count as loaded, -2 speaks a busy message and anything else a
	 * failure message.
	 */
	@Override
	public final void onResult(int categoryId, int result) {
		if(result==5){
			SearchResultActivity.start(this, MarketRequestTask.latestVersionText, true);
		}
		else if (result >= 0 && result <= 3) {
			SpeakManager.getInstance().queueSpeak(getString(R.string.loading_success));
			// A top level holding only one text row is the placeholder from itemLoader, so a
			// finished load rebuilds that level in place instead of opening a new one.
			if (mCurrentLevel == 1 && mItemList.size() == 1 && mItemList.get(0) instanceof TextListItem) {
				itemLoader.doSomethingWithItemList();
				mListAdapter.notifyDataSetChanged();
			} else if (result == 1 && categoryId == 2) {
				// A finished load of category 2 returns here to show the history of the app that
				// was selected; onResult is reached this way from the loadList(2) in
				// showHistoryVersions.
				showHistoryVersions(selectedApp.getPackageName());
			} else {
				// Any other finished load opens a new level, which itemLoader fills from the
				// response now on top of the stack.
				ListConfig config = new ListConfig(null, mainClickListener, itemLoader, itemLoader);
				config.setTexts(currentCategory + getString(R.string.view), currentCategory + getString(R.string.view) + ", 该界面列出分类中包含的内容，选中并点击，操作里面的内容。");
				
				notifyNewLevelEnter(AppMarket.this, config);
			}
		} else if (result == -2) {
			SpeakManager.getInstance().queueSpeak("系统忙,请稍后再试");
		} else {
			SpeakManager.getInstance().queueSpeak("加载失败,请稍后再试");
		}
	}

	/**
	 * Lists the cached versions of the given package, newest first
	 */
	@Override
	public final void showHistoryVersions(String packageName) {
		// Works only from the cached category 2 JSON. If no version matches, historyVersions has
		// already spoken a notice and no level opens; if the cache is missing or unparseable,
		// category 2 is loaded online and onResult calls back here.
		String cachedJson = MarketUtils.getCachedCategoryJson(2);
		if (cachedJson != null) {
			try {
				final List<ApkItem> versions = historyVersions(this, cachedJson, packageName);
				if (versions.isEmpty()) {
					return;
				}
				// Pushed so that the back press that leaves this level has a response to pop,
				// keeping the stack in step with the levels.
				MarketRequestTask.push(new JSONObject(cachedJson));
				AdapterView.OnItemClickListener versionClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						ApkItem item = (ApkItem) mItemList.get(position);
						enterLevel(new ApkOperateList(AppMarket.this, AppMarket.this, appProvider,
								item, true));
					}
				};
				// The loader refills from the captured list instead of reparsing, so returning to
				// this level shows the same versions.
				ItemListAction versionLoader = new ItemListAction() {
					@Override
					public final void doSomethingWithItemList() {
						mItemList.clear();
						mItemList.addAll(versions);
					}
				};
				ListConfig config = new ListConfig(null, versionClickListener, versionLoader, versionLoader);
				config.setTexts("历史版本列表界面", "历史版本列表界面");
				notifyNewLevelEnter(this, config);
				return;
			} catch (JSONException e) {
			}
		}
		loadList(2);
	}

	/**
	 * The versions of the package in the cached history category, newest first; none found is spoken
	 */
	static List<ApkItem> historyVersions(Context context, String cachedJson, String packageName) throws JSONException {
		// An unparseable cachedJson throws JSONException to the caller, but a failure while
		// reading entries is swallowed and keeps the versions found so far.
		JSONObject http = new JSONObject(cachedJson);
		final List<ApkItem> versions = new ArrayList<ApkItem>();
		try {
			JSONArray content = http.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject jsonObj = (JSONObject) content.get(i);
				ApkItem item = new ApkItem(jsonObj, context);
				if (item.getPackageName().equals(packageName)) {
					versions.add(item);
				}
			}
		} catch (Exception e) {
		}
		if (versions.isEmpty()) {
			SpeakManager.getInstance().queueSpeak("没有找到任何历史版本");
		}
		Collections.sort(versions, new Comparator<ApkItem>() {
			public int compare(ApkItem first, ApkItem second) {
				// Sorts by version code, newest first: codes 5, 12 and 8 come out as 12, 8, 5.
				return second.getVersionCode() - first.getVersionCode();
			}
		});
		return versions;
	}

	/**
	 * Only callbackType 4 is handled; it plays result as an online stream under the selected
	 * track's name.
	 */
	@Override
	public final void onResult(String result, int callbackType) {
		if (callbackType == 4) {
			MarketUtils.playOnlineMusic(AppMarket.this,
					selectedMusic.getName(), result);
		}
	}
	
    /**
     * Runs once the privacy clause has been accepted. Without a network or a SIM card it shows and
     * speaks a message and closes the activity before anything is registered.
     */
    final void setupMarket() {
        if (!AppUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "无法连接网络，请打开网络连接后再试！", Toast.LENGTH_LONG).show();
            SpeakManager.getInstance();
			SpeakManager.speakNowToEnd(this, "无法连接网络，请打开网络连接后再试！");
			
            this.finish();
		} else if (!AppUtil.hasSimCard(this)) {
			Toast.makeText(this, "您的手机中没有数据卡或者数据卡损坏, 请检查您的数据卡后再试！",
					Toast.LENGTH_LONG).show();
			SpeakManager.getInstance();
			SpeakManager.speakNowToEnd(this,
					"您的手机中没有数据卡或者数据卡损坏, 请检查您的数据卡后再试！");
			this.finish();
		} else {
			// The provider must exist before the batch list, the download reload and the
			// receivers, which all use it.
			appProvider = new com.elvator.providers.AppProvider(getContentResolver(), getPackageName());
			batchUpgradeList = new ApkSelectList(this, appProvider);
			MarketUtils.reloadDownloadTasks(appProvider,this);
			// The response stack is reset before the first level is entered, because itemLoader
			// reads its top to choose between the live and the cached data.
			MarketRequestTask.reset();
			ListConfig config = new ListConfig(null, mainClickListener, itemLoader, itemLoader);
			config.setTexts(getString(R.string.mainview), getString(R.string.mainview) + ", 该界面列出示例商店上的主要分类，选中并点击，进入该分类。");
			notifyNewLevelEnter(AppMarket.this, config);
			MarketUtils.refreshInstalledPackages(this);
			MarketUtils.checkDmOption(this);
			IntentFilter pkgFilter = new IntentFilter();
			pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			pkgFilter.addDataScheme("package");
			registerReceiver(packageReceiver, pkgFilter);// 注册安装删除程序广播
			IntentFilter dlFilter = new IntentFilter();
			dlFilter.addAction("com.elvator.action.DOWNLOAD_COMPLETE");
			registerReceiver(downloadReceiver, dlFilter);// 注册下载完成广播
			upgradeChecker = new UpgradeChecker(getString(R.string.app_name),
					AppMarket.this);

			upgradeChecker.startUpdateCheck();
			// The observer is also registered in onResume, and observerRegistered lets that happen
			// only after this point.
			getContentResolver().registerContentObserver(
					Downloads.CONTENT_URI, true, downloadObserver);
			observerRegistered = true;
		}
    }
    
    /**
     * Sets up speech, binds the speech service of a companion package if both packages are
     * installed, and gates the whole market on privacy consent stored in preferences.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Stores the version code in the static appVersionCode; if the package lookup fails it
			// stays 0.
			appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Speech setup, including the config file path, is done only when the speech helper is not
		// yet ready, so a second launch reuses it.
		if (!SpeakServiceHelper.getInstance().isReady()) {
			AppUtil.init(this);
			Config.setConfigFilePath(getFilesDir().getAbsolutePath()+"/config.data");
			SpeakManager.getInstance().initAccessibility(this);
			SpeakServiceHelper.getInstance().init();
		}
		boolean phoneappExists = AppUtil.isPackageInstalled(this, getPackageName())
				&& AppUtil.isPackageInstalled(this, "com.elvator.phoneapp");
		if (phoneappExists) {
			bindService(new Intent("com.elvator.phoneapp.SpeakServiceForApp").setPackage("com.elvator.phoneapp"),
					SpeakServiceHelper.connection,
					Context.BIND_AUTO_CREATE);
		}
		
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Once privacy_clause_granted is true, later launches skip the dialog and set up at once.
        if (settings.getBoolean("privacy_clause_granted", false)) {
            setupMarket();
        } else {
        	mEnterString = "本隐私政策介绍本公司的隐私数据相关政策和惯例，这将涵盖我们如何收集、使用、处理、存储和/或披露那些通过本公司的移动App收集的关于您的个人信息。请你仔细阅读我们的隐私政策。\n" + 
					"一、本公司如何收集您的个人信息\n" + 
					"个人信息是可用于唯一地识别或联系某人的数据。\n" + 
					"当您使用本公司的移动App，注册用户过程中我们将会收集您的个人信息，如：电话号码。为了保护个人隐私，您不应提供除本公司特别要求之外的任何其它信息。\n" + 
					"\n\n"+
					"二、本公司如何使用您的个人信息\n" + 
					"1、通过您的个人信息，向您发送本公司移动App的服务信息。\n" + 
					"2、通过您的个人信息实现密码找回功能。\n" + 
					"3、除本公司发生重组、合并或出售，可将我们收集的一切个人信息转让给相关第三方外，本公司不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本公司单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些信息。\n" + 
					"\n\n"+
					"三、个人信息安全\n" + 
					"保证您的个人数据的安全对我们来说至关重要。当您在本公司的移动App中注册输入个人数据时，我们会利用安全套接字层技术 (SSL) 对这些信息进行加密。在数据传输和数据保管两个阶段里，我们会通过广为接受的行业标准（如防火墙、加密和数据隐私法律要求）来保护您向我们提交的信息。然而，没有任何一种互联网传输或电子存储方法是100%安全的。因此，尽管我们通过商业上可接受的方式来保护您的个人信息，但仍无法保证信息的绝对安全。\n" + 
					"\n\n"+
					"四、本公司会将个人信息保存多久\n" + 
					"一般来说，本公司仅保留您的个人信息至履行收集目的所需的期限，同时将遵守适用法律规定的数据保留期限。\n" + 
					"\n\n"+
					"五、法律免责声明\n" + 
					"在法律要求的情况下，以及本公司认为必须披露与您有关的信息来保护本公司的法定权益和/或遵守司法程序、法院指令或适用于本公司的移动App的法律程序时，我们有权透露您的个人信息。如果本公司确定为了执行本公司的条款和条件或保护我们的经营，披露是合理必须的，则我们可披露与您有关的信息。\n" + 
					"\n\n"+
					"六、本隐私政策的更改\n" + 
					"如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。本公司保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本公司会通过网站通知的形式告知。\n" + 
					"\n\n"+
					"七、隐私问题\n" + 
					"如果你对本公司的隐私政策或数据处理有任何问题或顾虑，请通过400-000-0000与本公司联系。";
			// The consent dialog replaces the standard layout handling so the cancel text goes on
			// the left button, which calls onSwipeBack, and the accept text goes on the right,
			// which calls onConfirm.
			ConfirmDialog confirm = new ConfirmDialog(AppMarket.this, mEnterString) {
				@Override
				public String getOkText() {
					return "已阅读并同意";
				}
				@Override
				public String getCancelText() {
					return "不同意并退出";
				}
				@Override
				protected void onCreate(Bundle bundle) {
					super.onCreate(bundle);
					setContentView(R.layout.dialog_confirm);
					textSize = 18;
					setupTitleSwitcher();
					bindHoverListener(R.id.RelativeLayout);
					TextView view = (TextView) findViewById(R.id.btn_left);
		            if (view != null) {
		                view.setText(getCancelText());
		                view.setOnClickListener(new View.OnClickListener() {
		                    public void onClick(View v) {
		                        onSwipeBack();
		                    }
		                });
		            }
		            view = (TextView) findViewById(R.id.btn_right);
		            if (view != null) {
		                view.setText(getOkText());
		                view.setOnClickListener(new View.OnClickListener() {
		                    public void onClick(View v) {
		                        onConfirm();
		                    }
		                });
		            }
				}
			};
            confirm.setResultListener(new ResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                    	// Consent is saved before setup, so a setup that closes the activity for
                    	// lack of network still keeps the consent.
                    	settings.edit().putBoolean("privacy_clause_granted", true).commit();
                    	setupMarket();
                    } else {
                        AppMarket.this.finish();
                    }
                }
            });
            confirm.show();
        }
	}

	/**
	 * The receivers are registered only in setupMarket and the service is bound only when the
	 * companion package exists, so both unregister steps are wrapped in try blocks for cases where
	 * they were never set up.
	 */
	@Override
	protected void onDestroy() {
		MarketUtils.cancelFetch(downloadHelper);
		try {
			unregisterReceiver(packageReceiver);
			unregisterReceiver(downloadReceiver);
		} catch (Exception ignore) {
		}
		try {
			unbindService(SpeakServiceHelper.connection);
		} catch (Exception ignore) {
		}
		super.onDestroy();
	}
	
	/**
	 * Used only as a one-second timer: its pending message is checked but never handled.
	 */
	private final Handler keyHandler = new Handler();
	
	/**
	 * On devices with number keys, releasing star and then delete within one second queues
	 * downloads for upgradable apps on the current list.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(AppUtil.hasNumberKeys()) {
			if (keyCode == KeyEvent.KEYCODE_STAR) {
				keyHandler.sendEmptyMessageDelayed(keyCode, 1000);
			} else if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (keyHandler.hasMessages(KeyEvent.KEYCODE_STAR)) {
					int count = 0;
					// Walks from the top and stops at the first row that is not an upgradable
					// ApkItem; rows that already have a task are skipped and not counted, so the
					// spoken count is only the newly queued ones.
					for(int i=0;i<mItemList.size();i++) {
						BaseListItem item = mItemList.get(i);
						if(item instanceof ApkItem) {
							ApkItem appItem = (ApkItem)item;
							if(appItem.isUpgradable()) {
								if(appItem.getTask() != null) {
									continue;
								} else {
									MarketUtils.downloadOrOpenItem( AppMarket.this, appProvider, appItem, 3);
									count++;
								}
							} else {
								break;
							}
						} else {
							break;
						}
					}
					SpeakManager.getInstance().speak(count + "个应用已加入下载列表,下载完成后将自动安装！");
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.b.a(this);
		// The observer is dropped while paused and added back in onResume.
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	/**
	 * Load progress, and keep refreshing during download
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.b.b(this);
		if (observerRegistered) {
			// Tasks are reloaded on resume so progress that changed while the observer was off is
			// shown.
			MarketUtils.reloadDownloadTasks(appProvider,this);
			getContentResolver().registerContentObserver(
					Downloads.CONTENT_URI, true, downloadObserver);
			mListAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 with RESULT_OK lets the upgrade checker start its download.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			upgradeChecker.startDownload();
		}
	}
	
	/**
	 * Cancels any running load or audition fetch first, so a late result cannot open a level after
	 * the user has left.
	 */
	@Override
	public void onBackPressed() {
		// Cancel load task
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		
		// Cancel fetch task
		MarketUtils.cancelFetch(downloadHelper);

		if (mCurrentLevel > 1) {
			// Levels whose first row is a TextListItem are treated as not having pushed a
			// response, so only levels built from ApkItem, CategoryItem or similar rows pop the
			// MarketRequestTask stack.
			if (mItemList.size() > 0
					&& !(mItemList.get(0) instanceof TextListItem)) {
				MarketRequestTask.pop();
			}
			notifyBackToPreviousLevel(AppMarket.this);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Set from the package info in onCreate and left at 0 if the lookup fails.
	 */
	public static int appVersionCode=0;
	
}
