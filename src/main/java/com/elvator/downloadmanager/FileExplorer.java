/*
 * Lets the user walk storage volumes and subdirectories and return one directory through the
 * "changePath" result extra. The root level lists the volumes. Picking an entry pushes its path
 * onto pathStack and opens an operate level, which offers to open the directory or to set it as
 * the download path. Opening lists the sorted visible subdirectories, and their clicks reuse
 * rootClickListener, so browsing can go as deep as needed. currentPath, currentFiles and pathStack
 * are shared by every listener and track the directory being shown.
 */
package com.elvator.downloadmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ItemListAction;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.TextListItem;
import com.elvator.device.StorageUtil;
import com.elvator.market.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExplorer extends ListTouchFormActivity {

	/**
	 * Filled from index 0 in onCreate, with storageCount holding the number of slots used.
	 */
	File[] storageRoots = new File[16];
	// 外部SD卡是否存在的标识。
	boolean multiStorage;
	// 表示sd卡个数
	int storageCount;
	/**
	 * Only three labels exist, so the root list shows at most three volumes.
	 */
	String[] storageLabels = { "存储卡1", "存储卡2", "存储卡3"};

	/**
	 * Rebuilds the root list: one item per volume, carrying its label and its absolute path as the
	 * description that rootClickListener reads.
	 */
	private ItemListAction rootListener = new ItemListAction() {
		public final void doSomethingWithItemList() {
			mItemList.clear();
			if (multiStorage) {
				for (int cnt = 0; cnt < storageCount; ++cnt) {
					if(cnt >= 3) {
						break;
					}
					mItemList.add(new TextListItem(cnt,
							storageLabels[cnt],
							storageRoots[cnt].getAbsolutePath()));
				}
			} else {
				// With fewer than two volumes, storageRoots[1] stays null, so this returns with an
				// empty list only when no volume was found.
				if (storageRoots[0] == null && storageRoots[1] == null) {
					return;
				}
				// 只列出第一个存储卡
				for (int cnt = 0; cnt <= 0; ++cnt)
					mItemList.add(new TextListItem(cnt, storageLabels[cnt],
							storageRoots[cnt].getAbsolutePath()));
			}
		}
	};

	String currentPath = null;
	
	/**
	 * Holds one entry per directory entered; the top entry matches currentPath again after a step
	 * back.
	 */
	ArrayList<String> pathStack = new ArrayList<String>();
	
	AdapterView.OnItemClickListener rootClickListener = new AdapterView.OnItemClickListener() {
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final TextListItem item = (TextListItem) mItemList.get(position);

			// description holds the absolute path for root items and the file path for subdirectory
			// items, because this listener serves both lists.
			currentPath = item.description;
			// Pushed before the new level opens so that backPrevListener can pop it when leaving
			// the subdirectory list.
			pathStack.add(currentPath);
			ListConfig config = new ListConfig(null, operateClickListener,
					operateListener, operateListener);
			config.setTexts(
					getString(R.string.operate_level),
					getString(R.string.operate_level)
							+ ",包括打开和设为默认，选中并点击，打开进入下一级目录或设置当前目录为默认下载目录");
			notifyNewLevelEnter(FileExplorer.this, config);
		}
	};
	
	List<File> currentFiles = null;

	/**
	 * Lists only the visible subdirectories of currentPath. "Open" is added only when at least one
	 * exists, while "set path" is always added and carries currentPath as its description.
	 */
	ItemListAction operateListener = new ItemListAction() {
		@Override
		public void doSomethingWithItemList() {
			mItemList.clear();
			File f =  new File(currentPath);
			if(f.exists() && f.isDirectory()) {	
				File[] files = f.listFiles(new FileFilter(){
					@Override
					public boolean accept(File pathname) {
						return pathname.isDirectory() && !pathname.isHidden();
					}
				});
				
				if(files == null || files.length <= 0) {
					currentFiles = null;
				} else {
					// Arrays.asList wraps the array in a fixed-size list that can be sorted in
					// place. String.compareTo orders by code point, so "b", "a", "A" become "A",
					// "a", "b".
					currentFiles = Arrays.asList(files);					
					Collections.sort(currentFiles, new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return file1.getName().compareTo(file2.getName());
						}
					});
				}
			} else {
				currentFiles = null;
			}
			if(currentFiles != null && currentFiles.size() > 0) 
				mItemList.add(new TextListItem(R.string.open_file, getString(R.string.open_file)));
			
			mItemList.add(new TextListItem(R.string.set_path,
					getString(R.string.set_path), currentPath));
		}
	};
	
	AdapterView.OnItemClickListener operateClickListener = new AdapterView.OnItemClickListener() {
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextListItem item = (TextListItem) mItemList.get(position);
			// Item codes are the string resource ids used when the items were created, so they
			// double as action keys.
			switch (item.code) {
			case R.string.set_path:
				Intent in = new Intent();
				in.putExtra("changePath", item.description);
				// Hands the chosen directory back to the caller and closes the browser.
				setResult(RESULT_OK, in);
				finish();
				break;
			case R.string.open_file:
				ItemListAction listAction = new ItemListAction() {
					@Override
					public void doSomethingWithItemList() {
						mItemList.clear();
						// Relies on currentFiles being non-null, which holds because "open" is
						// listed only when operateListener found subdirectories.
						for(int i = 0; i < currentFiles.size(); i++) {
							mItemList.add(new TextListItem(i, currentFiles.get(i).getName(), currentFiles.get(i).getPath()));
						}
					}
				};		
				ItemListAction backPrevListener = new ItemListAction() {
					@Override
					public void doSomethingWithItemList() {
						mItemList.clear();
						// Drops the directory just left and reloads its parent. For example, [/sd,
						// /sd/a] becomes [/sd] and currentPath becomes /sd. The stack must hold at
						// least two entries.
						pathStack.remove(pathStack.size() - 1);
						currentPath = pathStack.get(pathStack.size() - 1);
						File f =  new File(currentPath);
						if(f.exists() && f.isDirectory()) {	
							File[] files = f.listFiles(new FileFilter(){
								@Override
								public boolean accept(File pathname) {
									return pathname.isDirectory() && !pathname.isHidden();
								}
							});
							
							if(files == null || files.length <= 0) {
								currentFiles = null;
							} else {
								currentFiles = Arrays.asList(files);					
								Collections.sort(currentFiles, new Comparator<File>() {
									@Override
									public int compare(File file1, File file2) {
										return file1.getName().compareTo(file2.getName());
									}
								});
							}
						} else {
							currentFiles = null;
						}
						// currentFiles may be null here if the directory vanished or is empty,
						// unlike listAction, which is reached only after "open" was offered; the
						// list then stays empty.
						for(int i = 0; currentFiles != null && i < currentFiles.size(); i++) {
							mItemList.add(new TextListItem(i, currentFiles.get(i).getName(), currentFiles.get(i).getPath()));
						}
					}
				};
				ListConfig openConfig = new ListConfig(null, rootClickListener,
						listAction, backPrevListener);
				openConfig.setTexts(
						getString(R.string.file_list),
						getString(R.string.file_list)
								+ ",包括所有可选择的目录，选择您需要的目录设置");
				notifyNewLevelEnter(FileExplorer.this, openConfig);
				break;
			default:
				break;
			}
		}
	};	
		
	@Override
	public void onBackPressed() {
		// Level 1 is the volume list, so back leaves the activity there; at deeper levels it steps
		// up one level.
		if (mCurrentLevel == 1) {
			super.onBackPressed();
		} else {
			notifyBackToPreviousLevel(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storageCount = 0;
		final String[] volumes = StorageUtil.getVolumePaths(this);
		// Without any volume paths, a spoken notice is queued and the activity finishes.
		if (volumes == null) {
			SpeakManager.getInstance().queueSpeak(
					getString(R.string.no_sdcard));
			finish();
		}
		else
		{
			for (String volume : volumes) {
				File path = new File(volume);
				// Counts only volumes that exist and report nonzero total space.
				if (path.exists()&& path.getTotalSpace() > 0) {
					storageRoots[storageCount++] = path;
				}
			}

			// Two or more usable volumes switch the root list to show up to three of them instead
			// of only the first.
			multiStorage = (storageCount >= 2);
			// 对文件列表对话框所需要的数据进行配置，包括设置打开时的资料
			ListConfig config = new ListConfig(null, rootClickListener,
					rootListener, rootListener);
			config.setTexts(
					getString(R.string.file_list),
					getString(R.string.file_list)
							+ ",包括所有可选择的目录，选择您需要的目录设置");
			notifyNewLevelEnter(this, config);
		}
	}
}
