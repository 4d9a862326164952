package com.elvator.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.elvator.PhoneTest;
import com.elvator.providers.downloads.Helpers;

import java.io.File;

import org.junit.Test;

/** The download manager as opened from the market: task status and percent, pause, resume, delete, folder. */
public class DownloadMainActivityTest extends PhoneTest {

	@Test
	public void taskListShowsStatusAndPercentPausesResumesAndDeletes() {
		market(true);
		openIn("有声音乐", "月光曲");
		open("下载");
		waitSpoken("已加入下载任务列表");
		phone.key("DPAD_DOWN");
		// Moving down and up again makes the list speak the current item afresh.
		phone.key("DPAD_UP");
		open("月光曲[");
		open("下载详情");
		waitPrinted("START: com.elvator.downloadmanager.DownloadMainActivity {PackageName=com.elvator.market}");
		open("下载任务");
		// The size shows once the server's first answer has come.
		phone.waitFor(() -> { phone.key("DPAD_UP"); phone.key("DPAD_DOWN"); return last().contains("98.30 kB"); }, 5000);
		// 98304 bytes / 1000 = 98.304, which is spoken as 98.30 kB.
		assertTrue(last(), last().matches(".*月光曲,\\[n2\\]文件大小:98.30 kB,正在下载,已下载\\d+%,下载时间:.*"));
		open("月光曲");
		open("暂停下载");
		phone.waitFor(() -> { phone.key("DPAD_UP"); phone.key("DPAD_DOWN"); return last().contains("已暂停"); }, 5000);
		assertTrue(last(), last().contains("月光曲,[n2]文件大小:98.30 kB,已暂停,已下载"));
		File file = downloaded("moonlight.mp3");
		// The size must be strictly between 0 and the full 98304 bytes, so the pause stopped the
		// download midway.
		assertTrue(file.length() > 0 && file.length() < 98304);
		open("月光曲");
		open("继续下载");
		waitSpoken("月光曲下载完成");
		assertEquals(98304, file.length());
		phone.key("DPAD_UP");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("下载完成"));
		open("月光曲");
		open("删除任务");
		waitSpoken("已删除月光曲");
		phone.waitFor(() -> !file.exists(), 5000);
		assertFalse(file.exists());
		// Once the only task is deleted, the last thing spoken holds the screen name.
		assertTrue(last(), last().contains("下载管理"));
	}

	@Test
	public void downloadFolderIsChangedWithFileExplorer() {
		File card = Environment.getExternalStorageDirectory();
		File classical = new File(card, "音乐/古典");
		// The folder is made so it can be opened and then removed while it is open.
		classical.mkdirs();
		market(true);
		open("下载管理");
		waitPrinted("START: com.elvator.downloadmanager.DownloadMainActivity");
		open("下载目录");
		waitPrinted("START: com.elvator.downloadmanager.FileExplorer");
		open("存储卡1");
		open("打开");
		open("音乐");
		open("打开");
		open("古典");
		// Back to a folder list whose only subfolder went away meanwhile: it lists nothing, and back again offers the folder itself.
		classical.delete();
		phone.key("BACK");
		phone.key("BACK");
		open("设为默认下载目录");
		// The parent folder is the one set, since only it is left to offer.
		String chosen = new File(card, "音乐").getPath();
		waitSpoken("下载目录已设为" + chosen);
		assertEquals(chosen, Helpers.getDownloadDir(app()).getPath());
		phone.key("DPAD_UP");
		phone.key("DPAD_DOWN");
		assertTrue(last(), last().contains("下载目录,[n2]" + chosen));
		// A later download lands in the chosen folder.
		phone.key("BACK");
		openIn("有声音乐", "月光曲");
		open("下载");
		waitSpoken("月光曲下载完成");
		assertEquals(98304, new File(chosen, "moonlight.mp3").length());
	}
}
