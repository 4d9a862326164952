package com.elvator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.phoneapp.SpeakServiceStandIn;
import com.elvator.support.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elvator.stub.PhoneRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ContactSelector as the screen reader's shortcut settings start it, on contacts made here. */
@RunWith(PhoneRunner.class)
public class ContactSelectorTest {
	/** Test-only phone table of the contacts provider: rows inserted here, filter by name or number. */
	public static class Contacts extends ContentProvider {
		final List<String[]> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }

		@Override public Uri insert(Uri uri, ContentValues v) {
			rows.add(new String[] { v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
			return uri;
		}

		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
			String part = uri.getPathSegments().contains("filter") ? uri.getLastPathSegment() : null;
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				if (part == null || (r[0] != null && r[0].contains(part)) || r[1].contains(part)) {
					c.addRow(new Object[] { r[0], r[1] });
				}
			}
			return c;
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private final com.elvator.stub.Phone phone = new com.elvator.stub.Phone();

	@Before
	public void setUp() {
		com.elvator.stub.Phone.install();
		SpeakServiceStandIn.SPOKEN.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contact("张三", "13800000001");
		contact("李四", "13900000002");
		contact(null, "10010");
	}

	private static void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	private Activity open(String shortcutKey) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"com.elvator.settings.contactmanager.ContactSelector");
		if (shortcutKey != null) {
			intent.putExtra("key_short_cut_save", shortcutKey);
		}
		return phone.launch(intent);
	}

	/** Moves to the item at position (0 = first) and opens it. */
	private void pick(int position) {
		for (int i = 0; i <= position; i++) {
			phone.key("DPAD_DOWN");
		}
		phone.key("ENTER");
	}

	private Dialog type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.inputEdit)).setText(text);
		dialog.findViewById(ViewIds.saveButton).performClick();
		phone.settle();
		return dialog;
	}

	private static String contactInfo(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("contact_info");
	}

	private static boolean spoke(String part) {
		for (String s : SpeakServiceStandIn.SPOKEN) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void typedNumberWithSimChoiceReturnsSimAndNumber() {
		Activity a = open(null);
		pick(0);
		type("10086");
		assertTrue(spoke("sim卡选择界面"));
		pick(1);
		assertEquals("1#10086", contactInfo(a));
	}

	@Test
	public void emptyNumberIsRefused() {
		Activity a = open(null);
		pick(0);
		Dialog dialog = type("");
		assertTrue(spoke("输入内容不能为空"));
		assertTrue(dialog.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void searchByNameListsMatchesAndReturnsName() {
		Activity a = open(null);
		pick(1);
		type("李");
		assertTrue(spoke("联系人列表界面"));
		phone.key("DPAD_DOWN");
		assertTrue(spoke("李四"));
		assertFalse(spoke("张三"));
		phone.key("ENTER");
		pick(0);
		assertEquals("0#13900000002#李四", contactInfo(a));
	}

	@Test
	public void searchWithoutMatchSaysSo() {
		Activity a = open(null);
		pick(1);
		type("王");
		assertTrue(spoke("找不到相关联系人"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void browsingListsAllContactsAndReturnsName() {
		Activity a = open(null);
		pick(2);
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		assertTrue(spoke("张三") && spoke("李四") && spoke("10010"));
		phone.key("DPAD_UP");
		phone.key("DPAD_UP");
		phone.key("ENTER");
		pick(1);
		assertEquals("1#13800000001#张三", contactInfo(a));
	}

	@Test
	public void namelessContactReturnsNumberOnly() {
		Activity a = open(null);
		pick(2);
		pick(2);
		pick(0);
		assertEquals("0#10010", contactInfo(a));
	}

	@Test
	public void shortcutKeyStoresCallFunctionWithData() {
		Activity a = open("new_STLongPressKey0");
		pick(0);
		type("10086");
		pick(0);
		assertEquals("0#10086", contactInfo(a));
		assertEquals("new_STLongPressKey0", shadowOf(a).getResultIntent().getStringExtra("key_short_cut_save"));
		JSONObject stored = JSON.parseObject(com.elvator.stub.Phone.speech.getStringParamValue("new_STLongPressKey0", null));
		assertEquals("STLongPressKey0", stored.getString("mKeys"));
		assertEquals("CALL_SOMEONE", stored.getString("fun"));
		assertEquals("0#10086", stored.getString("data"));
	}
}
