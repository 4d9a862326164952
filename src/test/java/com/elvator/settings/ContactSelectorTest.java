package com.elvator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.PhoneTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** ContactSelector as the screen reader's shortcut settings start it, on contacts made here. */
public class ContactSelectorTest extends PhoneTest {
	/** Test-only phone table of the contacts provider: rows inserted here, filter by name or number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is {display name, number}; the name may be null, as for the contact added with
		 * none.
		 */
		final List<String[]> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }

		@Override public Uri insert(Uri uri, ContentValues v) {
			rows.add(new String[] { v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
			return uri;
		}

		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
			// A filter URI carries the typed text as its last segment; any other URI lists every
			// row in insert order.
			String part = uri.getPathSegments().contains("filter") ? uri.getLastPathSegment() : null;
			// Each row is added as two values, name then number, so the query must project exactly
			// those two columns in that order; MatrixCursor rejects a row of another length.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				// The name is checked for null since one contact has none; every contact made in
				// setUp has a number.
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

	@Before
	public void setUp() {
		// Registered under the contacts authority before any insert, so both the inserts in
		// contact() and the selector's queries reach this table.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contact("张三", "13800000001");
		contact("李四", "13900000002");
		// A contact without a name: when chosen, it returns only its number.
		contact(null, "10010");
	}

	private static void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		app().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	private Activity selector(Object... extras) {
		return phone.launch(intent("com.elvator.settings.contactmanager.ContactSelector", extras));
	}

	/** Moves to the item at position (0 = first) and opens it. */
	private void pick(int position) {
		// position + 1 presses, since the first one lands on item 0: pick(2) sends three
		// DPAD_DOWN.
		for (int i = 0; i <= position; i++) {
			phone.key("DPAD_DOWN");
		}
		phone.key("ENTER");
	}

	private static String contactInfo(Activity a) {
		return result(a).getStringExtra("contact_info");
	}

	@Test
	public void typedNumberWithSimChoiceReturnsSimAndNumber() {
		Activity a = selector();
		pick(0);
		type("10086");
		assertTrue(spoke("sim卡选择界面"));
		pick(1);
		// The result joins the chosen option's index, the number and, for a named contact, the
		// name with '#': the second option gives 1#10086.
		assertEquals("1#10086", contactInfo(a));
	}

	@Test
	public void searchByNameListsMatchesAndReturnsName() {
		Activity a = selector();
		pick(1);
		type("李");
		assertTrue(spoke("联系人列表界面"));
		phone.key("DPAD_DOWN");
		assertTrue(spoke("李四"));
		// The provider keeps insert order, so an unfiltered list would speak the first contact on
		// this first move.
		assertFalse(spoke("张三"));
		phone.key("ENTER");
		pick(0);
		assertEquals("0#13900000002#李四", contactInfo(a));
	}

	@Test
	public void searchWithoutMatchSaysSo() {
		Activity a = selector();
		pick(1);
		type("王");
		assertTrue(spoke("找不到相关联系人"));
		// A search with no match leaves the selector open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void browsingListsAllContactsAndReturnsNameOrNumberOnly() {
		Activity a = selector();
		pick(2);
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		phone.key("DPAD_DOWN");
		// Three moves reach the nameless third contact, which is spoken by its number.
		assertTrue(spoke("张三") && spoke("李四") && spoke("10010"));
		// Two moves up return to the first contact.
		phone.key("DPAD_UP");
		phone.key("DPAD_UP");
		phone.key("ENTER");
		pick(1);
		assertEquals("1#13800000001#张三", contactInfo(a));
		a = selector();
		pick(2);
		// Browse, then the third contact: having no name, its result has no name part.
		pick(2);
		pick(0);
		assertEquals("0#10010", contactInfo(a));
	}

	@Test
	public void shortcutKeyStoresCallFunctionWithData() {
		// The key name comes back in the result, and the entry stored under it holds that name
		// without the new_ prefix in mKeys.
		Activity a = selector("key_short_cut_save", "new_STLongPressKey0");
		pick(0);
		type("10086");
		pick(0);
		assertEquals("0#10086", contactInfo(a));
		assertEquals("new_STLongPressKey0", result(a).getStringExtra("key_short_cut_save"));
		JSONObject stored = JSON.parseObject(com.elvator.stub.Phone.speech.getStringParamValue("new_STLongPressKey0", null));
		assertEquals("STLongPressKey0", stored.getString("mKeys"));
		assertEquals("CALL_SOMEONE", stored.getString("fun"));
		assertEquals("0#10086", stored.getString("data"));
	}
}
