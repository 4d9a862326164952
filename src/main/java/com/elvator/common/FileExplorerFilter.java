package com.elvator.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Shows all visible directories except LOST.DIR, and files matching the explorer's invokeType; any
 * other type hides all files.
 */
final class FileExplorerFilter implements FilenameFilter
{
	final FileExplorer explorer;
	
	FileExplorerFilter(FileExplorer explorer)
	{
		this.explorer = explorer;
	}
	
	public final boolean accept(File dirFile, String fileName)
	{
		boolean isAccept = false;
		File curFile = new File(dirFile, fileName);
		if (!curFile.isHidden() && (!"LOST.DIR".equals(fileName)))
		{
			if (curFile.isDirectory()){
				isAccept = true;
			}else{
				switch (explorer.invokeType){
					case 1: // audio files
						isAccept = FileItem.isAudioFile(fileName);
						break;
					case 2: // text files
						isAccept = FileItem.isTextFile(fileName);
						break;
					case 3: // files with the explorer's suffix
						// suffix is compared against the lowercased name, so it must be lowercase
						// to match.
						isAccept = fileName.toLowerCase(Locale.ENGLISH).endsWith(explorer.suffix);
						break;
					case 4: // vCard files
						isAccept = FileItem.isVcfFile(fileName);
						break;
				}
			}
		}
		return isAccept;
	}
}
