/*
 * A directory-picker level listing the writable, non-hidden subfolders of one folder. Its first
 * entry returns this folder's absolute path to the caller under FilePathName and closes the
 * picker. Choosing a subfolder pushes another such level for it, so navigation descends one folder
 * per level.
 */
package com.elvator.support.file;

import android.app.Activity;
import android.content.Intent;

import com.elvator.common.BaseListItem;
import com.elvator.support.SupportUtils;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ItemCallback;
import com.elvator.support.ui.ListLevel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DirectoryItem extends ListLevel
{
	final File directory;

	final DirectorySelector selector;

	public DirectoryItem(DirectorySelector selector,
			CommonListActivity activity, File file)
	{
		super(activity);
		this.selector = selector;
		this.directory = file;
	}

	@Override
	public String getName()
	{
		return "当前目录:" + directory.getName();
	}

	public void fillItems(List<BaseListItem> items)
	{
		// listFiles gives null when the folder cannot be listed; then only the select entry is
		// shown.
		List<File> files = directory
				.listFiles(selector.fileFilter) == null ? null
				: Arrays
						.asList(directory
								.listFiles(selector.fileFilter));

		if (files != null)
			Collections.sort(files, new Comparator<File>()
			{
				// Folders sort before files, then by case-sensitive name, so B precedes a. Since
				// the filter lets only folders through, the name order decides.
				public int compare(File file1, File file2)
				{
					if (file1.isDirectory() && file2.isFile())
						return -1;
					else if (file1.isFile() && file2.isDirectory())
						return 1;
					else
						return file1.getName().compareTo(file2.getName());
				}
			});

		items.add(new CallbackItem("选择此目录", new ItemCallback()
		{
			public void onItemSelected(CallbackItem item)
			{
				Intent data = new Intent();
				data.putExtra("FilePathName", directory.getAbsolutePath());
				selector.setResult(Activity.RESULT_OK,
						data);
				selector.finish();
			}
		}));

		if (!SupportUtils.isEmpty(files))
			for (int i = 0; i < files.size(); i++)
			{
				final File file = files.get(i);
				items.add(new CallbackItem(file.getName(), new ItemCallback()
				{
					public void onItemSelected(CallbackItem item)
					{
						selector.enterLevel(new DirectoryItem(selector,
								activity, file));
					}					
				}));
			}
	}
}
