/*
 * One folder level of the file picker, where each entry's code is its index in files. Choosing a
 * file returns its absolute path under the file extra and closes the selector. Choosing a folder
 * lists its filtered, sorted children and pushes a new level, or speaks a notice when none match.
 */
package com.elvator.support.file;

import android.app.Activity;
import android.content.Intent;

import com.elvator.common.BaseListItem;
import com.elvator.common.TextListItem;
import com.elvator.support.SupportUtils;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListLevel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FileListItem extends ListLevel
{

	final FileSelector selector;
	List<File> files;

	public FileListItem(FileSelector selector, CommonListActivity activity,
			List<File> files)
	{
		super(activity);
		this.selector = selector;
		this.files = files;
	}

	@Override
	public String getName()
	{
		// Named after the first entry's parent, so the list must be non-empty; both callers here
		// check that before constructing a level.
		return "当前目录:" + files.get(0).getParentFile().getName();
	}

	@Override
	public void onCommonItemClick(TextListItem item)
	{
		File file = files.get(item.code);
		if (file.isFile())
		{
			Intent data = new Intent();
			data.putExtra("file", file.getAbsolutePath());
			selector.setResult(Activity.RESULT_OK,
					data);
			selector.finish();
		} else
		{
			List<File> files = Arrays.asList(file
					.listFiles(selector.fileFilter));
			Collections.sort(files, new Comparator<File>()
			{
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

			if (!SupportUtils.isEmpty(files))
				selector.enterLevel(new FileListItem(selector,
						activity, files));
			else
				SupportUtils.speakAlways("目录中没有符合要求的文件");
		}
	}

	public void fillItems(List<BaseListItem> items)
	{
		for (int i = 0; i < files.size(); i++)
		{
			final File file = files.get(i);
			// The index i is the code onCommonItemClick uses to look the file back up.
			items.add(new CallbackItem(i, file.getName()));
		}
	}

}
