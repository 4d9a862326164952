/*
 * List level that shows one item per VoiceOption in array order under the given title. Choosing an
 * item hands that option to the callback and goes back.
 */
package com.elvator.support.tts;

import com.elvator.common.BaseListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;
import com.elvator.support.ui.ResultCallback;

import java.util.List;

public final class SelectionPage extends ListLevel{
	private String title;
	private VoiceOption[] options;
	
	public SelectionPage(CommonListActivity activity, VoiceOption[] options, String title, ResultCallback callback) {
		super(activity, callback);
		// The array is kept by reference, so later changes to it show up in the next fillItems.
		this.options = options;
		this.title = title;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public void fillItems(List<BaseListItem> items) {
		for (VoiceOption option : options) {
			VoiceOptionItem optionItem = new VoiceOptionItem(this, option.getName(), new VoiceOptionClickListener(this, option), option);
			items.add(optionItem);
		}
	}
}
