/*
 * Lets the user edit text-to-speech settings kept in the default SharedPreferences, shown as a
 * list page of eight rows whose descriptions display the current values. The speed, volume and
 * pitch rows launch SelectorWidget for a numeric result, which comes back through onResult under
 * request code 5, 4 or 6. The five option rows push a SelectionPage whose ResultCallback saves the
 * chosen id. Each accepted change runs in the same order: commit the preference, call
 * VoiceTags.buildTags on prefs, update the row's description, then notifyDataChanged to redraw.
 */
package com.elvator.support.tts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvator.common.BaseListItem;
import com.elvator.common.SelectorWidget;
import com.elvator.common.TextListItem;
import com.elvator.support.StringIds;
import com.elvator.support.SupportUtils;
import com.elvator.common.SpeakManager;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ListLevel;
import com.elvator.support.ui.ResultCallback;

import java.util.List;

public final class VoiceSettingsPage extends ListLevel {
	/**
	 * The speed selector runs from 0 to 10, one step lower than volume and pitch. Its default of 4
	 * matches the constructor and onResult case 5, so an unset preference shows the same value
	 * everywhere.
	 */
	ItemCallback speedAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			// 回调SelectorWidget取得选择结果
			final Intent intent = new Intent(activity, SelectorWidget.class);
			intent.putExtra("Selectors", 1);
			intent.putExtra("StartValue1", 0);
			intent.putExtra("SpecialForVoiceSpeed", true); // 此参数是专用于语音设置时的特殊形式
			intent.putExtra("EndValue1", 10);
			// Reads prefs at tap time rather than the speed field, so the selector starts at the
			// last saved value even after onResult has changed it.
			int currentValue = prefs.getInt("speed", 4);
			intent.putExtra("CurrentValue1", currentValue);
			intent.putExtra("CounterPrompt1", ",请设置发音速度 ");
			intent.putExtra("NextValueWithLimit", true);
			// The request code alone routes the answer, so it must stay paired with case 5 in
			// onResult.
			activity.startActivityForResult(intent, 5);// 使用5表示指定语速
		}
	};
	/**
	 * The volume selector runs from 1 to 10 with a default of 8, and its result is handled by
	 * onResult case 4.
	 */
	ItemCallback volumeAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			// 回调SelectorWidget取得选择结果
			final Intent intent = new Intent(activity, SelectorWidget.class);
			intent.putExtra("Selectors", 1);
			intent.putExtra("StartValue1", 1);
			intent.putExtra("EndValue1", 10);
			int currentValue = prefs.getInt("volume", 8);
			intent.putExtra("CurrentValue1", currentValue);
			intent.putExtra("CounterPrompt1", ",请设置发音音量 ");
			intent.putExtra("SpecialForVoiceVolume", true); // 此参数是专用于语音设置时的特殊形式
			intent.putExtra("NextValueWithLimit", true);
			activity.startActivityForResult(intent, 4); // 使用4表示指定音量
		}
	};
	/**
	 * The pitch selector runs from 1 to 10 with a default of 5, and its result is handled by
	 * onResult case 6.
	 */
	ItemCallback pitchAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			// 回调SelectorWidget取得选择结果
			final Intent intent = new Intent(activity, SelectorWidget.class);
			intent.putExtra("Selectors", 1);
			intent.putExtra("StartValue1", 1);
			intent.putExtra("EndValue1", 10);
			int currentValue = prefs.getInt("pitch", 5);
			intent.putExtra("CurrentValue1", currentValue);
			intent.putExtra("CounterPrompt1", ",请设置发音音调 ");
			intent.putExtra("SpecialForVoicePitch", true); // 此参数是专用于语音设置时的特殊形式
			intent.putExtra("NextValueWithLimit", true);
			activity.startActivityForResult(intent, 6); // 使用6表示指定音调
		}
	};
	ItemCallback roleAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			// Every role gets the same support flag from a single device check before the list is
			// shown.
			InVoiceRoler[] rolers = InVoiceRoler.values();
			boolean roleHDSupport = InVoiceRoler.isRoleHDSupport(activity);
			for(InVoiceRoler r: rolers){
				r.setSupport(roleHDSupport);
			}
			activity.enterLevel(new SelectionPage(activity, rolers,
					activity.getString(StringIds.voiceRoleTitle),
					new ResultCallback() {
						@Override
						public void onValueReturned(final Object value) {
							// Any value that is not a VoiceOption, including null, is ignored and
							// nothing is saved.
							if (value instanceof VoiceOption) {
								int id = ((VoiceOption) value).getId();
								role = InVoiceRoler.getById(id);
								if (role != null) {
									// An HD role on a device without support is refused: a spoken
									// prompt plays and the method returns before the preference,
									// the tags or the row text change.
									if(InVoiceRoler.isRoleHD(role.getId())){
										if(!role.isSupport()){
											SupportUtils.speakIfEnabled("请安装最新版晨星安卓后再试!");
											return;
										}
									}
									// commit() writes synchronously so VoiceTags.buildTags reads the
									// new value; the same write-then-save order is used by every
									// option below.
									prefs.edit().putInt("role", role.getId())
											.commit();
									VoiceTags.buildTags(prefs);
									item.description = role.getName();
									notifyDataChanged();
								}
							}
						}
					}));
		}
	};
	/**
	 * Follows the same flow as roleAction but without a support check; when getById returns null
	 * for an unknown id, the preference is left untouched.
	 */
	ItemCallback numberAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			activity.enterLevel(new SelectionPage(activity,
					InVoiceNumber.values(),
					activity.getString(StringIds.voiceNumberTitle),
					new ResultCallback() {
						@Override
						public void onValueReturned(final Object value) {
							if (value instanceof VoiceOption) {
								int id = ((VoiceOption) value).getId();
								number = InVoiceNumber.getById(id);
								if (number != null) {
									prefs.edit().putInt("number", number.getId())
											.commit();
									VoiceTags.buildTags(prefs);
									item.description = number.getName();
									notifyDataChanged();
								}
							}
						}
					}));
		}
	};
	
	/**
	 * Uses the same selection and save sequence under the "word" key.
	 */
	ItemCallback wordAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			activity.enterLevel(new SelectionPage(activity,
					InVoiceWord.values(),
					activity.getString(StringIds.voiceWordTitle),
					new ResultCallback() {
						@Override
						public void onValueReturned(final Object value) {
							if (value instanceof VoiceOption) {
								int id = ((VoiceOption) value).getId();
								word = InVoiceWord.getById(id);
								if (word != null) {
									prefs.edit().putInt("word", word.getId())
											.commit();
									VoiceTags.buildTags(prefs);
									item.description = word.getName();
									notifyDataChanged();
								}
							}
						}
					}));
		}
	};
	/**
	 * Uses the same selection and save sequence under the "style" key.
	 */
	ItemCallback styleAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			activity.enterLevel(new SelectionPage(activity,
					InVoiceStyle.values(),
					activity.getString(StringIds.voiceStyleTitle),
					new ResultCallback() {
						@Override
						public void onValueReturned(final Object value) {
							if (value instanceof VoiceOption) {
								int id = ((VoiceOption) value).getId();
								style = InVoiceStyle.getById(id);
								if (style != null) {
									prefs.edit().putInt("style", style.getId())
											.commit();
									VoiceTags.buildTags(prefs);
									item.description = style.getName();
									notifyDataChanged();
								}
							}
						}
					}));
		}
	};
	/**
	 * Uses the same selection and save sequence under the "effect" key.
	 */
	ItemCallback effectAction = new ItemCallback() {
		@Override
		public final void onItemSelected(final CallbackItem item) {
			activity.enterLevel(new SelectionPage(activity,
					InVoiceEffect.values(),
					activity.getString(StringIds.voiceEffectTitle),
					new ResultCallback() {
						@Override
						public void onValueReturned(final Object value) {
							if (value instanceof VoiceOption) {
								int id = ((VoiceOption) value).getId();
								effect = InVoiceEffect.getById(id);
								if (effect != null) {
									prefs.edit().putInt("effect", effect.getId())
											.commit();
									VoiceTags.buildTags(prefs);
									item.description = effect.getName();
									notifyDataChanged();
								}
							}
						}
					}));
		}
	};

	/**
	 * Acts as the single store for every voice setting, shared by all callbacks and by onResult;
	 * VoiceTags.buildTags reads it after each write.
	 */
	final SharedPreferences prefs;

	/**
	 * Used only to seed the first descriptions of the speed, volume and pitch rows; later values
	 * are read back from prefs instead.
	 */
	private int speed;
	private int volume;
	private int pitch;
	/**
	 * The constructor guarantees that none of these option fields is null, and each callback
	 * reassigns its field from the returned id.
	 */
	InVoiceRoler role;
	InVoiceNumber number;
	InVoiceWord word;
	InVoiceStyle style;
	InVoiceEffect effect;

	/**
	 * These rows are created once and reused by fillItems; their descriptions are changed in
	 * place, so a redraw shows new values without rebuilding the rows.
	 */
	private final TextListItem roleItem;
	private final TextListItem numberItem;
	private final TextListItem wordItem;
	private final TextListItem styleItem;
	private final TextListItem effectItem;
	private final TextListItem speedItem;
	private final TextListItem volumeItem;
	private final TextListItem pitchItem;

	public VoiceSettingsPage(final CommonListActivity activity) {
		super(activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		speed = prefs.getInt("speed", 4);
		volume = prefs.getInt("volume", 8);
		pitch = prefs.getInt("pitch", 5);
		// getById returns null for an id that matches no role, so the fallback keeps role non-null
		// and role.getName() below cannot fail.
		role = InVoiceRoler.getById(prefs.getInt("role", 4));
		if (role == null) {
			role = InVoiceRoler.YUFENG;
		}
		number = InVoiceNumber.getById(prefs.getInt("number", 0));
		if (number == null) {
			number = InVoiceNumber.AUTO;
		}
		word = InVoiceWord.getById(prefs.getInt("word", 0));
		if (word == null) {
			word = InVoiceWord.AUTO;
		}
		// Style defaults to id 1, while number, word and effect default to 0; if 1 matches no
		// style, the AUTO fallback applies.
		style = InVoiceStyle.getById(prefs.getInt("style", 1));
		if (style == null) {
			style = InVoiceStyle.AUTO;
		}
		effect = InVoiceEffect.getById(prefs.getInt("effect", 0));
		if (effect == null) {
			effect = InVoiceEffect.AUTO;
		}
		// The rows are built only after all fallbacks have run, so every getName call has a
		// non-null receiver.
		roleItem = new CallbackItem(activity.getString(StringIds.voiceRole), role.getName(),
				roleAction);
		numberItem = new CallbackItem(activity.getString(StringIds.voiceNumber),
				number.getName(), numberAction);
		wordItem = new CallbackItem(activity.getString(StringIds.voiceWord),
				word.getName(), wordAction);
		styleItem = new CallbackItem(activity.getString(StringIds.voiceStyle),
				style.getName(), styleAction);
		effectItem = new CallbackItem(activity.getString(StringIds.voiceEffect),
				effect.getName(), effectAction);
		speedItem = new CallbackItem(activity.getString(StringIds.voiceSpeed),
				String.valueOf(speed), speedAction);
		volumeItem = new CallbackItem(activity.getString(StringIds.voiceVolume),
				String.valueOf(volume), volumeAction);
		pitchItem = new CallbackItem(activity.getString(StringIds.voicePitch),
				String.valueOf(pitch), pitchAction);
	}

	/**
	 * Returns a fixed title for this level.
	 */
	@Override
	public final String getName() {
		return "独立语音设置";
	}

	/**
	 * Handles only request codes 4, 5 and 6; any other code passes through the switch with no
	 * effect. A result other than RESULT_OK speaks a cancel notice and saves nothing.
	 */
	@Override
	public final void onResult(final int requestCode, final int resultCode,
			final Intent intent) {
		switch (requestCode) {
		case 4: // 音量选择
			if (resultCode == Activity.RESULT_OK) {
				// If SelectResult1 is absent, the fallback is the stored volume, so the write
				// keeps the old value; for example, a stored 8 stays 8.
				int vol = intent.getIntExtra("SelectResult1",
						prefs.getInt("volume", 8));
				prefs.edit().putInt("volume", vol).commit();
				VoiceTags.buildTags(prefs);
				SpeakManager.getInstance().speak("音量设置成功");
				// The description is read back from prefs after the commit, so it shows exactly
				// the saved value.
				volumeItem.description = String.valueOf(prefs.getInt("volume",
						8));
				notifyDataChanged();
			} else {
				SpeakManager.getInstance().queueSpeak("取消设置");
			}
			break;
		case 5: // 语速选择
			if (resultCode == Activity.RESULT_OK) {
				// The same fallback applies here: a missing extra rewrites the stored speed, or 4
				// if none is stored.
				int newSpeed = intent.getIntExtra("SelectResult1",
						prefs.getInt("speed", 4));
				prefs.edit().putInt("speed", newSpeed).commit();
				VoiceTags.buildTags(prefs);
				SpeakManager.getInstance().speak("语速设置成功");
				speedItem.description = String.valueOf(prefs.getInt("speed", 4));
				notifyDataChanged();
			} else {
				SpeakManager.getInstance().queueSpeak("取消设置");
			}
			break;
		case 6: // 音调选择
			if (resultCode == Activity.RESULT_OK) {
				// This local pitch holds only the returned value; the row text below is read from
				// prefs.
				int pitch = intent.getIntExtra("SelectResult1",
						prefs.getInt("pitch", 5));
				prefs.edit().putInt("pitch", pitch).commit();
				VoiceTags.buildTags(prefs);
				SpeakManager.getInstance().speak("音调设置成功");
				pitchItem.description = String.valueOf(prefs.getInt("pitch", 5));
				notifyDataChanged();
			} else {
				SpeakManager.getInstance().queueSpeak("取消设置");
			}
			break;
		}
	}

	/**
	 * The order of these adds sets the on-screen order: role first, then the three numeric
	 * settings, then the remaining options, which differs from the constructor's order.
	 */
	@Override
	public final void fillItems(final List<BaseListItem> items) {
		items.add(roleItem);
		items.add(speedItem);
		items.add(volumeItem);
		items.add(pitchItem);
		items.add(numberItem);
		items.add(wordItem);
		items.add(styleItem);
		items.add(effectItem);
	}
}
