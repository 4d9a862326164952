package com.elvator.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.elvator.PhoneTest;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.stub.StubServer;
import com.sun.net.httpserver.HttpHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The market as a user meets it: AppMarket launched, keys pressed, speech and started screens read back. */
public class AppMarketTest extends PhoneTest {
	/**
	 * Holds the first handler found for each path, to be put back after the test.
	 */
	private final Map<String, HttpHandler> replaced = new HashMap<>();

	@After
	public void restoreRoutes() throws Exception {
		// The route table is static and shared, so the replaced routes must not outlive this test.
		routes().putAll(replaced);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, HttpHandler> routes() throws Exception {
		// The field is static, so it is read with a null instance.
		Field f = StubServer.class.getDeclaredField("ROUTES");
		f.setAccessible(true);
		return (Map<String, HttpHandler>) f.get(null);
	}

	/** Answers path with handler instead of the stand-in until the test ends. */
	private void replace(String path, HttpHandler handler) throws Exception {
		// putIfAbsent keeps the first handler found; a second replace of the same path would
		// otherwise save this test's own handler.
		replaced.putIfAbsent(path, routes().put(path, handler));
	}

	@Test
	public void firstRunAsksConsentThenPrivacyTextOpensInReader() {
		marketPrefs(false, true);
		phone.launch(new Intent(app(), AppMarket.class));
		Dialog consent = ShadowDialog.getLatestDialog();
		assertTrue(consent.isShowing() && spoke("请你仔细阅读我们的隐私政策"));
		// The right button accepts, and the grant is stored in prefs.
		consent.findViewById(R.id.btn_right).performClick();
		waitSpoken("加载成功");
		assertTrue(prefs().getBoolean("privacy_clause_granted", false));
		open("隐私政策");
		assertTrue(printed().contains("START: com.elvator.common.ContentDetailView {TextSize=20, ContentDetail=本隐私政策"));
	}

	@Test
	public void mainListSpeaksCategoriesAndCategoriesListAppsMusicAndBooks() {
		market(true);
		open("读屏工具");
		assertTrue(spoke("读屏工具,共2项"));
		waitSpoken("读屏工具界面");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("星光读屏助手[未安装],566 B,版本:三点二"));
		phone.key("BACK");
		open("有声音乐");
		waitSpoken("有声音乐界面");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("月光曲[未下载],98.30 kB"));
		phone.key("BACK");
		open("有声读物");
		waitSpoken("有声读物界面");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("西游记[未下载]"));
		phone.key("BACK");
		open("休闲游戏");
		assertTrue(spoke("本类别中没有内容"));
	}

	@Test
	public void refusedLoadIsSpokenOnceInsteadOfRetriedForever() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// The request count shows a refused answer is not fetched again.
		replace("/market/category.do", ex -> {
			requests.incrementAndGet();
			StubServer.json(ex, "{\"valid\":0,\"content\":\"服务器维护中\"}");
		});
		marketPrefs(true, true);
		phone.launch(new Intent(app(), AppMarket.class));
		waitSpoken("加载失败");
		// The extra second gives any retry time to reach the server.
		phone.waitFor(() -> false, 1000);
		assertTrue(spoke("服务器维护中"));
		assertEquals(1, requests.get());
	}

	@Test
	public void unreadableUpgradeListSaysNothingToUpgrade() throws Exception {
		market(true);
		// This answer has no valid field.
		replace("/market/category.do", ex -> StubServer.json(ex, "{\"content\":\"暂无数据\"}"));
		open("批量升级");
		waitSpoken("没有需要升级的应用");
		assertFalse(phone.top().isFinishing());
	}

	@Test
	public void appMenuOffersTheActionsItsStateAllows() {
		// Installed at 30, below the server's version, so the row reads 可升级 and the menu offers
		// 升级.
		install("com.elvator.reader", 30);
		market(true);
		openIn("读屏工具", "星光读屏助手[可升级]");
		String menu = menu();
		assertTrue(menu, menu.contains("升级") && menu.contains("卸载") && menu.contains("历史版本") && !menu.contains("安装"));
		phone.key("BACK");
		open("星光计算器[未安装]");
		menu = menu();
		assertTrue(menu, menu.contains("安装") && menu.contains("更新记录") && !menu.contains("卸载") && !menu.contains("升级"));
	}

	/** Everything spoken while moving once through a menu. */
	private String menu() {
		SpeakServiceStandIn.SPOKEN.clear();
		// Nine presses are taken to reach every entry of these menus.
		for (int i = 0; i < 9; i++) {
			phone.key("DPAD_DOWN");
		}
		return String.join("|", SpeakServiceStandIn.SPOKEN);
	}

	@Test
	public void uninstallSendsAndroidsUninstallIntent() {
		install("com.elvator.reader", 32);
		market(true);
		openIn("读屏工具", "星光读屏助手[已安装]");
		open("卸载");
		assertTrue(printed().contains("START (other app): android.intent.action.UNINSTALL_PACKAGE package:com.elvator.reader"));
	}

	@Test
	public void appMenuOpensDetailsHistoryVersionsQaAndContributors() {
		market(true);
		openIn("读屏工具", "星光读屏助手");
		open("详细信息");
		assertTrue(printed().contains("START: com.elvator.common.ContentDetailView {ContentDetail=名称：星光读屏助手"));
		phone.key("BACK");
		open("更新记录");
		// ",+" allows one or more commas between the fields.
		assertTrue(item(1).matches(".*3.2,+新增一键升级.*"));
		phone.key("BACK");
		open("常见问题");
		assertTrue(item(1).matches(".*如何暂停朗读,+双指轻点.*"));
		phone.key("BACK");
		open("贡献者名单");
		assertTrue(item(2).matches(".*张三,+建议增加一键升级功能.*"));
		phone.key("BACK");
		open("历史版本");
		waitSpoken("历史版本列表界面");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("版本:三点一"));
	}

	/** Waits until the top screen lists at least n items, then moves to the n-th and returns what it spoke. */
	private String item(int n) {
		ListTouchFormActivity a = (ListTouchFormActivity) phone.top();
		// The list fills from the server, so the wait allows up to 20 s.
		phone.waitFor(() -> a.mItemList.size() >= n, 20000);
		for (int i = 0; i < n; i++) {
			phone.key("DPAD_DOWN");
		}
		return last();
	}

	@Test
	public void searchFromTextInputShowsResultsAndRefusesEmptyKey() {
		market(true);
		open("搜索");
		// An empty key leaves the input dialog showing.
		assertTrue(type("").isShowing());
		assertTrue(last(), last().endsWith("]输入内容不能为空"));
		type("星光");
		waitSpoken("搜索成功");
		assertTrue(phone.top() instanceof SearchResultActivity);
		String found = menu();
		assertTrue(found, found.contains("星光读屏助手[未安装]") && found.contains("星光计算器[未安装]"));
		assertFalse(found, found.contains("天气通"));
		open("星光计算器");
		waitSpoken("应用操作界面");
	}

	@Test
	public void searchWithoutMatchOffersTheOtherMarketOnEnter() {
		market(true);
		open("搜索");
		type("没有的东西");
		waitSpoken("现在跳转到第三方应用市场搜索吗?");
		// Matching "正在正在" would mean the prefix was spoken twice.
		assertTrue(spoke("正在搜索") && !spoke("正在正在"));
		// Out of touch mode, as after the keys a user pressed, focus goes to the first focusable view.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().requestFocusFromTouch();
		phone.key("ENTER");
		// Non-ASCII keys are percent-encoded in the market URI.
		assertTrue(printed(), printed().contains("START (other app): android.intent.action.VIEW market://search?q=" + Uri.encode("没有的东西")));
	}

	private Activity voiceSearch(String key) {
		// setPackage makes the intent resolve only within this app.
		return phone.launch(new Intent("com.elvator.dmvoice.marketsearch").setPackage(app().getPackageName()).putExtra("searchKey", key));
	}

	@Test
	public void searchActivitySearchesTheKeyItIsGivenOrSaysNothingMatches() {
		Activity search = voiceSearch("没有的东西");
		waitSpoken("搜索不到相关内容");
		assertTrue(printed().contains("BROADCAST: com.elvator.dmvoice.searchapp {success=false}"));
		assertFalse(search.isFinishing());
		voiceSearch("月光");
		waitSpoken("搜索成功");
		assertTrue(printed().contains("BROADCAST: com.elvator.dmvoice.searchapp {success=true}"));
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("月光曲"));
	}

	@Test
	public void batchUpgradeListsInstalledAppsWithNewerVersions() {
		// The reader at 30 is below the server's version; the calculator at 15 is not, so it stays
		// off the list.
		install("com.elvator.reader", 30);
		install("com.elvator.calculator", 15);
		market(true);
		open("批量升级");
		waitSpoken("星光应用选择界面");
		String list = menu();
		assertTrue(list, list.contains("开始升级") && list.contains("星光读屏助手 [已选中]"));
		assertFalse(list, list.contains("星光计算器") || list.contains("天气通"));
		String none = app().getString(R.string.unselect_all);
		open(none);
		assertTrue(spoke("已" + none));
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("星光读屏助手 [未选中]"));
		phone.key("DPAD_UP");
		// ENTER on the same entry now toggles it back to select all.
		phone.key("ENTER");
		assertTrue(spoke("已" + app().getString(R.string.select_all)));
	}

	@Test
	public void musicAuditionStartsThePlayerWithTheServerPath() {
		market(true);
		openIn("有声音乐", "月光曲");
		open("试听");
		phone.waitFor(() -> printed().contains("MusicPathName"), 20000);
		// (?s) lets .* run across the newlines in the printed log.
		assertTrue(printed(), printed().matches("(?s).*cmp=com.elvator.music/.MusicPlayUI \\{[^}]*MusicPathName=http://files.example/music/moonlight.mp3.*"));
	}
}
