/*
 * Finds storage volume paths. It first calls the StorageManager methods getVolumePaths and
 * getVolumeList through reflection. If that yields nothing, it keeps whichever entries of a fixed
 * candidate list exist on disk. getStorageDirectory takes the first path found, or falls back to
 * Environment's external storage directory. The class also reads the telephony device id and
 * compares the device info against one fixed string.
 */
package com.elvator.device;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import com.elvator.common.AppUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtil {
	public static File getStorageDirectory(Context context){
		String[] volumePaths = StorageUtil.getVolumePaths(context);
		if(volumePaths != null){
			// Both branches of getVolumePaths return null rather than an empty array, so a
			// non-null result always has at least one entry.
			return new File(volumePaths[0]);
		}
		return Environment.getExternalStorageDirectory();
	}
	
	public static boolean isZteBa603Device(){
		return "ZTE_ZTE BA603_P809S10".equals(AppUtil.getDeviceInfo());
	}

	public static boolean hasExternalStorage(Context context){
		String[] volumePaths = StorageUtil.getVolumePaths(context); 
		return volumePaths != null && volumePaths.length > 0;
	}

	public static String[] getVolumePaths(Context context) {
		String[] volumePaths = null;
		List<StorageVolumeInfo> volumeInfos = StorageUtil.getVolumeInfos(context);
		if(volumeInfos != null){
			volumePaths = new String[volumeInfos.size()];
			for (int i=0; i<volumePaths.length; ++i){
				// Uses the path from StorageVolume.getPath, not the mount point from
				// getVolumePaths.
				volumePaths[i] = volumeInfos.get(i).path;
			}
		}else{
			List<String> allVolumePaths = new ArrayList<String>();
			// Candidates are checked in list order, so the earliest existing one becomes element
			// 0.
			for (int i = 0; i < StorageUtil.candidatePaths.length; i ++) {
				File file = new File(StorageUtil.candidatePaths[i]);
				if (file.exists()) {
		    			allVolumePaths.add(StorageUtil.candidatePaths[i]);
				}
			}
			
			if (allVolumePaths.size() > 0) {
				int volumeCnt = allVolumePaths.size();
				volumePaths = new String[volumeCnt];
				for (int i = 0; i < volumeCnt; i++) {
					volumePaths[i] = allVolumePaths.get(i);
				}
			}
		}
		return volumePaths;
	}

	public static String getDeviceId(Context context){
		String deviceId = null;

		try {
			// Any exception, such as a SecurityException, leaves the result null.
			deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {}
		
		return deviceId;
	}

	private static List<StorageVolumeInfo> getVolumeInfos(Context context){
		List<StorageVolumeInfo> result = null;
		
		if (context == null){
			return null;
		}
		
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null) {
			return null;
		}

		try {
			String[] volumePaths = null;
			Object[] volumes = null;

			// getMethod throws if the method is absent. That ends in the outer catch, and the
			// method returns null unless volumes were already added.
			Method method_getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
			if (method_getVolumePaths != null) {
				volumePaths = (String[])method_getVolumePaths.invoke(storageManager);
			}

			Method method_getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			if (method_getVolumeList != null) {
				volumes = (Object[])method_getVolumeList.invoke(storageManager);
			}
			
			if (volumes != null && volumes.length > 0 && volumePaths != null && volumePaths.length > 0){
				Class<?> classVolume = null;
				Method method_getDescription = null;
				Method method_getPath = null;
				
				classVolume = Class.forName("android.os.storage.StorageVolume");
				try {
					method_getDescription = classVolume.getMethod("getDescription");
				} catch (Exception e) {
					method_getDescription = null;
				}
				try {
					method_getPath = classVolume.getMethod("getPath");
				} catch (Exception e) {
					method_getPath = null;
				}

				// Pairs the two arrays by position, up to the shorter one. With 3 volumes and 2
				// paths, only indexes 0 and 1 are examined.
				int minCount = Math.min(volumes.length, volumePaths.length);
				for (int i = 0; i < minCount; i++){
					if (result == null){
						result = new ArrayList<StorageVolumeInfo>();
					}
					
					Object volume = volumes[i];
					
					String description = null;
					if (method_getDescription != null){
						description = (String)method_getDescription.invoke(volume);
					}
					
					String path = null;
					if (method_getPath != null){
						path = (String)method_getPath.invoke(volume);
					}
					
					// Volumes with no path, or whose path does not exist on disk, are dropped. The
					// list can therefore be shorter than minCount.
					if (path != null){
						if (new File(path).exists()){
							result.add(new StorageVolumeInfo(volumePaths[i], path, description));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list becomes null, so getVolumePaths falls back to candidatePaths in that case
		// as well.
		if (result == null || result.size() <= 0){
			return null;
		}

		return result;
	}


	private static final String[] candidatePaths = new String[] {
			"/mnt/sdcard",
			"/mnt/sdcard/sdcard2",
			"/mnt/sdcard2",
			"/mnt/extrasd_bind",
			"/mnt/sdcard/external_sd",
			"/mnt/extSdCard",
			"/mnt/extsd",
			"/mnt/usbhost1",
			"/storage/sdcard1"
	};
}
