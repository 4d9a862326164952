package com.elvator.common;

import java.io.File;
import java.util.Locale;

/**
 * File list row; displayName, when set, replaces the file name in title and spoken text.
 */
final class FileItem extends BaseListItem
{
	File file;
	String displayName;

	public FileItem(File file)
	{
		super();
		this.file = file;
		this.displayName = null;
	}

	public FileItem(File file, String displayName)
	{
		super();
		this.file = file;
		this.displayName = displayName;
	}

	@Override
	protected final String getItem()
	{
		return displayName != null ? displayName : file.getName();
	}

	@Override
	protected final String getDescription()
	{
		if (file.isDirectory())
		{
			// With a display name the full path is shown instead of the generic label.
			return displayName != null ? file.getAbsolutePath() : "目录";
		}
		else
		{
			String fileName = getItem();
			// Extension checks use the display name when one is set, not the real file name.
			return isAudioFile(fileName) ? "音乐文件" : isTextFile(fileName) ? "书目文件"
					: ("其它文件/" + AppUtil.formatTime(file.lastModified()));
		}
	}

	@Override
	protected final String getSpeakString()
	{
		StringBuilder sb = new StringBuilder();
		if (file.isDirectory())
		{
			if (displayName != null)
			{
				sb.append(displayName);
			}
			else
			{
				sb.append("目录").append(file.getName());
			}
		}
		else
		{
			// Spoken text for files always uses the real name, ignoring displayName.
			sb.append(file.getName()).append(",大小").append(AppUtil.formatSize(file.length()));
		}
		return sb.toString();
	}

	@Override
	protected final int getIconResourceId()
	{
		if (file.isDirectory())
		{
			return IconIds.folder;
		}
		else
		{
			String fileName = getItem();
			// Unrecognized files get icon id 0.
			return isTextFile(fileName) ? IconIds.text : (isAudioFile(fileName) ? IconIds.audio : 0);
		}
	}

	public static boolean isAudioFile(String fn)
	{
		// Locale.ENGLISH keeps lowercase conversion stable regardless of device locale.
		fn = fn.toLowerCase(Locale.ENGLISH);
		return fn.endsWith(".mp3") || fn.endsWith(".wav") || fn.endsWith(".m4a")
				|| fn.endsWith(".3gp") || fn.endsWith(".amr");
	}

	public static boolean isTextFile(String fn)
	{
		fn = fn.toLowerCase(Locale.ENGLISH);
		return fn.endsWith(".txt");
	}

	public static boolean isVcfFile(String fn)
	{
		fn = fn.toLowerCase(Locale.ENGLISH);
		return fn.endsWith(".vcf");
	}

}
