package com.elvator.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.common.AppUtil;
import com.elvator.common.BaseListItem;
import com.elvator.common.ContentDetailView;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面：列出搜索返回的应用(apkfiles)、书籍(textfiles)和音乐(musicfiles)，操作与分类列表相同
 */
public class SearchResultActivity extends CommonListActivity implements ActionHandler, MarketCallback, ResultCallback {
	com.elvator.providers.AppProvider appProvider;
	PathFetchTask downloadHelper;
	DownloadItem selectedMusic;
	String historyPackage;

	/**
	 * With no key the list title has no search prefix.
	 */
	public static void start(Context context, String json) {
		start(context, json, null);
	}

	public static void start(Context context, String json, boolean fromList) {
		start(context, json, null);
	}

	/**
	 * The JSON is parsed in onCreate; key, when given, is put before the list title.
	 */
	public static void start(Context context, String json, String key) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("json", json);
		intent.putExtra("key", key);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appProvider = new com.elvator.providers.AppProvider(getContentResolver(), getPackageName());
		String key = getIntent().getStringExtra("key");
		List<BaseListItem> results = new ArrayList<BaseListItem>();
		try {
			// A parse error or a bad entry stops the filling, but entries read before it stay and
			// the list still opens.
			JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
			// Results are listed apps first, then books, then music; a missing array adds nothing.
			JSONArray list = json.optJSONArray("apkfiles");
			for (int i = 0; list != null && i < list.length(); i++) {
				results.add(new ApkItem(list.getJSONObject(i), this));
			}
			list = json.optJSONArray("textfiles");
			for (int i = 0; list != null && i < list.length(); i++) {
				results.add(new MarketAppItem(list.getJSONObject(i), this));
			}
			list = json.optJSONArray("musicfiles");
			for (int i = 0; list != null && i < list.length(); i++) {
				results.add(new DownloadItem(list.getJSONObject(i), this));
			}
		} catch (Exception e) {
			AppUtil.log("Util_", "------search result-----" + e.getMessage());
		}
		enterLevel(new ResultList((key == null ? "" : key) + "搜索结果界面", results));
	}

	@Override
	protected void onDestroy() {
		// Cancels an audition path fetch that is still pending when the screen goes away.
		MarketUtils.cancelFetch(downloadHelper);
		super.onDestroy();
	}

	/**
	 * 列出缓存中该应用的历史版本，新版本在前；没有缓存时先加载历史版本分类
	 */
	@Override
	public void showHistoryVersions(String packageName) {
		// Category 2 is the history versions category; the reload below and onResult use the same
		// id.
		String cachedJson = MarketUtils.getCachedCategoryJson(2);
		List<ApkItem> versions = null;
		try {
			// A parse error leaves versions null, so it is handled like a missing cache and
			// triggers a reload.
			versions = cachedJson == null ? null : AppMarket.historyVersions(this, cachedJson, packageName);
		} catch (JSONException e) {
		}
		// The package is kept so onResult can reopen this list once the load succeeds; an empty
		// version list opens nothing.
		if (versions == null) {
			historyPackage = packageName;
			MarketRequestTask.start(this, this, 2);
		} else if (!versions.isEmpty()) {
			enterLevel(new ResultList("历史版本列表界面", new ArrayList<BaseListItem>(versions)));
		}
	}

	@Override
	public void onResult(int categoryId, int result) {
		// Any other category or a failed result is reported by speech only.
		if (result == 1 && categoryId == 2) {
			showHistoryVersions(historyPackage);
		} else {
			SpeakManager.getInstance().queueSpeak("加载失败,请稍后再试");
		}
	}

	@Override
	public void onResult(String result, int callbackType) {
		// Type 4 answers the audition path request; the result is passed on as the address to
		// play.
		if (callbackType == 4) {
			// selectedMusic was set just before the fetch started.
			MarketUtils.playOnlineMusic(this, selectedMusic.getName(), result);
		}
	}

	/** 结果列表：应用进入应用操作界面，音乐和书籍进入各自的操作界面 */
	final class ResultList extends ListLevel {
		final String title;
		final List<BaseListItem> items;

		ResultList(String title, List<BaseListItem> items) {
			super(SearchResultActivity.this);
			this.title = title;
			this.items = items;
		}

		@Override
		public String getName() {
			return title;
		}

		@Override
		public void fillItems(List<BaseListItem> list) {
			list.addAll(items);
		}

		@Override
		public void onGenericItemClick(BaseListItem item) {
			// Apps get the full app operation screen, while music and books share ItemActionList.
			if (item instanceof ApkItem) {
				enterLevel(new ApkOperateList(SearchResultActivity.this, SearchResultActivity.this, appProvider,
						(ApkItem) item, false));
			} else {
				enterLevel(new ItemActionList(item));
			}
		}
	}

	/** 音乐(DownloadItem)或书籍(MarketAppItem)的操作界面 */
	final class ItemActionList extends ListLevel {
		/**
		 * music is set for a DownloadItem and book for a MarketAppItem; every method here relies
		 * on one of them being set.
		 */
		final DownloadItem music;
		final MarketAppItem book;

		ItemActionList(BaseListItem item) {
			super(SearchResultActivity.this);
			music = item instanceof DownloadItem ? (DownloadItem) item : null;
			book = item instanceof MarketAppItem ? (MarketAppItem) item : null;
		}

		@Override
		public String getName() {
			return getString(music != null ? R.string.musicoperateview : R.string.bookoperateview);
		}

		@Override
		public void fillItems(List<BaseListItem> list) {
			// Each action's string resource id is also its code in onCommonItemClick.
			for (int action : music != null ? music.getActionLabels() : book.getActions()) {
				list.add(new TextListItem(action, getString(action)));
			}
		}

		@Override
		public void onCommonItemClick(TextListItem action) {
			switch (action.code) {
			case R.string.download: {
				// An earlier task for the same item is removed first, so the new download replaces
				// it instead of running beside it.
				DownloadInfo task = music != null ? music.getDownloadTask() : book.getDownloadInfo();
				if (task != null) {
					appProvider.removeDownloads(new long[] { task.getId() });
				}
				MarketUtils.enqueueDownloadByIds(SearchResultActivity.this, appProvider,
						music != null ? music.getName() : book.getName(), music != null ? 2 : 3,
						music != null ? music.getId() : book.getId());
			}
				break;
			case R.string.audition:
				// A second tap is ignored while a fetch is running; selectedMusic is set before
				// the fetch so onResult names the right track.
				if (!MarketUtils.isFetching(downloadHelper)) {
					selectedMusic = music;
					downloadHelper = MarketUtils.fetchAuditionPath(SearchResultActivity.this, music.getId());
				}
				break;
			case R.string.open:
				if (music != null) {
					MarketUtils.openMusicFile(SearchResultActivity.this, music.getLocalFile());
				} else {
					MarketUtils.openBookFile(SearchResultActivity.this, book.getFile());
				}
				break;
			case R.string.downloaddetail:
				MarketUtils.openDownloadManager(SearchResultActivity.this);
				break;
			case R.string.detailview: {
				Intent intent = new Intent(SearchResultActivity.this, ContentDetailView.class);
				intent.putExtra("ContentDetail", music != null ? music.toString() : book.toString());
				startActivity(intent);
			}
				break;
			}
		}
	}
}
