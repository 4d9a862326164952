/*
 * Holds one storage volume's mount point, path and description as StorageUtil read them.
 */
package com.elvator.device;

public final class StorageVolumeInfo {
	String description;
	String mountPoint;
	String path;

	public StorageVolumeInfo(String mountPoint, String path, String description) {
		this.description = description;
		this.mountPoint = mountPoint;
		this.path = path;
	}
}
