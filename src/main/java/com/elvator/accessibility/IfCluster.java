/*
 * Lists condition kinds. Each constant holds one shared index path, so setIndexPath changes it for
 * every user of that constant.
 */
package com.elvator.accessibility;

public enum IfCluster {
	textContains, textNotContains,
	descContains, descNotContains,
	isChecked, isChildCountEqual;
	
	private int[] indexPath = null;
	
	public final int[] getIndexPath(){
		return indexPath;
	}
	
	public final IfCluster setIndexPath(int ... indexPath){
		this.indexPath = indexPath;
		return this;
	}
}
