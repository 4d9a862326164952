package com.elvator.providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void scratch() throws Exception {
		com.elvator.stub.Phone.install();
		com.elvator.stub.Phone phone = new com.elvator.stub.Phone();
		android.app.Application app = RuntimeEnvironment.getApplication();
		java.util.List<android.util.Pair<String, String>> p = new java.util.ArrayList<>();
		p.add(new android.util.Pair<>("tid", "1"));
		p.add(new android.util.Pair<>("id", "101"));
		p.add(new android.util.Pair<>("size", "566"));
		p.add(new android.util.Pair<>("package_name", "com.elvator.reader"));
		DownloadRequest r = new DownloadRequest(android.net.Uri.parse("http://market.example/market/getpathbyids.do&tid=1&id=101"), p);
		r.setTitle("读屏").setDestination(app, "reader.apk", "x");
		long id = com.elvator.market.MarketUtils.insertDownloadTask(new DownloadManager(app.getContentResolver(), app.getPackageName()), r, 4);
		System.out.println("XX id=" + id);
		phone.waitFor(() -> false, 15000);
		android.database.Cursor cu = app.getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, null);
		while (cu.moveToNext()) System.out.println("XX row=" + android.database.DatabaseUtils.dumpCurrentRowToString(cu));
		Class<?> c = Class.forName("com.elvator.stub.MarketEndpoints");
		java.lang.reflect.Field f = c.getDeclaredField("STATS");
		f.setAccessible(true);
		System.out.println("XX stats=" + f.get(null));
	}
}
