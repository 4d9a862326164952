/*
 * Top level of the folder picker, with one entry per storage path that exists and reports positive
 * total space. Each entry opens a folder level at that path.
 */
package com.elvator.support.file;

import com.elvator.common.BaseListItem;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ListLevel;

import java.io.File;
import java.util.List;

public final class StorageListItem extends ListLevel
{
	final String[] storagePaths;
	final DirectorySelector selector;

	public StorageListItem(DirectorySelector selector, CommonListActivity activity, String[] storagePaths)
	{
		super(activity);
		this.selector = selector;
		this.storagePaths = storagePaths;
	}

	@Override
	public String getName()
	{
		return "请选择扩展存储卡";
	}

	@Override
	public void fillItems(List<BaseListItem> items)
	{
		// Numbers count only kept volumes: for paths A, B, C with B missing, A is 存储卡1 and C is
		// 存储卡2.
		int storageId = 1;
		// getVolumePaths gives null when no volume is found.
		if (storagePaths == null)
			return;
		for (String path : storagePaths)
		{
			final File storagePath = new File(path);
			if (!storagePath.exists() || storagePath.getTotalSpace() <= 0)
				continue;
			items.add(new CallbackItem("存储卡" + storageId++, new ItemCallback()
			{
				public void onItemSelected(CallbackItem item)
				{
					// The chosen volume becomes the root folder level, whose select entry can
					// return the volume itself.
					selector.enterLevel(new DirectoryItem(selector, activity, storagePath));
				}
			}));
		}
	}

	@Override
	public String getDescription()
	{
		return super.getDescription();
	}

}
