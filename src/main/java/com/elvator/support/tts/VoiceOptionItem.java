/*
 * List item that displays the option's name but speaks its getSpeakingString, so the spoken
 * preview carries the TTS tag, for example "[e3]机器人" for ROBOT.
 */
package com.elvator.support.tts;

import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.ItemCallback;

@SuppressWarnings("rawtypes")
final class VoiceOptionItem extends CallbackItem {
	private VoiceOption option;
	final SelectionPage owner;
	
	VoiceOptionItem(SelectionPage owner, String itemText, ItemCallback listener, VoiceOption option) {
		super(itemText, listener);
		this.owner = owner;
		this.option = option;
	}

	@Override
	protected String getSpeakString() {
		return option.getSpeakingString();
	}

}
