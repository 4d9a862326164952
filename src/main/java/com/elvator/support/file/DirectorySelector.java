/*
 * Activity for picking a writable folder. It opens on a list of storage volumes, and its filter,
 * shared with every folder level, admits only non-hidden writable directories.
 */
package com.elvator.support.file;

import android.os.Bundle;

import com.elvator.device.StorageUtil;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.FilenameFilter;

public class DirectorySelector extends CommonListActivity
{
	final FilenameFilter fileFilter = new FilenameFilter()
	{
		public boolean accept(File dir, String filename)
		{
			File file = new File(dir.getAbsolutePath() + File.separator
					+ filename);

			return !file.isHidden() && file.isDirectory() && file.canWrite();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mEnterString = "选择目录界面,右划选择当前目录";
		String[] storagePaths = StorageUtil.getVolumePaths(this);
		enterLevel(new StorageListItem(this, this, storagePaths));
	}
}
