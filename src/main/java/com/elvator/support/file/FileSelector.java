/*
 * File picker activity driven by the dir and suffix extras: it checks the start folder, builds a
 * filter, then either shows the first level or finishes at once. Failures also finish with
 * RESULT_OK but carry a result message instead of a file path, so callers tell them apart by the
 * extra.
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelector extends CommonListActivity
{
	FilenameFilter fileFilter;
	File currentDir;

	private List<File> listFilteredFiles(File directory)
	{
		List<File> files = Arrays.asList(directory
				.listFiles(fileFilter));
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
		return files;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mEnterString = "选择文件界面";

		Intent intent = getIntent();
		String dirName = intent.getStringExtra("dir");
		final String suffix = intent.getStringExtra("suffix");

		// Without a dir extra, the picker starts at external storage.
		if (SupportUtils.isEmpty(dirName))
			dirName = Environment.getExternalStorageDirectory()
					.getPath();
		DebugLog.debug(dirName);

		currentDir = new File(dirName);
		if (!currentDir.exists() || !currentDir.isDirectory()
				|| !currentDir.canRead())
		{
			DebugLog.debug("无法访问");
			Intent result = new Intent();
			result.putExtra("result", "无法访问" + dirName + "没有那个目录, 或者无法读取目录");
			setResult(RESULT_OK, result);
			finish();
			return;
		}

		// Built after the folder check and before enterLevel, since FileListItem reads it through
		// the selector whenever a folder is opened.
		fileFilter = new FilenameFilter()
		{
			public boolean accept(File dir, String filename)
			{
				File file = new File(dir.getAbsolutePath() + File.separator
						+ filename);

				// Example with suffix .txt: notes.txt and any readable folder pass, while
				// notes.pdf and NOTES.TXT do not. With no suffix, every readable, non-hidden entry
				// passes.
				return !file.isHidden() && file.canRead()
						&& (SupportUtils.isEmpty(suffix) || file.isDirectory() || 
								filename.endsWith(suffix));
			}
		};

		List<File> files = listFilteredFiles(currentDir);
		if (!SupportUtils.isEmpty(files))
		{
			enterLevel(new FileListItem(this, this, files));
		} else
		{
			Intent result = new Intent();
			result.putExtra("result", "目录下没有符合要求的文件");
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
