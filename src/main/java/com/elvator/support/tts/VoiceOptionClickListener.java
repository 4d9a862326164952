/*
 * Item callback bound to one option and its SelectionPage.
 */
package com.elvator.support.tts;

import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.ItemCallback;

final class VoiceOptionClickListener implements ItemCallback {
	final SelectionPage owner;
	final VoiceOption option;
	
	VoiceOptionClickListener(final SelectionPage owner, final VoiceOption option) {
		this.owner = owner;
		this.option = option;
	}

	@Override
	public void onItemSelected(CallbackItem item) {
		// With no callback, the click is ignored and the page stays open; otherwise the value is
		// delivered before goBack.
		if(owner.callback != null){
			owner.callback.onValueReturned(option);
			owner.activity.goBack();
		}
	}

	
	
}
