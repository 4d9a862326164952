package com.elvator.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.PhoneTest;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.TextInputDialog;
import com.elvator.support.file.FileSelector;
import com.elvator.support.tts.VoiceTags;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The support screens as other apps start them: file and directory pickers, voice settings, dialogs. */
public class SupportScreensTest extends PhoneTest {
	private File root;

	@Before
	public void setUp() throws Exception {
		// A fresh folder per test, so files made by one test never show in another's listing.
		root = Files.createTempDirectory("support").toFile();
	}

	private static Intent screen(String cls, Object... extras) {
		return intent("com.elvator.support." + cls, extras);
	}

	private Activity start(String cls, Object... extras) {
		return phone.launch(screen(cls, extras));
	}

	private void keys(int down, String... names) {
		for (int i = 0; i < down; i++) {
			phone.key("DPAD_DOWN");
		}
		for (String k : names) {
			phone.key(k);
		}
	}

	/**
	 * Shorthand for one string extra of the activity's result.
	 */
	private static String result(Activity a, String key) {
		return result(a).getStringExtra(key);
	}

	private static File mk(File parent, String name, boolean dir) throws Exception {
		File f = new File(parent, name);
		// A name that already exists fails here, because mkdir and createNewFile then return
		// false.
		assertTrue(dir ? f.mkdir() : f.createNewFile());
		return f;
	}

	/** A key on the dialog's window; BACK reaches it as Android 13+ delivers it, through onBackPressed. */
	private static void press(Dialog d, int code) {
		if (code == KeyEvent.KEYCODE_BACK) {
			d.onBackPressed();
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same times, as one short press.
		d.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		d.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
	}

	@Test
	public void fileSelectorListsMatchingFilesAndReturnsTheChosenOne() throws Exception {
		// sub holds a .txt, b.txt matches, a.mp3 has another suffix, and .h.txt is hidden.
		mk(mk(root, "sub", true), "c.txt", false);
		File b = mk(root, "b.txt", false);
		mk(root, "a.mp3", false);
		mk(root, ".h.txt", false);
		Activity a = start("file.FileSelector", "dir", root.getPath(), "suffix", ".txt");
		keys(2);
		assertTrue(spoke("sub") && spoke("b.txt"));
		// With the suffix .txt, folders are listed while hidden files and other suffixes are not;
		// sub comes first and b.txt second.
		assertFalse(spoke("a.mp3") || spoke(".h.txt"));
		// Focus is on b.txt after two moves.
		phone.key("ENTER");
		assertEquals(b.getAbsolutePath(), result(a, "file"));
	}

	@Test
	public void fileSelectorReturnsMessageForMissingOrEmptyFolder() throws Exception {
		String missing = new File(root, "none").getPath();
		// A missing folder ends the screen at once with a message naming the path.
		assertEquals("无法访问" + missing + "没有那个目录, 或者无法读取目录",
				result(Robolectric.buildActivity(FileSelector.class, screen("file.FileSelector", "dir", missing)).setup().get(), "result"));
		mk(root, "a.mp3", false);
		Activity a = Robolectric.buildActivity(FileSelector.class,
				screen("file.FileSelector", "dir", root.getPath(), "suffix", ".txt")).setup().get();
		// A folder with no matching file ends it with a message and no file extra.
		assertEquals("目录下没有符合要求的文件", result(a, "result"));
		assertNull(result(a, "file"));
	}

	@Test
	public void directorySelectorListsVolumesAndWritableFoldersAndReturnsChoice() throws Exception {
		File music = mk(root, "music", true);
		mk(root, ".hidden", true);
		mk(root, "x.txt", false);
		StorageManager sm = app().getSystemService(StorageManager.class);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("gone", new File(root, "gone"), "SD",
				UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", root, "SD",
				UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
		Activity a = start("file.DirectorySelector");
		// The phone's primary storage, then the sd card: the missing volume takes no number.
		keys(2, "ENTER");
		assertTrue(spoke("存储卡2"));
		assertFalse(spoke("存储卡3"));
		keys(3);
		assertTrue(spoke("选择此目录") && spoke("music"));
		// Hidden folders and plain files are not listed.
		assertFalse(spoke("hidden") || spoke("x.txt"));
		phone.key("DPAD_UP");
		phone.key("ENTER");
		keys(1, "ENTER");
		// The result is the chosen folder's absolute path.
		assertEquals(music.getAbsolutePath(), result(a, "FilePathName"));
	}

	@Test
	public void directorySelectorWithoutVolumesShowsEmptyList() {
		shadowOf(app().getSystemService(StorageManager.class)).resetStorageVolumeList();
		Activity a = start("file.DirectorySelector");
		// With no volumes the list stays empty and the screen stays open.
		assertTrue(spoke("请选择扩展存储卡"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void voiceSettingsSpeakRowsAndStoreChoices() {
		Activity a = start("tts.InVoiceSettingActivity");
		// Eight moves speak all eight rows, each as label,value.
		keys(8);
		for (String row : new String[] {"发音人,宇峰（男声）", "语速,4", "音量,8", "音调,5", "读数字方式,自动判断",
				"读单词方式,自动判断", "发音风格,平铺直叙", "音效,关闭"}) {
			assertTrue(row, spoke(row));
		}
		// Number sub-level: the second option is stored and the tags rebuilt.
		keys(0, "DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER");
		// Three ups from the last row reach the fifth; its second option stores 1, shown as [n1]
		// in the tags.
		keys(2, "ENTER");
		assertTrue(spoke("[n1]按号码方式读数字,123"));
		SharedPreferences prefs = prefs();
		assertEquals(1, prefs.getInt("number", -1));
		// s, v and t hold the second to fourth rows' values: 4, 8 and 5.
		assertEquals("[m4][s4][v8][t5][n1][h0][f1][e0]", VoiceTags.tags);
		// Speed goes through SelectorWidget, one step up.
		keys(0, "DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER");
		// Focus stays on the fifth row, so three ups reach the second, which opens SelectorWidget.
		assertTrue(phone.top().getClass().getSimpleName().equals("SelectorWidget"));
		keys(1, "ENTER");
		assertTrue(spoke("语速设置成功"));
		assertEquals(5, prefs.getInt("speed", -1));
		// Only the s tag changes: 4 + 1 = 5.
		assertEquals("[m4][s5][v8][t5][n1][h0][f1][e0]", VoiceTags.tags);
	}

	@Test
	public void textInputAsksToSaveChangesOnBack() {
		Activity a = start("tts.InVoiceSettingActivity");
		List<String> got = new ArrayList<>();
		TextInputDialog.showInputDialog(a, "名称", TextInputDialog.DEFAULT_VALIDATOR, got::add);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(ViewIds.inputEdit)).setText("ab");
		// Deleting the last character of ab leaves a.
		input.findViewById(ViewIds.deleteButton).performClick();
		assertTrue(spoke("删除 b"));
		// BACK after a change asks whether to save instead of closing.
		press(input, KeyEvent.KEYCODE_BACK);
		assertTrue(spoke("您已经对文本做出了修改,请确认是否需要保存."));
		// ENTER on that question saves: the callback gets a and the input closes.
		press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_ENTER);
		phone.settle();
		assertEquals(List.of("a"), got);
		assertFalse(input.isShowing());

		TextInputDialog.showInputDialog(a, "名称", TextInputDialog.DEFAULT_VALIDATOR, got::add);
		input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(ViewIds.inputEdit)).setText("x");
		press(input, KeyEvent.KEYCODE_BACK);
		// BACK on the question discards: no new callback, yet the input still closes.
		press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
		phone.settle();
		assertEquals(List.of("a"), got);
		assertFalse(input.isShowing());
	}

	@Test
	public void confirmDialogAnswersYesOnEnterAndNoOnBack() {
		Activity a = start("tts.InVoiceSettingActivity");
		List<Boolean> got = new ArrayList<>();
		ConfirmDialog.showConfirm(a, "删除这个任务?", got::add);
		assertTrue(spoke("删除这个任务?,右划确定,左划取消"));
		// ENTER answers true and BACK answers false, in that order.
		press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_ENTER);
		ConfirmDialog.showConfirm(a, "删除这个任务?", got::add);
		press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
		assertEquals(List.of(true, false), got);
	}
}
