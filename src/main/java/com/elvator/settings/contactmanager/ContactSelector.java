/*
 * Builds a call target: the user types a number, searches the contacts, or browses every contact
 * that has a phone number, then picks SIM slot 0 or 1. The choice is encoded as slot#number or
 * slot#number#name and returned as the contact_info extra. When a shortcut key was passed in, the
 * choice is also stored in the speech manager's options, either as a JSON key-function item or as
 * the raw string. Each step is a ListLevel entered on top of the previous one. Carrier labels for
 * the SIM list come from SubscriptionManager and TelephonyManager, reached by reflection.
 */
package com.elvator.settings.contactmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvator.common.BaseListItem;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.shortcut.STKeyManager;
import com.elvator.shortcut.bean.KeyFunctionItem;
import com.elvator.shortcut.bean.Keys;
import com.elvator.shortcut.bean.STFuntions;
import com.elvator.support.SupportUtils;
import com.elvator.support.dialog.InputCallback;
import com.elvator.support.dialog.TextInputDialog;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;
import com.elvator.support.ui.TaggedItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ContactSelector extends CommonListActivity {
	static final String KEY_SHORT_CUT_SAVE = "key_short_cut_save";
	String shortCutKey;

	/**
	 * Column order matters: queryContacts reads the name at index 0 and the number at index 1.
	 */
	static final String[] CONTACT_PROJECTION = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER };

	private void queryContacts(String part) {
		// Empty or null text lists every contact; otherwise the phone filter URI matches the
		// URI-encoded text.
		final boolean isFiltered = !TextUtils.isEmpty(part);
		Uri baseUri = isFiltered ? Uri.withAppendedPath(
				ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(part))
				: ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		Cursor cursor = getContentResolver().query(
				baseUri,
				CONTACT_PROJECTION,
				ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1",
				null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		// An empty result only speaks a message and enters no level, so the user stays on the
		// current screen.
		if (cursor.getCount() <= 0) {
			SupportUtils.speakIfEnabled(isFiltered ? "找不到相关联系人" : "您的手机没有联系人");
		} else {
			final List<BaseListItem> items = new ArrayList<BaseListItem>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				if (TextUtils.isEmpty(name)) {
					// Nameless rows keep only the number; the click handler tells the two forms
					// apart by the description being empty.
					items.add(new TaggedItem(phone));
				} else {
					items.add(new TaggedItem(name, phone));
				}
			}
			ListLevel listLevel = new ListLevel(this) {
				@Override
				public final String getName() {
					return "联系人列表界面";
				}

				@Override
				public final void onCommonItemClick(TextListItem rt) {
					if (TextUtils.isEmpty(rt.description)) {
						// A nameless row keeps its number in item, so that number becomes the
						// phone number and no name is sent.
						showSimSelector(null, rt.item);
					} else {
						showSimSelector(rt.item, rt.description);
					}
				}

				@Override
				public final void fillItems(List<BaseListItem> paramList) {
					paramList.addAll(items);
				}
			};
			enterLevel(listLevel);
		}
		// The rows were already copied into items, so the level never reads the cursor after it is
		// closed.
		cursor.close();
	}

	private void showSimSelector(final String contactName, final String phoneNumber) {
		ListLevel listlevel = new ListLevel(this) {
			@Override
			public final String getName() {
				return "sim卡选择界面";
			}

			@Override
			public final void onCommonItemClick(TextListItem rt) {
				// The code is the slot index set in fillItems; for example, slot 1, number 12345
				// and name Home build 1#12345#Home, and without a name the result is 1#12345.
				int simSelect = rt.code;
				StringBuilder builder = new StringBuilder();
				if (TextUtils.isEmpty(contactName)) {
					builder.append(simSelect).append("#").append(phoneNumber);
				} else {
					builder.append(simSelect)
							.append("#")
							.append(phoneNumber)
							.append("#")
							.append(contactName);
				}
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(shortCutKey)) {
					intent.putExtra(KEY_SHORT_CUT_SAVE, shortCutKey);
					STKeyManager keyManager = new STKeyManager();
					if (keyManager.isSupported()) {
						// Every new_ in the key is removed before the name is looked up as a Keys
						// value, so new_X and X map to the same key.
						Keys keys = Keys.valueOf(shortCutKey.replace("new_", ""));
						KeyFunctionItem kft = new KeyFunctionItem(keys, STFuntions.CALL_SOMEONE);
						kft.setData(builder.toString());
						// The JSON form is filtered by KeyFunctionItem.propertyFilter and stored
						// under getNewKeyName(keys), not under shortCutKey itself.
						SpeakManager.getInstance().setStringOption(STKeyManager.getNewKeyName(keys),
								JSON.toJSONString(kft, KeyFunctionItem.propertyFilter));
					} else {
						SpeakManager.getInstance().setStringOption(shortCutKey, builder.toString());
					}
				}
				// contact_info is set whether or not a shortcut key was given.
				intent.putExtra("contact_info", builder.toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public final void fillItems(List<BaseListItem> paramList) {
				// Each label is the carrier name plus the card word; the carrier part is empty
				// when the slot has no subscription.
				paramList.add(new TextListItem(0, getCarrierName(activity, 0) + "卡一"));
				paramList.add(new TextListItem(1, getCarrierName(activity, 1) + "卡二"));
			}
		};
		enterLevel(listlevel);
	}

	// SubscriptionManager is reached by reflection; returns -1 when the slot has no active subscription
	private static int getSubscriptionIdForSlot(Context context, int slotId) {
		int subscriptionId = -1;
		try {
			Class<?> subscriptionManagerClass = Class
					.forName("android.telephony.SubscriptionManager");
			Object subscriptionManager = subscriptionManagerClass.getMethod("from", Context.class)
					.invoke(null, context);
			Object activeInfo = subscriptionManagerClass.getMethod(
					"getActiveSubscriptionInfoForSimSlotIndex", int.class)
					.invoke(subscriptionManager, slotId);
			// A null activeInfo makes this line throw, and the catch then leaves subscriptionId at
			// -1, as it does for any other failure along the chain.
			subscriptionId = (Integer) activeInfo.getClass().getMethod("getSubscriptionId")
					.invoke(activeInfo);
		} catch (Throwable ignored) {
		}
		return subscriptionId;
	}

	/**
	 * Returns a carrier label for the slot, or an empty string when there is no subscription or
	 * the lookup fails.
	 */
	static String getCarrierName(Context context, int slotId) {
		String carrierName = "";
		int subscriptionId = getSubscriptionIdForSlot(context, slotId);
		if (subscriptionId != -1) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				Class<? extends TelephonyManager> tmClass = telephonyManager.getClass();
				Method getNetworkOperatorByIdMethod = tmClass.getMethod("getNetworkOperatorName",
						int.class);
				carrierName = (String) getNetworkOperatorByIdMethod.invoke(telephonyManager,
						subscriptionId);
				// An operator name of exactly China Telecom is localized directly; a null name, a
				// name without 中国, or a name with a comma falls back to the subscriber id.
				if (carrierName != null && carrierName.equals("China Telecom")) {
					carrierName = "中国电信";
				} else if (carrierName == null
						|| !carrierName.contains("中国")
						|| carrierName.contains(",")) {
					// Fall back to the subscriber id prefix to tell the carrier
					Method getSubscriberIdMethod = tmClass.getMethod("getSubscriberId", int.class);
					String simOperatorNumber = (String) getSubscriberIdMethod.invoke(
							telephonyManager, subscriptionId);
					if (simOperatorNumber != null) {
						// Three prefixes map to each of the three carrier labels; for example,
						// 46006 gives the same label as 46001. Any other prefix, or a null id,
						// empties the name, so the SIM item shows only its card label.
						if (simOperatorNumber.startsWith("46000")
								|| simOperatorNumber.startsWith("46002")
								|| simOperatorNumber.startsWith("46007")) {
							carrierName = "中国移动";
						} else if (simOperatorNumber.startsWith("46001")
								|| simOperatorNumber.startsWith("46006")
								|| simOperatorNumber.startsWith("46009")) {
							carrierName = "中国联通";
						} else if (simOperatorNumber.startsWith("46003")
								|| simOperatorNumber.startsWith("46005")
								|| simOperatorNumber.startsWith("46011")) {
							carrierName = "中国电信";
						} else {
							carrierName = "";
						}
					} else {
						carrierName = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				carrierName = "";
			}
		}
		return carrierName;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();
		shortCutKey = intent.getStringExtra(KEY_SHORT_CUT_SAVE);

		ListLevel listlevel = new ListLevel(this) {
			@Override
			public final String getName() {
				return "打电话号码设置界面";
			}

			@Override
			public final void onCommonItemClick(TextListItem rt) {
				// The codes match the three CallbackItems in fillItems; case 2 is last, so its
				// missing break falls into nothing.
				switch (rt.code) {
				case 0:
					InputCallback callback0 = new InputCallback() {
						@Override
						public final void onTextSubmitted(String text) {
							showSimSelector(null, text);
						}
					};
					// Number entry takes a phone keyboard and contact search a text one.
					TextInputDialog.showInputDialogFromView(this, "请输入指定号码",
							InputType.TYPE_CLASS_PHONE,
							TextInputDialog.DEFAULT_VALIDATOR, callback0);
					break;
				case 1:
					InputCallback callback1 = new InputCallback() {
						@Override
						public final void onTextSubmitted(String text) {
							// The submitted text feeds the contact filter, so a search with no
							// match only speaks a message.
							queryContacts(text);
						}
					};
					String tip = "请输入号码，联系人姓名或联系人姓名汉语拼音首字母";
					TextInputDialog.showInputDialogFromView(this, tip,
							InputType.TYPE_CLASS_TEXT,
							TextInputDialog.DEFAULT_VALIDATOR, callback1);

					break;
				case 2:
					// Null lists all contacts that have a phone number.
					queryContacts(null);
				}
			}

			@Override
			public final void fillItems(List<BaseListItem> paramList) {
				paramList.add(new CallbackItem(0, "输入号码"));
				paramList.add(new CallbackItem(1, "查询联系人"));
				paramList.add(new CallbackItem(2, "查看联系人"));
			}
		};
		enterLevel(listlevel);
	}
}
